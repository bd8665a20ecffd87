/*
 * Drives the user promotions screen. refresh sends logged-out users to auth, loads the first page
 * while the total is still -1, and otherwise redraws the cached list. Later pages are appended,
 * each one requested at the current list size, until the size reaches the total.
 */
package ua.com.eldera.shop.screen.personal_info.promotions

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.base.BasePresenter

class UserPromotionsPresenter(model: UserPromotionsModel = UserPromotionsModel()) :
    BasePresenter<UserPromotionsModel, UserPromotionsView>(model) {
    fun refresh() {
        viewState?.setLoading(isLoadDataInProgress)

        if (!model.isUserLoggedIn()) {
            viewState?.openAuth()
        } else if (model.total == -1) {
            loadPromotions()
        } else {
            showPromotionsList()
        }
    }

    fun loadPromotions() {
        launchTask {
            // Returns early while a load is in progress, so repeated scroll callbacks do not start
            // overlapping requests.
            if (isLoadDataInProgress) return@launchTask

            showProgress()
            // The offset is the count already held; with 20 loaded, the next request starts at 20.
            val apiResult = model.fetchPromotions(model.promotions.size)
            hideProgress()
            when (apiResult) {
                is ApiResult.Success -> {
                    model.total = apiResult.data.total
                    model.promotions.addAll(apiResult.data.records)
                    showPromotionsList()
                }
                is ApiResult.ConnectionError -> showEmptyState()
                is ApiResult.Error -> showError()
            }
        }
    }

    fun loadMoreIfNeeded() {
        // With 20 of 45 loaded this fetches again; with the total still -1, or everything loaded,
        // it does nothing.
        if (model.promotions.size < model.total) loadPromotions()
    }

    fun showPromotionsList() {
        hideProgress()
        val items = model.promotions.map { AdapterItem.PromotionItem(it) }
        // An empty list, as with a total of 0, shows the empty state instead.
        if (items.isEmpty()) viewState?.showEmpty() else viewState?.showPromotions(items, model.total)
    }
}
