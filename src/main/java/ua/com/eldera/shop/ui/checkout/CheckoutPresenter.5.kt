/*
 * Fills checkout contact data from the user profile and turns the edited checkout model into one
 * save-orders request. restoreContactData copies profile values into the model, and saveOrders
 * later reads them back as the buyer's contact. saveOrders reads per-order field maps from
 * additionalFieldsValues and the calculated options in resultCheckout, both keyed by order key. It
 * uses them to rewrite each order's recipient, delivery, payment and card fields in place, then
 * sends the request and routes the ApiResult to the view. Calculation results must already be in
 * resultCheckout, or the lookups find nothing and those fields stay as they were.
 */
package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.onlyDigits

class CheckoutPresenter : BasePresenter<CheckoutModel, CheckoutView>() {

    /**
     * Always refreshes the user id and locality address, but overwrites names and phone only when
     * the form still looks untouched.
     */
    private fun restoreContactData() {
        f.a.a.b("#=# restoreContactData ")
        model.userId = model.user.id
        model.localityAddress = model.user.localityAddress
        // take the contact data from the user profile only while it is still empty
        val checkContactData =
            model.firstName.isEmpty() && model.secondName.isEmpty() && model.phone.onlyDigits().length < 12
        // The phone counts as empty below 12 digits, so the default "+380 " (3 digits) still lets
        // profile data in, while a full number such as "+380 67 123 45 67" (12 digits) blocks it.
        if (checkContactData) {
            model.firstName = model.user.firstName
            model.secondName = model.user.secondName
            model.lastName = model.user.lastName
            // Uses the first profile phone's title, or else the stored "phone" string, which
            // defaults to "+380 ".
            model.phone =
                model.user.phones.firstOrNull()?.title ?: model.getStringOrDefault("phone", "+380 ")
        }
        // Each order's field map gets payment_email set to the profile email, replacing any value
        // typed earlier.
        for (checkoutAdditionalFields in model.additionalFieldsValues.values) {
            checkoutAdditionalFields["payment_email"] = model.user.email
        }
    }

