package ua.com.eldera.shop.ui.wishlists

import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The wish lists screen as WishlistsPresenter drives it.
 */
interface WishlistsView : BaseView {
    fun showWishlistItems(items: List<WishlistItem>)

    /** Moving goods was asked for with no list to move them to. */
    fun showNoWishlistChosen()

    /** The list whose goods are to be moved: the screen asks where to. */
    fun selectWishlist(wishlistId: Int)

    fun openWishlist(wishlist: Wishlist)

    fun showLogin()
}
