/*
 * Decides what the subscription screen shows and sends subscribe and unsubscribe requests. Loading
 * needs authorization; otherwise the view is asked to show login. Change requests are
 * fire-and-forget: success does nothing visible, and a network error or failure shows a message
 * and restores the item's row.
 */
package ua.com.eldera.shop.ui.personalinfo.subscriptions

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.ui.base.BasePresenter

class SubscriptionsPresenter(
    model: SubscriptionsModel = SubscriptionsModel()
):
    BasePresenter<SubscriptionsModel, SubscriptionsView>(model) {
    override fun checkAuthAndLoad() {
        if (model.isAuthorized()) loadUserSubscribes()
        else view?.showLogin()
    }

    /**
     * Progress is shown before the isLoading guard, and hideProgress runs only after the request
     * returns. If the response has both lists, the per-item subscribes win. If it has neither, the
     * screen shows a failure.
     */
    private fun loadUserSubscribes() = launchRequest {
        view?.showProgress(true)
        if (isLoading) return@launchRequest

        isLoading = true
        val result = model.requestUserSubscribes()
        hideProgress()
        when (result) {
            is ApiResult.Success -> {
                val subscribes = result.data.subscribes
                val globalUnsubscribe = result.data.globalUnsubscribe
                when {
                    subscribes != null -> {
                        model.subscriptions = subscribes
                        model.reasons = result.data.reasons
                        view?.showSubscriptions(subscribes)
                    }

                    globalUnsubscribe != null -> {
                        model.globalUnsubscribe = globalUnsubscribe
                        view?.showGlobalUnsubscribe(globalUnsubscribe)
                    }
                    else -> showFailure()
                }
            }
            is ApiResult.NetworkError -> showNoInternet()
            is ApiResult.Failure -> showFailure()
        }
    }

    /**
     * Only error results are handled; a success leaves the toggle as the user set it.
     */
    private fun subscribe(id: Int) = launchRequest {
        when (model.requestSubscribe(id)) {
            is ApiResult.NetworkError -> {
                showError(R.string.common_no_internet)
                view?.restoreSubscriptionItem(id)
            }
            is ApiResult.Failure -> {
                showError(R.string.request_failure)
                view?.restoreSubscriptionItem(id)
            }
            else -> Unit
        }
    }

    private fun unsubscribe(id: Int, reasonsIds: List<Int>? = null) = launchRequest {
        when (model.requestUnsubscribe(id, reasonsIds)) {
            is ApiResult.NetworkError -> {
                showError(R.string.common_no_internet)
                view?.restoreSubscriptionItem(id)
            }
            is ApiResult.Failure -> {
                showError(R.string.request_failure)
                view?.restoreSubscriptionItem(id)
            }
            else -> Unit
        }
    }

    /**
     * These calls do nothing until a global-unsubscribe block has been loaded with a non-null id.
     */
    fun subscribeGlobal() = model.globalUnsubscribe?.id?.let { subscribe(it) }
    fun unsubscribeGlobal() = model.globalUnsubscribe?.id?.let { unsubscribe(it) }
    fun unsubscribeWithReasons(reasonIds: List<Int>) = model.unsubscribeId?.let {
        unsubscribe(it, reasonIds)
    }
    fun subscribeItem(id: Int) = subscribe(id)
    fun revertUnsubscribe() = model.unsubscribeId?.let {
        view?.restoreSubscriptionItem(it)
    }

    /**
     * With checked true and id 7, unsubscribeId becomes 7 and the reasons dialog opens if reasons
     * were loaded. Submitting [2, 5] then calls unsubscribe(7, [2, 5]), and cancelling calls
     * restoreSubscriptionItem(7). With checked false, unsubscribe runs at once with no reasons.
     */
    fun onSubscriptionChanged(id: Int, checked: Boolean) = if (checked) {
        model.unsubscribeId = id
        model.reasons?.let { view?.showReasons(it) }
    } else unsubscribe(id)
}
