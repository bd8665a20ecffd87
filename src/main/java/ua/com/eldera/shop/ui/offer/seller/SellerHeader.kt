package ua.com.eldera.shop.ui.offer.seller

import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ViewType

/**
 * The seller's row at the head of the seller's lists (SellerAdapter): its logo, its rating, its info and its button to
 * ask the seller; goToReviews tells whether a tap on the rating opens the seller's reviews.
 */
class SellerHeader(val seller: Seller, val goToReviews: Boolean) : AdapterItem {

    override fun id(): Any = seller.id

    override fun type() = ViewType.SELLER_ASK
}
