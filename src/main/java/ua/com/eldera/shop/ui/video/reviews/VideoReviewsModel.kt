/*
 * Holds the fetched video reviews and their total. The total stays -1 until a fetch succeeds, and
 * the presenter checks it to decide whether to load.
 */
package ua.com.eldera.shop.ui.video.reviews

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.VideoReview
import ua.com.eldera.shop.ui.base.BaseModel

class VideoReviewsModel : BaseModel() {
    val videoReviews: MutableList<VideoReview> = ArrayList()
    var total = -1

    suspend fun fetchReviews(): ApiResult<BaseListResult<VideoReview>> = ApiRepository.getInstance().getVideoReviews()
}
