/*
 * Keeps the presenter's state for one seller's reviews and fetches a page of them from
 * ApiRepository at a given offset.
 */
package ua.com.eldera.shop.screen.offer.seller.reviews

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.SellerReview
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.base.BaseModel

class SellerReviewsModel(
        val seller: Seller
) : BaseModel() {
    val reviews = ArrayList<SellerReview>()
    /**
     * -1 means no page has loaded yet, and the presenter uses it to choose between loading and
     * redrawing.
     */
    var total = -1

    suspend fun loadReviews(name: String, offset: Int): ApiResult<BaseListResult<SellerReview>> = ApiRepository.getInstance().getSellerReviews(name, offset)
}
