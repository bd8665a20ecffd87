/*
 * Lets the user bind or unbind Google and Facebook accounts from the personal-info screen. Button
 * clicks go to SocialAccountsViewModel, which answers with events that handleEvent turns into a
 * Google sign-in launch, a Facebook login, an unbind confirmation dialog or a sign-out from the
 * provider SDK. Provider results come back through the Activity result launcher or the Facebook
 * callback and are handed to the view model's bind methods. The observed uiState decides which
 * provider rows are visible and whether each button reads bind or unbind. onViewCreated has to
 * create the launcher and the Facebook callback manager before views and observers can trigger
 * them.
 */
package ua.com.eldera.shop.ui.personal_info.social_accounts

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import databinding.FragmentSocialAccountsBinding
import j0.h
import j0.i_2
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.ui.util.ext.registerActivityResultLauncher
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.isGoogleServicesAvailable
import viewbinding.viewBindings

/**
 * Hands its layout, navigation destination id and a name string to BaseSocialAccountsFragment,
 * typed to this screen's view model.
 */
class SocialAccountsFragment : BaseSocialAccountsFragment<SocialAccountsViewModel>(
    R.layout.fragment_social_accounts,
    R.id.SocialAccountsFragment,
    "SocialAccounts"
) {

    @Inject
    protected lateinit var facebookLoginManager: LoginManager

    @Inject
    protected lateinit var googleSignInClient: GoogleSignInClient

    /**
     * Created in initFacebookLogin and passed to both logIn calls, so it must exist before any
     * Facebook event is handled.
     */
    private lateinit var facebookCallbackManager: h
    private lateinit var signInByGoogleLauncher: ActivityResultLauncher<Intent>

    override val viewModel: SocialAccountsViewModel by viewModels()

    private val binding by viewBindings(FragmentSocialAccountsBinding::bind)

    private var loginInProgress: Boolean = false

    override val isLoginInProgress: Boolean
        get() = loginInProgress

    override fun handleEvent(event: BaseViewModel.Event) {
        // The base class sees every event first; the when below has no else branch, so any other
        // event type is left to super alone.
        super.handleEvent(event)
        when (event) {
            is SocialAccountsViewModel.ShowUnbindConfirmation -> {
                showUnbindConfirmation(event.account, event.socialNetworkName)
            }
            is SocialAccountsViewModel.AttemptSignInByGoogle -> signInWithGoogle()
            is SocialAccountsViewModel.AttemptSignInByFacebook -> loginWithFacebook(event.permissions)
            is SocialAccountsViewModel.GoogleUnbound -> signOutGoogle()
            is SocialAccountsViewModel.FacebookUnbound -> logOutFacebook()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both lateinit properties are set here, before click listeners and the uiState observer
        // exist, so no event can reach them uninitialized.
        initLaunchers()
        initFacebookLogin()
        initViews()
        observeViewModel()
    }

    private fun loginWithFacebook(permissions: List<String>) {
        val accessToken = AccessToken.getCurrentAccessToken()
        // With no current token a fresh login starts. When u() is true the old session is cleared
        // and login restarts. An empty s() logs out and shows an error. Otherwise the existing s()
        // value is bound straight away, after logout, without opening the login UI.
        when {
            accessToken == null -> facebookLoginManager.logIn(this, facebookCallbackManager, permissions)
            accessToken.u() -> {
                facebookLoginManager.logOut()
                facebookLoginManager.logIn(this, facebookCallbackManager, permissions)
            }
            accessToken.s().isEmpty() -> {
                facebookLoginManager.logOut()
                showMessage(R.string.auth_facebook_error)
            }
            else -> {
                facebookLoginManager.logOut()
                viewModel.bindFacebook(accessToken.s())
            }
        }
    }

    private fun signInWithGoogle() {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(contextOf(this))
        // SUCCESS opens Google's sign-in screen through the launcher. A user-resolvable code shows
        // Play Services' own error dialog with request code 0. Any other code does nothing.
        if (resultCode == ConnectionResult.SUCCESS) {
            val signInByGoogleIntent = googleSignInClient.signInIntent
            signInByGoogleLauncher.launch(signInByGoogleIntent)
        } else if (googleApiAvailability.isUserResolvableError(resultCode)) {
            googleApiAvailability.getErrorDialog(this, resultCode, 0)?.show()
        }
    }

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) {
            binding.run {
                // The Google row needs both the state flag and Play Services on the device, so a
                // device without them never shows it.
                llGoogle.isVisible = it.showGoogle && contextOf(this@SocialAccountsFragment).isGoogleServicesAvailable()
                bBindGoogle.setText(if (it.isGoogleBound) R.string.unbind else R.string.bind)
                llFacebook.isVisible = it.showFacebook
                bBindFacebook.setText(if (it.isFacebookBound) R.string.unbind else R.string.bind)
            }
        }
    }

    private fun initFacebookLogin() {
        facebookCallbackManager = h.a_2.a()

        // The callback is registered once, against the same manager that logIn uses, so login
        // results reach this object.
        facebookLoginManager.registerCallback(facebookCallbackManager, object : i_2<LoginResult> {
            override fun a(error: FacebookException) {
                showMessage(R.string.auth_facebook_error)
            }

            override fun onSuccess(result: LoginResult) {
                // The token is read from the current AccessToken rather than from result; if there
                // is none, null is passed on to bindFacebook.
                val token = AccessToken.getCurrentAccessToken()?.s()
                viewModel.bindFacebook(token)
            }

            override fun onCancel() {
                // On cancel the fragment binds only if a profile is still present; with no
                // profile, cancelling does nothing.
                val profile = Profile.h.b()
                if (profile != null) {
                    // A profile is still present: bind with the current token after logging out
                    val token = AccessToken.getCurrentAccessToken()?.s()
                    facebookLoginManager.logOut()
                    viewModel.bindFacebook(token)
                }
            }
        })
    }

    private fun initLaunchers() {
        signInByGoogleLauncher = registerActivityResultLauncher(this) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                // idToken may be null and is forwarded unchanged to bindGoogle.
                val res = task.result?.idToken
                viewModel.bindGoogle(res)
            }
        }
    }

    private fun initViews() {
        setTitle(R.string.personal_info_social_accounts_title)

        // Clicks are only forwarded to the view model; any sign-in or dialog comes back later as
        // an event in handleEvent.
        setDebouncedClickListener(binding.bBindGoogle) { viewModel.onGoogleClick() }
        setDebouncedClickListener(binding.bBindFacebook) { viewModel.onFacebookClick() }
    }

    private fun logOutFacebook() {
        facebookLoginManager.logOut()
    }

    private fun signOutGoogle() {
        // Revoke and sign-out run only where Play Services are available, the same check that
        // hides the Google row.
        if (contextOf(this).isGoogleServicesAvailable()) {
            googleSignInClient.revokeAccess()
            googleSignInClient.signOut()
        }
    }

    private fun showUnbindConfirmation(account: UserInfo.SocialAccount, @StringRes socialNetworkName: Int) {
        // The network's name string is formatted into the confirmation text. Only the positive
        // button leads to unbindAccount.
        MaterialAlertDialogBuilder(contextOf(this))
            .setMessage(getString(R.string.social_accounts_unbind_confirmation_title, getString(socialNetworkName)))
            .setPositiveButton(R.string.common_yes) { dialog: DialogInterface, which: Int ->
                onUnbindConfirmed(account, dialog, which)
            }
            .setNegativeButton(R.string.common_cancel) { dialog: DialogInterface, which: Int ->
                onUnbindCancelled(dialog, which)
            }
            .show()
    }

    private fun onUnbindConfirmed(account: UserInfo.SocialAccount, dialog: DialogInterface, which: Int) {
        viewModel.unbindAccount(account)
    }

    /**
     * Dismissing with cancel leaves the binding as it was.
     */
    private fun onUnbindCancelled(dialog: DialogInterface, which: Int) {
        // nothing
    }

    companion object {
        private const val ARG_SOCIAL_ACCOUNT_GOOGLE = "ARG_SOCIAL_ACCOUNT_GOOGLE"
        private const val ARG_SOCIAL_ACCOUNT_FACEBOOK = "ARG_SOCIAL_ACCOUNT_FACEBOOK"

        /**
         * Builds the navigation from PersonalInfoFragment, carrying both accounts in a bundle
         * under the two argument keys above.
         */
        fun createDirections(
            google: UserInfo.SocialAccount,
            facebook: UserInfo.SocialAccount
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.action_PersonalInfoFragment_to_SocialAccountsFragment,
            bundleOf(
                ARG_SOCIAL_ACCOUNT_GOOGLE to google,
                ARG_SOCIAL_ACCOUNT_FACEBOOK to facebook
            )
        )
    }
}
