/*
 * Runs the sign-in and sign-up screen: a two-page ViewPager2 with tabs, Google and Facebook login,
 * and handling of AuthViewModel events as dialogs, navigation, alerts and vibration. Control runs
 * in a loop. User actions and child-dialog results go to the view model, and the view model
 * answers with events handled in onUnhandledEvent and with uiState, which chooses the visible
 * page. Each child dialog or fragment reports back through a fragment result under a string key,
 * and those listeners are registered once in onCreate. The Google launcher and Facebook callback
 * are set up in onViewCreated and must exist before signInWithGoogle or signInWithFacebook runs,
 * because both read lateinit fields. The caller gets the outcome under the AUTH_FRAGMENT key as a
 * success flag.
 */
package ua.com.eldera.shop.ui.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.viewpager2.widget.ViewPager2
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.registerStartActivityResult
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayoutMediator
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentAuthBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.ui.auth.additional_data.AuthAdditionalDataFragment
import ua.com.eldera.shop.ui.auth.additional_data.AuthAdditionalDataViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.captcha.CaptchaFragment
import ua.com.eldera.shop.ui.dialogs.auth.NeedAcceptTermsDialog
import ua.com.eldera.shop.ui.dialogs.auth.NeedCodeDialog
import ua.com.eldera.shop.ui.dialogs.auth.NeedEmailDialog
import ua.com.eldera.shop.ui.dialogs.auth.NeedPasswordDialog
import ua.com.eldera.shop.ui.dialogs.auth.NeedPhoneDialog
import ua.com.eldera.shop.ui.dialogs.auth.RemindPasswordDialog
import ua.com.eldera.shop.ui.login.LoginViewModel
import ua.com.eldera.shop.ui.profile.ProfileFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.showAlert
import ua.com.eldera.shop.util.ext.showDialog
import viewbinding.viewBinding

@AndroidEntryPoint
class AuthFragment : HiltAuthFragment(R.layout.fragment_auth, R.id.toolbar, "") {

    /**
     * Scoped to this fragment, so the same view model instance lives across view recreation and
     * keeps the flow state while dialogs come and go.
     */
    override val viewModel: AuthViewModel by viewModels()
    private val binding by viewBinding(FragmentAuthBinding::bind)

    @Inject lateinit var googleSignInClient: GoogleSignInClient
    @Inject lateinit var loginManager: LoginManager

