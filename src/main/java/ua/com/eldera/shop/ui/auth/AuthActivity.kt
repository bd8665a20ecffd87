/*
 * Hosts the sign-in and sign-up tabs and acts as the view for an AuthPresenter, which it restores
 * from saved state or builds from the launch extras. User actions from the tab fragments and
 * dialogs arrive through the listener interfaces and go straight to the presenter, while presenter
 * commands are forwarded to whichever form or step fragment the pager adapter currently holds, or
 * shown as dialogs. Facebook, Google, captcha and saved-credential flows start here and return
 * through callbacks or onActivityResult, which turn tokens or logins into presenter calls. The
 * presenter is attached in onResume and on window focus, and detached in onPause and before its
 * state is saved.
 */
package ua.com.eldera.shop.ui.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.screen.personal_info.PersonalInfoActivity
import ua.com.eldera.shop.ui.auth.dialogs.ConfirmDialog
import ua.com.eldera.shop.ui.auth.dialogs.ConfirmDialog.ConfirmDialogListener
import ua.com.eldera.shop.ui.auth.dialogs.EmailDialog
import ua.com.eldera.shop.ui.auth.dialogs.EmailDialog.EmailDialogListener
import ua.com.eldera.shop.ui.auth.dialogs.InfoDialog
import ua.com.eldera.shop.ui.auth.dialogs.InfoDialog.InfoDialogListener
import ua.com.eldera.shop.ui.auth.dialogs.PhoneCodeDialog
import ua.com.eldera.shop.ui.auth.dialogs.PhoneCodeDialog.PhoneCodeDialogListener
import ua.com.eldera.shop.ui.auth.dialogs.RecoveryDialog
import ua.com.eldera.shop.ui.auth.dialogs.RecoveryDialog.RecoveryDialogListener
import ua.com.eldera.shop.ui.captcha.CaptchaActivity
import ua.com.eldera.shop.ui.web.WebActivity
import ua.com.eldera.shop.ui.widget.FixedViewPager
import ua.com.eldera.shop.utils.PageChangeListener
import ua.com.eldera.shop.utils.exts.canUseCredentials
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.requireActivityContext
import ua.com.eldera.shop.util.ext.showAlert
import ua.com.eldera.shop.utils.exts.toSpanned
import app.ui.ext.hideKeyboard

/**
 * Implements the view contract plus every dialog listener, so each dialog result lands on one of
 * the methods below and is passed to the presenter, mostly unchanged.
 */
