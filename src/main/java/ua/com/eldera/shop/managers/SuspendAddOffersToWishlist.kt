package ua.com.eldera.shop.managers

import ua.com.eldera.shop.api.ApiResult

internal suspend fun DataManager.withSuspendAddOffersToWishlist(
    wishListId: Int,
    offersIds: List<Int>
) {
    // Negative ids are ignored, and id 0 is kept only in local preferences.
    if (wishListId < 0) {
        return
    }
    wishlistsList.find { it.id == wishListId }?.offersIds?.apply {
        // Removing first keeps each id once and moves it to the end of the list.
        removeAll(offersIds)
        addAll(offersIds)
    }
    wishlistOfferIdsSet.addAll(offersIds)
    wishlistCountSource.emit(wishlistOfferIdsSet.size)
    if (wishListId == 0) {
        preferencesManager.putList("wish_lists_offers_ids", wishlistOfferIdsSet.toList())
    } else {
        when (val response = apiRepository.addOffersToWishlist(wishListId, offersIds)) {
            is ApiResult.Success -> updateWishlist(response.data)
            else -> {
                // Any non-success result undoes the earlier additions and re-emits the count.
                wishlistsList.find { it.id == wishListId }?.offersIds?.removeAll(offersIds)
                wishlistOfferIdsSet.removeAll(offersIds)
                wishlistCountSource.emit(wishlistOfferIdsSet.size)
            }
        }
    }
}
