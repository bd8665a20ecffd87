/*
 * Carries one page of promotions with paging counters, optional filters and selected filters that
 * default to empty.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.model.dto.Filter
import ua.com.eldera.shop.model.dto.Promotion

class PromotionsResult (
    val total: Int,
    val totalPages: Int,
    val currentPage: Int,
    val records: List<Promotion>,
    val filters: List<Filter>?,
    val selected: List<CatalogResult.SelectedFilter> = listOf()
)
