/*
 * Hosts the checkout profile form in a WebView and connects it to CheckoutProfileRidWebViewModel
 * in both directions. Page callbacks arrive through JavascriptBridge and become view model calls,
 * while view model events drive the page: LoadFormUrl sets up asset serving and loads the URL,
 * InitForm passes the person's data to the page through WebFormInitializer, and CloseWithResult
 * publishes a fragment result and closes. The WebView scroll offset is stored in the view model on
 * pause and reapplied whenever the UI state is emitted. The screen is locked to portrait in
 * setupWebView and unlocked again in onDestroyView.
 */
package ua.com.eldera.shop.ui.checkout.checkout_profile_web

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Message
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.webkit.WebViewAssetLoader
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.setPortrait
import app.ui.ext.unlockOrientation
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentCheckoutProfileRidWebBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.isDarkTheme

class CheckoutProfileRidWebFragment :
    CheckoutProfileRidWebFragmentBase(
        R.layout.fragment_checkout_profile_rid_web,
        R.id.checkoutProfileRidWebFragment,
        "checkout_rid"
    ) {

    companion object {
        /**
         * Builds a self-navigation action whose bundle carries the three name parts under fixed
         * ARG_ keys; a null argument is stored as a null value rather than left out.
         */
        fun buildDirections(firstName: String?, lastName: String?, secondName: String?): NavDirections {
            return NavigationDirectionsWrapper(
                R.id.action_checkoutProfileRidWebFragment_self,
                bundleOf(
                    "ARG_FIRST_NAME" to firstName,
                    "ARG_LAST_NAME" to lastName,
                    "ARG_SECOND_NAME" to secondName
                )
            )
        }
    }

    private val viewModelDelegate: CheckoutProfileRidWebViewModel by viewModels()
    /**
     * Exposes the fragment-scoped view model to the base class, so base event handling and this
     * fragment share one instance.
     */
    override val viewModel get() = viewModelDelegate

    private val binding: FragmentCheckoutProfileRidWebBinding by viewBinding(FragmentCheckoutProfileRidWebBinding::bind)
    /**
     * Set in onViewCreated and cleared in onDestroyView, so every later use goes through ?. and
     * does nothing once the view is gone.
     */
    private var webView: WebView? = null
    private var formInitializer: WebFormInitializer? = null
    /**
     * Stays null until a LoadFormUrl event arrives; until then every request takes the default
     * WebView path.
     */
    private var assetLoader: WebViewAssetLoader? = null

    private fun hasToolbar() = toolbarEnabled

    private var toolbarEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate rather than onViewCreated, so it does not run again when only the view
        // is recreated.
        viewModel.resetFormFlags()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned before setupWebView and the observer, because both read this field.
        webView = view.findViewById(R.id.web_view)
        setupWebView()
        observeScrollPosition()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        activity?.setPortrait()
        toolbar?.setNavigationOnClickListener { onNavigationClick(it) }
        setThemeStyle(R.style.WebState)
        binding.webView.apply {
            setBackgroundColor(getRequiredContext().getColorCompat(R.color.bg_primary))
            with(settings) {
                javaScriptEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
            }
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            // The WebView calls onCreateWindow only when multiple windows are supported, so the
            // link handling below depends on this setting.
            settings.setSupportMultipleWindows(true)
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    viewModel.onFormPageLoaded(url)
                }

                // The local form page is served from the app assets once the loader is configured
                override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                    // The URL is matched with contains, so a form URL with a query string or
                    // fragment is still served locally; all other requests go to the network as
                    // usual.
                    return if (assetLoader != null && request.url.toString().contains("checkout_profile_form.html")) {
                        // The loader returns null for URLs outside its domain or /assets/ path,
                        // and the WebView then loads those normally.
                        assetLoader?.shouldInterceptRequest(request.url)
                    } else {
                        super.shouldInterceptRequest(view, request)
                    }
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                    // The hit-test extra holds the URL of the link that was touched; it is handed
                    // to the view model instead of being opened here.
                    val url = view?.hitTestResult?.extra
                    if (url != null) {
                        viewModel.onUrlNavigated(url)
                    }
                    // The default WebChromeClient returns false, so no new window is created and
                    // only the view model reacts to the link.
                    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
                }
            }
            // WebView runs @JavascriptInterface methods on its own background thread, not the main
            // thread, so the view model methods called here get called from that thread.
            val bridge = JavascriptBridge(object : JavascriptBridge.JsEventListener {
                override fun onInitStarted() {
                    viewModel.showLoading()
                }

                override fun onInitFinished() {
                    viewModel.onSkipInit()
                }

                override fun onProfileSuccess() {
                    viewModel.onRefresh()
                }

                override fun onExpired() {
                    viewModel.onRetry()
                }

                override fun onFinish() {
                    viewModel.onBackFromForm()
                }

                override fun onAnalyticsEvent(event: String) {
                    viewModel.logFirebaseEvent(event)
                }

                override fun onError(code: String?, message: String?) {
                    // The bridge supplies code before message, but the view model takes message
                    // first, so the arguments are swapped here on purpose.
                    viewModel.onRidError(message, code)
                }
            })
            // The interface is injected on the next page load, and loadUrl only happens later on
            // LoadFormUrl, so the form page can see it.
            addJavascriptInterface(bridge, JavascriptBridge.INTERFACE_NAME)
            formInitializer = WebFormInitializer(this)
        }
    }

    /**
     * The toolbar arrow and the back button both go to closeScreen, so the view model decides what
     * result the screen closes with.
     */
    private fun onNavigationClick(view: View) = viewModel.closeScreen()

    override fun onBackPressed() = viewModel.closeScreen()

    private fun observeScrollPosition() {
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) {
            applyScrollPosition(it)
        }
    }

    private fun applyScrollPosition(state: CheckoutProfileRidWebViewModel.UiState) {
        webView?.scrollY = state.position
    }

    override fun onDestroyView() {
        super.onDestroyView()
        formInitializer = null
        // Destroying the WebView frees its resources; nulling the field afterwards makes later
        // events and lifecycle calls do nothing.
        webView?.destroy()
        webView = null
        activity?.unlockOrientation()
    }

    override fun onPause() {
        super.onPause()
        webView?.apply {
            // Keeps the scroll offset in the view model so it outlives the view; the
            // uiStateLiveData observer applies it again to a new WebView.
            viewModel.setUiPosition(scrollY)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        webView?.apply {
            // Writes the WebView's history into the fragment's bundle before the base class saves
            // its own state.
            saveState(outState)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.also {
            // Runs after onViewCreated, so webView is already set and the earlier page history can
            // be restored into it.
            webView?.restoreState(it)
        }
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)
        when (event) {
            is CheckoutProfileRidWebViewModel.LoadFormUrl -> {
                // Built before loadUrl so that the first request for the form page is already
                // intercepted; the /assets/ path under event.origin maps to the app's packaged
                // assets.
                assetLoader = WebViewAssetLoader.Builder()
                    .setDomain(event.origin)
                    .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(getRequiredContext()))
                    .build()
                webView?.loadUrl(event.url)
            }
            is CheckoutProfileRidWebViewModel.InitForm -> {
                // isDarkTheme is read from the current context at call time, not carried in the
                // event.
                formInitializer?.initForm(
                    src = event.src,
                    clientId = event.clientId,
                    name = event.firstName,
                    surname = event.lastName,
                    patronym = event.secondName,
                    language = event.language,
                    isDarkTheme = getRequiredContext().isDarkTheme,
                    debuggable = event.debuggable,
                    testSmsCode = event.testSmsCode
                )
            }
            is CheckoutProfileRidWebViewModel.CloseWithResult -> {
                // The three flags go back under CHECKOUT_PROFILE_WEB_FRAGMENT before close(), so
                // whoever listens for that result receives them.
                setFragmentResult(
                    "CHECKOUT_PROFILE_WEB_FRAGMENT",
                    bundleOf(
                        "web_enabled" to event.webEnabled,
                        "success" to event.success,
                        "rid_token_exist" to event.ridTokenExist
                    )
                )
                close()
            }
        }
    }
}
