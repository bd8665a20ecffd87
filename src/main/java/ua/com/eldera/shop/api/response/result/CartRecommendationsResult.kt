/*
 * Holds the cart recommendation payload: offer kits, groups of simple kits, accessory offers,
 * per-offer service groups and analytics data, which may be null.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferService

data class CartRecommendationsResult(
    val kits: List<OfferKitsResult.Kit>,
    val simpleKits: List<List<OfferKitsResult.SimpleKit>>,
    val accessories: List<Offer>,
    val services: List<Service>,
    val analytics: Analytics?
) {

    /**
     * Groups service records under one offer; offerId and title default to 0 and an empty string,
     * but records has no default and must always be supplied.
     */
    data class Service(
        val offerId: Int = 0,
        val title: String = "",
        val records: List<OfferService>
    )

    data class Analytics(
        val xabSegment: Int,
        val abSimpleKit: String
    )
}
