/*
 * Shows which social sign-in accounts the user can link and whether each is linked, and binds or
 * unbinds them through the API. The Google and Facebook accounts come from the saved-state
 * arguments, and a null account means that network is not offered. Click handlers send events: a
 * bound account gets an unbind confirmation, and an unbound one gets a sign-in request. The
 * screen's sign-in token then comes back through bindGoogle or bindFacebook. After each successful
 * request the local account copy is updated and showItems rebuilds the UI state.
 */
package ua.com.eldera.shop.ui.personal_info.social_accounts

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.request.BindSocialAccountRequest
import ua.com.eldera.shop.api.request.UnbindSocialAccountRequest
import ua.com.eldera.shop.model.dto.UserInfo.SocialAccount
import ua.com.eldera.shop.ui.base.BaseViewModel

class SocialAccountsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val defaultDispatcher: CoroutineDispatcher,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Kept in variables because each successful bind or unbind replaces these with a copy carrying
     * the new bound flag.
     */
    private var googleAccount = savedStateHandle.get<SocialAccount>(ARG_SOCIAL_ACCOUNT_GOOGLE)
    private var facebookAccount = savedStateHandle.get<SocialAccount>(ARG_SOCIAL_ACCOUNT_FACEBOOK)

    /**
     * All flags default to false until showItems runs, so nothing shows as bound before loading.
     */
    private val stateFlow = MutableStateFlow(UiState())
    private val uiStateLiveData = stateFlow.asLiveData()
    val uiState: LiveData<UiState>
        get() = uiStateLiveData

    /**
     * Derives every flag from the two current accounts, so calling it after any change keeps the
     * UI state consistent with them.
     */
    private fun showItems() {
        viewModelScope.launch(defaultDispatcher) {
            stateFlow.update { currentState ->
                currentState.copy(
                    showGoogle = googleAccount != null,
                    isGoogleBound = googleAccount?.bound == true,
                    showFacebook = facebookAccount != null,
                    isFacebookBound = facebookAccount?.bound == true
                )
            }
        }
    }

    private fun unbindSocial(social: String) {
        // Ignores the call while loadingType is anything but NONE, so an unbind can't start during
        // another request.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            setLoadingType(LoadingType.BLOCKING)
            val result = apiRepository.unbindSocialAccount(UnbindSocialAccountRequest(social))
            setLoadingType(LoadingType.NONE)
            when (result) {
                is ApiResult.Success -> {
                    val accounts = result.data.accounts
                    // The social string is matched literally, so any other value updates no
                    // account and sends no event, though showItems still runs.
                    when (social) {
                        "google" -> {
                            // The bound flag comes from the server's reply, not from the request.
                            // If the reply has no Google entry, or accounts is null, bound becomes
                            // false. A null googleAccount stays null.
                            googleAccount = googleAccount?.copy(bound = accounts?.google != null)
                            sendEvent(GoogleUnbound)
                        }
                        "facebook" -> {
                            facebookAccount = facebookAccount?.copy(bound = accounts?.facebook != null)
                            sendEvent(FacebookUnbound)
                        }
                    }
                    showItems()
                }
                is ApiResult.Failure -> showError(R.string.request_failure)
                is ApiResult.ApiNoConnection -> showError(R.string.common_no_internet)
            }
        }
    }

    private fun bindSocial(social: String, token: String) {
        // Same guard as unbindSocial, since both share one loading state.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            setLoadingType(LoadingType.BLOCKING)
            val result = apiRepository.bindSocialAccount(BindSocialAccountRequest(social, token))
            setLoadingType(LoadingType.NONE)
            when (result) {
                is ApiResult.Success -> {
                    val accounts = result.data.accounts
                    // Unlike unbinding, a successful bind sends no event and only refreshes the UI
                    // state.
                    when (social) {
                        "google" -> googleAccount = googleAccount?.copy(bound = accounts?.google != null)
                        "facebook" -> facebookAccount = facebookAccount?.copy(bound = accounts?.facebook != null)
                    }
                    showItems()
                }
                is ApiResult.Failure -> showError(R.string.request_failure)
                is ApiResult.ApiNoConnection -> showError(R.string.common_no_internet)
            }
        }
    }

    /**
     * A null token means the sign-in gave none, so nothing is sent. The account's own social value
     * is used as the network name in the request.
     */
    fun bindFacebook(token: String?) {
        if (token == null) return
        facebookAccount?.social?.let { bindSocial(it, token) }
    }

    fun bindGoogle(token: String?) {
        if (token == null) return
        googleAccount?.social?.let { bindSocial(it, token) }
    }

    /**
     * Called with the account carried by ShowUnbindConfirmation once the user confirms.
     */
    fun unbindAccount(account: SocialAccount) {
        unbindSocial(account.social)
    }

    override fun onLoad() {
        // With neither account available the empty state is shown instead of the items.
        if (googleAccount == null && facebookAccount == null) {
            showEmpty()
        } else {
            showItems()
        }
    }

    fun onFacebookClick() {
        facebookAccount?.run {
            if (bound) {
                sendEvent(ShowUnbindConfirmation(this, R.string.facebook))
            } else {
                // Asks the screen to start a Facebook sign-in requesting the "email" permission.
                // The token it gets is expected back in bindFacebook.
                sendEvent(AttemptSignInByFacebook(listOf("email")))
            }
        }
    }

    /**
     * Does nothing when Google is not offered, since googleAccount is then null.
     */
    fun onGoogleClick() {
        googleAccount?.run {
            if (bound) {
                sendEvent(ShowUnbindConfirmation(this, R.string.google))
            } else {
                sendEvent(AttemptSignInByGoogle)
            }
        }
    }

    data class ShowUnbindConfirmation(val account: SocialAccount, @StringRes val socialNetworkName: Int) : Event
    data class AttemptSignInByFacebook(val permissions: List<String>) : Event
    object AttemptSignInByGoogle : Event
    object GoogleUnbound : Event
    object FacebookUnbound : Event

    data class UiState(
        val showGoogle: Boolean = false,
        val isGoogleBound: Boolean = false,
        val showFacebook: Boolean = false,
        val isFacebookBound: Boolean = false
    )

    companion object {
        /**
         * Keys under which the screen's arguments must put each SocialAccount for the saved-state
         * lookups above.
         */
        const val ARG_SOCIAL_ACCOUNT_GOOGLE = "ARG_SOCIAL_ACCOUNT_GOOGLE"
        const val ARG_SOCIAL_ACCOUNT_FACEBOOK = "ARG_SOCIAL_ACCOUNT_FACEBOOK"
    }
}
