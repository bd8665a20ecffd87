/*
 * Holds one comparison group for the list: its section id, title and offers, with the ListItem2
 * equality checks and the layout type it is drawn with.
 */
package ua.com.eldera.shop.ui.comparisons

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * offersCount defaults to offers.size but can be passed separately, so it may differ from the
 * offers listed.
 */
class ComparisonsItem(
    val sectionId: Int,
    val title: String,
    val offers: List<Offer>,
    val offersCount: Int = offers.size
) : ListItem2 {
    override fun isSameItem(other: ListItem2): Boolean {
        return when (other) {
            is ComparisonsItem -> title == other.title &&
                offersCount == other.offersCount &&
                offers == other.offers

            else -> false
        }
    }

    override fun hasSameContent(other: ListItem2): Boolean {
        return when (other) {
            is ComparisonsItem -> sectionId == other.sectionId

            else -> false
        }
    }

    override val type: Int = R.layout.item_comparison
}
