package ua.com.eldera.shop.ui.pl.activation

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.model.request.ApiRequest
import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.api.response.result.VerifyPhoneResponse
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.UserInfo.Detail.Record.Type
import ua.com.eldera.shop.model.dto.result.GetUserInfoResponse
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.normalizePhone

/**
 * Activates the loyalty program by confirming a phone: the shop sends a code to the phone the
 * user gives, and the code sent back confirms it. Once confirmed, the user's phones are read again
 * from the profile and the success screen opens.
 */
class PLActivationPresenter(model: PLActivationModel = PLActivationModel()) :
    BasePresenter<PLActivationModel, PLActivationView>(model) {

    override fun loadData() {
        // A phone that was sent a code keeps the screen on the code step.
        val phone = model.phoneToVerify
        if (phone == null) {
            view?.showPhoneSuggestions(model.savedPhone, model.userPhones.mapTo(ArrayList()) { it.title })
        } else {
            view?.showSmsCodeInput(phone.title)
        }
    }

    fun verifyPhone(phone: String) {
        // The number is checked as typed and sent in its normalized form.
        val normalized = phone.normalizePhone()
        if (normalized.length < 12 || !model.matchesPattern("phone", phone)) {
            view?.showInvalidPhoneError()
            return
        }
        if (mIsDataLoading) return
        mIsDataLoading = true
        view?.setProgress(true)
        model.requestPhoneVerification(ApiRequest.PhoneRequest(normalized), object : ApiCallback<VerifyPhoneResponse> {
            override fun onSuccess(response: VerifyPhoneResponse) {
                val answer = response.unwrap().second
                val result = answer.result
                if (result != null && result.phoneId > 0) {
                    val phoneToVerify = Phone(result.phoneId, result.phone.ifEmpty { normalized })
                    model.phoneToVerify = phoneToVerify
                    view?.showSmsCodeInput(phoneToVerify.title)
                } else {
                    view?.showPhoneError(answer.errorMessage)
                }
            }

            override fun onFailure() = showError()

            override fun onFinish() {
                mIsDataLoading = false
                view?.setProgress(false)
            }
        })
    }

    fun resendCode() {
        val phone = model.phoneToVerify ?: return
        if (mIsDataLoading) return
        mIsDataLoading = true
        view?.setProgress(true)
        model.resendCode(phone.id, object : ApiCallback<VerifyPhoneResponse> {
            override fun onSuccess(response: VerifyPhoneResponse) {
                // The shop's word on the code sent again, if it has one.
                response.unwrap().second.result?.message?.takeIf { it.isNotEmpty() }?.let { view?.showMessage(it) }
            }

            override fun onFailure() = showError()

            override fun onFinish() {
                mIsDataLoading = false
                view?.setProgress(false)
            }
        })
    }

    fun verifyCode(code: String) {
        val phone = model.phoneToVerify ?: return
        if (code.isEmpty()) {
            view?.showCodeErrorRes(R.string.error_empty_confirm_phone)
            return
        }
        if (mIsDataLoading) return
        mIsDataLoading = true
        view?.setProgress(true)
        model.verifyCode(phone.id, code, object : ApiCallback<RetailResponse<*>> {
            override fun onSuccess(response: RetailResponse<*>) {
                val answer = response.unwrap().second
                if (answer.code == 0) {
                    loadUserPhones()
                } else {
                    view?.showCodeError(answer.errorMessage)
                }
            }

            override fun onFailure() = showError()

            override fun onFinish() {
                mIsDataLoading = false
                view?.setProgress(false)
            }
        })
    }

    /**
     * The phone is confirmed: the user's phones are read again from the profile (with the new one
     * confirmed), and the success screen opens whether or not they could be read.
     */
    private fun loadUserPhones() {
        model.loadUserProfile(object : ApiCallback<GetUserInfoResponse> {
            override fun onSuccess(response: GetUserInfoResponse) {
                response.result.records.firstOrNull()
                    ?.details?.flatMap { it.records }
                    ?.find { it.type == Type.PHONES }
                    ?.let { model.setUserPhones(it.phones) }
            }

            override fun onFinish() {
                model.phoneToVerify = null
                view?.openSuccessScreen()
            }
        })
    }
}
