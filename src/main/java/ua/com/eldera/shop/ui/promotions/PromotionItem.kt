/*
 * Wraps a Promotion as a list entry drawn with the discount card layout: isSameItem compares whole
 * promotions, while hasSameContent compares only their ids.
 */
package ua.com.eldera.shop.ui.promotions

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.base.adapter.ListItem2

class PromotionItem(val promotion: Promotion) : ListItem2 {
    override val type = R.layout.discount_card

    override fun isSameItem(other: ListItem2) = other is PromotionItem && this.promotion == other.promotion

    override fun hasSameContent(other: ListItem2) = other is PromotionItem && this.promotion.id == other.promotion.id
}
