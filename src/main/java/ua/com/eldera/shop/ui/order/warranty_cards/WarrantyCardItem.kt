/*
 * Row models for the warranty cards list: one header row, or one offer paired with its serial
 * numbers.
 */
package ua.com.eldera.shop.ui.order.warranty_cards

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.SerialNumber

sealed class WarrantyCardItem {

    data class OfferWithSerialNumbersItem(
        val offer: Offer,
        val serialNumbers: List<SerialNumber>
    ) : WarrantyCardItem()

    object HeaderItem : WarrantyCardItem()

}
