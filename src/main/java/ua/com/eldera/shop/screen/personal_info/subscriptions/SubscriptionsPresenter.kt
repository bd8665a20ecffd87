/*
 * Drives the subscriptions screen: it loads the user's subscriptions once logged in, chooses
 * between the item list and the global switch, and sends subscribe or unsubscribe requests for
 * user actions. Network work runs through launchTask, and results reach the screen only through
 * the nullable view, so nothing is shown while unbound. On a failed request, the affected row and,
 * when the id matches, the global switch are redrawn from the model.
 */
package ua.com.eldera.shop.screen.personal_info.subscriptions

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.ui.base.BasePresenter

class SubscriptionsPresenter(
    model: SubscriptionsModel = SubscriptionsModel()
) : BasePresenter<SubscriptionsModel, SubscriptionsView>(model) {
    // region ==================== Actions ====================
    private fun getUserSubscribes() = launchTask {
        view?.setProgressVisible(true)
        // Progress is shown before this check, and a call made while isLoadDataInProgress is set
        // returns without sending a request.
        if (isLoadDataInProgress) return@launchTask
        isLoadDataInProgress = true

        val result = model.fetchSubscribes()
        hideProgress()
        when (result) {
            is ApiResult.Success -> {
                val subscribes = result.value.subscribes
                val reason = result.value.reasons
                val globalUnsubscribe = result.value.globalUnsubscribe

                // A non-null subscribes list takes priority: if the response carries both a list
                // and a global entry, only the list is stored and shown.
                if (subscribes != null) {
                    model.subscriptions = subscribes
                    model.reasons = reason
                    view?.showSubscriptions(subscribes)
                } else if (globalUnsubscribe != null) {
                    model.globalUnsubscribe = globalUnsubscribe
                    view?.showGlobalUnsubscribe(globalUnsubscribe)
                } else {
                    // neither subscriptions nor global switch came back
                    showEmptyState()
                }
            }

            is ApiResult.ConnectionError -> showConnectionError()

            is ApiResult.Error -> showEmptyState()
        }
    }

    private fun onSubscribe(id: Int) = launchTask {
        // On success, only the global entry's subscribed flag is updated, and only when id matches
        // it. List rows keep the state the user already toggled on screen.
        when (val result = model.subscribe(id)) {
            is ApiResult.Success -> model.globalUnsubscribe?.takeIf { it.id == id }?.subscribed = true

            is ApiResult.ConnectionError -> {
                showErrorCode(R.string.common_no_internet)
                view?.refreshItem(id)
                // Redraws the global switch from the model, whose flag was left unchanged, so the
                // switch returns to the stored value.
                refreshGlobal(id)
            }

            is ApiResult.Error -> {
                showErrorCode(R.string.request_failure)
                view?.refreshItem(id)
                refreshGlobal(id)
            }
        }
    }

    private fun onUnsubscribe(id: Int, reasonsIds: List<Int>? = null) = launchTask {
        when (val result = model.unsubscribe(id, reasonsIds)) {
            is ApiResult.Success -> model.globalUnsubscribe?.takeIf { it.id == id }?.subscribed = false

            is ApiResult.ConnectionError -> {
                showErrorCode(R.string.common_no_internet)
                view?.refreshItem(id)
                refreshGlobal(id)
            }

            is ApiResult.Error -> {
                showErrorCode(R.string.request_failure)
                view?.refreshItem(id)
                refreshGlobal(id)
            }
        }
    }

    /**
     * Acts only when id is the global entry's id. For example, with a global id of 5, a failed
     * request for item 8 leaves the switch untouched.
     */
    private fun refreshGlobal(id: Int) {
        model.globalUnsubscribe?.takeIf { it.id == id }?.let { view?.showGlobalUnsubscribe(it) }
    }
    // endregion

    // region ==================== Calls from view ====================
    override fun loadSubscriptions() {
        // Without a logged-in user, the login screen opens instead of loading.
        if (model.isUserLoggedIn()) {
            getUserSubscribes()
        } else {
            view?.openLogin()
        }
    }
    // endregion

    // region ==================== Calls from SubscriptionsActivity ====================
    fun subscribeGlobal() {
        model.globalUnsubscribe?.id?.let(::onSubscribe)
    }

    fun unsubscribeGlobal() {
        model.globalUnsubscribe?.id?.let { onUnsubscribe(it) }
    }

    fun unsubscribeWithReasons(reasonIds: List<Int>) {
        // Does nothing unless a row was toggled on first, since unsubscribeId is only set in
        // onItemToggled.
        model.unsubscribeId?.let { onUnsubscribe(it, reasonIds) }
    }
    // endregion

    // region ==================== Item calls ====================
    fun subscribeItem(id: Int) = onSubscribe(id)

    fun resetItem() {
        // Asks the view to redraw the row remembered in unsubscribeId.
        model.unsubscribeId?.let { view?.refreshItem(it) }
    }

    fun onItemToggled(id: Int, checked: Boolean) {
        // A checked toggle only remembers the id and opens the reasons dialog if reasons were
        // loaded; the request is sent later from unsubscribeWithReasons. An unchecked toggle
        // unsubscribes at once with no reasons.
        if (checked) {
            model.unsubscribeId = id
            model.reasons?.let { view?.showReasons(it) }
        } else {
            onUnsubscribe(id)
        }
    }
    // endregion
}
