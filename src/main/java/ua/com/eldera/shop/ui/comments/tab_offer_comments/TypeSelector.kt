package ua.com.eldera.shop.ui.comments.tab_offer_comments

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class TypeSelector(var selectedOfferCommentTypeId: Int) : ListItem2 {
    override fun getType(): Int = R.layout.type_selector
    override fun isSameItem(other: ListItem2): Boolean = other is TypeSelector && selectedOfferCommentTypeId == other.selectedOfferCommentTypeId
    /**
     * Any two selectors match here; only isSameItem compares the selected type id.
     */
    override fun hasSameContent(other: ListItem2): Boolean = other is TypeSelector
}
