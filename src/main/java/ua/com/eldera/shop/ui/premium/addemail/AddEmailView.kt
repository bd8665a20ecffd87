package ua.com.eldera.shop.ui.premium.addemail

import ua.com.eldera.shop.ui.base.BaseView

/** The add e-mail screen as AddEmailPresenter drives it. */
interface AddEmailView : BaseView {

    /** The e-mail was added to the account; the screen closes with its result. */
    fun onEmailConfirmed()

    /** The e-mail fails the shop's pattern: the field shows why. */
    fun showError(errorMessage: String)
}
