/*
 * Turns a stored order calculation and per-order save requests into checkout screen state that is
 * exposed as LiveData. showCheckoutOrders reads calculateResult, orders2, deliveryFields and
 * bonuses, and builds one CheckoutOrderItem for each calculated order that has a matching save
 * request. It then copies the totals, coupons and agreements into a new CheckoutState.
 * calculateResult and bonuses are lateinit, so both must be assigned before showCheckoutOrders
 * runs. If no item is built, an error is logged and the screen is closed.
 */
package ua.com.eldera.shop.screen.checkout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.helper.PaymentsHelper
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.e164

class CheckoutViewModel @Inject constructor(
    private val gson: Gson,
    private val apiRepository: ApiRepository,
    private val paymentsHelper: PaymentsHelper,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    companion object

    private val stateFlow = MutableStateFlow(CheckoutState())
    val stateLiveData = stateFlow.asLiveData(viewModelScope.coroutineContext)

    /**
     * With no replay, events emitted while nothing collects are not kept. Up to 10 undelivered
     * events are buffered for a slow collector, and newer ones are dropped once the buffer is
     * full.
     */
    private val eventFlow = MutableSharedFlow<CheckoutEvent>(0, 10, BufferOverflow.DROP_LATEST)
    val eventLiveData = eventFlow.asLiveData()

    /**
     * This uses the default SUSPEND overflow. tryEmit fails while one alert is still undelivered,
     * and emit suspends instead.
     */
    private val alerts = MutableSharedFlow<CheckoutAlert>(extraBufferCapacity = 1)
    val eventsLiveData = alerts.asLiveData()

    private val ordersData = MutableLiveData<List<SaveOrdersResult.Order>>(arrayListOf())
    /**
     * Observers are notified only when the new list differs from the previous one.
     */
    val orders = ordersData.distinctUntilChanged()

    private var isAnonymousDelivery = false
    private var deliveryMethod: String? = null
    private var agreementAccepted: Boolean? = null
    private var pendingOrderId: Int? = null
    private var isProcessing = false

    private lateinit var purchases: ArrayList<CalculateOrdersRequest.Purchase>
    private var orderPosition = 0

    /**
     * These save requests are keyed by order key, and showCheckoutOrders looks them up by the
     * calculated order's key.
     */
    private val orders2 = hashMapOf<String, SaveOrdersRequest.Order>()
    private lateinit var bonuses: CheckoutCalculateResult.Bonuses
    private lateinit var calculateResult: CheckoutCalculateResult
    /**
     * The outer key is the order key, and the inner map goes from a field name such as
     * "first_name" to its entered value.
     */
    private var deliveryFields = HashMap<String, HashMap<String, String>>()
    private var lastName = ""
    private var firstName = ""
    private var couponCode = ""
    private var phone = ""
    private var email = ""
    private var currentOrderKey = ""
    private var cityId: Int? = null

    private lateinit var checkoutType: String
    private lateinit var fingerprint: Fingerprint

    data class ShowCouponDialog(val coupon: String) : BaseViewModel.Event
    data class ShowDeliveryEmailDialog(val email: String) : BaseViewModel.Event
    data class ShowDeliveryAddressError(val methodType: String?) : BaseViewModel.Event
    data class ShowRaiseToFloorDialog(val raiseToFloor: RaiseToFloor?) : BaseViewModel.Event
    class ShowEmptyCart : BaseViewModel.Event
    class ShowAdditionalFieldsError : BaseViewModel.Event
    class PlainEvent : BaseViewModel.Event

    object Instance : BaseViewModel.Event

    /**
     * Runs in viewModelScope and replaces the whole item list on each call.
     */
    private fun showCheckoutOrders() {
        viewModelScope.launch {
            val checkoutOrders = ArrayList<CheckoutOrderItem>()
            calculateResult.orders.values.forEach { order ->
                val item = CheckoutOrderItem()
                item.key = order.key
                // The number is the count of items already added plus one, so orders skipped for
                // lacking a request take no number. For three orders where the second has no
                // request, the numbers are 1 and 2.
                if (calculateResult.orders.size > 1) item.number = checkoutOrders.size + 1
                item.isFulfilment = order.isFulfilment
                // This is false when the order has no purchases.
                item.allowBuy = order.purchases.any { purchase -> purchase.allowBuy }
                item.dutyCost = order.dutyCost
                item.purchases.addAll(order.purchases)
                item.orderMessage = order.messages?.get("order")
                item.deliveryMessage = order.messages?.get("delivery")
                item.paymentMessage = order.messages?.get("payment")
                item.premium = order.premium
                // заказ попадает в список, только если для него есть данные запроса сохранения
                val orderRequest = orders2[order.key]
                if (orderRequest != null) {
                    // The delivery is matched by method type, then the service by id. If either is
                    // missing, the delivery fields stay at their defaults, but payment,
                    // certificates and recipient are still filled.
                    val delivery = order.deliveries.find { it.method.type == orderRequest.delivery.methodType }
                    if (delivery != null) {
                        val service = delivery.services[orderRequest.delivery.serviceId]
                        if (service != null) {
                            // способ доставки с id 8 показывается без адреса, только с телефоном и e-mail
                            if (orderRequest.delivery.methodId != 8) {
                                item.deliveryTitle = delivery.method.title
                                // first() throws NoSuchElementException if no locality address has
                                // this mdmId.
                                val cityTitle = localityAddresses.first { it.mdmId == orderRequest.cityMdmId }.title
                                when {
                                    // Pickup is checked before courier. If neither flag is set,
                                    // deliveryAddress is left unset.
                                    orderRequest.delivery.isPickups -> item.deliveryAddress =
                                        service.pickups?.get(orderRequest.delivery.pickupId)?.formatAddress(cityTitle).orEmpty()
                                    orderRequest.delivery.isCourier -> item.deliveryAddress =
                                        orderRequest.delivery.address?.formatAddress(cityTitle).orEmpty()
                                }
                            } else {
                                item.isDeliveryWithoutAddress = true
                                item.deliveryTitle = ""
                                if (service.needPhone) item.deliveryPhone = orderRequest.delivery.phone.orEmpty()
                                if (service.needEmail) item.deliveryEmail = orderRequest.delivery.email
                            }
                            item.deliveryServiceId = orderRequest.delivery.serviceId
                            service.deliveryTimeText?.let { item.deliveryTimeText = it }
                            // Every time slot is scanned, so if several contain the window key,
                            // the last match wins. For example, the result might be "Tomorrow,
                            // 10:00-12:00".
                            service.deliveryTimes?.forEach { time ->
                                time.intervals.find { interval -> interval.deliveryWindowKey == orderRequest.delivery.deliveryWindowKey }?.let { interval ->
                                    item.deliveryTime = "${time.title}, ${interval.title}"
                                }
                            }
                            item.hasDeliveryTimes = !service.deliveryTimes.isNullOrEmpty()
                            item.deliveryCost = service.deliveryCost
                        }
                    }
                    val payment = findPaymentOf(order.key, orderRequest.payment.id)
                    item.payment = payment
                    // Order cards (empty when tranzzo is null) and evoCards are merged. A card is
                    // only looked up when the payment accepts tokens, and a missing request token
                    // matches only a card whose token is null.
                    val cards = order.tranzzo?.cards.orEmpty().plus(evoCards)
                    if (payment?.canPayWithToken == true) {
                        item.card = cards.find { card -> card.token == orderRequest.cardToken?.token }
                    }
                    item.maxCertificatesCount = order.maxCertificatesCount
                    item.certificates.addAll(orderRequest.certificates)
                    item.allowNoCallback = order.allowNoCallback && order.purchases.any { purchase -> purchase.allowBuy }
                    // This is true only when callbackOff is explicitly false. A null callbackOff
                    // gives false.
                    item.needCallback = orderRequest.callbackOff?.not() ?: false
                    item.allowComment = order.allowComment
                    item.comment = orderRequest.comment
                    // Recipient name fields count only when all three are present. Company fields
                    // need both title and code.
                    val hasUserFields = order.additionalFields.any { field -> field.name == "last_name" } &&
                        order.additionalFields.any { field -> field.name == "first_name" } &&
                        order.additionalFields.any { field -> field.name == "second_name" }
                    val hasCompanyFields = order.additionalFields.any { field -> field.name == "corporation_title" } &&
                        order.additionalFields.any { field -> field.name == "corporation_code" }
                    item.showRecipient = hasUserFields || hasCompanyFields
                    val fields = deliveryFields[orderRequest.key] ?: HashMap()
                    // User fields take priority when both sets are present.
                    when {
                        hasUserFields -> {
                            val firstName = fields["first_name"].orEmpty()
                            val secondName = fields["second_name"].orEmpty()
                            val lastName = fields["last_name"].orEmpty()
                            val phone = fields["recipient_phone"].orEmpty()
                            // trim removes only outer spaces, so an empty first name leaves a
                            // double space: "A", "", "C" gives "A  C".
                            item.recipientName = "$lastName $firstName $secondName".trim()
                            item.recipientDetails = phone.e164()
                        }
                        hasCompanyFields -> {
                            val title = fields["corporation_title"].orEmpty()
                            val code = fields["corporation_code"].orEmpty()
                            item.recipientName = title.trim()
                            item.recipientDetails = code
                        }
                    }
                    // The error flag is the negation of the field check, using the entered values
                    // or an empty map.
                    item.hasRecipientError = !checkDeliveryFields(order.additionalFields, fields)
                    // PremiumInfo is set only when some purchase carries a premium and the request
                    // has a purchasePremium. The first such purchase is used.
                    item.purchases.firstOrNull { offer -> offer.premium != null }?.premium?.let { premium ->
                        orderRequest.purchasePremium?.let { purchasePremium ->
                            item.premiumInfo = CheckoutOrderItem.PremiumInfo(purchasePremium.offerId, premium, purchasePremium.autoRenewal)
                        }
                    }
                    // This counts all save requests, not only the orders displayed.
                    item.showOrderActions = orders2.size > 1 && order.purchases.any { purchase -> purchase.allowBuy }
                    // This is the same lookup as for the city title and throws the same way when
                    // no address matches.
                    item.localityAddress = localityAddresses.first { it.mdmId == orderRequest.cityMdmId }
                    checkoutOrders.add(item)
                }
            }
            // A null list hides coupons when the maximum is zero.
            val coupons = if (calculateResult.maxCouponsCount > 0) calculateResult.coupons else null
            // With a maximum of 2 and 1 applied coupon, this is true.
            val showAddCoupon = calculateResult.coupons.size < calculateResult.maxCouponsCount
            // The selected bonuses count only if the calculation offers some money or instant
            // bonus.
            val bonusesSelected = if (calculateResult.bonuses.money > 0 || calculateResult.bonuses.instant > 0) bonuses.money + bonuses.instant else 0
            // With a cost of 500 and selected bonuses of 300 + 250, this gives -50, which is
            // raised to 0.
            val amountTotal = (calculateResult.totalCost.costWithDeliveryAndDiscount - bonusesSelected).coerceAtLeast(0)
            // copy keeps every state field not listed here.
            stateFlow.value = stateFlow.value.copy(
                items = checkoutOrders,
                coupons = coupons,
                showAddCoupon = showAddCoupon,
                bonusesTotal = calculateResult.bonuses,
                bonusesSelected = bonuses,
                totalCost = calculateResult.totalCost,
                totalAmount = amountTotal,
                warningText = calculateResult.warningText,
                agreements = calculateResult.agreements
            )
            // аналитика и закрытие экрана, если заказов нет
            if (checkoutOrders.isEmpty()) {
                analyticsManager.logErrorEvent("CheckoutUserInfo", "no_orders")
                closeScreen()
            }
        }
    }
}
