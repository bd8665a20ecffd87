/*
 * Keeps an in-memory list of orders, pages it from the API and rebuilds the adapter items from
 * that list after each change, publishing them through a state flow exposed as LiveData. A second
 * state flow drives the queue-ticket path: a click selects order ids and asks the screen for a
 * location, then onLocationReceived compares the distance with the shop radius and requests one or
 * several tickets, or looks up pickups when nothing is selected. Overlapping requests are dropped
 * by two busy flags: the inherited loading value for order pages, and showLoading in QueueUiState
 * for queue and pickup calls. Results reach the screen as one-off Event objects or as counter and
 * text messages from the base class.
 */
package ua.com.eldera.shop.screen.orders

import android.location.Location
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.GroupQueueTicket
import ua.com.eldera.shop.client.DorsalinClient
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.model.dto.orders.Pickup
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.ui.adapter.AdapterItem2

class OrdersViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager,
    private val preferencesManager: PreferencesManager,
    dorsalinClient: DorsalinClient,
    private val configurationsManager: ConfigurationsManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Every update copies the current value, so fields not named in the copy are kept.
     */
    private val uiStateFlow = MutableStateFlow(UiState())
    val uiStateLiveData = uiStateFlow.asLiveData()

    /**
     * Replaced whole rather than copied, so each step sets both flags afresh; showLoading set to
     * true also acts as the busy guard that the fetch methods check.
     */
    private val queueStateFlow = MutableStateFlow(QueueUiState())
    val queueStateLiveData = queueStateFlow.asLiveData()

    /**
     * Stays null until fetchQueueTickets succeeds; showItems reads each order's group label from
     * it, and a single-ticket success removes that order's entry.
     */
    private var queueTickets: ArrayList<GroupQueueTicket>? = null

    /**
     * -1 means no page has loaded yet; loadOrders uses it to tell a first load (append) from a
     * refresh (merge at the front), and with -1 loadMoreOrders never requests a page.
     */
    private var totalOrders = -1
    private val orders = mutableListOf<Order>()

    /**
     * True only while the stored flag is still false; checkShowQueueGuide clears both, so the
     * guide event fires at most once per install.
     */
    private var showQueueGuide = !preferencesManager.getBoolean("show_guide_queue", false)
    /**
     * Order ids chosen for a queue request; when empty, onLocationReceived looks up pickups
     * instead.
     */
    private val selectedOrderIds = mutableListOf<Int>()
    /**
     * When true, the first showItems call starts the ticket flow by itself and then sets this to
     * false.
     */
    private var checkIn: Boolean? = null

    init {
        dorsalinClient.trackScreen("Orders")

        if (checkIn == null) {
            checkIn = savedStateHandle.get<Boolean>("check_in") ?: false
        }
    }

    override fun reset() {
        // A stored orders hash lets orders load without a session; with neither there is nothing
        // to fetch, so showItems runs on the empty list and shows the EMPTY state with the auth
        // prompt.
        val wasList = preferencesManager.getString("orders_hash", "").isNotEmpty()
        if (!userManager.hasSessionToken() && !wasList) {
            showItems()
        } else {
            loadOrders(0)
        }
    }

    /**
     * offset is the count of orders already held; page requests pass orders.size.
     */
    private fun loadOrders(offset: Int) = viewModelScope.launch {
        // A call made while any loading type is active is dropped, not queued.
        if (loading.value != LoadingType.NONE) return@launch
        // Blocking when nothing is shown yet, list spinner when paging, non-blocking for a
        // refresh. Example: 20 orders held, loadMoreOrders passes offset 20, giving LIST.
        loading.value = when {
            orders.isEmpty() -> LoadingType.BLOCKING
            offset != 0 -> LoadingType.LIST
            else -> LoadingType.NON_BLOCKING
        }

        val result = apiRepository.getOrders(preferencesManager.getString("orders_hash"), offset)
        loading.value = LoadingType.NONE
        when (result) {
            is ApiResult2.Success -> {
                val recordOrders = result.data.records
                // Example: held ids [5, 4], server returns [7, 6, 5]; 5 is replaced in place, 6 is
                // inserted at 0, then 7 at 0, giving [7, 6, 5, 4].
                if (totalOrders != -1 && offset == 0) {
                    // walked from the end so that prepended orders keep their order
                    for (order in recordOrders.asReversed()) {
                        val currentIndex = orders.indexOfFirst { it.id == order.id }
                        if (currentIndex == -1) {
                            orders.add(0, order)
                        } else {
                            orders[currentIndex] = order
                        }
                    }
                } else {
                    // First load or a later page: records are appended as received.
                    orders.addAll(recordOrders)
                }

                // Walks every held order, not only this page, so an order still missing a required
                // form id is tracked again on each successful load.
                for (order in orders.toList()) {
                    order.credit?.let {
                        if (it.formId == null && it.formIdIsRequired) {
                            analyticsManager.trackFormBroker("Orders", "formBroker", orderId = order.id.toString())
                        }
                    }
                }

                showItems()
                // The server total bounds later calls to loadMoreOrders.
                totalOrders = result.data.total
            }
            is ApiResult2.Error -> {
                uiStateFlow.value = uiStateFlow.value.copy(errorType = ErrorType.BAD_REQUEST)
            }
            is ApiResult2.ConnectionError -> {
                // Without orders the whole screen shows the connection error; with orders the list
                // stays and only a short message appears.
                if (orders.isEmpty()) {
                    uiStateFlow.value = uiStateFlow.value.copy(errorType = ErrorType.BAD_CONNECTION)
                } else {
                    setCounter(R.string.common_no_internet)
                }
            }
        }
    }

    /**
     * Stops requesting once the held count reaches the server total.
     */
    fun loadMoreOrders() {
        if (orders.size < totalOrders) {
            loadOrders(orders.size)
        }
    }

    /**
     * Reached from onLocationReceived only when no order is selected.
     */
    private fun fetchPickupsByCoordinates(latitude: Double, longitude: Double) = viewModelScope.launch {
        if (queueStateFlow.value.showLoading) return@launch
        queueStateFlow.value = QueueUiState(showLoading = true)

        val result = apiRepository.getPickups(latitude, longitude)
        // The state is reset before the result is examined, so the busy guard is cleared on every
        // outcome.
        queueStateFlow.value = QueueUiState()
        when (result) {
            is ApiResult2.Success -> {
                // An empty record list is reported as the delivery being too far.
                val pickups = result.data.takeIf { it.records.isNotEmpty() }
                if (pickups != null) {
                    events.value = PickupsLoaded(pickups.records)
                } else {
                    events.value = DeliveryTooFar()
                }
            }
            is ApiResult2.Error -> {
                // An empty server message falls back to the generic failure text.
                if (result.message.isEmpty()) {
                    setCounter(R.string.request_failure)
                } else {
                    events.value = ShopError(result.message)
                }
            }
            is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
        }
    }

    private fun fetchQueueTicket(orderId: Int, outside: Boolean? = null, comment: String? = null) = viewModelScope.launch {
        if (queueStateFlow.value.showLoading) {
            return@launch
        } else {
            queueStateFlow.value = QueueUiState(showLoading = true)
        }

        val result = apiRepository.getQueueTicket(orderId, outside, comment, preferencesManager.getString("orders_hash"))
        queueStateFlow.value = QueueUiState()

        // Only outside == true counts as the car queue; null and false are both tracked as shop.
        val typeQueue = if (outside == true) "car" else "shop"
        when (result) {
            is ApiResult2.Success -> {
                val queueTicket = result.data
                // Storing the ticket on the order makes showItems stop marking it as needing a
                // queue; removing the group entry stops an old group label from showing.
                orders.firstOrNull { it.id == orderId }?.queueTicket = queueTicket
                queueTickets?.removeAll { it.orderId == orderId }
                analyticsManager.trackQueueTicket("Orders", orderId.toString(), typeQueue)
                showItems()
                events.value = QueueTicketReady(queueTicket)
            }
            is ApiResult2.Error -> when (result.code) {
                // 190 is tracked as requests_limit and 191 as shop_error; every other code gets
                // the generic failure text.
                190 -> {
                    analyticsManager.trackQueueError("Orders", "requests_limit", typeQueue)
                    if (result.message.isEmpty()) {
                        setCounter(R.string.request_failure)
                    } else {
                        events.value = RequestsLimit(result.message)
                    }
                }
                191 -> {
                    analyticsManager.trackQueueError("Orders", "shop_error", typeQueue)
                    events.value = ShopError(result.message)
                }
                else -> {
                    analyticsManager.trackQueueError("Orders", "request_failure", typeQueue)
                    setCounter(R.string.request_failure)
                }
            }
            is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
        }
    }

    private fun fetchQueueTickets(orderIds: List<Int>) = viewModelScope.launch {
        if (queueStateFlow.value.showLoading) {
            return@launch
        } else {
            queueStateFlow.value = QueueUiState(showLoading = true)
        }

        val result = apiRepository.getQueueTickets(orderIds, preferencesManager.getString("orders_hash"))
        queueStateFlow.value = QueueUiState()
        when (result) {
            is ApiResult2.Success -> {
                val queueItems = result.data.records
                // Replaces any earlier group results entirely.
                queueTickets = queueItems
                for (item in queueItems) {
                    orders.firstOrNull { it.id == item.orderId }?.queueTicket = item.ticket
                }

                val queueSuccess = queueItems.filter { it.status == "ok" }.map(GroupQueueTicket::orderId)
                val queueError = queueItems.filter { it.status != "ok" }.map(GroupQueueTicket::orderId)
                if (queueSuccess.isNotEmpty())
                    analyticsManager.trackQueueSuccess("Orders", queueSuccess.joinToString(","))
                if (queueError.isNotEmpty())
                    analyticsManager.trackQueueErrors("Orders", queueError.joinToString(","), "shop_error")

                showItems()
                // The ticket event fires only when every item succeeded and shows the first item's
                // ticket; with any failure only the list is refreshed. An empty result passes this
                // check but has no first item, so no event fires.
                if (queueItems.all { it.status == "ok" }) {
                    queueItems.firstOrNull()?.ticket?.let { events.value = QueueTicketReady(it) }
                }
            }
            is ApiResult2.Error -> {
                analyticsManager.trackQueueErrors("Orders", orderIds.joinToString(","), "request_failure")
                setCounter(R.string.request_failure)
            }
            is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
        }
    }

    /**
     * Rebuilds the whole list from orders on each call, in this order: premium banner, queue count
     * header, title, then one item per order.
     */
    private fun showItems() {
        viewModelScope.launch {
            val newList = mutableListOf<AdapterItem2>()
            if (configurationsManager.isUkraine && orders.isNotEmpty() && !userManager.user.premiumAvailable) {
                newList.add(OrderListItem.PremiumBanner)
            }
            val queueOrders = orders.filter { it.queueInfo != null && it.queueTicket == null }
            // Example: three orders have queue info and one already has a ticket, so the header
            // shows 2 and every item is built with grouping on.
            val needGrouping = queueOrders.size > 1
            if (needGrouping) {
                newList.add(OrderListItem.QueueCountHeader(queueOrders.size))
            }
            if (orders.isNotEmpty()) {
                newList.add(OrderListItem.OrdersTitle)
            }
            orders.forEach {
                val groupId = queueTickets?.firstOrNull { item -> item.orderId == it.id }?.message
                val needQueue = it.queueInfo != null && it.queueTicket == null
                newList.add(OrderListItem.OrderItem3(it, needQueue, groupId, needGrouping))
            }
            // Empty only when there are no orders, because any order adds the title.
            if (newList.isEmpty()) {
                val needAuth = !userManager.hasSessionToken()
                uiStateFlow.value = uiStateFlow.value.copy(items = emptyList(), showAuth = needAuth, errorType = ErrorType.EMPTY)
            } else {
                uiStateFlow.value = uiStateFlow.value.copy(items = newList, errorType = ErrorType.NONE)
                checkShowQueueGuide()
            }

            // The check-in request is consumed here; with no waiting orders resetQueueSelection
            // clears the selection, which makes the next location lead to a pickup lookup.
            if (checkIn == true) {
                checkIn = false
                if (queueOrders.isEmpty()) {
                    resetQueueSelection()
                } else {
                    onGetTicketsClick()
                }
            }
        }
    }

    private fun checkShowQueueGuide() = viewModelScope.launch {
        if (showQueueGuide && orders.any { it.queueInfo != null }) {
            showQueueGuide = false
            preferencesManager.putBoolean("show_guide_queue", true)
            // During check-in the preference is still saved but the guide event is suppressed.
            if (checkIn != true) {
                events.value = ShowQueueGuide()
            }
        }
    }

    fun onGetTicketClick(orderId: Int) {
        viewModelScope.launch {
            // Ids not among the held orders are ignored.
            if (orders.firstOrNull { it.id == orderId } == null) return@launch
            analyticsManager.trackOrderClick("Orders", orderId.toString())
            selectedOrderIds.clear()
            selectedOrderIds.add(orderId)
            // requestLocation asks the screen for a location, which returns through
            // onLocationReceived; showLoading keeps queue fetches blocked until then.
            queueStateFlow.value = QueueUiState(showLoading = true, requestLocation = true)
        }
    }

    fun onGetTicketsClick() {
        viewModelScope.launch {
            val needQueueOrders = orders.filter { it.queueInfo != null && it.queueTicket == null }
            // Groups by the delivery placeId: one shop selects all its orders, several shops ask
            // the user to choose, none does nothing.
            val ordersByShop = needQueueOrders.groupBy { it.delivery?.placeId }
            analyticsManager.trackOrdersView("Orders")
            when {
                ordersByShop.size == 1 -> {
                    selectedOrderIds.clear()
                    selectedOrderIds.addAll(ordersByShop.values.single().map { it.id })
                    queueStateFlow.value = QueueUiState(showLoading = true, requestLocation = true)
                }
                ordersByShop.size > 1 -> {
                    // One delivery per shop is offered; groups whose first order has no delivery
                    // are left out.
                    events.value = ShopsChoice(ordersByShop.values.map { it.first() }.mapNotNull { it.delivery })
                }
            }
        }
    }

    fun onGetTicketsShopChosen(placeId: Int) {
        viewModelScope.launch {
            val shopOrders = orders.filter {
                it.queueInfo != null && it.queueTicket == null && it.delivery?.placeId == placeId
            }.map { it.id }
            selectedOrderIds.clear()
            selectedOrderIds.addAll(shopOrders)
            queueStateFlow.value = QueueUiState(showLoading = true, requestLocation = true)
        }
    }

    fun onQueueOptionSelected(outside: Boolean, contact: String?) {
        // Only the first held order among the selected ids is used, so one ticket is requested
        // even when several ids are selected.
        orders.firstOrNull { selectedOrderIds.contains(it.id) }?.let {
            analyticsManager.trackQueueOption("Orders", it.id.toString(), if (outside) "car" else "shop")
            fetchQueueTicket(it.id, outside, contact)
        }
    }

    fun onLocationReceived(currentLocation: Location) {
        viewModelScope.launch {
            // Clearing the state first matters: showLoading is still true from the click, and the
            // fetch methods would otherwise return at once.
            queueStateFlow.value = QueueUiState()
            if (selectedOrderIds.isEmpty()) {
                fetchPickupsByCoordinates(currentLocation.latitude, currentLocation.longitude)
            } else {
                orders.firstOrNull { selectedOrderIds.contains(it.id) }?.let { order ->
                    order.queueInfo?.let {
                        // Distance is measured to the first selected order's queue coordinates;
                        // distanceTo returns meters. Example: radius 300 and distance 120 goes
                        // ahead, distance 450 reports too far with the delivery address.
                        val shop = Location("shop").apply {
                            latitude = it.latitude
                            longitude = it.longitude
                        }
                        val distance = currentLocation.distanceTo(shop)
                        if (distance < it.radius) {
                            // A single order offers the outside-queue choice when enabled,
                            // answered through onQueueOptionSelected; otherwise the shop ticket is
                            // requested directly.
                            if (selectedOrderIds.size == 1) {
                                if (it.enableOutsideQueue) {
                                    events.value = ShowOutsideQueue()
                                } else {
                                    fetchQueueTicket(order.id)
                                }
                            } else if (selectedOrderIds.size > 1) {
                                fetchQueueTickets(selectedOrderIds)
                            }
                        } else {
                            analyticsManager.trackQueueErrors("Orders", selectedOrderIds.joinToString(","), "too_far")
                            events.value = DeliveryTooFar(order.delivery?.address ?: "")
                        }
                        f.a.a.b("distance to shop - $distance m")
                    }
                }
            }
        }
    }

    /**
     * One selected order is tracked as a plain error, any other count as batch errors with the
     * ids; a message, if given, is shown as text.
     */
    fun onQueueError(error: String, message: String? = null) {
        queueStateFlow.value = QueueUiState()
        if (selectedOrderIds.size == 1) {
            analyticsManager.trackError("Orders", error)
        } else {
            analyticsManager.trackQueueErrors("Orders", selectedOrderIds.joinToString(","), error)
        }
        message?.let { setText(it) }
    }

    fun resetQueueSelection() {
        analyticsManager.trackQueueCancel()
        selectedOrderIds.clear()
        // The empty selection makes the location that follows fetch pickups rather than tickets.
        queueStateFlow.value = QueueUiState(showLoading = true, requestLocation = true)
    }

    /**
     * Replaces a held order in place without rebuilding the items, which change on the next
     * showItems; unknown ids are ignored.
     */
    fun updateOrder(order: Order) {
        val index = orders.indexOfFirst { it.id == order.id }
        if (index == -1) return
        orders[index] = order
    }

    fun onCreditFormClick(item: OrderListItem.OrderItem3) {
        analyticsManager.trackFormBrokerOpen("Orders", "formBroker", orderId = item.order.id.toString())
        analyticsManager.trackFormBrokerClick("Orders", "click_formBroker", "Orders", item.order.id.toString())
        // -1 is passed when the order has no credit form id.
        events.value = ShowCreditBrokerForm(item.order.id, item.order.credit?.formId ?: -1)
    }

    /**
     * Screen state: list items, whether to prompt for sign-in, and which error or empty view to
     * show.
     */
    data class UiState(
        val items: List<AdapterItem2> = emptyList(),
        val showAuth: Boolean = false,
        val errorType: ErrorType = ErrorType.NONE,
    )

    data class QueueUiState(
        val showLoading: Boolean = false,
        val requestLocation: Boolean = false,
    )

    /**
     * One-off events posted to the inherited events value for the screen to act on.
     */
    class PickupsLoaded(val pickups: List<Pickup>) : Event
    class ShopsChoice(val deliveries: List<Order.Delivery>) : Event
    class ShowOutsideQueue : Event
    class ShowQueueGuide : Event
    class QueueTicketReady(val queueTicket: Order.QueueTicket) : Event
    class RequestsLimit(val limit: String) : Event
    class ShopError(val error: String) : Event
    class DeliveryTooFar(val address: String = "") : Event
    data class ShowCreditBrokerForm(val orderId: Int, val formId: Int) : Event
}
