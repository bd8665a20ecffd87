package ua.com.eldera.shop.ui.warranty

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.SerialNumber

/**
 * Rows of the warranty cards screen: the header, then an offer with the serial numbers whose
 * cards can be downloaded.
 */
sealed class WarrantyItem {

    object HeaderItem : WarrantyItem()

    data class OfferItem(
        val offer: Offer,
        val serialNumbers: List<SerialNumber>
    ) : WarrantyItem()
}
