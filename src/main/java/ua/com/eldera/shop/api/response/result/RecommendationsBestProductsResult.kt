/*
 * Carries recommended offers with totals, page count, optional title and analytics map, plus
 * advertising info read from the "info" key.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Offer

class RecommendationsBestProductsResult(
    val title: String?,
    val total: Int,
    val totalPages: Int,
    val analytics: Map<String, String>?,
    val records: List<Offer>,

    @SerializedName("info")
    val advertisedInfo: AdvertisedInfo? = null
)
