/*
 * Holds the wishlist screen's state in plain mutable fields and passes each server call to the
 * RetailApiRepository singleton and each local cache operation to the DataManager singleton. The
 * network methods suspend and return the repository's NetworkResult unchanged, so callers must
 * check success or failure themselves. Nothing here orders the calls or fills the lists, which are
 * left to the caller.
 */
package ua.com.eldera.shop.ui.wishlists

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.base.BaseModel

class WishlistsModel : BaseModel() {

    /**
     * Starts at zero and is never read or changed in this class.
     */
    var maxCountInWidth: Int = 0
    /**
     * Starts at -1 and is never changed in this class.
     */
    var moveWishListId = -1

    /**
     * These lists are final references whose contents callers change in place; they are not
     * synchronized, so they should be used from one thread.
     */
    val offers = arrayListOf<Offer>()
    val offersIdsLoading = arrayListOf<Int>()
    val wishlists = arrayListOf<Wishlist>()

    suspend fun fetchAllWishlists(): NetworkResult<BaseListResult<Wishlist>> =
        RetailApiRepository.instance.fetchAllWishlists()

    suspend fun fetchWishlist(id: Int): NetworkResult<BaseListResult<Wishlist>> =
        RetailApiRepository.instance.fetchWishlist(id = id)

    suspend fun fetchWishlists(id: Int, goodsIds: List<Int>): NetworkResult<BaseListResult<Wishlist>> =
        RetailApiRepository.instance.fetchWishlists(id = id, goodsIds = goodsIds)

    suspend fun updateWishlists(id: Int, goodIds: List<Int>): NetworkResult<BaseListResult<Wishlist>> =
        RetailApiRepository.instance.updateWishlists(id = id, goodIds = goodIds)

    suspend fun addOffersToWishlist(wishlistId: Int, offerIds: List<Int>): NetworkResult<BaseListResult<Wishlist>> =
        RetailApiRepository.instance.addOffersToWishlist(wishlistId, offerIds)

    /** Takes the offers out of the wish list on the shop (they go on to another list): the answer is that list. */
    suspend fun moveOffers(fromWishlistId: Int, offerIds: List<Int>): NetworkResult<BaseListResult<Wishlist>> =
        RetailApiRepository.instance.deleteOffersFromWishlist(fromWishlistId, offerIds)

    suspend fun deleteWishlist(wishlistId: Int): NetworkResult<BaseListResult<Wishlist>> =
        RetailApiRepository.instance.deleteWishlist(wishlistId)

    suspend fun fetchOffers(catIds: List<Int>): NetworkResult<BaseListResult<Offer>> =
        RetailApiRepository.instance.fetchOffers(catIds = catIds)

    /**
     * Must be called from a coroutine, unlike storeWishlist and removeWishlist, which write to the
     * same cache directly.
     */
    suspend fun saveWishlists(wishlists: List<Wishlist>) {
        DataManager.instance.setWishLists(wishlists)
    }

    fun storeWishlist(wishlist: Wishlist) {
        DataManager.instance.storeWishlist(wishlist = wishlist)
    }

    fun removeWishlist(wishlist: Wishlist) {
        DataManager.instance.removeWishlist(wishlist = wishlist)
    }

    /**
     * Reads only from DataManager and makes no network call.
     */
    fun getCachedWishlists(): List<Wishlist> = DataManager.instance.getWishlists()
}
