/*
 * Loads the user's orders page by page, using the number already held as the offset, and exposes
 * them to the fragment as a UiState stream. reset chooses the next step: it emits
 * AuthRequiredEvent when there is no session token, starts the first load when the list is empty,
 * and otherwise republishes the cached orders. A non-NONE loadingType stops a second request from
 * starting, and the total from the last response limits further paging.
 */
package ua.com.eldera.shop.screen.promotion.registration.pickordernumber

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.screen.orders.OrderListItem

@HiltViewModel
class PickOrderNumberViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository
): BaseViewModel() {

    private val orders = arrayListOf<Order>()
    /**
     * Stays -1 until a response succeeds, so loadMoreIfNeeded does nothing before that, since 0 <
     * -1 is false.
     */
    private var totalCount = -1

    private val uiState = MutableStateFlow(UiState())
    val uiStateLiveData: LiveData<UiState> = uiState.asLiveData()

    private fun loadOrders() = viewModelScope.launch {
        // Returns early while a load is running, so repeated scroll calls start at most one
        // request.
        if (uiState.value.loadingType != LoadingType.NONE) return@launch

        val offset = orders.size
        // Example: with 0 cached orders the request uses offset 0 and BLOCKING; with 20 cached it
        // uses offset 20 and LIST.
        if (offset == 0) uiState.value = uiState.value.copy(loadingType = LoadingType.BLOCKING)
        else uiState.value = uiState.value.copy(loadingType = LoadingType.LIST)

        val result = apiRepository.getOrders(null, offset)
        // Cleared before the result is handled, so a new load can start after success or failure
        // alike.
        uiState.value = uiState.value.copy(loadingType = LoadingType.NONE)
        when (result) {
            is ApiResult.Success -> {
                orders.addAll(result.value.records)
                totalCount = result.value.total
                publishItems()
            }
            is ApiResult.Error -> {
                // A failure leaves the cached orders and totalCount unchanged, so a later scroll
                // asks for the same offset again.
                uiState.value = uiState.value.copy(errorType = ErrorType.BAD_REQUEST)
            }
            is ApiResult.ConnectionError -> {
                uiState.value = uiState.value.copy(errorType = ErrorType.BAD_CONNECTION)
            }
        }
    }

    private fun publishItems() {
        when  {
            orders.isEmpty() -> {
                // Only the error type changes here; the items list is left as it was.
                uiState.value = uiState.value.copy(errorType = ErrorType.EMPTY)
            }
            else -> {
                val items = orders.map { OrderListItem.OrderItem(it) }
                uiState.value = uiState.value.copy(items = items, errorType = ErrorType.NONE)
            }
        }
    }

    fun loadMoreIfNeeded() {
        // Example: with 20 loaded of a total of 45 it loads the next page, and at 45 of 45 it
        // stops.
        if (orders.size < totalCount) loadOrders()
    }

    override fun reset() {
        when {
            !userManager.hasSessionToken() -> eventState.value = AuthRequiredEvent()
            orders.isEmpty() -> loadOrders()
            else -> publishItems()
        }
    }

    // Classes
    // =============================================================================================
    class AuthRequiredEvent: BaseViewModel.Event
    data class UiState(
        val items: List<OrderListItem.OrderItem> = emptyList(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )
}
