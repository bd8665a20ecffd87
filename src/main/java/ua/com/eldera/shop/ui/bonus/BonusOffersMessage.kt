/*
 * A list entry carrying the offers title, drawn with the bonus offers layout and matched to others
 * by type alone.
 */
package ua.com.eldera.shop.ui.bonus

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class BonusOffersMessage(val offersTitle: String) : ListItem2 {

    override val type: Int = R.layout.view_bonus_offers

    override fun isSameItem(other: ListItem2): Boolean = true

    override fun hasSameContent(other: ListItem2): Boolean = other is BonusOffersMessage
}
