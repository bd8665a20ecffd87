/*
 * Extends the list result of cart items with a list of errors, each holding an id, numeric code
 * and message. The list is empty by default.
 */
package ua.com.eldera.shop.api.v2.model.results

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.CartItem

data class GetCartResult(val errors: List<Error> = emptyList()) : BaseListResult<CartItem>() {

    data class Error(
            val id: Int = 0,
            val code: Int = 0,
            val message: String = "")
}
