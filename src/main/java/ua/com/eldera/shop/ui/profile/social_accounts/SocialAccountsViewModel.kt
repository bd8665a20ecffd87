/*
 * Drives a screen that links and unlinks Google and Facebook sign-in accounts. The two accounts
 * are read from saved-state arguments, and a null account hides its row. Clicks emit events asking
 * the UI either to sign in or to confirm an unbind. The UI then calls a bind method with a token,
 * or onUnbindClicked. Those run one API request at a time, take the bound flag from the server's
 * reply, and republish UiState through showItems.
 */
package ua.com.eldera.shop.ui.profile.social_accounts

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.annotation.StringRes
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.BindSocialAccountRequest
import ua.com.eldera.shop.api.request.UnbindSocialAccountRequest
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class SocialAccountsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val defaultDispatcher: CoroutineDispatcher,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    /**
     * These are vars because a successful bind or unbind replaces them with a copy whose bound
     * flag comes from the server.
     */
    private var googleAccount =
        savedStateHandle.get<SessionData.SocialAccount>(ARG_SOCIAL_ACCOUNT_GOOGLE)
    private var facebookAccount =
        savedStateHandle.get<SessionData.SocialAccount>(ARG_SOCIAL_ACCOUNT_FACEBOOK)

    /**
     * Each show flag is true when that account is non-null, and each bound flag copies that
     * account's bound value.
     */
    data class UiState(
        val showGoogle: Boolean = false,
        val isGoogleBound: Boolean = false,
        val showFacebook: Boolean = false,
        val isFacebookBound: Boolean = false,
    )

    private val uiState = MutableStateFlow(UiState())
    val uiStateLiveData = uiState.asLiveData()

    /**
     * Does nothing when facebookAccount is null. A bound account asks for confirmation with the
     * Facebook label; an unbound one asks the UI to sign in with the "email" permission.
     */
    fun onFacebookClicked() {
        facebookAccount?.let { account ->
            if (account.bound) sendEvent(ShowUnbindConfirmation(account, R.string.action_unbind_fb))
            else sendEvent(AttemptSignInByFacebook(listOf("email")))
        }
    }

    fun onGoogleClicked() {
        googleAccount?.let { account ->
            if (account.bound) sendEvent(ShowUnbindConfirmation(account, R.string.action_unbind_google))
            else sendEvent(AttemptSignInByGoogle)
        }
    }

    /**
     * A null token returns early without any request. The account's social value is the key sent
     * to the server.
     */
    fun bindFacebook(token: String?) {
        if (token == null) return
        facebookAccount?.social?.let { bindAccount(it, token) }
    }

    fun bindGoogle(token: String?) {
        if (token == null) return
        googleAccount?.social?.let { bindAccount(it, token) }
    }

    fun onUnbindClicked(account: SessionData.SocialAccount) {
        unbindAccount(account.social)
    }

    /**
     * With neither account present the screen closes; otherwise the current state is published.
     */
    override fun onActivated() {
        if (googleAccount == null && facebookAccount == null) close()
        else showItems()
    }

    private fun bindAccount(social: String, token: String) {
        // While any request is in flight, a second bind or unbind is dropped, because loadingType
        // is checked before launching.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.bindSocialAccount(BindSocialAccountRequest(social, token))
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    val accounts = result.data.accounts
                    // The bound flag mirrors the reply. For social "google", a non-null
                    // accounts.google gives true, and a null accounts gives false. Any other
                    // social value changes neither account, but showItems still runs.
                    if (social == "google") googleAccount =
                        googleAccount?.copy(bound = accounts?.google != null)
                    else if (social == "facebook") facebookAccount =
                        facebookAccount?.copy(bound = accounts?.facebook != null)
                    showItems()
                }
                is ApiResult2.Failure -> showMessageRes(R.string.message_error_account_bind)
                else -> showMessageRes(R.string.message_no_connection)
            }
        }
    }

    private fun showItems() {
        // The update is applied atomically on defaultDispatcher and reads both account vars at
        // that moment.
        viewModelScope.launch(defaultDispatcher) {
            uiState.update { it.copy(
                showGoogle = googleAccount != null,
                isGoogleBound = googleAccount?.bound == true,
                showFacebook = facebookAccount != null,
                isFacebookBound = facebookAccount?.bound == true
            )}
        }
    }

    private fun unbindAccount(social: String?) {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            // A null social is sent as an empty string. It then matches neither branch below, so
            // no success event is sent and only showItems runs.
            val result = apiRepository.unbindSocialAccount(UnbindSocialAccountRequest(social.orEmpty()))
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    val accounts = result.data.accounts
                    if (social == "google") {
                        googleAccount =
                            googleAccount?.copy(bound = accounts?.google != null)
                        // Unlike binding, a successful unbind also emits a per-network success
                        // event.
                        sendEvent(GoogleUnbindSuccess)
                    }
                    else if(social == "facebook") {
                        facebookAccount =
                            facebookAccount?.copy(bound = accounts?.facebook != null)
                        sendEvent(FacebookUnbindSuccess)
                    }
                    showItems()
                }
                is ApiResult2.Failure -> showMessageRes(R.string.message_error_account_bind)
                else -> showMessageRes(R.string.message_no_connection)
            }
        }
    }

    data class AttemptSignInByFacebook(val permissions: List<String>) : Event
    object AttemptSignInByGoogle : Event
    object GoogleUnbindSuccess: Event
    object FacebookUnbindSuccess: Event
    /**
     * Carries the account so the confirmation can hand it back to onUnbindClicked;
     * socialNetworkName is a string resource for the label.
     */
    data class ShowUnbindConfirmation(
        val account: SessionData.SocialAccount,
        @StringRes val socialNetworkName: Int
    ) : Event

    /**
     * These are the saved-state keys the two accounts are read from.
     */
    companion object {
        const val ARG_SOCIAL_ACCOUNT_GOOGLE = "ARG_SOCIAL_ACCOUNT_GOOGLE"
        const val ARG_SOCIAL_ACCOUNT_FACEBOOK = "ARG_SOCIAL_ACCOUNT_FACEBOOK"
    }
}
