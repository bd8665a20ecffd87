/*
 * Holds one catalog page response: page metadata, optional content and age confirmation, child
 * sections and a page count, with the offer list itself inherited from BaseListResult<Offer>. The
 * JSON key "info" fills advertisedInfo.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.ConfirmAge
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer

/**
 * sections and totalPages are var, so callers can replace them after parsing.
 */
class CatalogOffersResult(
    val href: String = "",
    val title: String = "",
    val mpath: String = "",
    val parentId: Int = 0,
    val view: String = "default",
    val content: Content? = null,
    val confirmAge: ConfirmAge? = null,
    var sections: List<Section>? = null,
    var totalPages: Int = 0,
    @SerializedName("info") val advertisedInfo: AdvertisedInfo? = null
) : BaseListResult<Offer>() {

    /**
     * Gson matches only the lowercase strings "default" and "extended"; any other value
     * deserializes to null.
     */
    enum class PhotoSize {
        @SerializedName("default")
        DEFAULT,

        @SerializedName("extended")
        EXTENDED
    }

    class Section(
        val id: Int = -1,
        val title: String? = null,
        val image: String? = null,
        val href: String = "",
        val offersCount: Int = 0
    )
}
