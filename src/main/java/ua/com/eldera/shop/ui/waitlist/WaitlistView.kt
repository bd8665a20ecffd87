package ua.com.eldera.shop.ui.waitlist

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The waitlist screen as WaitlistPresenter drives it: the awaited goods and the goods whose price is watched.
 */
interface WaitlistView : BaseView {
    /** The parts' headers and their goods. */
    fun showItems(items: List<Any>)

    fun showRetry()

    fun showConnectionError()

    fun showAlreadyInCart()

    fun showDeleting(offerId: Int)

    /** The offer left its part (from: "wait_flow" or "wait_price_change") at the position; the screen may offer to restore it. */
    fun onOfferRemoved(position: Int, offer: Offer, from: String)

    fun showWishlist(wishlistId: Int)

    fun showWishlistChooser()

    fun showCreateWishlist()

    fun setListVisible(visible: Boolean)

    fun showNotLoggedIn()
}
