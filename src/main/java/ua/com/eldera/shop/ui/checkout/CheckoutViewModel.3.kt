package ua.com.eldera.shop.ui.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.notContains
import ua.com.eldera.shop.util.ext.toArrayList

class CheckoutViewModel(
    private val analytics: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val wishlistsRepository: WishlistsRepository,
    private val dataRepository: DataRepository,
    private val analyticsManager: AnalyticsManager,
    private val apiRepository: ApiRepository,
    private val savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    companion object

    data object HighlightConfirmAge : BaseViewModel.Event
    data object HighlightAcceptTerms : BaseViewModel.Event
    data object HighlightConfirmOfferPage : BaseViewModel.Event
    data class ShowConfirmOrderErrorDialog(val message: String) : BaseViewModel.Event

    data object CloseDelivery : BaseViewModel.Event

    data object ClosePayment : BaseViewModel.Event

    private var ageConfirmed = false
    private var warehouseName: String? = null
    private var acceptTerms = false
    private var lastUpdateTime = 0L
    private var isAdditionalFieldsRequired = false
    private var saveEnabled: Boolean? = null

    private lateinit var eventFlow: kotlinx.coroutines.flow.o_2<*>

    private lateinit var deliveryAddressLiveData: LiveData<String>

    private lateinit var events: MutableLiveData<BaseViewModel.Event>

    private lateinit var eventsLiveData: LiveData<BaseViewModel.Event>

    private lateinit var bonuses: SaveOrdersRequest.Bonuses

    private lateinit var calculateResult: CheckoutCalculateResult

    private lateinit var offersByOrder: HashMap<String, Map<String, String>>

    private var isNotAuthorized = false

    private lateinit var allPurchases: ArrayList<CalculateOrdersRequest.Purchase>

    private var firstName = ""
    private var lastName = ""
    private var secondName = ""
    private var phone = ""
    private var paymentState = ""
    private var modifyOrderKey = ""

    private lateinit var purchaseMap: ArrayList<String>

    private lateinit var localityAddresses: List<LocalityAddress>

    private lateinit var extraMap: HashMap<String, String>

    private lateinit var orders2: HashMap<String, SaveOrdersRequest.Order>

    private var confirmRequested: Boolean? = null

    private var initialized = false

    private lateinit var checkoutId: String

    private var isAnalyticsEnabled = false

    /**
     * Sends the current checkout state to the calculate endpoint. On success it rebuilds the local
     * per-order state from the server's orders, which are keyed by order key.
     */
    private fun calculateOrders() {
        // A call made while any loading is in progress is dropped, not queued, so only one
        // calculation runs at a time.
        if (loadingType == LoadingType.NONE) {
            viewModelScope.launch {
                loadingType = LoadingType.BLOCKING

                fun isNotInKeys(keys: Set<String>, order: SaveOrdersRequest.Order) = keys notContains order.key

                fun isUnsupportedPayment(payment: CheckoutCalculateResult.Order.Payment) = !payment.isSupportedType(isDelivery)

                fun isUnsupportedOrEmptyPayment(payment: CheckoutCalculateResult.Order.Payment) =
                    !payment.isSupportedType(isDelivery) || payment.children?.isEmpty() == true

                val ordersForRequest = orders2.values.map { CalculateOrdersRequest.Order(it) }.toArrayList()

                // With no local orders yet, a single "default" order is built. localityAddresses
                // must be non-empty here, because first() throws otherwise.
                if (ordersForRequest.isEmpty()) {
                    analytics.recordCrashlyticsLog("calculateOrders localityAddresses: $localityAddresses")
                    ordersForRequest.add(CalculateOrdersRequest.Order().apply {
                        key = "default"
                        cityMdmId = localityAddresses.first().mdmId
                        payment.id = cityId
                        payment.downPayment = total
                        // When an existing order is being modified, its key, id, delivery and
                        // payment replace the defaults. Its delivery must carry a cityMdmId, or !!
                        // throws.
                        order?.let {
                            key = it.key ?: "default"
                            orderId = it.id
                            it.delivery?.run {
                                this@apply.cityMdmId = cityMdmId!!
                                delivery.methodId = deliveryMethodId
                                delivery.serviceId = deliveryServiceId
                                delivery.pickupId = this@run.placeMdmId?.takeIf { it.isNotEmpty() }
                                val street = street
                                val streetMdmId = streetMdmId
                                val house = house
                                // An address is sent only when street id, street name and house
                                // are all present.
                                if (streetMdmId != null && house != null && street != null) {
                                    delivery.address = CalculateOrdersRequest.Order.Delivery.Address(streetMdmId, street, house)
                                }
                            }
                            it.payment?.let { payment.id = it.id }
                        }
                        purchases = allPurchases
                    })
                }

                val emailRequired = resourceProvider.isEmailRequired()

                // The warehouse name is sent as the only coupon entry when the previous result has
                // no coupons.
                val coupons = calculateResult.coupons.map { it.title }.toArrayList().apply {
                    if (isEmpty()) {
                        warehouseName?.let { add(it) }
                    }
                }

                ordersForRequest.forEach {
                    it.additionalFields = getOrderServices(it.key)
                }

                val contactInfo = CalculateOrdersRequest.ContactInfo(firstName, lastName, phone.digitsOnly())

                val requestBody = CalculateOrdersRequest(
                    emailRequired, contactInfo, ordersForRequest, coupons,
                    order != null, saveEnabled, bonuses
                )

                val data = apiRepository.checkoutCalculate(requestBody)

                when (data) {
                    is ApiResult2.Success -> {
                        // Active promo codes from the previous result are captured before
                        // calculateResult is replaced. The check further down logs only codes that
                        // became active in this response.
                        val promoCodes = calculateResult.coupons.filter { it.isActive }.map { it.title }

                        calculateResult = data.data
                        val keys = data.data.orders.keys
                        // Local orders whose key the server no longer returns are dropped, so
                        // stale keys never reach the next request.
                        orders2.values.removeAll { isNotInKeys(keys, it) }

                        // When a payment state is pending and no local order survived, the first
                        // returned key becomes the order to modify, or "" if the response has no
                        // orders.
                        if (paymentState.isNotEmpty() && orders2.isEmpty()) {
                            modifyOrderKey = keys.firstOrNull() ?: ""
                        }

                        data.data.orders.values.forEach { order ->
                            if (!orders2.containsKey(order.key)) {
                                // Orders seen for the first time get local state. orderId is set
                                // only when the key equals the key of the order being modified,
                                // otherwise it stays null.
                                orders2[order.key] = SaveOrdersRequest.Order(order)
                                orders2[order.key]?.orderId = order.key.takeIf { this@CheckoutViewModel.order?.key == it }?.let { this@CheckoutViewModel.order?.id }
                            }

                            // The order of these two steps matters. First the unsupported child
                            // payments are removed, then parents that are unsupported or whose
                            // children list is now empty. A parent with null children is kept.
                            order.payments.forEach { it.children?.removeAll(::isUnsupportedPayment) }
                            order.payments.removeAll(::isUnsupportedOrEmptyPayment)
                            if (order.bankTransfer == null) {
                                purchaseMap.remove(order.key)
                            }

                            orders2[order.key]?.let {
                                it.purchases = order.purchases.map { CalculateOrdersRequest.Purchase(it) }.toArrayList()
                                it.adapterOrderInfo = order.adapterOrderInfo
                                it.certificates.clear()
                                it.certificates.addAll(order.certificates ?: emptyList())

                                val paymentId = order.activeData.payment?.id
                                val orderDownPayment = order.activeData.payment?.downPayment
                                val payment = findPayment(order.key, paymentId).let {
                                    // For a credit payment with children, the single child is
                                    // used. single() throws unless exactly one child is left after
                                    // the filtering above.
                                    it?.takeIf { it.children != null && it.stringType == "credit" }?.children?.single() ?: it
                                }
                                it.payment.id = payment?.id
                                it.payment.downPayment = orderDownPayment

                                val deliveryMethodId = order.activeData.delivery?.methodId
                                val deliveryServiceId = order.activeData.delivery?.serviceId
                                val pickupId = order.activeData.delivery?.pickupId

                                // method & service for email
                                order.deliveries.firstOrNull { it.services.containsKey(deliveryServiceId) }?.services?.get(deliveryServiceId)?.run {
                                    // This must run before the delivery fields below are
                                    // overwritten. It compares the stored method and service with
                                    // the server's active ones. The user's email is filled in only
                                    // when the selection changed, the service needs an email and
                                    // none was entered.
                                    if (deliveryMethodId != null && (it.delivery.methodId != deliveryMethodId || it.delivery.serviceId != deliveryServiceId) && needEmail && it.delivery.email.isNullOrEmpty()) {
                                        it.delivery.email = userManager.getUser().email
                                    }
                                }

                                it.delivery.methodId = deliveryMethodId
                                it.delivery.serviceId = deliveryServiceId
                                it.delivery.pickupId = pickupId
                                it.delivery.raiseToFloor = order.activeData.delivery?.raiseToFloor
                                it.delivery.deliveryWindowKey = order.activeData.delivery?.deliveryWindowKey
                                it.delivery.address = order.activeData.delivery?.address

                                if (deliveryMethodId != null && deliveryServiceId != null && pickupId != null) {
                                    // Remembers the pickup point per method and service. For
                                    // example, method 3 with service 7 and pickup "p1" stores
                                    // "3_7" -> "p1".
                                    extraMap[deliveryMethodId.toString() + "_" + deliveryServiceId] = pickupId
                                }

                                if (order.tranzzo != null && it.cardToken == null) {
                                    // если у ордера есть транцо, но нет токена карты
                                    it.cardToken = order.tranzzo?.cards?.firstOrNull() ?: EvoCard()
                                }

                                /**
                                 * Если пользователь ранее не делал выбор (callbackOff == null),
                                 * callbackOff = true, только если все товары ордера (или их комплекты) от продавца с id 5
                                 */
                                if (it.callbackOff == null) {
                                    it.callbackOff = order.purchases.none { (it.offer?.seller?.id != 5) && (it.kit?.offer?.seller?.id != 5) }
                                }
                            }

                            // Recipient fields are seeded once per order key and never overwritten
                            // here. A new order uses the checkout contact fields. A modified order
                            // uses its delivery recipient, with "" for missing values.
                            if (offersByOrder[order.key] == null) {
                                if (this@CheckoutViewModel.order == null) {
                                    offersByOrder[order.key] = mapOf(
                                        "recipient_phone" to phone,
                                        "first_name" to firstName,
                                        "last_name" to lastName,
                                        "second_name" to secondName,
                                        "payment_email" to userManager.getUser().email
                                    )
                                } else {
                                    val modifiedDelivery = this@CheckoutViewModel.order?.delivery
                                    offersByOrder[order.key] = mapOf(
                                        "recipient_phone" to (modifiedDelivery?.phone ?: ""),
                                        "first_name" to (modifiedDelivery?.recipientFirstName ?: ""),
                                        "last_name" to (modifiedDelivery?.recipientLastName ?: ""),
                                        "second_name" to (modifiedDelivery?.recipientSecondName ?: ""),
                                        "payment_email" to userManager.getUser().email
                                    )
                                }
                            }

                            findPayment(order.key, order.activeData.payment?.id)?.apply {
                                // When the selected payment needs an email and the user has none
                                // or it is unconfirmed, a required payment_email field is added to
                                // the order.
                                if (needEmail && (userManager.getUser().email.isEmpty() || !userManager.isEmailConfirmed())) {
                                    order.additionalFields.add(AdditionalField(10000, "payment_email", true, 100).apply {
                                        emailValidator.pattern().apply { pattern = this }
                                    })
                                }
                            }
                        }

                        if (data.data.coupons.any { it.isActive && promoCodes.notContains(it.title) }) {
                            analytics.logFirebaseEvent(FirebaseEvent("add_promocode", "checkout").location("screen"))
                        }

                        // A bonus type missing from the response is sent back as 0 selected.
                        bonuses.money = calculateResult.userBonuses.money?.selected ?: 0
                        bonuses.instant = calculateResult.userBonuses.instant?.selected ?: 0
                        bonuses.gold = calculateResult.userBonuses.gold?.selected ?: 0
                        bonuses.mastercard = calculateResult.userBonuses.mastercard?.selected ?: 0

                        // The pending confirmation is cleared when no order can be combined or
                        // split.
                        if (!data.data.orders.any { it.value.canCombine || it.value.canExplode }) {
                            confirmRequested = null
                        }

                        isAdditionalFieldsRequired = false
                        reloadData()

                        reloadPayments()

                        reloadPurchases()

                        reloadOrders()
                        // Loading is cleared only after all reloads have run.
                        loadingType = LoadingType.NONE
                    }
                    is ApiResult2.Failure -> {
                        loadingType = LoadingType.NONE
                        val dialogContent = data.errorMessage
                        sendEvent(ShowConfirmOrderErrorDialog(dialogContent))
                        // A calculation error shows the server message and then closes the screen.
                        close()
                    }
                    is ApiResult2.ConnectionError -> {
                        errorType = ErrorType.BAD_CONNECTION
                    }
                }
            }
        }
    }
}
