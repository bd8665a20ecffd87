/*
 * Builds the checkout screen state for a presenter that reads checkout results and user input from
 * the shared model and pushes them to the view. updateOrders merges each server order with the
 * user's matching order data into a CheckoutItem, then shows orders, coupons, bonuses and totals,
 * or an empty state. Lookup helpers walk the payment tree and delivery tables of the same results,
 * and handleGooglePay stops at the first order still needing a wallet token. The model fields
 * resultCheckout, orders and additionalFieldsValues must be filled before these methods run.
 */
package ua.com.eldera.shop.ui.checkoutxl

import ua.com.eldera.shop.api.response.result.CheckoutDataResult
import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult
import ua.com.eldera.shop.model.DeliveryAddress
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.checkout.orders.AdditionalFieldItem
import ua.com.eldera.shop.ui.checkoutxl.orders.CheckoutItem
import ua.com.eldera.shop.utils.exts.toFormattedPattern

class CheckoutPresenter : BasePresenter<CheckoutModel, CheckoutView>() {

    /**
     * Orders additional fields by sort value with 0 placed last, so sorts 0, 2, 1 come out as 1,
     * 2, 0.
     */
    class AdditionalFieldOrderComparator : Comparator<CheckoutDataResult.Order.Data.Payment.AdditionalField> {
        override fun compare(o1: CheckoutDataResult.Order.Data.Payment.AdditionalField, o2: CheckoutDataResult.Order.Data.Payment.AdditionalField) = when {
            o1.sort == o2.sort -> 0
            o1.sort == 0 -> 1
            o2.sort == 0 -> -1
            else -> o1.sort - o2.sort
        }
    }

    /**
     * Returns true only when no order paid by google_pay lacks a token; otherwise records that
     * order's key and opens the wallet sheet for it.
     */
    private fun handleGooglePay(): Boolean {
        model.orders.values.forEach { orderData ->
            findPayment(orderData.key, orderData.payment.id)?.also { paymentResult ->
                if (paymentResult.type == "google_pay" && orderData.gpToken == null) {
                    // An order missing from resultCheckout is skipped, and the loop moves on to
                    // the next order.
                    model.resultCheckout.orders[orderData.key]?.let { orderResult ->
                        val cost = orderResult.totalCost.costWithDiscount.toString()
                        // Blank gateway values are passed when the order has no gpConfig.
                        val country = orderResult.gpConfig?.gateway ?: ""
                        val googleMerchantId = orderResult.gpConfig?.gatewayMerchantId ?: ""
                        model.googlePayOrderKey = orderData.key
                        view?.showGooglePay(cost, country, googleMerchantId)
                        // Returning here leaves later orders for a later call, once this token is
                        // set.
                        return false
                    }
                }
            }
        }
        return true
    }

