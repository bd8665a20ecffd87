package ua.com.eldera.shop.ui.scanhistory

import ua.com.eldera.shop.model.database.ScanHistory
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferSection
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The scan history screen as ScanHistoryPresenter drives it: the scanned goods, their sections' filter, cart and wish-list steps.
 */
interface ScanHistoryView : BaseView {
    fun showContent()

    /** The goods' layout: 0 list, 1 big one, 2 gallery. */
    fun setDisplayType(displayType: Int)

    fun showItems(items: List<AdapterItems.OfferItem>)

    /** How many goods the section filter leaves, 0 with no filter. */
    fun showCount(count: Int)

    fun notifyItemChanged(position: Int)

    fun showAlreadyInCart()

    fun showOfferAddedToCart(offer: Offer, position: Int)

    fun showSections(sections: List<OfferSection>, selectedSections: List<OfferSection>)

    fun updateCartItem(offer: Offer, position: Int)

    fun updateWishItem(offer: Offer, position: Int)

    fun showErrorMessage(resId: Int)

    /** The goods left the history at the position; the screen may offer to bring them back. */
    fun showOfferRemoved(offer: Offer, scanHistory: ScanHistory, position: Int)

    fun showWishRemoved()

    fun showWishAlreadyAdded(wishListId: Int)
}
