/*
 * Shows an offer's additional price as HTML in a WebView. The Offer.AdditionalPrice arrives in the
 * intent, keyed by its class's simple name. Its description is passed through prepareHtml and
 * loaded against the app's base URL. Link taps go through handleUrl, and only its openUrl override
 * loads pages back into this WebView, resetting the progress bar. A promo code comes from the
 * promocode field or, failing that, from the first run of four four-character groups joined by
 * hyphens in the description. Finding a code shows a copy button. Without the extra, the screen
 * logs an exception and finishes.
 */
package ua.com.eldera.shop.ui.offer.taball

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
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.OfferManagers.ErrorLogger
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.base.ActivityUrlHandler
import ua.com.eldera.shop.utils.AppUtils
import ua.com.eldera.shop.utils.exts.prepareHtml
import java.util.regex.Pattern

class AdditionalPriceActivity : BaseActivity() {
    override val layoutResId = R.layout.activity_additional_price
    override val screenName: String = "AdditionalPrice"

    private val webView get() = findViewById<WebView>(ViewIds.additional_price_wv_content)
    private val progressLayout get() = findViewById<FrameLayout>(ViewIds.horizontal_progress_fl_loader)
    private val progressBar get() = findViewById<ProgressBar>(ViewIds.horizontal_progress_pb_loader)
    private val copyButton get() = findViewById<Button>(ViewIds.additional_price_btn_copy)

    /**
     * Silences warnings for deprecated platform calls used below, such as getSerializableExtra.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Turns off the search, cart and more actions for this screen.
        searchVisible = false
        cartVisible = false
        moreVisible = false
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // webview setup
        webView.settings.run {
            // Scripts in the description HTML are allowed to run.
            javaScriptEnabled = true
            builtInZoomControls = true
            displayZoomControls = false

            setSupportZoom(true)
            useWideViewPort = true
            loadWithOverviewMode = true

            // A failure when setting TEXT_AUTOSIZING is logged and swallowed, so the other
            // settings still apply.
            try {
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The loader stays visible for every value below 100 and hides only when loading
                // reports exactly 100.
                progressLayout.visibility = if (newProgress != 100) View.VISIBLE else View.GONE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(newProgress, true) // animation effect by api 24
                } else {
                    progressBar.progress = newProgress
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // Titles containing "blank", such as about:blank, are skipped so the toolbar keeps
                // its current title and subtitle.
                if (!title.contains("blank")) {
                    toolbar?.title = title
                    toolbar?.subtitle = view.url
                }
            }
        }
        webView.webViewClient = object : WebViewClient() {
            // handleUrl decides what each tapped link does; loading into this WebView happens only
            // through the openUrl override.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                handleUrl(url, object : ActivityUrlHandler(this@AdditionalPriceActivity) {
                    override fun openUrl(url: String) {
                        webView.loadUrl(url)
                        progressLayout.visibility = View.VISIBLE
                        progressBar.progress = 0
                    }
                })
                // Returning true stops the WebView from loading the URL itself.
                return true
            }
        }

        // The safe cast turns a missing or wrongly typed extra into null, which is logged before
        // the screen closes.
        val additionalPrice = intent?.getSerializableExtra(Offer.AdditionalPrice::class.java.simpleName) as? Offer.AdditionalPrice
        if (additionalPrice == null) {
            ErrorLogger.logException(Exception())
            finish()
            return
        } else {
            setActionBarTitle(additionalPrice.title.trim())
            // The base URL lets relative links and resources in the HTML resolve against the
            // shop's site.
            webView.loadDataWithBaseURL(
                getString(R.string.rozetka_url),
                prepareHtml(additionalPrice.description),
                "text/html",
                "utf-8",
                null
            )
        }

        // Captured by the copy listener below; the button is only made visible in the two branches
        // that set it.
        var promocode: String? = null
        // Each dot matches any character except a line break, so "code AB12-CD34-EF56-GH78 now"
        // matches AB12-CD34-EF56-GH78.
        val promocodeMatcher = Pattern.compile("(....-....-....-....)").matcher(additionalPrice.description)
        when {
            // The promocode field wins over the description; comparing with true also covers a
            // null field.
            additionalPrice.promocode?.isNotEmpty() == true -> {
                promocode = additionalPrice.promocode
                copyButton.visibility = View.VISIBLE
            }
            promocodeMatcher.find() -> {
                // Taking start to end of the first match yields exactly the matched text.
                promocode = additionalPrice.description!!.substring(promocodeMatcher.start(), promocodeMatcher.end())
                copyButton.visibility = View.VISIBLE
            }
        }
        copyButton.setOnClickListener {
            // A toast is shown only when copyToClipboard reports success.
            val copied = AppUtils.copyToClipboard(this, "promo_code", promocode.orEmpty())
            if (copied) showMessageRes(R.string.discount_promo_code_click_toast)
        }
    }

    /**
     * Back closes the screen at once; pages opened inside the WebView are not stepped back
     * through.
     */
    override fun onBackPressed() {
        finish()
    }

    companion object {
        fun start(context: Context, additionalPrice: Offer.AdditionalPrice) {
            val intent = Intent(context, AdditionalPriceActivity::class.java)
            intent.putExtra(Offer.AdditionalPrice::class.java.simpleName, additionalPrice)
            context.startActivity(intent)
        }
    }
}
