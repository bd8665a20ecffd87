/*
 * Models the catalog response as Gson reads it; @SerializedName maps the JSON keys "info" and
 * "selected" onto differently named properties. The offers themselves come through the
 * BaseListResult<Offer> superclass. Nested types hold the category metadata, its sections and the
 * filters already applied.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Filter
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Popup

/**
 * analytics is the only constructor parameter without a default, so every direct construction must
 * pass it, even as null.
 */
class CatalogResult(
    val categoryInfo: CategoryInfo? = null,
    val content: Content? = null,
    var totalPages: Int = 0,
    @SerializedName("info") val advertisedInfo: AdvertisedInfo? = null,
    val filters: List<Filter> = emptyList(),
    @SerializedName("selected") val selectedFilters: List<SelectedFilter> = emptyList(),
    val popups: List<Popup> = emptyList(),
    val analytics: Map<String, String>?
) : BaseListResult<Offer>() {

    /**
     * An id of -1 and an empty href remain when those values are absent.
     */
    class Section(
        val id: Int = -1,
        val title: String? = null,
        val image: String? = null,
        val href: String = "",
        val offersCount: Int = 0
    )

    /**
     * children is nullable, so callers must handle both null and an empty list.
     */
    data class SelectedFilter(
        val name: String = "",
        val value: String = "",
        val title: String = "",
        val isSlider:Boolean = false,
        val children: List<Child>? = null
    ) {

        data class Child(
            val name: String = "",
            val value: String = "",
            val title: String = ""
        )
    }

    /**
     * view falls back to "default"; sections is a var, so it can be replaced after construction.
     */
    data class CategoryInfo(
        val href: String ="",
        val title: String = "",
        val mpath: String = "",
        val parentId: Int = 0,
        val view: String = "default",
        var sections: List<Section>? = null
    )
}
