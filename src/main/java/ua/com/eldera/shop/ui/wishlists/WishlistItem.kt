/*
 * Wraps a wishlist and its offer ids as a list row for item_wishlist; same-item checks compare the
 * whole wishlist and offer ids, same-content checks compare only wishlist id.
 */
package ua.com.eldera.shop.ui.wishlists

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.base.adapter.ListItem2

class WishlistItem(
    val wishlist: Wishlist,
    private val offersIds: List<Int>
) : ListItem2 {
    override val type: Int = R.layout.item_wishlist
    override fun isSameItem(item: ListItem2) = item is WishlistItem && wishlist == item.wishlist && offersIds == item.offersIds
    override fun hasSameContent(item: ListItem2) = item is WishlistItem && wishlist.id == item.wishlist.id
}
