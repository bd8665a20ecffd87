/*
 * Shows a web reCAPTCHA challenge in a WebView and hands the solved token back to the caller as a
 * fragment result. The view model sends the challenge URL as a CaptchaUrlLoad event. The fragment
 * adds a redirect_url pointing at the blank.html marker, loads the page, and catches the
 * navigation to that marker to read the g-recaptcha-response parameter. The token goes back
 * through the view model's submitToken, which emits CaptchaTokenResult. The fragment then
 * publishes it under "CAPTCHA_FRAGMENT" and closes, while page progress drives the view model's
 * loading state meanwhile.
 */
package ua.com.eldera.shop.ui.captcha

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentCaptchaBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.setupWebView
import viewbinding.viewBinding

class CaptchaFragment : CaptchaFragmentBase(R.layout.fragment_captcha, R.id.screen_captcha, "re_captcha") {
    override val viewModel by viewModels<CaptchaViewModel>()
    val viewModelBase get() = viewModel

    private val binding by viewBinding(FragmentCaptchaBinding::bind)

    private var finished = false
    val isFinished get() = finished

    companion object {
        fun toNavDirections(): NavDirections = NavigationDirectionsWrapper(R.id.action_captcha)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebView()
    }

    private fun initWebView() {
        setTitleRes(R.string.captcha_title)
        binding.webView.apply {
            setupWebView(this)
            settings.apply {
                javaScriptEnabled = true
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            }
            // The cache is emptied right after choosing cache-first mode, so the first challenge
            // load still comes from the network.
            clearCache(true)
            clearHistory()
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    Logger.debug("onProgressChanged: %d", newProgress)
                    // Any value below 100, such as 40, shows a non-blocking indicator, and only a
                    // full load clears it.
                    viewModel.loadingType = if (newProgress == 100) BaseViewModel.LoadingType.NONE else BaseViewModel.LoadingType.NON_BLOCKING
                }
            }
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val url = request.url.toString()
                    Logger.debug("shouldOverrideUrlLoading: %s", url)
                    // The captcha page redirects here with the response token as a query parameter
                    if (url.contains("https://blank.html")) {
                        // A redirect without the parameter gives an empty token, which is still
                        // submitted and returned as the result.
                        val token = Uri.parse(url).getQueryParameter("g-recaptcha-response") ?: ""
                        viewModel.submitToken(token, "web_captcha")
                    } else view.loadUrl(url)
                    return true
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    Logger.debug("onPageStarted: %s", url)
                    super.onPageStarted(view, url, favicon)
                }
            }
        }
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is CaptchaViewModel.CaptchaTokenResult -> finishWithResult(event.token, event.client)
            is CaptchaViewModel.CaptchaUrlLoad -> {
                val url = Uri.parse(event.url).buildUpon().appendQueryParameter("redirect_url", "https://blank.html").build()
                binding.webView.loadUrl(url.toString())
            }
        }
    }

    private fun finishWithResult(token: String, client: String) {
        // The request key and both bundle keys must match what the listener registered for this
        // result reads.
        setFragmentResult("CAPTCHA_FRAGMENT", bundleOf("RESULT_TOKEN" to token, "RESULT_CLIENT" to client))
        close()
    }
}
