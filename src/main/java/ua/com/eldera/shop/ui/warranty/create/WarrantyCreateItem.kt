/*
 * Defines the list entries of the warranty creation screens, where ReturnProductItem pairs a
 * product with its optional comment, description, warranty card count, full equipment count and
 * note. The list adapters read type as the view type and use the two comparison methods to diff
 * old and new lists.
 */
package ua.com.eldera.shop.ui.warranty.create

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.WarrantyReturnResult
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class WarrantyCreateItem : ListItem2 {
    class ReturnProductItem(
        val product: WarrantyReturnResult.Product,
        val comment: String?,
        val description: String?,
        val warrantyCardCount: Int?,
        val fullEquipmentCount: Int?,
        val note: String?
    ) : WarrantyCreateItem() {

        /**
         * The view type is a layout resource id, which adapters inflate directly.
         */
        override val type: Int = R.layout.warranty_item
        /**
         * Matches only when the product and every other field are equal.
         */
        override fun isSameItem(other: ListItem2): Boolean = other is ReturnProductItem && product == other.product &&
            comment == other.comment && description == other.description && warrantyCardCount == other.warrantyCardCount &&
            fullEquipmentCount == other.fullEquipmentCount && note == other.note
        /**
         * Compares just product.id, so two items for the same product with different comments
         * still match here.
         */
        override fun hasSameContent(other: ListItem2): Boolean = other is ReturnProductItem && product.id == other.product.id
    }
}
