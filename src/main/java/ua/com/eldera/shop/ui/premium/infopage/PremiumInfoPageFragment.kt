/*
 * Shows a premium info page as HTML in a WebView and moves to another screen when the view model
 * asks for it. After the base fragment's setup, onViewCreated configures the WebView and the
 * activate button, then observes two LiveData streams: pageEvents carries either page content or a
 * navigation choice, and uiState sets the button label and loading indicator. Button clicks and a
 * finished page load are passed back to the view model.
 */
package ua.com.eldera.shop.ui.premium.infopage

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.viewModels
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentPremiumInfoPageBinding
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.bonus.BonusFragment
import ua.com.eldera.shop.ui.premium.PremiumFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.applyWebViewTheme
import ua.com.eldera.shop.utils.exts.wrapInHtml
import viewbinding.viewBindings

class PremiumInfoPageFragment :
    BaseInfoPageFragment(
        layout = R.layout.fragment_premium_info_page,
        toolbarId = R.id.toolbar,
        sourceName = "premium_bonuses"
    ) {

    companion object {

        /**
         * Other screens navigate here through this wrapper around the fragment's navigation action
         * id.
         */
        fun getDirections(): NavigationDirectionsWrapper =
            NavigationDirectionsWrapper(R.id.action_premiumInfoPage)
    }

    override val viewModel: PremiumInfoPageViewModel by viewModels()
    override val isBackEnabled: Boolean = false

    private val binding: FragmentPremiumInfoPageBinding by viewBindings {
        FragmentPremiumInfoPageBinding.bind(it)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs before observing because LiveData can deliver a stored ShowInfoPage right
        // away, and the settings must already be in place when that content loads.
        setupWebView()
        observeData()
    }

    private fun observeData() {
        viewModel.pageEvents.observe(this.getViewLifecycleOwner()) { event ->
            if (event == null) return@observe

            if (event is PremiumInfoPageViewModel.PageEvent.ShowInfoPage) {
                showInfoPage(event.infoPage)

            } else if (event is PremiumInfoPageViewModel.PageEvent.PremiumAvailableNavigation) {
                navigateToBonuses()

            } else if (event is PremiumInfoPageViewModel.PageEvent.PremiumUnavailableNavigation) {
                navigateToPremium()
            }
        }

        // Each state emission resets both the button label and the loading display.
        viewModel.uiState.observe(this.getViewLifecycleOwner()) { state ->
            binding.bActivate.setText(getString(state.buttonTextResId))
            showLoading(state.loadingType)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        with(binding.webView) {
            applyWebViewTheme(this)

            settings.javaScriptEnabled = true
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.setSupportZoom(true)

            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            // If setting TEXT_AUTOSIZING throws, the error is logged and the WebView keeps its
            // earlier layout algorithm.
            try {
                settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            } catch (e: Exception) {
                logger.logError(e)
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, progress: Int) {
                    // Only the completed value is forwarded, so intermediate progress steps never
                    // reach the view model.
                    if (progress == 100) {
                        viewModel.onLoadingProgress(progress)
                    }
                }
            }
        }

        binding.bActivate.setOnClickListener { onActivateClicked(it) }
    }

    private fun onActivateClicked(view: View) {
        viewModel.onPremiumButtonClick()
    }

    private fun openBonusScreen() = navigate(BonusFragment.actionWithUtmTags())

    private fun showInfoPage(page: InfoPage) {
        getToolbar()?.setTitle(page.title)
        // The content is wrapped into an HTML document and loaded with no base URL or history URL.
        binding.webView.loadDataWithBaseURL(
            null,
            page.content.wrapInHtml(),
            "text/html",
            "utf-8",
            null
        )
        // The activate button is shown here, once page content has been handed to the WebView.
        binding.bActivate.visibility = View.VISIBLE
    }

    private fun openPremiumScreen() = navigate(PremiumFragment.createDirections())

    private fun navigateToBonuses() {
        openBonusScreen()
    }

    private fun navigateToPremium() {
        openPremiumScreen()
    }

}
