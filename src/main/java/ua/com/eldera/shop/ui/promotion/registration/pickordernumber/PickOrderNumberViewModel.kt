/*
 * Loads the logged-in user's orders from the API one page at a time and publishes them as adapter
 * items through a state flow exposed as LiveData. init either asks for authentication, fetches the
 * first page, or rebuilds items from orders already held. loadNextPage keeps fetching while page
 * <= totalPages. Failures and an empty result are reported through errorType, not through items.
 */
package ua.com.eldera.shop.ui.promotion.registration.pickordernumber

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult.ApiBadRequest
import ua.com.eldera.shop.api.ApiResult.ApiConnectionError
import ua.com.eldera.shop.api.ApiResult.ApiSuccess
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.AdapterItem
import ua.com.eldera.shop.ui.base.adapter.LoadingItem
import ua.com.eldera.shop.ui.orders.OrderItems.OrderListItemEntry

class PickOrderNumberViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository
) : BaseViewModel() {

    data class UiState(
        val items: List<AdapterItem> = emptyList(),
        val errorType: ErrorType = ErrorType.NONE
    )

    private val orders: MutableList<Order> = mutableListOf()
    private var page = 1
    private var isLoadingPage = false
    /**
     * Starting at -1 makes loadNextPage a no-op until a successful response sets the real count.
     */
    private var totalPages = -1

    private val stateFlow = MutableStateFlow(UiState())
    val uiState: LiveData<UiState> = stateFlow.asLiveData()

    override fun init() {
        if (!userManager.isLoggedIn()) {
            sendEvent(BaseViewModel.ShowAuth())
        } else {
            // Orders kept from an earlier init are reused instead of being fetched again.
            if (orders.isEmpty()) loadOrders() else buildItems()
        }
    }

    fun loadNextPage() {
        if (page <= totalPages) loadOrders()
    }

    private fun loadOrders() = viewModelScope.launch {
        // Either flag blocks a second concurrent request, so the same page is not appended twice.
        if (isLoadingPage || loadingState() != LoadingType.NONE) return@launch

        isLoadingPage = true
        // Only the first page blocks the screen. Later pages rely on the LoadingItem footer.
        if (page == 1) setLoadingState(LoadingType.BLOCKING)

        val params = mutableMapOf("" + "page" to page.toString())
        val response = apiRepository.getOrders(params)
        isLoadingPage = false
        setLoadingState(LoadingType.NONE)
        when (response) {
            is ApiSuccess -> {
                orders.addAll(response.value.records)
                // page advances only on success, so a failed page is requested again on the next
                // call. For example, after page 3 of 3 loads, page becomes 4, and 4 <= 3 is false,
                // so there is no footer and no further loads.
                page++
                totalPages = response.value.totalPages
                buildItems()
            }
            is ApiBadRequest -> stateFlow.value = stateFlow.value.copy(errorType = ErrorType.BAD_REQUEST)
            is ApiConnectionError -> stateFlow.value = stateFlow.value.copy(errorType = ErrorType.BAD_CONNECTION)
        }
    }

    private fun buildItems() {
        if (orders.isEmpty()) {
            // The previous items are left in place. Only errorType changes.
            stateFlow.value = stateFlow.value.copy(errorType = ErrorType.EMPTY)
            return
        }

        val items: MutableList<AdapterItem> = mutableListOf()
        items.addAll(orders.map { OrderListItemEntry(it) })
        // more pages left: append the loading footer
        if (page <= totalPages) items.add(LoadingItem())
        stateFlow.value = stateFlow.value.copy(items = items, errorType = ErrorType.NONE)
    }
}
