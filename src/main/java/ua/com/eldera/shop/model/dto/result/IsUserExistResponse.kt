/*
 * List response in which each entry pairs an email with a flag for whether that user exists.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailListResponse

class IsUserExistResponse : RetailListResponse<IsUserExistResponse.Result>() {
    data class Result(
            var email: String? = null,
            var isUserExist: Boolean = false
    )
}
