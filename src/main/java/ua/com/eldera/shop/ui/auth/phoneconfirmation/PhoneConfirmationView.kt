package ua.com.eldera.shop.ui.auth.phoneconfirmation

/**
 * What PhoneConfirmationPresenter shows on the SMS code screen: the phone the code went to, the
 * state of the request-again offer (button, countdown, message, limit) and the code's errors.
 */
interface PhoneConfirmationView {
    fun showPhoneDescription(phone: String)

    fun showEmptyCodeError()

    fun showCodeError(errorMessage: String)

    fun showRequestAgainButton()

    fun showRequestAgainInfo()

    fun showRequestAgainTimer(minutes: Int, seconds: Int)

    fun showRequestAgainMessage(message: String)

    fun showRequestAgainLimitReached()

    fun setProgressVisible(visible: Boolean)

    fun finishWithSuccess()
}
