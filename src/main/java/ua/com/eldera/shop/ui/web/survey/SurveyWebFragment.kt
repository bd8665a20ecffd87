/*
 * Shows a web page in a WebView, with a progress bar and the page title shown in the action bar.
 * The URL comes from the view model's state. renderState loads it only when it changes and keeps
 * the stored scroll position as pendingScroll. The chrome client applies that position once
 * progress reaches 100. Page titles are sent back to the view model, and onPause stores the
 * current scroll there. Auth results from child fragments are passed on to the view model, which
 * may close the screen.
 */
package ua.com.eldera.shop.ui.web.survey

import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.configure

class SurveyWebFragment : InjectableSurveyWebFragment(
    R.layout.fragment_survey_web,
    R.menu.actionbar_web,
    "survey"
) {
    override val viewModel by viewModels<SurveyWebViewModel>()

    private var progressBar: ProgressBar? = null
    private var webView: WebView? = null
    private var finished: Boolean = false
    /**
     * URL last passed to loadUrl, so later state emissions for title or scroll changes do not
     * reload the page.
     */
    private var loadedUrl: String? = null
    /**
     * Scroll offset waiting for the new page to finish loading; it is used once and then cleared.
     */
    private var pendingScroll: Int? = null

    fun isFinished(): Boolean = finished

    /**
     * Saves the current scroll position of the page.
     */
    override fun onPause() {
        super.onPause()
        // This update makes the state emit again, but renderState skips reloading because the URL
        // has not changed.
        webView?.scrollY?.let { viewModel.setScrollPosition(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.pb_web_progress_bar)
        webView = view.findViewById(R.id.wv_web_view)
        // Reset for each new view, so the first state emission loads the URL into the new WebView
        // and queues its stored scroll position.
        loadedUrl = null

        setupWebView()

        observeState()
        registerAuthListener()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let { webView?.restoreState(it) }
    }

    private fun setupWebView() {
        webView?.run {
            configure()
            with(settings) {
                @Suppress("SetJavaScriptEnabled")
                javaScriptEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
                setSupportZoom(true)
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    progressBar?.run {
                        // The animated setProgress overload exists only from API 24, so older
                        // versions set progress directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            setProgress(newProgress, true)
                        } else {
                            progress = newProgress
                        }
                    }
                    // The bar is hidden once loading reaches 100 and shown again for a later load.
                    if (newProgress == 100) {
                        progressBar?.visibility = View.GONE
                        // Posted so the scroll runs after this callback; a stored 480 becomes
                        // scrollY 480. Clearing it afterwards keeps later loads that reach 100
                        // from jumping back.
                        pendingScroll?.let { position -> view.post { view.scrollY = position } }
                        pendingScroll = null
                    } else {
                        progressBar?.visibility = View.VISIBLE
                    }
                }

                override fun onReceivedTitle(view: WebView, title: String) {
                    super.onReceivedTitle(view, title)
                    // Any title containing "blank" is ignored, so neither the stored title nor the
                    // shown title changes.
                    if (!title.contains("blank")) {
                        viewModel.setTitle(title)
                        applyTitle(title)
                    }
                }
            }
        }
    }

    private fun observeState() {
        viewModel.liveState.observe(viewLifecycleOwner) { renderState(it) }
    }

    private fun registerAuthListener() {
        // Listens for results under "AUTH_FRAGMENT" from child fragments, only while this
        // fragment's lifecycle is active.
        childFragmentManager.setFragmentResultListener("AUTH_FRAGMENT", this, ::onAuthResult)
    }

    private fun onAuthResult(requestKey: String, result: Bundle) {
        // A missing "success" key reads as false, which makes the view model close the screen.
        val success = result.getBoolean("success")
        viewModel.handleAuthResult(success)
    }

    /**
     * Runs on every state emission, including scroll and title updates, and applies the title; the
     * URL is loaded only when it changes, and the scroll position is applied once that page loads.
     */
    private fun renderState(uiState: SurveyWebViewModel.UiState) {
        applyTitle(uiState.title)
        if (uiState.url != loadedUrl) {
            loadedUrl = uiState.url
            // The position comes from the state emitted with the new URL, so after view recreation
            // the last saved scroll is restored.
            pendingScroll = uiState.position
            webView?.loadUrl(uiState.url)
        }
    }

    private fun applyTitle(title: String) {
        setTitle(title)
    }

    companion object {
        /**
         * Passes the URL as the "url" argument, the key the view model reads from its
         * SavedStateHandle.
         */
        fun toSurveyDirections(url: String): NavDirections =
            NavigationDirectionsWrapper(R.id.action_survey_web, bundleOf("url" to url))
    }
}
