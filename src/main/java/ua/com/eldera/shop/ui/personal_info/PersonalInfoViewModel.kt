/*
 * Backs the personal information screen. It keeps a UserInfo and turns its detail records into a
 * flat list of display rows, plus a list of details that still lack values, and publishes both in
 * one UiState flow exposed as LiveData. Edits from dates, combo boxes, check boxes and email go
 * through updateUserInfo, which sends them to the repository and may then switch the app language
 * or reload the profile. onResume reloads the user, rebuilds the rows and, at most once per
 * instance, queries stored Google credentials. Wallet cards load on expand. Sign-out and account
 * deletion both end in clearUserData, and one-shot UI actions are sent as Event objects through
 * postEvent.
 */
package ua.com.eldera.shop.ui.personal_info

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.api.ResolvableApiException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.request.personal_info.DateParam
import ua.com.eldera.shop.api.request.personal_info.NamedParam
import ua.com.eldera.shop.api.request.personal_info.UserTitleParam
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.model.dto.UserInfo.Detail.Record.Type.ADDRESSES
import ua.com.eldera.shop.model.dto.UserInfo.Detail.Record.Type.CHECK_BOX
import ua.com.eldera.shop.model.dto.UserInfo.Detail.Record.Type.CHECK_BOX_GROUP
import ua.com.eldera.shop.model.dto.UserInfo.Detail.Record.Type.COMBO_BOX
import ua.com.eldera.shop.model.dto.UserInfo.Detail.Record.Type.DATE_WITHOUT_YEAR
import ua.com.eldera.shop.model.dto.UserInfo.Detail.Record.Type.EMAIL
import ua.com.eldera.shop.model.dto.UserInfo.Detail.Record.Type.PHONES
import ua.com.eldera.shop.model.dto.UserInfo.Detail.Record.Type.RADIO_BUTTON_GROUP
import ua.com.eldera.shop.model.dto.UserInfo.Detail.Record.Type.TITLE
import ua.com.eldera.shop.provider.ContextUtilsProvider
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.personal_info.PersonalInfoItem.Divider
import ua.com.eldera.shop.ui.personal_info.PersonalInfoItem.Phone
import ua.com.eldera.shop.ui.personal_info.PersonalInfoItem.Subtitle
import ua.com.eldera.shop.ui.personal_info.PersonalInfoItem.Text
import ua.com.eldera.shop.ui.personal_info.PersonalInfoItem.Title
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatPhoneNumber
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

