package ua.com.eldera.shop.ui.sections.thirdlevel

import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The child sections' screen as SubSectionsChildrenPresenter drives it: the section, its
 * children, its "all" content, and its page on the full site.
 */
interface SubSectionsChildrenView : BaseView {
    fun showSection(section: Section)

    fun showSections(sections: List<Section>)

    fun openContent(content: Content, title: String)

    fun openUrl(url: String)
}
