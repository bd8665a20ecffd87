/*
 * Shows an info page's HTML in a web view, taking the screen title from the view model's state and
 * the HTML from a ShowContentEvent passed to handleEvent. onViewCreated finds the web view,
 * installs its clients and then starts observing state. onDestroyView drops the view reference, so
 * events that arrive later find a null view and do nothing. Links clicked inside the page go to
 * openLink instead of loading in the view, and the view's load progress is passed back to the view
 * model.
 */
package ua.com.eldera.shop.ui.infopage

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.configure
import ua.com.eldera.shop.util.ext.wrapWithStyles

/**
 * A fragment of [HiltInfoPageFragment].
 * Represents screen on which InfoPageFragment is shown.
 */
class InfoPageFragment : HiltInfoPageFragment(
    R.layout.fragment_info_page,
    R.id.infoPageFragment,
    "info_page"
) {

    override val viewModel by viewModels<InfoPageViewModel>()

    /**
     * Holds a value only between onViewCreated and onDestroyView, and every use goes through a
     * safe call.
     */
    private var webView: WebView? = null

    fun provideViewModel(): InfoPageViewModel = viewModel

    override fun isBottomBarShown(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = view.findViewById(R.id.webView)
        setupWebView()

        observeState()
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment holds no reference to the destroyed view.
        webView = null
        super.onDestroyView()
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        super.handleEvent(event)
        // The HTML is wrapped with styles and loaded as UTF-8 text with null base and history
        // URLs; other event types are left to super.
        when (event) {
            is ShowContentEvent -> webView?.loadDataWithBaseURL(
                null,
                event.content.wrapWithStyles(),
                "text/html",
                "utf-8",
                null
            )
        }
    }

    private fun observeState() {
        provideViewModel().uiState.observe(viewLifecycleOwner, ::onStateChanged)
    }

    private fun onStateChanged(state: InfoPageViewModel.UiState) {
        // Set title
        setTitle(state.title)
    }

    private fun setupWebView() {
        webView?.configure()
        webView?.apply {
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                    val url = request.url.toString()
                    openLink(url)
                    // Returning true stops the web view from navigating, so the link is handled
                    // only by openLink.
                    return true
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    // Forwards every progress value; the view model treats 100 as finished and
                    // anything lower as still loading.
                    provideViewModel().onProgressChanged(newProgress)
                }
            }
        }
    }

    companion object {
        /**
         * The "info_page_name" key matches the one the view model reads from its SavedStateHandle;
         * tags may be null.
         */
        fun actionInfoPage(infoPageName: String, tags: UtmTags? = null): NavDirections = NavigationDirectionsWrapper(
            R.id.action_pageFragment,
            bundleOf(
                "info_page_name" to infoPageName,
                "ARG_UTM_TAGS" to tags
            )
        )
    }
}
