/*
 * Pairs catalog sections with filters in mutable lists that can be replaced after creation. Each
 * section has an id, an optional title and image, a link and an offers count.
 */
package ua.com.eldera.shop.api.v2.model.results

import ua.com.eldera.shop.model.dto.Filter

data class GetCatalogFilterResult(
        var sections: ArrayList<Section> = arrayListOf(),
        var filters: ArrayList<Filter> = arrayListOf()) {

    data class Section(
            val id: Int = 0,
            val title: String? = null,
            val image: String? = null,
            val href: String = "",
            val offersCount: Int = 0)
}
