/*
 * A row holding the chosen comment type id (R.layout.comment_types). Any two selector rows share
 * content, but they are the same item only with equal ids.
 */
package ua.com.eldera.shop.ui.comments.tab_offer_comments

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class TypeSelectorItem(var selectedOfferCommentTypeId: Int) : ListItem2 {
    override val type: Int get() = R.layout.comment_types
    override fun isSameItem(other: ListItem2): Boolean = other is TypeSelectorItem && selectedOfferCommentTypeId == other.selectedOfferCommentTypeId
    override fun hasSameContent(other: ListItem2): Boolean = other is TypeSelectorItem
}
