/*
 * Pages premium discounts from the repository into an in-memory list and turns that list into a
 * UiState that is exposed as LiveData. The first load starts from onActivated, and later pages
 * come from onLoadMore. A tap either requests a promocode or reports that premium is unavailable.
 * After a successful promocode request, the tapped discount is re-fetched on its own and swapped
 * in place. The inherited loadingType is shared by both coroutines and gates new page loads.
 */
package ua.com.eldera.shop.ui.premium.discounts

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.request.PremiumGetPromocodeRequest
import ua.com.eldera.shop.api.response.result.PremiumDiscountsResult.Discount
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.LoadingItem
import ua.com.eldera.shop.ui.premium.discounts.PremiumDiscountsItems.DiscountItem
import ua.com.eldera.shop.ui.premium.discounts.PremiumDiscountsItems.HeaderItem

class PremiumDiscountsViewModel(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    companion object {
        /**
         * Page size sent as the limit of every list request.
         */
        private const val LIMIT = 36
    }

    /**
     * Stays -1 until the first successful page, which marks the initial load as blocking and makes
     * onActivated load rather than rebuild.
     */
    private var total = -1
    private val discounts = mutableListOf<Discount>()
    private var description = ""

    private val uiState = MutableStateFlow(UiState(savedStateHandle.get<String>("title") ?: ""))
    val liveState: LiveData<UiState> = uiState.asLiveData()

    private fun loadPremiumDiscounts() = viewModelScope.launch {
        // A call made while any request is pending, including a promocode request, is dropped, so
        // repeated onLoadMore calls cannot fetch the same offset twice.
        if (loadingType != LoadingType.NONE) return@launch
        if (total == -1) loadingType = LoadingType.BLOCKING
        // The offset is the count already held: with 72 records loaded, this asks for offset 72
        // and limit 36.
        val result = apiRepository.getPremiumDiscounts(discounts.size, LIMIT)
        loadingType = LoadingType.NONE
        when (result) {
            is ApiResult.Success -> {
                total = result.data.total
                description = result.data.description
                discounts.addAll(result.data.records)
                // The server title replaces the one seeded from the saved state.
                uiState.value = uiState.value.copy(title = result.data.title, errorType = ErrorType.NONE)
                updateUiState()
            }
            is ApiResult.BadRequest -> {
                // Failures leave total and the list untouched, so a retry resumes at the same
                // offset.
                uiState.value = uiState.value.copy(errorType = ErrorType.BAD_REQUEST)
            }
            is ApiResult.BadConnection -> {
                uiState.value = uiState.value.copy(errorType = ErrorType.BAD_CONNECTION)
            }
        }
    }

    private fun requestPromocode(discount: Discount) = viewModelScope.launch {
        loadingType = LoadingType.BLOCKING
        val result = apiRepository.getPromocode(PremiumGetPromocodeRequest(discount.id, discount.title))
        loadingType = LoadingType.NONE

        if (result !is ApiResult.Success) {
            sendEvent(ShowMessage(resId = R.string.unknown_error_try_again))
            return@launch
        }

        // An empty email counts as missing and yields NoEmailEvent.
        userManager.user.email.takeIf { it.isNotEmpty() }?.let {
            sendEvent(PromocodeSentEvent(it))
        } ?: sendEvent(NoEmailEvent())

        // Replace the redeemed discount with its current record from the server
        val position = discounts.indexOf(discount)
        // Position comes from Discount equality, and that single index is re-requested.
        val response = apiRepository.getPremiumDiscounts(offset = position, limit = 1)
        if (response is ApiResult.Success) {
            discounts.removeAt(position)
            // If the server returns no record, the entry is removed without a replacement.
            response.data.records.firstOrNull()?.let { discounts.add(position, it) }
            updateUiState()
        } else {
            sendEvent(ShowMessage(resId = R.string.unknown_error_try_again))
        }
    }

    private fun updateUiState() {
        uiState.value = uiState.value.copy(
            items = buildList {
                if (description.isNotEmpty()) add(HeaderItem(description))
                val premiumAvailable = userManager.user.premiumAvailable
                discounts.forEach { add(DiscountItem(it, premiumAvailable)) }
                // Trailing row appears while more remain, for example total 100 with 72 held.
                if (total > discounts.size) add(LoadingItem())
            }
        )
    }

    override fun onActivated() {
        // Later activations only rebuild the items, picking up any change in premiumAvailable.
        if (total == -1) loadPremiumDiscounts() else updateUiState()
    }

    fun onDiscountClick(item: DiscountItem) {
        if (userManager.user.premiumAvailable) {
            requestPromocode(item.discount)
        } else sendEvent(PremiumUnavailableEvent())
    }

    fun onLoadMore() {
        if (total > discounts.size) loadPremiumDiscounts()
    }

    /**
     * title starts from the saved "title" argument, or empty.
     */
    data class UiState(val title: String, val items: List<ListItem2> = emptyList(), val errorType: ErrorType = ErrorType.NONE)

    class PremiumUnavailableEvent : Event

    class PromocodeSentEvent(val email: String) : Event

    class NoEmailEvent : Event
}
