/*
 * Hosts a payment page in a WebView and reports the outcome back to the screen that launched it.
 * Callers use the companion start functions, which pack the order id, URL, form-encoded post body
 * and page type into the intent and start the activity for a result. onCreate first sets a
 * cancelled result, then either finishes on bad input or configures the WebView and loads the page
 * with GET or POST. The WebView client watches navigation: a QR payment link is handed to another
 * app, and reaching the end page stops loading and returns its status query parameter with
 * RESULT_OK.
 */
package ua.com.eldera.shop.ui.onlinepayment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import java.net.URLEncoder
import java.util.HashMap
import java.util.Locale
import timber.log.Timber
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.interceptors.HeaderInterceptor
import ua.com.eldera.shop.utils.exts.format
import ua.com.eldera.shop.utils.exts.hostContext

class OnlinePaymentActivity : BaseOnlinePaymentActivity() {

    /**
     * -1 is the "no order" marker, and onCreate finishes at once when the extra is missing.
     */
    private var orderId = -1
    private var paymentUrl = ""
    private var postData = ""
    private var screen = ""

    /**
     * Replaces the cancelled result set in onCreate with RESULT_OK, the order id and the status,
     * then closes. For example, an end page URL ending in "?status=success" returns "success", and
     * a missing parameter returns "".
     */
    private fun returnResult(status: String) {
        val returnIntent = Intent()
        returnIntent.putExtra("orderId", orderId)
        returnIntent.putExtra("result_status", status)
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    override fun getLayoutResId(): Int = R.layout.activity_online_payment

    override fun getScreenName(): String = "OrderPayment"

    /**
     * Looked up on each call rather than cached, so it relies on the layout from getLayoutResId
     * being set.
     */
    private fun getWebView(): WebView = findViewById(R.id.webView)

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so the WebView's resources are released once the activity is
        // torn down.
        getWebView().destroy()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarVisible(false)
        setNavigationVisible(false)
        setFooterVisible(false)

        orderId = intent.getIntExtra("orderId", -1)
        paymentUrl = intent.getStringExtra("payment_url") ?: ""
        postData = intent.getStringExtra("post_data") ?: ""
        screen = intent.getStringExtra("screen") ?: ""
        Timber.d("orderId: $orderId")
        Timber.d("paymentUrl: $paymentUrl")

        // Set before any checks so that leaving by Back or by the early finish below still gives
        // the caller a cancelled result carrying the order id.
        val result = Intent()
        result.putExtra("orderId", orderId)
        setResult(RESULT_CANCELED, result)

        // A request needs an order id and at least one of a URL or a post body.
        if (orderId == -1 || (paymentUrl.isEmpty() && postData.isEmpty())) {
            finish()
            return
        }

        val title = getString(R.string.payment_online_title, orderId.format())
        setToolbarTitle(String.format(Locale.FRANCE, title))

        getWebView().apply {
            settings.apply {
                cacheMode = WebSettings.LOAD_NO_CACHE
                javaScriptEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                userAgentString = HeaderInterceptor.userAgent
                domStorageEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
                // Setting the text autosizing layout is wrapped so that a thrown exception is
                // reported to crashReporter instead of aborting the rest of the setup.
                try {
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                } catch (e: Exception) {
                    crashReporter.recordException(e)
                }
            }
            webChromeClient = object : WebChromeClient() {

                // Shows the progress indicator for every update below 100 and hides it at 100.
                override fun onProgressChanged(view: WebView, progress: Int) {
                    if (progress == 100) {
                        showProgress(false)
                    } else {
                        showProgress(true)
                    }
                }
            }

            webViewClient = object : WebViewClient() {

                // Every other navigation is loaded in this WebView and returns true, so pages are
                // never handed to an outside browser.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    Timber.d("shouldOverrideUrlLoading url: %s", url)

                    if (url.contains("https://www.privat24.ua/rd/send_qr/liqpay_static_qr/")) {
                        // Privat24 QR payment links are opened outside the WebView
                        Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse(url)
                            startActivity(this)
                        }
                        return true
                    }
                    view.loadUrl(url)
                    return true
                }

                // Checked when the page starts rather than when it finishes, so the end page is
                // stopped before it renders.
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    Timber.d("onPageStarted url: %s", url)
                    if (url.startsWith("https://shop.example/ua/pages/endpagemobile/")) {
                        view.stopLoading()
                        val uri = Uri.parse(url)
                        returnResult(uri.getQueryParameter("status") ?: "")
                    }
                }
            }
        }

        // An empty body means a plain GET. Otherwise the encoded string is POSTed as UTF-8 bytes.
        if (postData.isEmpty()) {
            getWebView().loadUrl(paymentUrl)
        } else {
            getWebView().postUrl(paymentUrl, postData.toByteArray())
        }
    }

    companion object {

        fun startFromActivity(
            activity: Activity,
            orderId: Int,
            paymentUrl: String,
            postData: HashMap<String, Any>?,
            pageType: String
        ) {
            // Entries become URL-encoded "key=value" joined by "&", e.g. {a=1, b=2} gives "a=1&b=2".
            // A null map leaves the extra null, which onCreate reads as "".
            val postParams = postData?.map { item -> "${URLEncoder.encode(item.key, "UTF-8")}=${URLEncoder.encode(item.value.toString(), "UTF-8")}" }?.joinToString("&")
            val intent = Intent(activity, OnlinePaymentActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("payment_url", paymentUrl)
            intent.putExtra("post_data", postParams)
            intent.putExtra("screen", pageType)
            // With both flags, an instance already in the task has the activities above it cleared
            // and is reused rather than recreated.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            // The caller matches the returned result by this request code.
            activity.startActivityForResult(intent, 104)
        }

        /**
         * Packs the extras the same way as startFromActivity, but takes the context from the
         * fragment's host and delivers the result to the fragment. A null paymentUrl is read as ""
         * in onCreate.
         */
        fun startFromFragment(
            fragment: Fragment,
            orderId: Int,
            paymentUrl: String?,
            postData: HashMap<String, Any>?,
            pageType: String
        ) {
            val postParams = postData?.map { item -> "${URLEncoder.encode(item.key, "UTF-8")}=${URLEncoder.encode(item.value.toString(), "UTF-8")}" }?.joinToString("&")
            val intent = Intent(fragment.hostContext(), OnlinePaymentActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("payment_url", paymentUrl)
            intent.putExtra("post_data", postParams)
            intent.putExtra("screen", pageType)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            fragment.startActivityForResult(intent, 104)
        }
    }
}
