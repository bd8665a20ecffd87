/*
 * A single campaigns title entry with its own layout; isSameItem is true for any item,
 * hasSameContent only for itself.
 */
package ua.com.eldera.shop.ui.bonus

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data object ShowCampaignsTitle : ListItem2 {

    override val type: Int = R.layout.item_bonus_show_campaigns_title

    override fun isSameItem(other: ListItem2): Boolean = true

    override fun hasSameContent(other: ListItem2): Boolean = other is ShowCampaignsTitle
}
