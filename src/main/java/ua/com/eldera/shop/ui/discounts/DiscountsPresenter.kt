/*
 * Pages promos into the model, using the count already loaded as the next offset, appending each
 * page and storing the server total. refresh fetches only while total is still -1 and otherwise
 * re-renders the cache. loadMore fetches only while fewer promos than total are held. For example,
 * with total 45 and 20 loaded, loadMore requests offset 20.
 */
package ua.com.eldera.shop.ui.discounts

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.ui.discount.PromoInfoItem
import ua.com.eldera.shop.ui.base.BasePresenter

class DiscountsPresenter(model: DiscountsModel = DiscountsModel()) : BasePresenter<DiscountsModel, DiscountsView>(model) {

    private fun requestDiscounts() {
        launchSafely {
            // Skips a new request while isLoading reports true, so repeated scroll triggers do not
            // fetch the same offset twice.
            if (isLoading()) return@launchSafely
            showProgress()

            val result = model.loadPromos(model.promos.size)
            hideProgress()
            when (result) {
                is ApiResult.Success<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    val page = result.data as BaseListResult<PromoInfo>
                    val promos = page.records.apply {
                        model.promos.addAll(this)
                    }
                    // Failed or network-error results leave total unchanged, so a total still at
                    // -1 makes the next refresh retry the first page.
                    model.total = page.total
                    renderPromos(promos)
                }
                is ApiResult.NetworkError -> showNetworkError()
                is ApiResult.Failure -> showError()
            }
        }
    }

    private fun renderPromos(promos: List<PromoInfo>) {
        val items = promos.map { PromoInfoItem(it) }
        // A total of 0 shows the empty screen. Any other total shows the given items, even if that
        // list is empty.
        if (model.total == 0) view?.showEmpty() else view?.showItems(items)
    }

    fun loadMore() {
        if (model.promos.size < model.total) requestDiscounts()
    }

    override fun refresh() {
        if (model.total == -1) requestDiscounts() else renderPromos(model.promos)
    }
}
