package ua.com.eldera.shop.model.dto.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.SearchResultFilter
import ua.com.eldera.shop.model.dto.SearchResultSection

/**
 * The lists are fixed at construction; text and href default to null and can be set later.
 * It is also the base of the retail methods' results: a code (0 on success), the method's result
 * and an error text.
 */
open class Result<T> @JvmOverloads constructor(
        val sections: List<SearchResultSection> = emptyList(),
        val filters: List<SearchResultFilter> = emptyList(),
        val sort: List<Configurations.Sort> = emptyList(),
        var text: String? = null,
        var href: String? = null)
    : Serializable {
    var code: Int = 0
    var result: T? = null
    @SerializedName("error_message")
    var error: String? = null
}
