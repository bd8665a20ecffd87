/*
 * A list row offering to leave a comment on an offer, laid out with R.layout.offer_button.
 * isSameItem needs an equal offer and loyalty flag, while hasSameContent goes by the offer's id
 * alone.
 */
package ua.com.eldera.shop.ui.comments.tab_offer_comments

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class LeaveCommentItem(
    val offer: Offer,
    val isLoyaltyActive: Boolean
) : ListItem2 {
    override val type: Int get() = R.layout.offer_button

    override fun isSameItem(other: ListItem2): Boolean = other is LeaveCommentItem
            && offer == other.offer
            && isLoyaltyActive == other.isLoyaltyActive

    override fun hasSameContent(other: ListItem2): Boolean = other is LeaveCommentItem
            && offer.id == other.offer.id
}
