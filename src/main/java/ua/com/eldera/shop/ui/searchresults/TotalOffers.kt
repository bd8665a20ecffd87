/*
 * A list row with the count of goods found and the section title; two rows are the same item only
 * when both fields are equal, and any two such rows have the same content.
 */
package ua.com.eldera.shop.ui.searchresults

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class TotalOffers(
    val total: Int,
    val sectionTitle: String?
) : ListItem2 {

    override val type = R.layout.recycler_item__search_result_offers_section

    override fun isSameItem(other: ListItem2): Boolean {
        return other is TotalOffers &&
                total == other.total &&
                sectionTitle == other.sectionTitle
    }

    override fun hasSameContent(other: ListItem2): Boolean {
        return other is TotalOffers
    }
}
