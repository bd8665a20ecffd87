package ua.com.eldera.shop.managers

import ua.com.eldera.shop.model.dto.Wishlist

// Merges the received wishlists into the cached ones, syncs the default flag,
// rebuilds the set of wished offer ids and publishes its size.
internal suspend fun DataManager.updateWishlistsState(newWishlists: List<Wishlist>) {
    // Cached wishlists absent from the input are kept.
    newWishlists.forEach { newWishlist ->
        val existing = wishlists.find { it.id == newWishlist.id }
        if (existing == null) {
            wishlists.add(newWishlist)
        } else {
            existing.title = newWishlist.title
            existing.href = newWishlist.href
            existing.isDefault = newWishlist.isDefault
            existing.offersIds = newWishlist.offersIds
            existing.totalOffers = newWishlist.totalOffers
        }
    }

    // Only a received default resets the flags, leaving one cached default; otherwise the existing
    // flags stay.
    newWishlists.find { it.isDefault == 1 }?.let { default ->
        wishlists.forEach { it.isDefault = if (it.id == default.id) 1 else 0 }
    }

    wishlistOfferIds.apply {
        clear()
        // Covers every cached wishlist, so an offer in several lists counts once.
        addAll(wishlists.flatMap { it.offersIds })
    }
    wishlistCountSource.emit(wishlistOfferIds.size)
}
