/*
 * Producer filter screen data: sections, filters, sort choices and a link, plus a logo that
 * defaults to null when not supplied.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.SearchResultFilter
import ua.com.eldera.shop.model.dto.SearchResultSection

data class ProducerFiltersResult(
    val sections: List<SearchResultSection>,
    val filters:  List<SearchResultFilter>,
    val sort:     List<Configurations.Sort>,
    val href:     String,
    val logo:     String? = null
)
