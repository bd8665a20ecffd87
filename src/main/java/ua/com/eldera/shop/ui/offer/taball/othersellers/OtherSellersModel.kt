package ua.com.eldera.shop.ui.offer.taball.othersellers

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.managers.DataManager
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

  fun isInCart(offerId: Int) = DataManager.getInstance().isOfferInCart(offerId)

  suspend fun addToCart(offer: Offer) = DataManager.getInstance().addOfferToCart(offer.id)

  fun isInWishlist(offerId: Int) = DataManager.getInstance().isOfferInWishlist(offerId)

  /** The user's wish list that holds the offer, or -1. */
  fun getWishlistId(offerId: Int) = DataManager.getInstance().getWishlistIdForOffer(offerId)

  /** Puts the offer into the wish list on the shop, then into its copy here. */
  fun addToWishlist(offerId: Int, wishlistId: Int) {
    DataManager.getInstance().processOffers(wishlistId, listOf(offerId))
  }
}
