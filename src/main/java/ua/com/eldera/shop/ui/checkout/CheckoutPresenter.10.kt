/*
 * Coordinates the checkout screen, relaying view events to the model's order, delivery, contact,
 * bonus, additional-field and premium data and pushing results back to the view. Most handlers act
 * on the order selected by model.editOrderKey and do nothing when that order is absent. Changes
 * that affect pricing, such as floor lifting, call calculateOrders, while a missing split triggers
 * splitOrders first. New-card payment is asynchronous: the model tokenizes the card and a
 * CardTokenCallback resumes the presenter with the token or the failure.
 */
package ua.com.eldera.shop.ui.checkout

import com.tranzzo.android.sdk.view.Card
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.model.request.CreatePremiumRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.ContactData
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.checkout.orders.AdditionalFieldItem
import ua.com.eldera.shop.utils.exts.toFormattedPhone
import ua.com.eldera.shop.utils.exts.toPhoneDigits

class CheckoutPresenter : BasePresenter<CheckoutModel, CheckoutView>() {

    class RaiseToFloorInfo(
        val raiseToFloor: CheckoutCalculateResult.Order.Delivery.Service.RaiseToFloor,
        val requestRaiseToFloor: CalculateOrdersRequest.Order.Delivery.RaiseToFloor?,
        val message: CheckoutCalculateResult.Order.Message?
    )

    /**
     * Carries the masked card details through tokenization so that, on success,
     * tranzzoTokenPayment receives them along with the token; submit_success is tracked only after
     * that payment call returns.
     */
    private class CardTokenCallback(private val presenter: CheckoutPresenter,
                                    private val maskedCardNumber: String,
                                    private val cardType: String,
                                    private val month: Int,
                                    private val year: Int) : TokenCallback {

        override fun onSuccess(paymentToken: PaymentToken) {
            presenter.launch {
                presenter.tranzzoTokenPayment(paymentToken.token, maskedCardNumber, cardType, month, year)
                presenter.model.trackCheckout("submit_success")
            }
        }

        /**
         * Tracks a generic failure and then one carrying the error text, before showing that text
         * in the view.
         */
        override fun onError(throwable: Throwable) {
            presenter.launch {
                presenter.model.trackCheckout("submit_fail")
                presenter.model.trackCheckout("tranzzo_failed:${throwable.message}")
                presenter.view?.showError("showError", message = throwable.message)
            }
        }

    }

    /**
     * Returns silently when the edited order has no widget token. The masked number strips spaces,
     * then replaces characters 6 through 11 with six asterisks, so "4111 1111 1111 1111" becomes
     * "411111******1111"; the stripped number must have at least 12 characters.
     */
    fun onPaymentNewCard(number: String, month: Int, year: Int, cvc: String, type: String) {
        launch {
            val widgetToken = model.resultCheckout.orders[model.editOrderKey]?.tranzzo?.widgetToken ?: return@launch
            val card = Card(number, month, year, cvc)

            model.payWithCard(
                widgetToken,
                card,
                CardTokenCallback(this@CheckoutPresenter, number.replace(" ", "").replaceRange(6, 12, "******"), type, month, year)
            )
        }
    }

    override fun bindView(view: CheckoutView) {
        super.bindView(view)

        // Restores the current loading state on the newly bound view.
        this.view?.showLoading(isLoading)

        f.a.a.b("#=# bindView, orders.size ${model.orders.size}")
        if (model.cartItems.isEmpty()) {
            model.trackUserInfoErrors("empty_cart_items")
            this.view?.showEmptyCart()
        }
    }

    /**
     * Missing field definitions or values default to empty collections, so validation still runs
     * and clears or shows errors.
     */
    fun validateAdditionalFields() {
        if (model.orders[model.editOrderKey] == null) return

        val additionalFields = model.resultCheckout.orders[model.editOrderKey]?.additionalFields ?: arrayListOf()
        val additionalValues = model.additionalFieldsValues[model.editOrderKey] ?: hashMapOf()

        if (validateAdditionalFields(additionalFields, additionalValues)) {
            view?.clearAdditionalFieldsErrors()
        } else {
            model.trackContextEvent("additional_fields")
            view?.showAdditionalFieldsErrors()
        }
    }

