/*
 * Drives a checkout screen by keeping contact form values, local orders keyed by order key and
 * per-order delivery field maps, and exposing order state, total state and saved orders to the UI.
 * The main flow is a recalculation. It builds a request from the local orders, or from a single
 * placeholder order when there are none, plus coupon titles and contact data. It sends the request
 * to the API, then merges the server response back into the local orders. The merge filters
 * payments, syncs payment and delivery choices, seeds defaults and sends analytics. The loading
 * value acts as a lock: a recalculation starts only when it is NONE, and every result branch sets
 * it back to NONE.
 */
package ua.com.eldera.shop.screen.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.model.request.CreatePremiumRequest
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.toArrayList

class CheckoutViewModel : BaseViewModel() {

    companion object

    private val firebaseManager: FirebaseManager
    private val analyticsManager: AnalyticsManager
    private val configurationsManager: ConfigurationsManager
    private val gson: Gson
    /**
     * Purchases used only for the placeholder order that is sent when no local orders exist.
     */
    private val purchases: ArrayList<CalculateOrdersRequest.Purchase> = ArrayList()
    private val uiState: MutableStateFlow<UiState>
    private val _ordersState: MutableStateFlow<OrdersState>
    val ordersState: LiveData<OrdersState>
    private val _totalState: MutableStateFlow<TotalState>
    val totalState: LiveData<TotalState>
    val savedOrders: MutableLiveData<List<SaveOrdersResult.Order>>
    /**
     * Payment id given to the placeholder order.
     */
    private val selectedPaymentId: Int?
    private var isInitialized = false
    /**
     * Passed unchanged into the calculate request, so it stays null until something assigns it.
     */
    private var recipientRequired: Boolean? = null
    private var isProcessing = false
    var id = 0
    /**
     * Outer key is the order key and inner key is the field name; each order gets defaults only
     * the first time its key appears, so later recalculations leave edited values in place.
     */
    var deliveryFields: HashMap<String, HashMap<String, String>> = HashMap()

    // Form
    var firstName: String = ""

    var lastName: String = ""

    var secondName: String = ""

    //доставка
    data class ShowDeliveryAddressError(val methodType: String?) : Event
    data class ShowRaiseToFloorDialog(val raiseToFloor: RaiseToFloor?) : Event

    // доставка
    data class ShowDeliveryEmailDialog(val email: String) : Event


