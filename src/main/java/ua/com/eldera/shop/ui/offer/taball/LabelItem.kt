/*
 * Wraps an offer label into list items whose subclass picks the row layout, which is exposed as
 * type and used by the adapters as the view type. All six subclasses follow one rule: isSameItem
 * needs the same subclass and an equal label, while hasSameContent needs only the same subclass
 * and label id. LabelsAdapter in this package creates holders only for the text, link and image
 * layouts.
 */
package ua.com.eldera.shop.ui.offer.taball

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem

sealed class LabelItem : ListItem {

    /**
     * The is-check names the exact subclass, so a text item and a link item wrapping the same
     * label never match each other.
     */
    class LabelTextItem(val label: Offer.Labels.Label) : LabelItem() {
        override val type: Int = R.layout.offer_label_info

        override fun isSameItem(other: ListItem): Boolean {
            // Any difference in the label's fields fails this check, while hasSameContent below
            // still passes as long as the ids match.
            return other is LabelTextItem && label == other.label
        }

        override fun hasSameContent(other: ListItem): Boolean {
            return other is LabelTextItem && label.id == other.label.id
        }
    }

    class LabelLinkItem(val label: Offer.Labels.Label) : LabelItem() {
        override val type: Int = R.layout.offer_label_link

        override fun isSameItem(other: ListItem): Boolean {
            return other is LabelLinkItem && label == other.label
        }

        override fun hasSameContent(other: ListItem): Boolean {
            return other is LabelLinkItem && label.id == other.label.id
        }
    }

    class LabelImageItem(val label: Offer.Labels.Label) : LabelItem() {
        /**
         * LabelsAdapter maps this layout to ImageLabelViewHolder.
         */
        override val type: Int = R.layout.offers_label_image

        override fun isSameItem(other: ListItem): Boolean {
            return other is LabelImageItem && label == other.label
        }

        override fun hasSameContent(other: ListItem): Boolean {
            return other is LabelImageItem && label.id == other.label.id
        }
    }

    /** A feature label of the offer's credit block, shown by LabelItemsAdapter. */
    class FeatureLabelItem(val label: Offer.Labels.Label) : LabelItem() {
        /**
         * LabelsAdapter has no branch for this layout and throws for it, so these items must go
         * through the adapter named above; the same holds for the loyalty and characteristic
         * items.
         */
        override val type: Int = R.layout.item_label_feature

        override fun isSameItem(other: ListItem): Boolean = other is FeatureLabelItem && label == other.label

        override fun hasSameContent(other: ListItem): Boolean = other is FeatureLabelItem && label.id == other.label.id
    }

    /** A loyalty label, shown by LabelItemsAdapter. */
    class LoyaltyLabelItem(val label: Offer.Labels.Label) : LabelItem() {
        override val type: Int = R.layout.item_label_loyalty

        override fun isSameItem(other: ListItem): Boolean = other is LoyaltyLabelItem && label == other.label

        override fun hasSameContent(other: ListItem): Boolean = other is LoyaltyLabelItem && label.id == other.label.id
    }

    /** A characteristic label of the offer's description block, shown by LabelItemsAdapter. */
    class CharacteristicLabelItem(val label: Offer.Labels.Label) : LabelItem() {
        override val type: Int = R.layout.item_label_characteristic

        override fun isSameItem(other: ListItem): Boolean = other is CharacteristicLabelItem && label == other.label

        override fun hasSameContent(other: ListItem): Boolean = other is CharacteristicLabelItem && label.id == other.label.id
    }
}
