/*
 * Placeholder row for an empty bonus history; every instance compares equal, and its layout id is
 * its view type.
 */
package ua.com.eldera.shop.ui.bonus.history

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data object EmptyBonusHistoryItem : ListItem2 {

    override fun isSameItem(other: ListItem2) = true
    override fun hasSameContent(other: ListItem2) = true

    private val layoutId = R.layout.view_bonus_history_item_empty

    override val type: Int
        get() = layoutId
}
