package ua.com.eldera.shop.ui.offer.taball.othersellers

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The other sellers' screen as [OtherSellersPresenter] drives it: the offer, the other sellers' offers and what
 * became of the cart and wish list actions.
 */
interface OtherSellersView : BaseView {
    fun showOffer(offer: Offer)
    fun showItems(items: List<AdapterItem>)
    fun addToCart(position: Int, offer: Offer)
    /** The offer is already in the cart: it is not added again. */
    fun onCartAddFailed()
    fun hideLoading()
    fun addToWishlist(position: Int, offer: Offer)
    /** The offer is already in a wish list, which opens. */
    fun removeFromWishlist()
    fun openWishlist(wishlistId: Int)
    fun openNewWishlist()
}
