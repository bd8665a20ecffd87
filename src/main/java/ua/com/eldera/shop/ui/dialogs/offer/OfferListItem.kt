/*
 * Wraps an offer gift and its selection flag as a list row. Items are the same when both the gift
 * id and the selection flag match, and have the same content when the gift ids match.
 */
package ua.com.eldera.shop.ui.dialogs.offer

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class OfferListItem : ListItem2 {
    data class GiftItem(val gift: Offer.Gift, var selected: Boolean) : OfferListItem() {
        override val type = R.layout.list_item_offer_with_choice

        override fun isSameItem(other: ListItem2) = other is GiftItem && gift.id == other.gift.id && selected == other.selected

        override fun hasSameContent(other: ListItem2) = other is GiftItem && gift.id == other.gift.id
    }
}