    private fun calculateOrders(): Job = viewModelScope.launch {
        // A call made while any loading is in progress returns at once, so requests never overlap.
        if (loading.value != LoadingType.NONE) return@launch
        f.a.a.b("#=# calculateOrders ")

        loading.value = LoadingType.BLOCKING
        // Clears the previous error before the new request so a stale error is not shown alongside
        // fresh data.
        uiState.value = uiState.value.copy(errorType = ErrorType.NONE)

        val orders = this@CheckoutViewModel.orders.values.map { CalculateOrdersRequest.Order(it) }.toArrayList()
        // The placeholder order uses the first locality address, and first() throws on an empty
        // list, so at least one address must be loaded before this runs.
        if (orders.isEmpty()) {
            val orderOfNothing = CalculateOrdersRequest.Order().apply {
                key = "default"
                cityId = this@CheckoutViewModel.localityAddresses.first().id
                cityMdmId = this@CheckoutViewModel.localityAddresses.first().mdmId
                payment.id = this@CheckoutViewModel.selectedPaymentId
                purchases = this@CheckoutViewModel.purchases
            }
            orders.add(orderOfNothing)
        }

        // Coupons come from the last server result; the locally entered couponCode is sent only
        // when that result listed no coupons.
        val couponOrCertificate = calculateResult.coupons.map { it.title }.toArrayList()
        if (couponOrCertificate.isEmpty()) {
            couponCode?.let(couponOrCertificate::add)
        }

        val requestBody = CalculateOrdersRequest(
            CalculateOrdersRequest.ContactInfo(firstName, lastName, phone.formatPhone()),
            orders,
            couponOrCertificate,
            recipientRequired
        )

        when (val result = apiRepository.calculateOrders(requestBody)) {

            is ApiResult.Success -> {

                calculateResult = result.data

                // удаление из списка тех ордеров, которых нет в ответе
                val keys = result.data.orders.keys
                // Drops local orders whose key is missing from the response; for example, local
                // keys {a, b} and response keys {b, c} leave b, and the loop below adds c.
                this@CheckoutViewModel.orders.values.removeAll { !keys.contains(it.key) }

                for (order in result.data.orders.values) {
                    // добавляем новые ордера
                    if (!this@CheckoutViewModel.orders.containsKey(order.key)) {
                        this@CheckoutViewModel.orders[order.key] = SaveOrdersRequest.Order(order)
                    }
                    // Filters each payment's children in place with clear and addAll, so the same
                    // list object is kept; top-level payments that fail isPaymentSuits are removed
                    // next.
                    order.payments.map {
                        it.children?.filter(::isPaymentSuits)?.toArrayList()?.also { children ->
                            it.children?.clear()
                            it.children?.addAll(children)
                        }
                    }
                    order.payments.removeAll { !isPaymentSuits(it) }

                    this@CheckoutViewModel.orders[order.key]?.run {
                        purchases = order.purchases.map { CalculateOrdersRequest.Purchase(it) }.toArrayList()
                        adapterOrderInfo = order.adapterOrderInfo
                        certificates.clear()
                        certificates.addAll(order.certificates ?: emptyList())

                        val paymentId = order.activeData.payment?.id
                        // The local payment is replaced by the payment the server resolved; the
                        // analytics call depends on whether the local choice already matched it.
                        val serverValueOfPaymentOrDefault = findPaymentOf(order.key, paymentId)

                        if (payment.id == serverValueOfPaymentOrDefault?.id) {
                            analyticsManager.sendEvent("CheckoutPayment", "paymentNameSuccess", label = serverValueOfPaymentOrDefault?.id?.toString())
                        } else {
                            analyticsManager.sendPaymentChanged(paymentId.toString(), serverValueOfPaymentOrDefault?.type ?: "none")
                        }

                        payment.id = serverValueOfPaymentOrDefault?.id

                        val methodId = order.activeData.delivery?.methodId
                        val serviceId = order.activeData.delivery?.serviceId
                        var methodType = order.activeData.delivery?.methodType
                        // When the server gives no method type, it is looked up among deliveries
                        // whose method id matches and whose services contain the service id; with
                        // a null method id it stays null.
                        if (methodType == null) {
                            methodType = order.deliveries.find {
                                methodId != null && it.method.id == methodId && it.services.containsKey(serviceId)
                            }?.method?.type
                        }
                        val pickupId = order.activeData.delivery?.pickupId
                        val service = order.deliveries.find { it.services.containsKey(serviceId) }?.services?.get(serviceId)

                        // Analytics and email prefill run only when the server's delivery differs
                        // from the local one, and the account email is used only if the service
                        // needs an email and none has been entered.
                        if (methodId != null && (delivery.methodId != methodId || delivery.serviceId != serviceId)) {
                            analyticsManager.sendDeliveryChanged("$methodId,$serviceId", methodType ?: "")

                            if (service?.needEmail == true && delivery.email.isNullOrEmpty()) {
                                delivery.email = userManager.getUser().email
                            }
                        }

                        // The local delivery is then overwritten with the server's active data,
                        // nulls included.
                        delivery.methodId = methodId
                        delivery.methodType = methodType
                        delivery.serviceId = serviceId
                        delivery.pickupId = pickupId
                        delivery.raiseToFloor = order.activeData.delivery?.raiseToFloor
                        delivery.deliveryWindowKey = order.activeData.delivery?.deliveryWindowKey
                        delivery.address = order.activeData.delivery?.address

                        // The card token is set once: to the first Tranzzo card, or to an empty
                        // EvoCard when the card list is null or empty.
                        if (order.tranzzo != null && cardToken == null) {
                            val firstCard = order.tranzzo?.cards?.firstOrNull() ?: EvoCard()
                            this.cardToken = firstCard
                        }

                        val premium = order.premium?.recommendation?.premium
                        // Mutates the recommendation object in the response so auto renewal is
                        // offered.
                        premium?.showAutoRenewal = true
                        val purchasePremium = order.purchases.firstOrNull()?.premium
                        // The premium request is built once, from the first purchase; the !!
                        // requires that purchase to have an offer id and throws otherwise.
                        if (purchasePremium != null && this.purchasePremium == null) {
                            val offerId = order.purchases.firstOrNull()?.offer?.id!!
                            this.purchasePremium = CreatePremiumRequest(offerId, purchasePremium.defaultAutoRenewal, serverValueOfPaymentOrDefault?.id, fingerprint = fingerprint)
                        }

                        // Computed once: true only when every purchase's offer or kit offer has
                        // seller id 5.
                        if (callbackOff == null) {
                            callbackOff = order.purchases.all { it.offer?.seller?.id == 5 || it.kit?.offer?.seller?.id == 5 }
                        }

                    }

                    // Defaults are copied from the current form and the user account at the moment
                    // the order key is first seen.
                    if (deliveryFields[order.key] == null) {
                        deliveryFields[order.key] = hashMapOf(
                            "recipient_phone" to phone,
                            "first_name" to firstName,
                            "second_name" to secondName,
                            "last_name" to lastName,
                            "payment_email" to userManager.getUser().email
                        )
                    }

                    val orderPayment = findPaymentOf(order.key, order.activeData.payment?.id)
                    // The payment email field is appended to the freshly received order when the
                    // payment needs an email and the user has no email or is not logged in.
                    if (orderPayment?.needEmail == true && (userManager.getUser().email.isEmpty() || !userManager.isUserLogged())) {
                        val paymentEmail = AdditionalField(10000, "payment_email", true, 100)
                        paymentEmail.pattern = configurationsManager.getEmailPattern()
                        order.additionalFields.add(paymentEmail)
                    }

                    // When certificates is null, continue skips the rest of this iteration;
                    // because this is the last statement, only the certificate analytics are
                    // skipped.
                    ArrayList(order.certificates?.filter { !it.isSuccess } ?: continue).forEach { cert ->
                        analyticsManager.sendCertificateError(cert.status ?: "")
                    }
                }
                ArrayList(result.data.coupons.filter { !it.isActive }).forEach { coupon ->
                    analyticsManager.sendCouponError(coupon.error ?: "", coupon.title)
                }

                // Bonuses are lowered to the server maximum only when they are positive and exceed
                // it; for example, a local 300 against a server 200 becomes 200, while a local 100
                // stays 100.
                if (bonuses.instant > 0 && bonuses.instant > calculateResult.bonuses.instant) {
                    bonuses.instant = calculateResult.bonuses.instant
                }

                if (bonuses.money > 0 && bonuses.money > calculateResult.bonuses.money) {
                    bonuses.money = calculateResult.bonuses.money
                }

                // The overall total is recomputed as the sum of per-order totals; for example,
                // orders of 150 and 250 give 400.
                calculateResult.totalCost.costWithDeliveryAndDiscount = calculateResult.orders.values.fold(0) { itemSum, order ->
                    itemSum + order.totalCost.totalCostWithDiscountAndDelivery
                }

                // Runs after every order has been merged so that delivery, errors and order state
                // reflect the new result, and loading is released only after that.
                reloadDelivery()
                clearErrors()
                resetOrderState()
                loading.value = LoadingType.NONE
            }

            is ApiResult.ConnectionError -> {
                // Only the error type changes, so the UI can show a connection error; no dialog
                // event is sent.
                uiState.value = uiState.value.copy(errorType = ErrorType.BAD_CONNECTION)
                loading.value = LoadingType.NONE
            }

            is ApiResult.Error -> {
                loading.value = LoadingType.NONE
                analyticsManager.sendError("CheckoutUserInfo", "error_calculate")
                // The server message is shown in a dialog after loading is released.
                events.value = ShowConfirmOrderErrorDialog(result.message)
            }

        }
    }

    class DeliveryConfirmed : Event

    class ShowEmptyCart : Event

    class ShowAdditionalFieldsError : Event

    class PlainEvent : Event

    class NoopEvent : Event

    var evoCards: ArrayList<EvoCard> = arrayListOf()

    var pendingPremiumOfferId = 0

    data class ShowCouponDialog(val coupon: String) : Event

    object Instance : Event
}
