/*
 * Every row type here compares by value in isSameItem and matches by a key in hasSameContent. The
 * key is the title for characteristics and the url for documents. The quantity price, full
 * description and warning rows match by kind alone, so each of them stands once in a list.
 */
package ua.com.eldera.shop.ui.offer.tabcharacteristics

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * The rows of the offer's characteristics tab, as CharacteristicItemsAdapter binds them; each
 * row's type is the layout that shows it.
 */
sealed class CharacteristicItem : ListItem2 {

    override fun isSameItem(otherItem: ListItem2): Boolean = this == otherItem

    data class QuantityPrice(
        val price: Double,
        val sumDiscount: Long,
        val percentageDiscount: Int,
        val product: Offer.QuantityPriceData
    ) : CharacteristicItem() {
        override val type = R.layout.item_quantity_price
        /**
         * Matching by kind alone means a second QuantityPrice in the same list would be taken for
         * the first one.
         */
        override fun hasSameContent(otherItem: ListItem2) = otherItem is QuantityPrice
    }

    data class Characteristic(val characteristic: ua.com.eldera.shop.model.dto.Characteristic) : CharacteristicItem() {
        override val type = R.layout.item_offer_characteristic
        /**
         * Two characteristics with the same title match as the same row; equality over the whole
         * characteristic then decides the rebind.
         */
        override fun hasSameContent(otherItem: ListItem2) =
            otherItem is Characteristic && characteristic.title == otherItem.characteristic.title
    }

    data class Document(val document: Offer.Document) : CharacteristicItem() {
        override val type = R.layout.item_document
        override fun hasSameContent(otherItem: ListItem2) = otherItem is Document && document.url == otherItem.document.url
    }

    data class FullDescription(val fullDescription: String) : CharacteristicItem() {
        override val type = R.layout.item_offer_full_description
        override fun hasSameContent(otherItem: ListItem2) = otherItem is FullDescription
    }

    data class WarningMessage(val message: String) : CharacteristicItem() {
        override val type = R.layout.item_warning_message
        override fun hasSameContent(otherItem: ListItem2) = otherItem is WarningMessage
    }
}
