/*
 * Renders LoginViewModel's state and turns its events into navigation, dialogs and sign-in calls,
 * while every tap, edit and callback here goes back to the view model. Screens and dialogs opened
 * from here answer through fragment results, and registerFragmentResultListeners maps those onto
 * view model calls. The web form talks back through a JavaScript interface whose callbacks are
 * posted to the view's thread before they reach the view model. Facebook and Google sign-in run
 * only when the view model asks for them, and both end in onSocialLogin with a provider name and a
 * token.
 */
package ua.com.eldera.shop.ui.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.webkit.WebViewAssetLoader
import app.ui.ext.getRequiredContext
import app.ui.ext.getTextOrEmpty
import app.ui.ext.registerStartActivityResult
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.TextInputErrorWatcher
import app.ui.views.ValidationErrors
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentLoginFormBinding
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.auth.additional_data.AuthAdditionalDataFragment
import ua.com.eldera.shop.ui.auth.additional_data.AuthAdditionalDataViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.captcha.CaptchaFragment
import ua.com.eldera.shop.ui.dialogs.auth.NeedCodeDialog
import ua.com.eldera.shop.ui.dialogs.auth.NeedEmailDialog
import ua.com.eldera.shop.ui.dialogs.auth.NeedPasswordDialog
import ua.com.eldera.shop.ui.dialogs.auth.NeedPhoneDialog
import ua.com.eldera.shop.ui.dialogs.auth.RemindPasswordDialog
import ua.com.eldera.shop.ui.login.login_by_phone.LoginByPhoneFragment
import ua.com.eldera.shop.ui.login.login_by_phone.LoginByPhoneViewModel
import ua.com.eldera.shop.ui.login.login_registration.LoginRegistrationFragment
import ua.com.eldera.shop.ui.login.web.AuthFormInitializer
import ua.com.eldera.shop.ui.login.web.AuthJavascriptBridge
import ua.com.eldera.shop.ui.login.web.AuthRidWebFragment
import ua.com.eldera.shop.ui.profile.ProfileFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.isDarkTheme
import viewbinding.viewBinding

/**
 * The sign-in screen: the phone form (or the hosted web form when web sign-in is on), sign-in
 * with e-mail and password, and Facebook and Google sign-in. A phone the server knows goes on to
 * LoginByPhoneFragment, a new one to LoginRegistrationFragment. The screen closes with the
 * "AUTH_FRAGMENT" result: "success", "web_enabled" and "rid_token_exist".
 */
@AndroidEntryPoint
class LoginFragment : HiltLoginFragment(R.layout.fragment_login_form, R.id.toolbar, "sign_in") {

    /**
     * Scoped to this fragment, so it outlives a recreated view; it supplies uiStateLiveData and
     * receives every input forwarded from this screen.
     */
    override val viewModel: LoginViewModel by viewModels()
    /**
     * Valid only while the fragment has a view, between onViewCreated and onDestroyView.
     */
    private val binding by viewBinding(FragmentLoginFormBinding::bind)

    // Set by LoginFragmentInjectionModule, so they stay visible to this package.
    @Inject lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Used both to register the Facebook callback and to start the Facebook login, so the login's
     * result reaches the callback registered on this same instance.
     */
    @Inject lateinit var loginManager: LoginManager

