/*
 * Wraps a PromoInfo as a discount card entry; not a data class.
 */
package ua.com.eldera.shop.ui.discount

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.ui.base.adapter.ListItem2

class PromoInfoItem(val discount: PromoInfo) : ListItem2 {
    override val type = R.layout.discount_card

    /**
     * Relies on PromoInfo's own equals to decide identity.
     */
    override fun isSameItem(other: ListItem2) = other is PromoInfoItem && discount == other.discount

    /**
     * Content check compares only the promo ids.
     */
    override fun hasSameContent(other: ListItem2) = other is PromoInfoItem && discount.id == other.discount.id
}
