/*
 * Stamps each outgoing request with language, user agent, app id and country headers. Requests to
 * the API host from NetworkModule also get the session's Authorization header and a plain JSON
 * Accept type, and requests to any other host ask for the retail v4 media type. The app id and
 * user agent are worked out once and reused for every request.
 */
package ua.com.eldera.shop.api.interceptors

import android.os.Build
import app.di.FeatureFlags
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID
import logging.Logger
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.di.NetworkModule
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.util.ext.getDeviceName

private const val RETAIL_V4_ACCEPT = "application/vnd.retail-v4+json"

@Suppress("ktlint:standard:property-naming")
class HeaderInterceptor(
    private val userManager: UserManager,
    private val sessionManager: SessionManager,
    private val preferencesManager: PreferencesManager,
) : Interceptor {
    /**
     * Reuses the app id stored in preferences. When the stored value is empty, a random UUID is
     * made and saved, so later instances send the same id.
     */
    private val appId = (preferencesManager.getStringOrDefault("app_id", "").ifEmpty {
        UUID.randomUUID().toString().apply { preferencesManager.storeString("app_id", this) }
    })

    /** The API's host, from the address setting that NetworkModule gives the API's clients. */
    private val adapterHost = NetworkModule.baseUrl.toHttpUrl().host

    @Suppress("SpellCheckingInspection")
    companion object {
        val cache: MutableList<Any> = mutableListOf()
        /**
         * Built once, on first use of the companion: for the UA build it starts
         * "shopapp_ua_5.63.0_android_" followed by the OS release and device name. URL-encoding
         * turns spaces and other unsafe characters into escapes, and on failure the raw string is
         * sent.
         */
        val userAgent: String = run {
            val country = if (FeatureFlags.isUa) "_UA".lowercase(Locale.ROOT) else ""
            val ua = "shopapp${country}_5.63.0_android_${Build.VERSION.RELEASE}_${getDeviceName()}"

            val cachedUserAgent = ua

            try {
                URLEncoder.encode(cachedUserAgent, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                Logger.logException(e)
                cachedUserAgent
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Only the host is compared, so any scheme or port on that host counts as the API.
        val isAdapter = request.url.host == adapterHost

        val newRequest = request.newBuilder()
            .header("X-Accept-Language", userManager.getLanguage())
            .header("User-Agent", userAgent)
            .header("X-App-ID", appId)
            .header("X-Country", "UA")

        if (isAdapter) {
            newRequest.header("Authorization", sessionManager.getAuthHeader())
        }

        when (isAdapter) {
            true -> newRequest.apply { header("Accept", "application/json") }
            false -> newRequest.apply { header("Accept", RETAIL_V4_ACCEPT) }
        }

        return chain.proceed(newRequest.build())
    }
}
