package ua.com.eldera.shop.ui.offer.taball.othersellers

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseModel

class OtherSellersModel(val offer: Offer) : BaseModel() {
  /**
   * Stays null until a load succeeds; a non-null value means onViewReady will not request again.
   */
  var offers: List<Offer>? = null
  /**
   * Holds the offer while a new wishlist is being created.
   */
  var offerToAddInWishList: Offer? = null

  fun requestSellers(offerId: Int, apiCallback: ApiCallback<*>) {
    ApiManager.getInstance().getSellersOffersByOfferId(offerId, apiCallback)
  }
}
