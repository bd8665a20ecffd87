/*
 * Drives the order-details screen. It holds the current order, fetches and refreshes it, and turns
 * user actions into navigation events, analytics calls and server requests such as cancel,
 * prolong, repay, queue ticket and receipts. Each network action runs in viewModelScope, publishes
 * a Loading state, calls ApiRepository (usually with the "orders_hash" preference value), then
 * publishes Loading(NONE, order) before handling the result. loadOrder and getQueueTicket skip
 * their work while the current state is a Loading whose type is not NONE, so every request path
 * must reset to NONE afterwards. Receipts are fetched once and cached.
 */
package ua.com.eldera.shop.screen.orders.order

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.Receipt
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.screen.orders.OrdersViewModel
import ua.com.eldera.shop.utils.exts.isNewDate

class OrderViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager,
    private val preferencesManager: PreferencesManager,
    private val dataManager: DataManager,
    firebaseManager: FirebaseManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Private mutable source for the screen state; the public state below is the same object
     * exposed only as read-only LiveData.
     */
    private val _state = MutableLiveData<ViewState>()
    val state = _state as LiveData<ViewState>

    private val _showContactSeller = MutableLiveData<Boolean>()
    val showContactSeller = _showContactSeller as LiveData<Boolean>

    /**
     * -1 is used as the sentinel for an order id that was missing from the saved state.
     */
    private var orderId = -1
    /**
     * Set from outside through setGPayEnabled; onGooglePayClick reads it to choose between showing
     * Google Pay and the not-supported message.
     */
    private var gPayEnabled = false
    private var fingerprint = Fingerprint()
    private var order: Order? = null
    /**
     * Receipt cache: null means not fetched yet, while an empty list means fetched with nothing to
     * show.
     */
    private var receipts: List<Receipt>? = null

    /**
     * Restores the order id and any order passed in the saved state; the order is only shown and
     * refreshed once loadOrder runs, which reset() triggers.
     */
    init {
        orderId = savedStateHandle.get<Int?>("orderId") ?: -1
        // Without an id no request can target an order, so a reload is requested; the code still
        // continues, and appendActionId receives -1.
        if (orderId == -1) requestReload()

        firebaseManager.appendActionId(orderId)

        // A saved value that is not an Order becomes null through the safe cast instead of
        // throwing.
        order = savedStateHandle.get<Any?>("order") as? Order
    }

    fun showOrderInfo() {
        order?.let { navigationEvent.value = ShopReviewRequest(it) }
    }

    /**
     * Builds the status timeline, where only the first entry of each day key carries a header
     * date.
     */
    fun showStatusHistory() {
        analyticsManager.trackSection("history")

        val order = order ?: return
        if (order.statusHistory.isEmpty()) return

        var statusItem: Date?
        val list: ArrayList<StatusItem> = arrayListOf()

        val dates: ArrayList<String> = arrayListOf()

        order.statusHistory.forEach {
            // Day key is the first 10 characters of Date.toString(), for example "Tue Mar 05" from
            // "Tue Mar 05 14:20:00 GMT 2024"; entries whose keys match are treated as the same
            // day.
            val date = it.created.toString().take(10)

            val statusColorResId = order.getStatusColorResId(it.status)
            // When isNewDate accepts the key, it is recorded so later entries with it get a null
            // header date; the entry's own timestamp is always kept as time.
            statusItem = if (isNewDate(dates, date)) {
                dates.add(date)
                it.created
            } else {
                null
            }

            list.add(StatusItem(statusItem, it.created, statusColorResId, it.statusTitle))
        }
        navigationEvent.value = StatusHistoryUpdate(list)
    }

    fun trackDelivery() {
        analyticsManager.trackSection("trackDelivery")

        order?.ttn?.let { navigationEvent.value = TtnCopied(it) }
    }

    fun showWarrantyCards() {
        analyticsManager.trackOrderAction("Order", "WarrantyCard", orderId.toString())
        // Purchases without an offer are dropped; an order without purchases sends no event.
        order?.purchases?.mapNotNull { it.offer }?.let {
            navigationEvent.value = WarrantyCardsRequest(orderId, it)
        }
    }

    fun onWarrantyReturnClick() {
        analyticsManager.trackOrderAction("Order", "warrantyReturn")
        navigationEvent.value = WarrantyProductsRequest(orderId, "return")
    }

    fun onWarrantyServiceClick() {
        analyticsManager.trackOrderAction("Order", "warrantyService")
        navigationEvent.value = WarrantyProductsRequest(orderId, "service")
    }

    fun setFingerprint(fingerprint: Fingerprint) {
        this.fingerprint = fingerprint
    }

    fun clearOrder() {
        order = null
    }

    fun onCallCourierClick() {
        analyticsManager.trackCourierCall()
        order?.delivery?.phoneNumberCourier?.let { navigationEvent.value = ShowToast(it) }
    }

    /**
     * Cancels the order on the server; the outcome decides whether the user goes to the order
     * details or back to the orders list.
     */
    fun onCancelOrderConfirmClick() = viewModelScope.launch {
        analyticsManager.trackOrderAction("Order", "cancelOrderConfirm")

        _state.value = ViewState.Loading()

        val timeModified = preferencesManager.getString("orders_hash")
        val result = apiRepository.cancel(orderId, timeModified)
        // Switching to NONE before handling the result lets the loadOrder call below pass its
        // loading guard.
        _state.value = ViewState.Loading(LoadingType.NONE, order)

        when (result) {
            is ApiResult2.Success -> {
                // Only a confirmed cancel opens the details; a successful response with isCanceled
                // false counts as a failed cancel. Either way the order is reloaded.
                if (result.result.isCanceled) {
                    navigationEvent.value = OrderDetailsRequest(orderId)
                } else {
                    analyticsManager.trackCancelFailed()
                    navigationEvent.value = MainOrdersRequest
                }
                loadOrder()
            }
            is ApiResult2.Error -> {
                analyticsManager.trackCancelFailed()
                navigationEvent.value = MainOrdersRequest
            }
            is ApiResult2.ConnectionError -> _state.value = ViewState.Error(ErrorType.BAD_CONNECTION)
        }
    }

    fun onSellerClick() {
        order?.seller?.let {
            navigationEvent.value = ContactSellerRequest(orderId, it.phone, it.schedule, userManager.hasSessionToken())
        }
    }

    fun onLocationClick() {
        navigationEvent.value = OrderIdCopied(orderId)
    }

    /**
     * Both coordinates must be present; if either is missing, nothing is tracked or opened.
     */
    fun onDirectionClick() {
        val lat = order?.delivery?.latitude ?: return
        val lon = order?.delivery?.longitude ?: return
        analyticsManager.trackOrderAction("Order", "getDirection", orderId.toString(), null, "Order")

        navigationEvent.value = OpenLinkRequest(lat, lon)
    }

    fun onFormBrokerClick() {
        val order = order ?: return
        analyticsManager.trackOrderAction("Order", "formBroker", null, order.id.toString())
        analyticsManager.trackFormBrokerClick("Order", "click_formBroker", "Order", order.id.toString())
        // -1 is passed when the order has no credit form id.
        val formId = order.credit?.formId ?: -1
        navigationEvent.value = OrdersViewModel.CreditBrokerForm(order.id, formId)
    }

    fun onHelpClick() {
        analyticsManager.trackHelp("Order", orderId.toString())
        navigationEvent.value = LocationRequest2
    }

    fun setGPayEnabled(enabled: Boolean) {
        gPayEnabled = enabled
    }

    /**
     * Without a loaded order nothing happens; otherwise gPayEnabled decides between the Google Pay
     * sheet and a not-supported message.
     */
    fun onGooglePayClick() {
        val order = order ?: return
        if (gPayEnabled) {
            analyticsManager.trackGooglePay("Order", order.discountCostGa, "user")
            showGooglePay(order)
        } else {
            analyticsManager.trackNotSupported("Order")
            setCounter(R.string.order_gpay_not_supported)
        }
    }

    /**
     * Receiving a token immediately starts a repay request that carries it.
     */
    fun onGoogleTokenReceived(token: String) {
        f.a.a.b(">>>> token received")
        requestOrderRepay(token)
    }

    fun onFeedbackClick() {
        analyticsManager.trackFeedback(orderId)
        navigationEvent.value = ComplaintRequest2(orderId)
    }

    /**
     * Acts only when the order has queue info. It compares the device's distance to the shop with
     * the allowed radius; inside the radius it either opens the orders screen or requests a
     * ticket.
     */
    fun onLocationUpdated(location: Location) {
        val queueInfo = order?.queueInfo ?: return
        val shopLocation = Location("shop").apply {
            latitude = queueInfo.latitude
            longitude = queueInfo.longitude
        }

        val allowDistance = queueInfo.radius
        // distanceTo returns metres, so radius is compared as metres: with radius 200 and distance
        // 150.0 the user is close enough; at 250.0 the too-far event is sent.
        val distance = location.distanceTo(shopLocation)
        if (distance < allowDistance) {
            if (queueInfo.enableOutsideQueue) {
                navigationEvent.value = OrdersRequest
            } else {
                // Called with defaults, so the ticket is for this.orderId with outside null,
                // tracked under the "shop" section.
                getQueueTicket()
            }
        } else {
            analyticsManager.trackOrderError("Order", "too_far", "shop")
            navigationEvent.value = OrdersViewModel.DeliveryTooFar()
        }
    }

    fun onCancelOrderClick() {
        if (order?.canCancel == true) {
            analyticsManager.trackOrderAction("Order", "cancelOrder")
            navigationEvent.value = CancelConfirmRequest
        }
    }

    fun onCardSelected(card: EvoCard) {
        requestOrderRepay(evoCard = card)
    }

    /**
     * Card selection is offered only to users with a session token whose order payment type is
     * "card"; every other case repays directly without a card or token.
     */
    fun onPayClick() {
        analyticsManager.trackPay("Order", orderId)

        if (userManager.hasSessionToken() && order?.payment?.type == "card") {
            getUserCards()
        } else {
            requestOrderRepay()
        }
    }

    /**
     * Extends the order reservation. Both a success and a server error reload the order so the
     * screen shows the server's current state; a connection error does not reload.
     */
    fun onProlongOrderClick() = viewModelScope.launch {
        _state.value = ViewState.Loading()

        analyticsManager.trackOrderAction("Order", "extendOrderReserve")
        val result = apiRepository.prolongOrder(orderId)
        _state.value = ViewState.Loading(LoadingType.NONE, order)

        when (result) {
            is ApiResult2.Success -> {
                navigationEvent.value = ShowMessage(result.result.message)
                loadOrder()
            }
            is ApiResult2.Error -> {
                analyticsManager.trackProlongFailed()
                // A server message is preferred, with the generic failure text used when it is
                // empty.
                if (result.message.isNotEmpty()) {
                    navigationEvent.value = ShowMessage(result.message)
                } else {
                    setCounter(R.string.request_failure)
                }
                loadOrder()
            }
            is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
        }
    }

    /**
     * The base class reset hook is where the order gets (re)loaded.
     */
    override fun reset() {
        loadOrder()
    }

    fun onQueueTicketClick() {
        order?.queueTicket?.let { navigationEvent.value = QueueTicketRequest(it) }
    }

    /**
     * queueToCar becomes the outside flag and vehicleNumber is sent as the request's comment.
     */
    fun onQueueClick(queueToCar: Boolean, vehicleNumber: String?) {
        val order = order ?: return
        analyticsManager.trackQueueClick(
            "Order",
            order.id.toString(),
            if (queueToCar) "car" else "shop"
        )
        getQueueTicket(order.id, queueToCar, vehicleNumber)
    }

    fun onReceiptsClick() {
        analyticsManager.trackReceipts(orderId)
        // Fetches only when nothing is cached; once fetched, later taps reuse the cached list
        // without another request.
        if (receipts == null) {
            getReceipts()
        } else {
            showReceipts()
        }
    }

    /**
     * Adds the order's items back to the cart, skipping anything already there, and then asks the
     * screen to finish.
     */
    fun onRepeatClick() = viewModelScope.launch {
        _state.value = ViewState.Loading()

        analyticsManager.trackRepeat(orderId)
        order?.purchases?.forEach { purchase ->
            purchase.offer?.let {
                if (!dataManager.isOfferInCart(it.id)) {
                    analyticsManager.trackAddToCart(it, 0, "Order", "repeatOrder")
                    dataManager.addOfferToCart(it.id, purchase.quantity)
                }
            }
            purchase.kit?.let {
                // Maps keyed by unitId; if two units share a unitId, associate keeps the last one.
                val units = it.units.associate { kitOfferUnit -> kitOfferUnit.unitId to kitOfferUnit.id }
                val quantity =
                    it.units.associate { kitOfferUnit -> kitOfferUnit.unitId to kitOfferUnit.quantity }
                val offer = CartPurchase(it.offer.id, it.offer.kitId, units, quantity).apply {
                    // The kit quantity comes from the order line, separate from the per-unit
                    // quantities in the map.
                    this.quantity = purchase.quantity
                }
                // Kit duplicates are checked against the whole CartPurchase, not just the offer id
                // as for plain offers.
                if (!dataManager.isInCart(offer)) {
                    dataManager.addCartPurchaseToCart(offer)
                }
            }
        }

        _state.value = ViewState.Loading(LoadingType.NONE, order)
        requestFinish()
    }

    /**
     * Shared repay path for the plain pay button, a Google Pay token or a chosen wallet card; at
     * most one of the optional arguments is passed by the callers here.
     */
    private fun requestOrderRepay(googleToken: String? = null, evoCard: EvoCard? = null) = viewModelScope.launch {
        _state.value = ViewState.Loading()

        val timeModified = preferencesManager.getString("orders_hash")
        val result = apiRepository.repayOrder(orderId, googleToken, evoCard, timeModified, fingerprint)
        _state.value = ViewState.Loading(LoadingType.NONE, order)

        when (result) {
            is ApiResult2.Success -> {
                val invoice = result.result
                val formUrl = invoice.url
                // The payment form opens only when the invoice supports the action and has a
                // non-empty url; anything else is reported as a request failure.
                if (invoice.isSupportAction && !formUrl.isNullOrEmpty()) {
                    navigationEvent.value = OnlinePaymentRequest(orderId, formUrl, invoice.formData)
                } else {
                    setCounter(R.string.request_failure)
                }
            }
            is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
            is ApiResult2.Error -> setCounter(R.string.request_failure)
        }
    }

    /**
     * Requests the Google Pay sheet only for a positive discounted cost with both gateway values
     * present; otherwise it does nothing and shows no message.
     */
    private fun showGooglePay(order: Order) {
        val discountCost = order.discountCost
        val gateway = order.invoice?.gpConfig?.gateway
        val gatewayMerchantId = order.invoice?.gpConfig?.gatewayMerchantId
        if (discountCost > 0 && gateway != null && gatewayMerchantId != null) {
            navigationEvent.value = GooglePayRequest(discountCost.toString(), gateway, gatewayMerchantId)
        }
    }

    /**
     * Shows the cached receipts: empty gives a message, one opens its link in the web view,
     * several open a list.
     */
    private fun showReceipts() {
        val receipts = receipts
        if (receipts.isNullOrEmpty()) {
            setCounter(R.string.order_receipt_empty)
        } else {
            analyticsManager.trackAction("Order", "getReceipts", orderId.toString())
            if (receipts.size == 1) {
                navigationEvent.value = BaseViewModel.ShowWeb(R.string.order_receipt, url = receipts.first().link)
            } else {
                navigationEvent.value = ReceiptsRequest(receipts)
            }
        }
    }

    /**
     * After a successful fetch the records are cached, so onReceiptsClick shows them from then on
     * without refetching.
     */
    private fun getReceipts() = viewModelScope.launch {
        _state.value = ViewState.Loading()

        val timeModified = preferencesManager.getString("orders_hash")
        val result = apiRepository.getReceipts(orderId, timeModified)
        _state.value = ViewState.Loading(LoadingType.NONE, order)

        when (result) {
            is ApiResult2.Success -> {
                receipts = result.result.records
                showReceipts()
            }
            is ApiResult2.Error -> {
                if (result.message.isEmpty()) {
                    setCounter(R.string.request_failure)
                } else {
                    setText(result.message)
                }
            }
            is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
        }
    }

    /**
     * Defaults let onLocationUpdated request a shop ticket for the current order; the section used
     * for analytics is "car" only when outside is true.
     */
    private fun getQueueTicket(orderId: Int = this.orderId, outside: Boolean? = null, comment: String? = null) =
        viewModelScope.launch {
            // Ignores the request while a BLOCKING or NON_BLOCKING load is current, so repeated
            // location updates or taps do not send duplicate ticket requests.
            with(_state.value) {
                if (this is ViewState.Loading && this.type != LoadingType.NONE) return@launch
            }
            _state.value = ViewState.Loading()

            val timeModified = preferencesManager.getString("orders_hash")
            val result = apiRepository.getQueueTicket(orderId, outside, comment, timeModified)
            _state.value = ViewState.Loading(LoadingType.NONE, order)

            val section = if (outside == true) "car" else "shop"
            when (result) {
                is ApiResult2.Success -> {
                    val ticket = result.result
                    // The ticket is stored on the in-memory order so onQueueTicketClick can show
                    // it later without a reload.
                    order?.queueTicket = ticket

                    analyticsManager.trackQueueTicket("Order", orderId.toString(), section)

                    navigationEvent.value = QueueTicketRequest(ticket)
                }
                is ApiResult2.Error -> when (result.code) {
                    // queue requests limit reached
                    190 -> {
                        analyticsManager.trackOrderError("Order", "requests_limit", section)
                        navigationEvent.value = QueueLimitRequest(result.message)
                    }
                    // shop queue not available
                    191 -> {
                        analyticsManager.trackOrderError("Order", "shop_error", section)
                        navigationEvent.value = ShowMessage(result.message)
                    }
                    else -> {
                        analyticsManager.trackOrderError("Order", "request_failure", section)
                        setCounter(R.string.request_failure)
                    }
                }
                is ApiResult2.ConnectionError -> requestRetry()
            }
        }

    /**
     * Loads the user's saved cards for card payment; an empty wallet falls back to repaying
     * without a card.
     */
    private fun getUserCards() = viewModelScope.launch {
        _state.value = ViewState.Loading()

        val result = apiRepository.getWallet()
        _state.value = ViewState.Loading(LoadingType.NONE, order)

        when (result) {
            is ApiResult2.Success -> {
                val cards = result.result.records
                if (cards.isEmpty()) requestOrderRepay() else navigationEvent.value = ChooseCardRequest(cards)
            }
            is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
            is ApiResult2.Error -> {
                if (result.message.isEmpty()) {
                    setCounter(R.string.request_failure)
                } else {
                    setText(result.message)
                }
            }
        }
    }

    /**
     * Loads or refreshes the order. On the first call (no state yet), an order restored from saved
     * state is shown at once with a BLOCKING load. Later calls with an order already present use
     * NON_BLOCKING, so the existing content stays visible.
     */
    private fun loadOrder() = viewModelScope.launch {
        with(_state.value) {
            // The same guard as getQueueTicket: a reload is dropped while another blocking or
            // non-blocking load is current.
            if (this is ViewState.Loading && this.type != LoadingType.NONE) return@launch
        }
        val hadState = _state.value != null

        // First try to show the order value from the savedStateHandle state, and then update the order
        if (!hadState) {
            order?.let { _state.value = ViewState.Success(it) }
        }

        _state.value = ViewState.Loading(
            if (order != null && hadState) LoadingType.NON_BLOCKING else LoadingType.BLOCKING
        )

        val timeModified = preferencesManager.getString("orders_hash")
        val result = apiRepository.getOrder(orderId, timeModified)
        // Resets the guard first; the order here is still the previous one, which is replaced
        // below on success.
        _state.value = ViewState.Loading(LoadingType.NONE, order)

        when (result) {
            is ApiResult2.Success -> {
                val newOrder = result.result
                order = newOrder
                _state.value = ViewState.Success(newOrder)

                val creditFormId = newOrder.credit
                // The broker-form event is tracked only when a credit exists, its form is required
                // and no form id is set yet.
                if (creditFormId?.formId == null && creditFormId?.formIdIsRequired == true) {
                    analyticsManager.trackOrderEvent("Order", "formBroker", null, orderId.toString())
                }

                if (newOrder.receipt) {
                    analyticsManager.trackOrderEvent("Order", "getReceipts", orderId.toString())
                }

                if (newOrder.isRepeatEnable) {
                    analyticsManager.trackOrderEvent("Order", "repeatOrder", orderId.toString())
                }

                // The contact-seller option needs a sellerId other than 5, plus either a session
                // token or a non-empty seller phone.
                _showContactSeller.value = newOrder.sellerId != 5 &&
                    (userManager.hasSessionToken() || !newOrder.seller?.phone.isNullOrEmpty())
            }
            is ApiResult2.Error -> _state.value = ViewState.Error(ErrorType.BAD_REQUEST)
            is ApiResult2.ConnectionError -> {
                // With nothing to display, a connection failure becomes a full error state; with
                // an order already shown, only a short no-internet message appears.
                if (order == null) {
                    _state.value = ViewState.Error(ErrorType.BAD_CONNECTION)
                } else {
                    setCounter(R.string.common_no_internet)
                }
            }
        }
    }

    companion object

    /**
     * Loading carries the last known order so the screen can keep drawing it while a request runs;
     * a type of NONE marks that no load is current.
     */
    sealed class ViewState {
        data class Loading(val type: LoadingType = LoadingType.BLOCKING, val order: Order? = null) : ViewState()
        data class Success(val order: Order) : ViewState()
        data class Error(val type: ErrorType) : ViewState()
    }

    /**
     * One status-history row: date is null unless it is the first row of its day, time is the
     * status timestamp.
     */
    class StatusItem(val date: Date?, val time: Date, val statusColorResId: Int, val statusTitle: String)
}
