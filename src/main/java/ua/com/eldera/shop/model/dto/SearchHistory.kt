/*
 * A serializable, mutable record of one search query and its suggestion, with type holding a
 * category code.
 */
package ua.com.eldera.shop.model.dto

import java.io.Serializable
import java.util.Date

data class SearchHistory(
    var id: Int = 0,
    var query: String = "",
    var type: Int = 0,
    var suggest: String = "",
    var date: Date? = null
) : Serializable {

    /**
     * Codes for the type field start at 1, so the default 0 matches none of them.
     */
    companion object {
        const val TYPE_RAW_QUERY = 1
        const val TYPE_OFFER = 2
        const val TYPE_IN_CATEGORY = 3
        const val TYPE_GO_TO_CATEGORY = 4
    }
}
