/*
 * Drives the orders list screen: it pages orders from the API using the selected filters and
 * search query, builds list rows on a background dispatcher and publishes them through two state
 * flows exposed as LiveData, one for the list and one for the filter panel. Adapter actions lead
 * into queue-ticket, repayment and tracking flows that mostly end in sendEvent calls for the
 * screen to handle. Getting a queue ticket takes several steps: a selection fills selectedOrderIds
 * and asks for location permission, then the screen calls onLocationReceived, which checks the
 * distance to the shop before requesting one or many tickets. The shared loadingType value also
 * acts as a guard against overlapping requests.
 */
package ua.com.eldera.shop.ui.orders

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.Pickup
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.OrdersFiltersResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.GroupQueueTicket
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.provider.DeviceInfoProvider
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.FilterListItem
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.base.adapter.LocationItem
import ua.com.eldera.shop.ui.order.OrderViewModel
import ua.com.eldera.shop.ui.thankyou.ThankYouViewModel
import ua.com.eldera.shop.util.ext.launchAndCollect

/**
 * Hilt injects the collaborators. savedStateHandle is read only once, for the check-in flag, so it
 * is not kept as a field, and defaultDispatcher runs list building off the main coroutine context.
 */
@HiltViewModel
class OrdersViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val dataRepository: DataRepository,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val preferencesManager: PreferencesManager,
    private val configurationsManager: ConfigurationsManager,
    private val contextUtilsProvider: DeviceInfoProvider,
    private val dorsalinClient: DorsalinTracker,
    savedStateHandle: SavedStateHandle,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * Main list state. Every update copies the previous UiState, so fields a caller does not touch
     * keep their values.
     */
    private val uiStateFlow = MutableStateFlow(UiState())
    private val uiLiveData = uiStateFlow.asLiveData()

    /**
     * Filter panel state, kept apart so that expanding or collapsing a filter does not rebuild the
     * order list. Its isLoading flag also guards loadFilters against overlapping requests.
     */
    private val filterStateFlow = MutableStateFlow(FilterUiState())
    private val filterLiveData = filterStateFlow.asLiveData()

    /**
     * Accumulated pages of orders in server order. loadOrders appends to it, and the refresh,
     * reset and search paths clear it.
     */
    private val orders = mutableListOf<Order>()
    /**
     * page is the next page to request: it starts at 1 and grows after each successful load.
     * totalPages stays -1 until the first page arrives, which lets onActivated tell a first
     * activation from a return to the screen. Example: after page 1 of 3 loads, page becomes 2 and
     * loadMore proceeds while page <= 3.
     */
    private var page = 1
    private var totalPages = -1
    /**
     * Order being repaid. It is stored before card choice or Google Pay so that later callbacks
     * (onGoogleToken, onEvoCardSelected) know which order to use. The value -1 matches no cached
     * order, so requestOrderRepay then does nothing.
     */
    private var orderId: Int = -1
    /**
     * Current search text, empty when no search is active. It is sent as the "query" param only
     * when non-empty.
     */
    private var query: String = ""

    /**
     * filters holds the definitions fetched from the API. filterExpanded records per filter name
     * whether its values are listed, and a missing entry counts as expanded. selectedFilters holds
     * the chosen values and is turned into request params.
     */
    private val filters = mutableListOf<OrdersFiltersResult.Filter>()
    private val filterExpanded = mutableMapOf<String, Boolean>()
    private val selectedFilters = Params()

    /**
     * Whether the queue guide has still to be shown. It is read from preferences once and cleared
     * for good the first time the guide is shown.
     */
    private var showQueueGuide = preferencesManager.getBoolean("show_guide_queue", true)
    /**
     * Orders the current queue-ticket flow works on. It is filled before the location permission
     * request and read when the location arrives. An empty list selects the by-phone path, which
     * looks up pickups near the user instead.
     */
    private var selectedOrderIds = mutableListOf<Int>()
    /**
     * Result of the last successful group ticket request, null until one succeeds. showItems reads
     * per-order messages from it.
     */
    private var groupQueueTickets: MutableList<GroupQueueTicket>? = null
    /**
     * Check-in flag from the screen arguments. showItems consumes it once and then starts the
     * ticket flow automatically.
     */
    private var checkIn = savedStateHandle.get<Boolean>("ARG_CHECK_IN") ?: false

    /**
     * Latest unread tracking count from the counters flow, cached so that showItems can rebuild
     * the state with it.
     */
    private var unreadTrackingCount: Int = 0
    /**
     * paymentAvailable is set by the screen through setGooglePayAvailable. searchAvailable comes
     * from the last successful page load.
     */
    private var paymentAvailable = false
    private var searchAvailable = false

    /**
     * Collects user counters for the life of viewModelScope. Each emission recomputes tracking
     * visibility by the same rule showItems uses: the user is logged in and there are orders, a
     * search query or a selected filter.
     */
    init {
        dorsalinClient.trackPageVisit("my_orders")
        dataRepository
            .userCountersFlow
            .launchAndCollect(viewModelScope) { counters ->
                unreadTrackingCount = counters.trackingUnread
                val showTracking = userManager.isLogged() && (orders.isNotEmpty() || query.isNotEmpty() || selectedFilters.isNotEmpty())
                uiStateFlow.update { it.copy(showTracking = showTracking, unreadTrackingCount = unreadTrackingCount) }
            }
    }

    /**
     * Snapshot of the list screen. showEmpty together with the emptyShow* and emptySearch flags
     * chooses which empty-state variant the screen shows.
     */
    data class UiState(
        val items: List<ListItem> = emptyList(),
        val showSearchPanel: Boolean = false,
        val queueLoading: Boolean = false,
        val showEmpty: Boolean = false,
        val emptyShowAuth: Boolean = false,
        val emptyShowPickUp: Boolean = false,
        val emptySearch: Boolean = false,
        val showTracking: Boolean = false,
        val unreadTrackingCount: Int = 0
    )

    /**
     * Filter panel snapshot. showFiltered and showApply both follow whether any filter value is
     * selected, and isLoading covers both the filter request and reloads after a filter change.
     */
    data class FilterUiState(
        val showFilter: Boolean = false,
        val total: Int = 0,
        val showFiltered: Boolean = false,
        val items: List<ListItem> = emptyList(),
        val showApply: Boolean = false,
        val isLoading: Boolean = false
    )

    fun getUiLiveData(): LiveData<UiState> = uiLiveData

    fun getFilterLiveData(): LiveData<FilterUiState> = filterLiveData

    /**
     * Runs on each activation. The first time, while totalPages is still -1, it loads page 1 if
     * the user is logged in and otherwise shows an empty list with the auth prompt. Later
     * activations run a light refresh of the first page. Filters are requested on every activation
     * until one request has filled them.
     */
    override fun onActivated() {
        if (totalPages == -1) { // first initialization
            if (userManager.isLogged()) loadOrders()
            else showItems()
        } else refreshLastOrders()
        if (filters.isEmpty()) loadFilters()
    }

    fun openAuth() {
        sendEvent(ShowAuth())
    }

    /**
     * Maps list adapter events to actions. Events not named here are ignored.
     */
    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is OrderListAdapter.OnOrderClick -> sendEvent(ShowOrderFragment(action.order))
            is OrderListAdapter.OnQueueTicketsClick -> onGetTicketsClick()
            is OrderListAdapter.OnQueueGetTicketClick -> selectOrder(action.orderId)
            is OrderListAdapter.OnQueueMoreDetailsClick -> sendEvent(ShowQueueTicketFragment(action.queueTicket))
            is OrderListAdapter.OnByPhoneClick -> onByPhoneClick()
            is OrderListAdapter.OnPayClick -> onPayOrderClick(action.order)
            is OrderListAdapter.OnGooglePayClick -> handleOrderPayment(action.order)
            is OrderListAdapter.OnQueueInfoClick -> sendEvent(ShowQueueInfoDialog(action.message))
            is OrderListAdapter.OnTrackingClick -> openTrackingChat()
        }
    }

    /**
     * Groups orders that have queue info but no ticket by pickup place. With one place, all its
     * orders are selected and location permission is requested. With several, the first order of
     * each group supplies a delivery for ShowDeliveries, and onDeliverySelected continues. With no
     * eligible orders nothing happens. Example: orders A and B at place 7 and C at place 9 form
     * two groups, so a place chooser is shown.
     */
    private fun onGetTicketsClick() {
        viewModelScope.launch {
            val availableOrders = orders.filter { it.queueInfo != null && it.queueTicket == null }.groupBy { it.delivery?.placeId }
            when {
                availableOrders.size == 1 -> {
                    val orderIds = availableOrders.values.first().map { it.id }
                    selectedOrderIds.run {
                        clear()
                        addAll(orderIds)
                    }
                    // Blocking loading starts before the permission request and ends in
                    // onLocationReceived or showOrdersError.
                    loadingType = LoadingType.BLOCKING
                    sendEvent(OrderViewModel.RequestLocationPermission)
                }
                availableOrders.size > 1 -> {
                    sendEvent(ShowDeliveries(availableOrders.values.map { it.first() }.mapNotNull { it.delivery }))
                }
            }
        }
    }

    /**
     * Second step after ShowDeliveries. It selects every eligible order at the chosen place, then
     * continues as in the single-place case.
     */
    fun onDeliverySelected(placeId: Int) {
        val orderIds = orders
            .filter { it.queueInfo != null && it.queueTicket == null && it.delivery?.placeId == placeId }
            .map { it.id }
        selectedOrderIds.run {
            clear()
            addAll(orderIds)
        }
        loadingType = LoadingType.BLOCKING
        sendEvent(OrderViewModel.RequestLocationPermission)
    }

    fun setGooglePayAvailable(available: Boolean) {
        paymentAvailable = available
    }

    /**
     * By-phone path. An empty selection makes onLocationReceived search for pickups near the user
     * instead of requesting tickets.
     */
    fun onByPhoneClick() {
        viewModelScope.launch {
            selectedOrderIds.clear()
            loadingType = LoadingType.BLOCKING
            FirebaseEvent("find_order_by_phone", "my_orders").also(firebaseClient::logFirebaseEvent)
            sendEvent(OrderViewModel.RequestLocationPermission)
        }
    }

    /**
     * Goes on to the discounted Google Pay flow only when the screen has reported Google Pay as
     * available. Otherwise it shows a message.
     */
    private fun handleOrderPayment(order: Order) = if (paymentAvailable) showDiscountPayment(order) else showMessageRes(R.string.google_pay_unavailable)

    /**
     * Replaces a cached order by id and keeps its list position. Unknown ids are ignored.
     */
    private fun replaceOrder(order: Order) {
        orders.indexOfFirst { it.id == order.id }.also {
            if (it != -1) orders[it] = order
        }
    }

    fun onNoOp() = Unit

    fun onPaymentError(code: String, message: String) {
    }

    /**
     * Callback after Google Pay returns a token. It uses the orderId stored by
     * showDiscountPayment.
     */
    fun onGoogleToken(token: String) {
        requestOrderRepay(orderId, token, null)
    }

    /**
     * For a logged-in user paying by card on an invoice that accepts a token, the wallet is loaded
     * first so the user can pick a saved card. Every other case repays directly with no token or
     * card.
     */
    private fun onPayOrderClick(order: Order) {
        orderId = order.id
        if (userManager.isLogged() && order.payment?.type == "card" && order.invoice?.canPayWithToken == true) {
            getUserCards()
        } else {
            requestOrderRepay(orderId, null)
        }
    }

    /**
     * Called when the list end is reached and stops once page passes totalPages. Example: with
     * totalPages 2, page is 3 after two loads, so no further request is made.
     */
    fun loadMore() {
        if (page <= totalPages) {
            loadOrders()
        }
    }

    private fun openTrackingChat() {
        FirebaseEvent("open_tracking_chat", "my_orders")
            .context("order")
            .also(firebaseClient::logFirebaseEvent)
        sendEvent(ShowTrackingChatFragment)
    }

    fun openTrackingChatFromHeader() {
        FirebaseEvent("open_tracking_chat", "my_orders")
            .context("header")
            .also(firebaseClient::logFirebaseEvent)
        sendEvent(ShowTrackingChatFragment)
    }

    /**
     * Fetches page 1 again with the current filters and query. If the returned ids match the start
     * of the cached list in the same order, those orders are updated in place and later pages are
     * kept. Otherwise the cache is dropped, the query is cleared and loading restarts from page 1.
     * Example: cached ids [5,4,3,2] and a response of [5,4] refresh in place, while a response of
     * [6,5] triggers a reload.
     */
    private fun refreshLastOrders() {
        // Skipped while any request runs, so it cannot interleave with paging.
        if (loadingType != LoadingType.NONE) return
        loadingType = LoadingType.NON_BLOCKING
        viewModelScope.launch {
            val params = selectedFilters.getParams2().toMutableMap().also { params ->
                params["page"] = "1"
                if (query.isNotEmpty()) params["query"] = query
            }
            when (val result = apiRepository.getOrders(params)) {
                is ApiResult2.Success -> {
                    loadingType = LoadingType.NONE
                    val order = result.data.records.map { it.id }
                    // take(n) returns fewer ids when the cache is shorter than page 1, so the
                    // comparison fails and a full reload follows.
                    val currentOrder = orders.take(result.data.records.size).map { it.id }
                    if (order == currentOrder) {
                        result.data.records.forEach(::replaceOrder)
                        showItems()
                    } else {
                        orders.clear()
                        page = 1
                        totalPages = -1
                        query = ""
                        loadOrders()
                    }
                }
                is ApiResult2.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    // With nothing cached, the screen shows a connection error state. Otherwise
                    // the existing orders stay and only a message appears.
                    if (orders.isEmpty()) errorType = ErrorType.BAD_CONNECTION else showMessageRes(R.string.bad_connection)
                }
                is ApiResult2.Failure -> {
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_REQUEST
                }
            }
        }
    }

    /**
     * Drops the cached pages and reruns onActivated, which now sees totalPages -1 and loads page 1
     * with the current filters. The filter panel shows loading until updateFilterItems clears it
     * after a successful load.
     */
    private fun resetOrders() {
        orders.clear()
        page = 1
        totalPages = -1
        filterStateFlow.update { it.copy(isLoading = true) }
        onActivated()
    }

    /**
     * Ignores a repeat of the current query. It accepts an empty query, which clears the search,
     * or one of 3 or more characters, truncated to 50. One or two characters only show a message.
     * Example: "ab" is rejected, while "abc" resets paging and loads page 1.
     */
    fun search(query: String) {
        if (query == this.query) return
        if (query.isEmpty() || query.length >= 3) {
            this.query = query.take(50)
            orders.clear()
            page = 1
            totalPages = -1
            loadOrders()
        } else showMessageRes(R.string.too_short_search_query)
    }

    /**
     * Acts only on a cached order with this id that has an invoice; otherwise nothing happens. It
     * sends the device fingerprint with the optional Google token or saved card. On success, if
     * the Processing result supports an action, the online payment screen opens with its url and
     * form data; otherwise a repay error is shown.
     */
    private fun requestOrderRepay(orderId: Int, googleToken: String? = null, evoCard: EvoCard? = null) {
        viewModelScope.launch {
            orders.firstOrNull { it.id == orderId && it.invoice != null }?.run {
                loadingType = LoadingType.BLOCKING
                val deviceFingerprint = contextUtilsProvider.fingerprint
                when (val result = apiRepository.orderRepay(id, googleToken, evoCard, deviceFingerprint)) {
                    is ApiResult2.Success -> {
                        loadingType = LoadingType.NONE
                        val processing = result.data as SaveOrdersResult.Order.Processing
                        if (processing.isSupportAction) {
                            sendEvent(
                                ThankYouViewModel.ShowOnlinePaymentFragment(
                                    processing.orderId,
                                    processing.url,
                                    processing.formData
                                )
                            )
                        } else {
                            showMessageRes(R.string.error_order_repay_failed)
                        }
                    }
                    is ApiResult2.ConnectionError -> {
                        loadingType = LoadingType.NONE
                        showMessageRes(R.string.bad_connection)
                    }
                    is ApiResult2.Failure -> {
                        loadingType = LoadingType.NONE
                        // Shows the server message when there is one, and a generic repay error
                        // otherwise.
                        if (result.errorMessage.isEmpty()) {
                            showMessageRes(R.string.error_order_repay_failed)
                        } else {
                            showMessage(result.errorMessage)
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the page held in page, with the filter params and query. It uses blocking loading
     * for the first page and non-blocking loading for later ones. On success it appends the
     * records, advances page, stores totalPages and search availability, and then rebuilds both
     * the list and the filter panel. While loadingType is not NONE, calls are dropped.
     */
    private fun loadOrders() {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = if (orders.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            val params = selectedFilters.getParams2().toMutableMap().also { params ->
                params["page"] = page.toString()
                if (query.isNotEmpty()) params["query"] = query
            }
            when (val result = apiRepository.getOrders(params)) {
                is ApiResult2.Success -> {
                    loadingType = LoadingType.NONE
                    orders.addAll(result.data.records)
                    page++
                    totalPages = result.data.totalPages
                    searchAvailable = result.data.searchAvailable
                    showItems()
                    updateFilterItems()
                }
                is ApiResult2.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    if (orders.isEmpty()) errorType = ErrorType.BAD_CONNECTION else showMessageRes(R.string.bad_connection)
                }
                is ApiResult2.Failure -> {
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_REQUEST
                }
            }
        }
    }

    /**
     * Builds the filter panel from checkbox and radio filters only; other types get no rows. Each
     * filter gets a title row. An expanded filter also lists its values with their checked state,
     * followed by a counter row that holds the list size at that point. Example: one expanded
     * filter with 3 values gives a title and 3 value rows, so the counter holds 4.
     */
    private fun updateFilterItems() {
        val list = mutableListOf<ListItem>()
        filters.filter { it.type.lowercase() == "checkbox" || it.type.lowercase() == "radio" }.forEach { filter ->
            val expanded = filterExpanded[filter.name] == true || filterExpanded[filter.name] == null
            list.add(FilterListItem.TitleItem(filter.name, filter.title, expanded))

            if (expanded) {
                filter.values.forEach { filterValue ->
                    val checked = selectedFilters.containsValue(filter.name, filterValue.name)
                    list.add(FilterListItem.FilterItem(filterValue.name, filterValue.name, filterValue.title, null, checked, true))
                }
                list.add(FilterListItem.CounterItem(list.size))
            }
        }
        filterStateFlow.update {
            it.copy(
                showFilter = list.isNotEmpty(),
                showFiltered = selectedFilters.isNotEmpty(),
                items = list,
                showApply = selectedFilters.isNotEmpty(),
                isLoading = false
            )
        }
    }

    /**
     * Removes every chosen value and reloads from page 1.
     */
    fun clearFilters() {
        selectedFilters.clear()
        resetOrders()
    }

    /**
     * The name argument is a value name. The first filter that contains a value with that name is
     * used, and an unmatched name changes nothing and skips the reload. For radio filters,
     * choosing the value already stored deselects it; otherwise the value is removed and added
     * again. Checkbox values go through addValues. For any matched filter, orders then reload from
     * page 1.
     */
    fun onFilterValueSelected(name: String, value: String) {
        filters.firstOrNull { filterList -> filterList.values.any { it.name == name } }?.run {
            when (type.lowercase()) {
                "radio" -> {
                    if (selectedFilters.getValue(this.name) == value) selectedFilters.remove(this.name, value)
                    else {
                        selectedFilters.remove(this.name, value)
                        selectedFilters.addValue(this.name, value)
                    }
                }
                "checkbox" -> selectedFilters.addValues(this.name, value)
                else -> Unit
            }
            resetOrders()
        }
    }

    /**
     * Flips the expanded state, with a missing entry counting as expanded. Example: null becomes
     * false, false becomes true and true becomes false, so the first toggle collapses the filter.
     */
    fun onFilterToggle(name: String) {
        filterExpanded[name] = if (filterExpanded[name] == null) false else filterExpanded[name] != true
        updateFilterItems()
    }

    /**
     * Requests a ticket for one order, optionally with the outside-queue choice and a comment. On
     * success it stores the ticket on the cached order, drops that order from the group results,
     * logs success, rebuilds the list and opens the ticket screen. Every outcome except a
     * connection error is logged to analytics with a label.
     */
    private fun getQueueTicket(orderId: Int, outside: Boolean? = null, comment: String? = null) {
        if (loadingType != LoadingType.NONE) return
        loadingType = LoadingType.BLOCKING

        viewModelScope.launch {
            when (val result = apiRepository.queueTicket(orderId, outside, comment)) {
                is ApiResult2.Success -> {
                    loadingType = LoadingType.NONE
                    val queueTicket = result.data
                    val order = orders.firstOrNull { it.id == orderId }
                    order?.run {
                        order.queueTicket = queueTicket
                        dorsalinClient.trackOrderLine(orderId.toString(), order.delivery?.placeMdmId ?: "")
                    }
                    groupQueueTickets?.removeAll { it.orderId == orderId }
                    firebaseClient.logQueueTicket("my_orders", "success", orderId.toString(), "my_orders")
                    showItems()
                    sendEvent(OrderViewModel.ShowQueueTicketFragment(queueTicket))
                }
                is ApiResult2.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    showMessageRes(R.string.bad_connection)
                }
                is ApiResult2.Failure -> {
                    loadingType = LoadingType.NONE
                    // Code 190 is logged as "requests_limit" and shows the server text in a limit
                    // dialog when there is one. Code 191 is logged as "shop_error" and shows the
                    // server text. Any other code is logged as "request_failure" with a generic
                    // message.
                    val error = when (result.code) {
                        190 -> {
                            if (result.errorMessage.isEmpty()) showMessageRes(R.string.error_order_repay_failed) else sendEvent(ShowLimitError(result.errorMessage))
                            "requests_limit"
                        }
                        191 -> {
                            sendEvent(ShowErrorMessage(result.errorMessage))
                            "shop_error"
                        }
                        else -> {
                            showMessageRes(R.string.error_order_repay_failed)
                            "request_failure"
                        }
                    }
                    firebaseClient.logQueueTicket("my_orders", error, orderId.toString(), "my_orders")
                }
            }
        }
    }

    /**
     * Requests tickets for several orders at once. Each returned record is tracked and its ticket
     * is attached to the matching cached order. The records are then split by status "ok" for
     * analytics, and each side is logged with its order ids joined by commas.
     */
    private fun getQueueTickets(orderIds: List<Int>) {
        if (loadingType != LoadingType.NONE) return
        loadingType = LoadingType.BLOCKING

        viewModelScope.launch {
            when (val result = apiRepository.queueTickets(orderIds)) {
                is ApiResult2.Success -> {
                    loadingType = LoadingType.NONE
                    groupQueueTickets = result.data.records
                    groupQueueTickets?.forEach {
                        dorsalinClient.trackOrderLine(it.orderId.toString())
                        // Records whose order is not in the cache are skipped here.
                        orders.firstOrNull { order -> order.id == it.orderId }?.queueTicket = it.ticket
                    }
                    val (success, error) = result.data.records.partition { it.status == "ok" }
                    if (success.isNotEmpty()) firebaseClient.logQueueTicket(
                        "my_orders",
                        "success", success.map { it.orderId }.joinToString(","), "my_orders"
                    )
                    if (error.isNotEmpty()) firebaseClient.logQueueTicket(
                        "my_orders",
                        "shop_error", error.map { it.orderId }.joinToString(","), "my_orders"
                    )
                    showItems()
                    // the ticket is shown only when every order got one
                    if (result.data.records.all { it.status == "ok" })
                        // Only the first record's ticket is opened, and an empty records list
                        // sends nothing.
                        result.data.records.firstOrNull()?.ticket?.let { sendEvent(OrderViewModel.ShowQueueTicketFragment(it)) }
                }
                is ApiResult2.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    showMessageRes(R.string.bad_connection)
                }
                is ApiResult2.Failure -> {
                    loadingType = LoadingType.NONE
                    firebaseClient.logQueueTicket(
                        "my_orders",
                        "request_failure", orderIds.joinToString(","), "my_orders"
                    )
                    showMessageRes(R.string.error_order_repay_failed)
                }
            }
        }
    }

    /**
     * Single-order ticket path. Unknown ids are ignored; otherwise only this order is selected and
     * location permission is requested.
     */
    private fun selectOrder(orderId: Int) {
        orders.firstOrNull { it.id == orderId }?.run {
            selectedOrderIds.run {
                clear()
                add(orderId)
            }
            loadingType = LoadingType.BLOCKING
            sendEvent(OrderViewModel.RequestLocationPermission)
        }
    }

    /**
     * By-phone path that looks up pickups near the user's coordinates. An empty result opens the
     * pickup address screen with no address; otherwise the pickups are listed.
     */
    private fun requestPickupsByCoordinates(latitude: Double, longitude: Double) {
        if (loadingType != LoadingType.NONE) return
        loadingType = LoadingType.BLOCKING

        viewModelScope.launch {
            when (val result = apiRepository.deliveryPickups(latitude = latitude, longitude = longitude)) {
                is ApiResult2.Success -> {
                    loadingType = LoadingType.NONE
                    if (result.data.records.isEmpty()) sendEvent(ShowPickupAddress())
                    else sendEvent(ShowPickups(result.data.records))
                }
                is ApiResult2.Failure -> {
                    loadingType = LoadingType.NONE
                    if (result.errorMessage.isEmpty()) showMessageRes(R.string.error_order_repay_failed)
                    else sendEvent(ShowErrorMessage(result.errorMessage))
                }
                is ApiResult2.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    showMessageRes(R.string.bad_connection)
                }
            }
        }
    }

    /**
     * Called by the screen when the location step fails. It ends the blocking state started before
     * the permission request, logs the error label with the selected order ids and shows the
     * message if one is given.
     */
    fun showOrdersError(error: String, message: String? = null) {
        loadingType = LoadingType.NONE
        firebaseClient.logQueueTicket("my_orders", error, selectedOrderIds.joinToString(","), "my_orders")
        message?.let { showMessage(it) }
    }

    /**
     * Continues the ticket flow once a location arrives. With a selection, it measures the
     * distance to the shop of the first selected cached order. Within the radius, a single order
     * either gets the outside-queue prompt, when that option is enabled, or a ticket request, and
     * several orders get a group request. Beyond the radius it logs "too_far" and shows the
     * order's pickup address. Example: with radius 300, a distance of 120.5 requests a ticket and
     * a distance of 450 shows the address.
     */
    fun onLocationReceived(currentLocation: Location) {
        // The blocking state set before the permission request ends here, so the loadingType
        // guards in the ticket and pickup requests let them run.
        loadingType = LoadingType.NONE
        viewModelScope.launch {
            if (selectedOrderIds.isNotEmpty()) {
                val order = orders.firstOrNull { selectedOrderIds.contains(it.id) }
                // If the selected order is not cached or has no queue info, nothing happens. For a
                // group, the first order's queue info stands for all of them, because the group
                // paths select orders of a single place.
                order?.queueInfo?.run {
                    // distanceTo needs only latitude and longitude; the provider string is just a
                    // label.
                    val orderLocation = Location("shop").apply {
                        latitude = this@run.latitude
                        longitude = this@run.longitude
                    }

                    val distanceTo = currentLocation.distanceTo(orderLocation)
                    if (distanceTo < this.radius) {
                        when {
                            selectedOrderIds.size == 1 -> {
                                if (this.enableOutsideQueue) sendEvent(ShowOutsideQueue())
                                else getQueueTicket(order.id)
                            }
                            selectedOrderIds.size > 1 -> getQueueTickets(selectedOrderIds)
                        }
                    } else {
                        firebaseClient.logQueueTicket(
                            "my_orders",
                            "too_far", selectedOrderIds.joinToString(","), "my_orders"
                        )
                        sendEvent(ShowPickupAddress(order.delivery?.address ?: ""))
                    }
                    Logger.debug("distance to shop - $distanceTo m")
                }
            } else {
                requestPickupsByCoordinates(currentLocation.latitude, currentLocation.longitude)
            }
        }
    }

    /**
     * Handles the answer from the outside-queue prompt, using the first cached selected order.
     */
    fun requestQueueTicketForSelected(outside: Boolean, comment: String?) {
        val order = orders.firstOrNull { selectedOrderIds.contains(it.id) }
        if (order != null) getQueueTicket(order.id, outside, comment)
    }

    /**
     * Card chosen from ShowChooseCardDialog. It repays the order stored in orderId with that card.
     */
    fun onEvoCardSelected(evoCard: EvoCard) {
        requestOrderRepay(orderId, null, evoCard)
    }

    /**
     * Loads saved cards. With none it repays directly; otherwise the user picks one and
     * onEvoCardSelected continues.
     */
    private fun getUserCards() {
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            when (val result = apiRepository.wallet()) {
                is ApiResult2.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    showMessageRes(R.string.bad_connection)
                }
                is ApiResult2.Success -> {
                    loadingType = LoadingType.NONE
                    if (result.data.records.isEmpty()) requestOrderRepay(orderId, null)
                    else sendEvent(OrderViewModel.ShowChooseCardDialog(result.data.records))
                }
                is ApiResult2.Failure -> {
                    loadingType = LoadingType.NONE
                    if (result.errorMessage.isEmpty()) showMessageRes(R.string.error_order_repay_failed) else showMessage(result.errorMessage)
                }
            }
        }
    }

    /**
     * Fetches the filter definitions, and all filters start expanded. On failure only the loading
     * flag is cleared, so filters stay empty and the next activation tries again.
     */
    private fun loadFilters() {
        if (filterStateFlow.value.isLoading) return
        filterStateFlow.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            when (val result = apiRepository.getOrdersFilters()) {
                is ApiResult2.Success -> {
                    filters.addAll(result.data.filters)
                    filters.forEach { filter -> filterExpanded[filter.name] = true }
                    updateFilterItems()
                }
                else -> filterStateFlow.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Starts Google Pay only for a positive discounted cost when the invoice config supplies both
     * the gateway and the gateway merchant id. The amount is passed in its string form. Otherwise
     * nothing happens. orderId is stored here for onGoogleToken.
     */
    private fun showDiscountPayment(order: Order) {
        val discount = order.discountCost
        val gateway = order.invoice?.gpConfig?.gateway
        val merchantId = order.invoice?.gpConfig?.gatewayMerchantId
        if (discount > 0 && gateway != null && merchantId != null) {
            orderId = order.id
            sendEvent(ShowGPayCardChooser(discount.toString(), gateway, merchantId))
        }
    }

    /**
     * Copies the orders first, so the background build does not iterate a list that other
     * coroutines may change. On defaultDispatcher it builds the rows: optional header rows behind
     * debugFlag, one row per order, and a trailing row while more pages remain. It then computes
     * the panel and empty-state flags and publishes everything in one update.
     */
    private fun showItems() {
        val orders = orders.toList()
        viewModelScope.launch(defaultDispatcher) {
            val items = mutableListOf<ListItem>()

            val availableOrders = orders.filter { it.queueInfo != null && it.queueTicket == null }
            val showButtons = availableOrders.size > 1 && configurationsManager.debugFlag
            if (showButtons) items.add(OrderListItem.PlaceholderItem(availableOrders.size))
            if (orders.isNotEmpty() && configurationsManager.debugFlag) items.add(OrderListItem.DividerItem)

            orders.forEach { order ->
                val queueDetails = groupQueueTickets?.firstOrNull { it.orderId == order.id }?.message
                val showButton = order.queueInfo != null && order.queueTicket == null
                // Repay applies when the invoice asks for the repay button, the payment type is
                // not "apple_pay" and the status is "unpaid" or "order_change_must_surcharge".
                val supposedPay =
                    order.invoice?.showRepayButton == true && order.payment?.type != "apple_pay" && (order.invoice?.status == "unpaid" || order.invoice?.status == "order_change_must_surcharge")
                items.add(
                    OrderListItem.OrderItem(
                        order = order,
                        isSelected = showButton,
                        trackingCode = queueDetails,
                        isPaid = showButtons,
                        isCancelable = supposedPay,
                        isArchived = unreadTrackingCount > 0
                    )
                )
            }

            // A trailing row is added while further pages remain.
            if (page <= totalPages) {
                items.add(LocationItem())
            }
            // The search panel needs server support plus orders, a query or filters, so a search
            // or filter that finds nothing keeps the panel visible.
            val showSearchPanel = searchAvailable && (orders.isNotEmpty() || query.isNotEmpty() || selectedFilters.isNotEmpty())
            val emptySearch = orders.isEmpty() && (query.isNotEmpty() || selectedFilters.isNotEmpty())
            val emptyShowAuth = !userManager.isLogged()
            val emptyShowPickUp = configurationsManager.debugFlag
            val showTracking = userManager.isLogged() && (orders.isNotEmpty() || emptySearch)
            uiStateFlow.update {
                it.copy(
                    items = items,
                    showSearchPanel = showSearchPanel,
                    showEmpty = orders.isEmpty(),
                    emptyShowAuth = emptyShowAuth,
                    emptyShowPickUp = emptyShowPickUp,
                    emptySearch = emptySearch,
                    showTracking = showTracking,
                    unreadTrackingCount = unreadTrackingCount
                )
            }
            // Check-in runs only once. With no eligible orders it takes the by-phone path;
            // otherwise it starts the ticket flow as if the button had been pressed.
            if (orders.isNotEmpty()) checkShowQueueGuide()
            if (checkIn) {
                checkIn = false
                if (availableOrders.isEmpty()) onByPhoneClick() else onGetTicketsClick()
            }
        }
    }

    /**
     * Shows the queue guide at most once. On the first rebuild that has any order with queue info,
     * the flag is cleared and saved, and the guide event is skipped while checkIn is set.
     */
    private fun checkShowQueueGuide() {
        viewModelScope.launch {
            if (showQueueGuide) {
                if (orders.any { it.queueInfo != null }) {
                    showQueueGuide = false
                    preferencesManager.putBoolean("show_guide_queue", false)
                    if (!checkIn) sendEvent(ShowQueueGuide())
                }
            }
        }
    }

    /**
     * Events sent to the screen, each carrying the data its screen or dialog needs.
     */
    data class ShowOrderFragment(val order: Order) : Event
    data object ShowTrackingChatFragment : Event
    data class ShowQueueTicketFragment(val queueTicket: Order.QueueTicket) : Event
    data class ShowQueueInfoDialog(val message: String) : Event
    class ShowLimitError(val limit: String) : Event
    class ShowErrorMessage(val error: String) : Event
    class ShowPickups(val pickups: List<Pickup>) : Event
    class ShowPickupAddress(val address: String = "") : Event
    class ShowDeliveries(val deliveries: List<Order.Delivery>) : Event
    class ShowOutsideQueue : Event
    class ShowQueueGuide : Event
}
