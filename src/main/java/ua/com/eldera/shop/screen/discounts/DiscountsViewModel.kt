/*
 * Pages through promotions from ApiRepository, keeping every promo loaded so far and the server's
 * total. Each request asks from offset loadedPromos.size, appends the page and republishes the
 * whole accumulated list as DiscountItems. The first page uses blocking loading, later pages the
 * list loader.
 */
package ua.com.eldera.shop.screen.discounts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.client.DorsalinClient
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.screen.base.BaseViewModel

class DiscountsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager,
    private val dorsalinClient: DorsalinClient
) : BaseViewModel() {

    private val discountsLive = MutableLiveData<List<DiscountItem>>(listOf())
    val discounts: LiveData<List<DiscountItem>> = discountsLive

    private val loadedPromos = ArrayList<PromoInfo>()
    /**
     * Stays -1 until the first success, so reset keeps retrying after errors. Example: total 45
     * and 20 loaded means loadMore fetches from offset 20; at 45 loaded it stops.
     */
    private var totalCount = -1

    private fun loadDiscounts() = viewModelScope.launch {
        // Returns without requesting when tryStartLoading with key LOAD_DATA returns false.
        if (!tryStartLoading("LOAD_DATA")) return@launch
        if (loadedPromos.isEmpty()) {
            showLoading(BaseViewModel.LoadingType.BLOCKING)
        } else {
            showLoading(BaseViewModel.LoadingType.LIST)
        }

        // Next page starts at the number of promos already loaded
        val result = apiRepository.getPromotions(loadedPromos.size)
        // Runs before the branch so every outcome clears the loading indicator.
        hideLoading()
        when (result) {
            is ApiResult2.Success -> {
                loadedPromos.addAll(result.data.records)
                totalCount = result.data.total
                publishPromos(loadedPromos)
            }
            is ApiResult2.ConnectionError -> requestRetry()
            is ApiResult2.Error -> requestReload()
        }
    }

    private fun publishPromos(list: List<PromoInfo>) {
        val items = ArrayList<DiscountItem>(list.size).apply {
            list.forEach { add(DiscountItem(it)) }
        }
        // An empty list calls requestAuth instead of publishing.
        if (items.isEmpty()) requestAuth() else discountsLive.value = items
    }

    fun loadMore() {
        if (loadedPromos.size < totalCount) loadDiscounts()
    }

    // Loads only when nothing has been loaded yet
    override fun reset() {
        if (totalCount == -1) loadDiscounts()
    }
}
