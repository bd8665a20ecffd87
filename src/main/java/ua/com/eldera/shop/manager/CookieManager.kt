/*
 * Reads and writes the "ussajwt" token cookie through the platform WebView cookie store. The
 * cookie's URL is built from the web configuration's domain and survey path. The store is obtained
 * lazily; if getInstance throws, the failure is logged and every operation becomes a no-op or
 * returns an empty result. Writing runs in the application scope on the IO dispatcher, so a
 * getAccessToken call right after setAccessToken may not see the new token yet.
 */
package ua.com.eldera.shop.manager

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker

class CookieManager(
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val configurationsManager: ConfigurationsManager,
    private val applicationScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher
) {

    private val webCookieManager by lazy { createWebCookieManager() }

    private fun createWebCookieManager(): android.webkit.CookieManager? {
        return runCatching {
            android.webkit.CookieManager.getInstance()
        }.onFailure {
            firebaseClient.logException(it)
        }.getOrNull()
    }

    fun clearCookies() {
        webCookieManager?.apply {
            // Passing null means no completion callback is needed; flush persists the removal.
            removeAllCookies(null)
            flush()
        }
    }

    /**
     * Returns null when the domain or path is empty or the cookie is absent. For example, with the
     * cookie string "a=1; ussajwt=xyz", splitting gives " ussajwt=xyz" and substringAfter gives
     * "xyz".
     */
    fun getAccessToken() =
        configurationsManager.web?.domain.orEmpty().takeIf { it.isNotEmpty() }
            ?.let { domain ->
                configurationsManager.web?.surveyPath.orEmpty().takeIf { it.isNotEmpty() }
                    ?.let { "https://$domain$it" }
            }
            ?.let { getCookies(it) }
            ?.firstOrNull { cookie -> cookie.contains("ussajwt") }
            ?.substringAfter("=")

    /**
     * getCookie yields null when the URL has no cookies, which becomes an empty list.
     */
    fun getCookies(url: String) = webCookieManager?.getCookie(url)?.split(";") ?: emptyList()

    fun setAccessToken(accessToken: String) {
        applicationScope.launch(ioDispatcher) {
            configurationsManager.web?.domain.orEmpty().takeIf { it.isNotEmpty() }
                ?.let { domain ->
                    configurationsManager.web?.surveyPath.orEmpty().takeIf { it.isNotEmpty() }
                        ?.let { path -> "https://$domain$path" }
                }
                ?.let { url ->
                    webCookieManager?.apply {
                        // Written under the same URL and name that getAccessToken reads back.
                        setCookie(url, "ussajwt=$accessToken")
                        flush()
                    }
                }
        }
    }

    private companion object
}
