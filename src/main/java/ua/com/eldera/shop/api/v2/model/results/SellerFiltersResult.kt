/*
 * Holds a seller's sections, filters, sort options and link. Only sections and href are nullable.
 */
package ua.com.eldera.shop.api.v2.model.results

import java.io.Serializable

import ua.com.eldera.shop.model.dto.Configurations

class SellerFiltersResult(
    val sections: List<GetPromoFiltersResult.Section>? = listOf(),
    val filters: List<GetPromoFiltersResult.Filter> = listOf(),
    val sort: List<Configurations.Sort> = listOf(),
    val href: String? = null,
) : Serializable
