/*
 * Drives the order-details screen. It reads the order id, and optionally a ready order, from saved
 * state, loads the order from ApiRepository when the screen is activated, and turns it into a flat
 * list of ListItem rows published through uiState and uiLiveData. Row clicks arrive through
 * onAdapterAction and are routed by button id in handleAction to handlers that call the API, log
 * analytics and emit Event objects for the view. Most network handlers share BaseViewModel's
 * loadingType as a guard: they return early while it is not NONE and reset it once the call
 * returns. The queue-ticket flow spans several calls: a ticket click sets loading and asks for
 * location permission, then onLocationReceived or showError clears it before a ticket is
 * requested.
 */
package ua.com.eldera.shop.ui.order

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.request.CalculateOrdersRequest
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FacebookTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Receipt
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.DummyItem
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.orders.OrdersViewModel
import ua.com.eldera.shop.ui.thankyou.ThankYouViewModel
import ua.com.eldera.shop.util.ext.notContains
import ua.com.eldera.shop.util.ext.parseHtml

@HiltViewModel
class OrderViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val facebookClient: FacebookTracker,
    private val cartRepository: CartRepository,
    private val dorsalinClient: DorsalinTracker,
    private val defaultDispatcher: CoroutineDispatcher,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Snapshot rendered by the view. orderId stays -1 until init copies the saved-state id in, and
     * items is replaced as a whole by each showItems run.
     */
    data class UiState(
        val orderId: Int = -1,
        val items: List<ListItem> = emptyList()
    )

    /**
     * Private mutable source. uiLiveData exposes the same state as LiveData, so the view only ever
     * observes and never writes.
     */
    private val uiState = MutableStateFlow(UiState())
    val uiLiveData = uiState.asLiveData()

    /**
     * Passed to HistoryItem on every rebuild, so the status-history row keeps its open or closed
     * state across reloads. OnShowOrderStatusesClick flips it.
     */
    private var expanded = false
    /**
     * This gates onGooglePayClick. When it is false, the Google Pay click shows a message instead
     * of the card chooser.
     */
    var gPayEnabled = false
    /**
     * Cache of loaded receipts. Null means they were never fetched, while an empty list means they
     * were fetched and none exist, so onReceiptClick does not fetch again.
     */
    private var receipts: List<Receipt>? = null
    /**
     * Set when ShowAuth has been sent once. A second activation while still logged out then closes
     * the screen instead of prompting again.
     */
    private var loginPrompted = false
    private var orderId = -1
    /**
     * Sent with every orderRepay call. It is public so the view can replace it before paying.
     */
    var fingerprint = Fingerprint()
    /**
     * Current order. It comes from ARG_ORDER at first and is replaced by each successful
     * loadOrder, and the queue-ticket flow also writes queueTicket into it.
     */
    private var order: Order? = null

    /**
     * One-shot flags from navigation arguments. loadOrder consumes them after the first successful
     * load.
     */
    private var openWarranty = false
    private var repeatOrder = false

    init {
        // A missing ARG_ORDER_ID leaves -1. close() is then requested, but the rest of init still
        // runs.
        orderId = savedStateHandle["ARG_ORDER_ID"] ?: -1

        if (orderId == -1) {
            close()
        }

        firebaseClient.recordCrashlyticsLog("order: $orderId")

        // A passed-in order is rendered at once. The later loadOrder then runs as NON_BLOCKING
        // because order is already set.
        val argOrder: Order? = savedStateHandle["ARG_ORDER"]
        if (argOrder != null) {
            order = argOrder
            showItems()
        }

        openWarranty = savedStateHandle["ARG_OPEN_WARRANTY"] ?: false
        repeatOrder = savedStateHandle["ARG_REPEAT_ORDER"] ?: false

        uiState.update { it.copy(orderId = orderId) }
    }

    private fun showCheckout() {
        // Builds the checkout request only from plain offers; kit purchases are not included.
        // Offers with status "canceled" are dropped. Example: purchases of offers A (active,
        // quantity 2) and B (canceled) give a single Purchase(2, Offer(A.id)).
        order?.let { order ->
            val optimizedCart = order.purchases?.mapNotNull { purchase ->
                purchase.offer
                    ?.takeIf { it.status != "canceled" }
                    ?.let {
                        CalculateOrdersRequest.Purchase(it.quantity, CalculateOrdersRequest.Purchase.Offer(it.id))
                    }
            }

            // If every offer was canceled or none exist, no checkout event is sent and the edit
            // click ends silently after the block call.
            if (!optimizedCart.isNullOrEmpty()) {
                sendEvent(ShowCheckout(optimizedCart, order))
            }
        }
    }

    /**
     * Opens the Google Pay card chooser only when the total is positive and the invoice carries
     * both gateway values. A zero total or a missing gpConfig sends nothing.
     */
    private fun showPaymentDialog(order: Order) {
        val orderTotal = order.discountCost
        val gateway = order.invoice?.gpConfig?.gateway
        val gatewayMerchantId = order.invoice?.gpConfig?.gatewayMerchantId

        if (orderTotal > 0 && gateway != null && gatewayMerchantId != null) {
            sendEvent(ShowGPayCardChooser(orderTotal.toString(), gateway, gatewayMerchantId))
        }
    }

    /**
     * One row of the status timeline. created is non-null only on the first entry of each day, so
     * the view can print a day header there, while time always holds the entry's own timestamp.
     */
    class StatusHistoryItem(
        val created: Date?,
        val time: Date,
        val statusColor: String?,
        val statusTitle: String
    )

    /**
     * Rebuilds the whole list on defaultDispatcher and publishes it with a single uiState update.
     * The order of the adds below is the order of the rows on screen. If order is null the list is
     * published empty.
     */
    private fun showItems() = viewModelScope.launch(defaultDispatcher) {
        val items = mutableListOf<ListItem>()
        order?.let { order ->
            items.add(DummyItem)
            // The message icon shows success for completed orders and info otherwise.
            if (order.delivery?.deliveryWindow != null) {
                val status =
                    if (order.isCompleted) R.drawable.ic_success else R.drawable.ic_info_outline
                items.add(OrderItem.MessageItem(order.delivery?.deliveryWindow.toString(), status))
            }
            // The string ids of the ButtonItems built here are the keys handleAction matches.
            // Renaming one on either side stops that button from doing anything.
            if (!order.delivery?.phoneNumberCourier.isNullOrEmpty()) {
                items.add(OrderItem.ButtonItem("call_courier", R.string.se_button_contact_courier, "flat"))
            }

            // Show queue info only if there is queue data.
            order.queueInfo?.let {
                items.add(OrderItem.QueueItem(order.queueTicket, it.infoMessage))
            }
            // Three cases. No review yet on a completed order adds the button with the "invisible"
            // style, a true serviceReview adds it as "flat", and anything else adds no button.
            if (order.serviceReview == null && order.isCompleted) {
                items.add(OrderItem.ButtonItem("leave_comment_about_service", R.string.button_leave_comment, "invisible"))
            } else if (order.serviceReview == true) {
                items.add(
                    OrderItem.ButtonItem(
                        "leave_comment_about_service",
                        R.string.button_leave_comment,
                        "flat"
                    )
                )
            }
            if (order.isRepeatEnable) {
                items.add(OrderItem.ButtonItem("repeat", R.string.order_details_repeat, "outlined"))
            }
            if (order.editable) {
                items.add(OrderItem.ButtonItem("edit", R.string.order_details_edit, "outlined"))
            }
            if (order.status == "editing") {
                items.add(OrderItem.ButtonItem("cancel_edit", R.string.order_details_stop_editing, "flat"))
            }

            // STATUS HISTORY
            val orderStatusHistory = order.statusHistory ?: emptyList()
            val statusesHistory = mutableListOf<StatusHistoryItem>()
            if (orderStatusHistory.isNotEmpty()) {
                val dates = mutableListOf<String>()
                // The first entry's day is added before the loop starts, and entry 0 always keeps
                // its date because it opens the first day. After that, an entry keeps its date only when its day has
                // not appeared in any earlier entry, not just the one before it.
                dates.add(orderStatusHistory[0].created.toString().take(10))

                // Example with days A, A, B, A: entries 0 and 2 keep created, while entries 1 and
                // 3 get null because their day is already in dates. Entry 0 adds its day a second
                // time, which changes nothing since only membership is checked.
                for (i in orderStatusHistory.indices) {
                    val date = orderStatusHistory[i].created.toString().take(10)
                    val created = if (i == 0 || dates.notContains(date)) {
                        dates.add(date)
                        orderStatusHistory[i].created
                    } else {
                        null
                    }
                    statusesHistory.add(
                        StatusHistoryItem(
                            created,
                            orderStatusHistory[i].created,
                            orderStatusHistory[i].statusColor,
                            orderStatusHistory[i].statusTitle
                        )
                    )
                }
            }

            // Loyalty charge falls back to 0 when the order has no loyalty program.
            val bonusPoints = order.programLoyalty?.charge ?: 0
            items.add(
                OrderItem.HistoryItem(
                    bonusPoints,
                    statusesHistory,
                    expanded,
                    order.statusTitle,
                    order.statusColor,
                    order.statusHistory
                )
            )
            items.add(
                OrderItem.DetailsTopItem(
                    order
                )
            )

            // ITEMS
            for (purchase in order.purchases) {
                // A purchase can carry an offer, a kit or both, and each one present adds its own
                // row.
                purchase.offer?.let { offer ->
                    val enableSellerComments =
                        order.status == "complete" && offer.status == "staffed" && !offer.hideComments
                    items.add(
                        OrderItem.PurchaseOfferItem(
                            purchase,
                            enableSellerComments
                        )
                    )
                }
                purchase.kit?.let { kit ->
                    val enableSellerComments =
                        order.status == "complete" && kit.offer.status == "staffed" && !kit.offer.hideComments
                    val unitItems = mutableListOf<OrderItem.PurchaseKitUnitItem>()
                    // Each kit unit gets its own comment flag under the same rule, so units can
                    // differ from the kit offer.
                    for (unit in kit.units) {
                        val enableUnitSellerComments =
                            order.status == "complete" && unit.status == "staffed" && !unit.hideComments
                        unitItems.add(OrderItem.PurchaseKitUnitItem(unit, enableUnitSellerComments))
                    }
                    items.add(OrderItem.PurchaseKitItem(purchase, unitItems, enableSellerComments))
                }
            }

            items.add(
                OrderItem.DetailsItem(
                    order
                )
            )
            // The seller button needs a logged-in user or a seller phone, and it is never added
            // when sellerId is 5.
            if ((userManager.isLogged() || !order.getSeller()?.phone.isNullOrEmpty()) &&
                order.sellerId != 5
            ) {
                items.add(
                    OrderItem.ButtonItem(
                        "contact_seller",
                        R.string.button_contact_seller,
                        "outlined"
                    )
                )
            }
            if (order.allowComplaint) {
                items.add(
                    OrderItem.ButtonItem(
                        "leave_complaint",
                        R.string.button_leave_complaint,
                        "flat"
                    )
                )
            }
            if (order.canCancel) {
                items.add(OrderItem.ButtonItem("cancel", R.string.order_button_cancel, "flat"))
            }
            if (order.invoicesReceipts.isNotEmpty()) {
                items.add(
                    OrderItem.ButtonItem(
                        "invoice_receipt",
                        R.string.button_invoice_receipt,
                        "flat"
                    )
                )
            }
            if (order.receipt) {
                items.add(OrderItem.ButtonItem("receipt", R.string.order_details_receipt, "flat"))
            }
            if (!order.creditAgreementUrl.isNullOrEmpty()) {
                items.add(OrderItem.ButtonItem("credit_agreement", R.string.order_credit_agreement, "flat"))
            }
            if (order.warrantyReturn) {
                items.add(OrderItem.ButtonItem("return", R.string.order_return, "flat"))
            }
            if (order.warrantyService) {
                items.add(OrderItem.ButtonItem("service", R.string.order_service, "flat"))
            }
            if (order.warranty) {
                items.add(
                    OrderItem.ButtonItem(
                        "warranty", when {
                            // The label counts units, not purchase lines. Quantities 1 and 1 sum
                            // to 2 and pick order_warranties, while a single purchase of quantity
                            // 1 picks order_warranty.
                            order.purchases.sumOf { it.quantity } > 1 -> R.string.order_warranties
                            else -> R.string.order_warranty
                        },
                        "flat"
                    )
                )
            }
            if (order.orderHelp) {
                items.add(OrderItem.ButtonItem("help", R.string.order_help, "flat"))
            }
        }
        uiState.update { it.copy(items = items.toList()) }
    }

    /**
     * Sets BLOCKING before launching, so a second call made before the first request returns is
     * rejected by the guard.
     */
    private fun getQueueTicket(orderId: Int, outside: Boolean?, comment: String?) {
        if (loadingType != LoadingType.NONE) return

        loadingType = LoadingType.BLOCKING
        viewModelScope.launch {
            val result = apiRepository.queueTicket(orderId, outside, comment)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    firebaseClient.logQueueTicket("order", "success", orderId.toString(), "my_orders")
                    val ticket = result.data
                    // The ticket is stored on the order so later OnQueueMoreDetailsClick can
                    // reopen it without a new request.
                    dorsalinClient.trackOrderLine(orderId.toString(), order?.delivery?.placeMdmId.orEmpty())

                    order?.queueTicket = ticket
                    sendEvent(ShowQueueTicketFragment(ticket))
                }
                is ApiResult.Failure -> {
                    // The failure code picks both the UI reaction and the analytics label. 190
                    // shows the limit dialog, 191 shows the server message, and any other code
                    // shows a generic error.
                    val event = when (result.code) {
                        190 -> {
                            sendEvent(ShowRequestsLimitDialog(result.errorMessage))
                            "requests_limit"
                        }
                        191 -> {
                            sendEvent(ShowMessageDialog(result.errorMessage))
                            "shop_error"
                        }
                        else -> {
                            showMessageRes(R.string.se_error_request_failure)
                            "request_failure"
                        }
                    }
                    firebaseClient.logQueueTicket("order", event, orderId.toString(), "my_orders")
                }
                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    /**
     * Unlike getQueueTicket, the flag is set inside the coroutine, so the guard is only effective
     * once the coroutine has started.
     */
    private fun getReceipts() {
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.receipts(orderId)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    receipts = result.data.records
                    showReceipts()
                }
                is ApiResult.Failure -> {
                    if (result.errorMessage.isEmpty()) {
                        showMessageRes(R.string.se_error_request_failure)
                    } else {
                        showMessage(result.errorMessage)
                    }
                }
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_no_internet_connection)
            }
        }
    }

    /**
     * Not guarded by loadingType. It is reached only from onPayClick, for logged-in card payers.
     */
    private fun getUserCards() {
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.wallet()
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    val cards = result.data.records
                    // With no saved cards the repay request is sent without a card or token, the
                    // same as the non-card path in onPayClick.
                    if (cards.isEmpty()) {
                        requestOrderRepay(null, null)
                    } else {
                        sendEvent(ShowChooseCardDialog(cards))
                    }
                }
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_no_internet_connection)
                is ApiResult.Failure -> {
                    if (result.errorMessage.isEmpty()) {
                        showMessageRes(R.string.se_error_request_failure)
                    } else {
                        showMessage(result.errorMessage)
                    }
                }
            }
        }
    }

    /**
     * A first load, with nothing on screen, blocks the UI, while a refresh of a shown order does
     * not.
     */
    private fun loadOrder() {
        if (loadingType != LoadingType.NONE) return

        loadingType = if (order == null) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
        viewModelScope.launch {
            val result = apiRepository.order(orderId)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    order = result.data
                    showItems()
                    // The warranty screen opens only when the order supports warranty.
                    // openWarranty is cleared either way, so later reloads never reopen it.
                    if (openWarranty && result.data.warranty) {
                        showWarrantyCards()
                    }
                    if (repeatOrder) {
                        // Cleared before the call so that a refresh started from the repeat flow
                        // cannot add the items again.
                        repeatOrder = false
                        onRepeatClick()
                    }
                    openWarranty = false
                }
                is ApiResult.Failure -> {
                    // Code 3 sends the user back to the order list, and any other failure shows a
                    // request error state.
                    if (result.code == 3) sendEvent(ShowOrders) else errorType = ErrorType.BAD_REQUEST
                }
                is ApiResult.ConnectionError -> {
                    // A connection failure replaces the screen with an error only when nothing is
                    // shown yet. Otherwise the old order stays and a message appears.
                    if (order == null) {
                        errorType = ErrorType.BAD_CONNECTION
                    } else {
                        showMessageRes(R.string.error_no_internet_connection)
                    }
                }
            }
        }
    }

    /**
     * Keys must match the ButtonItem ids built in showItems. Unknown keys fall through to Unit and
     * are ignored.
     */
    private fun handleAction(button: String) = when (button) {
        "cancel" -> sendEvent(ShowCancelOrderConfirmation)
        "cancel_edit" -> onCancelEditClick()
        "call_courier" -> order?.delivery?.phoneNumberCourier?.let { sendEvent(ShowDialer(it)) }
        "contact_seller" -> onContactSellerClick()
        "edit" -> onEditClick()
        "help" -> onHelpClick()
        "leave_complaint" -> sendEvent(ShowChooseComplaintTypeDialog)
        "leave_comment_about_service" -> onLeaveCommentClick()
        "invoice_receipt" -> onInvoiceReceiptClick()
        "credit_agreement" -> order?.creditAgreementUrl?.let { sendEvent(
            OpenUrlInBrowser(it)
        ) }
        "receipt" -> onReceiptClick()
        "repeat" -> onRepeatClick()
        "return" -> order?.let { sendEvent(ShowWarrantyProductsFragment(orderId, it.created.time, "return")) }
        "service" -> order?.let { sendEvent(ShowWarrantyProductsFragment(orderId, it.created.time, "service")) }
        "warranty" -> showWarrantyCards()
        else -> Unit
    }

    /**
     * Blocks the order on the server first, and only on success builds the checkout from the
     * current order.
     */
    private fun onEditClick() {
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.orderBlock(orderId)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> showCheckout()
                is ApiResult.Failure -> {
                    if (result.errorMessage.isEmpty()) {
                        showMessageRes(R.string.se_error_request_failure)
                    } else {
                        showMessage(result.errorMessage)
                    }
                }
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_no_internet_connection)
            }
        }
    }

    private fun onInvoiceReceiptClick() {
        // A single invoice link opens directly. Otherwise the links are sent as a grouped list;
        // the button only exists when invoicesReceipts is not empty.
        val links = order?.invoicesReceipts?.map { it.link } ?: emptyList()
        if (links.size == 1) {
            sendEvent(ThankYouViewModel.OpenUrlInCustomTabs(links.first()))
        } else {
            sendEvent(ShowReceipts(links, true))
        }
    }

    /**
     * Runs after loadOrder has just reset loadingType, so it sets BLOCKING itself without checking
     * the guard.
     */
    private fun onRepeatClick() {
        loadingType = LoadingType.BLOCKING
        viewModelScope.launch {
            order?.purchases?.forEach { purchase ->
                purchase.offer?.let { offer ->
                    if (!cartRepository.containsOffer(offer.id)) {
                        facebookClient.logAddToCart(offer)
                        firebaseClient.logAddProductsToCart(listOf(offer), 0, "order")
                        appsFlyerClient.logAddToCart(listOf(offer))
                        cartRepository.add(offer.id, purchase.quantity)
                        cartRepository.advertisedOfferAddToCart(offer.id, offer.token.orEmpty())
                    }
                }
                purchase.kit?.let { kit ->
                    val cartPurchase = CartPurchase(kit.offer.id, purchase.quantity).apply {
                        kitId = kit.id
                        units = kit.units.map {
                            CartPurchase.Unit(it.unitId, it.id, it.quantity)
                        }
                    }
                    if (!cartRepository.containsPurchase(cartPurchase)) {
                        val cartProduct = CartProduct(
                            kit = CartProduct.Kit(
                                id = kit.id,
                                offer = kit.offer,
                                units = kit.units.map {
                                    CartProduct.Kit.Unit(
                                        id = it.id,
                                        kitId = kit.id,
                                        offer = it
                                    )
                                },
                            )
                        )
                        firebaseClient.logAddProductToCart(cartProduct, 1, "order")
                        // AppsFlyer gets the kit offer followed by every unit offer. Example: a
                        // kit with two units logs three offers.
                        val offers = listOfNotNull(cartProduct.kit?.offer) +
                            (cartProduct.kit?.units?.map { unit -> unit.offer } ?: emptyList())
                        appsFlyerClient.logAddToCart(offers)
                        cartRepository.add(cartPurchase)
                    }
                }
            }
            loadingType = LoadingType.NONE
            showCart()
        }
    }

    private fun onLeaveCommentClick() {
        order?.let {
            val event = FirebaseEvent("click_write_shopreview", "order").location("screen")
            firebaseClient.logFirebaseEvent(event)
            sendEvent(
                ShowShopReviewFragment(
                    it
                )
            )
        }
    }

    /**
     * Shared by the card, Google Pay and no-card paths. googleToken and card are each null unless
     * their own path supplies one.
     */
    private fun requestOrderRepay(googleToken: String?, card: EvoCard?) = viewModelScope.launch {
        loadingType = LoadingType.BLOCKING
        val result = apiRepository.orderRepay(orderId, googleToken, card, fingerprint)
        loadingType = LoadingType.NONE
        when (result) {
            is ApiResult.Success -> {
                // A successful response without isSupportAction is still treated as a failure, and
                // the generic error is shown.
                if (result.data.isSupportAction) {
                    sendEvent(ThankYouViewModel.ShowOnlinePaymentFragment(orderId, result.data.url, result.data.formData))
                } else {
                    showMessageRes(R.string.se_error_request_failure)
                }
            }
            is ApiResult.ConnectionError -> showMessageRes(R.string.error_no_internet_connection)
            is ApiResult.Failure -> {
                if (result.errorMessage.isEmpty()) {
                    showMessageRes(R.string.se_error_request_failure)
                } else {
                    showMessage(result.errorMessage)
                }
            }
        }
    }

    /**
     * Unlocks the order and reloads it, so the editing state and its buttons refresh from the
     * server.
     */
    fun onCancelEditClick() {
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.orderUnlock(orderId)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> loadOrder()
                is ApiResult.Failure -> {
                    if (result.errorMessage.isEmpty()) {
                        showMessageRes(R.string.se_error_request_failure)
                    } else {
                        showMessage(result.errorMessage)
                    }
                }
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_no_internet_connection)
            }
        }
    }

    /**
     * No loadingType guard here. On success the order is reloaded whether or not the cancel went
     * through, so the buttons reflect the server state.
     */
    fun onCancelOrderConfirmClick() = viewModelScope.launch {
        loadingType = LoadingType.BLOCKING
        val result = apiRepository.cancelOrder(orderId)
        loadingType = LoadingType.NONE
        when (result) {
            is ApiResult.Success -> {
                if (result.data.isCanceled) {
                    sendEvent(OrderCancelled(orderId))
                } else {
                    sendEvent(CancelOrderFailed)
                }
                loadOrder()
            }
            is ApiResult.Failure -> sendEvent(CancelOrderFailed)
            is ApiResult.ConnectionError -> showMessageRes(R.string.error_no_internet_connection)
        }
    }

    fun onCardSelected(card: EvoCard) {
        requestOrderRepay(null, card)
    }

    /**
     * The dialog event carries the raw schedule and phone from the seller.
     */
    fun onContactSellerClick() {
        order?.getSeller()?.let { seller ->
            val text = SpannedTextBuilder()
            val phone = seller.phone
            val schedule = seller.schedule
            if (schedule != null) {
                text.appendCharSequence(schedule.parseHtml())
                if (!phone.isNullOrEmpty()) {
                    text.appendNewline()
                    text.appendNewline()
                }
            }

            if (phone != null) {
                text.appendString(phone)
            }
            sendEvent(ShowContactSellerDialog(orderId, seller.schedule, seller.phone, userManager.isLogged()))
        }
    }

    /**
     * Copies the order id held by this model, even before the order itself has loaded.
     */
    fun onCopyOrderIdClick() {
        sendEvent(CopyOrderId(orderId))
    }

    fun onDeliveryAddressClick() {
        val latitude = order?.delivery?.latitude!!
        val longitude = order?.delivery?.longitude!!

        sendEvent(ShowDeliveryAddressNavigation(latitude, longitude))
    }

    fun onChangeReceiverClick() {
        val event = FirebaseEvent("click_change_receiver", "order").location("screen")
        firebaseClient.logFirebaseEvent(event)
        sendEvent(ShowOrderChangeRecipientFragment(orderId))
    }

    /**
     * Does nothing when the order is not loaded yet.
     */
    fun onGooglePayClick() {
        order?.let {
            if (gPayEnabled) {
                showPaymentDialog(it)
            } else {
                showMessageRes(R.string.se_checkout_disabled)
            }
        }
    }

    fun onGoogleTokenReceived(token: String) {
        requestOrderRepay(token, null)
    }

    /**
     * OnGetQueueTicketClick sets BLOCKING here; it is cleared by onLocationReceived or showError
     * once the view reports the location outcome.
     */
    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is OrderDetailsAdapter.OnButtonClick -> handleAction(action.button)
            is OrderDetailsAdapter.OnGetQueueTicketClick -> {
                loadingType = LoadingType.BLOCKING
                sendEvent(RequestLocationPermission)
            }
            is OrderDetailsAdapter.OnQueueInfoClick -> sendEvent(ShowQueueInfoDialog(action.message))
            is OrderDetailsAdapter.OnQueueMoreDetailsClick ->
                order?.queueTicket?.let { sendEvent(ShowQueueTicketFragment(it)) }
            is OrderDetailsAdapter.OnShowOrderStatusesClick -> expanded = !expanded
            is OrderDetailsAdapter.OnPayOnlineClick -> onPayClick()
            is OrderDetailsAdapter.OnGooglePayClick -> onGooglePayClick()
            is OrderDetailsAdapter.OnProlongOrderClick -> onProlongOrderClick()
            is OrderDetailsAdapter.OnSellerClick -> order?.getSeller()?.let { sendEvent(ShowSellerFragment(it)) }
            is OrderDetailsAdapter.OnTtnCopyClick -> order?.ttn?.let { sendEvent(CopyTtn(it)) }
            is OrderDetailsAdapter.OnTtnTrackingClick -> order?.ttnTrackingUrl?.let {
                sendEvent(
                    OpenUrlInBrowser(it)
                )
            }
            is OrderDetailsAdapter.OnFulfillmentClick -> sendEvent(ShowMarketChats)
            is OrderDetailsAdapter.OnOfferClick -> onOfferClick(action.offer)
            is OrderDetailsAdapter.OnLeaveCommentClick -> sendEvent(ShowNewCommentFragment(action.offer.id))
            is OrderDetailsAdapter.OnDeliveryAddressNavigateClick -> onDeliveryAddressClick()
            is OrderDetailsAdapter.OnEditRecipientClick -> onChangeReceiverClick()
        }
    }

    /**
     * Needs both a loaded order and a seller, since the event carries the seller's name.
     */
    private fun onHelpClick() {
        val seller = order?.getSeller()
        if (order != null && seller != null) sendEvent(ShowContact(orderId, seller.name))
    }

    /**
     * Show queue's errors.
     */
    fun showError(error: String, message: String? = null) {
        // Clears the loading state set by the queue-ticket click. The message is shown only when
        // one is given.
        firebaseClient.logQueueTicket("order", error, orderId.toString(), "my_orders")

        loadingType = LoadingType.NONE
        message?.let { showMessage(it) }
    }

    /**
     * Called on each activation. Example: the first logged-out activation sends ShowAuth, a return
     * after logging in loads the order, and a return still logged out closes the screen.
     */
    override fun onActivated() {
        if (userManager.isLogged()) {
            loginPrompted = false
            loadOrder()
        } else if (!loginPrompted) {
            loginPrompted = true
            sendEvent(ShowAuth())
        } else {
            close()
        }
    }

    /**
     * Resets loading first because getQueueTicket returns early unless loadingType is NONE.
     * Without this reset the ticket request below would never run.
     */
    fun onLocationReceived(location: Location) {
        loadingType = LoadingType.NONE

        order?.queueInfo?.let { queueInfo ->
            val pickupPoint = Location("shop")
            pickupPoint.latitude = queueInfo.latitude
            pickupPoint.longitude = queueInfo.longitude

            // distanceTo gives metres and is compared directly with queueInfo.radius. Example: 120
            // against a radius of 150 counts as near the shop.
            val distance = location.distanceTo(pickupPoint)
            if (distance < queueInfo.radius) {
                order?.queueInfo?.let {
                    // Near the shop, an order that allows an outside queue asks the user first,
                    // and onQueueTicketRequested then sends the choice. Otherwise a ticket is
                    // requested at once with no options.
                    if (it.enableOutsideQueue) {
                        sendEvent(ShowOutsideQueue)
                    } else {
                        getQueueTicket(orderId, null, null)
                    }
                }
            } else {
                firebaseClient.logQueueTicket("order", "too_far", orderId.toString(), "my_orders")
                sendEvent(OrdersViewModel.ShowPickupAddress())
            }
        }
    }

    fun onOfferClick(offer: Offer) {
        firebaseClient.logSelectItem(offer, 0, "order")
        sendEvent(ShowOffer(offer))
    }

    fun onComplaintTypeChosen(complaintType: Int) {
        // Any other complaint type is ignored.
        when (complaintType) {
            COMPLAINT_TYPE_FAULTY -> sendEvent(ShowMarketChatsFragment(orderId))
            COMPLAINT_TYPE_INCONSISTENCY -> sendEvent(ShowOrderComplaint(orderId))
        }
    }

    fun onPayClick() {
        // The saved-card chooser is used only for a logged-in user, card payment and an invoice
        // that allows token payment. Every other case repays without a card.
        val card = userManager.isLogged() && order?.payment?.type == "card" && order?.invoice?.canPayWithToken == true
        if (card) {
            getUserCards()
        } else {
            requestOrderRepay(null, null)
        }
    }

    /**
     * Both success and failure reload the order afterwards, so the prolong state shown matches the
     * server. A connection error does not reload.
     */
    fun onProlongOrderClick() {
        if (loadingType != LoadingType.NONE) return
        loadingType = LoadingType.BLOCKING
        viewModelScope.launch {
            val result = apiRepository.prolongOrder(orderId)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    sendEvent(ShowMessageDialog(result.data.message))
                    loadOrder()
                }
                is ApiResult.Failure -> {
                    if (result.errorMessage.isNotEmpty()) {
                        sendEvent(ShowMessageDialog(result.errorMessage))
                    } else {
                        showMessageRes(R.string.se_error_request_failure)
                    }
                    loadOrder()
                }
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_no_internet_connection)
            }
        }
    }

    fun onQueueTicketRequested(outside: Boolean, comment: String?) {
        getQueueTicket(orderId, outside = outside, comment = comment)
    }

    /**
     * Fetches receipts once and then reuses the cached list.
     */
    fun onReceiptClick() {
        if (receipts == null) {
            getReceipts()
        } else {
            showReceipts()
        }
    }

    /**
     * No links shows a message, one link opens directly, and several are sent as an ungrouped
     * list.
     */
    private fun showReceipts() {
        val links = receipts?.map { it.link } ?: emptyList()

        if (links.isEmpty()) {
            showMessageRes(R.string.order_details_no_receipts)
        } else if (links.size == 1) {
            sendEvent(ThankYouViewModel.OpenUrlInCustomTabs(links.first()))
        } else {
            sendEvent(ShowReceipts(links, false))
        }
    }

    /**
     * Collects every offer in the order: plain offers, each kit's offer and all of its units.
     * Example: one plain offer plus a kit with two units gives four offers.
     */
    fun showWarrantyCards() {
        val offers = mutableListOf<Offer>()
        order?.purchases?.forEach { purchase ->
            purchase.offer?.let { offers.add(it) }
            purchase.kit?.let { kit ->
                offers.add(kit.offer)
                offers.addAll(kit.units)
            }
        }

        sendEvent(ShowWarrantyCards(orderId, offers))
    }

    companion object {
        /**
         * Values handled by onComplaintTypeChosen. They route to the chats screen or the complaint
         * screen respectively.
         */
        private const val COMPLAINT_TYPE_FAULTY = 1
        private const val COMPLAINT_TYPE_INCONSISTENCY = 2
    }

    // region UiEvents
    class ShowReceipts(val receipts: List<String>, val isGrouped: Boolean) : BaseViewModel.Event
    /**
     * Copy-to-clipboard requests, handled by the view.
     */
    data class CopyTtn(val ttn: String) : BaseViewModel.Event
    data class CopyOrderId(val orderId: Int) : BaseViewModel.Event
    object CancelOrderFailed: BaseViewModel.Event
    object ShowCancelOrderConfirmation: BaseViewModel.Event
    class OrderCancelled(val orderId: Int): BaseViewModel.Event
    data class ShowMarketChatsFragment(val orderId: Int) : BaseViewModel.Event
    object ShowMarketChats : BaseViewModel.Event
    /**
     * Sent by showCheckout only with a non-empty purchase list.
     */
    data class ShowCheckout(val purchases: List<CalculateOrdersRequest.Purchase>, val order: Order) :
        BaseViewModel.Event

    data class ShowChooseCardDialog(val cards: List<EvoCard>) : BaseViewModel.Event
    /**
     * Sent from onContactSellerClick; schedule and phone may each be null.
     */
    data class ShowContactSellerDialog(
        val orderId: Int,
        val schedule: String?,
        val phone: String?,
        val isUserLogged: Boolean
    ) : BaseViewModel.Event

    data class ShowNewCommentFragment(val offerId: Int) : BaseViewModel.Event
    data class ShowSellerFragment(val seller: Seller) : BaseViewModel.Event
    data class ShowDeliveryAddressNavigation(val latitude: Double, val longitude: Double) : BaseViewModel.Event
    data class ShowOrderChangeRecipientFragment(val orderId: Int) : BaseViewModel.Event
    data class ShowOrderComplaint(val orderId: Int) : BaseViewModel.Event
    object ShowChooseComplaintTypeDialog: BaseViewModel.Event
    data class ShowQueueInfoDialog(val message: String) : BaseViewModel.Event
    data class ShowQueueTicketFragment(val ticket: Order.QueueTicket) : BaseViewModel.Event

    data class ShowMessageDialog(val message: String) : BaseViewModel.Event
    object ShowOutsideQueue : BaseViewModel.Event
    /**
     * Carries the server's error message for failure code 190.
     */
    class ShowRequestsLimitDialog(val limit: String) : BaseViewModel.Event
    data class ShowContact(val orderId: Int, val sellerName: String) :
        BaseViewModel.Event

    data class ShowShopReviewFragment(val order: Order) :
        BaseViewModel.Event

    object RequestLocationPermission:
        BaseViewModel.Event

    /**
     * Sent from handleAction with typeReturn "return" or "service", and with the order's creation
     * time in epoch milliseconds.
     */
    data class ShowWarrantyProductsFragment(
        val orderId: Int,
        val orderCreatedTime: Long,
        val typeReturn: String // order return or order service
    ) : BaseViewModel.Event

    /**
     * offers comes from showWarrantyCards and includes kit units as separate entries.
     */
    data class ShowWarrantyCards(val orderId: Int, val offers: List<Offer>) : BaseViewModel.Event
    // endregion
}
