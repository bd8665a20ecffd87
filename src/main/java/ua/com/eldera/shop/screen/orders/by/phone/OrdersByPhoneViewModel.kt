/*
 * Backs a screen that looks up a customer's orders by phone number at one chosen pickup point and
 * requests queue tickets for those orders. The init block fills the phone suggestions from
 * preferences and the pickup list from the saved state. searchByPhone then validates the input and
 * starts loadOrdersByPhone, which fills phoneOrders and renders it through buildOrderList. The
 * ticket calls reuse searchPhone and pickupMdmId from the last search, attach returned tickets to
 * phoneOrders and rebuild the list. All results reach the view through LiveData, with one-shot
 * events for a missing pickup or a rejected phone.
 */
package ua.com.eldera.shop.screen.orders.by.phone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.GroupQueueTicket
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.orders.OrderByPhone
import ua.com.eldera.shop.model.dto.orders.Pickup
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.orders.OrderListItem
import ua.com.eldera.shop.screen.utils.EventLiveData
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.normalizePhone

class OrdersByPhoneViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val configurationsManager: ConfigurationsManager,
    private val preferencesManager: PreferencesManager,
    private val analyticsManager: AnalyticsManager,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    companion object {
        /**
         * Key under which the screen arguments store the pickup array read in init.
         */
        private const val PICKUPS = "pickups"
    }

    /**
     * Each pair holds a selected flag and its pickup; the flag is true where the pickup's mdmId
     * equals pickupMdmId at build time.
     */
    private val _pickupItemsLive = MutableLiveData<List<Pair<Boolean, Pickup>>>(emptyList())
    val pickupItemsLive: LiveData<List<Pair<Boolean, Pickup>>> = _pickupItemsLive
    private val _pickupRequiredLive = EventLiveData<Unit>()
    val pickupRequiredLive: LiveData<Unit> = _pickupRequiredLive

    private val _phonesLive = MutableLiveData<List<String>>(emptyList())
    val phonesLive: LiveData<List<String>> = _phonesLive
    private val _phoneNotFoundLive = EventLiveData<Unit>()
    val phoneNotFoundLive: LiveData<Unit> = _phoneNotFoundLive

    private val _ordersLive = MutableLiveData<List<OrderListItem>>()
    val ordersLive: LiveData<List<OrderListItem>> = _ordersLive

    /**
     * Empty means no pickup is chosen, and searchByPhone refuses to search in that state.
     */
    private var pickupMdmId = ""
    /**
     * Normalized form of the last accepted phone, reused as the phone for ticket requests.
     */
    private var searchPhone = ""
    /**
     * Holds the orders from the last successful search; loadTicketsByPhones sets queueTicket on
     * these same objects.
     */
    private val phoneOrders = ArrayList<OrderByPhone>()
    /**
     * Appended by loadTicketsByPhones and read by buildOrderList to find each order's ticket
     * message.
     */
    private var queueTickets = ArrayList<GroupQueueTicket>()

    init {
        // Saved phones come first, then the "phone" preference if present; distinct runs after
        // formatting, so two raw spellings of one number collapse into one entry.
        _phonesLive.value = (preferencesManager.getStringList("phones_for_orders").map {
            it.formatPhone()
        } + listOfNotNull(preferencesManager.getString("phone")?.formatPhone())).distinct()

        (savedStateHandle.get<Any>(PICKUPS) as? Array<Pickup>)?.let { pickups ->
            if (pickups.size == 1) {
                // A lone pickup is preselected; with two or more, pickupMdmId stays empty until
                // selectPickupById runs.
                pickupMdmId = pickups.single().mdmId
            }
            _pickupItemsLive.value = pickups.map { Pair(pickupMdmId == it.mdmId, it) }
        }
    }

    private fun loadOrdersByPhone() = viewModelScope.launch {
        // Returns without requesting when tryStartLoading rejects the "LOAD_DATA" key.
        if (!tryStartLoading("LOAD_DATA")) return@launch
        showLoading(LoadingType.BLOCKING)

        apiRepository.getOrdersByPhone(searchPhone, pickupMdmId).let { response ->
            hideLoading()
            when (response) {
                is ApiResult2.Success -> {
                    // Replaces rather than merges, so the list never mixes orders from two
                    // searches.
                    phoneOrders.clear()
                    phoneOrders.addAll(response.data.records)
                    buildOrderList()
                    if (phoneOrders.isNotEmpty()) {
                        // Only a phone that found at least one order is remembered for later
                        // suggestions.
                        savePhone(searchPhone)
                    }
                }
                is ApiResult2.Error ->
                    response.message
                        .ifEmpty {
                            // An error with an empty message falls back to the generic failure
                            // string; return@let leaves the block so setText is skipped.
                            setCounter(R.string.request_failure)
                            return@let
                        }
                        .let { message ->
                            setText(message)
                        }
                is ApiResult2.ConnectionError ->
                    setCounter(R.string.common_no_internet)
            }
        }
    }

    /**
     * Moves the phone to the front of the saved list: saving B into [A, B] gives [B, A], so no
     * duplicates build up.
     */
    private fun savePhone(phone: String) {
        preferencesManager.putStringList(
            key = "phones_for_orders",
            values = preferencesManager.getStringList("phones_for_orders").toMutableList().apply {
                remove(phone)
                add(0, phone)
            }
        )
    }

    private fun buildOrderList() {
        // True only when more than one order still lacks a ticket and can get one; for example,
        // two such orders out of three adds a header that shows a count of 3, the total order
        // count.
        val hasQueueTickets = phoneOrders.filter { it.queueTicket == null && it.isGetTicketAvailable }.size > 1
        val list = arrayListOf<OrderListItem>()
        if (hasQueueTickets) {
            list.add(OrderListItem.QueueCountHeader(phoneOrders.size))
        }

        phoneOrders.forEach { phoneOrder ->
            val ticketMessage = queueTickets.lastOrNull {
                // lastOrNull picks the newest matching ticket, because tickets are appended in the
                // order they arrive; orders match on either id or number.
                it.orderId == phoneOrder.id || it.number == phoneOrder.number
            }?.message
            list.add(OrderListItem.OrderItem(phoneOrder, ticketMessage, hasQueueTickets))
        }

        // The list is empty only when phoneOrders is empty, because the header needs at least two
        // orders; ordersLive then keeps its previous value.
        if (list.isEmpty()) {
            setCounter(R.string.common_not_found)
        } else {
            _ordersLive.value = list
        }
    }

    fun searchByPhone(phone: String) {
        when {
            // The checks run in order: a missing pickup wins over an invalid phone, and the
            // pattern is matched against the raw input before normalization.
            pickupMdmId.isEmpty() -> _pickupRequiredLive.call()
            !configurationsManager.matchesPattern("user_phone", phone) -> _phoneNotFoundLive.call()
            else -> {
                searchPhone = phone.normalizePhone()
                loadOrdersByPhone()
            }
        }
    }

    fun loadTicketForNumber(number: String) {
        loadTicketsByPhones(listOf(number))
    }

    fun loadTicketsForOrders() {
        loadTicketsByPhones(phoneOrders.map { it.number })
    }

    private fun loadTicketsByPhones(numbers: List<String>) = viewModelScope.launch {
        numbers.takeIf { it.size == 1 }?.let {
            // A single number is logged as one ticket request, and any other count, including
            // zero, as a batch request; this happens before the loading guard, so a blocked call
            // is still logged.
            analyticsManager.logTicketRequest("PageByPhone", numbers.first())
        } ?: analyticsManager.logTicketsRequest("PageByPhone")

        if (!tryStartLoading("LOAD_DATA")) return@launch
        showLoading(type = LoadingType.BLOCKING, key = "LOAD_DATA")

        apiRepository.getQueueTickets(numbers, searchPhone, pickupMdmId).let { response ->
            hideLoading("LOAD_DATA")
            when (response) {
                is ApiResult2.Success -> {
                    // This local list hides the field of the same name, which is why the add below
                    // has to name the field through this@OrdersByPhoneViewModel.
                    val queueTickets = response.data.records

                    // Attach each received ticket to its order and remember it for the ticket messages
                    queueTickets.forEach { ticket ->
                        phoneOrders.find {
                            // Only the first order that matches gets the ticket; a ticket that
                            // matches no order is still kept for the message lookup.
                            it.id == ticket.orderId || it.number == ticket.number
                        }?.queueTicket = ticket.ticket

                        this@OrdersByPhoneViewModel.queueTickets.add(ticket)
                    }

                    val successOrders = queueTickets.partition {
                        // Any status other than "ok" counts as a failure.
                        it.status == "ok"
                    }

                    val successOrdersIds = successOrders.first.map { it.orderId }
                    val failOrdersIds = successOrders.second.map { it.orderId }

                    if (successOrdersIds.isNotEmpty()) {
                        // Unlike the failure branch below, an empty numbers list lands in the
                        // single-ticket event here.
                        if (numbers.size > 1) {
                            analyticsManager.logTicketsReceived("PageByPhone", successOrdersIds.joinToString(","))
                        } else {
                            analyticsManager.logTicketReceived(
                                screenName = "PageByPhone",
                                events = successOrdersIds.joinToString(","),
                                source = "shop"
                            )
                        }
                    }

                    if (failOrdersIds.isNotEmpty()) {
                        if (numbers.size == 1) {
                            analyticsManager.logTicketError(
                                screenName = "PageByPhone",
                                status = "shop_error"
                            )
                        } else {
                            analyticsManager.logTicketsError(
                                screenName = "PageByPhone",
                                events = failOrdersIds.joinToString(","),
                                status = "shop_error"
                            )
                        }
                    }

                    // Rebuilds the list so new tickets, their messages and the header state show
                    // up.
                    buildOrderList()
                }
                is ApiResult2.Error -> {
                    numbers.takeIf { it.size == 1 }?.let {
                        analyticsManager.logTicketError(
                            screenName = "PageByPhone",
                            status = "request_failure"
                        )
                    } ?: analyticsManager.logTicketsError(
                        screenName = "PageByPhone",
                        events = numbers.joinToString(","),
                        status = "request_failure"
                    )
                    setCounter(R.string.request_failure)
                }
                is ApiResult2.ConnectionError ->
                    setCounter(R.string.common_no_internet)
            }
        }
    }

    fun selectPickupById(itemId: Int) {
        // An unknown id sets an empty mdmId, which makes the next search ask for a pickup again;
        // the selected flags in pickupItemsLive are not rebuilt here.
        pickupMdmId = pickupItemsLive.value.orEmpty().firstOrNull { it.second.id == itemId }?.second?.mdmId.orEmpty()
    }
}
