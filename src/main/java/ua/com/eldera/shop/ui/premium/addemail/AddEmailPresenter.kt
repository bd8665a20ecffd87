package ua.com.eldera.shop.ui.premium.addemail

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * Adds an e-mail to the signed-in account: the address is checked against the shop's "email" pattern
 * first, and only one that passes is sent.
 */
class AddEmailPresenter : BasePresenter<AddEmailModel, AddEmailView>(AddEmailModel()) {

    fun confirmEmail(email: String) {
        val error = model.formatByPattern("email", email)
        if (error.isNotEmpty()) {
            view?.showError(error)
            return
        }
        model.sendEmail(email, object : ApiCallback<RetailResponse<*>> {
            override fun onStart() {
                view?.setLoading(true)
            }

            override fun onSuccess(response: RetailResponse<*>) {
                view?.onEmailConfirmed()
            }

            override fun onFailure() = showError()

            override fun onComplete() = showNoInternetError()

            override fun onFinish() {
                view?.setLoading(false)
            }
        })
    }
}
