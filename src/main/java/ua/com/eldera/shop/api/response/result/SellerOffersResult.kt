/*
 * Models one page of a seller's offers, with page counters, goods, popups and sort options. It
 * reuses the section, filter and selected-filter types from other search and catalog results, and
 * adds the seller's name, title and logo.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Popup

data class SellerOffersResult(
        val page: Int,
        val totalPages: Int,
        val total: Int,
        val goods: List<Offer>,
        val popups: List<Popup>,
        val sections: SearchOffersResult.Sections,
        val filters: List<GetPromoFiltersResult.Filter>,
        val selected: List<CatalogResult.SelectedFilter>,
        val sort: List<Configurations.Sort>,
        val sellerInfo: SellerInfo
) {
    data class SellerInfo(
            val name: String,
            val title: String,
            val logo: String
    )
}
