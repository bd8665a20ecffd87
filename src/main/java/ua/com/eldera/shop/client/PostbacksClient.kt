/*
 * Stores an affiliate referrer taken from a deep link, then sends HTTP postbacks for a new app
 * user and for later purchases, keeping its progress in a saved status. saveDeepLink saves the
 * query string, sets status 1 and records the current time. checkPostbacks sends the new-user
 * postback while the status is 1 and the time is within 30 days; a successful send moves the
 * status to REC_NEW. trackPurchase sends order postbacks while the status is REC_NEW or REC_ORDER
 * and the time is within 60 days; a successful send sets REC_ORDER. Each URL is a template whose
 * {$name} placeholders are filled from the referrer, the advertising id and the purchase, and the
 * request runs on applicationScope, so the status changes after the caller has returned.
 */
package ua.com.eldera.shop.client

import timber.log.Timber
import android.content.Context
import android.net.Uri
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Date
import java.util.regex.Pattern
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.analytics.Purchase
import ua.com.eldera.shop.provider.TokenIdProvider
import ua.com.eldera.shop.util.ext.isNetworkAvailable

@Singleton
class PostbacksClient @Inject constructor(
        @ApplicationContext private val context: Context,
        private val tokenIdProvider: TokenIdProvider,
        private val preferencesManager: PreferencesManager,
        private val firebaseClient: FirebaseClient,
        private val ioDispatcher: CoroutineDispatcher,
        private val applicationScope: CoroutineScope
) {
    companion object {
        /**
         * Status values saved under PARAM_REFERRER_STATUS; saveDeepLink writes 1 and -1 marks an
         * inactive referrer.
         */
        private const val REC_NEW = 2
        private const val REC_ORDER = 3
        private const val TYPE_NEW = "new"
        private const val TYPE_ORDER = "new"
        private const val DOCUMENTATION = "https://affiliates.shop.example/targets/post_url.php"
        private const val ID = "50"
        private const val KEY = "YOUR_AFFILIATE_KEY"
        private const val NEW_APP_USER = "86"
        private const val NEW_WEB_ORDER = "88"
        private const val NEW_APP_ORDER = "89"
        /**
         * The escaped dollar keeps these as literal {$name} placeholders, which buildPostbackUrl
         * matches and fills.
         */
        private const val UTTER = "{\$utm_term}"
        private const val ORDER = "{\$order_id}"
        private const val SUM = "{\$order_sum}"
        private const val CURRENCY = "uah"
        private const val ERROR_SERVICE = "affiliates"
        private const val PARAM_REFERRER = "referrer"
        private const val PARAM_REFERRER_STATUS = "referrer_status"
        private const val PARAM_REFERRER_INSTALL_TIME = "referrer_install_time"
        /**
         * Both windows count whole days from the time saved by saveDeepLink.
         */
        private const val INSTALL_TIME_DAYS = 30
        private const val PURCHASE_TIME_DAYS = 60
    }

    /**
     * The whole string is decoded before it is split on '&' and the first '=', so "a%3D1%26b"
     * gives {a=1, b=""}; an encoded '&' inside a value becomes a separator, and a repeated key
     * keeps its last value.
     */
    private fun parseReferrer(referrer: String) =
        HashMap<String, String>().apply {
            val decodedReferrer = Uri.decode(referrer)
            decodedReferrer.split("&").forEach { val pair = it.split("=", limit = 2); put(pair[0], pair.getOrElse(1) { "" }) }
            Timber.d("Affiliates:: decodedReferrer %s", decodedReferrer)
            Timber.d("Affiliates:: params %s", this)
        }

    private fun buildPostbackUrl(url: String?, referrer: String, purchase: Purchase? = null): String {
        var ans = url.orEmpty()
        // A null or empty template returns "", which requestPostback then skips.
        if (!ans.isNotEmpty()) return ans

        val params = parseReferrer(referrer)
        // These entries are written after parsing, so they override any same-named referrer
        // parameters.
        params["gaid"] = tokenIdProvider.advertisingId
        purchase?.let {
            params["order_id"] = it.orderId.toString()
            // toInt truncates toward zero, so a total of 12.9 is sent as "12".
            params["order_sum"] = it.totalUsd.toInt().toString()
        }
        // Group 1 is the name inside {$...}, made of letters and underscores only.
        val keyRegex = Pattern.compile("\\{\\$([a-zA-Z_]+)\\}")
        val matcher = keyRegex.matcher(ans)

        while (matcher.find()) {
            val key = matcher.group(0).orEmpty()
            val value = params[matcher.group(1).orEmpty()] ?: "not_set"
            // The matcher keeps scanning the unchanged template, while replace fills every copy of
            // the placeholder at once; a name with no value becomes "not_set", and each value is
            // URI-encoded, so "a b" becomes "a%20b".
            ans = ans.replace(key, Uri.encode(value))
        }
        return ans
    }

    /** Whether fewer than [days] whole days have passed since [time] */
    private fun isWithinWindow(time: Long, days: Int?) = Date().time.minus(time)
            .div(1000 * 60 * 60 * 24) < (days ?: 0)

    private fun requestPostback(urlWithParams: String, nextStatus: Int) = applicationScope.launch(ioDispatcher) {
        // An empty URL or no network returns without changing the status, so a later call tries
        // again.
        if (!urlWithParams.isNotEmpty()) return@launch
        Timber.d("Affiliates:: makeRequest %s", urlWithParams)
        Timber.d("Affiliates:: nextStatus %d", nextStatus)
        Timber.d("Affiliates:: service %s", ERROR_SERVICE)
        if (!context.isNetworkAvailable()) return@launch
        // A new client is built for each request; at the interceptor's default level, nothing is
        // logged.
        val loggingInterceptor = HttpLoggingInterceptor()
        val client = OkHttpClient.Builder().addInterceptor(loggingInterceptor).build()
        val request = Request.Builder().url(urlWithParams).build()
        try {
            // execute blocks, which is why this runs on ioDispatcher, and use closes the response
            // body.
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    // The status advances only on a 2xx response; other responses and IO failures
                    // only log and leave the status as it was.
                    preferencesManager.putInt(PARAM_REFERRER_STATUS, nextStatus)
                    firebaseClient.logPostBack(ERROR_SERVICE)
                } else {
                    firebaseClient.logException(Exception(ERROR_SERVICE))
                }
            }
        } catch (e: java.io.IOException) {
            firebaseClient.logException(e)
        }
    }

    fun checkPostbacks() {
        // With nothing saved the default -1 falls into the else branch, which writes -1 again.
        val referrerStatus = preferencesManager.getInt(PARAM_REFERRER_STATUS, -1)
        Timber.d("Affiliates:: checkPostbacks status $referrerStatus")
        // Only status 1 can send; REC_NEW and REC_ORDER are kept, and any other value is reset to -1.
        when (referrerStatus) {
            // Outside the window the status is reset to -1, so this referrer sends no more
            // postbacks.
            1 -> if (isWithinWindow(preferencesManager.getLong(PARAM_REFERRER_INSTALL_TIME), INSTALL_TIME_DAYS)) {
                val referrer = preferencesManager.getString(PARAM_REFERRER, "")
                Timber.d("Affiliates:: referrer %s", referrer)
                // The referrer needs to contain "affiliates" somewhere; if it doesn't, nothing is
                // sent and the status stays at 1.
                if (referrer.contains(ERROR_SERVICE))
                    requestPostback(
                            "$DOCUMENTATION?id=$ID&key=$KEY&subid_2=$UTTER&subid_1=$NEW_APP_USER&order_id=$UTTER&status=$TYPE_NEW".let {
                                buildPostbackUrl(it, referrer)
                            },
                            REC_NEW
                    )
            } else preferencesManager.putInt(PARAM_REFERRER_STATUS, -1)
            REC_NEW, REC_ORDER -> Unit
            else -> preferencesManager.putInt(PARAM_REFERRER_STATUS, -1)
        }
    }

    fun trackPurchase(purchase: Purchase) {
        // Statuses 1 and -1 fall through, so purchases are ignored until the new-user postback has
        // succeeded.
        val referrerStatus = preferencesManager.getInt(PARAM_REFERRER_STATUS, -1)
        when (referrerStatus) {
            REC_NEW, REC_ORDER -> {
                val referrer = preferencesManager.getString(PARAM_REFERRER, "")
                if (referrer.contains(ERROR_SERVICE))
                    // An expired window resets the status to -1; a referrer without the substring
                    // leaves the status unchanged.
                    if (isWithinWindow(preferencesManager.getLong(PARAM_REFERRER_INSTALL_TIME), PURCHASE_TIME_DAYS))
                        when (referrerStatus) {
                            // The first purchase after the new-user postback uses NEW_WEB_ORDER
                            // and later ones use NEW_APP_ORDER; both move the status to REC_ORDER.
                            REC_NEW ->
                                requestPostback(
                                        "$DOCUMENTATION?id=$ID&key=$KEY&status=$TYPE_NEW&subid_1=$NEW_WEB_ORDER&subid_2=$UTTER&order_id=$ORDER&order_sum=$SUM&currency=$CURRENCY".let {
                                            buildPostbackUrl(it, referrer, purchase)
                                        },
                                        REC_ORDER
                                )
                            REC_ORDER ->
                                requestPostback(
                                        "$DOCUMENTATION?id=$ID&key=$KEY&status=$TYPE_ORDER&subid_1=$NEW_APP_ORDER&subid_2=$UTTER&order_id=$ORDER&order_sum=$SUM&currency=$CURRENCY".let {
                                            buildPostbackUrl(it, referrer, purchase)
                                        },
                                        REC_ORDER
                                )
                        }
                    else preferencesManager.putInt(PARAM_REFERRER_STATUS, -1)
            }
        }
    }

    fun saveDeepLink(deepLink: String) {
        // Without a '?' the whole link is kept; any earlier referrer is overwritten, and both
        // windows restart.
        val params = deepLink.substringAfter("?")
        Timber.d("Affiliates:: saveParams $params")
        preferencesManager.putString(PARAM_REFERRER, params)
        preferencesManager.putInt(PARAM_REFERRER_STATUS, 1)
        preferencesManager.putLong(PARAM_REFERRER_INSTALL_TIME, Date().time)
    }
}
