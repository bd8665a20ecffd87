/*
 * Lets the user bind or unbind Google and Facebook accounts on a settings screen. Clicks only
 * notify the view model, and the events it sends back reach handleEvent, which starts a Google
 * sign-in, starts a Facebook login, asks for unbind confirmation or clears the provider's local
 * session after an unbind. Tokens from either provider go back to the view model through
 * bindGoogle or bindFacebook. The UI state from uiStateLiveData controls which rows are visible
 * and which label each button shows. The launcher and the Facebook callback manager are lateinit,
 * so onViewCreated must set them up before any login event arrives.
 */
package ua.com.eldera.shop.ui.profile.social_accounts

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
import app.ui.ext.getRequiredContext
import app.ui.ext.registerStartActivityResult
import app.ui.ext.setOnDebouncedClickListener
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSocialAccountsBinding
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.isGmsAvailable
import viewbinding.viewBinding

class SocialAccountsFragment : SocialAccountsFragmentBase(
    R.layout.fragment_social_accounts,
    R.id.action_social_accounts_to_close,
    "social_accounts"
) {

    override val viewModel: SocialAccountsViewModel by viewModels()
    private val binding: FragmentSocialAccountsBinding by viewBinding(FragmentSocialAccountsBinding::bind)

    /**
     * Created anew in setupFacebookCallback for each view; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var facebookCallbackManager: CallbackManager

    /**
     * Registered in onViewCreated and launched only from signInWithGoogle.
     */
    private lateinit var signInByGoogleLauncher: ActivityResultLauncher<Intent>

    @Inject
    lateinit var googleSignInClient: GoogleSignInClient

    @Inject
    lateinit var facebookLoginManager: LoginManager

    val isSocialLoginEnabled = false

    /**
     * Chooses by the cached token. With no token, or an expired one, it opens a login. A valid,
     * non-empty token is bound at once with no login UI. A null permission list becomes an empty
     * list.
     */
    private fun loginWithFacebook(permissions: List<String>?) {
        val currentAccessToken = AccessToken.getCurrentAccessToken()
        when {
            /* No current token: start a new login */
            currentAccessToken == null -> facebookLoginManager.logInWithReadPermissions(this, facebookCallbackManager, permissions.orEmpty())
            /* Expired token: log out and start a new login */
            currentAccessToken.isExpired -> {
                facebookLoginManager.logOut()
                facebookLoginManager.logInWithReadPermissions(this, facebookCallbackManager, permissions.orEmpty())
            }
            /* Empty token: log out and show an error */
            currentAccessToken.token.isEmpty() -> {
                facebookLoginManager.logOut()
                showMessage(R.string.common_error)
            }
            else -> {
                // The token string is already held in currentAccessToken, so logging out here does
                // not lose the value passed to bindFacebook.
                facebookLoginManager.logOut()
                viewModel.bindFacebook(currentAccessToken.token)
            }
        }
    }

    /**
     * Sign-in starts only when Play services report SUCCESS. A user-resolvable code shows Google's
     * own dialog with request code 0, and any other code does nothing.
     */
    private fun signInWithGoogle() {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(getRequiredContext())
        when {
            resultCode == ConnectionResult.SUCCESS -> {
                val signInIntent = googleSignInClient.signInIntent
                signInByGoogleLauncher.launch(signInIntent)
            }
            googleApiAvailability.isUserResolvableError(resultCode) -> googleApiAvailability.getErrorDialog(this, resultCode, 0)?.show()
        }
    }

    //<editor-fold desc="BIND VIEW STATE">
    private fun observeViewModel() {
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { bindViewState(it) }
    }

    private fun bindViewState(state: SocialAccountsViewModel.UiState) {
        with(binding) {
            // The row also needs Play services on the device, so devices without them never offer
            // Google binding.
            llGoogle.isVisible = state.showGoogle && getRequiredContext().isGmsAvailable()
            // A bound account shows the unbind label and an unbound one shows the bind label; the
            // Facebook button follows the same rule.
            bBindGoogle.setText(if (state.isGoogleBound) R.string.button_unbind else R.string.button_bind)

            llFacebook.isVisible = state.showFacebook
            bBindFacebook.setText(if (state.isFacebookBound) R.string.button_unbind else R.string.button_bind)
        }
    }
    //</editor-fold>

    //<editor-fold desc="SETUP CALLBACK: GOOGLE - FACEBOOK">
    private fun setupFacebookCallback() {
        facebookCallbackManager = CallbackManager.Factory.create()
        // The callback answers logins started by loginWithFacebook with the same callback manager.
        facebookLoginManager.registerCallback(
            facebookCallbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    // The token comes from the current global access token rather than from result
                    // and may be null; a null token is still passed on.
                    val accessToken = AccessToken.getCurrentAccessToken()?.token
                    viewModel.bindFacebook(accessToken)
                }

                /* A cancelled login with an existing profile still binds the current token */
                override fun onCancel() {
                    if (Profile.getCurrentProfile() != null) {
                        val accessToken = AccessToken.getCurrentAccessToken()?.token
                        // The token is read before logOut clears the cached session.
                        facebookLoginManager.logOut()
                        viewModel.bindFacebook(accessToken)
                    }
                }

                // Every Facebook failure gives the same generic error message.
                override fun onError(exception: FacebookException) {
                    showMessage(R.string.common_error)
                }
            })
    }

    /* Binds the Google account when sign in returns a successful result */
    private fun registerGoogleSignInLauncher() {
        signInByGoogleLauncher = registerStartActivityResult { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                // A null idToken is still forwarded to bindGoogle.
                val accessToken = task.result?.idToken
                viewModel.bindGoogle(accessToken)
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="AUTH ACTIONS: GOOGLE - FACEBOOK">
    private fun onGoogleBindClick(v: View) {
        // No sign-in or dialog starts here; those begin in handleEvent.
        viewModel.onGoogleClicked()
    }

    private fun onFacebookBindClick(v: View) {
        viewModel.onFacebookClicked()
    }

    private fun facebookLogOut() =
        facebookLoginManager.logOut()

    /**
     * Skipped without Play services, matching the hidden Google row. Access is revoked and then
     * the client signs out; the returned tasks are not awaited.
     */
    private fun googleSignOut() {
        if (getRequiredContext().isGmsAvailable()) {
            googleSignInClient.revokeAccess()
            googleSignInClient.signOut()
        }
    }
    //</editor-fold>

    //<editor-fold desc="BIND/UNBIND ACTIONS">
    private fun setupClickListeners() {
        setTitle(R.string.title_social_accounts)

        with(binding) {
            // Debounced listeners keep fast repeated taps from sending duplicate clicks to the
            // view model.
            bBindGoogle.setOnDebouncedClickListener(this@SocialAccountsFragment::onGoogleBindClick)
            bBindFacebook.setOnDebouncedClickListener(this@SocialAccountsFragment::onFacebookBindClick)
        }
    }

    /**
     * The network name resource is formatted into the message. The negative button has a null
     * listener, so it only closes the dialog.
     */
    private fun showUnbindDialog(account: SessionData.SocialAccount, @StringRes socialNetworkName: Int) {
        MaterialAlertDialogBuilder(getRequiredContext())
            .setMessage(getString(R.string.dialog_message_social_account_unbind, getString(socialNetworkName)))
            .setPositiveButton(R.string.button_do) { dialog, _ -> unbindAccount(account, dialog) }
            .setNegativeButton(R.string.button_cancel, null)
            .show()
    }

    /**
     * The dialog closes through the builder's default button behaviour, so only the view model is
     * told.
     */
    private fun unbindAccount(account: SessionData.SocialAccount, dialog: DialogInterface) {
        viewModel.onUnbindClicked(account)
    }
    //</editor-fold>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The launcher and callback must exist before observing starts or handleEvent can run a
        // login that uses them.
        registerGoogleSignInLauncher()
        setupFacebookCallback()
        setupClickListeners()
        observeViewModel()
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        // The base class handles shared events first. Events not listed here are ignored.
        super.handleEvent(event)
        when (event) {
            is SocialAccountsViewModel.ShowUnbindConfirmation -> showUnbindDialog(event.account, event.socialNetworkName)
            is SocialAccountsViewModel.AttemptSignInByGoogle -> signInWithGoogle()
            is SocialAccountsViewModel.AttemptSignInByFacebook -> loginWithFacebook(event.permissions)
            is SocialAccountsViewModel.GoogleUnbindSuccess -> googleSignOut()
            is SocialAccountsViewModel.FacebookUnbindSuccess -> facebookLogOut()
            else -> Unit
        }
    }

    companion object {

        /**
         * Builds navigation to this screen with both accounts under fixed argument keys; either
         * may be null. bundleOf throws IllegalArgumentException unless SocialAccount is a type a
         * Bundle can hold.
         */
        fun toNavDirections(google: SessionData.SocialAccount?, facebook: SessionData.SocialAccount?): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_social_accounts,
                bundleOf(
                    "ARG_SOCIAL_ACCOUNT_GOOGLE" to google,
                    "ARG_SOCIAL_ACCOUNT_FACEBOOK" to facebook
                )
            )
    }
}
