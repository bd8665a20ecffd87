/*
 * Mutable token-session holder whose fields all default to null, except expiresIn, which defaults
 * to zero.
 */
package ua.com.eldera.shop.api.response

data class SessionResponse(
        var accessToken: String? = null,
        var expiresIn: Int = 0,
        var tokenType: String? = null,
        var refreshToken: String? = null,
        var error: String? = null,
        var errorDescription: String? = null
)
