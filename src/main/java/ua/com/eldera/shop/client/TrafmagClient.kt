/*
 * Tracks a referral campaign and reports it to postback URLs. A link's query string is stored in
 * preferences together with the time it was opened, and it is sent to the configured postback URL
 * when a matching config exists. A later purchase reuses the stored parameters once, within a day
 * limit, and then clears them. Postback configs come from a JSON file fetched through the Firebase
 * tracker, falling back to a bundled asset. Requests run on applicationScope with ioDispatcher and
 * fill {$name} placeholders in the URL from the parsed parameters. sendConversion is separate: it
 * posts an offer id through PostbackApi.
 */
package ua.com.eldera.shop.client

import android.content.Context
import android.net.Uri
import app.api.PostbackApi
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.Postback
import ua.com.eldera.shop.model.analytics.Purchase
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.provider.TokenIdProvider
import ua.com.eldera.shop.util.ext.isNetworkAvailable
import ua.com.eldera.shop.util.ext.readAssetText
import logging.Logger
import java.io.IOException
import java.util.Date
import java.util.regex.Pattern

class TrafmagClient(
    private val context: Context,
    private val service: PostbackApi,
    private val preferencesManager: PreferencesManager,
    private val tokenIdProvider: TokenIdProvider,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val gsonProvider: GsonProvider,
    private val ioDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope,
) {

    /**
     * The config is computed on every access, so each handleLink or sendPurchase reads it again. A
     * failed task falls back to the asset of the same name. A parse error or a null result yields
     * an empty list, so no postback matches.
     */
    private val postbacks: List<Postback>
        get() {
            val path = "cpa_postback_v4.json"
            val task = firebaseClient.downloadBytes(path)
            val data = if (task.isSuccessful) {
                task.result.toString(Charsets.UTF_8)
            } else {
                context.readAssetText(path)
            }
            return try {
                gsonProvider.gson.fromJson<List<Postback>>(data, object : TypeToken<List<Postback>>() {}.type)
            } catch (e: JsonParseException) {
                e.printStackTrace()
                Logger.e(e)
                null
            } ?: emptyList()
        }


    /**
     * Everything after the first "?" is stored still encoded. If the link has no "?",
     * substringAfter returns the whole link.
     */
    fun handleLink(link: String){
        if (link.contains("trafmag")) {
            val urlParams = link.substringAfter("?")
            Logger.d("Trafmag:: saveUrl $urlParams")
            preferencesManager.storeString("trafmag_params", urlParams)
            preferencesManager.storeLong("trafmag_open_time", Date().time)

            postbacks.find { it.name == "trafmag" }?.url?.let {
                launchRequest(it, urlParams)
            }
        }
    }

    /**
     * The conversion is sent only when a network is available; otherwise it is dropped without a
     * retry.
     */
    fun sendConversion(id: Int) {
        if (context.isNetworkAvailable()) {
            service.postbackOffer(id).enqueue(TrafmagCallback())
        }
    }

    fun sendPurchase(purchase: Purchase) {
        val params = preferencesManager.getStringOrDefault("trafmag_params", "")

        if (params.isNotEmpty()) {
            val openTime = preferencesManager.getLong("trafmag_open_time")

            postbacks.find { it.name == "trafmag" && it.handler?.type == "order" }?.let {
                if (isWithinDayLimit(openTime, it.handler?.dayLimit)) {
                    it.url?.let { url -> launchRequest(url, params, purchase) }
                }
            }

            // The parameters are cleared whether or not a postback was sent, so at most one
            // purchase is reported per stored link.
            preferencesManager.storeString("trafmag_params", "")
        }
    }



    /**
     * An empty URL from substituteParams skips the request. A new OkHttpClient is built for each
     * call, and its response is closed by use.
     */
    private fun launchRequest(url: String, urlParams: String, purchase: Purchase? = null): Job {
        return applicationScope.launch(ioDispatcher) {
            val trafmagUrl = substituteParams(url, urlParams, purchase)
            firebaseClient.setCrashlyticsKey("trafmag_url", trafmagUrl)

            if (trafmagUrl.isNotEmpty()) {
                Logger.d("Trafmag:: makeRequest %s", trafmagUrl)
                if (context.isNetworkAvailable()) {
                    val interceptor = HttpLoggingInterceptor()
                    val request = Request.Builder().url(trafmagUrl).build()
                    val client = OkHttpClient.Builder().addInterceptor(interceptor).build()
                    try {
                        val okHttpClient = client.newCall(request).execute()
                        okHttpClient.use { if (okHttpClient.isSuccessful) firebaseClient.logPostBack("trafmag") else firebaseClient.logException(Exception("trafmag")) }
                    } catch (e: IOException) {
                        Logger.e(e)
                        firebaseClient.logException(e)
                    }
                }
            }
        }
    }

    private fun isWithinDayLimit(openTime: Long, dayLimit: Int?): Boolean {
        val currentMillis = Date().time
        val diff = currentMillis - openTime
        // Days elapsed are counted as whole days, truncated. Opened 36 hours ago, diff is
        // 129,600,000 ms and daysDiff is 1, so a dayLimit of 2 passes and 1 fails. A null dayLimit
        // becomes 0, which no non-negative diff passes.
        val daysDiff = diff / 86_400_000
        return daysDiff < (dayLimit ?: 0)
    }

    private fun substituteParams(url: String?, urlParams: String, purchase: Purchase?): String {
        if (url.isNullOrEmpty()) return ""

        return url.let { oldUrl ->
            val params = parseParams(urlParams)
            // The advertising id always overrides any gaid parsed from the link.
            params["gaid"] = tokenIdProvider.advertisingId

            purchase?.let {
                params["order_id"] = it.orderId.toString()
                // The sum is truncated by toInt, so 12.9 becomes 12.
                params["order_sum"] = it.totalUsd.toInt().toString()
            }

            // Replaces {$name} placeholders with the matching parameter values
            Pattern.compile("""\{\$([a-zA-Z_]+)\}""").matcher(oldUrl).let { matcher ->
                var newUrl = oldUrl
                // Matching runs over oldUrl while the replacements go into newUrl, and each match
                // replaces every occurrence of its placeholder. An unknown name becomes "not_set".
                // For example, "?c={$click_id}" with click_id=abc gives "?c=abc".
                while (matcher.find()) {
                    Logger.d("Trafmag:: find %s %s", matcher.group(0), matcher.group(1))
                    newUrl = newUrl.replace(matcher.group(0) ?: "", params[matcher.group(1) ?: ""] ?: "not_set")
                }
                newUrl
            }
        }
    }

    private fun parseParams(params: String): HashMap<String, String> {
        val parameters = HashMap<String, String>()
        // The whole string is decoded before splitting, so an encoded "&" inside a value also acts
        // as a separator.
        val decodedReferrer = Uri.decode(params)

        // Names come from the text before the first "=" and values from everything after it, so
        // "a=b=c" gives a→"b=c". An entry without "=" maps to "", and later duplicates overwrite
        // earlier ones.
        decodedReferrer.split("&").forEach {
            val name = it.split("=")[0]
            val value = it.split("=", limit = 2).getOrElse(1) { "" }
            parameters[name] = value

            if (value.contains("adname")) {
                // For example, the value "xadname_foo_123" leaves "_foo_123", which splits into
                // "", "foo" and "123", giving adname=foo and click_id=123.
                value.substringAfter("adname").split("_").takeIf { it.size >= 3 }?.let {
                    parameters["adname"] = it[1]
                    parameters["click_id"] = it[2]
                }
            }
        }
        Logger.d("Trafmag:: decodedReferrer %s", decodedReferrer)
        Logger.d("Trafmag:: params %s", parameters)
        return parameters
    }

    /**
     * The callback only logs the outcome; failures are not retried.
     */
    class TrafmagCallback: Callback<Void> {
        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            Logger.d("Trafmag:: response.isSuccessful %s", response.isSuccessful)
        }

        override fun onFailure(call: Call<Void>, t: Throwable) {
            Logger.d("Trafmag:: onFailure %s", t.message)
        }
    }
}
