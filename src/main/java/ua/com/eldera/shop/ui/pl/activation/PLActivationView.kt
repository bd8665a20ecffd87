package ua.com.eldera.shop.ui.pl.activation

import ua.com.eldera.shop.ui.base.BaseView

/**
 * What PLActivationPresenter shows on the loyalty program's activation screen: the phone step,
 * then the step of the SMS code sent to that phone.
 */
interface PLActivationView : BaseView {
    /** The phone step, with the phone to fill in and the user's phones to pick from. */
    fun showPhoneSuggestions(phone: String, phoneHints: ArrayList<String>)

    /** The code step, for the code sent to this phone. */
    fun showSmsCodeInput(phone: String)

    fun openSuccessScreen()

    fun showInvalidPhoneError()

    fun showPhoneError(errorMessage: String)

    fun showCodeError(errorMessage: String)

    fun showCodeErrorRes(resId: Int)
}
