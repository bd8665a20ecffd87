package ua.com.eldera.shop.ui.cart

import ua.com.eldera.shop.model.dto.CartItem
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The first app's cart screen as CartPresenter drives it.
 */
interface CartView : BaseView {
    /** The cart's entries, for the checkout of this mode ("xl" or "monolith"). */
    fun showCart(mode: String, cartItems: List<CartItem>)

    /** The total of the cart's offers. */
    fun setTotalCost(offers: List<Offer>)

    fun showTotalCostLoading(loading: Boolean)

    /** The cart's total, summed over its entries, in the currency of the first entry that names one. */
    fun showTotalCost(totalCost: Double, currency: String)

    /** The cart's rows: an offer's (CartOfferItem, with the services it can be bought with) or a kit's (CartKitItem). */
    fun showItems(items: List<Any>)

    /** Deleting all is offered while more than one row is listed. */
    fun showDeleteAll(visible: Boolean)

    /** Goods sold in shops need the user's street and locality. */
    fun showAddressRequired()

    /** The cart's units went into a wish list. */
    fun showMovedToWishlist(count: Int)

    /** The cart's units were deleted from it. */
    fun showItemsDeleted(count: Int)

    fun showToast(resId: Int)

    fun showErrorMessage(message: String)

    fun showProgress(visible: Boolean)

    /** Progress over the shown entries. */
    fun showItemsProgress(visible: Boolean)

    fun showRefreshing(refreshing: Boolean)

    fun showWishlistsDialog()

    fun showCreateWishlist()
}
