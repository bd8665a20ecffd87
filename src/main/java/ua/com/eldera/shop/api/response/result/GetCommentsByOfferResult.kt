/*
 * Comments on an offer, typed Comment in BaseListResult, plus separate counts of comments and
 * questions.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.Comment

data class GetCommentsByOfferResult(
    val totalComments: TotalComments
) : BaseListResult<Comment>() {

    data class TotalComments(
        val commentCountComments: Int,
        val questionCountComments: Int
    )
}
