package ua.com.eldera.shop.ui.comments.tab_offer_comments

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class OfferComment(
    val offer: Offer,
    val comment: Comment,
    val isProgramLoyaltyActive: Boolean,
    val detailed: Boolean,
    var repliesExpanded: Boolean
) : ListItem2 {
    override fun getType(): Int = R.layout.offer_comment

    override fun isSameItem(other: ListItem2): Boolean = other is OfferComment
            && offer == other.offer
            && comment == other.comment
            && isProgramLoyaltyActive == other.isProgramLoyaltyActive
            && detailed == other.detailed
            && repliesExpanded == other.repliesExpanded

    /**
     * Matching offer and comment ids are enough here; the flags are not compared.
     */
    override fun hasSameContent(other: ListItem2): Boolean = other is OfferComment
            && offer.id == other.offer.id
            && comment.id == other.comment.id
}
