package ua.com.eldera.shop.ui.comments.tab_offer_comments

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class LeaveComment(
    val offer: Offer,
    val isProgramLoyaltyActive: Boolean
) : ListItem2 {
    override fun getType(): Int = R.layout.leave_comment

    /**
     * Counts as the same item only when the offer and the loyalty flag are equal. hasSameContent
     * needs only the offer id.
     */
    override fun isSameItem(other: ListItem2): Boolean = other is LeaveComment
            && offer == other.offer
            && isProgramLoyaltyActive == other.isProgramLoyaltyActive

    override fun hasSameContent(other: ListItem2): Boolean = other is LeaveComment
            && offer.id == other.offer.id
}
