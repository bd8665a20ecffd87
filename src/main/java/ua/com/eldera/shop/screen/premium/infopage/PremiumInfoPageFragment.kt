/*
 * Shows the premium info page as HTML in a WebView, with an action button whose label and
 * navigation come from PremiumInfoPageViewModel. The view model drives the fragment through two
 * LiveData streams. One-off events load the page content or open a tab. State updates set the
 * button label and the loading indicator. Going the other way, the fragment reports button clicks
 * to the view model, along with the WebView reaching full progress, which is what ends the
 * blocking load started for the page request.
 */
package ua.com.eldera.shop.screen.premium.infopage

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import androidx.fragment.app.viewModels
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.bonus.BonusFragment
import ua.com.eldera.shop.screen.premium.PremiumFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.prepareHtml
import ua.com.eldera.shop.utils.exts.requireAppContext

class PremiumInfoPageFragment : BaseViewModelFragment<PremiumInfoPageViewModel>(
    R.layout.fragment_premium_info_page,
    R.id.premium_info_page,
    "PremiumBonuses"
) {
    companion object {
        fun directions() = NavigationDirectionsWrapper(R.id.action_global_premium_info_page)
    }

    override val viewModel: PremiumInfoPageViewModel by viewModels()
    /**
     * Both view getters call requireView on every access, so they throw if used before the view
     * exists or after it is destroyed.
     */
    private val actionButton: Button
        get() = requireView().findViewById(ViewIds.vActivate)
    private val webView: WebView
        get() = requireView().findViewById(ViewIds.vWebView)

    private fun observeViewModel() = with(viewModel) {
        pageEvents.observe(viewLifecycleOwner) { event ->
            when (event) {
                is PremiumInfoPageViewModel.Event.ShowBonuses -> {
                    // Both navigation events switch to the MORE tab and differ only in the
                    // destination they push there.
                    MainActivity.openTab(requireAppContext(), Tab.MORE, BonusFragment.directions())
                }
                is PremiumInfoPageViewModel.Event.ShowInfoPage -> {
                    showInfoPage(event.infoPage)
                }
                is PremiumInfoPageViewModel.Event.ShowPremium -> {
                    MainActivity.openTab(requireAppContext(), Tab.MORE, PremiumFragment.directions())
                }
            }
        }
        pageState.observe(viewLifecycleOwner) { state ->
            actionButton.text = getString(state.buttonTextResId)
            showLoading(state.loadingType)
        }
    }

    private fun setupWebView() = with(webView) {
        with(settings) {
            javaScriptEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            useWideViewPort = true
            loadWithOverviewMode = true
            // If setting the autosizing layout fails, the exception is recorded instead of
            // crashing, and the settings applied above stay in effect.
            try {
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            } catch (e: Exception) {
                firebaseManager.recordException(e)
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The view model keeps the blocking loader up after content arrives, so this
                // callback at full progress is what lets it clear.
                if (newProgress == 100) viewModel.onPageProgress(newProgress)
            }
        }
        actionButton.setOnClickListener { viewModel.onActionClick() }
    }

    private fun showInfoPage(infoPage: InfoPage) = with(webView) {
        // The toolbar may be absent, in which case only the page body is shown.
        toolbar?.title = infoPage.title
        loadDataWithBaseURL(null, prepareHtml(infoPage.content), "text/html", "utf-8", null)
        // The button stays hidden until there is content to act on.
        actionButton.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The chrome client must be attached before observing starts, or a ShowInfoPage event
        // could load content with no progress callback, and the loader would never clear.
        setupWebView()
        observeViewModel()
    }
}
