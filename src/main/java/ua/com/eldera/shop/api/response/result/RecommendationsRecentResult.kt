/*
 * Holds a list of recommended offers with an optional title.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.model.dto.Offer

class RecommendationsRecentResult (
    val title: String?,
    val records: List<Offer>
)
