/*
 * Backs the personal-info screen: it loads the user's profile and saved cards, turns profile
 * records into display rows, sends edits back to the server, and handles password change, email
 * confirmation, sign-out and Smart Lock credential cleanup. All screen state lives in one
 * `UiState` flow exposed as LiveData, and one-off actions go out through `eventSource` events.
 * `reset` is the entry point: with a session token it refreshes the profile, draws the cached
 * details, sets the premium banner and may check stored credentials. Edits go through
 * `launchSetUserInfo`, while `updateDetails` rebuilds both row lists from the current `userInfo`
 * after each load or local change.
 */
package ua.com.eldera.shop.screen.personal_info

import androidx.annotation.StringRes
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.CredentialRequestResponse
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.Task
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.model.params.DateParam
import ua.com.eldera.shop.api.model.params.NamedParam
import ua.com.eldera.shop.api.model.params.UserTitleParam
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.provider.GooglePlayServicesAvailabilityProvider
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatPhone

class PersonalInfoViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val sessionManager: SessionManager,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    private val loginManager: LoginManager,
    private val analyticsManager: AnalyticsManager,
    private val credentialsClient: CredentialsClient,
    private val googlePlayServicesAvailabilityProvider: GooglePlayServicesAvailabilityProvider,
    private val applicationScope: CoroutineScope,
    private val defaultDispatcher: CoroutineDispatcher,
) : BaseViewModel() {
    /**
     * Starts from the locally stored user, so details can be drawn before the network load
     * finishes; it is replaced on a successful load and set to null on sign-out.
     */
    private var userInfo: UserInfo? = UserInfo(userManager.getUser())
    /**
     * Remembers which date record the open picker edits; `onDateFieldClick` must set it before
     * `onDateSet` reads it.
     */
    private var pendingDateName: String = ""
    /**
     * Only in the Ukraine configuration is a background credential check done, and `reset` clears
     * this flag so the check runs at most once per view model instance.
     */
    private var requestSmartLock = configurationsManager.isUkraine

    private val uiState: MutableStateFlow<UiState> = MutableStateFlow(UiState())
    /**
     * LiveData view of `uiState`; every state change in this class is a `copy` of the current
     * value, so fields not named in a change are kept.
     */
    val uiStateLiveData = uiState.asLiveData()

    /**
     * `details` holds the profile groups that have at least one unfilled record, while
     * `detailsFilled` holds the rows shown for filled values.
     */
    data class UiState(
        val details: List<UserInfo.Detail> = emptyList(),
        val detailsFilled: List<DetailItem> = emptyList(),
        val userCards: List<EvoCard> = emptyList(),
        val showNotSaveBankCards: ShowNotSaveBankCards? = null,
        val showPremiumBanner: Boolean = false,
        val userCardsLoading: Boolean = false,
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE,
    ) {
        // Carries the current value of the "no_bank_cards" profile checkbox for the screen's
        // toggle.
        data class ShowNotSaveBankCards(val isSaveCards: Boolean)
    }

    /**
     * Rebuilds both lists on the default dispatcher by walking every record of every detail group:
     * a filled record adds a title or header row, one or more value rows and a divider; an
     * unfilled one adds its group to the error list.
     */
    private fun updateDetails() = viewModelScope.launch(defaultDispatcher) {
        val details = mutableListOf<DetailItem>()
        val detailsWithErrors = mutableListOf<UserInfo.Detail>()
        // Starts from the current toggle state, so it is kept unless a "no_bank_cards" record is
        // found below.
        var notSaveCards = uiState.value.showNotSaveBankCards
        userInfo?.details?.forEach { detail ->
            detail.records.forEach { record ->
                when (record.type) {
                    UserInfo.Detail.Record.Type.TITLE -> {
                        details.add(DetailItem.DetailTitleItem(R.string.personal_info_first_name))
                        // Last name comes first; a null last name leaves a leading space that
                        // `trim` removes, so only the first name is shown.
                        val fullName = "${record.userTitle.lastName ?: ""} ${record.userTitle.firstName}".trim()
                        details.add(DetailItem.DetailValueItem(fullName))
                        details.add(DetailItem.DetailDividerItem)
                    }
                    UserInfo.Detail.Record.Type.EMAIL -> {
                        val value = record.userEmail
                        if (value.isNotEmpty()) {
                            details.add(DetailItem.DetailTitleItem(R.string.personal_info_email))
                            details.add(DetailItem.DetailValueItem(value))
                            details.add(DetailItem.DetailDividerItem)
                        }
                    }
                    UserInfo.Detail.Record.Type.PHONES -> {
                        val value = record.phones
                        if (value.isNotEmpty()) {
                            details.add(DetailItem.DetailTitleItem(R.string.personal_info_phone))
                            details.addAll(
                                value.map {
                                    DetailItem.DetailPhoneItem(
                                        it.title.formatPhone(),
                                        when {
                                            it.isAuth -> R.drawable.ic_person
                                            it.isConfirmed -> R.drawable.ic_confirmed
                                            else -> 0
                                        },
                                    )
                                }
                            )
                            details.add(DetailItem.DetailDividerItem)
                        }
                    }
                    UserInfo.Detail.Record.Type.ADDRESSES -> {
                        // Addresses come from `userInfo.deliveryAddresses`, not from the record
                        // itself.
                        val value = userInfo?.deliveryAddresses
                        if (value?.isNotEmpty() == true) {
                            // One address uses the singular delivery-address title, while two or
                            // more use the plural one.
                            @StringRes val titleId = when (value.size) {
                                1 -> R.string.common_delivery_address
                                else -> R.string.personal_info_addresses
                            }
                            details.add(DetailItem.DetailTitleItem(titleId))
                            details.addAll(value.map { DetailItem.DetailValueItem(it.format()) })
                            details.add(DetailItem.DetailDividerItem)
                        }
                    }
                    UserInfo.Detail.Record.Type.RADIO_BUTTON_GROUP,
                    UserInfo.Detail.Record.Type.COMBO_BOX -> {
                        val value = record.values
                        val builder = StringBuilder()
                        value.forEach {
                            // An option counts as chosen if it is flagged selected or its id
                            // equals `selectedId`; titles are joined with no separator.
                            if (it.isSelected || it.id == record.selectedId) builder.append(it.title)
                        }
                        if (builder.isNotEmpty()) {
                            details.add(DetailItem.DetailHeaderItem(record.title))
                            details.add(DetailItem.DetailValueItem(builder.toString()))
                            details.add(DetailItem.DetailDividerItem)
                        }
                        // A `selectedId` of 0 marks the group as unfilled even if some option is
                        // flagged selected.
                        if (record.selectedId == 0) {
                            detailsWithErrors.add(detail)
                        }
                    }
                    UserInfo.Detail.Record.Type.CHECK_BOX_GROUP -> {
                        val value = record.values
                        val builder = StringBuilder()
                        value.forEach {
                            if (it.isSelected) {
                                if (builder.isNotEmpty()) builder.append(", ")
                                builder.append(it.title)
                            }
                        }
                        if (builder.isNotEmpty()) {
                            details.add(DetailItem.DetailHeaderItem(record.title))
                            details.add(DetailItem.DetailValueItem(builder.toString()))
                            details.add(DetailItem.DetailDividerItem)
                        }
                        // With no option selected and at least one option present, the group is
                        // added to the error list once, guarded by the `contains` check.
                        if (value.none { it.isSelected }) {
                            value.filter { !it.isSelected }.forEach {
                                if (!detailsWithErrors.contains(detail)) {
                                    detailsWithErrors.add(detail)
                                }
                            }
                        }
                    }
                    UserInfo.Detail.Record.Type.DATE_WITHOUT_YEAR -> {
                        val value = record.date
                        // A day of 0 means no date is set, so no rows are added; the month is
                        // passed straight to `Calendar.MONTH`, which counts from 0.
                        if (value.day > 0) {
                            val cal = Calendar.getInstance().apply {
                                set(Calendar.DAY_OF_MONTH, value.day)
                                set(Calendar.MONTH, value.month)
                                set(Calendar.YEAR, value.year)
                            }
                            details.add(DetailItem.DetailHeaderItem(record.title))
                            details.add(DetailItem.DetailValueItem(cal.time.formatDate(locale = Locale.getDefault())))
                            details.add(DetailItem.DetailDividerItem)
                        }
                        // A missing year marks the group as unfilled even when a day and month are
                        // shown.
                        if (value.year == 0) {
                            detailsWithErrors.add(detail)
                        }
                    }
                    UserInfo.Detail.Record.Type.CHECK_BOX -> {
                        val value = record.isValue
                        if (value) {
                            // This checkbox drives the bank-card toggle instead of producing a
                            // detail row.
                            if (record.name == "no_bank_cards") {
                                notSaveCards = UiState.ShowNotSaveBankCards(record.isValue)
                            } else {
                                details.add(DetailItem.DetailHeaderItem(record.title))
                                details.add(DetailItem.DetailValueItem(record.isValue.toString()))
                                details.add(DetailItem.DetailDividerItem)
                            }
                        }
                        // An unchecked "no_bank_cards" sets the toggle to false; any other
                        // unchecked box puts its group in the error list once.
                        if (!value && !detailsWithErrors.contains(detail)) {
                            if (record.name == "no_bank_cards")
                                notSaveCards = UiState.ShowNotSaveBankCards(record.isValue)
                            else detailsWithErrors.add(detail)
                        }
                    }
                    else -> Unit
                }
            }
        }
        // Only the three rebuilt fields change; loading flags and cards stay as they are.
        uiState.value = uiState.value.copy(
            details = detailsWithErrors,
            detailsFilled = details,
            showNotSaveBankCards = notSaveCards,
        )
    }

    /**
     * `userCardsLoading` guards against parallel loads; it is cleared before the result is
     * checked, so it is reset on errors as well.
     */
    private fun loadUserCards() = viewModelScope.launch {
        if (uiState.value.userCardsLoading) return@launch
        uiState.value = uiState.value.copy(userCardsLoading = true)
        val result = apiRepository.getUserCards()
        uiState.value = uiState.value.copy(userCardsLoading = false)
        when (result) {
            is ApiResult2.Success -> {
                uiState.value = uiState.value.copy(
                    userCards = result.data.records,
                )
            }
            is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
            is ApiResult2.HttpError -> setCounter(R.string.request_failure)
        }
    }

    /**
     * Runs in `applicationScope`, so the request and the `userInfo` update can finish after this
     * view model is cleared; the loading type doubles as a guard against overlapping requests.
     */
    private fun loadUserInfo() = applicationScope.launch {
        if (uiState.value.loadingType != LoadingType.NONE) return@launch
        uiState.value = uiState.value.copy(loadingType = LoadingType.NON_BLOCKING)
        val result = apiRepository.getUserInfo()
        uiState.value = uiState.value.copy(loadingType = LoadingType.NONE)
        when (result) {
            is ApiResult2.Success -> {
                // Takes the first returned record as the current user and saves it through
                // `userManager` before the details are redrawn.
                val info = result.data.records.first()
                userInfo = info
                userManager.updateUserInfo(info)
                // The email status check ignores case, so "Unconfirmed" also shows the confirm
                // prompt.
                if (info.email.isNotEmpty() && info.emailStatus!!.equals("unconfirmed", true)) {
                    eventSource.value = ShowConfirmEmail(info.email)
                }
                updateDetails()
            }
            is ApiResult2.ConnectionError -> requestRetry()
            is ApiResult2.HttpError -> if (result.code == -1) requestReload() else onSignOutClick()
        }
    }

    /**
     * Does nothing without Google Play services; otherwise it asks for stored password
     * credentials, and `showDialog` decides whether found credentials are acted on.
     */
    private fun requestCredentials(showDialog: Boolean) {
        if (!googlePlayServicesAvailabilityProvider.isAvailable()) return
        credentialsClient.request(
            CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .build()
        ).addOnCompleteListener { onCredentialRequestComplete(showDialog, it) }
    }

    private fun onCredentialRequestComplete(
        showDialog: Boolean,
        task: Task<CredentialRequestResponse>,
    ) {
        when {
            // Smart Lock is shown whenever a credential exists; in dialog mode the single returned
            // credential is deleted straight away.
            task.isSuccessful -> {
                eventSource.value = ShowSmartLock(true)
                if (showDialog) {
                    task.result.credential?.let { deleteCredential(it) }
                }
            }
            // Several credentials, or one needing the user's pick, come back as a resolvable
            // exception; in dialog mode the screen gets it to resolve, and the pick returns
            // through `onCredentialSelected`.
            task.exception is ResolvableApiException -> {
                eventSource.value = ShowSmartLock(true)
                if (showDialog) {
                    eventSource.value = ResolveApiException(task.exception as ResolvableApiException)
                }
            }
            else -> eventSource.value = ShowSmartLock(false)
        }
    }

    /**
     * Called by the screen with the credential the user picked after resolving
     * `ResolveApiException`.
     */
    fun onCredentialSelected(credential: Credential) {
        deleteCredential(credential)
    }

    private fun deleteCredential(credential: Credential) {
        credentialsClient.delete(credential).addOnCompleteListener { onCredentialDeleted(it) }
    }

    /**
     * Re-checks without a dialog once a delete completes, so `ShowSmartLock` ends up false when no
     * credentials remain; the delete result itself is not examined.
     */
    private fun onCredentialDeleted(task: Task<Void>) = requestCredentials(false)

    private fun setNotSaveUserCards(isChecked: Boolean) = viewModelScope.launch {
        launchSetUserInfo(isChecked = NamedParam("no_bank_cards", isChecked))
    }

    /**
     * Sends only the parameters passed in, with all others null; the success response is read only
     * for a "user_language" record, and all other server changes are not applied to `userInfo`
     * here.
     */
    private fun launchSetUserInfo(
        userTitleParam: UserTitleParam? = null,
        email: String? = null,
        date: NamedParam<DateParam>? = null,
        checkedId: NamedParam<Int>? = null,
        checkedIds: NamedParam<List<Int>>? = null,
        isChecked: NamedParam<Boolean>? = null,
    ) = viewModelScope.launch {
        val result = apiRepository.setUserInfo(userTitleParam, email, date, checkedId, checkedIds, isChecked)
        if (result is ApiResult2.Success) {
            // If a language record is returned, the app language is set and `Restart` is emitted;
            // a matched value named "ru" (any case) gives "ru", any other matched value gives
            // "uk".
            result.data.firstOrNull { "user_language".equals(it.name, true) }?.run {
                values.firstOrNull { it.id == selectedId }?.let { value ->
                    userManager.setLanguage(if ("ru".equals(value.name, true)) "ru" else "uk")
                }
                eventSource.value = Restart()
            }
        }
    }

    /**
     * Cards are loaded only on the first expand, or again if the list has become empty.
     */
    fun onCardsExpandClick() = viewModelScope.launch {
        if (uiState.value.userCards.isEmpty()) {
            loadUserCards()
        }
    }

    /**
     * Shares the loading-type guard with other actions, so a change request is dropped while
     * another request is running.
     */
    fun onChangePassword(oldPassword: String, newPassword: String) = viewModelScope.launch {
        if (uiState.value.loadingType != LoadingType.NONE) return@launch
        uiState.value = uiState.value.copy(loadingType = LoadingType.NON_BLOCKING)
        val result = apiRepository.changeUserPassword(oldPassword, newPassword)
        uiState.value = uiState.value.copy(loadingType = LoadingType.NONE)
        when (result) {
            is ApiResult2.Success -> {
                // A successful change returns a new refresh token, which must be stored or later
                // token refreshes would use the old one.
                if (result.data.changed) {
                    sessionManager.setRefreshToken(result.data.refreshToken)
                    setCounter(R.string.personal_info_change_password_success)
                } else {
                    setCounter(R.string.personal_info_error_change_password)
                }
            }
            is ApiResult2.ConnectionError -> {
                requestRetry()
            }
            is ApiResult2.HttpError -> {
                // An HTTP error with a server message shows that text; an empty message falls back
                // to the generic failure text.
                if (result.message.isEmpty()) {
                    setCounter(R.string.request_failure)
                } else {
                    setText(result.message)
                }
            }
        }
    }

    fun onConfirmEmailClick() = viewModelScope.launch {
        if (uiState.value.loadingType != LoadingType.NONE) return@launch
        uiState.value = uiState.value.copy(loadingType = LoadingType.NON_BLOCKING)
        val result = apiRepository.resendConfirmUserEmail()
        uiState.value = uiState.value.copy(loadingType = LoadingType.NONE)
        when (result) {
            is ApiResult2.Success -> {
                eventSource.value = ShowConfirmEmailSend(result.data.message)
            }
            is ApiResult2.ConnectionError -> requestRetry()
            is ApiResult2.HttpError -> setCounter(R.string.request_failure)
        }
    }

    /**
     * Dialog mode: credentials found are deleted or offered for selection.
     */
    fun onSmartLockRequested() = requestCredentials(true)

    fun onEditPersonalInfoClick() {
        // Passes the possibly null current profile to the edit screen.
        eventSource.value = ShowPersonalInfoEditActivity(userInfo)
    }

    fun onBooleanOptionChanged(name: String, value: Boolean) {
        launchSetUserInfo(isChecked = NamedParam(name, value))
    }

    /**
     * The launch only wraps `launchSetUserInfo`, which starts its own coroutine.
     */
    fun onCheckBoxGroupChanged(name: String, checkedValues: List<Int>) = viewModelScope.launch {
        launchSetUserInfo(
            date = null,
            checkedId = null,
            checkedIds = NamedParam(name, checkedValues),
            isChecked = null,
        )
    }

    fun onRadioOptionChanged(name: String, value: Int) {
        launchSetUserInfo(
            date = null,
            checkedId = NamedParam(name, value),
            checkedIds = null,
            isChecked = null,
        )
    }

    /**
     * An unset date (day 0) opens the picker on today's local date; the picker gets UTC
     * milliseconds whose hour and minute come from the current UTC time.
     */
    fun onDateFieldClick(name: String, date: UserInfo.Detail.Record.Date) {
        val (_day, _month, _year) = when {
            date.day != 0 -> Triple(date.day, date.month, date.year)
            else -> {
                val calendar = Calendar.getInstance()
                Triple(
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.YEAR),
                )
            }
        }
        pendingDateName = name
        eventSource.value = ShowDatePicker(
            selectionInMillis = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                set(Calendar.DAY_OF_MONTH, _day)
                set(Calendar.MONTH, _month)
                set(Calendar.YEAR, _year)
            }.time.time,
        )
    }

    /**
     * Reads the picked day, month and year in UTC, matching how `onDateFieldClick` built the
     * selection; for example, 15 March 2000 gives day 15, month 2 and year 2000, since
     * `Calendar.MONTH` counts from 0.
     */
    fun onDateSet(dateInMillis: Long) = viewModelScope.launch {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = dateInMillis }
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)
        // Store the picked date locally before redrawing the details
        withContext(defaultDispatcher) {
            // Writes the date into every record with the pending name, so the redraw shows it
            // before the server replies.
            userInfo?.details?.forEach { detail ->
                detail.records.filter { it.name == pendingDateName }.forEach { record ->
                    record.date = UserInfo.Detail.Record.Date(day = day, month = month, year = year)
                }
            }
        }
        updateDetails()
        launchSetUserInfo(null, null, NamedParam(pendingDateName, DateParam(day, month, year)), null, null, null)
    }

    /**
     * Only asks for confirmation; the card is removed in `onDeleteCardConfirmed`.
     */
    fun onDeleteCardClick(card: EvoCard) = viewModelScope.launch {
        analyticsManager.sendEvent("Profile", "deleteCard")
        eventSource.value = ShowConfirmDeleteCardDialog(card)
    }

    fun onDeleteCardConfirmed(card: EvoCard) = viewModelScope.launch {
        analyticsManager.sendEvent("Profile", "deleteCardConfirmed")
        // The card leaves the list before the server call, so it disappears at once; the delete
        // result is not read here.
        val cards = uiState.value.userCards.minus(card)
        uiState.value = uiState.value.copy(
            userCards = cards,
        )
        apiRepository.deleteUserCard(card)
    }

    /**
     * Turning the option on while cards are saved asks for confirmation first; turning it off, or
     * turning it on with no cards, is sent directly.
     */
    fun onNotSaveCardsToggled(checked: Boolean) {
        if (uiState.value.userCards.isNotEmpty() && checked) eventSource.value =
            ShowNotSaveCardsConfirmEvent()
        else setNotSaveUserCards(checked)
    }

    /**
     * Sends the option and clears the local card list, since the server no longer keeps cards for
     * this user.
     */
    fun onNotSaveCardsConfirmed() = viewModelScope.launch {
        setNotSaveUserCards(true)
        uiState.value = uiState.value.copy(userCards = emptyList())
    }

    /**
     * Skipped while any request uses the loading type; clears the session, local user data and the
     * Facebook login, then resets configuration and reloads.
     */
    fun onSignOutClick() = viewModelScope.launch {
        if (uiState.value.loadingType != LoadingType.NONE) return@launch
        sessionManager.clearSession()
        userInfo = null
        userManager.clearUserData()
        loginManager.logOut()
        eventSource.value = ShowSignOutEvent()
        configurationsManager.reset()
        emitReload()
    }

    /**
     * Without a session token only the login screen is requested; otherwise the cached details are
     * drawn at once and redrawn when `loadUserInfo` succeeds.
     */
    override fun reset() {
        if (userManager.hasSessionToken()) {
            loadUserInfo()
            updateDetails()
            val showPremiumBanner =
                configurationsManager.isUkraine && !userManager.getUser().premiumAvailable
            uiState.value = uiState.value.copy(
                showPremiumBanner = showPremiumBanner,
            )
            if (requestSmartLock) {
                requestSmartLock = false
                requestCredentials(false)
            }
        } else {
            eventSource.value = ShowLoginEvent()
        }
    }

    /**
     * Asks the screen to prompt confirmation of this email address.
     */
    data class ShowConfirmEmail(val email: String) : Event
    data class ShowConfirmEmailSend(val message: String) : Event
    /**
     * Carries the picker's start selection in UTC milliseconds.
     */
    data class ShowDatePicker(val selectionInMillis: Long) : Event
    class ShowSignOutEvent : Event
    class ShowNotSaveCardsConfirmEvent : Event
    data class ShowPersonalInfoEditActivity(val userInfo: UserInfo?) : Event
    /**
     * Tells the screen whether Smart Lock credentials exist.
     */
    data class ShowSmartLock(val show: Boolean) : Event
    /**
     * Holds the exception for the screen to resolve, which lets the user pick a credential.
     */
    data class ResolveApiException(val exception: ResolvableApiException) : Event
    data class ShowConfirmDeleteCardDialog(val card: EvoCard) : Event
    class ShowLoginEvent : Event
}
