/*
 * Keeps the checkout state for several orders, keyed by string, with currentOrderKey choosing
 * which entry the delivery and payment edits change. User choices change the
 * SaveOrdersRequest.Order values held in orders, then call calculateOrders or confirmOrders to
 * recompute. calculateResult holds the computed options (deliveries, services, payments, cards)
 * that those choices are checked against. Results reach the screen as Event objects assigned to
 * eventSource, and each step is also logged to analytics or Firebase. currentOrderKey and
 * calculateResult are lateinit, so confirmDelivery, selectDeliveryService, selectCity and
 * selectPayment throw UninitializedPropertyAccessException if either is still unassigned.
 */
package ua.com.eldera.shop.screen.checkout

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.screen.base.BaseViewModel

class CheckoutViewModel(
    private val firebaseManager: FirebaseManager,
    private val analyticsManager: AnalyticsManager
) : BaseViewModel() {

    data class ShowDeliveryAddressError(val methodType: String?) : Event
    class ShowEmptyCart : Event
    class DeliveryConfirmed : Event

    data class ShowDeliveryIntervalNotChosenError(val methodType: String?) : Event
    data class ShowRequiredRecipient(val orderPosition: Int, val orderKey: String) : Event
    data class ShowRequiredPayment(val orderPosition: Int) : Event
    data class ShowNoMonobankUserDialog(val message: String) : Event
    object DismissEvent : Event

    private var deliveryMethod = ""
    private var agreementAccepted: Boolean? = null
    private var isProcessing = false
    private var pendingOrderId: Int? = null
    private var firstName: String? = null
    /**
     * Request orders keyed by order key; methods change these values in place rather than
     * replacing them, so later calculations see every earlier edit.
     */
    private val orders = HashMap<String, SaveOrdersRequest.Order>()
    private var localityAddresses = ArrayList<LocalityAddress>()
    private var evoCards = ArrayList<EvoCard>()
    private lateinit var currentOrderKey: String
    private lateinit var calculateResult: CheckoutCalculateResult

    /** Confirms chosen delivery settings */
    fun confirmDelivery() {
        // Returns with no event and no analytics when the current order or its delivery is
        // missing.
        val calculateOrder = orders[currentOrderKey]
        val delivery = calculateOrder?.delivery ?: return
        val analyticsDeliveryItem = "${delivery.methodId},${delivery.serviceId}"
        analyticsManager.trackDeliveryConfirmClick(analyticsDeliveryItem)
        val order = calculateResult.orders[currentOrderKey]
        // True only when the delivery of the chosen method type has a chosen service with a
        // non-empty deliveryTimes; any null along the chain gives false, which skips the interval
        // check below.
        val intervalExists = order?.deliveries
            ?.find { it.method.type == delivery.methodType }
            ?.services
            ?.get(delivery.serviceId)
            ?.deliveryTimes
            ?.isNotEmpty() ?: false

        // Checks run in order: courier address, pickup point, delivery interval, then whether
        // deliveries exist, and only the first failure is reported. For example, a courier order
        // with no house and no chosen interval gets just the address error.
        if (delivery.isCourier && (delivery.address?.street == null || delivery.address?.house == null)) {
            analyticsManager.trackDeliveryConfirmError("address")
            eventSource.value = ShowDeliveryAddressError(delivery.methodType)
        } else if (delivery.isPickups && delivery.pickupId == null) {
            analyticsManager.trackDeliveryConfirmError("address")
            eventSource.value = ShowDeliveryAddressError(delivery.methodType)
        } else if (intervalExists && delivery.deliveryWindowKey == null) {
            analyticsManager.trackDeliveryConfirmError("interval")
            eventSource.value = ShowDeliveryIntervalNotChosenError(delivery.methodType)
        } else {
            // Choices that pass every check still end in DismissEvent rather than
            // DeliveryConfirmed when the calculated order has no deliveries.
            val deliveries = calculateResult.orders[currentOrderKey]?.deliveries
            if (deliveries.isNullOrEmpty()) {
                analyticsManager.trackDeliveryConfirmError("no_delivery")
                eventSource.value = DismissEvent
            } else {
                analyticsManager.trackDeliveryConfirmed(analyticsDeliveryItem)
                eventSource.value = DeliveryConfirmed()
            }
        }
    }

    fun selectDeliveryService(service: CheckoutCalculateResult.Order.Delivery.Service) {
        orders[currentOrderKey]?.let { order ->
            analyticsManager.trackCheckoutAction(
                "CheckoutDelivery",
                "deliveryService",
                value = service.id.toString()
            )
            // The pickup, the delivery window and raiseToFloor are reset for the new service, so
            // no value from the previous service is kept. The window falls back to the first
            // pickup's default when the service has none.
            with(order.delivery) {
                serviceId = service.id
                pickupId = service.pickups?.values?.firstOrNull()?.id
                deliveryWindowKey =
                    service.defaultDeliveryWindowKey ?: service.pickups?.values?.firstOrNull()?.defaultDeliveryWindowKey
                raiseToFloor = null
            }
            calculateOrders()
        }
    }

    /**
     * Uses the given orderKey rather than currentOrderKey. The view is refreshed before the
     * recalculation starts.
     */
    fun setDeliveryTime(orderKey: String, deliveryTime: String) {
        orders[orderKey]?.delivery?.deliveryWindowKey = deliveryTime
        updateDeliveryView()
        calculateOrders()
    }

    fun setDialogShownAndRefresh() {
        isProcessing = true
        confirmOrders()
    }

    fun trackCheckoutScreen() {
        analyticsManager.trackScreenView("Checkout")
    }

    fun trackCheckoutError(code: String, message: String) {
        analyticsManager.trackError("Checkout", code, message)
    }

    fun setGooglePayToken(token: String) {
        orders[deliveryMethod]?.gpToken = token
        confirmOrders()
    }

    fun selectCity(localityAddress: LocalityAddress) {
        // Each chosen locality is appended, so choosing the same city twice stores it twice.
        localityAddresses.add(localityAddress)
        with(orders[currentOrderKey]) {
            this?.cityId = localityAddress.id
            this?.cityMdmId = localityAddress.mdmId

            // Every delivery choice is cleared, so no method, service, pickup, address or window
            // from the old city is sent with the new cityId. With no current order nothing is
            // cleared, but calculateOrders still runs.
            this?.delivery?.methodId = null
            this?.delivery?.serviceId = null
            this?.delivery?.methodType = null
            this?.delivery?.pickupId = null
            this?.delivery?.address = null
            this?.delivery?.deliveryWindowKey = null
        }
        calculateOrders()
    }

    fun resetMonobankState() {
        // null means the agreement is neither accepted nor declined. confirmOrders then runs again
        // from that state.
        agreementAccepted = null
        confirmOrders()
    }

    fun editPayment(orderKey: String) {
        // Keys not in orders are ignored. Otherwise the key becomes currentOrderKey, so the next
        // selectPayment call acts on this order.
        orders[orderKey]?.let {
            currentOrderKey = orderKey
            firebaseManager.appendAction("onPaymentClick")
            analyticsManager.trackClick("CheckoutOrderInfo", "editPayment")
            eventSource.value = ShowEmptyCart()
            showPaymentMethods()
        }
    }

    fun selectPayment(selectedPayment: CheckoutCalculateResult.Order.Payment, key: String) {
        firebaseManager.appendAction("paymentId ${selectedPayment.id}")
        // Nothing happens unless the current request order has a payment and calculateResult has
        // an order for the same key.
        orders[currentOrderKey]?.payment?.also { payment ->
            calculateResult.orders[currentOrderKey]?.let { order ->
                if (selectedPayment.canPayWithToken == true) {
                    // A saved card matches when the key contains its token. Cards from the tranzzo
                    // list of the calculated order are checked before evoCards.
                    val card = order.tranzzo?.cards?.firstOrNull { key.contains(it.token) }
                        ?: evoCards.firstOrNull { key.contains(it.token) }
                    payment.id = selectedPayment.id
                    // An empty card is sent when no saved card matches the key
                    orders[currentOrderKey]?.cardToken = card ?: EvoCard()
                    calculateOrders()
                } else if (selectedPayment.children == null) {
                    payment.id = selectedPayment.id
                    // The term reads as payments over months, for example numberOfPayments 4 and
                    // numberOfMonth 3 give "4/3"; it stays null when the payment has no terms.
                    val term = selectedPayment.paymentsMethodsTerms?.let {
                        "${it.numberOfPayments}/${it.numberOfMonth}"
                    }
                    analyticsManager.trackCheckoutAction(
                        "CheckoutPayment",
                        "paymentName",
                        term,
                        selectedPayment.id.toString()
                    )
                    if (selectedPayment.stringType == "credit") showCheckoutOrders() else calculateOrders()
                } else {
                    val totalSum = order.totalCost.costWithDiscount
                    when {
                        // Credit group: takes the first offer whose first term fits the order total
                        selectedPayment.type == "credit" && selectedPayment.id == 0 -> {
                            // Only the first child of each offer is checked against the total, but
                            // the id assigned is that offer's last child. If no offer fits,
                            // payment.id keeps its old value.
                            selectedPayment.children?.find { it.children?.firstOrNull()?.isCreditAvailable(totalSum) == true }?.let { paymentItem ->
                                payment.id = paymentItem.children?.last()?.id
                                val term = paymentItem.children?.last()?.paymentsMethodsTerms?.let {
                                    "${it.numberOfPayments}/${it.numberOfMonth}"
                                }
                                analyticsManager.trackCheckoutAction(
                                    "CheckoutPayment",
                                    "paymentName",
                                    term,
                                    selectedPayment.id.toString()
                                )
                            }
                        }
                        selectedPayment.stringType == "credit" -> {
                            // Only the last child is checked against the limits.
                            val creditItem = selectedPayment.children?.last()
                            if (creditItem?.isCreditAvailable(totalSum) == true) {
                                payment.id = creditItem?.id
                                val term = creditItem?.paymentsMethodsTerms?.let {
                                    "${it.numberOfPayments}/${it.numberOfMonth}"
                                }
                                analyticsManager.trackCheckoutAction(
                                    "CheckoutPayment",
                                    "paymentName",
                                    term,
                                    selectedPayment.id.toString()
                                )
                            } else {
                                // When the terms are missing, both limits default to totalSum, so
                                // totalSum < minLimit is false and the max-price dialog is shown.
                                // With terms: a total of 800 with a min of 1000 shows the min
                                // dialog with 1000, and a total of 60000 with a max of 50000 shows
                                // the max dialog with 50000.
                                val minLimit = creditItem?.paymentsMethodsTerms?.minGoodsPriceLimit ?: totalSum
                                val maxLimit = creditItem?.paymentsMethodsTerms?.maxGoodsPriceLimit ?: totalSum

                                analyticsManager.trackPaymentError("payment_limits")
                                // payment.id is not changed in this branch, so this looks up the
                                // rejected credit payment instead.
                                val orderPayment = findOrderPayment(order.key, creditItem?.id)
                                analyticsManager.trackPaymentUnavailable(creditItem?.id.toString(), orderPayment?.type ?: "")
                                val message = if (totalSum < minLimit) {
                                    ShowUnavailablePaymentPriceDialog(
                                        R.string.payment_payment_not_available_min_price,
                                        selectedPayment.title,
                                        minLimit
                                    )
                                } else {
                                    ShowUnavailablePaymentPriceDialog(
                                        R.string.payment_payment_not_available_max_price,
                                        selectedPayment.title,
                                        maxLimit
                                    )
                                }
                                eventSource.value = message
                            }
                        }
                        else -> {
                            // Other groups take their first child, and payment.id becomes null
                            // when the group has no children.
                            payment.id = selectedPayment.children?.firstOrNull()?.id
                        }
                    }
                    // Runs after every group branch, including a credit choice that was rejected
                    // with the price dialog.
                    calculateOrders()
                }
            }
        }
    }
}
