/*
 * A single rules button entry; isSameItem accepts any other item, while hasSameContent matches
 * only this object.
 */
package ua.com.eldera.shop.ui.bonus

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data object RulesButton : ListItem2 {

    override val type: Int = R.layout.view_rules_button

    override fun isSameItem(other: ListItem2): Boolean = true

    override fun hasSameContent(other: ListItem2): Boolean = other is RulesButton
}
