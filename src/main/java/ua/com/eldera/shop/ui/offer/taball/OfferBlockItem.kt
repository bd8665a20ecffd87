/*
 * List item for a block of grouped offers, drawn with offer_list_item_block. index, quantity,
 * expanded and selectedIndex are mutable, so they can change after the item is in the list.
 */
package ua.com.eldera.shop.ui.offer.taball

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem

class OfferBlockItem(
    var index: Int,
    var quantity: Int,
    val nameForBlock: String,
    val minCost: Double,
    val maxCost: Double,
    val expandable: Boolean,
    val offerItems: List<Offer>,
    val cartPurchase: CartPurchase,
    var expanded: Boolean,
    var selectedIndex: Int,
) : ListItem {

    override val type = R.layout.offer_list_item_block

    override fun isSameItem(other: ListItem): Boolean {
        // Only offers, expanded, index and selectedIndex are compared. Quantity, cartPurchase, the
        // name and the costs may differ and still pass.
        return other is OfferBlockItem && offerItems == other.offerItems &&
            expanded == other.expanded && index == other.index && selectedIndex == other.selectedIndex
    }

    override fun hasSameContent(other: ListItem): Boolean = other is OfferBlockItem && index == other.index
}
