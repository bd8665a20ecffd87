/*
 * Lists the user's orders page by page so one can be picked, and reports the picked order's id
 * through an event. Each activation checks login: a logged-in user triggers the first page load,
 * otherwise auth is requested once and the next logged-out activation closes. Each successful
 * fetch appends to orders and advances currentPage, then publishUiState rebuilds the list from
 * that accumulated state. Adapter clicks become CloseWithResult or ShowQueueInfoDialog events.
 */
package ua.com.eldera.shop.ui.promotion.registration.pick_order_number

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.LoadingItem
import ua.com.eldera.shop.ui.orders.OrderListAdapter
import ua.com.eldera.shop.ui.orders.OrderListItem

@HiltViewModel
class PickOrderNumberViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository
) : BaseViewModel() {
    data class UiState(
        val items: List<ListItem2> = emptyList(),
        val showEmpty: Boolean = false
    )

    data class CloseWithResult(val orderId: Int) : Event
    data class ShowQueueInfoDialog(val message: String) : Event

    private val orders = mutableListOf<Order>()
    /**
     * Counts pages already loaded; the request asks for currentPage + 1, so the first request is
     * page 1.
     */
    private var currentPage = 0
    /**
     * Stays -1 until the first success, so loadNextPageIfAvailable does nothing before then (0 <
     * -1 is false).
     */
    private var totalPages = -1
    private var queueInfoShown = false

    private val stateFlow = MutableStateFlow(UiState())
    val uiState = stateFlow.asLiveData()

    override fun onActivated() {
        if (userManager.isLogged()) {
            // Reset so a later logged-out activation requests auth again instead of closing.
            queueInfoShown = false
            // Only fetches while no page has loaded; later activations keep the accumulated list.
            if (currentPage == 0) loadOrders()
        } else if (!queueInfoShown) {
            queueInfoShown = true
            sendEvent(ShowAuth())
        } else {
            close()
        }
    }

    private fun loadOrders() {
        // Skips a new request while one is running, so repeated calls do not overlap.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // Blocking only while the list is still empty; later pages load with the list visible.
            loadingType = if (orders.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            val params = mapOf("page" to "${currentPage + 1}")
            val result = apiRepository.getOrders(params)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    orders.addAll(result.data.records)
                    // Advanced only on success, so a failed page is requested again with the same
                    // number.
                    currentPage++
                    totalPages = result.data.totalPages
                    publishUiState()
                }

                is ApiResult.Failure -> errorType = ErrorType.BAD_REQUEST
                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    fun loadNextPageIfAvailable() {
        if (currentPage < totalPages) loadOrders()
    }

    private fun publishUiState() {
        val items = mutableListOf<ListItem2>().also {
            it.addAll(orders.map { order -> OrderListItem.OrderItem(order) })
            // After page 1 of 3 the list ends with a LoadingItem; after page 3 it does not.
            if (currentPage < totalPages) it.add(LoadingItem())
        }
        stateFlow.update { it.copy(items = items, showEmpty = items.isEmpty()) }
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is OrderListAdapter.OnOrderClick -> sendEvent(CloseWithResult(action.order.id))
            is OrderListAdapter.OnQueueInfoClick -> sendEvent(ShowQueueInfoDialog(action.message))
        }
    }
}
