/*
 * Looks up a user's orders by phone number at a chosen pickup point and requests queue tickets for
 * them. On creation it loads phone suggestions from preferences and reads the pickups passed in
 * saved state, closing the screen when there are none; the UI then selects a pickup and submits a
 * phone. Orders and received tickets live in two lists held here, and publishOrders rebuilds the
 * displayed items from both after every successful load. Both network calls share loadingType, so
 * only one request runs at a time, and ticket requests use whatever phone and pickup are currently
 * held.
 */
package ua.com.eldera.shop.ui.orders.by_phone

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.GroupQueueTicket
import ua.com.eldera.shop.model.dto.orders.OrderByPhone
import ua.com.eldera.shop.model.dto.orders.Pickup
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.orders.OrderListItem
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.formatPhone

@HiltViewModel
class OrdersByPhoneViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val configurationsManager: ConfigurationsManager,
    private val preferencesManager: PreferencesManager,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val savedStateHandle: SavedStateHandle,
    private val dorsalinClient: DorsalinTracker,
    private val ioDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * Every change goes through update with copy, so a new UiState is emitted and the LiveData
     * below observes it.
     */
    private val uiStateFlow = MutableStateFlow(UiState())
    val uiState: LiveData<UiState> = uiStateFlow.asLiveData()

    /**
     * An empty string means no pickup is chosen, which onPhoneSubmitted treats as a blocking
     * condition.
     */
    private var selectedMdmId = ""
    /**
     * Holds the digits-only phone from the last submit that passed validation; it is sent with
     * both the orders and the tickets request.
     */
    private var phone = ""
    /**
     * Replaced wholesale on each successful orders load, while tickets below is only appended to,
     * so tickets from earlier responses stay available for matching.
     */
    private val orders = arrayListOf<OrderByPhone>()
    private val tickets = arrayListOf<GroupQueueTicket>()

    init {
        viewModelScope.launch {
            val phoneHints = withContext(ioDispatcher) {
                val phones = arrayListOf<String>()
                // Stored lookup phones come first and the profile phone is appended last, which
                // fixes the order of the hints.
                phones.addAll(preferencesManager.restoreStringList("phones_for_orders")
                    .map { phone -> phone.formatPhone() }
                )
                preferencesManager.getString("phone")?.let { phone ->
                    phones.add(phone.formatPhone())
                }
                phones.toList()
            }
            // The safe cast yields null for a missing or differently typed value, which leads to
            // the close branch below.
            val savedPickups = savedStateHandle.get<Any>("pickups") as? Array<Pickup>
            if (savedPickups != null && savedPickups.isNotEmpty()) {
                // Only a single pickup is preselected; with two or more, selectedMdmId stays empty
                // until selectPickup is called.
                if (savedPickups.size == 1) {
                    selectedMdmId = savedPickups.first().mdmId
                }
                val pickups = savedPickups
                    .map { pickup ->
                        SelectedPickup(
                            selectedMdmId == pickup.mdmId,
                            pickup.id,
                            pickup.mdmId,
                            pickup.address
                        )
                    }
                uiStateFlow.update { oldState -> oldState.copy(phoneHints = phoneHints, pickups = pickups) }
            } else {
                // Without pickups there is nothing to search against, so the screen is closed.
                close()
            }
        }
    }

    fun onPhoneSubmitted(phone: String) {
        // The pickup check runs first, so with no pickup and an invalid phone only
        // NoPickupSelected is sent.
        if (selectedMdmId.isEmpty()) {
            sendEvent(NoPickupSelected)
        } else {
            if (configurationsManager.validatePattern("user_phone", phone)) {
                this.phone = phone.digitsOnly()
                loadOrdersByPhone()
            } else {
                sendEvent(InvalidUserPhone)
            }
        }
    }

    fun requestTicket(number: String) {
        loadTicketsByNumbers(listOf(number))
    }

    fun requestTicketsForOrders() {
        // Only orders that have no ticket yet and allow getting one are requested.
        loadTicketsByNumbers(orders.filter { it.queueTicket == null && it.isGetTicketAvailable() }.map { it.number })
    }

    fun selectPickup(id: Int) {
        // An id not found in the list clears the selection back to an empty string.
        selectedMdmId = uiStateFlow.value.pickups.find { pickup -> pickup.id == id }?.mdmId ?: ""
        // Flags are changed in place on the existing objects without a new emission, so observers
        // are not notified of this change.
        uiStateFlow.value.pickups.forEach { pickup -> pickup.selected = pickup.id == id }
    }

    private fun loadOrdersByPhone() {
        // A call made while any request is running is dropped, not queued.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            when (val result = apiRepository.getOrdersByPhone(phone, selectedMdmId)) {
                is ApiResult2.Success -> {
                    loadingType = LoadingType.NONE
                    orders.clear()
                    orders.addAll(result.data.records)
                    publishOrders()
                    if (orders.isNotEmpty()) {
                        // The phone is remembered only when the lookup returned at least one
                        // order.
                        savePhone(phone)
                    }
                }
                is ApiResult2.Failure -> {
                    loadingType = LoadingType.NONE
                    if (result.errorMessage.isEmpty()) {
                        showMessageRes(R.string.error_occurred)
                    } else {
                        showMessage(result.errorMessage)
                    }
                }
                is ApiResult2.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    showMessageRes(R.string.connection_error)
                }
            }
        }
    }

    private fun savePhone(phone: String) {
        viewModelScope.launch(ioDispatcher) {
            val phones = arrayListOf<String>()
            val storedPhones = preferencesManager.restoreStringList("phones_for_orders")
            phones.addAll(storedPhones)
            // Removing then inserting at index 0 moves the phone to the front without duplicating
            // it, e.g. ["a", "b"] saving "b" gives ["b", "a"].
            phones.remove(phone)
            phones.add(0, phone)
            preferencesManager.storeStringList("phones_for_orders", phones)
        }
    }

    private fun publishOrders() {
        val listItems = arrayListOf<OrderListItem>()
        val ordersForTicket = orders.filter { order -> order.queueTicket == null && order.isGetTicketAvailable() }
        // The bulk request placeholder appears only when two or more orders qualify; with exactly
        // one, requestEnabled is false for every item.
        val requestEnabled = ordersForTicket.size > 1
        if (requestEnabled) {
            listItems.add(OrderListItem.PlaceholderItem(ordersForTicket.size))
        }
        orders.forEach { order ->
            val ticket = tickets.findLast { ticket ->
                ticket.orderId == order.id || ticket.number == order.number
            }
            val message = ticket?.message
            listItems.add(OrderListItem.OrderByPhoneItem(order, message, requestEnabled))
        }
        // The list is empty only when there are no orders, since the placeholder needs at least
        // two; the previous items then stay in the state and a message is shown instead.
        if (listItems.isEmpty()) {
            showMessageRes(R.string.orders_not_found)
        } else {
            uiStateFlow.update { oldState -> oldState.copy(items = listItems) }
        }
    }

    private fun loadTicketsByNumbers(numbers: List<String>) {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            when (val result = apiRepository.queueTicketsByPhone(numbers, phone, selectedMdmId)) {
                is ApiResult2.Success -> {
                    loadingType = LoadingType.NONE
                    // Every returned record is added to tickets whatever its status, and a
                    // matching order gets its queueTicket set.
                    result.data.records.forEach { ticket ->
                        orders.find { order -> order.id == ticket.orderId || order.number == ticket.number }
                            ?.let { order ->
                                order.queueTicket = ticket.ticket
                                dorsalinClient.trackPushEvent(ticket.orderId.toString())
                            }
                        tickets.add(ticket)
                    }
                    // Records with status "ok" and all others are split into two id lists, each
                    // logged separately below only when non-empty.
                    val (orderIds, orderIdsWithError) = result.data.records.partition { ticket -> ticket.status == "ok" }
                        .let { partition ->
                            Pair(partition.first.map { ticket -> ticket.orderId },
                                partition.second.map { ticket -> ticket.orderId }
                            )
                        }
                    if (orderIds.isNotEmpty()) {
                        firebaseClient.logQueueTicket(
                            "orders_by_phone",
                            "success",
                            orderIds.joinToString(separator = ","),
                            "phone"
                        )
                    }
                    if (orderIdsWithError.isNotEmpty()) {
                        firebaseClient.logQueueTicket(
                            "orders_by_phone",
                            "shop_error",
                            orderIdsWithError.joinToString(separator = ","),
                            "phone"
                        )
                    }
                    publishOrders()
                }
                is ApiResult2.Failure -> {
                    loadingType = LoadingType.NONE
                    // On failure the requested order numbers are logged, since no ticket records
                    // came back.
                    firebaseClient.logQueueTicket(
                        "orders_by_phone",
                        "request_failure",
                        numbers.joinToString(separator = ","),
                        "phone"
                    )
                    showMessageRes(R.string.error_occurred)
                }
                is ApiResult2.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    showMessageRes(R.string.connection_error)
                }
            }
        }
    }

    data class UiState(
        val phoneHints: List<String> = emptyList(),
        val pickups: List<SelectedPickup> = emptyList(),
        val items: List<OrderListItem> = emptyList()
    )

    /**
     * selected is mutable so selectPickup can toggle it in place.
     */
    data class SelectedPickup(var selected: Boolean, val id: Int, val mdmId: String, val address: String)

    /**
     * Sent through sendEvent when the phone fails the "user_phone" pattern check.
     */
    object InvalidUserPhone : Event
    object NoPickupSelected : Event
}
