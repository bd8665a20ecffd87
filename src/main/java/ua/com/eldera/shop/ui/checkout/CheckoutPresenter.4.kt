/*
 * Checks whether checkout can go ahead and drives the steps that must finish first. A Google Pay
 * order with no token opens the Google Pay sheet, a premium purchase is created and paid for, and
 * additional fields are matched against their rules. Every step reads and writes shared model
 * state: orders, the last calculate result in resultCheckout, the premium waiting flags and
 * googlePayOrderKey. So resultCheckout must hold the calculation for the current orders before
 * these checks run. Premium creation runs in a coroutine and sends each ApiResult outcome to the
 * view.
 */
package ua.com.eldera.shop.ui.checkout

import timber.log.Timber
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.model.request.CreatePremiumRequest
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.toLogString
import ua.com.eldera.shop.utils.exts.toPhoneNumber

class CheckoutPresenter : BasePresenter<CheckoutModel, CheckoutView>() {

    // Presenter models

    class DeliveryOption(
        val method: CheckoutCalculateResult.Order.Delivery.Method,
        val title: String?,
        val code: String?,
        val hint: String?,
        val serviceId: Int?,
        val selected: Boolean
    )

    /**
     * Pairs the calculated raise-to-floor service with the one the request asked for, which is
     * null when none was requested, and an optional order message.
     */
    class RaiseToFloorInfo(
        val raiseToFloor: CheckoutCalculateResult.Order.Delivery.Service.RaiseToFloor,
        val requestRaiseToFloor: CalculateOrdersRequest.Order.Delivery.RaiseToFloor?,
        val message: CheckoutCalculateResult.Order.Message?
    )

    companion object {
        /**
         * Compared with the type of the payment node found for each order, to spot orders paid
         * through Google Pay.
         */
        private const val GOOGLE_PAY = "google_pay"
    }

    // Checkout methods

    private fun checkGooglePay(): Boolean {
        // Stops at the first Google Pay order with no gpToken and returns false, saving its key so
        // the token from the sheet can be matched to that order. Returns true when no such order
        // is left. Orders missing from resultCheckout are skipped.
        for (order in model.orders.values) {

            val payment = findPayment(order.key, order.payment.id)
            if (payment?.type != GOOGLE_PAY) continue

            if (order.gpToken == null) {
                val co = model.resultCheckout.orders[order.key] ?: continue

                val price = co.totalCost.costWithDiscount.toString()
                // When gpConfig is absent, gateway and merchant id fall back to empty strings and
                // the sheet is still shown.
                val gateway = co.gpConfig?.gateway ?: ""
                val gatewayMerchantId = co.gpConfig?.gatewayMerchantId ?: ""

                model.googlePayOrderKey = order.key
                view?.showGooglePay(price, gateway, gatewayMerchantId)

                return false
            }
        }
        return true
    }

    /**
     * Returns true when no order carries purchasePremium. Otherwise it usually returns false,
     * either after showing a waiting message or after starting createPremium, so checkout pauses
     * until the premium flow ends.
     */
    private fun validatePremium(): Boolean {

        // If has purchase premium
        model.orders.values.firstOrNull { it.purchasePremium != null }?.let { order ->

            // Wait premium
            if (model.waitingPremiumOfferId != null && model.orders.values.any { it.purchasePremium == null }) {
                // The flag has three states: true or false shows a message and blocks checkout,
                // while null lets checkout go on.
                when (model.waitingPremiumActivation) {
                    true -> view?.showMessage(R.string.checkout_no_premium_activation_message)
                    false -> view?.showMessage(R.string.checkout_no_premium_buy_message)
                    else -> return true
                }
                return false
            }

            order.purchasePremium?.let { request ->
                model.waitingPremiumOfferId = request.offerId
                request.cardToken = buildCardToken(order.key, order.cardToken?.tokenId)
                request.coupons = model.resultCheckout.coupons.map { it.title }.takeIf { it.isNotEmpty() }
                // A confirmed phone of the user, otherwise the phone entered at checkout
                request.phone = model.user.phones.firstOrNull { it.isConfirmed }?.title
                    ?: model.phone.toPhoneNumber()
                // Runs asynchronously, so the false returned next only means "not yet", not a
                // failure.
                createPremium(request)
            }
            return false
        }

        return true
    }

