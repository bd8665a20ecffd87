package ua.com.eldera.shop.ui.bonus.infopage

import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.base.BaseView

/**
 * What BonusInfoPagePresenter shows on the loyalty program's info page.
 */
interface BonusInfoPageView : BaseView {
    fun showInfoPage(infoPage: InfoPage)

    fun showLoading(show: Boolean)

    fun showActivateButton(show: Boolean)

    /** No verified phone: activation starts with confirming one. */
    fun showPhoneVerification()

    fun showAuthorization()

    fun showActivationSuccess()

    fun showErrorMessage(message: String)

    fun openInfoPage(pageName: String)
}