    fun onPhoneChanged(formattedPhone: String) {
        // A field holding only the "+380 " prefix counts as no phone at all, and the model is
        // written only when the value really changes.
        val unformattedPhone = if (formattedPhone == "+380 ") "" else formattedPhone
        if (model.phone != unformattedPhone) {
            model.phone = unformattedPhone
        }
    }

    fun reloadCheckout() {
        calculateOrders()
    }

    fun onPremiumPayResult(status: String) {
        launch(premiumPayResult(status, this))
    }

    fun showRecommendedPremium() {
        // Uses the first order that has a premium recommendation and shows that order's premium.
        model.resultCheckout.orders.values.firstOrNull { it.premium?.recommendation != null }?.let { checkoutOrder ->
            checkoutOrder.premium?.let { view?.showPremium(it) }
        }
    }

    fun updateRaiseToFloor() {
        model.orders[model.editOrderKey]?.delivery?.let { delivery ->
            model.trackCheckoutOpened()
            view?.setRaiseToFloor(delivery.raiseToFloor?.floor, delivery.raiseToFloor?.lift)
        }
    }

    /**
     * Saves and recalculates only when both values are given and differ from the stored ones:
     * stored (3, true) and input (5, true) saves, reloads and recalculates, while input (3, true)
     * does nothing. With no stored value and incomplete input, it only reloads the floor-lifting
     * data.
     */
    fun setRaiseToFloor(floor: Int?, lift: Boolean?) {
        model.orders[model.editOrderKey]?.delivery?.let { delivery ->
            if (floor != null && lift != null && (delivery.raiseToFloor?.floor != floor || delivery.raiseToFloor?.lift != lift)) {
                model.trackContextShown("check")
                delivery.raiseToFloor = CalculateOrdersRequest.Order.Delivery.RaiseToFloor(floor, lift)
                loadRaiseToFloor()
                calculateOrders()
            } else if (delivery.raiseToFloor == null) {
                loadRaiseToFloor()
            }
        }
    }

    /**
     * Removing floor lifting changes the price, so it both reloads the options and recalculates.
     */
    fun clearRaiseToFloor() {
        model.orders[model.editOrderKey]?.delivery?.let { delivery ->
            model.trackContextShown("uncheck")
            delivery.raiseToFloor = null
            loadRaiseToFloor()
            calculateOrders()
        }
    }

    fun onRecipientChanged(recipient: DeliveryRecipient) {
        // Writes the recipient under fixed field keys only if a value map already exists for the
        // edited order; none is created here.
        model.additionalFieldsValues[model.editOrderKey]?.let { hashMap ->
            hashMap["last_name"] = recipient.lastName
            hashMap["first_name"] = recipient.firstName
            hashMap["second_name"] = recipient.secondName
            hashMap["recipient_phone"] = recipient.phone.toPhoneDigits()
        }
    }

    fun onRepeatBuyPremiumClick() {
        launch {
            // Clearing the awaited offer lets confirmOrders start over instead of waiting on the
            // earlier premium purchase.
            model.waitingPremiumOfferId = null
            confirmOrders()
        }
    }

    fun onAdditionalFieldChanged(additionalFieldItem: AdditionalFieldItem) {
        // An empty value removes the key, so a cleared field is absent rather than stored blank. A
        // DateField change reloads payments even when the order has no value map.
        model.additionalFieldsValues[additionalFieldItem.orderKey]?.let {
            if (additionalFieldItem.currentValue.isEmpty()) {
                it.remove(additionalFieldItem.additionalField.name)
            } else {
                it[additionalFieldItem.additionalField.name] = additionalFieldItem.currentValue
            }
        }
        if (additionalFieldItem.additionalField.type == "DateField") loadPayments()
    }

    /**
     * After the thank-you page the orders are reset; otherwise they are rebuilt and a pending
     * confirmation runs once, its flag cleared first.
     */
    fun onCheckoutBack() {
        if (model.showThankYouPage) {
            resetOrders()
        } else {
            buildOrders()
            if (model.confirmOrders) {
                model.confirmOrders = false
                confirmOrders()
            }
        }
    }

