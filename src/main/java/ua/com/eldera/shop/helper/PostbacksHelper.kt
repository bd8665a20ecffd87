/*
 * Tracks an affiliate referral from a deep link through a status stored in preferences and sends
 * HTTP postbacks as the referral moves forward. saveParams stores the link's query, sets
 * "referrer_status" to 1 and records the time. checkPostbacks sends a first postback while the
 * status is 1 and fewer than 30 whole days have passed, and a successful response moves the status
 * to 2. onPurchase sends order postbacks while the status is 2 or 3 and fewer than 60 days have
 * passed. Each URL is filled from the parsed referrer, the advertising id and purchase data, then
 * requested on the IO dispatcher in the application scope. The status only advances on a
 * successful response, so offline or failed attempts leave it unchanged.
 */
package ua.com.eldera.shop.helper

import android.content.Context
import android.net.Uri
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.util.Date
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber
import ua.com.eldera.shop.managers.AdvertisingIdManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.analytics.Purchase
import ua.com.eldera.shop.util.ext.isNetworkAvailable

class PostbacksHelper @Inject constructor(
    private val context: Context,
    private val advertisingIdManager: AdvertisingIdManager,
    private val preferencesManager: PreferencesManager,
    private val firebaseManager: FirebaseManager,
    private val ioDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope
) {
    companion object {
        /**
         * Holds whichever instance was constructed last; reading it before any instance exists
         * throws, since the property is lateinit.
         */
        @Volatile
        lateinit var INSTANCE: PostbacksHelper
    }

    init {
        INSTANCE = this
    }

    /**
     * Turns a query string into a key/value map, e.g. "utm_source=affiliates&utm_term=abc" gives
     * {utm_source=affiliates, utm_term=abc}.
     */
    private fun parseParams(queryString: String): HashMap<String, String> {
        val params = HashMap<String, String>()

        // The whole query is decoded before splitting, so an encoded "&" inside a value also acts
        // as a separator.
        val decodedReferrer = Uri.decode(queryString)
        decodedReferrer.split("&").forEach {
            // A pair without "=" is skipped. For "a=b=c" the value is "b=c", and a repeated key
            // keeps its last value.
            params[it.split("=")[0]] = it.split("=", limit = 2).getOrNull(1) ?: return@forEach
        }

        Timber.d("Affiliates:: decodedReferrer %s", decodedReferrer)
        Timber.d("Affiliates:: params %s", params)

        return params
    }

    // Replaces {$name} placeholders with referrer params, "not_set" when a param is missing
    private fun replacePlaceholders(url: String?, referrer: String, purchase: Purchase? = null): String {
        var resultUrl = url ?: ""
        // A null or empty template yields "", which sendRequest then ignores.
        if (resultUrl.isNotEmpty()) {
            val params = parseParams(referrer)
            // Set after parsing, so it overrides any referrer param also named "gaid".
            params["gaid"] = advertisingIdManager.getId()

            // Purchase values override same-named referrer params; toInt drops the fraction, so a
            // total of 199.99 becomes "199".
            purchase?.let {
                params["order_id"] = "${it.orderId}"
                params["order_sum"] = "${it.total.toInt()}"
            }

            // Only names made of letters and underscores match. The matcher scans the template
            // while replacements go to resultUrl, and each replace covers every occurrence of that
            // placeholder, so a repeated placeholder is harmless.
            val matcher = Pattern.compile("\\{\\$([a-zA-Z_]+)\\}").matcher(url ?: "")
            while (matcher.find()) {
                // Group 0 is the whole "{$name}" text to replace, and group 1 is the bare name
                // used as the map key.
                val key = matcher.group(0) ?: ""
                val value = matcher.group(1) ?: ""
                resultUrl = resultUrl.replace(key, params[value] ?: "not_set")
            }
        }
        return resultUrl
    }

    /**
     * Counts whole elapsed days by integer division: 29 days 23 hours gives 29 < 30, which is
     * true, and exactly 30 days gives false. A null limit becomes 0, so any past timestamp fails.
     */
    private fun isWithinDays(timeStamp: Long, dayLimit: Int?): Boolean {
        val currentTimeStamp = Date().time
        val timeDiff = currentTimeStamp - timeStamp
        val diffInDays = (timeDiff / (1000 * 60 * 60 * 24))
        return diffInDays < (dayLimit ?: 0)
    }

    /**
     * Runs the blocking call on ioDispatcher and returns the launched Job. When there is no
     * network, nothing happens and the status stays as it is for a later retry.
     */
    private fun sendRequest(urlWithParams: String?, nextStatus: Int) = applicationScope.launch(ioDispatcher) {
        if (!urlWithParams.isNullOrEmpty()) {

            Timber.d("Affiliates:: makeRequest %s", urlWithParams)
            Timber.d("Affiliates:: nextStatus %d", nextStatus)
            Timber.d("Affiliates:: service %s", "affiliates")
            if (context.isNetworkAvailable()) {
                val interceptor = HttpLoggingInterceptor()
                val client = OkHttpClient.Builder().addInterceptor(interceptor).build()
                val request = Request.Builder().url(urlWithParams).build()
                try {
                    FirebasePerfOkHttpClient.execute(client.newCall(request)).use {
                        if (it.isSuccessful) {
                            // Only a 2xx response advances the stored status.
                            preferencesManager.saveInt("referrer_status", nextStatus)
                            firebaseManager.event("affiliates")
                        } else {
                            firebaseManager.logException(Exception("affiliates"))
                        }
                    }
                } catch (e: java.io.IOException) {
                    firebaseManager.logException(e)
                }
            }
        }
    }

    fun checkPostbacks() {
        val status = preferencesManager.getInt("referrer_status", -1)
        Timber.d("Affiliates:: checkPostbacks status $status")
        // Status -1 is the default, meaning no referral is stored.
        if (status == 1 && isWithinDays(preferencesManager.getLong("referrer_install_time"), 30)) {
            val referrer = preferencesManager.getString("referrer", "")

            Timber.d("Affiliates:: referrer %s", referrer)

            // The stored query only has to contain "affiliates" somewhere.
            if (referrer.contains("affiliates")) {
                val urlWithParams = replacePlaceholders(
                    "https://affiliates.shop.example/targets/post_url.php?id=50&key=AFFILIATE_KEY&subid_2={\$utm_term}&subid_1=86&order_id={\$utm_term}&status=new",
                    referrer
                )
                // On success the status becomes 2, which enables onPurchase.
                sendRequest(urlWithParams, 2)
            }
        } else if (status == 1) {
            // A status of 1 whose 30-day window has expired resets the state to -1.
            preferencesManager.saveInt("referrer_status", -1)
        }
    }

    fun onPurchase(purchase: Purchase) {
        // Any status other than 2 or 3 ends the call here.
        val status =
            preferencesManager.getInt("referrer_status", -1).takeIf { it == 2 || it == 3 } ?: return
        val referrer = preferencesManager.getString("referrer", "")
        if (referrer.contains("affiliates")) {
            // The 60-day window counts from the time saveParams ran; once it expires, the status
            // is reset to -1.
            if (isWithinDays(preferencesManager.getLong("referrer_install_time"), 60)) {
                // Status 2 sends the template with subid_1=88 and moves to 3 on success. Status 3
                // sends the subid_1=89 template and stays at 3, so every later purchase in the
                // window sends again.
                when (status) {
                    2 -> {
                        val urlWithParams = replacePlaceholders(
                            "https://affiliates.shop.example/targets/post_url.php?id=50&key=AFFILIATE_KEY&status=new&subid_1=88&subid_2={\$utm_term}&order_id={\$order_id}&order_sum={\$order_sum}&currency=uah",
                            referrer,
                            purchase
                        )
                        sendRequest(urlWithParams, 3)
                    }
                    3 -> {
                        val urlWithParams = replacePlaceholders(
                            "https://affiliates.shop.example/targets/post_url.php?id=50&key=AFFILIATE_KEY&status=new&subid_1=89&subid_2={\$utm_term}&order_id={\$order_id}&order_sum={\$order_sum}&currency=uah",
                            referrer,
                            purchase
                        )
                        sendRequest(urlWithParams, 3)
                    }
                }
            } else {
                preferencesManager.saveInt("referrer_status", -1)
            }
        }
    }

    fun saveParams(deepLink: String) {
        // Keeps everything after the first "?", or the whole link if it has none. It overwrites
        // any earlier referral and restarts both day windows.
        val referrer = deepLink.substringAfter("?")
        Timber.d("Affiliates:: saveParams $referrer")
        preferencesManager.saveString("referrer", referrer)
        preferencesManager.saveInt("referrer_status", 1)
        preferencesManager.saveLong("referrer_install_time", Date().time)
    }
}
