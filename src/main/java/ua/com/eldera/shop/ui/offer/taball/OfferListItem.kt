/*
 * Two kinds of offer row: a simple row, and a detailed row that carries selection, count, total
 * and expanded state. Each uses its own layout as the view type.
 */
package ua.com.eldera.shop.ui.offer.taball

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem

sealed class OfferListItem : ListItem {

    class OfferSimpleItem(val offer: Offer, val compact: Boolean = false) : OfferListItem() {
        override val type = R.layout.offer_list_item_simple

        override fun isSameItem(other: ListItem): Boolean {
            return other is OfferSimpleItem && offer == other.offer
        }

        /**
         * Any two simple items pass this check, whatever their offer or compact flag.
         */
        override fun hasSameContent(other: ListItem): Boolean = other is OfferSimpleItem
    }


    class OfferDetailedItem(
        var selectedIndex: Int,
        var count: Int,
        var total: Int,
        val offer: Offer,
        val expanded: Boolean
    ) : OfferListItem() {
        override val type = R.layout.offer_list_item_detailed

        override fun isSameItem(other: ListItem): Boolean {
            return other is OfferDetailedItem && offer == other.offer && expanded == other.expanded
        }

        /**
         * Only selectedIndex is compared. Count and total are ignored both here and in isSameItem.
         */
        override fun hasSameContent(other: ListItem): Boolean =
            other is OfferDetailedItem && selectedIndex == other.selectedIndex
    }
}
