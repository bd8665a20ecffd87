/*
 * Carries search text, sections, filters, sort options and a link for a filtered search, all empty
 * by default and serializable, reusing the promo filter types.
 */
package ua.com.eldera.shop.api.response.result

import java.io.Serializable
import ua.com.eldera.shop.model.dto.Configurations

class SearchFiltersResult(
	var text: String? = null,
	val sections: List<GetPromoFiltersResult.Section> = arrayListOf(),
	val filters: ArrayList<GetPromoFiltersResult.Filter> = arrayListOf(),
	val sort: List<Configurations.Sort> = arrayListOf(),
	var href: String? = null
) : Serializable
