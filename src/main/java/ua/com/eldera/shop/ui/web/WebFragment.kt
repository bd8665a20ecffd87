/*
 * Shows a web page or an HTML snippet inside a WebView and reports its load progress and title.
 * The view model owns the screen state: the fragment observes it, loads whatever URL or HTML it
 * holds, and applies the scroll position it stores. Taps on links go back to the view model, which
 * decides whether to load them here or emit a navigation event. The fragment saves the scroll
 * position in onPause and the WebView history through the instance-state bundle.
 */
package ua.com.eldera.shop.ui.web

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.configureWebView
import ua.com.eldera.shop.util.ext.wrapWithStyles

class WebFragment : InjectableWebFragment(R.layout.fragment_web, R.id.webFragment, "attachments") {

    // Web
    private var webView: WebView? = null

    // ViewModel
    override val viewModel by viewModels<WebViewModel>()

    val isRestorePending: Boolean = false

    // Progress
    private var progressBar: ProgressBar? = null

    /**
     * Stores the current scroll offset in the view model, which survives the view; handleState
     * applies it again on the next state emission.
     */
    override fun onPause() {
        super.onPause()
        webView?.let { viewModel.setScrollPosition(it.scrollY) }
    }

    /**
     * The WebView writes its own back/forward history into the bundle, which onViewStateRestored
     * reads back after the view exists.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.progressBar)
        webView = view.findViewById(R.id.webView)
        setupWebView()
        observeViewModel()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            webView?.restoreState(it)
        }
    }

    private fun observeViewModel() {
        viewModel.stateLiveData.observe(viewLifecycleOwner, ::handleState)
    }

    // Web

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView?.run {
            configureWebView()
            settings.javaScriptEnabled = true
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.setSupportZoom(true)
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: android.webkit.WebView, progress: Int) {
                    // The animated setProgress overload exists only from API 24, so older devices
                    // set the value directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar?.setProgress(progress, true)
                    } else {
                        progressBar?.progress = progress
                    }
                    // Shown while loading, hidden once the page reports 100.
                    if (progress == 100) {
                        progressBar?.visibility = View.GONE
                    } else {
                        progressBar?.visibility = View.VISIBLE
                    }
                }

                override fun onReceivedTitle(view: android.webkit.WebView, title: String) {
                    super.onReceivedTitle(view, title)
                    // Titles containing "blank" are ignored, so the screen keeps its previous
                    // title.
                    if (!title.contains("blank")) {
                        viewModel.setTitle(title)
                        setTitle(title)
                    }
                }
            }
            webViewClient = object : WebViewClient() {
                // Returning true stops the WebView from navigating by itself. If the view model
                // keeps the URL on this screen, the new state reaches handleState, which calls
                // loadUrl.
                override fun shouldOverrideUrlLoading(view: android.webkit.WebView?, request: WebResourceRequest): Boolean {
                    val url = request.url.toString()
                    viewModel.onUrlLoading(url)
                    return true
                }
            }
        }
    }

    private fun handleState(state: WebViewModel.UiState) {
        setTitle(state.title)
        // A URL takes priority: the HTML is loaded only when the URL is empty. When both are
        // empty, nothing is loaded.
        when {
            state.url.isNotEmpty() -> {
                webView?.loadUrl(state.url)
            }
            state.html.isNotEmpty() -> {
                webView?.loadDataWithBaseURL("https://shop.example/", state.html.wrapWithStyles(), "text/html", "utf-8", null)
            }
        }

        // Runs right after the load call on every state emission. A new URL's position has been
        // reset to 0 by the view model.
        webView?.scrollY = state.position
    }

    companion object {

        /** The web screen for a title and a page address or HTML. */
        fun newInstance(title: String? = null, url: String? = null, html: String? = null): NavDirections = toDirections(title, url, html)

        /**
         * The bundle carries only the first 10 characters of the HTML, as a non-empty marker. The
         * full text goes to DataRepository.lastMessage, which WebViewModel reads once and then
         * clears. For example, a 5000-character page travels as 10 characters in the arguments.
         */
        fun toDirections(title: String? = null, url: String? = null, html: String? = null): NavDirections = NavigationDirectionsWrapper(
            actionId = R.id.toWebFragment,
            arguments = bundleOf(
                "title" to title, "url" to url, "html" to html?.take(10)
            ).also { html?.let { DataRepository.instance.lastMessage = it } }
        )
    }
}
