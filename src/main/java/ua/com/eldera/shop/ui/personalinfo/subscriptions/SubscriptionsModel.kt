/*
 * Holds the subscription screen state that the presenter fills from the last load, and wraps the
 * ApiRepository singleton in suspend calls that return ApiResult without handling errors.
 */
package ua.com.eldera.shop.ui.personalinfo.subscriptions

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult
import ua.com.eldera.shop.ui.base.BaseModel

class SubscriptionsModel : BaseModel() {
    var subscriptions: MutableList<GetUserSubscribesResult.Subscription>? = null
    var reasons: MutableList<GetUserSubscribesResult.Reason>? = null
    var globalUnsubscribe: GetUserSubscribesResult.GlobalUnsubscribe? = null
    /**
     * Id of the item waiting for the reasons dialog, kept between showing the dialog and
     * submitting or reverting it.
     */
    var unsubscribeId: Int? = null

    fun isAuthorized() = isLoggedIn()

    suspend fun requestUserSubscribes(): ApiResult<GetUserSubscribesResult> {
        return ApiRepository.getInstance().getUserSubscribes()
    }

    suspend fun requestSubscribe(id: Int): ApiResult<Unit> {
        return ApiRepository.getInstance().subscribeUser(id)
    }

    suspend fun requestUnsubscribe(id: Int, reasonsIds: List<Int>?): ApiResult<Unit> {
        // A null reason list is sent as an empty list.
        return ApiRepository.getInstance().unsubscribeUser(id, reasonsIds.orEmpty())
    }
}
