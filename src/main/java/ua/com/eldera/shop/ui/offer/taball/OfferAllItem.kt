package ua.com.eldera.shop.ui.offer.taball

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * The offer rows of OfferAllItemsAdapter. Each row's type is the layout that shows it; rows of the same offer are the
 * same item.
 */
sealed class OfferAllItem : ListItem2 {

    abstract val offer: Offer

    override fun isSameItem(otherItem: ListItem2): Boolean =
        otherItem is OfferAllItem && otherItem::class == this::class && otherItem.offer.id == offer.id

    override fun hasSameContent(otherItem: ListItem2): Boolean = this == otherItem

    /**
     * An offer with its photo, discount, title and price; only a compact row answers taps on its background.
     */
    data class OfferSimpleItem(override val offer: Offer, val isCompact: Boolean) : OfferAllItem() {
        override val type: Int get() = R.layout.item_offer_simple
    }

    /**
     * An offer with its quantity (total, shown as "x3" above 1), the position selected for it (selectedIndex) and
     * the count its edit reports; the edit button shows only while the row is expanded.
     */
    data class OfferDetailedItem(
        override val offer: Offer,
        val selectedIndex: Int,
        val count: Int,
        val total: Int,
        val isExpanded: Boolean
    ) : OfferAllItem() {
        override val type: Int get() = R.layout.item_offer_editable
    }
}
