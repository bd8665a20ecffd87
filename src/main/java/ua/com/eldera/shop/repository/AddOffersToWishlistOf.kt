/*
 * Adds offers to a wishlist in memory first and publishes the new count, then persists the change.
 * Id 0 is saved to preferences, and other ids go to the server. Local state is restored if the
 * server call fails.
 */
package ua.com.eldera.shop.repository

import ua.com.eldera.shop.api.ApiResult

internal suspend fun DataManager.addOffersToWishlist(wishListId: Int, offersIds: List<Int>) {
    if (wishListId < 0) return
    val previousOffersIds = wishlists.find { it.id == wishListId }?.offersIds?.toList()
    // This is computed before the shared set grows, so rollback removes only ids it lacked: with
    // {1,2} and [2,3], only 3 is removed.
    val newOfferIds = offersIds.filterNot { it in wishlistOfferIds }
    wishlists.find { it.id == wishListId }?.let {
        // Removing and then re-adding keeps ids unique and moves the given ids to the end.
        it.offersIds.removeAll(offersIds)
        it.offersIds.addAll(offersIds)
    }
    wishlistOfferIds.addAll(offersIds)
    wishlistOffersCountMutable.emit(wishlistOfferIds.size)
    when (wishListId) {
        0 ->
            preferencesManager.putList("wish_lists_offers_ids", wishlistOfferIds.toList())
        else -> when (val result = apiRepository.addOffersToWishlist(wishListId, offersIds)) {
            is ApiResult.Success -> updateWishlist(result.value)
            else -> {
                // Roll back the local changes when the server call fails
                wishlists.find { it.id == wishListId }?.offersIds?.let { ids ->
                    previousOffersIds?.let { ids.clear(); ids.addAll(it) }
                }
                wishlistOfferIds.removeAll(newOfferIds)
                wishlistOffersCountMutable.emit(wishlistOfferIds.size)
            }
        }
    }
}
