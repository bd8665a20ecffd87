/*
 * A list row with the wrong-phrase title and phrase from a search answer; two rows are the same
 * item when both texts are equal, and any two such rows have the same content.
 */
package ua.com.eldera.shop.ui.searchresults

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class WrongPhrase(
    val title: String,
    val text: String
) : ListItem2 {

    override val type = R.layout.recycler_item__search_result_wrong_phrase

    override fun isSameItem(other: ListItem2): Boolean {
        return other is WrongPhrase &&
                title == other.title &&
                text == other.text
    }

    override fun hasSameContent(other: ListItem2): Boolean {
        return other is WrongPhrase
    }
}
