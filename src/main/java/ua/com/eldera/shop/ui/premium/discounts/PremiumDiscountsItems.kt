package ua.com.eldera.shop.ui.premium.discounts

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.PremiumDiscountsResult.Discount
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * Rows of the premium discounts list: the description header and one row per discount.
 * hasPromocode is the user's premium availability, which lets the row offer a promo code.
 */
sealed class PremiumDiscountsItems : ListItem2 {

    data class HeaderItem(val title: String) : PremiumDiscountsItems() {
        override val type: Int = R.layout.item_header
        override fun isSameItem(otherItem: ListItem2) = otherItem is HeaderItem && title == otherItem.title
        override fun hasSameContent(otherItem: ListItem2) = otherItem is HeaderItem
    }

    data class DiscountItem(val discount: Discount, val hasPromocode: Boolean) : PremiumDiscountsItems() {
        override val type: Int = R.layout.item_discount
        override fun isSameItem(otherItem: ListItem2) = otherItem is DiscountItem && this == otherItem
        override fun hasSameContent(otherItem: ListItem2) = otherItem is DiscountItem && discount.id == otherItem.discount.id
    }
}
