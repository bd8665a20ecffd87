/*
 * Bundles producer filter data: sections and filters typed from GetPromoFiltersResult, sort
 * options, an href and an optional logo.
 */
package ua.com.eldera.shop.api.v2.model.results

import androidx.annotation.Keep
import java.io.Serializable
import ua.com.eldera.shop.model.dto.Configurations

@Keep
class ProducerFiltersResult(
        val sections: List<GetPromoFiltersResult.Section> = emptyList(),
        val filters: List<GetPromoFiltersResult.Filter> = emptyList(),
        val sort: List<Configurations.Sort> = emptyList(),
        val href: String = "",
        val logo: String? = null): Serializable
