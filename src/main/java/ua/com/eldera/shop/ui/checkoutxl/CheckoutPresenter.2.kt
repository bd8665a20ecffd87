/*
 * Recalculates the checkout from the model's current state and merges the server's answer back
 * into it. The single coroutine reads the saved orders, coupons and contact data from the model,
 * sends one CalculateOrdersRequest and then walks every returned order. For each one it syncs the
 * locally saved order: payment, delivery, certificates, card token and callback flag. It then
 * seeds the additional fields, tracks errors, clamps the bonuses and recomputes the total.
 * Everything runs inside model.run, so unqualified names such as orders, resultCheckout and
 * bonuses are the model's shared state, and the view is notified last.
 */
package ua.com.eldera.shop.ui.checkoutxl

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutDataResult
import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult
import ua.com.eldera.shop.model.CheckoutAdditionalFields
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.normalizePhone
import ua.com.eldera.shop.utils.exts.toMutableArrayList

// The calculateOrders coroutine recalculates the checkout orders and applies the answer
// to the model and the view.
class CheckoutPresenter(
    model: CheckoutModel
) : BasePresenter<CheckoutModel, CheckoutView>(model) {

    // Start calculation chain
    private fun calculateOrders() {
        // Runs asynchronously; the model is mutated only after the suspended calculateOrders call
        // returns.
        launch {
            model.run {
                // Snapshot of the locally saved orders as they stand before the response arrives.
                val orders = this.orders.values.toList()
                // Reuses the coupon titles from the previous calculation result. It falls back to
                // the typed promoCode only when no coupons came back, so a fresh promo code is
                // sent just once the list is empty.
                val coupons = resultCheckout.coupons.map(CheckoutOrdersResult.Coupon::title).toMutableArrayList()
                if (coupons.isEmpty()) promoCode?.let(coupons::add)
                val request = CalculateOrdersRequest(
                    orders,
                    coupons,
                    CalculateOrdersRequest.ContactInfo(
                        firstName,
                        lastName,
                        phone.normalizePhone()
                    ),
                    isWaitingPremiumActivation
                )

                // The loading state is shown only when a previous result already has orders; the
                // very first calculation skips it.
                if (resultCheckout.orders.isNotEmpty()) {
                    view?.setLoading()
                }

                // The whole request and response handling runs only when startLoading accepts the
                // "checkoutOrders" key. A call made while that key is blocked does nothing.
                if (startLoading("checkoutOrders")) {
                    val result = calculateOrders(request)
                    // Loading is stopped before the result is inspected, so every branch below
                    // runs with the key already released.
                    stopLoading("checkoutOrders")
                    when (result) {
                        is ApiResult.Success -> {
                            val data = result.data
                            // The new result replaces the old one before the loop. Later reads of
                            // resultCheckout, such as bonuses and totals, therefore see this
                            // response.
                            resultCheckout = data
                            // Orders that came back with no purchases are dropped from the saved
                            // map first, so the lookup below finds nothing for them and their
                            // save-order sync is skipped.
                            data.orders.values.forEach { resultOrder ->
                                if (resultOrder.purchases.isEmpty()) this.orders.remove(resultOrder.key)
                                // Only orders that exist locally are synced. Keys present only in
                                // the response get no saved entry here.
                                this.orders[resultOrder.key]?.let { saveOrder ->
                                    // Refresh dynamic UI field's properties
                                    saveOrder.adapterOrderInfo = resultOrder.adapterOrderInfo
                                    // Refresh certificate into Save order's entity
                                    saveOrder.certificates.run {
                                        // Certificates are replaced, not merged; a null list from
                                        // the server leaves the saved list empty.
                                        clear()
                                        addAll(resultOrder.certificates ?: emptyList())
                                    }
                                    // Validate payment
                                    val payment =
                                        resolvePayment(resultOrder.key, resultOrder.activeData.payment?.id)
                                            ?.takeIf { it.isSupportedType(allowGooglePay) }
                                    // The payment is tracked as a notice when the validated id
                                    // matches the saved one, otherwise as a page event. That event
                                    // carries the raw server id, which becomes the text "null"
                                    // when absent.
                                    if (saveOrder.payment.id == payment?.id) model.trackNotice(
                                        payment?.type ?: "none"
                                    )
                                    else model.trackPageEvent(
                                        resultOrder.activeData.payment?.id.toString(),
                                        payment?.type ?: "none"
                                    )
                                    // The saved payment id becomes null when the server's payment
                                    // cannot be resolved or its type is unsupported under the
                                    // current allowGooglePay setting.
                                    saveOrder.payment.id = payment?.id

                                    val deliveryData: CalculateOrdersRequest.Order.Delivery? =
                                        resultOrder.activeData.delivery
                                    val methodId: Int? =
                                        resultOrder.activeData.delivery?.methodId
                                    val serviceId: Int? =
                                        resultOrder.activeData.delivery?.serviceId
                                    val pickupId: Int? = resultOrder.activeData.delivery?.pickupId
                                    // The method and service are looked up by id in the response's
                                    // delivery maps; either stays null when its id or its map
                                    // entry is missing.
                                    val delivery: CheckoutOrdersResult.Order.Delivery? = methodId
                                        ?.let { resultOrder.deliveries[it] }
                                    // The service lookup depends on the delivery found above, so a
                                    // missing method also leaves the service null.
                                    val deliveryService: CheckoutOrdersResult.Order.Delivery.Service? = serviceId
                                        ?.let { delivery?.services?.get(it) }

                                    // Save delivery service IDs
                                    if (methodId != null && (saveOrder.delivery.methodId != methodId
                                                || saveOrder.delivery.serviceId != serviceId)
                                    ) {
                                        // Tracked only when the server picked a method and it
                                        // differs from the saved method or service. An unchanged
                                        // selection is not tracked again.
                                        model.trackEvent(
                                            "$methodId,$serviceId",
                                            delivery?.method?.name.orEmpty()
                                        )
                                        // An email is copied from the user only for services that
                                        // need one and only if the saved delivery has none yet.
                                        if (deliveryService?.needEmail == true && saveOrder.delivery.email.isNullOrEmpty())
                                            saveOrder.delivery.email = user.email
                                    }
                                    // The ids are overwritten unconditionally, even with nulls, so
                                    // the saved delivery always mirrors the server's active
                                    // delivery.
                                    saveOrder.delivery.methodId = methodId
                                    saveOrder.delivery.serviceId = serviceId
                                    saveOrder.delivery.pickupId = pickupId
                                    with(saveOrder.delivery) {
                                        // The mdmId comes from the chosen service's pickup map and
                                        // is null if the pickup, service or map entry is missing.
                                        this.pickupMdmId = pickupId
                                            ?.let { deliveryService?.pickups?.get(it) }?.mdmId
                                        this.deliveryWindowKey =
                                            deliveryData?.deliveryWindowKey
                                        this.address = deliveryData?.address
                                    }

                                    // A card token is created only once. An existing token is kept
                                    // across recalculations.
                                    if (resultOrder.tranzzo != null && saveOrder.cardToken == null) {
                                        // The last-used card is preferred, otherwise the first
                                        // card. With no cards, tokenId stays null.
                                        saveOrder.cardToken = SaveOrdersRequest.Order.CardToken().apply {
                                            tokenId =
                                                (resultOrder.tranzzo?.cards?.find { it.lastUsed }?.id)
                                                    ?: (resultOrder.tranzzo?.cards?.firstOrNull()?.id)
                                        }
                                    } // Select first card

                                    // Refresh callbackOff state
                                    if (saveOrder.callbackOff == null)
                                        // Set only while still null, so a user's later choice is
                                        // never overwritten. It is true when every purchase,
                                        // direct or in a kit, has seller id 5.
                                        saveOrder.callbackOff =
                                            resultOrder.purchases.all { purchase ->
                                                purchase.offer?.seller?.id == 5
                                                        || purchase.kit?.offer?.seller?.id == 5
                                            }
                                }

                                // Save addition fields to the local model
                                if (additionalFieldsValues[resultOrder.key] == null) {
                                    // Default additional fields are created once per order key,
                                    // prefilled from the model's contact data and the user's
                                    // email, with the recipient set to the user.
                                    val additionalData: CheckoutAdditionalFields =
                                        CheckoutAdditionalFields().apply {
                                            isAnotherRecipient = false
                                            me["recipient_phone"] = phone
                                            me["first_name"] = firstName
                                            me["second_name"] = secondName
                                            me["last_name"] = lastName
                                            me["payment_email"] = user.email
                                        }
                                    this.additionalFieldsValues[resultOrder.key] = additionalData
                                }
                                // Get current payment
                                resolvePayment(
                                    resultOrder.key,
                                    resultOrder.activeData.payment?.id
                                )?.let { payment ->
                                    // Disable addition recipients for credit
                                    if (payment.stringType == "credit")
                                        // Credit payments force the recipient back to the user,
                                        // even if another recipient was chosen earlier.
                                        additionalFieldsValues[resultOrder.key]?.isAnotherRecipient =
                                            false
                                    // Add payment email if user hasn't it for current payment
                                    if (payment.needEmail
                                        && (user.email.isEmpty() || !isEmailValid())
                                    )
                                        // The required payment_email field is appended to the
                                        // response order, validated with emailRegex, when the
                                        // payment needs an email and the user's email is empty or
                                        // fails isEmailValid.
                                        resultOrder.additionalFields.add(
                                            CheckoutDataResult.Order.Data.Payment.AdditionalField(
                                                10000,
                                                "payment_email",
                                                true,
                                                100,
                                                0,
                                                "TextInput"
                                            ).apply { pattern = emailRegex }
                                        )
                                }
                                // Tracking certificates errors if it has
                                resultOrder.certificates?.filter { !it.isSuccess }?.forEach {
                                    // Each failed certificate is tracked with its status, or with
                                    // an empty string when it has none.
                                    model.trackValidationError(it.status.orEmpty())
                                }
                            }
                            // Tracking coupons errors if it has
                            data.coupons.filter { !it.isActive }.forEach {
                                // Each inactive coupon is tracked with its error and title.
                                model.trackPromocodeError(it.error.orEmpty(), it.title)
                            }
                            // Refresh bonus for modal
                            if (bonuses.instant > 0 && bonuses.instant > resultCheckout.bonuses.instant)
                                // Bonuses only shrink to the server's value. For example, a local
                                // 300 with a server value of 200 becomes 200, while a local 0 is
                                // left untouched.
                                bonuses.instant = resultCheckout.bonuses.instant
                            if (bonuses.money > 0 && bonuses.money > resultCheckout.bonuses.money)
                                bonuses.money = resultCheckout.bonuses.money

                            // Update costs
                            resultCheckout.totalCost.costWithDeliveryAndDiscount = resultCheckout.orders
                                .values.sumBy { it.totalCost.totalCostWithDiscountAndDelivery }

                            // Start flow
                            if (showOrdersFragment) {
                                // The orders screen is shown once; clearing the flag first makes
                                // later recalculations reset the selection instead.
                                showOrdersFragment = false
                                model.trackCartItems(model.cartItems)
                                view?.showCheckoutResult()
                            } else resetSelection()

                            // When an order is being edited, its totals and delivery are refreshed
                            // against the new result.
                            if (editOrderKey != null) {
                                refreshTotals()
                                updateDelivery()
                            }
                        }
                        is ApiResult.NetworkError -> this@CheckoutPresenter.showNetworkError()
                        is ApiResult.Failure -> {
                            // Every failure is tracked before its code is checked.
                            model.trackError("error_calculate")
                            when (result.code) {
                                // Code 256 shows the cart-changed state with the current cart
                                // items; any other code shows the server message.
                                256 -> view?.showCartChanged(model.cartItems)
                                else -> view?.showError(result.message)
                            }
                        }
                    }
                }
            }
        }
    }

}
