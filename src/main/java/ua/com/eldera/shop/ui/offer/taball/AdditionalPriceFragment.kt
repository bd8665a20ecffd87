/*
 * Shows an offer's additional price by reading an Offer.AdditionalPrice from the fragment
 * arguments, rendering its HTML description in a WebView and offering a promo-code copy button.
 * onViewCreated configures the WebView before bindPrice loads content, so the settings and clients
 * are already in place for that first load. Link taps inside the page go through openLink, which
 * can load them back into the same WebView. Page progress drives the loading indicator, and page
 * titles update the toolbar.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.NavDirections
import ua.com.eldera.shop.utils.exts.hostContext
import app.ui.ext.setOnDebouncedClickListener
import java.util.regex.Pattern
import javax.inject.Inject
import app.ui.views.UrlTagsCallback
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentAdditionalPriceBinding
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.applyDefaultSettings
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.wrapWithStyles
import viewbinding.viewBinding

class AdditionalPriceFragment : AdditionalPriceFragmentBase(R.layout.fragment_additional_price, SCREEN_NAME) {
    companion object {

        /**
         * Puts the price under ARG_ADDITIONAL_PRICE, the key bindPrice casts back to
         * Offer.AdditionalPrice.
         */
        fun toDirections(additionalPrice: Offer.AdditionalPrice): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_tovar_fragment_to_additional_price_fragment,
                bundleOf(
                    ARG_ADDITIONAL_PRICE to additionalPrice
                )
            )

        private const val SCREEN_NAME = "additional_price"
        private const val ARG_ADDITIONAL_PRICE = "ARG_ADDITIONAL_PRICE"
    }

    @Inject lateinit var dataRepository: DataRepository

    private val binding by viewBinding(FragmentAdditionalPriceBinding::bind)

    /**
     * Not reassigned in this class, so isBottomBarShown reports false.
     */
    private var backEnabled = false
    override fun isBottomBarShown(): Boolean {
        return backEnabled
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
        bindPrice()
    }

    private fun bindPrice() {
        (arguments?.get(ARG_ADDITIONAL_PRICE) as Offer.AdditionalPrice).let { ap ->
            setTitle(ap.title.replaceFirstChar { it.uppercase() })
            // The base URL gives relative links and resources in the description something to
            // resolve against.
            binding.wvContent.loadDataWithBaseURL(
                "https://shop.example/",
                ap.description.wrapWithStyles(),
                "text/html",
                "utf-8",
                null
            )

            // Promo code looks like XXXX-XXXX-XXXX-XXXX when it is only given in the description
            val m = Pattern.compile("(....-....-....-....)").matcher(ap.description)
            // An explicit promocode wins. Otherwise the first regex match in the description is
            // used: "Use ABCD-1234-EFGH-5678 now" yields "ABCD-1234-EFGH-5678". Each dot matches
            // any character, so any run with hyphens after every four characters qualifies. With
            // neither, bCopy's visibility is left as the layout sets it.
            var promoCode: String? = null
            if (!ap.promocode.isNullOrEmpty()) {
                promoCode = ap.promocode
                binding.bCopy.isVisible = true
            } else if (m.find()) {
                promoCode = ap.description.substring(m.start(), m.end())
                binding.bCopy.isVisible = true
            }

            // The listener captures promoCode, so a tap does nothing when no code was found.
            binding.bCopy.setOnDebouncedClickListener {
                promoCode?.let { code ->
                    hostContext().copyToClipboard("promo_code", code) {
                        // Runs only from the copy callback, after the code reaches the clipboard.
                        dataRepository.pendingMessage = code
                        showMessage(R.string.promo_code_copied)
                    }
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding.wvContent.applyDefaultSettings()
        binding.wvContent.settings.apply {
            javaScriptEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        // A failure here is only logged, and the WebView keeps the settings applied above.
        try {
            binding.wvContent.settings.layoutAlgorithm =
                WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } catch (t: Exception) {
            firebaseClient.logException(t)
        }
        binding.wvContent.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Only 100 clears the indicator; every lower value shows the non-blocking one.
                showLoadingState(if (newProgress == 100) BaseViewModel.LoadingType.NONE else BaseViewModel.LoadingType.NON_BLOCKING)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // Titles containing "blank" are skipped, so the toolbar keeps the title that
                // bindPrice set.
                if (!title.contains("blank")) {
                    getToolbar()?.title = title
                    getToolbar()?.subtitle = view.url
                }
            }
        }

        binding.wvContent.webViewClient = object : WebViewClient() {

            // Always returns true, so the WebView never follows a link itself. openLink decides,
            // and a URL loads here only through openUrl.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                openLink(request.url.toString(), object : UrlTagsCallback(getScreenHost()) {
                    override fun openUrl(url: String) {
                        binding.wvContent.loadUrl(url)
                    }
                })
                return true
            }
        }
    }
}
