package ua.com.eldera.shop.ui.offer.taball.similar

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The similar goods' screen as [SimilarPresenter] drives it: the offer, the similar offers page by page and what
 * became of the cart and wish list actions.
 */
interface SimilarView : BaseView {
    fun showOffer(offer: Offer)
    fun showItems(items: List<AdapterItem>)
    fun showAlreadyInCart()
    fun trackSimilarEvent()
    fun trackOfferView(position: Int, offer: Offer)
    fun trackWishlistAdd(position: Int, offer: Offer)
    /** The offer is already in a wish list, which opens. */
    fun trackAddToCart()
    fun openWishlist(wishlistId: Int)
    fun openNewWishlist()
}
