/*
 * Wraps an offer with its selection flag as an item for the search list. isSameItem compares the
 * shown fields and the selection, while hasSameContent compares offer ids only.
 */
package ua.com.eldera.shop.ui.checkout.search_offer

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem

class OfferItem(val offer: Offer, var selected: Boolean) : ListItem {
    override val type: Int = R.layout.item_search_offer_offers
    /**
     * The item counts as the same only when image, title, price and the selection flag all match.
     */
    override fun isSameItem(other: ListItem) =
        other is OfferItem &&
                offer.image == other.offer.image && offer.title == other.offer.title && offer.price == other.offer.price &&
                selected == other.selected

    override fun hasSameContent(other: ListItem) = other is OfferItem && offer.id == other.offer.id
}
