/*
 * Holds the seller, the reviews loaded so far and their total (-1 until set), and forwards review
 * requests for a seller name and page to ApiManager with a callback.
 */
package ua.com.eldera.shop.ui.offer.seller.reviews

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.GetSellerReviewsResponse
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.base.BaseModel

class SellerReviewsModel(
    val seller: Seller
) : BaseModel() {

    val reviews = arrayListOf<GetSellerReviewsResponse.SellerReview>()
    var total: Int = -1

    /**
     * The page is passed as the same argument that SellerModel.loadSellerReviews fills with an
     * offset.
     */
    fun loadReviews(
        sellerName: String,
        page: Int,
        callback: ApiCallback<GetSellerReviewsResponse>
    ) = ApiManager.getInstance()
        .loadSellerReviews(sellerName, page, callback)
}
