/*
 * Shows either a remote page or an HTML string in a WebView screen. Callers build the intent
 * through the Launcher companion using the extras "title", "html" and "url". onCreate reads these
 * extras and configures the WebView's settings and clients. loadContent then prefers the URL,
 * falls back to the HTML, and otherwise logs and calls closeScreen. Links tapped inside the page
 * go through handleUrl, whose openUrl callback loads them into the same WebView and resets the
 * progress bar.
 */
package ua.com.eldera.shop.ui.web

import ua.com.eldera.shop.ui.base.BaseActivity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.ui.base.ActivityUrlHandler
import ua.com.eldera.shop.utils.exts.openInBrowser
import ua.com.eldera.shop.utils.exts.prepareHtml

/**
 * Use for showing a web page or html content
 */
class WebActivity: BaseActivity() {
    companion object Launcher {
        /**
         * @param context must not be null
         * @param url    must not be null
         */
        fun newUrlIntent(context: Context, url: String) = Intent(context, WebActivity::class.java).apply {
            // Only the URL is set and nothing is started, so the caller must start the intent; the
            // toolbar title then comes from the page.
            putExtra("url", url)
        }

        /**
         * @param context must not be null
         * @param title   may be null
         * @param html    may be null
         * @param url     may be null
         */
        fun startWithContent(context: Context, title: String? = null, html: String? = null, url: String? = null) {
            val intent = Intent(context, WebActivity::class.java).apply {
                putExtra("title", title)
                putExtra("html", html)
                putExtra("url", url)
            }
            context.startActivity(intent)
        }
    }

    private var title: String? = null
    private var url: String? = null
    private var html: String? = null

    private val progressBar
        get() = findViewById<ProgressBar>(ViewIds.progressBar)

    private val webView
        get() = findViewById<WebView>(ViewIds.webView)

    override val layoutResId = R.layout.activity_web
    override val screenName = "WebView"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.extras?.getString("title")
        // A missing URL becomes an empty string rather than null, so later checks rely on
        // isNullOrEmpty.
        url = intent.extras?.getString("url") ?: ""
        html = intent.extras?.getString("html")
        setTitle(title)
        setupWebView()
        loadContent()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // The up button walks back through WebView history first. Only with no history left
            // does it fall through to the base class's back handling, while the system back key at
            // 96 finishes the screen at once.
            if (webView.canGoBack()) webView.goBack()
            else super.onBackPressed()
            true
        }
        R.id.action_share -> {
            webView.url?.let {
                shareLink(it)
            }
            true
        }
        R.id.action_browser -> {
            webView.url?.let {
                openInBrowser(it)
            }
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() = finish()

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.web, menu)
        // The settings item shows only when a URL was passed, so it stays hidden for HTML content.
        menu.findItem(R.id.action_settings).isVisible = !url.isNullOrEmpty()
        return true
    }

    private fun setupWebView(): Unit = with(webView) {
        with(settings) {
            @Suppress("SetJavaScriptEnabled")
            javaScriptEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
        }

        webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The animated setProgress overload exists only from API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(newProgress, true)
                } else {
                    progressBar.progress = newProgress
                }
                // Once hidden here, the bar becomes visible again only when openUrl loads a new
                // link.
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                }
            }

            override fun onReceivedTitle(view: WebView, pageTitle: String) {
                super.onReceivedTitle(view, pageTitle)
                // A page title containing "blank" clears the subtitle and leaves the action bar
                // title untouched.
                if (pageTitle.contains("blank")) {
                    toolbar?.subtitle = null
                } else {
                    // A caller-supplied title always wins over the page's own title.
                    if (title.isNullOrEmpty())
                        setActionBarTitle(pageTitle)
                    toolbar?.subtitle = view.url
                }
            }
        }

        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                handleUrl(url, object : ActivityUrlHandler(this@WebActivity) {
                    override fun openUrl(url: String) {
                        webView.loadUrl(url)
                        progressBar.apply {
                            visibility = View.VISIBLE
                            progress = 0
                        }
                    }
                })

                // Returning true stops the WebView from loading the link itself, so the handler
                // alone decides what happens.
                return true
            }
        }
    }

    private fun loadContent() {
        when {
            !url.isNullOrEmpty() -> {
                url?.let { webView.loadUrl(it) }
            }
            !html.isNullOrEmpty() -> {
                html?.let { html ->
                    webView.settings.apply {
                        // HTML of 50 characters or fewer, say 30, sets both flags false and
                        // renders at device width. At 51 characters or more, it gets a wide
                        // viewport zoomed out to fit.
                        useWideViewPort = html.length > 50
                        loadWithOverviewMode = html.length > 50
                        layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                    }
                    // The fixed base URL gives relative links and resources in the HTML a root to
                    // resolve against.
                    webView.loadDataWithBaseURL("https://eldera.com.ua/", prepareHtml(html), "text/html", "utf-8", null)
                }
            }
            else -> {
                // Reached when both url and html are null or empty, leaving nothing to display.
                firebaseManager.logException(Exception())
                closeScreen()
            }
        }
    }
}
