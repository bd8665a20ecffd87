/*
 * CharacteristicsItem defines the kinds of rows shown in an offer's characteristics list: a
 * warning message, a price per unit, an HTML description, a single characteristic and a document.
 * Each row reports a layout resource as its type. Each row also supplies two comparisons against
 * another ListItem2. In every kind here, both comparisons use the same check.
 */
package ua.com.eldera.shop.ui.offer.tabcharacteristics

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class CharacteristicsItem : ListItem2 {

    data class WarningMessage(val message: String) : CharacteristicsItem() {
        override val type: Int = R.layout.item_warning_message
        /**
         * A row with a different message fails both checks, so it is treated as a new row.
         */
        override fun isSameItem(other: ListItem2): Boolean = other is WarningMessage && message == other.message
        override fun hasSameContent(other: ListItem2): Boolean = other is WarningMessage && message == other.message
    }

    data class PricePerUnit(
        val offerPrice: Double,
        val quantityPriceWholePart: Long,
        val quantityPriceDecimalPart: Int,
        val quantityPriceData: Offer.QuantityPriceData
    ) : CharacteristicsItem() {
        override val type: Int = R.layout.item_price_per_unit
        /**
         * Only offerPrice is compared: two rows with offerPrice 10.0 match even if their quantity
         * price parts or data differ.
         */
        override fun isSameItem(other: ListItem2): Boolean = other is PricePerUnit && offerPrice == other.offerPrice
        override fun hasSameContent(other: ListItem2): Boolean = other is PricePerUnit && offerPrice == other.offerPrice
    }

    data class FullDescription(val html: String) : CharacteristicsItem() {
        override val type: Int = R.layout.item_html_text
        /**
         * Any two FullDescription rows match in both checks, whatever their html.
         */
        override fun isSameItem(other: ListItem2): Boolean = other is FullDescription
        override fun hasSameContent(other: ListItem2): Boolean = other is FullDescription
    }

    /**
     * The dto type is written fully qualified because this nested Characteristic class shadows the
     * simple name.
     */
    data class Characteristic(val characteristic: ua.com.eldera.shop.model.dto.Characteristic) : CharacteristicsItem() {
        override val type: Int = R.layout.item_product_title_property_2
        /**
         * Rows match on characteristic id alone, so other fields of the characteristic are not
         * compared.
         */
        override fun isSameItem(other: ListItem2): Boolean = other is Characteristic && characteristic.id == other.characteristic.id
        override fun hasSameContent(other: ListItem2): Boolean = other is Characteristic && characteristic.id == other.characteristic.id
    }

    data class Document(val document: Offer.Document) : CharacteristicsItem() {
        override val type: Int = R.layout.item_product_document
        /**
         * Documents match by title only, so two documents with equal titles pass both checks.
         */
        override fun isSameItem(other: ListItem2): Boolean = other is Document && document.title == other.document.title
        override fun hasSameContent(other: ListItem2): Boolean = other is Document && document.title == other.document.title
    }
}
