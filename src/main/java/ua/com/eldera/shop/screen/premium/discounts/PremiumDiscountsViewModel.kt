/*
 * Loads a paged list of premium discounts, keeps them in memory and publishes a UiState through a
 * state flow exposed as LiveData. Pages are requested from an offset equal to the number of
 * records already held, 36 at a time. Each successful page appends its records and rebuilds the
 * item list. Clicking a discount requests a promo code, emits an email event, then refetches that
 * single record by its position and swaps it into place.
 */
package ua.com.eldera.shop.screen.premium.discounts

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.request.PremiumGetPromocodeRequest
import ua.com.eldera.shop.api.response.result.PremiumDiscountsResult.Discount
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType

class PremiumDiscountsViewModel @Inject constructor(
    private val repository: ApiRepository,
    private val userManager: UserManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    /**
     * -1 means no page has loaded yet; this decides between blocking and list loading, and whether
     * reset fetches data or only rebuilds the items.
     */
    private var total = -1
    private val discounts = arrayListOf<Discount>()
    private var description = ""

    private val stateFlow = MutableStateFlow(
        UiState(
            title = savedStateHandle.get<String>("title").orEmpty()
        )
    )
    val state: LiveData<UiState> = stateFlow.asLiveData()

    private fun loadPremiumDiscounts(): Job = viewModelScope.launch {
        // While any loading is shown, further calls do nothing, so repeated onLoadMore calls
        // cannot start overlapping requests.
        if (stateFlow.value.loadingType != LoadingType.NONE) return@launch
        // The first page blocks the screen; later pages show progress at the list level only.
        val newLoadingType = if (total == -1) LoadingType.BLOCKING else LoadingType.LIST
        stateFlow.value = stateFlow.value.copy(loadingType = newLoadingType)
        // The offset is the count already held, e.g. after one full page the next request asks for
        // offset 36, count 36.
        val response = repository.getPremiumDiscounts(discounts.size, 36)
        // Loading is cleared before the result is handled, so an error state never shows alongside
        // a spinner.
        stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.NONE)
        when (response) {
            is ApiResult2.Success -> {
                total = response.data.total
                description = response.data.description
                discounts.addAll(response.data.records)
                stateFlow.value = stateFlow.value.copy(title = response.data.title, errorType = ErrorType.NONE)
                updateItems()
            }
            is ApiResult2.Error -> stateFlow.value = stateFlow.value.copy(errorType = ErrorType.BAD_REQUEST)
            is ApiResult2.ConnectionError -> stateFlow.value = stateFlow.value.copy(errorType = ErrorType.BAD_CONNECTION)
        }
    }

    private fun premiumGetPromocode(discount: Discount): Job = viewModelScope.launch {
        stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.BLOCKING)
        when (val response = repository.premiumGetPromocode(PremiumGetPromocodeRequest(discount.id, discount.title))) {
            is ApiResult2.Success -> {
                val email = userManager.user.email
                if (email.isNotEmpty()) {
                    eventSource.value = EmailPrompt(email)
                } else {
                    eventSource.value = EmailMissing()
                }
                // Asking for one record at the discount's own offset returns its current version,
                // so only that row is replaced.
                val index = discounts.indexOf(discount)
                val discountsResponse = repository.getPremiumDiscounts(index, 1)
                stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.NONE)
                when (discountsResponse) {
                    is ApiResult2.Success -> {
                        discounts.removeAt(index)
                        // If the response has no record, the discount is removed and the list
                        // shrinks by one.
                        discountsResponse.data.records.firstOrNull()?.let { discounts.add(index, it) }
                        updateItems()
                    }
                    else -> eventSource.value = ShowMessageRes(R.string.request_failure)
                }
            }
            else -> {
                stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.NONE)
                eventSource.value = ShowMessageRes(R.string.request_failure)
            }
        }
    }

    /**
     * Items are rebuilt from scratch each time: an optional description header first, then one
     * entry per discount that carries the user's current premium flag.
     */
    private fun updateItems() {
        stateFlow.value = stateFlow.value.copy(
            items = ArrayList<ListItem>().apply {
                if (description.isNotEmpty()) add(ListItem.TitleItem(description))
                val premiumAvailable = userManager.user.premiumAvailable
                discounts.forEach { add(ListItem.DiscountItem(it, premiumAvailable)) }
            }
        )
    }

    override fun reset() {
        // Before the first successful load, this fetches data; after it, it only re-renders the
        // data already held.
        if (total == -1) loadPremiumDiscounts() else updateItems()
    }

    fun onDiscountClick(item: ListItem.DiscountItem) {
        if (userManager.user.premiumAvailable) {
            premiumGetPromocode(item.discount)
        } else {
            eventSource.value = PremiumUnavailable()
        }
    }

    fun onLoadMore() {
        // Loading stops once all total records are held; while total is still -1 nothing loads
        // here, so the first load comes from reset.
        if (total > discounts.size) {
            loadPremiumDiscounts()
        }
    }

    data class UiState(
        val title: String,
        val items: List<ListItem> = emptyList(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )

    class PremiumUnavailable : Event
    class EmailPrompt(val email: String) : Event
    class EmailMissing : Event

    companion object
}
