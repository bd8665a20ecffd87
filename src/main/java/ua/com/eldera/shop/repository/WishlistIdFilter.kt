/*
 * Predicate matching wishlists whose id equals the given wishlist id.
 */
package ua.com.eldera.shop.repository

import ua.com.eldera.shop.model.dto.Wishlist

internal class WishlistIdFilter(private val wishlistId: Int) : (Wishlist) -> Boolean {
    override fun invoke(it: Wishlist) = it.id == wishlistId
}