    /**
     * Created anew on each onViewCreated, and signInWithFacebook passes it to the login call so
     * the result reaches the callback registered with it. As it is lateinit, using it before
     * onViewCreated throws.
     */
    private lateinit var facebookCallbackManager: CallbackManager
    /**
     * Set in onViewCreated, which comes before the fragment is started, and launched by
     * signInWithGoogle; only a RESULT_OK result is handled.
     */
    private lateinit var signInByGoogleLauncher: ActivityResultLauncher<Intent>
    /**
     * Null before setupWebView and after onDestroyView; while it is null, InitWebForm events are
     * dropped.
     */
    private var formInitializer: AuthFormInitializer? = null
    /**
     * Null until a LoadWebFormUrl event builds it for that event's origin; while it is null, every
     * request from the web view goes to the network.
     */
    private var assetLoader: WebViewAssetLoader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment instance and tied to the fragment's lifecycle rather than
        // the view's. A result sent while a child screen covers this one is kept and delivered
        // when this fragment is started again.
        registerFragmentResultListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(R.string.auth)
        // The launcher and the Facebook callback come first, and setupWebView runs before
        // observeViewModel, so the web view has its client and bridge before the first state can
        // make it visible.
        registerGoogleSignInLauncher()
        registerFacebookCallback()
        setupViews()
        setupWebView()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The initializer holds the web view, so it goes with it.
        formInitializer = null
    }

    private fun observeViewModel() {
        // Observed with the view's lifecycle, so the observer goes away with the view and a
        // recreated view is redrawn from the latest state at once.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { state ->
            setTitle(state.titleResId)
            val form = state.form
            with(binding) {
                // Example: a ByPhone form with showPhone and showAltLogin true and
                // altLoginExpanded false shows the phone block, the alternative block and
                // bAltLogin, and hides the alternative buttons. A ByEmail form hides llByPhone,
                // webView, llAltLogin and llAltButtons, sets bAltLogin visible and shows
                // llByEmail.
                llByPhone.isVisible = form is LoginViewModel.Form.ByPhone && form.showPhone
                webView.isVisible = form is LoginViewModel.Form.ByPhone && form.showAuthWeb
                llAltLogin.isVisible = form is LoginViewModel.Form.ByPhone && form.showAltLogin
                llAltButtons.isVisible = form is LoginViewModel.Form.ByPhone && form.altLoginExpanded
                // Reads the visibility set just above, so it must stay after that line; the expand
                // button shows exactly while the expanded buttons are hidden.
                bAltLogin.isVisible = !llAltButtons.isVisible
                llByEmail.isVisible = form is LoginViewModel.Form.ByEmail
                // The stored values are written back only into empty fields, so typing is never
                // overwritten.
                if (etPhone.length() == 0) etPhone.setText(state.phone)
                if (etEmail.length() == 0) etEmail.setText(state.email)
            }
        }
    }

    private fun setupViews() = with(binding) {
        etPhone.addTextChangedListener(TextInputErrorWatcher(tilPhone))
        // Each edit is reported, and a null text is passed on as an empty string.
        etPhone.doAfterTextChanged { viewModel.onPhoneChanged(it?.toString().orEmpty()) }
        // Submits the field's text as typed, without trimming, unlike the e-mail below.
        bPhoneContinue.setOnDebouncedClickListener { viewModel.onPhoneSubmitted(etPhone.getTextOrEmpty()) }
        etEmail.addTextChangedListener(TextInputErrorWatcher(tilEmail))
        etPassword.addTextChangedListener(TextInputErrorWatcher(tilPassword))
        etPassword.doAfterTextChanged { viewModel.onPasswordChanged(it?.toString().orEmpty()) }
        bSignIn.setOnDebouncedClickListener {
            // The e-mail is trimmed and the password is not, so spaces inside or around a password
            // are kept.
            viewModel.signInWithEmail(etEmail.getTextOrEmpty().trim(), etPassword.getTextOrEmpty())
        }
        tvForgotPassword.setOnDebouncedClickListener { viewModel.onForgotPasswordClicked(etEmail.getTextOrEmpty().trim()) }
        bByPhone.setOnDebouncedClickListener { viewModel.onSignInByPhoneClicked() }
        bAltLogin.setOnDebouncedClickListener { viewModel.expandAltLogin() }
        bByEmail.setOnDebouncedClickListener { viewModel.onSignInByEmailClicked() }
        // These two buttons only tell the view model; sign-in starts when it answers with
        // AttemptSignInByGoogle or AttemptSignInByFacebook in handleEvent.
        bGoogle.setOnDebouncedClickListener { viewModel.signInByGoogle() }
        bFacebook.setOnDebouncedClickListener { viewModel.signInByFacebook() }
        // The toolbar's navigation button and the back press both go to onCloseClicked; with no
        // toolbar, nothing is set here.
        getToolbar()?.setNavigationOnClickListener { viewModel.onCloseClicked() }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() = with(binding.webView) {
        // The form page and the AuthJavascriptInterface bridge both need JavaScript.
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                viewModel.onWebFormUrlChanged(url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                viewModel.onWebRedirect(request.url.toString())
                // Returning false lets the web view load the URL itself; the view model is only
                // told of it.
                return false
            }

            // The form page is served from the app's assets once LoadWebFormUrl has built the
            // loader; everything else goes to the network.
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                // Read once into a local, so the check and the call below see the same loader.
                val loader = assetLoader
                return if (loader != null && request.url.toString().contains("auth_form.html")) {
                    // The asset loader answers only URLs under its domain and /assets/ path; for
                    // others it returns null and the web view fetches them itself.
                    loader.shouldInterceptRequest(request.url)
                } else {
                    super.shouldInterceptRequest(view, request)
                }
            }
        }
        // The page calls back through this global object, on a web view thread.
        addJavascriptInterface(
            AuthJavascriptBridge(object : AuthJavascriptBridge.AuthEventListener {
                // Each callback is posted to the web view's queue, so the view model is called on
                // the main thread and in the order the page sent the events.
                override fun onInitStarted() {
                    post { viewModel.showBlockingLoading() }
                }
                override fun onInitFinished() {
                    post { viewModel.switchToPhoneAuth() }
                }
                override fun onError(redirectUrl: String?, error: String?) {
                    // The view model takes the error first and the redirect URL second, the
                    // reverse of this callback's order.
                    post { viewModel.onRidError(error, redirectUrl) }
                }
                override fun onAnalyticsEvent(event: String) {
                    post { viewModel.onWebAnalyticsEvent(event) }
                }
                override fun onCodeSuccess() {
                    post { viewModel.onCodeSuccess() }
                }
                override fun onLocationChanged(step: String) {
                    post { viewModel.onWebStepChanged(step) }
                }
                override fun onFinish() {
                    // The page finishing the flow counts as a successful web sign-in.
                    post { viewModel.onAuthWebDone(true) }
                }
            }),
            "AuthJavascriptInterface"
        )
        // Built last, over the fully set up web view; onDestroyView drops it.
        formInitializer = AuthFormInitializer(this)
    }

    private fun registerFragmentResultListeners() {
        // Each listener turns a child screen's or dialog's result into one view model call; a
        // missing boolean reads as false and a missing string as empty.
        setFragmentResultListener("LOGIN_BY_PHONE_FRAGMENT") { _, bundle ->
            viewModel.onWebAuthCompleted(bundle.getBoolean("success"))
        }
        // The registration screen's result ends the web flow the same way the web form's onFinish
        // does, but with its own success flag.
        setFragmentResultListener("LOGIN_REGISTRATION_FRAGMENT") { _, bundle ->
            viewModel.onAuthWebDone(bundle.getBoolean("success"))
        }
        // Both flags come from the web sign-in screen, and when absent both are false.
        setFragmentResultListener("AUTH_WEB_FRAGMENT") { _, bundle ->
            viewModel.onAuthRidResult(bundle.getBoolean("web_enabled"), bundle.getBoolean("success"))
        }
        setFragmentResultListener("NEED_EMAIL_DIALOG") { _, bundle ->
            viewModel.signInSocialWithEmail(bundle.getString("email") ?: "")
        }
        setFragmentResultListener("NEED_PASSWORD_DIALOG") { _, bundle ->
            viewModel.onPasswordEntered(bundle.getString("password") ?: "")
        }
        // A skipped dialog makes no call at all; otherwise the phone, or an empty string, goes on.
        setFragmentResultListener("NEED_PHONE_DIALOG") { _, bundle ->
            if (!bundle.getBoolean("skip")) viewModel.onPhoneEntered(bundle.getString("phone") ?: "")
        }
        setFragmentResultListener("REMIND_PASSWORD_DIALOG") { _, bundle ->
            viewModel.onRemindPasswordResult(bundle.getString("RESULT_LOGIN") ?: "")
        }
        setFragmentResultListener("NEED_CODE_DIALOG") { _, bundle ->
            // "CODE_RESEND" asks for another code under the same key as a typed code.
            val code = bundle.getString("RESULT_CODE") ?: ""
            // Example: "4821" goes to onCodeEntered("4821"), while "CODE_RESEND" goes to
            // onGetAnotherCode.
            if (code == "CODE_RESEND") viewModel.onGetAnotherCode() else viewModel.onCodeEntered(code)
        }
        // The token and client are passed as given, each empty when missing.
        setFragmentResultListener("CAPTCHA_FRAGMENT") { _, bundle ->
            viewModel.onCaptchaVerified(bundle.getString("RESULT_TOKEN") ?: "", bundle.getString("RESULT_CLIENT") ?: "")
        }
        // With no parcelable under the key, the result is ignored.
        setFragmentResultListener("AUTH_ADDITIONAL_DATA_FRAGMENT") { _, bundle ->
            bundle.getParcelable<AuthAdditionalDataViewModel.AdditionalDataResult>("RESULT_ADDITIONAL_DATA")
                ?.let { viewModel.onAdditionalDataResult(it) }
        }
    }

    private fun registerGoogleSignInLauncher() {
        signInByGoogleLauncher = registerStartActivityResult { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The account's ID token, which may be null, is passed on as the Google token.
                viewModel.onSocialLogin("google", GoogleSignIn.getSignedInAccountFromIntent(result.data).result?.idToken)
            }
        }
    }

    private fun registerFacebookCallback() {
        // A new manager for each view, registered with the injected loginManager below;
        // signInWithFacebook must use this same instance.
        facebookCallbackManager = CallbackManager.Factory.create()
        loginManager.registerCallback(facebookCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) = viewModel.onSocialLogin("facebook", result.accessToken.token)
            // A cancelled Facebook login is ignored; only an error is reported.
            override fun onCancel() = Unit
            // A Facebook error is shown as a general login error, without its details.
            override fun onError(error: FacebookException) = viewModel.showLoginError()
        })
    }

    private fun signInWithFacebook(permissions: List<String>) {
        // A current, unexpired token is reused without showing the Facebook login; an absent or
        // expired one starts a login with the permissions the view model asked for.
        val accessToken = AccessToken.getCurrentAccessToken()
        if (accessToken == null || accessToken.isExpired) {
            loginManager.logInWithReadPermissions(this, facebookCallbackManager, permissions)
        } else {
            viewModel.onSocialLogin("facebook", accessToken.token)
        }
    }

    private fun signInWithGoogle() {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val errorCode = googleApiAvailability.isGooglePlayServicesAvailable(getRequiredContext())
        // Three cases: when services are present the picker is launched, a fixable problem shows
        // the services' own dialog, and anything else reports a null token.
        if (errorCode == ConnectionResult.SUCCESS) {
            // Signing out first clears the remembered account, so the picker asks for an account
            // again.
            googleSignInClient.signOut()
            signInByGoogleLauncher.launch(googleSignInClient.signInIntent)
        } else if (googleApiAvailability.isUserResolvableError(errorCode)) {
            // The dialog's request code is 0, and no result is read from it here; a null dialog
            // shows nothing.
            googleApiAvailability.getErrorDialog(this, errorCode, 0)?.show()
        } else {
            // Without usable services a null token is still reported, leaving the outcome to the
            // view model.
            viewModel.onSocialLogin("google", null)
        }
    }

    private fun showErrors(errors: ValidationErrors) = with(binding) {
        // Only fields named in errors get a message; an error already on a field that is not named
        // stays as it was.
        if (errors.hasError("phone")) tilPhone.setError(getString(R.string.auth_invalid_phone))
        if (errors.hasError("email")) tilEmail.setError(getString(R.string.login_error_email))
        if (errors.hasError("password")) tilPassword.setError(getString(R.string.login_error_password))
    }

    /**
     * Back does the same as the toolbar's close, so the view model decides whether and how the
     * screen closes.
     */
    override fun onBackPressed() = viewModel.onCloseClicked()

    override fun handleEvent(event: BaseViewModel.Event) {
        super.handleEvent(event)
        // Events not listed here reach only the base class's handleEvent, called above.
        when (event) {
            is LoginViewModel.CloseWithResult -> {
                // Listeners for AUTH_FRAGMENT receive the event's three flags unchanged.
                setFragmentResult(
                    "AUTH_FRAGMENT",
                    bundleOf(
                        "success" to event.success,
                        "web_enabled" to event.webEnabled,
                        "rid_token_exist" to event.ridTokenExist
                    )
                )
                // A dialog of this screen (e-mail, password, code) may still be on top, so this screen's own entry is popped.
                findNavController().popBackStack(R.id.dest_hilt_login_fragment, true)
            }
            is LoginViewModel.LoadWebFormUrl -> {
                // The loader must exist before the page is requested, or the form page is not
                // served from the assets.
                assetLoader = WebViewAssetLoader.Builder()
                    .setDomain(event.origin)
                    .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(getRequiredContext()))
                    .build()
                binding.webView.loadUrl(event.url)
            }
            is LoginViewModel.InitWebForm -> formInitializer?.initForm(
                src = event.src,
                clientId = event.clientId,
                phone = event.phone,
                language = event.language,
                isDarkTheme = getRequiredContext().isDarkTheme(),
                debuggable = event.debuggable,
                testSmsCode = event.testSmsCode
            )
            is LoginViewModel.ShowLoginByPhoneFragment ->
                navigate(LoginByPhoneFragment.toNavigationDirections(event.phone, event.enablePassword))
            is LoginViewModel.ShowLoginRegistrationFragment ->
                navigate(LoginRegistrationFragment.toDirections(event.phone))
            is LoginViewModel.ShowAuthRidWebFragment ->
                navigate(AuthRidWebFragment.toDirections(event.messageResId, event.phone, event.analyticsContent))
            is LoginViewModel.ShowPersonalInfo -> navigate(ProfileFragment.getDirections())
            is LoginByPhoneViewModel.PasswordError -> binding.tilPassword.setError(event.message)
            is BaseViewModel.ShowErrors -> showErrors(event.errors)
            is AuthViewModel.ShowNeedPhoneDialog -> navigate(NeedPhoneDialog.createAction())
            is AuthViewModel.ShowNeedEmailDialog -> navigate(NeedEmailDialog.actionNeedEmail())
            is AuthViewModel.ShowNeedPasswordDialog -> navigate(NeedPasswordDialog.actionNeedPassword(email = event.email))
            is AuthViewModel.ShowRemindPasswordDialog -> navigate(RemindPasswordDialog.createAction(event.login))
            is AuthViewModel.ShowAuthAdditionalDataFragment -> navigate(AuthAdditionalDataFragment.toDirections(event.data))
            is AuthViewModel.ShowNeedCodeDialog -> {
                // Started before the dialog opens, so an SMS that comes at once is still read.
                SmsRetriever.getClient(getRequiredContext()).startSmsRetriever()
                // The dialog gets the title, the phone, how many tries are left and when the next
                // try is allowed, all taken from the event.
                navigate(NeedCodeDialog.actionNeedCode(event.titleResId, event.phone, event.triesLeft, event.nextTryAfterTime))
            }
            is AuthViewModel.ShowInvalidCode -> MaterialAlertDialogBuilder(getRequiredContext())
                .setMessage(R.string.code_invalid_message)
                .setPositiveButton(R.string.common_close, null)
                .setNegativeButton(R.string.code_do_not_send_yet) { _, _ -> viewModel.showCodeRetryInfo() }
                .create()
                .show()
            is AuthViewModel.ShowNeedCaptchaDialog -> MaterialAlertDialogBuilder(getRequiredContext())
                .setTitle(R.string.signup_captcha_title)
                .setMessage(R.string.signup_captcha_message)
                .setPositiveButton(R.string.common_continue) { _, _ -> navigate(CaptchaFragment.toNavDirections()) }
                .create()
                .show()
            is AuthViewModel.AttemptSignInByGoogle -> signInWithGoogle()
            is AuthViewModel.AttemptSignInByFacebook -> signInWithFacebook(event.permissions)
            else -> Unit
        }
    }

    companion object {
        /**
         * The keys are the ones LoginViewModel reads from its saved state.
         */
        fun createDirections(
            phone: String,
            email: String,
            showPersonalInfoAfterRegistration: Boolean,
            authWebOnly: Boolean,
            authWebMessageResId: Int
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.action_to_login,
            bundleOf(
                "ARG_PHONE" to phone,
                "ARG_EMAIL" to email,
                "ARG_SHOW_PERSONAL_INFO_AFTER_REGISTRATION" to showPersonalInfoAfterRegistration,
                "ARG_AUTH_WEB_ONLY" to authWebOnly,
                "ARG_AUTH_WEB_MESSAGE_RES_ID" to authWebMessageResId
            )
        )
    }
}
