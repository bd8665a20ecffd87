/*
 * Stores the query of links containing "trafmag" and sends postbacks to URL templates found by
 * getPostbacks under the name "trafmag". saveLink saves the params and open time and sends the
 * matching postback right away. onPurchase sends the entry whose handler type is "order" if its
 * dayLimit has not passed, then clears the saved params, so each saved link serves one purchase.
 * No status is kept: a successful response only logs an event. sendPostback is a separate path
 * that queues an asynchronous Retrofit call with a status code.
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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import ua.com.eldera.shop.api.service.TrafmagService
import ua.com.eldera.shop.managers.AdvertisingIdManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.analytics.Purchase
import ua.com.eldera.shop.utils.exts.getPostbacks
import ua.com.eldera.shop.util.ext.isNetworkAvailable

class TrafmagHelper @Inject constructor(
    private val context: Context,
    private val service: TrafmagService,
    private val preferencesManager: PreferencesManager,
    private val advertisingIdManager: AdvertisingIdManager,
    private val firebaseManager: FirebaseManager,
    private val ioDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope
) {
    companion object

    /**
     * Unlike the split with a limit, a value here stops at the second "=", so "a=b=c" gives "b".
     */
    private fun parseParams(queryString: String): HashMap<String, String> {
        val params = HashMap<String, String>()

        val decodedReferrer = Uri.decode(queryString)
        decodedReferrer.split("&").forEach {
            val key = it.split("=")[0]
            val value = it.split("=").getOrNull(1) ?: return@forEach
            params[key] = value
            // E.g. "x_adname_banner_123": the text after "adname" is "_banner_123", which splits
            // to ["", "banner", "123"], giving adname=banner and click_id=123. Extra segments are
            // ignored, and fewer than three skip the extraction but keep the raw pair.
            if (value.contains("adname")) {
                // expected form: adname_<adname>_<click_id>
                val adnameSection = value.substringAfter("adname").split("_")
                if (adnameSection.size < 3) return@forEach
                params["adname"] = adnameSection[1]
                params["click_id"] = adnameSection[2]
            }
        }

        Timber.d("Trafmag:: decodedReferrer %s", decodedReferrer)
        Timber.d("Trafmag:: params %s", params)

        return params
    }

    // Replaces {$name} placeholders with referrer params, "not_set" when a param is missing
    private fun replacePlaceholders(url: String?, referrer: String, purchase: Purchase?): String {
        var resultUrl = url ?: ""
        if (resultUrl.isNotEmpty()) {
            val params = parseParams(referrer)
            params["gaid"] = advertisingIdManager.getId()

            purchase?.let {
                params["order_id"] = "${it.orderId}"
                params["order_sum"] = "${it.total.toInt()}"
            }

            // The matcher keeps the original template, so reassigning resultUrl does not disturb
            // the scan.
            val matcher = Pattern.compile("\\{\\$([a-zA-Z_]+)\\}").matcher(resultUrl)
            while (matcher.find()) {
                Timber.d("Trafmag:: find %s %s", matcher.group(0), matcher.group(1))
                val key = matcher.group(0) ?: ""
                val value = matcher.group(1) ?: ""
                resultUrl = resultUrl.replace(key, params[value] ?: "not_set")
            }
        }
        return resultUrl
    }

    /**
     * A null dayLimit from the handler becomes 0, which rejects any past open time.
     */
    private fun isWithinDays(timeStamp: Long, dayLimit: Int?): Boolean {
        val currentTimeStamp = Date().time
        val timeDiff = currentTimeStamp - timeStamp
        val diffInDays = (timeDiff / (1000 * 60 * 60 * 24))
        return diffInDays < (dayLimit ?: 0)
    }

    private fun sendRequest(url: String, params: String, purchase: Purchase? = null) = applicationScope.launch(ioDispatcher) {
        // Substitution runs inside the coroutine, so advertisingIdManager.getId is called on
        // ioDispatcher.
        val urlWithParams = replacePlaceholders(url, params, purchase)
        if (urlWithParams.isNotEmpty()) {
            Timber.d("Trafmag:: makeRequest %s", urlWithParams)
            if (context.isNetworkAvailable()) {
                val interceptor = HttpLoggingInterceptor()
                val client = OkHttpClient.Builder().addInterceptor(interceptor).build()
                val request = Request.Builder().url(urlWithParams).build()
                try {
                    FirebasePerfOkHttpClient.execute(client.newCall(request)).use {
                        if (it.isSuccessful) {
                            firebaseManager.event("trafmag")
                        } else {
                            firebaseManager.logException(Exception("trafmag"))
                        }
                    }
                } catch (e: java.io.IOException) {
                    firebaseManager.logException(e)
                }
            }
        }
    }

    fun saveLink(link: String) {
        // Links without "trafmag" are ignored. A new link replaces the stored params and restarts
        // the day window.
        if (link.contains("trafmag")) {
            val params = link.substringAfter("?")
            Timber.d("Trafmag:: saveUrl $params")
            preferencesManager.saveString("trafmag_params", params)
            preferencesManager.saveLong("trafmag_open_time", Date().time)

            // Takes the first config entry named "trafmag", whatever its handler type. A null url
            // sends nothing.
            getPostbacks(context, firebaseManager)
                .find { it.name == "trafmag" }?.let {
                    it.url?.let { url -> sendRequest(url, params) }
                }
        }
    }

    fun sendPostback(status: Int) {
        if (context.isNetworkAvailable()) {
            // Queued asynchronously. When offline, the status is dropped and not retried.
            service.postback(status).enqueue(PostbackCallback())
        }
    }

    fun onPurchase(purchase: Purchase) {
        val params = preferencesManager.getString("trafmag_params", "")

        // Empty params mean either no link was saved or a purchase already used it.
        if (params.isNotEmpty()) {
            val openTime = preferencesManager.getLong("trafmag_open_time")

            getPostbacks(context, firebaseManager)
                .find { it.name == "trafmag" && it.handler?.type == "order" }?.let {
                    // The window is measured from the time saveLink stored the params.
                    if (isWithinDays(openTime, it.handler?.dayLimit)) {
                        it.url?.let { url -> sendRequest(url, params, purchase) }
                    }
                }

            // Cleared whether or not an entry matched or the window held, and before the launched
            // request finishes.
            preferencesManager.saveString("trafmag_params", "")
        }
    }

    /**
     * Only logs the result of sendPostback; nothing is retried or stored.
     */
    class PostbackCallback : Callback<Void> {
        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            Timber.d("Trafmag:: response.isSuccessful %s", response.isSuccessful)
        }

        override fun onFailure(call: Call<Void>, t: Throwable) {
            Timber.d("Trafmag:: onFailure %s", t.message)
        }
    }
}
