/*
 * Holds the subscriptions screen state shared between presenter calls and wraps the three
 * ApiRepository requests the screen needs. The presenter fills subscriptions and reasons, or
 * globalUnsubscribe, from a successful fetch. It stores unsubscribeId when a list row is toggled
 * on, so a later reasons submission or reset knows which item it concerns.
 */
package ua.com.eldera.shop.screen.personal_info.subscriptions

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult.GlobalUnsubscribe
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult.Reason
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult.Subscription
import ua.com.eldera.shop.ui.base.BaseModel

class SubscriptionsModel : BaseModel() {
    // region ==================== Fields ====================
    var subscriptions: List<Subscription>? = null
    var reasons: List<Reason>? = null
    var globalUnsubscribe: GlobalUnsubscribe? = null
    var unsubscribeId: Int? = null
    // endregion

    // region ==================== Requests ====================
    suspend fun fetchSubscribes(): ApiResult<GetUserSubscribesResult> = ApiRepository.api().getUserSubscribes()

    suspend fun subscribe(id: Int): ApiResult<Unit> = ApiRepository.api().subscribe(id)

    /**
     * reasonsIds is null when unsubscribing without going through the reasons dialog.
     */
    suspend fun unsubscribe(id: Int, reasonsIds: List<Int>?): ApiResult<Unit> =
        ApiRepository.api().unsubscribe(id, reasonsIds)
    // endregion
}
