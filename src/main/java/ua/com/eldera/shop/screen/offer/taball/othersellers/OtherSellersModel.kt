/*
 * Holds the offer the screen was opened with, the loaded offers (null until set) and an offer
 * waiting to be added to a wishlist. It fetches other sellers for an id through the shared API
 * repository.
 */
package ua.com.eldera.shop.screen.offer.taball.othersellers

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseModel

class OtherSellersModel(val offer: Offer) : BaseModel() {
    var offers: List<Offer>? = null
    var offerToAddInWishList: Offer? = null

    suspend fun loadOtherSellers(id: Int): ApiResult<BaseListResult<Offer>> {
        return ApiRepository.getInstance().getOtherSellers(id)
    }
}
