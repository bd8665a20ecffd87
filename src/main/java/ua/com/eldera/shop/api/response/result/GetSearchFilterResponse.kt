/*
 * Response type for a search-filter request: its Result carries the query text, matching sections,
 * filters, sort options and an href, reusing the section and filter types from
 * GetPromoFiltersResponse.
 */
package ua.com.eldera.shop.api.response.result

import java.io.Serializable
import java.util.ArrayList

import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.model.dto.Configurations

class GetSearchFilterResponse : RetailResponse<GetSearchFilterResponse.Result>() {
    /**
     * Only text and href are mutable; the three lists default to empty rather than null, and
     * filters is typed as ArrayList.
     */
    data class Result(
        var text: String? = null,
        val sections: List<GetPromoFiltersResponse.Result.Section> = arrayListOf(),
        val filters: ArrayList<GetPromoFiltersResponse.Result.Filter> = arrayListOf(),
        val sort: List<Configurations.Sort> = arrayListOf(),
        var href: String? = null
    ) : Serializable
}
