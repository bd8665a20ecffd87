/*
 * Mutable holder for a token session reply: access and refresh tokens, expiry, token type and
 * error fields. expiresIn defaults to 0 and every other field defaults to null.
 */
package ua.com.eldera.shop.model.dto

data class SessionResponse(
        var accessToken: String? = null,
        var expiresIn: Int = 0,
        var tokenType: String? = null,
        var refreshToken: String? = null,
        var error: String? = null,
        var errorDescription: String? = null
)
