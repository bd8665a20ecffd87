/*
 * Models promotion list rows as either a promotion card or an image banner, and tags each row with
 * the layout resource it inflates. Identity checks compare every constructor value, while content
 * checks look only at the class, so items that match by identity always match by content.
 */
package ua.com.eldera.shop.ui.promotion

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class PromotionItem : ListItem2 {
    class PromotionCard(
        val promotion: Promotion,
        val highlighted: Boolean
    ) : PromotionItem() {
        override val type: Int = R.layout.item_promotion
        override fun isSameItem(other: ListItem2): Boolean =
            other is PromotionCard && promotion == other.promotion && highlighted == other.highlighted

        /**
         * Returns true for any other card, because isSameItem has already compared both fields.
         */
        override fun hasSameContent(other: ListItem2): Boolean = other is PromotionCard
    }

    class BannerItem(
        val image: String,
        val highlighted: Boolean
    ) : PromotionItem() {
        override val type: Int = R.layout.item_promotion_banner
        override fun isSameItem(other: ListItem2): Boolean =
            other is BannerItem && image == other.image && highlighted == other.highlighted

        override fun hasSameContent(other: ListItem2): Boolean = other is BannerItem
    }
}

/** The promotion card under the name the first app's promotion page gives its header. */
typealias PromotionHeader = PromotionItem.PromotionCard