    @Suppress("LongMethod", "NestedBlockDepth")
    private suspend fun saveOrders() {
        view?.showLoading()
        if (!startRequest("saveOrders")) return
        // Orders with a purchasePremium are left out of the request entirely.
        val orders = model.orders.values.toList().filter { it.purchasePremium == null }
        orders.forEach { order ->
                val current = model.additionalFieldsValues[order.key]
                if (current != null) {
                    // Cleared first so field ids from an earlier attempt do not stay when the
                    // calculated order no longer lists them.
                    order.additionalFields.clear()

                    val lastName = current["last_name"] ?: ""
                    val firstName = current["first_name"] ?: ""
                    val secondName = current["second_name"] ?: ""
                    val recipientPhone =
                        (current["recipient_phone"] ?: "").onlyDigits()

                    // For an authorized user the recipient is another person when no saved
                    // recipient matches all four values; for a guest it is another person when the
                    // entered recipient differs from the buyer's own name and digit-only phone.
                    order.anotherRecipient = if (model.isAuthorized()) {
                        model.user.recipients.none {
                            it.lastName == lastName
                                    && it.firstName == firstName
                                    && it.secondName == secondName
                                    && it.phone == recipientPhone
                        }
                    } else {
                        !(model.lastName == lastName && model.firstName == firstName
                                && model.secondName == secondName
                                && model.phone.onlyDigits() == recipientPhone)
                    }

                    // region save recipient and additional fields
                    val resultOrder = model.resultCheckout.orders[order.key]
                    if (resultOrder != null) {
                        // Fields are sent by id with the value typed under their name; id 10000 is
                        // skipped and a missing value becomes an empty string.
                        resultOrder.additionalFields?.filter { it.id != 10000 }?.forEach {
                            var value = current[it.name] ?: ""
                            // this field is sent with digits only
                            if (it.id == 1000000097) value = value.onlyDigits()
                            order.additionalFields.put(it.id, value)
                        }
                    }
                    // endregion
                }

                // region check what field need order for delivery method
                val orderDelivery = model.resultCheckout.orders[order.key]?.deliveries
                    ?.firstOrNull { it.method.type == order.delivery.methodType }
                    ?.services?.get(order.delivery.serviceId)
                // needPhone wins when both flags are set, so the phone is kept and the email
                // dropped; a service needing neither drops both.
                if (orderDelivery != null) {
                    when {
                        orderDelivery.needPhone -> order.delivery.email = null
                        orderDelivery.needEmail -> order.delivery.phone = null
                        else -> {
                            order.delivery.phone = null
                            order.delivery.email = null
                        }
                    }
                }
                // endregion

                if (order.delivery.isPickups) order.delivery.address = null
                else if (order.delivery.isCourier) {
                    // Courier orders drop pickup ids, just as pickup orders drop the address.
                    order.delivery.pickupId = null
                    order.delivery.pickupMdmId = null
                }

                // The payment email comes from the form only when the payment needs one and there
                // is no authorized user with a profile email; if getPayment returns null the email
                // is left unchanged.
                getPayment(order.key, order.payment.id)?.let {
                    if (it.needEmail && !(model.user.email.isNotEmpty() && model.isAuthorized())) order.payment.email =
                        model.additionalFieldsValues[order.key]?.get("payment_email")
                    else order.payment.email = null
                }

                // tokenId is preferred over token when both are present.
                order.cardToken =
                    buildCardToken(
                        order.key,
                        order.cardToken?.tokenId ?: order.cardToken?.token
                    )

            }

        // The stored orders_hash from a previous successful save goes back with the request.
        val request = SaveOrdersRequest(
            orders = orders,
            coupons = model.resultCheckout.coupons.map { it.title },
            bonusPoint = model.bonuses,
            userInfo = CalculateOrdersRequest.ContactInfo(
                firstName = model.firstName,
                lastName = model.lastName,
                phone = model.phone.onlyDigits()
            ),
            type = model.checkoutType,
            ordersHash = model.getString("orders_hash"),
            fingerprint = model.fingerprint,
            duplicate = model.duplicate
        )
        f.a.a.b("saveOrdersRequest: ${orders.size} orders")
        val result = model.saveOrders(request)
        // Called before the result is checked, so every outcome ends the request.
        finishRequest("saveOrders")
        when (result) {
            is ApiResult.Success -> {
                // A returned hash replaces the stored one for the next save.
                result.data.ordersHash?.let { model.putString("orders_hash", it) }
                model.saveOrders.addAll(result.data.orders)

                model.setShowThankYouPage(true)

                clearCart()
                resetOrders()
            }

            is ApiResult.Failure -> showConnectionError()

            is ApiResult.ServerError -> when (result.code) {
                // Each server code is tracked under its own label before the matching view
                // message; any other code shows the server's message.
                1082 -> {
                    model.trackScreenContent("CheckoutOrderInfo", "no_monobank_user")
                    view?.showNoMonobankUserError(result.message)
                }
                255 -> {
                    model.trackScreenContent("CheckoutOrderInfo", "duplication")
                    view?.showOrderDuplication("${model.firstName} ${model.lastName}")
                }
                else -> {
                    model.trackScreenContent("CheckoutOrderInfo", "error")
                    view?.showError(result.message)
                }
            }
        }
    }

    /**
     * Holds one delivery choice; serviceId may be null.
     */
    class DeliveryOption(
        val method: CheckoutCalculateResult.Order.Delivery.Method,
        val title: String?,
        val code: String?,
        val hint: String?,
        val serviceId: Int?,
        val selected: Boolean
    )

    /**
     * Pairs a calculated raise-to-floor option with the value already in the request, which may be
     * null.
     */
    class RaiseToFloorInfo(
        val raiseToFloor: CheckoutCalculateResult.Order.Delivery.Service.RaiseToFloor,
        val requestRaiseToFloor: CalculateOrdersRequest.Order.Delivery.RaiseToFloor?,
        val message: CheckoutCalculateResult.Order.Message?
    )

    companion object

}
