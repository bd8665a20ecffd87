/*
 * Groups banner lists by page position for Gson to fill from JSON; `afterRecent` is read from the
 * key `after_recents`.
 */
package ua.com.eldera.shop.model.dto

import com.google.gson.annotations.SerializedName

data class PositionBanners(
    var mainTop: List<Banner>? = null,
    @SerializedName("after_recents")
    var afterRecent: List<Banner>? = null,
    var afterRecommendations: List<Banner>? = null,
    var afterPopular: List<Banner>? = null,
    var mainBottom: List<Banner>? = null
) {
    /**
     * Defaults give empty strings and a fresh `Content` rather than null when a field is omitted.
     */
    data class Banner(
        val id: Int = 0,
        val title: String? = "",
        val slot: String? = "",
        val image: String? = "",
        val content: Content? = Content()
    )
}
