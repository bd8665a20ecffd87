/*
 * Section title entry drawn with the promo background layout.
 */
package ua.com.eldera.shop.ui.discount

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class DiscountSectionTitleItem(val sectionId: Int, val title: String) : ListItem2 {
    override val type = R.layout.item_promo_background

    /**
     * Returns true for any item, even of another type, leaving sectionId and title to
     * hasSameContent.
     */
    override fun isSameItem(other: ListItem2) = true

    override fun hasSameContent(other: ListItem2) =
        (other is DiscountSectionTitleItem) && (sectionId == other.sectionId) && (title == other.title)
}
