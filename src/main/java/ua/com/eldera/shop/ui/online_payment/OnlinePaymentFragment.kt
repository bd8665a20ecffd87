/*
 * Shows a payment page in an embedded WebView and hands the payment outcome back to the previous
 * screen. When the view is created, the WebView is configured first and then the view model's UI
 * state is observed. The first state that arrives while no page is loaded starts either a form
 * POST or a plain GET. Every page start is passed to the view model, which may emit a
 * PaymentResult event; the fragment turns that event into a fragment result and navigates up.
 * WebView history is saved to and restored from the instance state bundle.
 */
package ua.com.eldera.shop.ui.online_payment

import android.annotation.SuppressLint
import android.content.Intent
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
import androidx.navigation.fragment.findNavController
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.interceptors.HeaderInterceptor
import ua.com.eldera.shop.databinding.FragmentOnlinePaymentBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.navigateUpIfPossible
import viewbinding.viewBinding
import java.net.URLEncoder
import kotlin.text.contains

class OnlinePaymentFragment : HiltOnlinePaymentFragment(
    R.layout.fragment_online_payment,
    R.id.onlinePaymentFragment,
    "order_payment"
) {

    override val viewModel: OnlinePaymentViewModel by viewModels()

    private val binding by viewBinding(FragmentOnlinePaymentBinding::bind)

    /**
     * Set in onViewCreated. The observer and the save and restore callbacks reach it through safe
     * calls, so they do nothing while it is null.
     */
    private var webView: WebView? = null

    override fun isBottomBarShown(): Boolean = false

    private fun observeViewModel() = viewModel.uiLiveData.observe(viewLifecycleOwner) { state ->
        if (state.title.isEmpty()) {
            setTitleRes(R.string.screen_online_payment_title)
        } else {
            setTitle(state.title)
        }
        // LiveData delivers only once the view lifecycle is started, which comes after
        // onViewStateRestored. A WebView restored from saved state already has a URL, so the page
        // is not reloaded and the user's progress is kept.
        if (webView?.url.isNullOrEmpty()) {
            state.formData?.let {
                // Form fields are sent as a URL-encoded POST body. For example, {"a" to "1 2"}
                // becomes "a=1+2". Without form data the URL is opened with a GET.
                webView?.postUrl(
                    state.paymentUrl,
                    it.entries.joinToString("&") { (key, value) ->
                        "${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}"
                    }.toByteArray()
                )
            } ?: webView?.loadUrl(state.paymentUrl)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding.webView.apply {
            settings.apply {
                cacheMode = WebSettings.LOAD_NO_CACHE
                javaScriptEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                userAgentString = HeaderInterceptor.userAgent
                domStorageEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
                // If setting the layout algorithm throws, the exception is logged and the settings
                // applied above stay in effect.
                try {
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                } catch (ex: Exception) {
                    firebaseClient.logException(ex)
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    // Only full progress clears the loader. Any lower value, including after a
                    // redirect, shows the blocking loader again.
                    if (newProgress == 100) {
                        viewModel.loadingType = BaseViewModel.LoadingType.NONE
                    } else {
                        viewModel.loadingType = BaseViewModel.LoadingType.BLOCKING
                    }
                }
            }

            webViewClient = object : WebViewClient() {

                // Every page start is reported, including redirects, so the view model can catch
                // the result URL wherever it appears.
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    viewModel.handleUrl(url)
                }

                // Returning true stops the WebView from navigating by itself. Links that are
                // neither the QR link nor the excluded mailto link are loaded again through
                // loadUrl.
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val url = request.url.toString()
                    Logger.d("shouldOverrideUrlLoading url: %s", url)
                    // Privat24 QR links are handed to an external app, the support mail link is ignored
                    when {
                        url.contains("https://www.privat24.ua/rd/send_qr/liqpay_static_qr/") -> {
                            val i = Intent(Intent.ACTION_VIEW)
                            i.data = Uri.parse(url)
                            startActivity(i)
                        }
                        url != "mailto:paymentsupport@evopay.com.ua" -> view.loadUrl(url)
                    }
                    return true
                }
            }
        }
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is OnlinePaymentViewModel.PaymentResult -> {
                // The request key and bundle keys must match those used by the screen that listens
                // for this result. The order id may be null.
                setFragmentResult(
                    "OnlinePaymentFragment",
                    bundleOf(
                        "result_order_id" to event.orderId,
                        "result_status" to event.status
                    )
                )
                findNavController().navigateUpIfPossible()
            }
        }
    }

    /**
     * Stores the WebView's back/forward list in the same bundle that onViewStateRestored later
     * passes to restoreState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        webView?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = binding.webView
        setupWebView()
        observeViewModel()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            webView?.restoreState(it)
        }
    }

    companion object {

        /**
         * The bundle keys must match the ones OnlinePaymentViewModel reads from its
         * SavedStateHandle. Passing a null paymentUrl while also giving no form data makes the
         * view model call close().
         */
        fun toPaymentDirections(
            title: String,
            orderId: Int? = null,
            paymentUrl: String?,
            formData: HashMap<String, String>? = null
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.toOnlinePaymentFragment,
            bundleOf(
                "title" to title,
                "orderId" to orderId,
                "arg_payment_url" to paymentUrl,
                "arg_form_data" to formData
            )
        )
    }
}
