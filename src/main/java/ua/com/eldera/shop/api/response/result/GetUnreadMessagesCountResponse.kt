/*
 * Returns the unread message count as a single Int inside Result.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseResponse

class GetUnreadMessagesCountResponse : BaseResponse<GetUnreadMessagesCountResponse.Result>() {

    data class Result(val count: Int)
}
