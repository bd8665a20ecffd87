/*
 * A single shared list row for the accept-rules layout; as an item it matches any other item, but
 * its content matches only itself.
 */
package ua.com.eldera.shop.ui.bonus

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data object AcceptRulesMessage : ListItem2 {
    override val type: Int = R.layout.item_bonus_accept_rules

    override fun isSameItem(otherItem: ListItem2) = true
    override fun hasSameContent(otherItem: ListItem2) = otherItem is AcceptRulesMessage
}
