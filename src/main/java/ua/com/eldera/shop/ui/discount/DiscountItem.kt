package ua.com.eldera.shop.ui.discount

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * A promo's card in the list of promos: its picture and its info.
 */
class DiscountItem(val promoInfo: PromoInfo) : ListItem2 {
    override val type = R.layout.discount_item

    override fun isSameItem(otherItem: ListItem2) = otherItem is DiscountItem && promoInfo.id == otherItem.promoInfo.id

    override fun hasSameContent(otherItem: ListItem2) = otherItem is DiscountItem && promoInfo == otherItem.promoInfo
}
