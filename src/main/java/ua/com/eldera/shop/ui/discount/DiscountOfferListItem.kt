/*
 * Carousel list entry built from a list of info offers; not a data class, so equality stays by
 * reference.
 */
package ua.com.eldera.shop.ui.discount

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.OfferItem

class DiscountOfferListItem(val offerItems: List<OfferItem.InfoOfferItem>) : ListItem2 {

    override val type = R.layout.item_offers_carousel

    /**
     * Compares offer ids in order, e.g. [1, 2] and [2, 1] differ, as do lists of different length.
     */
    override fun isSameItem(other: ListItem2) =
        (other is DiscountOfferListItem) && (offerItems.map { it.offer.id } == other.offerItems.map { it.offer.id })

    /**
     * Any other carousel entry counts as the same content, whatever offers it holds.
     */
    override fun hasSameContent(other: ListItem2) = other is DiscountOfferListItem
}
