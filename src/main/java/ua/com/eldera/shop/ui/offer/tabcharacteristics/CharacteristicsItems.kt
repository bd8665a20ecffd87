/*
 * The pairing runs the other way from CharacteristicItem: isSameItem matches rows by a key and
 * hasSameContent compares them by data-class equality. Characteristics are keyed by title and
 * documents by url. The price, full description and warning rows match by kind alone, so two of
 * one kind in a list would be taken as one row.
 */
package ua.com.eldera.shop.ui.offer.tabcharacteristics

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Characteristic
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * The rows CharacteristicsAdapter shows; each row's type is the layout its holder binds.
 */
sealed class CharacteristicsItems : ListItem2 {

    /**
     * The price per unit: whole hryvnias and kopecks of the unit price, beside the offer's own price.
     */
    data class PricePerUnitItem(
        val offerPrice: Double,
        val quantityPriceWholePart: Long,
        val quantityPriceDecimalPart: Int,
        val quantityPriceData: Offer.QuantityPriceData
    ) : CharacteristicsItems() {
        override val type = R.layout.item_offer_characteristic_quantity_price
        /**
         * Any PricePerUnitItem counts as the same row, so a new price updates the existing row
         * rather than adding one; hasSameContent then sees the changed numbers.
         */
        override fun isSameItem(otherItem: ListItem2) = otherItem is PricePerUnitItem
        override fun hasSameContent(otherItem: ListItem2) = this == otherItem
    }

    data class CharacteristicItem(val characteristic: Characteristic) : CharacteristicsItems() {
        override val type = R.layout.item_offer_characteristic
        /**
         * Titles need to differ within a list for this match to hold; two characteristics sharing
         * a title would be treated as one row.
         */
        override fun isSameItem(otherItem: ListItem2) =
            otherItem is CharacteristicItem && characteristic.title == otherItem.characteristic.title
        override fun hasSameContent(otherItem: ListItem2) = this == otherItem
    }

    data class DocumentItem(val document: Offer.Document) : CharacteristicsItems() {
        override val type = R.layout.item_offer_characteristic_document
        override fun isSameItem(otherItem: ListItem2) = otherItem is DocumentItem && document.url == otherItem.document.url
        override fun hasSameContent(otherItem: ListItem2) = this == otherItem
    }

    data class FullDescriptionItem(val html: String) : CharacteristicsItems() {
        override val type = R.layout.item_offer_characteristic_full_description
        /**
         * New html matches the old row by kind and differs by equality, so the same row is rebound
         * with it.
         */
        override fun isSameItem(otherItem: ListItem2) = otherItem is FullDescriptionItem
        override fun hasSameContent(otherItem: ListItem2) = this == otherItem
    }

    data class WarningMessageItem(val message: String) : CharacteristicsItems() {
        override val type = R.layout.item_offer_characteristic_message
        override fun isSameItem(otherItem: ListItem2) = otherItem is WarningMessageItem
        override fun hasSameContent(otherItem: ListItem2) = this == otherItem
    }
}
