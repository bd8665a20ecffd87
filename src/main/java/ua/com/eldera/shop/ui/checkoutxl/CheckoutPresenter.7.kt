/*
 * Handles the user's checkout actions: confirming orders, continuing past contact data, entering
 * promo codes, certificates and certificate phone codes, and editing per-order comments, phones
 * and contact fields. Each action changes state held in the model, such as model.orders,
 * model.additionalFieldsValues or model.resultCheckout. It then refreshes the view. Edits that can
 * change prices follow the same order: change the order entry, call updateOrders, then
 * calculateOrders. Several actions first check isLoading and, while it is set, only show a loading
 * message. Actions that suspend run inside launch.
 */
package ua.com.eldera.shop.ui.checkoutxl

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.normalizePhone

class CheckoutPresenter : BasePresenter<CheckoutModel, CheckoutView>() {
    fun confirmOrdersClick() {
        launch {
            model.trackScreen()
            // Both checks must pass before saveOrders runs; otherwise the coroutine returns after
            // tracking the screen.
            if (!isReadyToConfirm() || !isCheckoutReady()) return@launch
            saveOrders()
        }

    }

    fun enterCode(orderKey: String, certificate: String, code: String) {
        if (isLoading) view?.showProgress(R.string.checkout_loading)
        else {
            model.trackPageLabel("CheckoutOrderInfo", "enterCertificatePhoneCode")
            (model.orders[orderKey] as? SaveOrdersRequest.Order)?.certificates?.find { it.title == certificate }?.apply {
                this.code = code
                status = ""
                updateOrders()
                calculateOrders()
            }
        }
    }

    fun setOrderComment(orderKey: String, value: String) {
        (model.orders[orderKey] as? SaveOrdersRequest.Order)?.apply { comment = value.ifEmpty { null } }
    }

    fun selectPhone(phone: String) {
        val normalizedPhone = phone.normalizePhone()
        (model.userInfo.phones.find { it.title == normalizedPhone }
            ?: Phone(title = normalizedPhone)).run {
            view?.showSelectedPhone(this)
        }
    }

    fun copyAdditionalFields(orderKey: String) {
        // The source is the first entry of the map's values. The argument is only evaluated when
        // orderKey has an entry, so the map is not empty at that point.
        model.additionalFieldsValues[orderKey]?.onCopy(model.additionalFieldsValues.values.first())
        updateOrders()
    }

    fun clearPaymentEmail(email: String) {
        // Every order whose payment_email equals the given email has it blanked to an empty
        // string; the key is not removed.
        model.additionalFieldsValues.values.forEach { if (it.values["payment_email"] == email) it.values["payment_email"] = "" }
        updateOrders()
    }

    fun setBonusesUsed(value: Boolean) {
        model.setAllowGooglePay(value)
    }

    fun continueClick() {
        launch {
            model.trackPageLabel("CheckoutUserInfo", "orderProceed")
            if (validateContactData()) {
                if (!model.isAuthorized) model.saveUserInfo()
                // While orders are still loading, only the flag to show the orders fragment is
                // set. If loading has finished with no orders, they are reloaded instead of
                // showing the summary.
                if (isLoading) {
                    view?.hideProgress()
                    model.setShowOrdersFragment(true)
                } else {
                    if (model.resultCheckout.orders.isEmpty()) {
                        view?.hideProgress()
                        reloadOrders()
                    } else {
                        model.trackCartItems(model.cartItems)
                        // Fill empty contact fields of every order with the user's own data
                        model.additionalFieldsValues.values.forEach {
                            // Only missing or empty fields are filled, so values already entered
                            // for an order are kept.
                            if (it.me["recipient_phone"].isNullOrEmpty()) it.me["recipient_phone"] = model.phone
                            if (it.me["first_name"].isNullOrEmpty()) it.me["first_name"] = model.firstName
                            if (it.me["second_name"].isNullOrEmpty()) it.me["second_name"] = model.secondName
                            if (it.me["last_name"].isNullOrEmpty()) it.me["last_name"] = model.lastName
                        }
                        view?.showOrderSummary()
                    }
                }
            }
        }
    }

    fun enterPromocode(coupon: String) {
        model.trackPageLabel("CheckoutOrderInfo", "promocode")
        if (isLoading) model.trackPromocodeError("loading", coupon).also { view?.showProgress(R.string.checkout_loading) }
        else if ((model.bonuses.money > 0) || (model.bonuses.instant > 0)) {
            model.trackPromocodeError("bonusesExist", coupon)
            showError(R.string.checkout_error_using_promo_code_with_bonuses)
        } else view?.showCouponDialog(coupon)
    }

    fun editCoupon(coupon: String, value: String) {
        // An empty coupon adds a new one, and an empty value deletes it. Otherwise the coupon is
        // renamed and its discount reset to 0 until calculateOrders runs.
        when {
            coupon.isEmpty() -> {
                model.trackPageLabel("CheckoutOrderInfo", "applyPromocode")
                model.resultCheckout.coupons.add(CheckoutOrdersResult.Coupon(couponToApply = value))
            }
            value.isEmpty() -> {
                model.trackPageLabel("CheckoutOrderInfo", "deletePromocode")
                model.resultCheckout.coupons.removeAll { it.title == coupon }
                if (model.promoCode == coupon) model.clearPromoCode()
            }
            else -> {
                model.trackPageLabel("CheckoutOrderInfo", "applyPromocode")
                model.resultCheckout.coupons.find { it.title == coupon }?.apply {
                    this.title = value
                    this.totalDiscount = 0
                }
            }
        }
        // The flag is true only below the limit; for example, 2 coupons with maxCouponsCount 3
        // gives true, while 3 gives false.
        view?.showCoupons(model.resultCheckout.coupons, (model.resultCheckout.coupons.size < model.resultCheckout.maxCouponsCount))
        calculateOrders()
    }

    fun enterCertificate(orderKey: String, certificate: String) {
        if (isLoading) view?.showProgress(R.string.checkout_loading)
        else {
            model.trackPageLabel("CheckoutOrderInfo", "enterCertificate")
            view?.showCertificateEntry(orderKey, certificate)
        }
    }

    fun editCertificate(orderKey: String, certificate: String, value: String) {
        (model.orders[orderKey] as? SaveOrdersRequest.Order)?.apply {
            when {
                value.isEmpty() -> {
                    model.trackPageLabel("CheckoutOrderInfo", "deleteCertificate")
                    certificates.removeAll { it.title == certificate }
                }
                else -> {
                    model.trackPageLabel("CheckoutOrderInfo", "applyCertificate")
                    // A matching certificate is renamed and its type cleared; otherwise a new
                    // certificate with the value as its title is appended.
                    if (certificates.any { it.title == certificate }) {
                        certificates.find { it.title == certificate }?.apply {
                            title = value
                            type = ""
                        }
                    }
                    else certificates.add(CheckoutOrdersResult.Order.Certificate(title = value))
                }
            }
            // This runs after either branch, but only when the lookup of the order succeeded.
            updateOrders()
            calculateOrders()
        }
    }
}
