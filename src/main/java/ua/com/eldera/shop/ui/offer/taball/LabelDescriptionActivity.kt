/*
 * Shows an offer label's description as HTML in a WebView. It uses the same settings, progress bar
 * and link routing as AdditionalPriceActivity. The Offer.Labels.Label comes from the intent under
 * EXTRA_LABEL, which start writes and onCreate reads. Its description goes through prepareHtml and
 * loads against the shop's base URL. When the label has a non-empty link, a button opens that
 * link. A missing label is logged and the screen finishes.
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
import ua.com.eldera.shop.util.ext.openUrl
import ua.com.eldera.shop.ui.base.ActivityUrlHandler
import ua.com.eldera.shop.utils.exts.prepareHtml

class LabelDescriptionActivity : BaseActivity() {
    override val layoutResId = R.layout.activity_super_activity_description
    override val screenName: String = "LabelDescription"

    /**
     * Each getter looks its view up again on every access.
     */
    private val webView get() = findViewById<WebView>(ViewIds.super_activity_description_wv_content)
    private val progressLayout get() = findViewById<FrameLayout>(ViewIds.horizontal_progress_fl_loader)
    private val progressBar get() = findViewById<ProgressBar>(ViewIds.horizontal_progress_pb_loader)
    private val descriptionButton get() = findViewById<Button>(ViewIds.super_activity_description_btn_description)

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        searchVisible = false
        cartVisible = false
        moreVisible = false
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // webview setup
        webView.settings.run {
            javaScriptEnabled = true
            builtInZoomControls = true
            displayZoomControls = false

            setSupportZoom(true)
            useWideViewPort = true
            loadWithOverviewMode = true

            try {
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The loader hides only when progress reaches exactly 100; the bar animates on API
                // 24 and above.
                progressLayout.visibility = if (newProgress != 100) View.VISIBLE else View.GONE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(newProgress, true) // animation effect by api 24
                } else {
                    progressBar.progress = newProgress
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // Titles containing "blank", such as about:blank, leave the toolbar unchanged;
                // others set the title and show the page URL as subtitle.
                if (!title.contains("blank")) {
                    toolbar?.title = title
                    toolbar?.subtitle = view.url
                }
            }
        }
        webView.webViewClient = object : WebViewClient() {
            // Tapped links go to handleUrl. Only its openUrl override reloads this WebView and
            // resets the progress bar. Returning true keeps the WebView from navigating on its
            // own.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                handleUrl(url, object : ActivityUrlHandler(this@LabelDescriptionActivity) {
                    override fun openUrl(url: String) {
                        webView.loadUrl(url)
                        progressLayout.visibility = View.VISIBLE
                        progressBar.progress = 0
                    }
                })
                return true
            }
        }

        // The safe cast makes a missing or wrongly typed extra null, so the branch below logs and
        // closes the screen.
        val labelSpecs = intent?.getSerializableExtra(EXTRA_LABEL) as? Offer.Labels.Label
        if (labelSpecs == null) {
            ErrorLogger.logException(Exception())
            finish()
            return
        } else {
            // A null title leaves the action bar title as it was.
            labelSpecs.title?.let { setActionBarTitle(it.trim()) }
            webView.loadDataWithBaseURL(
                getString(R.string.rozetka_url),
                prepareHtml(labelSpecs.description),
                "text/html",
                "utf-8",
                null
            )
            val link = labelSpecs.link
            // The elvis turns a null link into false, so the button is hidden for both null and
            // "".
            descriptionButton.visibility = if (link?.isNotEmpty() ?: false) View.VISIBLE else View.GONE
            if (link != null && link.isNotEmpty()) {
                // The listener is set only when the button is shown; the link is captured as a
                // non-null local.
                descriptionButton.setOnClickListener { openUrl(link) }
            }
        }
    }

    /**
     * Back finishes directly instead of stepping back through pages loaded in the WebView.
     */
    override fun onBackPressed() {
        finish()
    }

    companion object {
        fun start(context: Context, label: Offer.Labels.Label) {
            val intent = Intent(context, LabelDescriptionActivity::class.java)
            intent.putExtra(EXTRA_LABEL, label)
            context.startActivity(intent)
        }

        private const val EXTRA_LABEL = "EXTRA_LABEL"
    }
}
