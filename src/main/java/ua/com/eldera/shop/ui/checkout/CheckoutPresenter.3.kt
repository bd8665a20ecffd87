/*
 * Recalculates checkout orders on the server and merges the response back into the per-recipient
 * orders that the model holds. calculateOrders builds the request from the model's orders, coupon
 * titles and contact details, and runs it between startRequest and finishRequest under the key
 * "checkoutOrders". On success it stores the result first. It then walks each returned recipient
 * order to sync payment, delivery, card token, premium and callback settings into the matching
 * model order, seeds additional field values and tracks analytics. Finally it clamps bonuses,
 * totals the cost and updates the view, while failures and errors go to handleFailure or
 * showError.
 */
package ua.com.eldera.shop.ui.checkout

import android.util.Patterns
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.model.request.CreatePremiumRequest
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.cleanPhone
import ua.com.eldera.shop.util.ext.toArrayList

class CheckoutPresenter : BasePresenter<CheckoutModel, CheckoutView>() {
    companion object

    /**
     * Bundles a calculated raise-to-floor service with its optional request entry and an optional
     * order message.
     */
    class RaiseToFloorInfo(
            val serviceRaiseToFloor: CheckoutCalculateResult.Order.Delivery.Service.RaiseToFloor,
            val requestRaiseToFloor: CalculateOrdersRequest.Order.Delivery.RaiseToFloor?,
            val message: CheckoutCalculateResult.Order.Message?
    )

    /**
     * One selectable delivery entry: a method with display text, an optional service id and
     * whether it is currently chosen.
     */
    class DeliveryOption(
            val method: CheckoutCalculateResult.Order.Delivery.Method,
            val title: String?,
            val code: String?,
            val hint: String?,
            val serviceId: Int?,
            val selected: Boolean
    )

