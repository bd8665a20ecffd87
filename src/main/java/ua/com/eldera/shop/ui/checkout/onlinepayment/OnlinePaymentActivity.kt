/*
 * Shows an order's online payment page in a WebView and returns once that page redirects to a
 * fixed blank URL. The Order comes in as a serializable extra keyed by its class's simple name,
 * and without it the activity finishes at once with no result. A redirect parameter appended to
 * the payment URL points the gateway at the blank URL, and onPageStarted catches that URL to end
 * the flow. The flow ends either at once or after the user dismisses a message dialog, and the
 * order id is returned under "order_id".
 */
package ua.com.eldera.shop.ui.checkout.onlinepayment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import android.text.TextUtils
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.crashlytics.android.Crashlytics
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiSettings
import ua.com.eldera.shop.utils.view.ViewUtils
import ua.com.eldera.shop.model.dto.v1.Order
import ua.com.eldera.shop.ui.base.BaseActivity

/**
 * Activity for handling payment process.
 */
class OnlinePaymentActivity : BaseActivity() {
    private val vWebView: WebView by lazy { findViewById<WebView>(R.id.webView) }
    private var mOrder: Order? = null

    companion object {
        /**
         * The value is blankUrl in URL-encoded form, and it starts with "&", so it is appended to
         * a payment URL that already has a query string.
         */
        private var paymentRedirectParam = "&payment_complete_redirect_url=http%3A%2F%2Fblank.html"
        private var blankUrl = "http://blank.html"
    }

    override val screenName = "OrderPayment"

    override val layoutResId = R.layout.activity_online_payment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        cartVisible = false
        // get order object
        val serializable = intent.getSerializableExtra(Order::class.java.simpleName)
        // Anything that is not an Order, including a missing extra, becomes null and leads to
        // finish below.
        mOrder = if (serializable is Order) serializable else null
        if (mOrder == null) {
            finish()
        } else {
            val title = getString(R.string.payment_online_title, mOrder?.id)
            setActionBarTitle(title)
            vWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            with(vWebView.settings) {
                javaScriptEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                userAgentString = ApiSettings.buildUserAgent()
                domStorageEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
            }
            // TEXT_AUTOSIZING exists only from KitKat on, and a failure while setting it is only
            // logged, so the page still loads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    vWebView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                } catch (e: Exception) {
                    Crashlytics.logException(e)
                }

            }

            vWebView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    // The loader stays visible for any progress below 100 and hides only when
                    // loading completes.
                    if (newProgress == 100) {
                        setLoaderVisible(false)
                    } else {
                        setLoaderVisible(true)
                    }
                }
            }

            vWebView.webViewClient = object : WebViewClient() {
                // Every navigation is loaded in this same WebView, and returning true tells
                // WebView that the app handled it, so no external browser opens.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    view.loadUrl(url)
                    return true
                }

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    // The check runs when the page starts loading, so the result is handled as
                    // soon as the redirect begins, without waiting for the blank page to finish.
                    if (url.startsWith(blankUrl)) {
                        val uri = Uri.parse(url)
                        val msg = uri.getQueryParameter("message[content]")
                        // A redirect with no message, or an empty one, finishes the payment
                        // straight away; otherwise the message is shown first.
                        if (TextUtils.isEmpty(msg)) {
                            finishPayment()
                        } else {
                            ViewUtils.hideKeyboard(vWebView)
                            // The dialog cannot be cancelled, so the OK button is the only way out
                            // and always leads to finishPayment.
                            AlertDialog.Builder(view.context).setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.common_ok) { dialog, _ ->
                                        dialog.dismiss()
                                        finishPayment()
                                    }
                                    .create().show()
                        }
                    }
                }

                override fun onPageFinished(view: WebView, url: String) {
                }
            }
            vWebView.loadUrl((mOrder?.onlinePayment?.unpaidInvoice?.paymentUrl) + paymentRedirectParam)
        }
    }

    private fun finishPayment() {
        // send result
        val intent = Intent().apply {
            // The caller reads the order id under the "order_id" key; the result is RESULT_OK
            // whether or not a message was shown.
            putExtra("order_id", mOrder?.id)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
