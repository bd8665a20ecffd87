/*
 * Loads promotions from ApiRepository page by page into one growing list and publishes it as
 * UiState through a StateFlow exposed as LiveData. onActivated starts the first load and loadMore
 * fetches later pages; both go through loadDiscounts. loadDiscounts uses the number of promotions
 * already held as the request offset and appends each successful page. Selecting a promotion item
 * becomes a PromoSelectedEvent that the screen navigates with.
 */
package ua.com.eldera.shop.ui.discounts

import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.base.adapter.LocationItem
import ua.com.eldera.shop.ui.discount.PromoInfoItem

@HiltViewModel
class DiscountsViewModel @Inject constructor(private val apiRepository: ApiRepository) : BaseViewModel() {

    data class UiState(
        val items: List<ListItem> = emptyList(),
        val showEmpty: Boolean = false
    )

    private val stateFlow = MutableStateFlow(UiState())
    val uiState = stateFlow.asLiveData()

    class PromoSelectedEvent(val promoName: String, val promoInfo: PromoInfo) : Event

    private var promoInfos: List<PromoInfo> = emptyList()
    /**
     * This stays -1 until a page arrives, so onActivated keeps retrying the first load and
     * loadMore does nothing before that.
     */
    private var totalCount: Int = -1

    private fun loadDiscounts() {
        // The call is skipped while any load is in progress, so repeated scroll events cannot
        // request the same offset twice.
        if (this.loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // Only the first page blocks the screen; later pages load behind the visible list.
            this@DiscountsViewModel.loadingType = if (promoInfos.isEmpty()) {
                LoadingType.BLOCKING
            } else {
                LoadingType.NON_BLOCKING
            }
            // The offset is the count already loaded, e.g. with 20 held the next request starts at
            // 20.
            when (val result = apiRepository.getPromoInfo(promoInfos.size)) {
                is ApiResult.Success -> {
                    this@DiscountsViewModel.loadingType = LoadingType.NONE
                    promoInfos = promoInfos + result.data.records
                    this@DiscountsViewModel.totalCount = result.data.total
                    refreshUiState()
                }
                is ApiResult.ConnectionError -> this@DiscountsViewModel.errorType =
                    ErrorType.BAD_CONNECTION
                is ApiResult.Failure -> this@DiscountsViewModel.errorType = ErrorType.BAD_REQUEST
            }
        }
    }

    private fun refreshUiState() {
        val listItems = mutableListOf<ListItem>()
        listItems.addAll(promoInfos.map(::PromoInfoItem))
        // Trailing loading item while more pages remain
        if (promoInfos.size < totalCount) {
            // For example, with 20 of 45 loaded the list holds 21 items; once all 45 are loaded
            // the trailing item is dropped.
            listItems += LocationItem()
        }
        stateFlow.update {
            it.copy(
                items = listItems,
                showEmpty = promoInfos.isEmpty()
            )
        }
    }

    fun loadMore() {
        if (promoInfos.size < this.totalCount) {
            loadDiscounts()
        }
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        super.onAdapterAction(action)
        when (action) {
            is DiscountsAdapter.PromoAction -> {
                // A null or empty name sends no event.
                val promoName = action.promoInfo.name.orEmpty()
                if (promoName.isNotEmpty()) {
                    sendEvent(PromoSelectedEvent(promoName, action.promoInfo))
                }
            }
        }
    }

    override fun onActivated() {
        if (this.totalCount == -1) {
            loadDiscounts()
        }
    }
}
