package ua.com.eldera.shop.ui.bonus.activation

import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.base.BaseView

/**
 * What BonusActivationPresenter shows on the loyalty program's activation screen.
 */
interface BonusActivationView : BaseView {
    fun showSuccess()

    fun showPhoneHints(hints: List<String>)

    fun fillPhone(phone: String)

    fun showInvalidPhoneError()

    fun showVerifyPhone(phoneToVerify: Phone)
}
