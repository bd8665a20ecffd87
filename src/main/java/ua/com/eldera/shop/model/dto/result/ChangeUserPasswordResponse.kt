/*
 * Response that says whether the password changed and carries a replacement refresh token.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailResponse

class ChangeUserPasswordResponse : RetailResponse<ChangeUserPasswordResponse.Result>() {
    data class Result(
        var changed: Boolean,
        var refreshToken: String
    )
}
