/*
 * Loads the user's promotions page by page into the model and renders them, or sends a user who is
 * not signed in to sign-in. onViewReady chooses between sign-in, a first load and redrawing what
 * the model already holds. loadMoreIfNeeded keeps paging while the model holds fewer than total
 * records.
 */
package ua.com.eldera.shop.ui.personalinfo.promotions

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BasePresenter

class UserPromotionsPresenter(model: UserPromotionsModel = UserPromotionsModel()) :
    BasePresenter<UserPromotionsModel, UserPromotionsView>(model) {

    fun loadPromotions() {
        launchCoroutine {
            // No request is made while isLoading is set.
            if (isLoading) return@launchCoroutine
            showLoading()
            // The offset is the number of promotions already held. For example, with 20 loaded the
            // request starts at offset 20, and the new records are appended after them.
            val ret = getModel().fetchPromotions(getModel().promotions.size)
            hideLoading()
            when (ret) {
                is ApiResult.Success -> {
                    getModel().total = ret.data.total
                    getModel().promotions.addAll(ret.data.records)
                    renderPromotions()
                }
                is ApiResult.NetworkError -> handleNetworkError()
                is ApiResult.Failure -> handleFailure()
            }
        }
    }

    fun loadMoreIfNeeded() {
        // While total is still -1 no size passes this test. With 20 of 45 held it loads again;
        // with 45 of 45 it stops.
        if (getModel().promotions.size < getModel().total) {
            loadPromotions()
        }
    }

    fun renderPromotions() {
        hideLoading()
        val items = getModel().promotions.map { AdapterItems.PromotionItem(it) }
        if (items.isEmpty()) {
            getView()?.showEmptyState()
        } else {
            getView()?.showPromotions(items, getModel().total)
        }
    }

    override fun onViewReady() {
        getView()?.setLoading(isLoading)
        if (!getModel().isAuthorized()) {
            getView()?.openAuth()
        } else if (getModel().total == -1) {
            // Nothing has been loaded yet
            loadPromotions()
        } else {
            renderPromotions()
        }
    }
}
