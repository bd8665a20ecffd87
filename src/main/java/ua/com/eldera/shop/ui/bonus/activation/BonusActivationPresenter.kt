/*
 * Runs the loyalty bonus activation screen. Each load either closes the screen, finishes a pending
 * activation, or fills the phone field and hint list from the user's phones. requestActivation
 * only sets the model's wasPhoneVerified flag, and the next load reads and clears it, so
 * activation happens on the load that follows.
 */
package ua.com.eldera.shop.ui.bonus.activation

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.normalizePhone
import kotlinx.coroutines.launch

class BonusActivationPresenter(model: BonusActivationModel = BonusActivationModel()) :
    BasePresenter<BonusActivationModel, BonusActivationView>(model) {
    private fun confirmPL() {
        launch {
            // The isLoading flag blocks a second verification request while one is in progress.
            if (isLoading) return@launch
            isLoading = true
            view?.setLoading(true)
            val result = model.requestVerification()
            // The screen closes whatever the result is, and the success view is shown only for
            // ApiResult.Success.
            if (result is ApiResult.Success) view?.showSuccess()
            view?.closeScreen()
        }
    }

    private fun getPhoneTitle(): String {
        val phones = model.userInfo.phones
        // Picks the first phone marked auth or confirmed, or else the first phone. For example,
        // with [A unconfirmed, B confirmed] this gives B.
        return if (phones.isNotEmpty()) (phones.firstOrNull { it.isAuth || it.isConfirmed }
            ?: phones.first()).title
        else {
            val defaultPhoneCodePlaceholder = "+380 "
            // With no stored phones, the field shows the restored "phone" value or just the
            // country prefix.
            model.restoreString("phone") ?: defaultPhoneCodePlaceholder
        }
    }

    private fun getPhoneTitles(): List<String> = model.userInfo.phones.map { it.title.formatPhone() }

    override fun load() {
        if (model.userInfo.programLoyalty?.existVerifyPhones == true) {
            view?.closeScreen()
            return
        }
        if (model.wasPhoneVerified) {
            // The flag is cleared before acting on it, so a later load does not repeat the
            // activation.
            model.wasPhoneVerified = false
            if (model.userInfo.programLoyalty?.loyaltyAccepted == false) confirmPL()
            else view?.closeScreen()
        }
        view?.fillPhone(getPhoneTitle())
        view?.showPhoneHints(getPhoneTitles())
    }

    fun selectPhone(phone: String) {
        if (model.checkConfiguration("user_phone", phone)) {
            // The normalized number is matched against stored phone titles, and an unknown number
            // becomes a new Phone.
            val number = phone.normalizePhone()
            view?.showVerifyPhone(model.userInfo.phones.firstOrNull {
                it.title == number
            } ?: Phone(title = number))
        } else
            view?.showInvalidPhoneError()
    }

    fun requestActivation() {
        model.wasPhoneVerified = true
    }
}
