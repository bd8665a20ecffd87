package ua.com.eldera.shop.ui.sections.secondlevel

import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The second-level catalogue screen as SubSectionsPresenter drives it: the section, its popular
 * sections and the sections of its columns, its "all" content, and its page on the full site.
 */
interface SubSectionsView : BaseView {
    fun showSection(section: Section)

    fun showPopular(popular: List<Section>)

    fun showColumns(columns: List<Section>)

    fun openContent(content: Content, title: String)

    fun openUrl(url: String)
}
