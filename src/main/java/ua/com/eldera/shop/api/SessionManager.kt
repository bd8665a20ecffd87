/*
 * Holds the current session's access token, refresh token, expiry and prebuilt Authorization
 * header, and mirrors changes to preferences and the cookie manager. Only the refresh token is
 * persisted and reloaded on construction, so after a restart isAuthorized stays false until
 * saveSession stores a new access token. The constructor also publishes the object through
 * getInstance.
 */
package ua.com.eldera.shop.api

import java.util.Date
import logging.Logger
import ua.com.eldera.shop.api.response.result.SessionResponse
import ua.com.eldera.shop.manager.CookieManager
import ua.com.eldera.shop.manager.PreferencesManager

class SessionManager(
    private val preferencesManager: PreferencesManager,
    private val cookieManager: CookieManager?
) {

    private var accessToken = ""
    private var refreshToken = ""
    private var tokenType = "Bearer"
    private var expiresAt = Date()
    /**
     * This is a cached value and must be rebuilt after any change to accessToken or tokenType.
     * Because it is built while accessToken is still empty, it starts as an empty string.
     */
    private var authHeader = buildAuthHeader()

    /**
     * getInstance throws UninitializedPropertyAccessException until this block has run once. A
     * later construction replaces the published instance.
     */
    init {
        instance = this
        refreshToken = preferencesManager.getStringOrDefault("refresh_token", "")
        Logger.instance.debug(">>> REFRESH TOKEN ${if (refreshToken.isEmpty()) "empty" else "set"}")
    }

    private fun buildAuthHeader(): String {
        return if (tokenType.isEmpty() || accessToken.isEmpty()) "" else "$tokenType $accessToken"
    }

    fun clear() {
        accessToken = ""
        refreshToken = ""
        expiresAt = Date()
        authHeader = buildAuthHeader()
        preferencesManager.storeString("refresh_token", "")
        cookieManager?.setAccessToken("")
    }

    /**
     * Moving the expiry to now makes isAuthorized false while keeping both tokens.
     */
    fun clearDeadTime() {
        expiresAt = Date()
    }

    fun getAccessToken() = accessToken

    fun getExpiresAt() = expiresAt

    fun getAuthHeader() = authHeader

    fun getRefreshToken() = refreshToken

    /**
     * Both conditions are needed: an expiry in the future with an empty token, or a token past its
     * expiry, is not authorized.
     */
    fun isAuthorized() = expiresAt.after(Date()) && accessToken.isNotEmpty()

    fun hasRefreshToken() = refreshToken.isNotEmpty()

    /** A signed-in user has a refresh token; an anonymous session has none. */
    val isLoggedIn: Boolean
        get() = hasRefreshToken()

    fun saveSession(sessionResult: SessionResponse.SessionResult) {
        accessToken = sessionResult.accessToken
        expiresAt = Date().apply {
            // expiresIn is read as seconds and converted to milliseconds. For example, 3600 puts
            // the expiry 3,600,000 ms after now.
            time += sessionResult.expiresIn * 1000
        }
        authHeader = buildAuthHeader()
        // An empty refresh token in the result keeps the previous one in memory and in
        // preferences.
        if (sessionResult.refreshToken.isNotEmpty()) {
            refreshToken = sessionResult.refreshToken
            preferencesManager.storeString("refresh_token", sessionResult.refreshToken)
        }

        cookieManager?.setAccessToken(accessToken)
    }

    fun saveRefreshToken(token: String) {
        refreshToken = token
        preferencesManager.storeString("refresh_token", token)
    }

    companion object {
        /** The one the app's graph made, as the first app's models reach it. */
        @Volatile
        private lateinit var instance: SessionManager

        fun getInstance(): SessionManager = instance
    }
}
