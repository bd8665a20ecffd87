/*
 * Shows a profile web form in a WebView and connects it to a view model in both directions. The
 * view model sends LoadFormUrl, which sets up an asset loader for the given origin and loads the
 * page. It later sends InitForm, which passes the user's data to the page through
 * ProfileFormScript. Calls made by the page arrive through ProfileJavascriptInterface and are
 * forwarded to view model actions. Back press and the toolbar's navigation button both close
 * through the view model, which replies with CloseWithResult so the fragment posts a result bundle
 * before it closes. The view model keeps the scroll position, so the page returns to the same
 * place when the view is recreated.
 */
package ua.com.eldera.shop.ui.profile.account_web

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
import app.ui.ext.lockOrientation
import app.ui.ext.unlockOrientation
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentProfileAccountRidWebBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getColor
import ua.com.eldera.shop.util.ext.isDarkTheme

@AndroidEntryPoint
class ProfileAccountRidWebFragment : ProfileAccountRidWebFragmentBase(
    R.layout.fragment_profile_account_rid_web,
    R.id.screen_profile_account_rid_web,
    "my_profile_rid"
) {
    override val viewModel: ProfileAccountRidWebViewModel by viewModels()
    val viewModelBase get() = viewModel

    private val binding by viewBinding(FragmentProfileAccountRidWebBinding::bind)

    /**
     * Nullable so that anything running after onDestroyView does nothing. It is destroyed and
     * cleared there.
     */
    private var webView: WebView? = null
    /**
     * Stays null until the first LoadFormUrl event. Until then, every request goes down the
     * default WebView path.
     */
    private var assetLoader: WebViewAssetLoader? = null

    /**
     * Created in setupWebView and cleared in onDestroyView, so an InitForm event that arrives with
     * no view is ignored.
     */
    private var profileForm: ProfileFormScript? = null

    val isToolbarHidden = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, before the view or its observers exist.
        viewModel.resetFormState()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        profileForm = null
        webView?.destroy()
        webView = null
        // Pairs with lockOrientation in setupWebView, so the orientation stays locked for the
        // whole life of the view.
        activity?.unlockOrientation()
    }

    override fun onPause() {
        super.onPause()
        // Stores scrollY in the view model so it outlives the view. observeScroll applies it again
        // to the next WebView.
        webView?.scrollY?.let { viewModel.setPosition(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Puts the WebView's navigation state into the bundle. onViewStateRestored reads it back.
        webView?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView = view.findViewById(R.id.webView)
        setupWebView()
        observeScroll()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after onViewCreated, so webView is already assigned when the state is restored.
        savedInstanceState?.let { webView?.restoreState(it) }
    }

    override fun onBackPressed() {
        // Does not close the screen directly. The view model answers with CloseWithResult, and
        // that branch posts the result and closes.
        viewModel.closeWithResult()
    }

    private fun setupWebView() {
        activity?.lockOrientation()
        // Passing true as force makes the WebView style override any attributes the theme already
        // sets.
        getRequiredContext().theme.applyStyle(R.style.AppTheme_WebView, true)

        getToolbar()?.setNavigationOnClickListener { viewModel.closeWithResult() }

        binding.webView.run {
            setBackgroundColor(getColor(getRequiredContext(), R.color.whiteBackground))
            settings.run {
                javaScriptEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
            }
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            // With multiple windows enabled, a link that asks for a new window reaches
            // onCreateWindow below instead of loading in place.
            settings.setSupportMultipleWindows(true)
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // The url can be null. The view model receives it as it is.
                    viewModel.onFormUrlChanged(url)
                }

                override fun shouldInterceptRequest(
                    view: WebView,
                    request: WebResourceRequest,
                ): WebResourceResponse? {
                    // The profile form page is served from the app assets
                    assetLoader?.run {
                        // Only URLs containing profile_form.html go to the asset loader. For
                        // example, origin/assets/profile_form.html is served from the app's assets
                        // through the "/assets/" handler. The loader returns null when the domain
                        // or path does not match, and the WebView then loads the URL normally.
                        // Every other request skips the loader.
                        if (request.url.toString().contains("profile_form.html")) {
                            return shouldInterceptRequest(request.url)
                        }
                    }
                    return super.shouldInterceptRequest(view, request)
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onCreateWindow(
                    view: WebView?,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message?,
                ): Boolean {
                    // For a tapped link, hitTestResult.extra holds its URL, which goes to the view
                    // model. The default onCreateWindow returns false, so no new window opens.
                    view?.hitTestResult?.extra?.run { viewModel.onExternalUrl(this) }
                    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
                }
            }

            // The page sees this object as window.ProfileJavascriptInterface. Its methods run on a
            // WebView bridge thread, not the main thread, and each one calls the view model from
            // there.
            addJavascriptInterface(
                ProfileJavascriptInterface(
                    object : ProfileJavascriptInterface.Listener {
                        override fun onInitStarted() {
                            viewModel.showBlockingLoader()
                        }

                        override fun onError(error: String?, description: String?) {
                            viewModel.onRidError(error, description)
                        }

                        override fun onInitFinished() {
                            viewModel.hideLoading()
                        }

                        override fun onAnalyticsEvent(eventName: String) {
                            viewModel.trackEvent(eventName)
                        }

                        override fun onProfileSuccess() {
                            viewModel.onRefresh()
                        }

                        override fun onRemoveAccountSuccess(reason: String, description: String?) {
                            viewModel.onDeleteAccount(reason, description)
                        }

                        override fun onChangePhoneSuccess() {
                            viewModel.onChangePhoneSuccess()
                        }
                    }
                ),
                "ProfileJavascriptInterface",
            )

            // Wraps this same WebView. It is only used when an InitForm event arrives.
            profileForm = ProfileFormScript(this)
        }
    }

    /**
     * Bound to viewLifecycleOwner, so it stops at onDestroyView. Each UI state applies the stored
     * scroll position.
     */
    private fun observeScroll() = viewModel.liveUiState.observe(viewLifecycleOwner) { state ->
        webView?.scrollY = state.position
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)
        when (event) {
            is ProfileAccountRidWebViewModel.LoadFormUrl -> {
                // A new loader is built for each LoadFormUrl, using the event's origin as its
                // domain. It is assigned before loadUrl so that the page's first request can
                // already be intercepted.
                assetLoader = WebViewAssetLoader.Builder()
                    .setDomain(event.origin)
                    .addPathHandler(
                        "/assets/",
                        WebViewAssetLoader.AssetsPathHandler(getRequiredContext())
                    )
                    .build()
                webView?.loadUrl(event.url)
            }

            is ProfileAccountRidWebViewModel.InitForm -> {
                // The dark theme flag is read from the current context at the moment the event
                // arrives, not from the event.
                profileForm?.initForm(
                    src = event.src,
                    clientId = event.clientId,
                    name = event.firstName,
                    surname = event.lastName,
                    patronym = event.secondName,
                    language = event.language,
                    isDarkTheme = getRequiredContext().isDarkTheme,
                    isDebuggable = event.debuggable,
                    testSmsCode = event.testSmsCode,
                )
            }

            is ProfileAccountRidWebViewModel.CloseWithResult -> {
                // The result is posted under this request key before close(). A null flag is
                // stored as a null entry in the bundle.
                setFragmentResult(
                    "PROFILE_ACCOUNT_WEB_FRAGMENT",
                    bundleOf(
                        "web_enabled" to event.webEnabled,
                        "delete_account" to event.deleteAccount,
                        "rid_token_exist" to event.ridTokenExist
                    )
                )
                close()
            }

            else -> Unit
        }
    }

    companion object {

        /**
         * Null names are stored as null entries in the arguments bundle.
         */
        fun createDirections(firstName: String?, lastName: String?, secondName: String?): NavDirections =
            NavigationDirectionsWrapper(
                actionId = R.id.action_myProfile_webPage,
                arguments = bundleOf(
                    "ARG_FIRST_NAME" to firstName,
                    "ARG_LAST_NAME" to lastName,
                    "ARG_SECOND_NAME" to secondName,
                ),
            )
    }
}
