/*
 * Drives phone verification in two steps: first it requests an SMS code for the phone, then it
 * checks the code the user enters. Both steps run as coroutines guarded by the loading flag, so a
 * second request while one is pending is ignored. The model's phone id records how the first step
 * ended. load uses that id after the view reattaches to decide whether to request a code, close
 * the screen or wait for input.
 */
package ua.com.eldera.shop.ui.verifycode

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.normalizePhone
import kotlinx.coroutines.launch

class VerifyPhonePresenter(
    phone: Phone,
    setAsLogin: Boolean,
    model: VerifyPhoneModel = VerifyPhoneModel(phone, setAsLogin)
) : BasePresenter<VerifyPhoneModel, VerifyPhoneView>(model) {

    override fun load() {
        launch {
            view?.showPhone(model.getPhone().title)
            // Any other id means a code was already requested, so nothing is repeated on resume.
            when (model.getPhoneId()) {
                -1 -> verifyPhone()
                // 0 is set after a failed request, so returning to the screen closes it instead of
                // retrying.
                0 -> view?.closeScreen()
            }
        }
    }

    suspend fun verifyPhone() {
        // Ignores calls while a request or check is in flight, such as a double tap on request
        // again.
        if (isLoading) return
        showLoading()
        val result = model.requestCode(model.getPhone().id, model.getPhone().title)
        hideLoading()
        when (result) {
            is ApiResult.Success -> {
                model.setPhoneId(result.data.phoneId)
                view?.startSmsRetriever()
            }
            is ApiResult.Failure -> {
                // Marking the failure makes the next load close the screen; the error dialog also
                // closes it on OK.
                model.setPhoneId(0)
                // strip HTML tags from the server message
                view?.showError(result.message.replace(Regex("<[^>]*>"), " "))
            }
            is ApiResult.NetworkError -> {
                // The phone id stays -1 here, so the next load tries the request again.
                showMessageRes(R.string.common_no_internet)
            }
        }
    }

    fun onRequestAgainClick() {
        launch {
            verifyPhone()
        }
    }

    fun onConfirmClick(code: String) {
        launch {
            when {
                // The empty check comes before the loading check, so an empty code shows the
                // required error even while a request is running.
                code.isEmpty() -> view?.showCodeRequired()
                isLoading -> return@launch
                else -> {
                    showLoading()
                    val result = model.verifyCode(model.getPhoneId(), code, model.getSetAsLogin())
                    hideLoading()

                    when (result) {
                        is ApiResult.Success -> {
                            // The stored phone takes its id and number from the response rather
                            // than from the model, with the number normalized.
                            val phone = Phone(result.data.phoneId, result.data.phone.normalizePhone(), true)
                            model.addPhone(phone)
                            view?.onPhoneVerified()
                        }
                        is ApiResult.Failure -> {
                            val message = result.message
                            // An empty server message falls back to the generic failure text.
                            if (message.isEmpty()) showMessageRes(R.string.request_failure)
                            else showMessage(message)
                        }
                        is ApiResult.NetworkError -> {
                            showMessageRes(R.string.common_no_internet)
                        }
                    }
                }
            }
        }
    }
}
