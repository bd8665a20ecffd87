/*
 * Shows an info page's HTML in a WebView. toInfoPageDirections bundles the page name and optional
 * UTM tags for the global info-page action. The view model sends title, loading and error state
 * through uiStateLiveData. It sends the page body as an HtmlContentEvent, which is wrapped and
 * loaded into the WebView. Link taps inside the page go to openLink, and load progress goes back
 * to the view model's updateTitle.
 */
package ua.com.eldera.shop.screen.infopage

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.wrapHtml

class InfoPageFragment : BaseViewModelFragment<InfoPageViewModel>(
    R.layout.fragment_info_page,
    R.id.info_page,
    "InfoPageDescription"
) {

    companion object {
        /**
         * The keys "info_page_name" and "utmTags" must match the argument names the destination
         * reads. A null utmTags is put in the bundle as null.
         */
        fun toInfoPageDirections(infoPageName: String, utmTags: UtmTags? = null): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_global_info_page,
                bundleOf("info_page_name" to infoPageName, "utmTags" to utmTags)
            )
    }

    override val viewModel: InfoPageViewModel by viewModels()

    override val isNavigationVisible = false

    /**
     * Read through view!!, so it is only valid while the view exists.
     */
    private val webView: WebView get() = view!!.findViewById(ViewIds.webView)

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // The base class gets the event first. Event types other than HtmlContentEvent pass
        // through the when with no action here.
        super.onUnhandledEvent(event)
        when (event) {
            is HtmlContentEvent -> webView.loadDataWithBaseURL(
                null,
                event.content.wrapHtml(),
                "text/html",
                "utf-8",
                null
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so rendering stops once the view is destroyed.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { renderState(it) }
    }

    private fun renderState(uiState: InfoPageViewModel.InfoPageUiState) {
        setToolbarTitle(uiState.title)
        showLoading(uiState.loadingType)
        showError(uiState.errorType)
    }

    private fun setupWebView() {
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning true stops the WebView from navigating itself. The current page stays,
                // and the URL is passed to openLink.
                openLink(url)
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Each progress value from 0 to 100 is passed to the view model as it arrives.
                viewModel.updateTitle(newProgress)
            }
        }
    }
}
