package ua.com.eldera.shop.ui.personalinfo.subscriptions

import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The user's subscriptions as SubscriptionsPresenter drives them: the list, or the one global
 * switch, the reasons to ask for on unsubscribing, an item put back after a failed request, and the
 * sign-in when no user is signed in.
 */
interface SubscriptionsView : BaseView {
    fun showProgress(show: Boolean)

    fun showLogin()

    fun showSubscriptions(subscriptions: MutableList<GetUserSubscribesResult.Subscription>)

    fun showGlobalUnsubscribe(globalUnsubscribe: GetUserSubscribesResult.GlobalUnsubscribe)

    fun showReasons(reasons: MutableList<GetUserSubscribesResult.Reason>)

    fun restoreSubscriptionItem(id: Int)
}