    fun setPremiumAutoRenewal(offerId: Int, autoRenewal: Boolean) {
        // Changes only the first order whose premium purchase has this offer id.
        model.orders.values.firstOrNull { it.purchasePremium?.offerId == offerId }?.purchasePremium?.autoRenewal = autoRenewal
    }

    fun onResumeContactData() {
        f.a.a.b("#=# onResumeContactData")

        view?.showLocality(model.localityAddress)

        val contactData = ContactData()
        contactData.firstName = model.firstName
        contactData.lastName = model.lastName
        contactData.phone = model.phone.toFormattedPhone()
        // Only suggested phones whose formatted form is 17 characters long are kept as hints.
        contactData.phoneHints = model.user.phones.map { it.title.toFormattedPhone() }.filter { it.length == 17 }
        contactData.userLogged = model.userLogged

        view?.showContactData(contactData)

        // Without a locality, or once the thank-you page is shown, no loading starts; otherwise
        // orders are split if none exist, or calculated if no result is present yet.
        if (model.localityAddress != null && !model.showThankYouPage) {
            if (model.orders.isEmpty()) {
                splitOrders()
            } else if (model.resultCheckout.orders.isEmpty()) {
                calculateOrders()
            }
        }
    }

    fun showBonuses() {
        model.trackPageView("CheckoutOrderInfo", "bonuses")
        // The checks run in order: loading blocks first, then any active coupon, since promo codes
        // and bonuses can't be combined; only then is the dialog shown.
        if (isLoading) {
            model.trackActionEvent("loading")
            showMessage(R.string.checkout_loading)
        } else if (model.resultCheckout.coupons.any { it.isActive }) {
            model.trackActionEvent("promocodeExist")
            showMessage(R.string.checkout_error_using_promo_code_with_bonuses)
        } else view?.showBonusesDialog(model.resultCheckout.bonuses, model.bonuses)
    }

    fun onResumeDelivery() {
        f.a.a.b("onResumeDelivery")
        buildDeliveryMethods()
    }

    fun applyBonuses(bonuses: CheckoutCalculateResult.Bonuses) {
        model.trackPageView("CheckoutOrderInfo", "applyBonuses")
        model.bonuses = bonuses
        view?.updateBonuses(model.resultCheckout.bonuses, bonuses)
        // The total is shown with the bonus discount taken as money plus instant bonuses.
        view?.showTotal(model.resultCheckout.totalCost, bonuses.money + bonuses.instant, model.resultCheckout.warningText)
    }

    fun refreshDateFields() {
        loadPayments()
    }

    fun sendPremiumRequest(autoRenewal: Boolean?) {
        // Targets the same first recommended order as showRecommendedPremium and sends nothing if
        // it has no offer id.
        model.resultCheckout.orders.values.firstOrNull { it.premium?.recommendation != null }?.let { checkoutOrder ->
            checkoutOrder.premium?.recommendation?.offerId?.let { offerId ->
                createPremium(CreatePremiumRequest(offerId, autoRenewal, deliveryRecipientPhone = model.phone.toPhoneDigits(), fingerprint = model.getFingerprint()))
            }
        }
    }

    fun onOrdersUpdated() {
        if (model.orders.isEmpty()) {
            splitOrders()
        } else {
            calculateOrders()
        }
    }

    fun setCallbackOff(orderKey: String, value: Boolean) {
        // The stored flag is the inverse of the input: value true sets callbackOff to false.
        model.orders[orderKey]?.callbackOff = !value
    }

    fun onSignInClick() {
        model.trackPageView("CheckoutUserInfo", "signin")
        // Sign-in receives the phone as digits only, not in its display format.
        val phone = model.phone.toPhoneDigits()
        view?.openSignIn(phone)
    }

    fun onEmptyCart() {
        view?.hideCart()
        view?.showEmptyCart()
    }

    fun openPage(pageName: String) {
        view?.showPage(pageName)
    }

    companion object
}
