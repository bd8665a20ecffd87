package ua.com.eldera.shop.ui.discount

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.api.v2.model.base.toApiResult
import ua.com.eldera.shop.api.v2.model.MainOffers
import ua.com.eldera.shop.api.v2.model.results.GetPromoFiltersResult
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.ui.base.BaseModel

class DiscountModel(val promoName: String, var promoInfo: PromoInfo?) : BaseModel() {
  var offerToAddInWishList: Offer? = null
  /**
   * These lists are never reassigned, so callers fill and clear them in place.
   */
  val mainOffers = arrayListOf<MainOffers>()
  val promoSections = arrayListOf<GetPromoFiltersResult.Section>()

  suspend fun loadMainOffers(promoName: String) = ApiRepository.getInstance().getPromoMainOffers(promoName)

  /**
   * Filters are requested with no parameters.
   */
  suspend fun loadPromoFilters(promoName: String) =
    ApiRepository.getInstance().getPromoFilters(promoName, emptyMap())

  suspend fun loadPromoInfos(promoName: String) = ApiRepository.getInstance().getPromoInfos(promoName)

  fun isInCart(offerId: Int) = DataManager.getInstance().isOfferInCart(offerId)

  /** Puts the offer into the cart (the shop's cart for a signed-in user). */
  suspend fun addToCart(offer: Offer) = DataManager.getInstance().addOfferToCart(offer.id)

  fun isInWishList(offerId: Int) = DataManager.getInstance().isOfferInWishlist(offerId)

  /** The wish list that holds the offer, or -1. */
  fun getWishListId(offerId: Int) = DataManager.getInstance().getWishlistIdForOffer(offerId)

  /** Puts the offer into the wish list on the shop, and keeps it there once the shop has it. */
  suspend fun addToWishList(offerId: Int, wishListId: Int): ApiResult<Any> {
    val result = RetailApiRepository.getInstance().addOffersToWishlist(wishListId, listOf(offerId)).toApiResult()
    if (result is ApiResult.Success) {
      DataManager.getInstance().addOfferToWishlist(wishListId, offerId)
    }
    return result
  }
}
