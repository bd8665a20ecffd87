/*
 * A list row for one comment on an offer, laid out with R.layout.comment_item. isSameItem needs
 * all five fields equal, so flipping the mutable isRepliesExpanded makes the row differ.
 * hasSameContent compares only the offer and comment ids.
 */
package ua.com.eldera.shop.ui.comments.tab_offer_comments

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class OfferCommentItem(
    val offer: Offer,
    val comment: Comment,
    val isLoyaltyActive: Boolean,
    val isDetailed: Boolean,
    var isRepliesExpanded: Boolean
) : ListItem2 {
    override val type: Int get() = R.layout.comment_item

    override fun isSameItem(other: ListItem2): Boolean = other is OfferCommentItem
            && offer == other.offer
            && comment == other.comment
            && isLoyaltyActive == other.isLoyaltyActive
            && isDetailed == other.isDetailed
            && isRepliesExpanded == other.isRepliesExpanded

    override fun hasSameContent(other: ListItem2): Boolean = other is OfferCommentItem
            && offer.id == other.offer.id
            && comment.id == other.comment.id
}
