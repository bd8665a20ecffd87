/*
 * Carries a cart response: the CartProduct list comes from BaseListResult, and per-item errors
 * default to an empty list.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.CartProduct

data class GetCartResult(
    val errors: List<Error> = listOf()
) : BaseListResult<CartProduct>() {

    data class Error(
        val id: Int = 0,
        val code: Int = 0,
        val message: String = ""
    )
}
