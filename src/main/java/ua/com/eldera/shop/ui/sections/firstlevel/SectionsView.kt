package ua.com.eldera.shop.ui.sections.firstlevel

import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.BaseView
import ua.com.eldera.shop.ui.sections.SectionItem

/**
 * The first-level catalogue grid as SectionsPresenter drives it: the top sections, the loader
 * while they load, and the section screen or the content that a chosen section opens.
 */
interface SectionsView : BaseView {
    fun showSections(items: ArrayList<SectionItem>)

    /** Asks for the sections again, as after a failed load. */
    fun reload()

    fun openContent(content: Content)

    fun openSection(section: Section)
}
