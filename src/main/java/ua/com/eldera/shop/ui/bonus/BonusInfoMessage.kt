/*
 * A list entry carrying an info text, drawn with the text card layout and matched by type alone,
 * whatever the text.
 */
package ua.com.eldera.shop.ui.bonus

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class BonusInfoMessage(val infoMessage: String) : ListItem2 {

    override val type: Int = R.layout.view_text_card

    override fun isSameItem(other: ListItem2): Boolean = true

    override fun hasSameContent(other: ListItem2): Boolean = other is BonusInfoMessage
}
