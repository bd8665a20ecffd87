/*
 * Shows an offer label's HTML description in a WebView, with a progress overlay and the page title
 * copied to the toolbar. start is the only way in shown here: it passes the label as a parcelable
 * extra, and without it the screen logs and closes. The WebView is set up before content loads.
 * Link taps in the page go through openLink with a handler that loads the target back into the
 * same WebView and resets the progress overlay. An optional button opens the label's own link.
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
import androidx.core.view.isVisible
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.ActivityUrlHandler
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.utils.exts.toHtmlDocument
import ua.com.eldera.shop.utils.exts.view.onClick

@AndroidEntryPoint(BaseActivity::class)
class LabelDescriptionActivity : Hilt_LabelDescriptionActivity() {

    /**
     * These getters call findViewById on every access; nothing is cached.
     */
    private val descriptionButton: Button
        get() = findViewById(ViewIds.labelDescriptionButton)

    private val progressBar: ProgressBar
        get() = findViewById(ViewIds.labelDescriptionProgress)

    private val progressLayout: FrameLayout
        get() = findViewById(ViewIds.labelDescriptionProgressLayout)

    private val webView: WebView
        get() = findViewById(ViewIds.labelDescriptionWebView)

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView.settings.apply {
            javaScriptEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        // If setting the layout algorithm throws, the exception is logged and setup carries on.
        try {
            webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } catch (e: Exception) {
            getFirebaseManager().logException(e)
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The overlay stays visible until loading reaches 100.
                progressLayout.isVisible = (newProgress != 100)
                // The animated setProgress overload exists only from API 24 (N).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(newProgress, true)
                } else {
                    progressBar.progress = newProgress
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // Titles containing "blank" leave the toolbar title and subtitle unchanged.
                if (!title.contains("blank")) {
                    getToolbar()?.title = title
                    getToolbar()?.subtitle = view.url
                }
            }
        }
        webView.webViewClient = object : WebViewClient() {

            // Returning true stops the WebView from navigating by itself. The URL goes to
            // openLink, whose handler below may load it back into this view.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                openLink(url, LabelDescriptionUrlClient(this@LabelDescriptionActivity))
                return true
            }
        }
    }

    override fun getScreenName() = "LabelDescription"

    override fun getLayoutResId() = R.layout.activity_super_activity_description

    /**
     * Back closes the screen at once, without stepping back through WebView history.
     */
    override fun onBackPressed() = finish()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isMoreVisible = false
        isCartVisible = false
        isSearchVisible = false

        setupWebView()

        // If the extra is missing, the error is logged, the screen finishes, and onCreate returns
        // early so no content is loaded.
        val label = intent?.getParcelableExtra<Offer.Labels.Label>(EXTRA_LABEL) ?: run {
            getFirebaseManager().logException(Exception())
            finish()
            return
        }
        label.title?.let { setActionBarTitle(it.trim()) }
        // The description is wrapped into a full document and loaded against the base URL, so
        // relative links in it resolve there.
        webView.loadDataWithBaseURL(WEB_URL, label.description.toHtmlDocument(), "text/html", "utf-8", null)

        val link = label.link
        // The button shows, and gets a click handler, only when the link is non-empty.
        descriptionButton.isVisible = !link.isNullOrEmpty()
        if (!link.isNullOrEmpty()) {
            descriptionButton.onClick { openLink(link) }
        }
    }

    private class LabelDescriptionUrlClient(private val activity: LabelDescriptionActivity) : ActivityUrlHandler(activity) {

        override fun openUrl(url: String) {
            activity.apply {
                webView.loadUrl(url)
                // The overlay is shown again and progress reset to 0, because the chrome client
                // hid it when the previous page reached 100.
                progressLayout.visibility = View.VISIBLE
                progressBar.progress = 0
            }
        }
    }

    companion object {
        private const val EXTRA_LABEL = "EXTRA_LABEL"
        private const val WEB_URL = "https://shop.example/"

        fun start(context: Context, label: Offer.Labels.Label) {
            context.startActivity(Intent(context, LabelDescriptionActivity::class.java).putExtra(EXTRA_LABEL, label))
        }
    }
}
