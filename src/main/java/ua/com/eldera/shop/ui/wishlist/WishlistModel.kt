/*
 * Holds the state of a wish list screen and wraps the calls it needs. Wish list and offer requests
 * go through RetailApiRepository, and local wish lists, cart and offer storage go through
 * DataManager and OffersManager. Analytics events go through AnalyticsTracker. The request methods
 * are suspend functions that hand back the repository's NetworkResult as is, leaving success and
 * error handling to the caller. offers, wishlist and offerToAddInWishList are held here but filled
 * by callers.
 */
package ua.com.eldera.shop.ui.wishlist

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.managers.Analytics.AnalyticsTracker
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.managers.OffersManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.utils.AppPreferences

class WishlistModel(var wishlistId: Int, var wishlistHash: String?) : BaseModel() {

  var offerToAddInWishList: Offer? = null
  var wishlist: Wishlist? = null
  /**
   * The display type is read from preferences once, when the model is built, and is not refreshed
   * later.
   */
  private var displayType = AppPreferences.DisplayTypeIcons.getDisplayType()
  /**
   * The user's id is copied at construction, so a later login or logout does not change it.
   */
  val userId = user.id
  val offers = ArrayList<Offer>()

  /**
   * Read from DataManager on every access, so each use sees the currently stored wish lists.
   */
  val localWishlists: List<Wishlist>
    get() = DataManager.getWishlists()


  suspend fun loadWishlists(page: Int, siteIds: List<Int>): NetworkResult<BaseListResult<Wishlist>> =
    RetailApiRepository.getInstance().updateWishlists(page, siteIds)

  suspend fun refreshWishlists(page: Int, siteIds: List<Int>): NetworkResult<BaseListResult<Wishlist>> =
    RetailApiRepository.getInstance().deleteOffersFromWishlist(page, siteIds)

  fun trackWishlistAllProducts() {
    AnalyticsTracker.trackEvent("wishlistAllProducts", if (isUserLoggedIn) "RemoteWishList" else "LocalWishList")
  }

  suspend fun loadOffer(id: Int): NetworkResult<BaseListResult<Offer>> = RetailApiRepository.getInstance().getOffersByWishlistId(id)

  suspend fun loadOffersByIds(ids: List<Int>): NetworkResult<BaseListResult<Offer>> = RetailApiRepository.getInstance().fetchOffers(ids)

  suspend fun loadAllWishlists(): NetworkResult<BaseListResult<Wishlist>> =
    RetailApiRepository.getInstance().fetchAllWishlists()

  suspend fun loadWishlistByHash(hash: String): NetworkResult<BaseListResult<Wishlist>> =
    RetailApiRepository.getInstance().getWishlistByHash(hash)


  fun saveWishlist(wishlist: Wishlist) {
    DataManager.saveWishlist(wishlist)
  }

  fun saveOffers(offers: List<Offer>) {
    OffersManager.saveOffers(offers)
  }

  /**
   * Cart and wish list checks query DataManager each call; nothing is cached in this model.
   */
  fun isInCart(offerId: Int) = DataManager.getInstance().isOfferInCart(offerId)

  suspend fun addToCart(offer: Offer) = DataManager.getInstance().addOfferToCart(offer.id)

  fun isInWishlist(offerId: Int) = DataManager.getInstance().isOfferInWishlist(offerId)

  /** The place among the user's wish lists of the one that holds the offer, or -1. */
  fun getWishlistPosition(offerId: Int) = localWishlists.indexOfFirst { offerId in it.offersIds }

  /** Puts the offer into the wish list on the shop, then into its copy here. */
  fun addToWishlist(offerId: Int, wishlistId: Int) {
    // The single offer is wrapped in a one-item list for processOffers. For example, offer 5 and
    // wish list 2 become processOffers(2, [5]).
    DataManager.getInstance().processOffers(wishlistId, listOf(offerId))
  }

  fun trackWishlistShare(wishlist: Wishlist) {
    // A share is tracked with the wish list id as the event value, while removal below uses its
    // own tracker method.
    AnalyticsTracker.trackEvent("wishlistShare", wishlist.id)
  }

  fun trackWishlistRemoved(wishlist: Wishlist) {
    AnalyticsTracker.trackWishlistRemoved(wishlist.id)
  }
}
