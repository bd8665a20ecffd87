/*
 * Pairs the currently selected catalog filters with the available filters, both defaulting to
 * empty lists.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.model.dto.Filter

class CatalogFiltersResult(
    val selected: List<CatalogResult.SelectedFilter> = emptyList(),
    val filters: List<Filter> = emptyList()
)
