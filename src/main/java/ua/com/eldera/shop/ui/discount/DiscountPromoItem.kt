/*
 * List entry for a promo plate with title, period dates or custom period text, and an optional
 * timer, which is off with no end date by default.
 */
package ua.com.eldera.shop.ui.discount

import java.util.Date

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class DiscountPromoItem(
    val title: String?,
    val periodStart: Date?,
    val periodEnd: Date?,
    val periodCustom: String?,
    val showTimer: Boolean = false,
    val timerEnd: Date? = null
) : ListItem2 {
    override val type = R.layout.item_discount_plate

    /**
     * All six fields must match, so a changed date or timer setting makes it a different item.
     */
    override fun isSameItem(other: ListItem2) =
        (other is DiscountPromoItem) &&
            (title == other.title) &&
            (periodStart == other.periodStart) &&
            (periodEnd == other.periodEnd) &&
            (periodCustom == other.periodCustom) &&
            (showTimer == other.showTimer) &&
            (timerEnd == other.timerEnd)

    /**
     * Content check looks only at the title.
     */
    override fun hasSameContent(other: ListItem2) = (other is DiscountPromoItem) && (title == other.title)
}
