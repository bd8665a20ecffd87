package ua.com.eldera.shop.ui.wishlist

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ViewType

/**
 * A goods row of a wish list: when it is editable its wish button shows, else its menu (move, delete).
 */
class WishlistOfferItem(val offer: Offer, val isEditable: Boolean) : AdapterItem {
    override fun id(): Any = offer.id

    override fun type() = ViewType.OFFER
}