    private fun calculateOrders() {
        launch {
            val orders = model.orders.values.toList()
            // Coupons already applied in the last result take precedence; model.promoCode is sent
            // only when that list is empty, so no coupons plus promoCode "A" gives ["A"].
            val promocodes = model.resultCheckout.coupons.map { coupon -> coupon.title }.toArrayList()
                    .apply { if (isEmpty()) model.promoCode?.let { add(it) } }
            val contactInfo = CalculateOrdersRequest.ContactInfo(model.firstName, model.lastName, model.phone.cleanPhone())
            val body = CalculateOrdersRequest(orders, promocodes, contactInfo, model.waitingPremiumActivation)

            // The spinner appears only on a recalculation, once an earlier result already holds
            // orders, and not on the first load.
            if (model.resultCheckout.orders.isNotEmpty()) view?.showProgress()
            // If startRequest refuses the key, the coroutine ends before the model is called and
            // finishRequest is never reached.
            if (!startRequest("checkoutOrders")) return@launch
            val result = model.calculateOrders(body)
            finishRequest("checkoutOrders")
            when (result) {
                is ApiResult.Success -> {
                    // The result is stored before the loop, so the bonus and total steps below
                    // read the new data.
                    model.resultCheckout = result.data
                    result.data.orders.values.forEach { recipientOrder ->
                        if (recipientOrder.purchases.isEmpty()) model.orders.remove(recipientOrder.key)
                        model.orders[recipientOrder.key]?.let { order ->
                            order.adapterOrderInfo = recipientOrder.adapterOrderInfo
                            order.certificates.clear()
                            order.certificates.addAll(recipientOrder.certificates.orEmpty())
                            val paymentId = recipientOrder.activeData.payment?.id
                            // A server payment whose type is unsupported under allowGooglePay
                            // becomes null, which clears order.payment.id below.
                            val newPayment = resolvePayment(recipientOrder.key, paymentId)?.takeIf { it.isSupportedType(model.allowGooglePay) }
                            val isEqualPayments = order.payment.id == newPayment?.id
                            // If neither side has a payment, both ids are null and count as equal,
                            // so trackContentView gets "none".
                            if (isEqualPayments) model.trackContentView(newPayment?.type ?: "none")
                            else model.trackContextContent("$paymentId", newPayment?.type ?: "none")
                            order.payment.id = newPayment?.id

                            val methodId = recipientOrder.activeData.delivery?.methodId
                            val serviceId = recipientOrder.activeData.delivery?.serviceId
                            // Without a server method type, the type is taken from the delivery
                            // method whose id matches and that offers the service.
                            val methodType = recipientOrder.activeData.delivery?.methodType ?: recipientOrder.deliveries.firstOrNull { method -> method.method.id == methodId && method.services.containsKey(serviceId) }?.method?.type
                            val pickupId = recipientOrder.activeData.delivery?.pickupId
                            // The service comes from the first method that contains serviceId,
                            // which need not be the method matching methodId.
                            val service = recipientOrder.deliveries.firstOrNull { method -> method.services.containsKey(serviceId) }?.services?.get(serviceId)
                            // Tracking and the email fill-in happen only when the server reports a
                            // method and either the method or the service differs from the local
                            // one. The block below then copies every delivery field from the
                            // server regardless.
                            if (methodId != null && (order.delivery.methodId != methodId || order.delivery.serviceId != serviceId)) {
                                model.trackEvent("$methodId,$serviceId", methodType ?: "")
                                if (service?.needEmail == true && order.delivery.email.isNullOrEmpty()) order.delivery.email = model.user.email
                            }
                            order.delivery.apply {
                                this.methodId = methodId
                                this.methodType = methodType
                                this.serviceId = serviceId
                                this.pickupId = pickupId
                                pickupMdmId = service?.pickups?.get(pickupId)?.mdmId
                                raiseToFloor = recipientOrder.activeData.delivery?.raiseToFloor
                                deliveryWindowKey = recipientOrder.activeData.delivery?.deliveryWindowKey
                                address = recipientOrder.activeData.delivery?.address
                            }

                            // A card token is created once per order; it prefers the card marked
                            // lastUsed, then the first card, and tokenId stays null when there are
                            // no cards.
                            if (recipientOrder.tranzzo != null && order.cardToken == null) {
                                order.cardToken = SaveOrdersRequest.Order.CardToken().apply {
                                    tokenId = recipientOrder.tranzzo?.cards?.firstOrNull { card -> card.lastUsed }?.id
                                            ?: recipientOrder.tranzzo?.cards?.firstOrNull()?.id
                                }
                            }

                            // Only the first purchase's premium is considered; return@let skips
                            // orders whose first purchase has no premium.
                            recipientOrder.purchases.firstOrNull()?.let { purchase ->
                                with(purchase.premium ?: return@let) {
                                    // The premium request is built once and expects the purchase
                                    // to carry an offer; it uses the payment chosen above.
                                    if (order.purchasePremium == null) {
                                        val offerId = purchase.offer?.id!!
                                        order.purchasePremium = CreatePremiumRequest(offerId, defaultAutoRenewal, newPayment?.id, fingerprint = model.fingerprint)
                                    }
                                }
                            }
                            // Set only while null, so later recalculations keep the first computed
                            // value.
                            if (order.callbackOff == null) {
                                // Callback is off only when every purchase, or the offer of its kit, comes from seller 5
                                order.callbackOff = recipientOrder.purchases.all { purchase -> purchase.offer?.seller?.id == 5 || purchase.kit?.offer?.seller?.id == 5 }
                            }
                        }

                        // Default contact values are seeded once per recipient key, and existing
                        // entries are kept.
                        if (model.additionalFieldsValues[recipientOrder.key] == null) {
                            model.additionalFieldsValues[recipientOrder.key] = mapOf(
                                    "recipient_phone" to model.phone,
                                    "first_name" to model.firstName,
                                    "second_name" to model.secondName,
                                    "last_name" to model.lastName,
                                    "payment_email" to model.user.email
                            )
                        }

                        val paymentId = recipientOrder.activeData.payment?.id
                        // Resolved again without the supported-type filter, so the email field
                        // depends on the raw server payment.
                        val newPayment = resolvePayment(recipientOrder.key, paymentId)
                        if (newPayment?.needEmail == true && (model.user.email.isEmpty() || !model.isGuest())) {
                            // A required payment_email text input, validated by the Android email
                            // pattern, is added to this response's field list.
                            recipientOrder.additionalFields.add(AdditionalField(10000, "payment_email", true, 100, 0, "TextInput").apply {
                                pattern = Patterns.EMAIL_ADDRESS.pattern()
                            })
                        }
                        // Each certificate that did not succeed reports its status text, or an
                        // empty string, as an error.
                        recipientOrder.certificates.orEmpty().filterNot { certificate -> certificate.isSuccess }.forEach { certificate ->
                            model.trackErrorMessage(certificate.status.orEmpty())
                        }
                    }

                    result.data.coupons.filterNot { coupon -> coupon.isActive }.forEach { coupon ->
                        model.trackPromoError(coupon.error.orEmpty(), coupon.title)
                    }

                    // Selected bonuses are lowered only when they are positive and exceed what the
                    // server allows; local 500 against server 300 gives 300, and local 0 stays 0.
                    if (model.bonuses.instant > 0 && model.bonuses.instant > model.resultCheckout.bonuses.instant) model.bonuses.instant = model.resultCheckout.bonuses.instant
                    if (model.bonuses.money > 0 && model.bonuses.money > model.resultCheckout.bonuses.money) model.bonuses.money = model.resultCheckout.bonuses.money

                    // The overall cost is the sum of each order's total with discount and
                    // delivery.
                    model.resultCheckout.totalCost.costWithDeliveryAndDiscount = model.resultCheckout.orders.values.sumOf { order -> order.totalCost.totalCostWithDiscountAndDelivery }
                    // The first successful calculation opens the orders screen and tracks the cart
                    // once; later ones only refresh.
                    if (model.showOrdersFragment) {
                        model.showOrdersFragment = false
                        model.trackCartProductsAdd(model.cartItems)
                        view?.showOrders()
                    } else refreshView()
                    // Edit state is restored after the view has been updated with the new data.
                    if (model.editOrderKey != null) {
                        handleEditOrder()
                        showEditOrder()
                    }
                }
                is ApiResult.Failure -> {
                    handleFailure()
                }
                is ApiResult.Error -> {
                    // Server error responses are tracked before their message is shown.
                    model.trackUserInfoErrors("error_calculate")
                    view?.showError(result.message)
                }
            }
        }
    }

}
