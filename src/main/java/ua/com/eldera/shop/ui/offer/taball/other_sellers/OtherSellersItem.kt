package ua.com.eldera.shop.ui.offer.taball.other_sellers

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * One seller's offer in the list of all sellers of a good; listPosition is its place in that list
 * as analytics reports it.
 */
class OtherSellersItem(val offer: Offer, val listPosition: Int, val listName: String) : ListItem2 {

    /** Whether the payment and delivery details are open; kept on the item so a rebind restores them. */
    var isExpanded: Boolean = false

    override val type: Int = R.layout.other_sellers_item

    override fun isSameItem(other: ListItem2) = other is OtherSellersItem && offer.id == other.offer.id

    override fun hasSameContent(other: ListItem2) = other is OtherSellersItem && offer == other.offer
}
