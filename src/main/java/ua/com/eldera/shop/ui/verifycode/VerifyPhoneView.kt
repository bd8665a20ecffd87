package ua.com.eldera.shop.ui.verifycode

import ua.com.eldera.shop.ui.base.BaseView

/**
 * What VerifyPhonePresenter shows on the phone verification screen.
 */
interface VerifyPhoneView : BaseView {
    fun showPhone(phone: String)

    fun setProgressVisible(isVisible: Boolean)

    fun onPhoneVerified()

    fun showCodeRequired()

    fun showError(errorMessage: String)

    /** Listens for the text message with the code, so that it fills the field by itself. */
    fun startSmsRetriever()
}
