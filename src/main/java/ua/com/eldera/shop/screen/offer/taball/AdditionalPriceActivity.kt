/*
 * Displays one additional-price entry of an offer as HTML in a WebView, with the entry passed in
 * the launching intent by start. onCreate hides the search, cart and bottom-navigation chrome,
 * configures the WebView, then loads the description or finishes if the extra is missing. A promo
 * code comes from the entry or, failing that, from a dash-separated pattern in the description,
 * and a copy button puts it on the clipboard.
 */
package ua.com.eldera.shop.screen.offer.taball

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import java.util.regex.Pattern
import kotlin.text.p
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.ui.base.ActivityUrlHandler
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.utils.exts.toHtmlDocument
import ua.com.eldera.shop.utils.exts.view.setOnSingleClickListener

class AdditionalPriceActivity : BaseAdditionalPriceActivity() {

    override val layoutResId: Int
        get() = R.layout.activity_additional_price

    override val screenName: String
        get() = "AdditionalPrice"

    private val copyButton: Button
        get() = findViewById(ViewIds.vCopy)

    private val progressBar: ProgressBar
        get() = findViewById(ViewIds.vProgressBar)

    private val progressLayout: FrameLayout
        get() = findViewById(ViewIds.vProgressLayout)

    private val webView: WebView
        get() = findViewById(ViewIds.vWebView)

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView.apply {
            settings.apply {
                javaScriptEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
                // webview properties to enable zooming on content
                setSupportZoom(true)
                useWideViewPort = true
                loadWithOverviewMode = true
            }
            // A failure setting the text-autosizing layout is only logged, so the client setup
            // below still runs.
            try {
                settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            } catch (e: Exception) {
                errorReporter().logException(e)
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    // The overlay hides only at exactly 100; any lower value, including 0 after a
                    // new navigation, shows it again.
                    progressLayout.visibility = when (newProgress) {
                        100 -> View.GONE
                        else -> View.VISIBLE
                    }
                    // The animated setProgress overload exists only from API 24.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar.setProgress(newProgress, true)
                    } else {
                        progressBar.progress = newProgress
                    }
                }

                override fun onReceivedTitle(view: WebView, title: String) {
                    super.onReceivedTitle(view, title)

                    // When the title contains "blank", the toolbar keeps its previous title
                    // and subtitle.
                    if (!title.contains("blank")) {
                        getToolbar()?.title = title
                        getToolbar()?.subtitle = view.url
                    }
                }
            }

            webViewClient = object : WebViewClient() {
                // Returning true stops the WebView from navigating on its own; handleUrl decides,
                // and only its openUrl callback loads the page here, showing the overlay and
                // resetting the bar to 0.
                override fun shouldOverrideUrlLoading(web: WebView, url: String): Boolean {
                    handleUrl(url, object : ActivityUrlHandler(this@AdditionalPriceActivity) {
                        override fun openUrl(url: String) {
                            webView.loadUrl(url)
                            progressLayout.visibility = View.VISIBLE
                            progressBar.progress = 0
                        }
                    })
                    return true
                }
            }
        }
    }

    /**
     * Back closes the screen instead of stepping through the WebView's history.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSearchVisible(false)
        setCartVisible(false)
        setBottomNavigationVisible(false)
        setupWebView()

        // Read under the same simple-class-name key that start writes.
        val additionalPrice: Offer.AdditionalPrice? = intent?.getParcelableExtra(Offer.AdditionalPrice::class.java.simpleName)

        if (additionalPrice == null) {
            // The WebView is already configured at this point, but nothing is loaded before the
            // screen closes.
            errorReporter().logException(Exception())
            finish()
        } else {
            setToolbarTitle(additionalPrice.title.p())
            // The description is wrapped into a full HTML document, and the base URL lets relative
            // links and resources in it resolve.
            webView.loadDataWithBaseURL(
                "https://shop.example/",
                additionalPrice.description.toHtmlDocument(),
                "text/html", "utf-8", null
            )
            // a promo code may also be embedded in the description
            val pattern = Pattern.compile("(....-....-....-....)")
            // Each dot matches any one character except a line break, so "AB12-CD34-EF56-GH78"
            // matches, as does any 19-character run with dashes at positions 5, 10 and 15.
            val matcher = pattern.matcher(additionalPrice.description)
            val promocode: String?

            when {
                // An explicit promocode wins; find() runs only when it is null or empty, and its
                // first match is used. Without either, the button's visibility is left as the
                // layout set it.
                additionalPrice.promocode.isNullOrEmpty().not() -> {
                    promocode = additionalPrice.promocode
                    copyButton.visibility = View.VISIBLE
                }
                matcher.find() -> {
                    promocode = additionalPrice.description.substring(matcher.start(), matcher.end())
                    copyButton.visibility = View.VISIBLE
                }
                else -> {
                    promocode = null
                }
            }

            // The DataManager write and the toast happen only when copyToClipboard returns true.
            copyButton.setOnSingleClickListener {

                if (copyToClipboard("promo_code", promocode)) {
                    DataManager.getInstance().city = promocode
                    showToast(R.string.discount_promo_code_click_toast)
                }
            }
        }
    }

    companion object {

        fun start(context: Context, additionalPrice: Offer.AdditionalPrice) {
            val intent = Intent(context, AdditionalPriceActivity::class.java)
            intent.putExtra(Offer.AdditionalPrice::class.java.simpleName, additionalPrice)
            context.startActivity(intent)
        }
    }
}
