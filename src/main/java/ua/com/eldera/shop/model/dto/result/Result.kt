package ua.com.eldera.shop.model.dto.result

import java.io.Serializable
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.SearchResultFilter
import ua.com.eldera.shop.model.dto.SearchResultSection

/**
 * The lists are fixed at construction; text and href default to null and can be set later.
 */
class Result(
        val sections: List<SearchResultSection>,
        val filters: List<SearchResultFilter>,
        val sort: List<Configurations.Sort>,
        var text: String? = null,
        var href: String? = null)
    : Serializable
