package ua.com.eldera.shop.ui.sections

import ua.com.eldera.shop.model.dto.Section

/** A cell of the first-level catalogue grid: one top section. */
class SectionItem(val section: Section)