    /**
     * Created in registerFacebookCallback and passed to every logInWithReadPermissions call, so
     * the login result reaches the callback registered there.
     */
    private lateinit var facebookCallbackManager: CallbackManager
    private lateinit var signInByGoogleLauncher: ActivityResultLauncher<Intent>
    /**
     * Read only through shouldShowToolbar; nothing in this class assigns it, so it stays false.
     */
    private var showToolbar = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than onViewCreated so each listener is bound once per
        // fragment instance and still receives results delivered while the view is being rebuilt.
        registerFragmentResultListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerGoogleSignInLauncher()
        registerFacebookCallback()
        setupViewPager()
        observeViewModel()
    }

    private fun observeViewModel() {
        // The view model owns the selected page. The jump is made without animation, while swipes
        // report back through onTabSelected in setupViewPager.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.viewPager.setCurrentItem(state.position, false)
        }
    }

    private fun registerFacebookCallback() {
        facebookCallbackManager = CallbackManager.Factory.create()
        loginManager.registerCallback(facebookCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onError(error: FacebookException) = viewModel.onFacebookError(error)
            override fun onSuccess(result: LoginResult) {
                // The token is read from the SDK's current AccessToken rather than from result; if
                // none is set, null is passed on to the view model.
                viewModel.signInWithFacebook(AccessToken.getCurrentAccessToken()?.token)
            }
            override fun onCancel() {
                // A cancelled login still signs in when the SDK already holds a profile, passing
                // the current token, which may be null.
                if (Profile.getCurrentProfile() != null) {
                    viewModel.signInWithFacebook(AccessToken.getCurrentAccessToken()?.token)
                }
            }
        })
    }

    private fun registerGoogleSignInLauncher() {
        signInByGoogleLauncher = registerStartActivityResult(this) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.signInWithGoogle(
                    GoogleSignIn.getSignedInAccountFromIntent(result.data).result?.idToken
                )
            } else {
                viewModel.onGoogleSignInCancel()
            }
        }
    }

    private fun registerFragmentResultListeners() {
        setFragmentResultListener("NEED_EMAIL_DIALOG") { _, bundle ->
            viewModel.submitEmail(bundle.getString("email") ?: "")
        }
        setFragmentResultListener("NEED_PASSWORD_DIALOG") { _, bundle ->
            viewModel.submitPassword(bundle.getString("password") ?: "")
        }
        setFragmentResultListener("NEED_PHONE_DIALOG") { _, bundle ->
            if (bundle.getBoolean("skip")) {
                viewModel.skipPhoneConfirmation()
            } else {
                viewModel.submitPhone(bundle.getString("phone") ?: "")
            }
        }
        setFragmentResultListener("REMIND_PASSWORD_DIALOG") { _, bundle ->
            viewModel.remindPassword(bundle.getString("RESULT_LOGIN") ?: "")
        }
        setFragmentResultListener("NEED_CODE_DIALOG") { _, bundle ->
            val code = bundle.getString("RESULT_CODE") ?: ""
            // "CODE_RESEND" is a sentinel sent in place of a code. Any other string, including the
            // empty fallback, is submitted as the code.
            if (code == "CODE_RESEND") {
                viewModel.resendCode()
            } else {
                viewModel.submitCode(code)
            }
        }
        // Drops a captcha result left over from an earlier run, because a listener set on a key
        // with a stored result receives it at once.
        clearFragmentResult("CAPTCHA_FRAGMENT")
        setFragmentResultListener("CAPTCHA_FRAGMENT") { _, bundle ->
            val token = bundle.getString("RESULT_TOKEN") ?: ""
            val client = bundle.getString("RESULT_CLIENT") ?: ""
            viewModel.onCaptchaResult(token, client)
        }
        setFragmentResultListener("NEED_ACCEPT_TERMS_DIALOG") { _, bundle ->
            if (bundle.getBoolean("RESULT_ACCEPT_TERMS")) viewModel.onAcceptTermsClick()
        }
        setFragmentResultListener("AUTH_ADDITIONAL_DATA_FRAGMENT") { _, bundle ->
            bundle.getParcelable<AuthAdditionalDataViewModel.AdditionalDataResult>(
                "RESULT_ADDITIONAL_DATA"
            )?.let { viewModel.onAdditionalDataResult(it) }
        }
    }

    private fun setupViewPager() {
        setTitle(R.string.profile_auth)
        toolbar?.setNavigationOnClickListener {
            // Back on the toolbar ends the flow as a failure, the same result that
            // onCloseRequested sends.
            setFragmentResult("AUTH_FRAGMENT", bundleOf("success" to false))
            close()
        }
        binding.viewPager.adapter = SignInPagerAdapter(this)
        binding.viewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Hides the keyboard on every page change so a field focused on the old page
                    // does not keep it open over the new one.
                    hideKeyboard(binding.viewPager)
                    viewModel.onTabSelected(position)
                }
            },
        )
        TabLayoutMediator(binding.tabs, binding.viewPager) { tab, position ->
            tab.text = getString(
                when (position) {
                    // Only page 0 is sign-in; any other position gets the sign-up title.
                    0 -> R.string.auth_tab_signin
                    else -> R.string.auth_tab_signup
                },
            )
        }.attach()
    }

    fun onCloseRequested() {
        setFragmentResult("AUTH_FRAGMENT", bundleOf("success" to false))
        close()
    }

    private fun signInWithFacebook(permissions: List<String>) {
        val accessToken = AccessToken.getCurrentAccessToken()
        when {
            accessToken == null ->
                loginManager.logInWithReadPermissions(this, facebookCallbackManager, permissions)
            // Expired token: log out first, then log in again through the SDK dialog.
            accessToken.isExpired -> {
                loginManager.logOut()
                loginManager.logInWithReadPermissions(this, facebookCallbackManager, permissions)
            }
            // A present but empty token cannot be sent, so the session is dropped and a generic
            // error is shown without retrying.
            accessToken.token.isEmpty() -> {
                loginManager.logOut()
                showMessage(R.string.common_something_went_wrong)
            }
            else -> viewModel.signInWithFacebook(accessToken.token)
        }
    }

    private fun signInWithGoogle() {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val errorCode = googleApiAvailability.isGooglePlayServicesAvailable(getRequiredContext(this))
        // Play Services must be usable before launching; for example, a resolvable error such as
        // an out-of-date install gets the system dialog, and any other error code does nothing.
        if (errorCode == ConnectionResult.SUCCESS) {
            // Clearing the previous Google session before building the intent makes the user
            // choose an account again instead of reusing the last one.
            googleSignInClient.revokeAccess()
            googleSignInClient.signOut()
            val signInIntent = googleSignInClient.signInIntent
            signInByGoogleLauncher.launch(signInIntent)
        } else if (googleApiAvailability.isUserResolvableError(errorCode)) {
            // Request code 0 is passed, and no result for it is handled in this class.
            googleApiAvailability.getErrorDialog(this, errorCode, 0)?.show()
        }
    }

    /**
     * Dispatches each view-model event to a UI action. Event types not listed here are ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is AuthViewModel.ShowNeedEmailDialog -> navigate(NeedEmailDialog.actionNeedEmail())
            is AuthViewModel.ShowNeedPasswordDialog -> navigate(NeedPasswordDialog.actionNeedPassword(email = event.email))
            is AuthViewModel.ShowAlreadyBindDialog -> getRequiredContext(this).showDialog(
                title = getString(R.string.auth_providers_already_bind_title),
                message = getString(R.string.auth_providers_already_bind_message, event.email),
            )
            is AuthViewModel.ShowNeedPhoneDialog -> navigate(NeedPhoneDialog.createAction())
            is AuthViewModel.ShowPhoneAlreadyRegisteredDialog -> {
                // formatPhone formats the phone for display and parseHtml turns the markup in the
                // string resource into styled text.
                val text = getString(R.string.signup_error_phone_is_taken, formatPhone(event.phone)).parseHtml()
                MaterialAlertDialogBuilder(getRequiredContext(this))
                    .setMessage(text)
                    .setNegativeButton(R.string.common_close, null)
                    .create()
                    .show()
            }
            is AuthViewModel.ShowRemindPasswordDialog -> navigate(RemindPasswordDialog.createAction(event.login))
            is AuthViewModel.ShowUserAlreadyRegisteredDialog -> {
                // Offers two ways out: OK logs a sign-in click with event.fieldPhone, and the
                // negative button opens the remind-password dialog for the same login.
                val text = getString(R.string.login_phone_message, event.login).parseHtml()
                MaterialAlertDialogBuilder(getRequiredContext(this))
                    .setMessage(text)
                    .setPositiveButton(R.string.common_ok) { _, _ ->
                        viewModel.logSignInClick(event.fieldPhone)
                    }
                    .setNegativeButton(R.string.signin_forgot_password) { _, _ ->
                        navigate(RemindPasswordDialog.createAction(event.login))
                    }
                    .create()
                    .show()
            }
            is AuthViewModel.ShowNeedCodeDialog -> {
                // Starts listening for the verification SMS before the code dialog opens, so the
                // incoming message can be captured while the user waits.
                SmsRetriever.getClient(getRequiredContext(this)).startSmsRetriever()
                navigate(
                    NeedCodeDialog.actionNeedCode(
                        event.titleResId,
                        event.phone,
                        event.triesLeft,
                        event.nextTryAfterTime,
                    ),
                )
            }
            is AuthViewModel.ShowInvalidCode -> MaterialAlertDialogBuilder(getRequiredContext(this))
                .setMessage(R.string.code_invalid_message)
                .setPositiveButton(R.string.common_close, null)
                .setNegativeButton(R.string.code_do_not_send_yet) { _, _ ->
                    viewModel.resendCode()
                }
                .setCancelable(false)
                .create()
                .show()
            is AuthViewModel.ShowAlert -> getRequiredContext(this).showDialog(message = event.message.parseHtml())
            is AuthViewModel.ShowAlertRes -> getRequiredContext(this).showAlert(message = event.resId)
            is AuthViewModel.NavigateToMain -> {
                // The only place that reports success to the caller before closing.
                setFragmentResult("AUTH_FRAGMENT", bundleOf("success" to true))
                close()
            }
            is LoginViewModel.ShowPersonalInfo -> {
                navigate(ProfileFragment.getDirections())
            }
            is AuthViewModel.ClearErrors -> {
                // ClearErrors gives a short haptic cue. From Android 12 (S) the vibrator comes
                // from VibratorManager; older versions use the deprecated VIBRATOR_SERVICE.
                val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    (getRequiredContext(this).getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
                } else {
                    @Suppress("DEPRECATION")
                    getRequiredContext(this).getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A 100 ms one-shot at default amplitude on Android 8 (O) and later; earlier
                    // versions use the deprecated vibrate(millis) with the same length.
                    vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(100)
                }
            }
            is AuthViewModel.ShowNeedCaptchaDialog -> {
                // The dialog's only button, labelled close, is what moves on to the captcha
                // through showCaptcha.
                MaterialAlertDialogBuilder(getRequiredContext(this))
                    .setTitle(R.string.signup_captcha_title)
                    .setMessage(R.string.signup_captcha_message)
                    .setPositiveButton(R.string.common_close) { _, _ -> viewModel.showCaptcha() }
                    .create().show()
            }
            is AuthViewModel.ShowCaptcha ->
                navigate(CaptchaFragment.toNavDirections())
            is AuthViewModel.AttemptSignInByGoogle -> signInWithGoogle()
            is AuthViewModel.AttemptSignInByFacebook -> signInWithFacebook(event.permissions)
            is AuthViewModel.ShowNeedAcceptTermsDialog -> {
                navigate(NeedAcceptTermsDialog.actionNeedAcceptTermsDialog(event.message))
            }
            is AuthViewModel.ShowAuthAdditionalDataFragment -> {
                navigate(AuthAdditionalDataFragment.toDirections(event.data))
            }
        }
    }

    /**
     * Always returns the current showToolbar value.
     */
    fun shouldShowToolbar(): Boolean = showToolbar

    companion object {
        /**
         * Builds the navigation action into this screen. Only sourceScreen is required; login
         * defaults to empty, the sign-up tab is off, personal info after sign-up is on, and tags
         * may be null.
         */
        fun directions(
            sourceScreen: String,
            login: String = "",
            showSignUpTab: Boolean = false,
            showPersonalInfoAfterSignUp:Boolean = true,
            tags: UtmTags? = null,
        ): NavDirections =
            NavigationDirectionsWrapper(
                actionId = R.id.action_to_auth,
                arguments = bundleOf(
                    "login" to login,
                    "sourceScreen" to sourceScreen,
                    "showSignUpTab" to showSignUpTab,
                    "showPersonalInfoAfterSignUp" to showPersonalInfoAfterSignUp,
                    "ARG_UTM_TAGS" to tags,
                ),
            )
    }
}
