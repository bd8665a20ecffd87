package ua.com.eldera.shop.ui.wishlistnew

import ua.com.eldera.shop.model.dto.Wishlist

/**
 * The screen of a new or edited wishlist, as NewWishlistPresenter drives it and NewWishlistActivity shows it.
 */
interface NewWishlistView {

    fun showProgress(show: Boolean)

    /**
     * Shows the wishlist's title; a new wishlist of a user who has none yet gets a dated default title.
     */
    fun showWishlist(wishlist: Wishlist, showDefaultTitle: Boolean)

    fun openAuth()

    fun showTitleTooShort()

    fun showTitleTooLong()

    /**
     * Closes the screen with the wishlist that the shop saved.
     */
    fun finishWithWishlist(wishlist: Wishlist)
}
