/*
 * Predicate that matches a wishlist whose id equals the captured id.
 */
package ua.com.eldera.shop.managers

import ua.com.eldera.shop.model.dto.Wishlist

internal class WishlistIdFilter(private val wishlistId: Int) : (Wishlist) -> Boolean {

    override fun invoke(it: Wishlist): Boolean = it.id == wishlistId

}
