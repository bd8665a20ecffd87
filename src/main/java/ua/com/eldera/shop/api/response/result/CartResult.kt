/*
 * Holds a cart response split into active and inactive products plus reported errors, with each
 * list defaulting to empty.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.model.dto.CartProduct

class CartResult(
    val active: List<CartProduct> = emptyList(),
    val inactive: List<CartProduct> = emptyList(),
    val errors: List<Error> = emptyList()
) {

    data class Error(
        val id: Int = 0,
        val code: Int = 0,
        val message: String = "",
        val type: String = ""
    ) {

        /**
         * Exact, case-sensitive match, so the default empty type yields false.
         */
        val isOffer: Boolean
            get() = type == "Offer"
    }
}
