/*
 * Holds one page of offer search results as plain data: paging counters, the offers and popups, a
 * two-part section tree, filter, selection and sort options, redirect details, optional content
 * and analytics.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Popup

/**
 * Only adsInfo has a default, so a caller may leave it out; every other field, nullable or not,
 * must be passed explicitly.
 */
data class SearchOffersResult(
    val total: Int,
    val page: Int,
    val totalPages: Int,
    val goods: List<Offer>,
    val popups: List<Popup>,

    val sections: Sections,

    val filters: List<GetPromoFiltersResult.Filter>,
    val selected: List<CatalogResult.SelectedFilter>,
    val sort: List<Configurations.Sort>,
    val text: String?,
    val href: String?,
    val redirectUrl: String?,
    val redirectReason: String?,
    val content: Content?,
    val wrongPhrase: WrongPhrase?,
    val analytics: Map<String, String>?,
    val adsInfo: AdvertisedInfo? = null
) {
    /**
     * Keeps sections in two lists, top and main, of the same Section type.
     */
    data class Sections(
        val top: List<Section>,
        val main: List<Section>
    ) {
        /**
         * A Section can hold more Sections in children and shortChildren, so the tree may nest to
         * any depth; count is kept as a String.
         */
        data class Section(
            val name: String,
            val title: String,
            val hidden: Boolean,
            val count: String,
            val children: List<Section>?,
            val shortChildren: List<Section>?
        )
    }

    /**
     * phrase is declared var, so it can be changed after construction while title and content stay
     * fixed.
     */
    data class WrongPhrase(
        val title: String,
        var phrase: String,
        val content: Content
    )

}
