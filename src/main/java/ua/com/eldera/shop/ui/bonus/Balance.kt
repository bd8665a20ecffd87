/*
 * A list row holding bonus balance figures and a details flag for the bonus grid card.
 */
package ua.com.eldera.shop.ui.bonus

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class BalanceItem(val active: Int, val gold: Int, val expiring: Int, val inactive: Int, val total: Int, val showDetails: Boolean) : ListItem2 {
    override val type: Int = R.layout.card_bonus_grid

    /**
     * Identity needs every figure and the flag to match, while content equality below only needs
     * another BalanceItem. So a balance with a changed total is a different item, not the same
     * item with new content.
     */
    override fun isSameItem(otherItem: ListItem2) = otherItem is BalanceItem &&
            active == otherItem.active &&
            gold == otherItem.gold &&
            expiring == otherItem.expiring &&
            inactive == otherItem.inactive &&
            total == otherItem.total &&
            showDetails == otherItem.showDetails

    override fun hasSameContent(otherItem: ListItem2) = otherItem is BalanceItem
}
