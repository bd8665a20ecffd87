/*
 * Adds offer ids to a wishlist optimistically. It first updates the in-memory wishlist and the
 * global id set, then emits the new count. For id 0 it stores the ids in preferences; for other
 * ids it calls the API. A negative id returns at once.
 */
package ua.com.eldera.shop.managers

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.Wishlist

internal suspend fun DataManager.withSuspendAddOffersToWishlist(
    wishListId: Int,
    offersIds: List<Int>
) {
    if (wishListId < 0) {
        return
    }
    // These snapshots are taken before any change, so that a failed call can remove only the ids
    // this call added.
    val previousOffersIds = wishlists.find { it.id == wishListId }?.offersIds?.toList().orEmpty()
    val previousWishlistOfferIds = wishlistOfferIds.toList()
    wishlists.find { it.id == wishListId }?.offersIds?.apply {
        // Removing the ids before adding them keeps ids already in the list from appearing twice;
        // they move to the end instead.
        removeAll(offersIds)
        addAll(offersIds)
    }
    wishlistOfferIds.addAll(offersIds)
    wishlistCountSource.emit(wishlistOfferIds.size)
    if (wishListId == 0) {
        preferencesManager.storeIntList("wish_lists_offers_ids", wishlistOfferIds.toList())
    } else {
        when (val response = apiRepository.addWishlistOffers(wishListId, offersIds)) {
            is ApiResult.Success<Wishlist> -> updateWishlist(response.data)
            else -> {
                // Ids that were present before the call stay, so a failed request leaves both
                // collections as they were.
                wishlists.find { it.id == wishListId }?.offersIds?.removeAll(offersIds.filterNot { it in previousOffersIds })
                wishlistOfferIds.removeAll(offersIds.filterNot { it in previousWishlistOfferIds })
                wishlistCountSource.emit(wishlistOfferIds.size)
            }
        }
    }
}
