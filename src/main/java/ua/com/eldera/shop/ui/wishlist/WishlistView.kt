package ua.com.eldera.shop.ui.wishlist

import androidx.annotation.StringRes
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.base.BaseView

/**
 * A wish list's screen as [WishlistPresenter] drives it: the list's goods, the sum of the buyable ones and the list's
 * actions.
 */
interface WishlistView : BaseView {
    fun setTitle(title: String)
    fun setSelectedWishlist(wishlistId: Int)
    fun setShareEnabled(enabled: Boolean)
    fun setEditVisible(visible: Boolean)
    fun showOffers(items: List<WishlistOfferItem>)
    fun showSummary(count: Int, sum: Double, currency: String, allOffersInCart: Boolean)
    fun showWishlistInfo(wishlist: Wishlist)
    fun showWishlistNotFound()
    fun showLogin()
    /** Opens the screen's dialog of the given id (100 asks to sign in, 106 picks a wish list). */
    fun showDialog(id: Int)
    fun showToast(@StringRes messageRes: Int)
    fun showAlreadyAdded(location: String)
    fun showAddingToCart(offer: Offer, position: Int)
    fun onOffersBought()
    fun showTooManyOffers(offersCount: Int)
    fun showOfferInWishlist(position: Int)
    /** Hands the list's link to the apps that share it. */
    fun shareLink(href: String)
}
