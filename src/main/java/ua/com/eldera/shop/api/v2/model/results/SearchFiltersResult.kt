/*
 * Holds the filters for a search, reusing the section and filter types of GetPromoFiltersResult.
 * Only filters is a mutable ArrayList, and text and href can be reassigned.
 */
package ua.com.eldera.shop.api.v2.model.results

import java.io.Serializable

import ua.com.eldera.shop.model.dto.Configurations

class SearchFiltersResult(
    var text: String? = null,
    val sections: List<GetPromoFiltersResult.Section> = ArrayList(),
    val filters: ArrayList<GetPromoFiltersResult.Filter> = ArrayList(),
    val sort: List<Configurations.Sort> = ArrayList(),
    var href: String? = null,
) : Serializable
