/*
 * Hosts the sign-in web form in a WebView and links it both ways to AuthRidWebViewModel.
 * onViewCreated configures the WebView, registers a bridge that turns page callbacks into
 * view-model calls, and creates the form initializer. View-model events then drive the page:
 * LoadFormUrl loads it, InitForm runs its init script, and CloseWithResult leaves the screen with
 * a fragment result. Scroll position and WebView state are saved across pause and recreation.
 */
package ua.com.eldera.shop.ui.login.web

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
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.webkit.WebViewAssetLoader
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.lockOrientation
import app.ui.ext.unlockOrientation
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentAuthRidWebBinding
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.auth.additional_data.AuthAdditionalDataFragment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getColor
import ua.com.eldera.shop.util.ext.isDarkTheme
import ua.com.eldera.shop.util.ext.navigateUpIfPossible

class AuthRidWebFragment : HiltAuthRidWebFragment(R.layout.fragment_auth_rid_web, R.id.toolbar, "authorization_rid") {
  companion object {
    /**
     * Builds the navigation action to this screen, putting the three values in the bundle under
     * the ARG_ keys; phone may be null.
     */
    fun toDirections(messageResId: Int, phone: String?, analyticsContent:String): NavDirections =
      NavigationDirectionsWrapper(
        actionId = R.id.dest_auth_rid_web_fragment,
        arguments = bundleOf(
          "ARG_MESSAGE_RES_ID" to messageResId,
          "ARG_PHONE" to phone,
          "ARG_ANALYTICS_CONTENT" to analyticsContent
        )
      )
  }

  override val viewModel by viewModels<AuthRidWebViewModel>()
  val isToolbarEnabled: Boolean
    get() = _isToolbarEnabled

  private val binding by viewBinding(FragmentAuthRidWebBinding::bind)
  /**
   * Same view as binding.webView, set in onViewCreated and cleared in onDestroyView, so lifecycle
   * callbacks that use it do nothing without a view.
   */
  private var webView: WebView? = null

  private var formScriptRunner: AuthFormInitializer? = null
  private var assetLoader: WebViewAssetLoader? = null

  private var _isToolbarEnabled: Boolean = false

  private fun observeViewModel() {
    // Each state update shows or hides the phone message and scrolls the WebView back to the
    // offset the view model kept from onPause.
    viewModel.uiLiveData.observe(viewLifecycleOwner) { state ->
      binding.tvPhoneMessage.isVisible = state.messageResId != null
      state.messageResId?.let(binding.tvPhoneMessage::setText)
      webView?.scrollY = state.position
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  private fun setupWebView() {
    // Orientation stays locked while the form is shown; onDestroyView unlocks it.
    activity?.lockOrientation()
    setTitle(R.string.authorization_title)
    toolbar?.setNavigationOnClickListener(::onNavigationClick)

    binding.webView.apply {
      setBackgroundColor(getColor(getRequiredContext(), ua.com.eldera.shop.R.color.background))
      settings.apply {
        javaScriptEnabled = true
        builtInZoomControls = true
        displayZoomControls = false
        // Multiple-window support is what routes the page's new-window links to onCreateWindow
        // below.
        setSupportMultipleWindows(true)
        setSupportZoom(true)
      }
      webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
          super.onPageFinished(view, url)
          viewModel.onPageLoaded(url)
        }

        // Once the asset loader is set up, the auth form page is served from the app's assets
        @SuppressLint("NewApi")
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
          val url = request.url.toString()
          // Only URLs containing auth_form.html go to the asset loader, and only once LoadFormUrl
          // has built it; if no path handler matches, the loader returns null and the request
          // loads normally.
          return if (assetLoader != null && url.contains("auth_form.html"))
            assetLoader?.shouldInterceptRequest(request.url)
          else
            super.shouldInterceptRequest(view, request)
        }
      }
      webChromeClient = object : WebChromeClient() {
        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, message: Message?): Boolean {
          // The tapped link's URL from the hit test result goes to the view model; super returns
          // false, so no new window opens.
          view?.hitTestResult?.extra?.let(viewModel::onUrlChanged)
          return super.onCreateWindow(view, isDialog, isUserGesture, message)
        }
      }
      // The page calls these through a JavaScript global named AuthJavascriptInterface;
      // onLocationChanged keeps the interface's empty default.
      addJavascriptInterface(
        AuthJavascriptBridge(object : AuthJavascriptBridge.AuthEventListener {
          override fun onInitStarted() = viewModel.onLoadingStarted()

          override fun onError(redirectUrl: String?, error: String?) =
            viewModel.onRidError(redirectUrl, error)

          override fun onInitFinished() = viewModel.onFormClosed()

          override fun onAnalyticsEvent(event: String) = viewModel.trackWebEvent(event)

          override fun onCodeSuccess() = viewModel.signInWithCookie()

          override fun onProfileSuccess(profileId: String?) = viewModel.onRefreshRequested()

          override fun onFinish() = viewModel.onRidSuccess()

        }),
        "AuthJavascriptInterface"
      )
    }
    // Until this runs, and after onDestroyView clears it, InitForm events are dropped by the safe
    // call in handleEvent.
    formScriptRunner = AuthFormInitializer(binding.webView)
  }

  private fun onNavigationClick(@Suppress("UNUSED_PARAMETER") v: View) = viewModel.closeWebView()

  override fun onDestroyView() {
    super.onDestroyView()
    formScriptRunner = null
    webView = null
    activity?.unlockOrientation()
  }

  override fun onPause() {
    super.onPause()
    // Stores the current scroll offset in the view model so the next state emission can restore
    // it.
    webView?.apply { viewModel.updatePosition(scrollY) }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // Saves history and page state into the bundle that onViewStateRestored later hands to
    // restoreState.
    webView?.saveState(outState)
    super.onSaveInstanceState(outState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    webView = view.findViewById(R.id.webView)
    setupWebView()
    observeViewModel()
  }

  override fun onViewStateRestored(savedInstanceState: Bundle?) {
    super.onViewStateRestored(savedInstanceState)
    savedInstanceState?.let { webView?.restoreState(it) }
  }

  override fun onBackPressed() = viewModel.closeWebView()

  override fun handleEvent(event: BaseViewModel.Event) {
    super.handleEvent(event)
    when (event) {
      is AuthRidWebViewModel.LoadFormUrl -> {
        // The loader maps /assets/ paths on the event's origin to files in the app's assets
        // folder; it is built before loadUrl so the interceptor has it for the form page.
        assetLoader = WebViewAssetLoader.Builder()
          .setDomain(event.origin)
          .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(getRequiredContext()))
          .build()
        webView?.loadUrl(event.url)
      }
      is AuthRidWebViewModel.InitForm -> formScriptRunner?.initForm(
        src = event.src,
        clientId = event.clientId,
        phone = event.phone,
        language = event.language,
        isDarkTheme = getRequiredContext().isDarkTheme(),
        debuggable = event.debuggable,
        testSmsCode = event.testSmsCode
      )
      is AuthRidWebViewModel.CloseWithResult -> {
        // Navigates up first, then posts web_enabled and success under the AUTH_WEB_FRAGMENT key
        // for whichever screen listens for it.
        findNavController().navigateUpIfPossible()
        setFragmentResult(
          "AUTH_WEB_FRAGMENT",
          bundleOf(
            "web_enabled" to event.webEnabled,
            "success" to event.success,
          )
        )
      }
      is AuthViewModel.ShowAuthAdditionalDataFragment ->
        navigate(AuthAdditionalDataFragment.toDirections(event.data))
      else -> Unit
    }
  }
}
