package ua.com.eldera.shop.ui.fatmenu

import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The fat menu as [FatMenuPresenter] drives it: the promo sections, the premium ad bar, the loader, and the content or
 * section screen that a chosen section opens.
 */
interface FatMenuView : BaseView {
    fun showSections(sections: List<Section>)
    fun setAdBarHidden(hidden: Boolean)
    fun setLoadingVisible(visible: Boolean)
    fun showContent(content: Content)
    fun showSection(section: Section, name: String)
}
