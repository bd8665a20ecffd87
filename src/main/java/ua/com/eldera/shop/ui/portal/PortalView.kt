package ua.com.eldera.shop.ui.portal

import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Portal
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The portal screen as PortalPresenter drives it: the portal it loaded, the age question, and the
 * content or section that it opens instead.
 */
interface PortalView : BaseView {
    fun showProgress()

    fun showError(message: String)

    fun showPortal(portal: Portal)

    fun onPortalSelected(portal: Portal)

    fun showAgeConfirmDialog()

    fun openContent(content: Content?)

    fun openSection(sectionId: Int)
}
