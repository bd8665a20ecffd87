/*
 * A producer header row for a list adapter, carrying a title, an offer count and an optional logo
 * URL.
 */
package ua.com.eldera.shop.ui.offer.producer

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

class ProducerOffer(
    val title: String,
    val count: Int,
    val logoUrl: String?
) : ListItem2 {

    override val type: Int = R.layout.item_offer_producer

    override fun isSameItem(other: ListItem2): Boolean =
        other is ProducerOffer
                && title == other.title
                && count == other.count
                && logoUrl == other.logoUrl

    /**
     * Only the title is compared here, while isSameItem also requires equal count and logo URL.
     */
    override fun hasSameContent(other: ListItem2): Boolean =
        other is ProducerOffer && title == other.title
}
