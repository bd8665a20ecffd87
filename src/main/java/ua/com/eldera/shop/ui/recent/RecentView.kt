package ua.com.eldera.shop.ui.recent

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferSection
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The recent offers screen as RecentPresenter drives it: its list, the count and sections of its filter, its wish-list steps.
 */
interface RecentView : BaseView {
    fun setItems(items: List<AdapterItems.OfferItem>)

    /** How many offers the section filter leaves, 0 with no filter. */
    fun setCount(count: Int)

    fun showAddedToCart(offer: Offer, position: Int)

    fun removeOfferView(offerId: Int)

    fun showSectionsDialog(sections: List<OfferSection>, selectedSectionsIds: List<Int>)

    fun showOfferInWishlist(wishlistId: Int)

    fun showWishlistChooser()

    fun showCreateWishlist()
}