class PersonalInfoViewModel @Inject constructor(
    private val repository: ApiRepository,
    private val sessionManager: SessionManager,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    private val loginManager: LoginManager,
    private val analyticsManager: AnalyticsManager,
    private val credentialsClient: CredentialsClient,
    private val contextUtilsProvider: ContextUtilsProvider,
    private val googleSignInClient: GoogleSignInClient,
    private val applicationScope: CoroutineScope,
    private val defaultDispatcher: CoroutineDispatcher,
) : BaseViewModel() {

    // ----------------------------------------------------------------------------------------------------------------
    // region Models
    data class UiState(
        val details: List<UserInfo.Detail> = emptyList(),
        val detailsFilled: List<PersonalInfoItem> = emptyList(),
        val userCards: List<EvoCard> = emptyList(),
        val showNotSaveBankCards: ShowNotSaveBankCards? = null,
        val showPremiumBanner: Boolean = false,
        val showSocialAccounts: Boolean = false,
        val userCardsLoading: Boolean = false,
        val email: String = "",
        val emailStatus: String = ""
    ) {

        /**
         * isSaveCards mirrors the no_bank_cards check box record; the surrounding field stays null
         * until showData meets such a record.
         */
        data class ShowNotSaveBankCards(val isSaveCards: Boolean)
    }
    // endregion

    // ----------------------------------------------------------------------------------------------------------------
    // region Events
    class ShowNotSaveCardsConfirmation : Event

    class ShowDeleteAccount : Event

    /**
     * Carries true when a credential request succeeded or needs a resolution, and false on any
     * other failure.
     */
    data class ShowSmartLock(val show: Boolean) : Event

    /**
     * Sent only when credentials were requested with delete set; the resolved credential is
     * expected back through onCredentialReceived.
     */
    data class ResolveApiException(
        val exception: ResolvableApiException
    ) : Event

    data class ShowConfirmDeleteCardDialog(
        val card: EvoCard
    ) : Event

    /**
     * selectionInMillis is built in UTC by showDatePicker, and onDateSet reads the picked value
     * back in UTC.
     */
    data class ShowDatePicker(
        val selectionInMillis: Long
    ) : Event

    data class ShowConfirmEmailSent(val message: String) : Event

    data class ShowPersonalInfoEditFragment(val userInfo: UserInfo?) : Event

    /**
     * Each account is null when userInfo has no entry with that social name.
     */
    data class ShowSocialAccounts(
        val google: UserInfo.SocialAccount?,
        val facebook: UserInfo.SocialAccount?
    ) : Event
    // endregion

    // ----------------------------------------------------------------------------------------------------------------
    // region Inner data
    private var retryPending: Boolean = false
    /**
     * Starts from the user stored in userManager, so the screen has data before loadUserInfo
     * returns; set to null by clearUserData.
     */
    private var userInfo: UserInfo? = UserInfo(userManager.userInfo)
    /**
     * Set by showDatePicker and read by onDateSet, so a date pick must follow a showDatePicker
     * call for the right record to be updated.
     */
    private var dateParamName: String = ""
    /**
     * Taken from isUkraine, which may be null; only a true value triggers the one-time credential
     * request in onResume, which then sets it to false.
     */
    private var smartLockRequested: Boolean? = configurationsManager.isUkraine
    // endregion

    // ----------------------------------------------------------------------------------------------------------------
    // region Ui State
    private val uiStateFlow = MutableStateFlow(UiState())
    /**
     * All writers go through uiStateFlow, and observers get each state copy through this LiveData.
     */
    val uiStateLiveData: LiveData<UiState> = uiStateFlow.asLiveData()
    // endregion

    // ----------------------------------------------------------------------------------------------------------------
    // region Public methods

    /*
     * Click events.
     */
    fun onSignOutClick() {
        // Ignores the click while any loading is shown; loadUserInfo reaches this method on
        // failure only after it has reset loading to NONE.
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            analyticsManager.logout()
            clearUserData()
        }
    }

    fun onDeleteConfirmClick(reason: String) {
        viewModelScope.launch {
            // The reason is tracked before the request, so it is logged even when deletion fails.
            analyticsManager.trackEvent("Profile", "deleteAccount", reason = reason)

            setLoading(LoadingType.BLOCKING)
            val response = repository.deleteAccount(reason)
            // Loading is reset before the result is handled, so each branch only reports; only
            // success tears down the session.
            setLoading(LoadingType.NONE)
            when (response) {
                is ApiResult.Success -> {
                    analyticsManager.trackSuccess("Profile", "deleteAccount")
                    showMessage(R.string.personal_info_delete_account_success)
                    clearUserData()
                }
                is ApiResult.ApiNoConnection -> {
                    analyticsManager.trackError("Profile", "deleteAccount")
                    showMessage(R.string.common_no_internet)
                }
                is ApiResult.Failure -> {
                    analyticsManager.trackError("Profile", "deleteAccount")
                    showMessage(R.string.request_failure)
                }
            }
        }
    }

    fun onSocialAccountsClick() {
        viewModelScope.launch(defaultDispatcher) {
            var googleAccount: UserInfo.SocialAccount? = null
            var facebookAccount: UserInfo.SocialAccount? = null
            // If several accounts share a social name, the last one wins; other names are ignored,
            // and a null userInfo yields two nulls.
            userInfo?.socialAccounts?.forEach {
                when (it.social) {
                    "google" -> googleAccount = it
                    "facebook" -> facebookAccount = it
                }
            }
            postEvent(ShowSocialAccounts(googleAccount, facebookAccount))
        }
    }

    fun onCheckBoxChanged(name: String, newValue: Boolean) {
        // Every check box change is sent in the noBankCards slot of the update, keyed by the
        // record name.
        updateUserInfo(noBankCards = NamedParam(name, newValue))
    }

    fun onNotSaveCardsSwitched(newValue: Boolean) {
        // Confirmation is asked only when turning the switch on while cards are loaded; turning it
        // off, or turning it on with an empty list, is sent at once.
        if (uiStateFlow.value.userCards.isNotEmpty() && newValue) {
            postEvent(ShowNotSaveCardsConfirmation())
        } else {
            setNotSaveUserCards(newValue)
        }
    }

    fun onNotSaveCardsConfirmed() = viewModelScope.launch {
        setNotSaveUserCards(true)
        // The card list is cleared right after the update is launched, without waiting for its
        // response.
        uiStateFlow.value = uiStateFlow.value.copy(userCards = listOf())
    }

    fun onDeleteCardClick(card: EvoCard) = viewModelScope.launch {
        analyticsManager.trackEvent("Profile", "deleteCard")
        postEvent(ShowConfirmDeleteCardDialog(card))
    }

    fun onDeleteCardConfirmed(card: EvoCard) = viewModelScope.launch {
        analyticsManager.trackEvent("Profile", "deleteCardConfirmed")
        // minus drops the first card equal to this one, so the list shrinks before the repository
        // call runs; the call's result is not read here.
        uiStateFlow.value = uiStateFlow.value.copy(userCards = uiStateFlow.value.userCards.minus(card))
        repository.deleteCard(card)
    }

    fun showDeleteAccount() {
        postEvent(ShowDeleteAccount())
    }

    fun onEditClick() {
        postEvent(ShowPersonalInfoEditFragment(userInfo))
    }

    fun requestSmartLockCredentials() {
        requestCredentials(true)
    }

    /*
     * DatePicker dialog methods.
     */
    fun showDatePicker(name: String, date: UserInfo.Detail.Record.Date) {
        // Stored fields are copied so today's date can replace them when the record is empty.
        var day = date.day
        var month = date.month
        var year = date.year
        // Day = 0 if data is empty.
        if (date.day == 0) {
            // The fallback date uses the default time zone, while the value below is built in UTC.
            val c = Calendar.getInstance()
            day = c[Calendar.DAY_OF_MONTH]
            month = c[Calendar.MONTH]
            year = c[Calendar.YEAR]
        }

        dateParamName = name
        // Calendar.MONTH is zero-based, so the stored month is passed as is; 0 is January. The
        // time of day stays at the current time. The date is set in UTC, as the picker reads it.
        val t = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            set(Calendar.DAY_OF_MONTH, day)
            set(Calendar.MONTH, month)
            set(Calendar.YEAR, year)
        }.time.time
        postEvent(ShowDatePicker(t))
    }

    fun onDateSet(dateInMillis: Long) = viewModelScope.launch {
        // Reading in UTC matches how showDatePicker built the selection; for example, a pick of
        // midnight UTC on 5 March gives day 5, month 2 and that year.
        val c = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = dateInMillis }

        val day = c[Calendar.DAY_OF_MONTH]
        val month = c[Calendar.MONTH]
        val year = c[Calendar.YEAR]
        withContext(defaultDispatcher) {
            // The matching record's Date is changed in place on the in-memory userInfo, so
            // showData can show the new date before the server replies.
            userInfo?.details?.forEach {
                for (record in it.records) {
                    if (record.name == dateParamName && record.date != null) {
                        record.date.day = day
                        record.date.month = month
                        record.date.year = year
                    }
                }
            }
        }
        showData()
        val dateParam = DateParam(day, month, year)
        // The server update is launched after the local rebuild; its failure shows a message but
        // does not undo the local change.
        updateUserInfo(date = NamedParam(dateParamName, dateParam))
    }

    fun onCardsExpandClick() = viewModelScope.launch {
        // Loads only while the list is empty, so expanding again after a successful load does not
        // refetch, while an empty wallet is asked for on every expand.
        if (uiStateFlow.value.userCards.isEmpty()) loadUserCards()
    }

    fun onComboBoxClick(name: String, checkedId: Int) {
        updateUserInfo(checkedId = NamedParam(name, checkedId))
    }

    fun onCheckBoxGroupChanged(
        name: String,
        checkedValues: List<Int>
    ) = viewModelScope.launch {
        updateUserInfo(checkedIds = NamedParam(name, checkedValues))
    }

    fun onConfirmEmailClick() {
        // analytics is tracked only after this guard, so clicks made during loading are neither
        // tracked nor sent.
        if (loadingType != LoadingType.NONE) return

        analyticsManager.trackEvent("Profile", "resendConfirmEmail")
        viewModelScope.launch {
            setLoading(LoadingType.NON_BLOCKING)
            val response = repository.resendConfirmUserEmail()
            setLoading(LoadingType.NONE)
            when (response) {
                is ApiResult.Success -> {
                    val message = response.data.message
                    postEvent(ShowConfirmEmailSent(message))
                }
                is ApiResult.ApiNoConnection -> showError(ErrorType.BAD_CONNECTION)
                is ApiResult.Failure -> {
                    // A failure with an empty server message falls back to the generic request
                    // failure text.
                    if (response.message.isEmpty()) showMessage(R.string.request_failure)
                    else showMessage(response.message)
                }
            }
        }
    }

    fun changePassword(oldPassword: String, newPassword: String) = viewModelScope.launch {
        // The guard is inside the coroutine, so it checks loading when the coroutine runs rather
        // than when the call is made.
        if (loadingType != LoadingType.NONE) return@launch

        setLoading(LoadingType.NON_BLOCKING)
        val response = repository.changeUserPassword(oldPassword, newPassword)
        setLoading(LoadingType.NONE)
        when (response) {
            is ApiResult.Success -> {
                val result = response.data
                if (result.changed) {
                    // On success the session is cleared first and the returned refresh token is
                    // stored after it.
                    sessionManager.clearSession()
                    sessionManager.updateToken(result.refreshToken)
                    showMessage(R.string.personal_info_change_password_success)
                } else {
                    // A successful call with changed false is reported as a password change error,
                    // not as a request failure.
                    showMessage(R.string.personal_info_error_change_password)
                }
            }
            is ApiResult.ApiNoConnection -> showError(ErrorType.BAD_CONNECTION)
            is ApiResult.Failure -> {
                if (response.message.isEmpty()) showMessage(R.string.request_failure)
                else showMessage(response.message)
            }
        }
    }

    fun addEmail(email: String) {
        when {
            // Validation errors are posted as the edit screen's ShowAddEmailError event; an empty
            // value is checked before the configured email rule.
            email.isEmpty() -> postEvent(PersonalInfoEditViewModel.ShowAddEmailError(R.string.required_field))
            !configurationsManager.isValid("email", email) -> postEvent(PersonalInfoEditViewModel.ShowAddEmailError(R.string.common_error_email))
            else -> {
                analyticsManager.trackEvent("Profile", "addEmail")
                updateUserInfo(email = email)
            }
        }
    }

    // endregion

    // ----------------------------------------------------------------------------------------------------------------
    // region Inner methods

    private fun updateUserInfo(
        userTitle: UserTitleParam? = null,
        email: String? = null,
        date: NamedParam<DateParam>? = null,
        checkedId: NamedParam<Int>? = null,
        checkedIds: NamedParam<List<Int>>? = null,
        noBankCards: NamedParam<Boolean>? = null
    ) = viewModelScope.launch {
        // Every argument defaults to null, so each caller fills only the slot it changes; no
        // loading state is set around this request.
        when (val response = repository.updateUserInfo(userTitle, email, date, checkedId, checkedIds, noBankCards)) {
            is ApiResult.Success -> {
                // The response is a list of records; a user_language record, matched ignoring
                // case, sets the app language from its selectedId.
                response.data.find { it.name.equals("user_language", true) }?.let {
                    userManager.setLanguage(when (it.selectedId) {
                        // The ids are mapped exactly as listed: 142 to uk, 135 to ru, 150 to pl,
                        // and any other id falls back to uk; ChangedEvent is posted after any
                        // language record.
                        142 -> "uk"
                        135 -> "ru"
                        150 -> "pl"
                        else -> "uk"
                    })
                    postEvent(ChangedEvent)
                }

                // If the returned records include an EMAIL record, the full profile is reloaded so
                // the email and its status refresh.
                if (response.data.firstOrNull { it.type == EMAIL } != null) loadUserInfo()
            }
            is ApiResult.ApiNoConnection -> showMessage(R.string.common_no_internet)
            is ApiResult.Failure -> {
                if (response.message.isEmpty()) showMessage(R.string.request_failure)
                else showMessage(response.message)
            }
        }
    }

    private fun loadUserInfo() {
        // Skipped while anything is loading, including the loading set by sign-out, delete or
        // password change.
        if (loadingType != LoadingType.NONE) return

        // Runs in the injected applicationScope, not viewModelScope.
        applicationScope.launch {
            setLoading(LoadingType.NON_BLOCKING)
            val response = repository.getUserInfo()
            setLoading(LoadingType.NONE)
            when (response) {
                is ApiResult.Success -> {
                    // Only the first record is kept; an empty list stores null, and showData then
                    // has no details to show.
                    val info = response.data.records.firstOrNull()
                    userInfo = info
                    userManager.saveUserInfo(info)
                    showData()
                }
                is ApiResult.ApiNoConnection -> showError(ErrorType.BAD_CONNECTION)
                is ApiResult.Failure -> {
                    // A failure with code -1 shows a bad request error; any other failure code
                    // signs the user out.
                    if (response.code == -1) showError(ErrorType.BAD_REQUEST)
                    else onSignOutClick()
                }
            }
        }
    }

    private fun setNotSaveUserCards(newValue: Boolean) = viewModelScope.launch {
        // Always targets the record named no_bank_cards, the same name showData reads into
        // showNotSaveBankCards.
        updateUserInfo(noBankCards = NamedParam("no_bank_cards", newValue))
    }

    private fun loadUserCards() = viewModelScope.launch {
        // The userCardsLoading flag in UiState keeps a second load from starting while one is
        // running.
        if (uiStateFlow.value.userCardsLoading) return@launch

        uiStateFlow.value = uiStateFlow.value.copy(userCardsLoading = true)
        val response = repository.getWallet()
        // The flag is cleared before the result is handled, so the spinner stops on success and on
        // failure alike.
        uiStateFlow.value = uiStateFlow.value.copy(userCardsLoading = false)
        when (response) {
            is ApiResult.Success -> {
                uiStateFlow.value = uiStateFlow.value.copy(userCards = response.data.records)
            }
            is ApiResult.ApiNoConnection -> showMessage(R.string.common_no_internet)
            is ApiResult.Failure -> showMessage(R.string.request_failure)
        }
    }

    // endregion

    // ----------------------------------------------------------------------------------------------------------------
    // region Builder

    private fun showData() {
        // Rows are built on defaultDispatcher from the current userInfo, and the state is replaced
        // in a single update at the end.
        viewModelScope.launch(defaultDispatcher) {
            val items = mutableListOf<PersonalInfoItem>()
            //Список некоторых полей требуется только для свойства UiState.details.
            val focusedRecordTypes: MutableList<UserInfo.Detail> = mutableListOf()
            // Starts from the current value, so the switch state is kept when no no_bank_cards
            // record is present.
            var showNotSave = uiStateFlow.value.showNotSaveBankCards

            userInfo?.details?.forEach { detail ->
                for (record in detail.records) {
                    when (record.type) {
                        TITLE -> {
                            items.add(Title(R.string.personal_info_first_name))
                            // A missing last name becomes empty and trim removes the extra space;
                            // for example, a null last name with first name Ann gives "Ann" in
                            // either order.
                            val lastName = record.userTitle.lastName ?: ""
                            val firstName = record.userTitle.firstName

                            items.add(
                                Text(
                                    (if (configurationsManager.isUkraine == true) "$lastName $firstName"
                                    else "$firstName $lastName").trim()
                                )
                            )

                            items.add(Divider)
                        }
                        EMAIL -> {
                            val email = record.userEmail
                            if (email.isNotEmpty()) {
                                items.apply {
                                    add(Title(R.string.common_email))
                                    add(Text(email))
                                    add(Divider)
                                }
                            }
                        }
                        PHONES -> {
                            val phones = record.phones
                            if (phones.isNotEmpty()) {
                                items.add(Title(R.string.personal_info_phone))
                                items.addAll(phones.map {
                                    // isAuth is checked before isConfirmed, so an authorizing
                                    // phone gets the person icon even when confirmed; neither flag
                                    // passes 0.
                                    Phone((it.title.formatPhoneNumber()), when {
                                        it.isAuth -> R.drawable.ic_person
                                        it.isConfirmed -> R.drawable.ic_confirmed
                                        else -> 0
                                    })
                                })
                                items.add(Divider)
                            }
                        }
                        ADDRESSES -> {
                            val addresses = userInfo?.deliveryAddresses
                            if (!addresses.isNullOrEmpty()) {
                                // Exactly one address uses the singular title; two or more use the
                                // plural one.
                                items.add(Title(if (addresses.size == 1) R.string.common_delivery_address
                                else R.string.personal_info_addresses))
                                items.addAll(addresses.map { Text(it.format()) })
                                items.add(Divider)
                            }
                        }
                        RADIO_BUTTON_GROUP, COMBO_BOX -> {
                            val builder = StringBuilder()
                            record.values.forEach {
                                // A value counts as chosen when flagged selected or when its id
                                // equals selectedId; several chosen titles are joined with no
                                // separator.
                                if (it.isSelected || it.id == record.selectedId) builder.append(it.title)
                            }
                            if (builder.isNotEmpty()) items.apply {
                                add(Subtitle(record.title))
                                add(Text(builder.toString()))
                                add(Divider)
                            }
                            // Заполнение пустых полей.
                            if (record.selectedId == 0) focusedRecordTypes.add(detail)
                        }
                        CHECK_BOX_GROUP -> {
                            val builder = StringBuilder()
                            for (value in record.values) {
                                if (value.isSelected) {
                                    if (builder.isNotEmpty()) builder.append(", ")
                                    builder.append(value.title)
                                }
                            }

                            if (builder.isNotEmpty()) items.apply {
                                add(Subtitle(record.title))
                                add(Text(builder.toString()))
                                add(Divider)
                            }
                            // Заполнение пустых полей.
                            val values = record.values
                            // The detail is marked unfilled only when nothing is selected and at
                            // least one unselected value exists, so a group with no values is not
                            // marked.
                            if (values.isEmpty() || values.find { it.isSelected } == null) {
                                values.find { !it.isSelected }?.let {
                                    if (!focusedRecordTypes.contains(detail)) focusedRecordTypes.add(detail)
                                }
                            }
                        }
                        DATE_WITHOUT_YEAR -> {
                            record.date?.apply {
                                // A day above 0 is shown, formatted in the default locale; day 0
                                // means empty and marks the detail unfilled.
                                if (day > 0) {
                                    items.add(Subtitle(record.title))
                                    val c = Calendar.getInstance()
                                    c[Calendar.DAY_OF_MONTH] = this.day
                                    c[Calendar.MONTH] = this.month
                                    c[Calendar.YEAR] = this.year
                                    items.add(Text(c.time.formatDate(locale = Locale.getDefault())))
                                    items.add(Divider)
                                }
                                // Заполнение пустых полей.
                                if (day == 0) focusedRecordTypes.add(detail)
                            }
                        }
                        CHECK_BOX -> {
                            if (record.isValue) {
                                // The no_bank_cards record is never shown as a row; it only drives
                                // the switch state, while other checked boxes show their value as
                                // text.
                                if (record.name == "no_bank_cards") {
                                    showNotSave = UiState.ShowNotSaveBankCards(true)
                                } else {
                                    items.apply {
                                        add(Subtitle(record.title))
                                        add(Text(record.isValue.toString()))
                                        add(Divider)
                                    }
                                }
                            }
                            // Заполнение пустых полей.
                            if (!(record.isValue) && !focusedRecordTypes.contains(detail)) {
                                // An unchecked no_bank_cards sets the switch to false only when
                                // its detail is not already marked unfilled; other unchecked boxes
                                // mark the detail.
                                if (record.name == "no_bank_cards") showNotSave = UiState.ShowNotSaveBankCards(
                                    false
                                )
                                else focusedRecordTypes.add(detail)
                            }
                        }
                        else -> Unit
                    }
                }
            }
            // Email and its status come from userManager's stored user, not from the local
            // userInfo.
            uiStateFlow.update {
                it.copy(
                    details = focusedRecordTypes,
                    detailsFilled = items,
                    email = userManager.userInfo.email,
                    emailStatus = userManager.userInfo.emailStatus,
                    showSocialAccounts = userInfo?.socialAccounts?.isNotEmpty() == true,
                    showNotSaveBankCards = showNotSave
                )
            }
        }
    }

    // endregion

    // ----------------------------------------------------------------------------------------------------------------
    // region Miscellaneous

    private suspend fun clearUserData() {
        // Blocking loading is set first, so loading-guarded actions are ignored during teardown;
        // hideDialog is the last step.
        setLoading(LoadingType.BLOCKING)
        sessionManager.clearSession()
        userManager.clearUserInfo()
        userInfo = null

        loginManager.logOut()
        // Google access is revoked and then signed out only when a Google sign-in is active;
        // Facebook logout always runs.
        if (contextUtilsProvider.isGoogleSignedIn) {
            googleSignInClient.revokeAccess()
            googleSignInClient.signOut()
        }
        hideDialog()
    }

    private fun requestCredentials(delete: Boolean) {
        // Without an active Google sign-in, nothing is requested and no ShowSmartLock event is
        // posted.
        if (contextUtilsProvider.isGoogleSignedIn.not()) return

        val credentialRequest = CredentialRequest.Builder().setPasswordLoginSupported(true).build()

        credentialsClient.request(credentialRequest).addOnCompleteListener {
            if (it.isSuccessful) {
                postEvent(ShowSmartLock(true))
                // With delete set, a credential read directly is deleted at once; a null
                // credential ends the handler after the show event.
                if (delete) {
                    // Successfully read one credential.
                    val credential = it.result.credential ?: return@addOnCompleteListener
                    deleteCredential(credential)
                }
            } else {
                if (it.exception is ResolvableApiException) {
                    // A resolution is needed to pick the credential.
                    postEvent(ShowSmartLock(true))
                    if (delete) {
                        val rae = it.exception as ResolvableApiException
                        postEvent(ResolveApiException(rae))
                    }
                } else {
                    postEvent(ShowSmartLock(false))
                }
            }
        }
    }

    private fun deleteCredential(credential: Credential) {
        // Once deletion completes, successfully or not, credentials are requested again with
        // delete false, so this chain stops after that request.
        credentialsClient.delete(credential).addOnCompleteListener { requestCredentials(false) }
    }

    /**
     * Receives the credential picked after a ResolveApiException and deletes it the same way as
     * one read directly.
     */
    fun onCredentialReceived(it: Credential) = deleteCredential(it)

    fun requestCredentialsIfNeeded(hasFirstDetail: Boolean) {
        // Only loads the user cards when the flag is true; no credential request is made here.
        if (hasFirstDetail) {
            loadUserCards()
        }
    }
    // endregion

    override fun onResume() {
        // When logged in, the fresh load and the rebuild from the current userInfo run side by
        // side, so stored data shows while the new profile loads.
        if (userManager.isLoggedIn()) {
            retryPending = false
            loadUserInfo()
            showData()
            if (smartLockRequested == true) {
                smartLockRequested = false
                requestCredentials(false)
            }
        } else {
            // Without a login, the first resume posts a DialogState event and the next one hides
            // the dialog; logging in resets this toggle.
            if (retryPending.not()) {
                retryPending = true
                postEvent(DialogState())
            } else hideDialog()
        }
    }
}