    private suspend fun clearCart() = withIoContext {
        model.cartItems.forEach { purchase ->
            model.addPurchase(CartPurchase(purchase))
        }
    }

    private fun createPremium(request: CreatePremiumRequest) = launchInScope {
        view?.showProgress()
        if (!isNetworkAvailable("createPremium")) return@launchInScope
        Timber.d("createPremiumRequest: offerId=${request.offerId}")

        val response = model.createPremium(request)
        finishRequest("createPremium")
        // Reset whatever the response is, so a later validatePremium with the offer id still set
        // shows the buy message.
        model.waitingPremiumActivation = false

        when (response) {
            is ApiResult.Success -> {
                val result = response.data
                if (!result.isSupportAction) {
                    showError(R.string.request_failure)
                    return@launchInScope
                }

                model.trackCheckoutStep(result.orderId)
                model.premiumProcessing = result

                // Submit purchase
                model.cartItems.find { it.offer != null && it.offer?.id == request.offerId }?.let { purchase ->
                    model.addPurchase(CartPurchase(purchase))
                    // The purchase is sent on only when the model says a submit is required; it is
                    // recorded as a CartPurchase either way.
                    if (model.isSubmitRequired()) model.submitPurchase(purchase)
                }

                // Show actions
                view?.showPaymentForm(result.orderId, result.url ?: "", result.formData)
            }
            is ApiResult.Failure -> {
                // A Failure clears the waiting offer id so the next validation creates the premium
                // again; an Error keeps it.
                model.waitingPremiumOfferId = null
                showError(R.string.common_no_internet)
            }
            is ApiResult.Error -> {
                if (response.message.isEmpty()) showError(R.string.request_failure)
                else showErrorMessage(response.message)
            }
        }
    }

    // Search

    private fun findPayment(orderId: String, paymentMethod: Int?): CheckoutCalculateResult.Order.Payment? {
        // Searches depth-first down to three levels and returns the first node whose id matches.
        // Returns null when the order is absent or nothing matches.
        model.resultCheckout.orders[orderId]?.payments?.forEach { p1 ->
            if (p1.id == paymentMethod) return p1
            p1.children?.forEach { p2 ->
                if (p2.id == paymentMethod) return p2
                p2.children?.forEach { p3 ->
                    if (p3.id == paymentMethod) return p3
                }
            }
        }
        return null
    }

    /**
     * Returns the top-level ancestor of the match. For example, an id found at p3 under p2 under
     * p1 gives p1.
     */
    private fun findParentPayment(orderId: String, paymentMethod: Int?): CheckoutCalculateResult.Order.Payment? {
        model.resultCheckout.orders[orderId]?.payments?.forEach { p1 ->
            if (p1.id == paymentMethod) return p1
            p1.children?.forEach { p2 ->
                if (p2.id == paymentMethod) return p1
                p2.children?.forEach { p3 ->
                    if (p3.id == paymentMethod) return p1
                }
            }
        }
        return null
    }

    // Credit card

    private fun buildCardToken(orderId: String, cardToken: String?): SaveOrdersRequest.Order.CardToken? {
        // Returns null unless the order has tranzzo data. Saved cards are checked first and yield
        // only tokenId. Newly added cards yield antifraud token, expiry and mask.
        model.resultCheckout.orders[orderId]?.tranzzo?.let { tranzzo ->

            // Saved card
            tranzzo.cards.find { it.id == cardToken }?.let {
                return SaveOrdersRequest.Order.CardToken(tokenId = cardToken)
            }

            // New card
            model.newTranzzoCards.find { it.id == cardToken }?.let {
                return SaveOrdersRequest.Order.CardToken(antifraudToken = it.id, expiresAt = it.expiresAt, mask = it.mask)
            }
        }
        return null
    }

    // Additional fields

    private fun validateAdditionalFields(fields: List<AdditionalField>, values: HashMap<String, String>): Boolean {
        // Stops at the first invalid field. A field with no entry in values is checked with null,
        // and an empty field list passes.
        fields.forEach { field ->
            val value = values[field.name]
            Timber.d("isValid: %s %s %s %b", field.name, value, field.pattern?.toLogString(), field.isValid(value))
            if (!field.isValid(value)) return false
        }
        return true
    }
}
