/*
 * Defines the cart reply: a list of cart items plus per-item errors, each with an id, a code and a
 * message that default to zero or empty.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.model.dto.CartItem

class GetCartResponse : RetailResponse<GetCartResponse.Result>() {
    data class Result(val errors: List<Error> = listOf()) : BaseListResult<CartItem>() {
        data class Error(
            val id: Int = 0,
            val code: Int = 0,
            val message: String = "",
        )
    }
}
