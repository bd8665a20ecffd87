/*
 * Holds the result of a password change and its returned refresh token.
 */
package ua.com.eldera.shop.api.response.result

data class ChangeUserPasswordResult(
    var changed: Boolean = false,
    var refreshToken: String = ""
)
