/*
 * Holds the waiting-list screen's state and hands its requests to shared singletons: local
 * wish-list and cart lookups and edits go to DataManager, network fetches and wish-list writes go
 * to RetailApiRepository, and cart taps are reported to AnalyticsManager. The offer lists and
 * flags are filled and read by callers, not by the model.
 */
package ua.com.eldera.shop.ui.waitlist

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.base.BaseModel

class WaitlistModel : BaseModel() {

    /**
     * Starts true, and nothing here resets it, so callers decide when the first load is over.
     */
    var isFirstLoading = true
    var offerToAddInWishlist: Offer? = null

    val flowOffers = ArrayList<Offer>()
    val priceChangeOffers = ArrayList<Offer>()

    /**
     * -1 means no created wish list, the same sentinel getWishlistIdOf returns.
     */
    var createdWishlistId = -1

    /**
     * Only records an analytics event for the waiting-list screen; addToCartRemote changes the
     * cart.
     */
    fun addOfferToCart(offer: Offer, offersCount: Int) {
        AnalyticsManager.getInstance().trackOfferEvent(offer, "WaitList", offersCount, "WaitListOffers")
    }

    suspend fun fetchOffers(sessionId: String): NetworkResult<BaseListResult<Offer>> =
        RetailApiRepository.getInstance().fetchOffers(sessionId)

    fun isOfferInWishlist(offerId: Int): Boolean =
        DataManager.getInstance().isOfferInWishlist(offerId) || DataManager.getInstance().isOfferInWishlist(offerId)

    fun removeFromWishlist(id: Int) {
        DataManager.getInstance().removeFromWishlist(id)
    }

    fun addToWishlist(id: Int) {
        DataManager.getInstance().addToWishlist(id)
    }

    fun isOfferInCart(offerId: Int): Boolean = DataManager.getInstance().isOfferInCart(offerId)

    /** Puts the offer into the cart (the shop's cart for a signed-in user). */
    suspend fun addToCartRemote(offer: Offer) = DataManager.getInstance().addOfferToCart(offer.id)

    /** The wish list that holds the offer, or -1. */
    fun getWishlistIdOf(offerId: Int): Int = DataManager.getInstance().getWishlistIdForOffer(offerId)

    /** Puts the offer into the wish list on the shop, and keeps it there once the shop has it. */
    suspend fun moveToWishlist(offerId: Int, wishlistId: Int) {
        // The local copy changes only on Success, so a failed request leaves local data as it was
        // and reports no error to the caller.
        if (RetailApiRepository.getInstance().addOffersToWishlist(wishlistId, listOf(offerId)) is NetworkResult.Success) {
            DataManager.getInstance().addOfferToWishlist(wishlistId, offerId)
        }
    }

    fun getWishlists(): List<Wishlist> = DataManager.getInstance().getWishlists()

    fun deleteOffer(id: Int) {
        DataManager.getInstance().removeFromWishlist(id)
    }

    suspend fun fetchOfferDetails(id: Int): NetworkResult<BaseListResult<Offer>> =
        RetailApiRepository.getInstance().fetchOfferDetails(id)
}
