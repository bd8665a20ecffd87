package ua.com.eldera.shop.ui.bonus

import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.base.BaseView

/**
 * What BonusPresenter shows on the loyalty program's screen.
 */
interface BonusView : BaseView {
    /** The program is confirmed. */
    fun showSuccess()

    fun showErrorMessage(message: String)

    /** The user has no loyalty program. */
    fun showNoLoyalty()

    fun showActivated(loyalty: UserInfo.ProgramLoyalty)

    /** The program is not activated yet: its activation form. */
    fun showActivation(loyalty: UserInfo.ProgramLoyalty)

    fun showLoyaltyHint()

    fun hideLoyaltyHint()

    /** No verified phone: activation starts with confirming one. */
    fun showPhoneVerification()

    fun showLoginRequired()

    fun setProgressVisible(visible: Boolean)

    fun showRules(infoPage: InfoPage)
}
