/*
 * Carries one page of promotion offers from an API response: paging counters, offer records,
 * popups, an optional section tree and filters, and the selected filters that Gson reads from the
 * "selected" key.
 */
package ua.com.eldera.shop.api.response.result

import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.model.dto.Filter
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Popup

class PromotionOffersResult(
    val total: Int,
    val totalPages: Int,
    val currentPage: Int,
    val records: List<Offer>,
    val sections: Sections?,
    val filters: List<Filter>?,
    val popups: List<Popup>,

    @SerializedName("selected")
    val selectedFilters: List<CatalogResult.SelectedFilter> = listOf()
) {
    data class Sections(
        val children: List<PromotionSection>
    ) {
        /**
         * Sections nest through children, forming a recursive tree.
         */
        data class PromotionSection(
            val id: Int,
            val title: String,
            val offersCount: Int,
            val isChosen: Boolean,
            val children: List<PromotionSection>
        )
    }
}
