package ua.com.eldera.shop.ui.section.filter

import ua.com.eldera.shop.model.dto.CatalogFilter
import ua.com.eldera.shop.model.dto.FilterValue
import ua.com.eldera.shop.ui.base.BaseItem

/** The rows of the section's filter drawer ([SectionFilterAdapter]); each one's type is the view type it is shown with. */

/** A catalog filter's title: it opens the filter, and removes its choice once something of it is chosen. */
class SectionFilterTitleItem(val filter: CatalogFilter) : BaseItem(SectionFilterAdapter.TYPE_TITLE)

/** One value of a chosen-from-a-list filter, ticked when it is chosen. */
class SectionFilterValueItem(val filter: CatalogFilter, val value: FilterValue) : BaseItem(SectionFilterAdapter.TYPE_VALUE)

/** The range of a numeric filter (CatalogFilter.INTEGER or FLOAT), between its min and max. */
class SectionFilterRangeItem(val filter: CatalogFilter) : BaseItem(SectionFilterAdapter.TYPE_RANGE)
