/*
 * Holds what SimilarPresenter keeps across view attachments: the source offer, the similar offers
 * loaded so far, their total, and an offer waiting for a new wishlist.
 */
package ua.com.eldera.shop.screen.offer.taball.similar

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseModel

class SimilarModel(val offer: Offer) : BaseModel() {
    val offers = arrayListOf<Offer>()
    /**
     * -1 means no page has arrived yet.
     */
    var total = -1
    var offerToAddInWishList: Offer? = null

    suspend fun fetchSimilarOffers(
        offerId: Int, offset: Int
    ): NetworkResult<BaseListResult<Offer>> {
        return RetailApiRepository.getInstance().getSimilarsByOffer(offerId, offset)
    }
}
