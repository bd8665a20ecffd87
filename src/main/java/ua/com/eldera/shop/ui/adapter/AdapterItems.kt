package ua.com.eldera.shop.ui.adapter

import ua.com.eldera.shop.api.model.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Promotion

/**
 * The rows that ItemsAdapter lists hold.
 */
object AdapterItems {

    class OfferItem(val offer: Offer, val info: AdvertisedInfo? = null) : AdapterItem {
        override fun id(): Any = offer.id

        override fun type() = ViewType.OFFER
    }

    class PromotionItem(val promotion: Promotion) : AdapterItem {
        override fun id(): Any = promotion.id

        override fun type() = ViewType.PROMOTION
    }

    /**
     * The loading row shown at the end of a list while its next page loads.
     */
    class LoaderItem(private val key: String = "loader") : AdapterItem {
        override fun id(): Any = key

        override fun type() = ViewType.LOADER
    }
}
