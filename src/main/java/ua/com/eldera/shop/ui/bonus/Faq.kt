/*
 * A FAQ list entry shown with the FAQ layout; both comparisons match only another Faq with an
 * equal title.
 */
package ua.com.eldera.shop.ui.bonus

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class Faq(val title: String) : ListItem2 {

    override val type: Int = R.layout.view_faq

    override fun isSameItem(other: ListItem2): Boolean = other is Faq && title == other.title

    override fun hasSameContent(other: ListItem2): Boolean = other is Faq && title == other.title
}
