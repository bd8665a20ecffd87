/*
 * Specializes RetailListResponseNew with a nested Result holding an optional email and an
 * existence flag that defaults to false.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponseNew

class IsUserExistResponse : RetailListResponseNew<IsUserExistResponse.Result>() {
    data class Result (
        var email: String? = null,
        var isUserExist: Boolean = false
    )
}