class AuthActivity :
    BaseAuthActivity(), AuthView, AuthNotifier, InfoDialogListener, EmailDialogListener, RecoveryDialogListener,
    PhoneCodeDialogListener, ConfirmDialogListener {

    /**
     * Created in setupTabs; every getFormFragment or getStepFragment call below needs onCreate to
     * have run first, and a null fragment turns the update into a no-op.
     */
    private lateinit var adapter: AuthPagerAdapter
    /**
     * Both getters call findViewById on each access, so they only work once the layout from
     * layoutId is in place.
     */
    private val tabLayout
        get() = findViewById<TabLayout>(ViewIds.tabLayout)
    private val viewPager
        get() = findViewById<FixedViewPager>(ViewIds.viewPager)
    /**
     * Created in setupTabs and fed every activity result, so Facebook results reach the callback
     * registered there.
     */
    private lateinit var facebookCallbackManager: CallbackManager
    /**
     * Only the email permission is requested when a Facebook login has to be started.
     */
    private val facebookPermissions = listOf("email")
    private lateinit var presenter: AuthPresenter

    /**
     * Registered as a field initializer because result launchers must exist before the activity is
     * started; launched only from showCaptchaRequiredDialog.
     */
    private val captchaLauncher = registerForActivityResult(CaptchaActivity.Contract()) { result ->
        when {
            // A null result means the captcha screen closed without a token; it is only tracked,
            // and the presenter is not told.
            result == null -> analytics.trackEvent("google_v2", "cancel_captcha", false)
            else ->
                presenter.onCaptchaPassed(result.captchaToken, result.captchaClient)
        }
    }

    override val layoutId: Int
        get() = R.layout.activity_auth

    override val screenName: String
        get() = "SignIn"

    /**
     * Builds the pager, tab strip and Facebook callback; called from onCreate after presenter is
     * assigned, since the callbacks use it.
     */
    private fun setupTabs() {
        val titles = resources.getStringArray(R.array.auth_tabs_titles)
        adapter = AuthPagerAdapter(supportFragmentManager, titles)
        viewPager.adapter = adapter
        // The starting tab comes from the launch extra, 0 by default; trackScreenForTab treats 0
        // as sign-in and any other index as sign-up.
        viewPager.currentItem = intent.getIntExtra(EXTRA_CURRENT_TAB, 0)
        // Switching tabs hides the keyboard and reports the new tab as a screen view.
        viewPager.addOnPageChangeListener(object : PageChangeListener {
            override fun onPageSelected(position: Int) {
                viewPager.hideKeyboard()
                trackScreenForTab(position)
            }
        })
        // Tab titles come from the adapter, which got them from the auth_tabs_titles array.
        tabLayout.setupWithViewPager(viewPager)

        facebookCallbackManager = CallbackManager.Factory.create()
        // All three callbacks share one rule: the presenter gets a Facebook token only when the
        // string read through AccessToken.e.e()?.m() is non-empty, otherwise the Facebook error
        // message is shown.
        LoginManager.e().registerCallback(facebookCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // A null token object or null string both become empty through orEmpty, so one
                // isEmpty check covers every missing case.
                val token = AccessToken.e.e()?.m().orEmpty()
                when {
                    token.isEmpty() -> showErrorRes(R.string.auth_facebook_error)
                    else -> presenter.onLoginByFacebook(token)
                }
            }

            override fun onCancel() {
                if (Profile.b.b() != null) {
                    val token = AccessToken.e.e()?.m().orEmpty()
                    when {
                        token.isEmpty() -> showErrorRes(R.string.auth_facebook_error)
                        else ->
                            presenter.onLoginByFacebook(token)
                    }
                }
            }

            // The exception message goes to analytics, with "error" when it has none.
            override fun onError(e: FacebookException) {
                analytics.trackEvent("facebook", e.message ?: "error", false)
                showErrorRes(R.string.auth_facebook_error)
            }
        })
    }

    /**
     * Any index other than 0, such as 1, is reported as "SignUp".
     */
    private fun trackScreenForTab(tab: Int) {
        val screenName = if (tab == 0) {
            "SignIn"
        } else {
            "SignUp"
        }
        analytics.trackScreen(screenName)
    }

    override fun checkEmail(email: String) {
        presenter.onLoginSocialWithEmail(email)
    }

    /**
     * Sets the login in the form fragment if the adapter has one; otherwise nothing happens.
     */
    override fun setLoginField(login: String) {
        adapter.getFormFragment()?.setLogin(login)
    }

    override fun submitCode(code: String) {
        presenter.onConfirmCodeClick(code)
    }

    /**
     * The code length goes to the step fragment; without one the value is dropped.
     */
    override fun setCodeLength(codeLength: Int) {
        adapter.getStepFragment()?.setCodeLength(codeLength)
    }

    override fun setProgressVisible(isVisible: Boolean) {
        adapter.getFormFragment()?.setProgressVisible(isVisible)
    }

    override fun openPersonalInfo() {
        PersonalInfoActivity.start(this)
    }

    override fun setStepMessage(resId: Int) {
        adapter.getStepFragment()?.setStepMessage(resId)
    }

    override fun setStepStatus(status: Int) {
        adapter.getStepFragment()?.setStepStatus(status)
    }

    override fun setPasswordHint(resId: Int) {
        adapter.getFormFragment()?.setPasswordHint(getString(resId))
    }

    override fun setLoginHint(resId: Int) {
        adapter.getFormFragment()?.setLoginHint(getString(resId))
    }

    override fun setSignUpStep(step: Int) {
        adapter.getStepFragment()?.setSignUpStep(step)
    }

    override fun showEmailDialog(email: String) {
        EmailDialog.show(supportFragmentManager, email)
    }

    /**
     * The email is put into the bound-email message string before the alert is shown.
     */
    override fun showEmailBoundError(email: String) {
        showAlert(
            getString(R.string.common_attention), getString(R.string.auth_already_bind_message, email)
        )
    }

    override fun checkLogin(login: String) {
        presenter.onLoginChanged(login)
    }

    override fun onPasswordRecovery() {
        presenter.onUserAgreementClick()
    }

    /**
     * Tracks the attempt first, then decides from the current AccessToken.e.e() value whether to
     * start a Facebook flow or to go to the presenter at once.
     */
    override fun signInWithFacebook() {
        analytics.trackSocialLogin("facebook")
        val accessToken = AccessToken.e.e()
        // Three cases: no token object starts the flow; a token with q() true has k() called and
        // then the flow started again; otherwise its m() string is used directly.
        when {
            accessToken == null -> LoginManager.e().j(this, facebookPermissions)
            accessToken.q() -> {
                LoginManager.e().k()
                LoginManager.e().j(this, facebookPermissions)
            }
            else -> {
                // An empty string here is treated as a failure: k() is called and the Facebook
                // error shown, and the presenter is not called.
                val token = accessToken.m().orEmpty()
                when {
                    token.isEmpty() -> {
                        LoginManager.e().k()
                        showErrorRes(R.string.auth_facebook_error)
                    }
                    else -> presenter.onLoginByFacebook(token)
                }
            }
        }
    }

    /**
     * Google sign-in only starts when Play services reports SUCCESS; other statuses show the
     * platform error dialog when the user can resolve them, and otherwise do nothing.
     */
    override fun signInWithGoogle() {
        val instance = GoogleApiAvailability.getInstance()
        val availabilityStatus = instance.isGooglePlayServicesAvailable(this)
        when (availabilityStatus) {
            ConnectionResult.SUCCESS -> {
                analytics.trackSocialLogin("google")
                // Requests the email and an ID token for the default_web_client_id string, so the
                // result intent carries an idToken for the presenter.
                val signInClient = GoogleSignIn.getClient(
                    this,
                    GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .build()
                )
                // The result comes back in onActivityResult under REQUEST_GOOGLE_LOGIN.
                startActivityForResult(signInClient.signInIntent, REQUEST_GOOGLE_LOGIN)
            }
            else ->
                if (instance.isUserResolvableError(availabilityStatus)) {
                    // The dialog is created with request code 0 and may be null, hence the safe
                    // call.
                    val errorDialog = instance.getErrorDialog(
                        this, availabilityStatus, 0
                    )
                    errorDialog?.show()
                }
        }
    }

    /**
     * Reads a saved password login when canUseCredentials allows it; with useSilently true the
     * filled-in login and password are submitted at once instead of waiting for the user.
     */
    override fun requestSavedCredentials(useSilently: Boolean) {
        if (canUseCredentials(this)) Credentials.getClient(this)
            .request(CredentialRequest.Builder().setPasswordLoginSupported(true).build())
            .addOnCompleteListener { task ->
                when {
                    task.isSuccessful -> {
                        val credential = task.result
                        // A missing id or password becomes an empty string, so the form is always
                        // filled with something.
                        val login = credential?.credential?.id ?: ""
                        val password = credential?.credential?.password ?: ""
                        adapter.getFormFragment()?.setLogin(login)
                        adapter.getFormFragment()?.setPassword(password)
                        // smartLock is told the request completed once both fields are set.
                        smartLock.complete()

                        if (useSilently) presenter.onSignInClick(login, password)
                    }
                    else -> if (task.exception is ResolvableApiException) {
                        // A resolvable failure opens the system picker; its result arrives in
                        // onActivityResult under REQUEST_SAVE, and if the intent cannot be sent
                        // the error goes to smartLock. Other failures are ignored.
                        try {
                            (task.exception as ResolvableApiException).startResolutionForResult(this, REQUEST_SAVE)
                        } catch (e: IntentSender.SendIntentException) {
                            smartLock.reportError(e)
                        }
                    }
                }
            }
    }

    /**
     * Both branches end in presenter.finishAuth; with credential saving allowed it runs when the
     * save task completes, whether it succeeded or failed.
     */
    override fun saveCredentials(title: String, email: String, password: String) {
        if (canUseCredentials(this)) {
            Credentials.getClient(this)
                .save(
                    Credential.Builder(email).setName(title).setPassword(password).build()
                ).addOnCompleteListener { presenter.finishAuth() }
        } else {
            presenter.finishAuth()
        }
    }

    /**
     * OK just closes the dialog; the other button asks the presenter to update the code info.
     */
    override fun showInvalidCodeDialog() {
        MaterialAlertDialogBuilder(this).setMessage(R.string.auth_invalid_code)
            .setPositiveButton(R.string.common_ok, null)
            .setNegativeButton(R.string.auth_try_another_code) { _, _ -> presenter.updateCodeInfo() }
            .create().show()
    }

    override fun checkPassword(password: String) {
        presenter.onLoginSocialWithPassword(password)
    }

    /**
     * All four values go to the dialog's show call unchanged.
     */
    override fun showPhoneCodeDialog(tab: Int, phone: String, codeLength: Int, resendTimeout: Long) {
        PhoneCodeDialog.show(supportFragmentManager, tab, phone, codeLength, resendTimeout)
    }

    /**
     * The phone is formatted with formatPhone and the resulting string is turned into a Spanned
     * before display.
     */
    override fun showPhoneRegisteredDialog(phone: String) {
        val message = getString(R.string.auth_phone_already_registered, phone.formatPhone()).toSpanned()
        MaterialAlertDialogBuilder(this).setMessage(message)
            .setNegativeButton(R.string.common_ok, null).create().show()
    }

    /**
     * Entering moves to the first tab, the sign-in tab per trackScreenForTab, and fills in the
     * login from the message.
     */
    override fun showUserRegisteredDialog(login: String) {
        val message = getString(R.string.auth_user_already_registered, login).toSpanned()
        MaterialAlertDialogBuilder(this).setMessage(message)
            .setPositiveButton(R.string.auth_enter) { _, _ ->
                viewPager.setCurrentItem(0, true)
                adapter.getFormFragment()?.setLogin(login)
            }
            .setNegativeButton(R.string.common_cancel, null).create().show()
    }

    override fun signUp(firstName: String, lastName: String, phone: String, email: String, password: String) {
        presenter.onSignUpClick(firstName, lastName, phone, email, password)
    }

    override fun onSignUpClicked() {
        presenter.onSignUpRequested()
    }

    override fun openInfoPage(infoPage: InfoPage) {
        WebActivity.startWithContent(this, infoPage.title, infoPage.content)
    }

    override fun onRecoverClicked() = presenter.onSkipPhoneConfirmationClick()

    override fun showRecoveryDialog(login: String) {
        analytics.trackPasswordRecovery()
        RecoveryDialog.show(supportFragmentManager, login)
    }

    /**
     * Tracks the start and opens the captcha screen only when the user taps OK; dismissing the
     * dialog otherwise launches nothing.
     */
    override fun showCaptchaRequiredDialog() {
        MaterialAlertDialogBuilder(this).setTitle(R.string.auth_need_captcha)
            .setMessage(R.string.auth_pass_captcha)
            .setPositiveButton(R.string.common_ok) { _, _ ->
                analytics.trackCaptchaStart()
                captchaLauncher.launch(Unit)
            }
            .create()
            .show()
    }

    override fun showErrorMessage(errorMessage: String) {
        adapter.getStepFragment()?.showErrorMessage(errorMessage)
    }

    override fun showNextTryDialog(seconds: Int) {
        MaterialAlertDialogBuilder(this)
            .setMessage(getString(R.string.auth_next_try_after, seconds))
            .setPositiveButton(R.string.common_ok, null).create().show()
    }

    override fun showConfirmDialog() {
        ConfirmDialog.show(supportFragmentManager)
    }

    override fun showInfoDialog() {
        InfoDialog.show(supportFragmentManager)
    }

    override fun showToast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Vibrates for 100 ms; API 26 and later use a one-shot effect, older releases the plain
     * duration call.
     */
    override fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val vibeDuration = 100L
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An amplitude of -1 is VibrationEffect.DEFAULT_AMPLITUDE.
            vibrator.vibrate(VibrationEffect.createOneShot(vibeDuration, -1))
        } else {
            vibrator.vibrate(vibeDuration)
        }
    }

    /**
     * RESULT_OK is what AuthContract.parseResult maps to Unit; any other result gives the caller
     * null.
     */
    override fun finishWithSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Resolves the resource and reuses showMessageDialog, so the text is also read as a Spanned.
     */
    override fun showMessageRes(messageRes: Int) = showMessageDialog(getString(messageRes))

    override fun showMessageDialog(message: String) {
        MaterialAlertDialogBuilder(this).setMessage(message.toSpanned())
            .setPositiveButton(R.string.common_ok, null).create().show()
    }

    override fun requestPhoneCode(phone: String) {
        presenter.onConfirmPhoneClick(phone)
    }

    override fun recoverPassword(login: String) {
        presenter.onRemindPassword(login, "SignIn")
    }

    override fun signIn(login: String, password: String) {
        presenter.onSignInClick(login, password)
    }

    override fun onSignInRetry() {
        presenter.onResendCodeClick()
    }

    override fun onAuthStarted() {
        presenter.refreshView()
    }

    /**
     * The view is detached before the presenter is written into the bundle, so its saved state
     * holds no reference to this activity.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        presenter.unbindView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * A restored presenter keeps its state across recreation; only a fresh start reads the extras
     * and reports the starting tab.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.auth_title)
        // A restored object that is not an AuthPresenter falls back to a new one, as does a null
        // bundle.
        val presenter = PresenterStateManager.restore(savedInstanceState) as? AuthPresenter ?: run {
            // Tracked only here, so recreation does not report the screen again.
            trackScreenForTab(intent.getIntExtra(EXTRA_CURRENT_TAB, 0))
            AuthPresenter(
                autoLogin = intent.getBooleanExtra(EXTRA_AUTO_LOGIN, false),
                login = intent.getStringExtra(EXTRA_LOGIN) ?: "",
                showPersonalInfoAfterSignUp = intent.getBooleanExtra(EXTRA_SHOW_PERSONAL_INFO_AFTER_SIGN_UP, true)
            )
        }
        this.presenter = presenter
        // Must follow the presenter assignment because the page and Facebook callbacks call
        // presenter.
        setupTabs()
    }

    /**
     * Detaching here pairs with onResume, so the presenter never holds a paused activity.
     */
    override fun onPause() {
        super.onPause()
        presenter.unbindView()
    }

    override fun onResume() {
        super.onResume()
        presenter.bindView(this)
    }

    /**
     * Gaining focus binds again and asks for a refresh, so the view shows the current state after
     * a dialog or other window closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) = when {
        hasFocus -> {
            presenter.bindView(this)
            presenter.refreshView()
        }
        else -> Unit
    }

    /**
     * Every result is forwarded to the Facebook callback manager first, then handled by request
     * code; unknown codes need nothing more.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // A result with request code 118 closes this screen with success, whatever its result
            // code.
            118 -> finishWithSuccess()
            // Only RESULT_OK is handled; a cancelled credential picker leaves the form untouched.
            REQUEST_SAVE -> when (resultCode) {
                Activity.RESULT_OK -> {
                    // The chosen Credential is read from the standard extra key; a null value ends
                    // handling without any message.
                    val credential = data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                    when {
                        credential != null -> {
                            val login = credential.id
                            // A credential with no password gives an empty string, which is still
                            // submitted.
                            val password = credential.password.orEmpty()
                            adapter.getFormFragment()?.setLogin(login)
                            adapter.getFormFragment()?.setPassword(password)
                            smartLock.complete()

                            // Submits at once, as the silent path in requestSavedCredentials does.
                            presenter.onSignInClick(login, password)
                        }
                    }
                }
            }
            // RESULT_OK with an empty ID token shows the Google error and tracks it; any other
            // result code is tracked as a cancel.
            REQUEST_GOOGLE_LOGIN -> when (resultCode) {
                Activity.RESULT_OK -> {
                    val signInTask = GoogleSignIn.getSignedInAccountFromIntent(data)
                    // A missing account or token becomes an empty string through orEmpty.
                    val token = signInTask.result?.idToken.orEmpty()
                    when {
                        token.isEmpty() -> {
                            showErrorRes(R.string.auth_google_error)
                            analytics.trackEvent("google_v2", "google_error", false)
                        }
                        else -> presenter.onLoginByGoogle(token)
                    }
                }
                else ->
                    analytics.trackEvent("google_v2", "cancel_google", false)
            }
        }
    }

    /**
     * Holds the extra keys shared by start, startFromFragment, AuthContract and onCreate, so the
     * same keys are written and read.
     */
    companion object Launcher {

        const val EXTRA_LOGIN = "login"
        const val EXTRA_AUTO_LOGIN = "ua.com.eldera.EXTRA_AUTO_LOGIN"

        const val EXTRA_CURRENT_TAB = "current_tab"

        const val EXTRA_SHOW_PERSONAL_INFO_AFTER_SIGN_UP = "EXTRA_SHOW_PERSONAL_INFO_AFTER_SIGN_UP"

        /**
         * Launches with request code 101, equal to REQUEST_SIGN_IN, so callers match the result on
         * that constant.
         */
        fun start(
            activity: Activity,
            login: String = "",
            currentTab: Int = 0,
            showPersonalInfoAfterSignUp: Boolean = true,
            autoLogin: Boolean = false
        ) {
            // FLAG_ACTIVITY_SINGLE_TOP keeps a second instance from being stacked on top of this
            // activity if it is already at the top.
            activity.startActivityForResult(
                Intent(
                    activity,
                    AuthActivity::class.java
                ).putExtra(
                    EXTRA_LOGIN,
                    login
                ).putExtra(EXTRA_AUTO_LOGIN, autoLogin).putExtra(EXTRA_CURRENT_TAB, currentTab)
                    .putExtra(EXTRA_SHOW_PERSONAL_INFO_AFTER_SIGN_UP, showPersonalInfoAfterSignUp)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                101
            )
        }

        /**
         * Same extras, flag and request code as start, but the result returns to the fragment.
         */
        fun startFromFragment(
            fragment: Fragment,
            login: String = "",
            currentTab: Int = 0,
            showPersonalInfoAfterSignUp: Boolean = true,
            autoLogin: Boolean = false
        ) {
            fragment.startActivityForResult(
                Intent(
                    fragment.requireActivityContext(),
                    AuthActivity::class.java
                ).putExtra(EXTRA_LOGIN, login)
                    .putExtra(EXTRA_AUTO_LOGIN, autoLogin)
                    .putExtra(EXTRA_CURRENT_TAB, currentTab)
                    .putExtra(EXTRA_SHOW_PERSONAL_INFO_AFTER_SIGN_UP, showPersonalInfoAfterSignUp)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 101
            )
        }

        /**
         * Public so callers can match the 101 used by both launch methods; the other two codes are
         * only read inside this class.
         */
        const val REQUEST_SIGN_IN = 101
        private const val REQUEST_SAVE = 117
        private const val REQUEST_GOOGLE_LOGIN = 119
    }

    /**
     * For callers using the result-API route; it writes the same extras as start, and its result
     * only says whether sign-in ended with RESULT_OK.
     */
    class AuthContract : ActivityResultContract<AuthContract.AuthInput, Unit?>() {
        override fun createIntent(context: Context, input: AuthInput): Intent = Intent(
            context,
            AuthActivity::class.java
        ).putExtra(EXTRA_LOGIN, input.login)
            .putExtra(EXTRA_AUTO_LOGIN, input.autoLogin)
            .putExtra(EXTRA_CURRENT_TAB, input.currentTab)
            .putExtra(EXTRA_SHOW_PERSONAL_INFO_AFTER_SIGN_UP, input.showPersonalInfo)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        /**
         * The returned intent is ignored; RESULT_OK gives Unit and any other code, cancel
         * included, gives null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Unit? =
            if (resultCode == Activity.RESULT_OK) {
                Unit
            } else {
                null
            }

        /**
         * Defaults match those of start and startFromFragment, so an empty AuthInput() opens the
         * first tab with no login.
         */
        class AuthInput(
            val login: String = "",
            val currentTab: Int = 0,
            val showPersonalInfo: Boolean = true,
            val autoLogin: Boolean = false
        )
    }
}
