/*
 * Merges a batch of wishlists into the DataManager's in-memory list. Entries whose id is already
 * present have their fields overwritten in place, so existing object references stay valid.
 * Unknown ids are appended, and lists missing from the batch are kept. Afterwards it enforces a
 * single default and rebuilds the combined offer ids, emitting their count.
 */
package ua.com.eldera.shop.repository

import ua.com.eldera.shop.model.dto.Wishlist

internal suspend fun DataManager.updateWishlists(
    newWishlists: List<Wishlist>,
) {
    // Обновляем существующие списки или добавляем новые
    newWishlists.forEach { newWishlist ->
        val existingWishlist = wishlists.find { it.id == newWishlist.id }
        if (existingWishlist != null) {
            // Обновляем существующий список
            existingWishlist.apply {
                title = newWishlist.title
                href = newWishlist.href
                isDefault = newWishlist.isDefault
                offersIds = newWishlist.offersIds
                totalOffers = newWishlist.totalOffers
            }
        } else {
            // Добавляем новый список
            wishlists.add(newWishlist)
        }
    }

    // Синхронизируем isDefault для всех списков
    val defaultWishlist = newWishlists.firstOrNull { it.isDefault == true }
    // This step runs only when the batch marks a list as default, and then every stored list is
    // reset. For example, if the batch has id 1 as default and stored id 2 was default, only id 1
    // remains true. If the batch has no default, the existing flags stay as they are.
    if (defaultWishlist != null) {
        wishlists.forEach { wishlist ->
            wishlist.isDefault = (wishlist.id == defaultWishlist.id)
        }
    }

    // Обновляем количество избранных товаров
    wishlistOfferIds.clear()
    wishlistOfferIds.addAll(wishlists.flatMap { it.offersIds })
    wishlistOffersCountMutable.emit(wishlistOfferIds.size)
}
