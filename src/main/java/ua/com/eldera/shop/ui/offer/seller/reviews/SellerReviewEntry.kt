package ua.com.eldera.shop.ui.offer.seller.reviews

import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ViewType

/** The row under the seller's header that counts the seller's reviews (total of them). */
class SellerReviewEntry(val total: Int) : AdapterItem {

    override fun id(): Any = total

    override fun type() = ViewType.HEADER_SECOND
}