    // =============== HELPERS =========================================================================================
    private fun findPayment(key: String, paymentId: Int?): CheckoutOrdersResult.Order.Payment? {
        // Searches three levels depth-first (payments, their children, grandchildren) and returns
        // the first id match, or null when the key or id is absent.
        model.resultCheckout.orders[key]?.also { orderResult ->
            orderResult.payments.forEach { paymentResult ->
                if (paymentResult.id == paymentId) {
                    return paymentResult
                } else {
                    paymentResult.children?.forEach { childResult ->
                        if (childResult.id == paymentId) {
                            return childResult
                        } else {
                            childResult.children?.forEach { childChildResult ->
                                if (childChildResult.id == paymentId) return childChildResult
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns the top-level payment whose own id, child id or grandchild id matches, so a nested
     * choice maps to its root.
     */
    private fun findPaymentParent(key: String, id: Int?): CheckoutOrdersResult.Order.Payment? = model.resultCheckout.orders[key]?.let { orderResult ->
        orderResult.payments.find { it.id == id || it.children?.any { child -> child.id == id || child.children?.any { it.id == id } == true } == true }
    }

    /**
     * Checks the delivery id against every order, not just one, so a match in any order makes it
     * true.
     */
    private fun hasDeliveryMethod(membership: String, deliveryId: Int?): Boolean = model.resultCheckout.orders.values.any { it.deliveries[deliveryId]?.method?.name == membership }

    /**
     * Stops at the first invalid field; a field with no entered value is checked with null, and an
     * empty list is valid.
     */
    private fun areAdditionalFieldsValid(additionalFields: List<CheckoutDataResult.Order.Data.Payment.AdditionalField>, fields: HashMap<String, String>): Boolean {
        additionalFields.forEach { field ->
            val value = fields[field.name]
            i.a.a.b("isValid: %s %s %s %b", field.name, value, field.pattern?.toFormattedPattern(), field.isValid(value))
            if (!field.isValid(value)) return false
        }
        return true
    }

    private fun restoreContactData() {
        i.a.a.b("#=# restoreContactData ")
        with(model) {
            // User id and locality are always overwritten, while names below are filled only when
            // still empty, keeping what the user typed.
            userId = user.id
            localityAddress = user.localityAddress
            if (firstName.isEmpty()) firstName = user.firstName
            if (secondName.isEmpty()) secondName = user.secondName
            if (lastName.isEmpty()) lastName = user.lastName
            // A phone shorter than 17 characters is replaced by the user's first phone, or by the
            // stored default string.
            if (phone.length < 17) phone = user.phones.firstOrNull()?.title ?: stringOrDefault("phone", "+380 ")
            // The user's email overwrites payment_email in both the own and other-recipient values
            // of every order.
            additionalFieldsValues.values.forEach {
                it.me["payment_email"] = user.email
                it.another["payment_email"] = user.email
            }
        }
    }

    private fun moveAddressToTop(deliveryAddress: DeliveryAddress) {
        // Invalid addresses leave the saved list untouched.
        if (!deliveryAddress.isValid()) return
        deliveryAddress.serviceId = null
        model.deliveryAddresses.run {
            remove(deliveryAddress)
            // If the address was not already in the list, removal does nothing and the list grows
            // by one.
            add(0, deliveryAddress)
            model.saveDeliveryAddresses(this)
        }
    }

    private fun updateOrders() {
        val orders = arrayListOf<CheckoutItem>()

        model.resultCheckout.orders.values.forEach { orderResult ->
            // wrap in presentation model
            val checkoutItem = CheckoutItem().apply {
                key = orderResult.key
                // Numbers count only items already added, so with three results where the second
                // has no order data the items get 1 and 2; a single order stays unnumbered.
                if (model.resultCheckout.orders.size > 1) number = orders.size + 1

                isMerchant43 = orderResult.purchases.any { it.offer?.merchantId == 43 }
                isCanConfirm = orderResult.purchases.all { it.allowBuy }

                purchases.addAll(orderResult.purchases)

                orderMessage = orderResult.messages?.get("order")
                deliveryMessage = orderResult.messages?.get("delivery")
                paymentMessage = orderResult.messages?.get("payment")
                additionalFieldsMessage = orderResult.messages?.get("additional_fields")

                isPremium = orderResult.premium

                // Orders without user data are left out of the list entirely, since the add call
                // is inside this block.
                model.orders[orderResult.key]?.also { orderData ->
                    // delivery
                    orderResult.deliveries[orderData.delivery.methodId]?.services?.also { services ->
                        services[orderData.delivery.serviceId]?.also { serviceResult ->
                            deliveryTitle = "${serviceResult.methodTitle}\n${serviceResult.title}"
                            // Method 8 clears the title and copies only the contact data the
                            // service asks for.
                            if (orderData.delivery.methodId == 8) {
                                deliveryTitle = ""
                                if (serviceResult.needPhone) phone = orderData.delivery.phone ?: ""
                                if (serviceResult.needEmail) email = orderData.delivery.email
                            } else if (hasDeliveryMethod("pickups", orderData.delivery.methodId)) {
                                serviceResult.pickups?.get(orderData.delivery.pickupId)?.also { pickupAddress = it.address }
                            } else if (hasDeliveryMethod("couriers", orderData.delivery.methodId)) {
                                orderData.delivery.address?.also { pickupAddress = it.toString() }
                            }
                            // delivery window
                            if (serviceResult.deliveryTimeText != null) deliveryTimeText = serviceResult.deliveryTimeText
                            // Every day is scanned, so if several intervals share the window key
                            // the last match sets the title.
                            serviceResult.deliveryTimes?.forEach { deliveryTimeResult ->
                                deliveryTimeResult.intervals.find { it.deliveryWindowKey ==  orderData.delivery.deliveryWindowKey }?.run {
                                    deliveryTimeTitle = "${deliveryTimeResult.title}, $title"
                                }
                            }
                            hasDeliveryTimes = !serviceResult.deliveryTimes.isNullOrEmpty()
                            // delivery cost
                            deliveryCost = serviceResult.deliveryCost
                        }
                    }
                    // payment
                    payment = findPayment(orderResult.key, orderData.payment.id)
                    // tranzzo
                    card = mutableListOf<CheckoutOrdersResult.Order.Tranzzo.Card>().apply {
                        // New cards are added only when the order returns a saved-card list;
                        // otherwise the list stays empty and no card is found.
                        orderResult.tranzzo?.cards?.also { cards ->
                            addAll(cards)
                            addAll(model.newTranzzoCards)
                        }
                    }.find { it.id == orderData.cardToken?.tokenId || it.id == orderData.cardToken?.token }
                    // certificates
                    maxCertificates = orderResult.maxCertificatesCount
                    certificates.addAll(orderData.certificates)
                    // allow no callback
                    isAllowNoCallback = orderResult.allowNoCallback
                    // True only when callbackOff is false; null or true both give false.
                    isCallbackOff = orderData.callbackOff?.let { !it } == true
                    // allow comment
                    isAllowComment = orderResult.allowComment
                    orderData.comment.also { comment = it }
                    // additional fields
                    hasAdditionalFields = orderResult.additionalFields.isNotEmpty()
                    // previous order has additional fields and allows another recipient, payment is not a credit
                    canCopyPrevious = orders.isNotEmpty() && orders.last().hasAdditionalFields && orders.last().isAllowAnotherRecipient && payment?.stringType != "credit"
                    // another recipient
                    isAllowAnotherRecipient = orderResult.allowAnotherRecipient
                    anotherRecipient = model.additionalFieldsValues[orderData.key]?.anotherRecipient
                    // Each sorted field yields a pair of items, own and other recipient, with
                    // missing values shown as empty strings.
                    orderResult.additionalFields.sortedWith(AdditionalFieldOrderComparator()).forEach { field ->
                        val me = model.additionalFieldsValues[orderData.key]?.me?.get(field.name) ?: ""
                        val another = model.additionalFieldsValues[orderData.key]?.another?.get(field.name) ?: ""
                        additionalFields.add(AdditionalFieldItem(-1, field, me, false, orderData.key))
                        anotherAdditionalFields.add(AdditionalFieldItem(-1, field, another, true, orderData.key))
                    }
                    orders.add(this)
                }
            }
        }

        // update total cost
        if (orders.isEmpty()) {
            model.setEmptyState("no_orders")
            view?.showEmpty()
        } else {
            view?.showOrders(orders)
            if (model.resultCheckout.maxCouponsCount > 0) {
                // True while more coupons can be added, so 1 coupon with a maximum of 2 gives
                // true.
                val state = model.resultCheckout.coupons.size < model.resultCheckout.maxCouponsCount
                view?.showCoupons(model.resultCheckout.coupons, state)
            } else {
                view?.showNoCoupons()
            }
            view?.showBonuses(model.resultCheckout.bonuses, model.bonuses)
            // The model's bonus sum is shown only when the result offers money or instant bonuses;
            // otherwise 0.
            val infoMessage = if (model.resultCheckout.bonuses.money > 0 || model.resultCheckout.bonuses.instant > 0) model.bonuses.money + model.bonuses.instant else 0
            view?.showTotals(model.resultCheckout.totalCost, infoMessage, model.resultCheckout.warningText)
        }
    }
}
