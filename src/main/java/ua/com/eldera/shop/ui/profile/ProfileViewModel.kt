/*
 * Runs the profile screen. It fetches the session from the API, builds an ordered list of
 * ProfileItem rows that it publishes through uiState and uiStateLiveData, and turns adapter clicks
 * into navigation events through sendEvent. Most network actions share the inherited loadingType
 * as a guard: each one returns early unless it is NONE, sets it while the call runs, and resets it
 * to NONE before handling the result. The actions write fields such as sessionData, pendingEmail,
 * confirmationSent, webEnabled and ridTokenExists, and showData and onAccountClick read them back,
 * so showData must run again after a change for it to appear. onActivated is the entry point: it
 * either loads data, asks for sign-in, or closes the screen.
 */
package ua.com.eldera.shop.ui.profile

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.CookieManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Text
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.provider.DeviceInfoProvider
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

/**
 * The session fetch in loadUserInfo is launched in applicationScope, while every other action runs
 * in viewModelScope. cookieManager is nullable, and when it is absent the cookie clear in
 * clearUserData is skipped.
 */
@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val sessionManager: SessionManager,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    private val loginManager: LoginManager,
    private val contextUtilsProvider: DeviceInfoProvider,
    private val googleSignInClient: GoogleSignInClient,
    private val applicationScope: CoroutineScope,
    private val defaultDispatcher: CoroutineDispatcher,
    private val cookieManager: CookieManager?
) : BaseViewModel() {

    /**
     * Holds the last fetched session. It stays null until the first successful fetch and is set
     * back to null by clearUserData. While it is null, showData emits only the fixed menu rows.
     */
    private var sessionData: SessionData? = null
    /**
     * onActivated reads this flag so that a second activation while logged out closes the screen
     * instead of asking for sign-in again. A logged-in activation resets it.
     */
    private var authPromptShown = false
    /**
     * Null means not yet known. loadUserInfo fills it from the user only while it is null, so a
     * later fetch never overwrites a value pushed in by updateFlags or onAccountUpdated.
     * onAccountClick treats null the same as false.
     */
    private var ridTokenExists: Boolean? = null
    /**
     * An email that was empty or failed the pattern check. It is kept so the account row can show
     * it again, and it is cleared once the server accepts an email.
     */
    private var pendingEmail: String? = null
    /**
     * No shown code sets this back to false, so once a confirmation is resent the row keeps that
     * state for the life of the view model.
     */
    private var confirmationSent = false
    /**
     * onActivated prompts or closes only while this is None, so the screen stays open through and
     * after a deletion.
     */
    private var deleteState: DeleteState = DeleteState.None
    /**
     * Starts from configuration. If web sign-in is configured, webStateStale starts true, so the
     * first account click asks the server; otherwise no request is made.
     */
    private var webEnabled: Boolean = configurationsManager.isWebSignInConfigured()
    private var webStateStale: Boolean = webEnabled

    /**
     * showData replaces only items through copy. No code in this class writes email or
     * emailStatus, so they keep their defaults.
     */
    private val uiState = MutableStateFlow(UiState())
    val uiStateLiveData = uiState.asLiveData()

    private fun loadUserInfo() {
        if (loadingType != LoadingType.NONE) return
        applicationScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            // loadingType is NON_BLOCKING while this call is suspended, so other guarded actions
            // are ignored until it finishes.
            val result = apiRepository.sessionFetch()
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    sessionData = result.data
                    userManager.updateUser(result.data)
                    // The refetch after a successful addEmail comes back through here, and it
                    // reads the user's rid flag only if it is still unknown.
                    if (ridTokenExists == null) {
                        ridTokenExists = userManager.user.ridTokenExist
                    }
                    showData()
                }
                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult.Failure -> errorType = ErrorType.BAD_REQUEST
            }
        }
    }

    /**
     * Web sign-in counts as enabled only when status is "ok" and enabled is exactly true, so a
     * null enabled counts as disabled. A Failure marks the state fresh but disabled. A connection
     * error leaves webStateStale true, so the next click tries again.
     */
    private suspend fun loadWebState() {
        if (loadingType != LoadingType.NONE) return
        loadingType = LoadingType.NON_BLOCKING
        val result = apiRepository.webState()
        loadingType = LoadingType.NONE
        when (result) {
            is ApiResult.Success -> {
                webEnabled = result.data.status == "ok" && result.data.enabled == true
                webStateStale = false
            }
            is ApiResult.Failure -> {
                webEnabled = false
                webStateStale = false
            }
            is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
        }
    }

    private fun onAccountClick() {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // The check runs first so that webEnabled reflects the server before the branch below
            // is chosen.
            if (webStateStale) loadWebState()
            if (webEnabled) {
                // A null or false rid token leads to a web-only sign-in prompt. It is pre-filled
                // with the first confirmed phone's title, or with an empty string when no phone is
                // confirmed.
                if (ridTokenExists != true) {
                    sendEvent(
                        ShowAuth(
                            userManager.user.phones.firstOrNull { it.isConfirmed }?.title.orEmpty(),
                            authWebOnly = true,
                            authWebMessageResId = R.string.account_web_reset_auth_required
                        )
                    )
                } else {
                    // The names are passed only while personal info is unconfirmed. Once it is
                    // confirmed, all three are null.
                    sendEvent(
                        ShowProfileEditRidWebFragment(
                            sessionData?.takeIf { !it.isPersonalInfoConfirmed }?.firstName,
                            sessionData?.takeIf { !it.isPersonalInfoConfirmed }?.lastName,
                            sessionData?.takeIf { !it.isPersonalInfoConfirmed }?.secondName
                        )
                    )
                }
            } else {
                sendEvent(ShowAccountEvent)
            }
        }
    }

    private fun addEmail(email: String) {
        // Empty or invalid input never reaches the server. It is stored and shown again, and the
        // idle guard below does not apply to this branch.
        if (email.isEmpty() || !configurationsManager.validatePattern("email", email)) {
            pendingEmail = email
            showData()
        } else {
            if (loadingType != LoadingType.NONE) return
            viewModelScope.launch {
                // The request is BLOCKING, unlike the fetches, which are NON_BLOCKING.
                loadingType = LoadingType.BLOCKING
                val result = apiRepository.addEmail(email = email)
                loadingType = LoadingType.NONE
                when (result) {
                    is ApiResult.Success -> {
                        pendingEmail = null
                        // Fetches the session again so that the account row shows the email and
                        // status the server now holds, not local state.
                        loadUserInfo()
                    }
                    is ApiResult.ConnectionError -> showMessageRes(R.string.error_connection_was_reset_by_peer)
                    is ApiResult.Failure -> result.errorMessage.takeIf { it.isNotEmpty() }?.let { showMessage(it) } ?: showMessageRes(R.string.error_unexpected_error_happened)
                }
            }
        }
    }

    private fun resendConfirmationEmail() {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            val result = apiRepository.resendConfirmUserEmail()
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    // On success the server's message is shown in a dialog, then the row is drawn
                    // again with the sent state.
                    sendEvent(ShowAlertDialog(message = Text(result.data.message)))
                    confirmationSent = true
                    showData()
                }
                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult.Failure -> result.errorMessage.takeIf { it.isNotEmpty() }?.let { showMessage(it) } ?: showMessageRes(R.string.error_unexpected_error_happened)
            }
        }
    }

    /**
     * This method has no idle guard. clearUserData leaves loadingType at BLOCKING, so it is reset
     * here. The Deleted state then stops onActivated from prompting or closing, and
     * AccountDeletedEvent lets the screen react.
     */
    private fun deleteAccount() {
        viewModelScope.launch {
            deleteState = DeleteState.Deleting
            clearUserData()
            loadingType = LoadingType.NONE
            deleteState = DeleteState.Deleted
            sendEvent(AccountDeletedEvent)
        }
    }

    private fun signOut() {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // The data is cleared before close so that local state is gone by the time the screen
            // closes.
            clearUserData()
            close()
        }
    }

    private suspend fun clearUserData() {
        // Setting this first means a later onActivated while logged out takes the close branch
        // rather than the sign-in prompt.
        authPromptShown = true
        loadingType = LoadingType.BLOCKING
        cookieManager?.clearCookies()
        sessionManager.clear()
        userManager.clearUserData()
        sessionData = null
        loginManager.logOut()
        // Google access is revoked and signed out only when GMS is available on the device.
        if (contextUtilsProvider.isGmsAvailable) {
            googleSignInClient.revokeAccess()
            googleSignInClient.signOut()
        }
    }

    // 101 and 222 are detail ids, the negative values are the fixed menu items
    private fun handleMenuItem(value: Int) =
        when(value) {
            101 -> sendEvent(ShowPetsEvent)
            222 -> sendEvent(ShowHobbyEvent)
            ITEM_AUTH_SETTINGS_USER -> sendEvent(ShowAuthSettingsEvent)
            ITEM_HELP -> sendEvent(ShowHelpEvent)
            // Picks the first linked account whose social is "google" and the first whose social
            // is "facebook". Either one is null when it is missing or when there is no session.
            ITEM_SOCIAL_ACCOUNTS -> sendEvent(ShowSocialAccountsClickFragment(
                sessionData?.socialAccounts?.firstOrNull { it.social == "google" },
                sessionData?.socialAccounts?.firstOrNull { it.social == "facebook" },
            ))
            ITEM_CONTACTS -> sendEvent(ShowContactsEvent)
            ITEM_AUTH_SETTINGS_DETAILS -> sendEvent(ShowSettingsEvent)
            else -> {}
        }

    /**
     * A selector used when joining the text of the first details row.
     */
    private fun recordTitle(record: SessionData.Detail.Record) = record.title

    /**
     * A selector used when joining the text of the second details row.
     */
    private fun valueTitle(value: SessionData.Detail.Record.Value) = value.title

    /**
     * Builds a new list on defaultDispatcher each time it runs, and the update replaces the whole
     * list. When the session exists, the account, personal, contacts, address, recipient and
     * details rows come first; the fixed menu rows always follow.
     */
    private fun showData() {
        viewModelScope.launch(defaultDispatcher) {
            val items = mutableListOf<ProfileItem>()
            sessionData?.let {
                items.add(ProfileItem.AccountItem(
                    ("${it.lastName} ${it.firstName}" + if (configurationsManager.isSecondNameEnabled) " ${it.secondName}" else "").trim(),
                    it.loginPhone,
                    userManager.user.email,
                    userManager.user.emailStatus,
                    pendingEmail,
                    confirmationSent
                ))
                // Each lookup pairs a fixed detail id with a record name. If either is missing the
                // result is null, and that null is passed to the row as is.
                val genderDetail = it.details.firstOrNull { it.id == 73 }?.records?.firstOrNull { it.name == "80" }
                val birthdayDetail = it.details.firstOrNull { it.id == 59 }?.records?.firstOrNull { it.name == "66" }
                val languageDetail = it.details.firstOrNull { it.id == 218 }?.records?.firstOrNull { it.name == "user_language" }
                items.add(ProfileItem.PersonalInfoItem(genderDetail, birthdayDetail, languageDetail))
                // Only the titles of confirmed phones are listed.
                items.add(ProfileItem.ContactsItem(it.phones.filter { it.isConfirmed }.map { it.title }, it.email))
                items.add(ProfileItem.DeliveryAddressItem(it.deliveryAddresses.firstOrNull { it.isMain }))
                items.add(ProfileItem.DeliveryRecipientItem(it.recipients.firstOrNull { it.isDefault }))

                // This one variable is reused for three rows, and each row assigns it fresh before
                // use.
                var detailsString = ""
                it.details.firstOrNull { it.id == 222 }?.let {
                    // Joins the titles of records marked isValue with three spaces. For example,
                    // "X" and "Y" give "X   Y", and no matching records give "-".
                    detailsString = it.records.filter { it.isValue }.joinToString("   ") { recordTitle(it) }
                    detailsString = detailsString.ifEmpty { "-" }
                    items.add(ProfileItem.InfoItem(it.id, Text(it.title.orEmpty()), detailsString))
                }
                it.details.firstOrNull { it.id == 101 }?.let { detail ->
                    detail.records.firstOrNull()?.let { record ->
                        detailsString = record.values.filter { it.isSelected }.joinToString("   ") { valueTitle(it) }
                        detailsString = detailsString.ifEmpty { "-" }
                        items.add(ProfileItem.InfoItem(detail.id, Text(detail.title.orEmpty()), detailsString))
                    }
                }
                val authDetails = mutableListOf<String>()
                // Each of these detail ids adds the title of its first record, but only when that
                // record is marked isValue. The lines run in a fixed order, which sets the order
                // of the text.
                it.details.firstOrNull { it.id == 212 }?.records?.firstOrNull()?.takeIf { it.isValue }?.let { authDetails.add(it.title) }
                it.details.firstOrNull { it.id == 315 }?.records?.firstOrNull()?.takeIf { it.isValue }?.let { authDetails.add(it.title) }
                it.details.firstOrNull { it.id == 11 }?.records?.firstOrNull()?.takeIf { it.isValue }?.let { authDetails.add(it.title) }
                it.details.firstOrNull { it.id == 186 }?.let { detail ->
                    detail.records.firstOrNull { it.name == "193" }?.takeIf { it.isValue }?.let { record ->
                        val suffix = detail.records.firstOrNull { it.name == "322" }?.textValue?.takeIf { it.isNotEmpty() }?.let { " ($it)" }
                        authDetails.add(record.title + (suffix ?: ""))
                    }
                }
                it.details.firstOrNull { it.id == 294 }?.records?.firstOrNull()?.takeIf { it.isValue }?.let { authDetails.add(it.title) }
                // Entries are separated by a blank line. When there are none, the row shows "-".
                detailsString = authDetails.joinToString("\n\n")
                detailsString = detailsString.ifEmpty { "-" }
                items.add(ProfileItem.InfoItem(ITEM_AUTH_SETTINGS_DETAILS, Text(R.string.account_auth_settings_details), detailsString))
            }
            items.add(ProfileItem.InfoItem(ITEM_HELP, Text(R.string.help_title), null))
            items.add(ProfileItem.InfoItem(ITEM_CONTACTS, Text(R.string.contacts_title), null))
            if (configurationsManager.isSecondNameEnabled) {
                // The user auth settings row appears only when second names are enabled.
                items.add(ProfileItem.InfoItem(ITEM_AUTH_SETTINGS_USER, Text(R.string.account_auth_settings_user), null))
            }
            items.add(ProfileItem.InfoItem(ITEM_SOCIAL_ACCOUNTS, Text(R.string.social_accounts_auth), null))
            items.add(ProfileItem.LogoutItem())
            uiState.update { it.copy(items = items.toList()) }
        }
    }

    /**
     * This sets the flags directly but leaves webStateStale unchanged. If the state is still
     * stale, the next account click fetches it again and overwrites enabled.
     */
    fun updateFlags(enabled: Boolean, ridToken: Boolean) {
        webEnabled = enabled
        ridTokenExists = ridToken
    }

    fun onAccountUpdated(enabled: Boolean, deleteRequested: Boolean, ridToken: Boolean) {
        webEnabled = enabled
        ridTokenExists = ridToken
        // A delete request takes priority. Otherwise the sign-in prompt is sent only when web
        // sign-in is enabled and there is no rid token.
        when {
            deleteRequested -> deleteAccount()
            enabled && !ridToken -> sendEvent(ShowAuth(
                userManager.user.phones.firstOrNull { it.isConfirmed }?.title.orEmpty(),
                authWebOnly = true,
                authWebMessageResId = R.string.account_web_reset_auth_required
            ))
            else -> {}
        }
    }

    fun onDeleteAccount() {
        deleteAccount()
    }

    override fun onActivated() {
        // Logged in: load the data. Logged out and not yet prompted: ask for sign-in once. Logged
        // out after a prompt or after clearing: close. During or after a deletion, nothing
        // happens.
        if (userManager.isLogged()) {
            authPromptShown = false
            loadUserInfo()
        } else if (!authPromptShown && deleteState == DeleteState.None) {
            authPromptShown = true
            sendEvent(ShowAuth())
        } else if (deleteState == DeleteState.None) {
            close()
        }
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is ProfileAdapter.OnEmailClick -> onAccountClick()
            is ProfileAdapter.OnRecipientClick -> sendEvent(ShowRecipientsEvent)
            is ProfileAdapter.OnPersonalInfoClick -> sendEvent(ShowPersonalInfoEvent)
            is ProfileAdapter.OnContactsClick -> sendEvent(ShowProfileContactsEvent)
            is ProfileAdapter.OnAddressClick -> sendEvent(ShowAddressEvent)
            is ProfileAdapter.OnInfoClick -> handleMenuItem(action.id)
            is ProfileAdapter.OnSignOutClick -> signOut()
            is ProfileAdapter.OnAddEmailClick -> addEmail(action.email)
            is ProfileAdapter.OnConfirmEmailClick -> resendConfirmationEmail()
            is ProfileAdapter.OnUnreachableEmailClick -> sendEvent(ShowProfileContactsEvent)
            else -> {}
        }
    }

    /**
     * These ids are negative and distinct from the detail ids that also reach handleMenuItem
     * through OnInfoClick.
     */
    companion object {
        private const val ITEM_AUTH_SETTINGS_DETAILS = -564
        private const val ITEM_CONTACTS = -565
        private const val ITEM_SOCIAL_ACCOUNTS = -566
        private const val ITEM_HELP = -567
        private const val ITEM_AUTH_SETTINGS_USER = -568
    }

    /**
     * Moves from None to Deleting to Deleted inside deleteAccount. No shown code moves it back to
     * None.
     */
    sealed interface DeleteState {
        data object Deleted : DeleteState
        data object Deleting : DeleteState
        data object None : DeleteState
    }

    /**
     * Only items changes in this class. The other fields keep their empty defaults.
     */
    data class UiState(
        val items: List<ProfileItem> = emptyList(),
        val email: String = "",
        val emailStatus: String = ""
    )

    object AccountDeletedEvent : Event
    object ShowSettingsEvent : Event
    object ShowAddressEvent : Event
    object ShowAccountEvent : Event
    object ShowProfileContactsEvent : Event
    /**
     * The fields are null whenever personal info is already confirmed or there is no session.
     */
    data class ShowProfileEditRidWebFragment(val firstName: String?, val lastName: String?, val secondName: String?) : Event
    object ShowHobbyEvent : Event
    object ShowPersonalInfoEvent : Event
    object ShowPetsEvent : Event
    object ShowRecipientsEvent : Event
    data class ShowSocialAccountsClickFragment(val google: SessionData.SocialAccount?, val facebook: SessionData.SocialAccount?) : Event
    object ShowContactsEvent : Event
    object ShowAuthSettingsEvent : Event
    object ShowHelpEvent : Event
}
