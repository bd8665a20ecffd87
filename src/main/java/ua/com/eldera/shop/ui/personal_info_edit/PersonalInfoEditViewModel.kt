/*
 * Backs a personal-info edit screen: it holds the user's info, turns screen actions into API
 * repository calls and publishes the outcome as one UiState plus one-shot events. Most setting
 * changes go through updateUserInfo, and on success the returned records go to
 * updateRecordSettingsFromList, which may change the app language and the block-ads flag. Address,
 * phone and email changes instead clear userInfo and fetch it again through loadUserInfo, and
 * showUserInfo rebuilds the state from it. Name edits pass through a debounced flow, with a last
 * save launched in the application scope when the view model is cleared. Several actions first
 * check loadingType, so a second request is dropped while one is running.
 */
package ua.com.eldera.shop.ui.personal_info_edit

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.request.personal_info.AddressesParam
import ua.com.eldera.shop.api.request.personal_info.DateParam
import ua.com.eldera.shop.api.request.personal_info.NamedParam
import ua.com.eldera.shop.api.request.personal_info.UserTitleParam
import ua.com.eldera.shop.client.CriteoClient
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.canAddDetail
import ua.com.eldera.shop.utils.exts.collectIn
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatPhone

/**
 * Two dispatchers split the work: defaultDispatcher walks and filters records, while
 * mainImmediateDispatcher is used to send events. applicationScope runs the final name save that
 * must outlive viewModelScope.
 */
class PersonalInfoEditViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    internal val configurationsManager: ConfigurationsManager,
    private val criteoClient: CriteoClient,
    savedStateHandle: SavedStateHandle,
    private val applicationScope: CoroutineScope,
    private val defaultDispatcher: CoroutineDispatcher,
    private val mainImmediateDispatcher: CoroutineDispatcher,
) : BaseViewModel() {

    /**
     * Starts from the UserInfo passed in saved state, so init can show it before any network load.
     * Successful address, phone and email changes set it to null before a reload, and each
     * successful getUserInfo replaces it with the first returned record.
     */
    private var userInfo = savedStateHandle.get<UserInfo>(ARG_USER_INFO)

    /**
     * This class only ever sets it to true, on the first name edit. onCleared reads it to decide
     * whether a final title update is sent.
     */
    internal var userTitleChanged = false
    /**
     * Latest name pair from userTitleFlow. It is kept here so that onCleared can send it even if
     * the debounced save never ran.
     */
    private var lastName: String = ""
    private var firstName: String = ""
    /**
     * Address picked for deletion, held between the confirm dialog event and
     * onDeleteAddressPositiveClick, which sends its id.
     */
    private var selectedDeliveryAddress: DeliveryAddress? = null
    /**
     * Name of the date record the picker was opened for. onDateSet uses it both to find the local
     * record and as the parameter name sent to the API.
     */
    private var selectedDateName: String = ""
    /**
     * Password accepted in the email-change flow. onChangeEmailSaveClick sends it together with
     * the new email.
     */
    internal var password: String = ""

    /**
     * Created with no replay and no buffer, so emit in onUserTitleChanged suspends until the
     * collector started in init takes each pair.
     */
    internal var userTitleFlow = MutableSharedFlow<Pair<String, String>>()
    /**
     * StateFlow drops a new value equal to the current one, so detailsHash is used to make
     * in-place record edits produce a new state.
     */
    private val uiState = MutableStateFlow(UiState())
    val uiLiveData: LiveData<UiState> = uiState.asLiveData()

    init {
        // onEach stores each pair at once and writes it into every TITLE record, so the local copy
        // is current while typing. debounce(700) then lets through only a pair that stands for 700
        // ms: typing "Iv", "Iva", "Ivan" within that time sends only "Ivan". flowOn moves this
        // upstream work to the default dispatcher.
        userTitleFlow
            .onEach { (lastName, firstName) ->
                this.lastName = lastName
                this.firstName = firstName
                userInfo?.details?.flatMap { it.records }?.forEach { record ->
                    if (record.type == UserInfo.Detail.Record.Type.TITLE) {
                        record.userTitle = UserInfo.Detail.Record.UserTitle(lastName, firstName)
                    }
                }
            }
            .debounce(700)
            .flowOn(defaultDispatcher)
            .collectIn(viewModelScope) { (lastName, firstName) ->
                val result = apiRepository.updateUserInfo(UserTitleParam(lastName, firstName))
                if (result is ApiResult.Success) {
                    updateRecordSettingsFromList(result.data)
                }
            }
        // Shows the saved-state info right away. Fresh data comes only from loadUserInfo, through
        // loadData or after a change.
        showUserInfo()
    }

    // Its screen's base (BaseEditFragment, which stands nowhere) would call this; BaseViewModel has no
    // loadData to override, as built view models hold private ones of that name.
    fun loadData() {
        loadUserInfo()
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is already cancelled when onCleared runs, so a save still waiting in
        // debounce would be lost. The last pair is therefore sent again in applicationScope, which
        // outlives this view model. This happens after any name edit, even if the debounced save
        // already went out.
        if (userTitleChanged) {
            val userTitleParameter = UserTitleParam(lastName, firstName)
            applicationScope.launch {
                val result = apiRepository.updateUserInfo(userTitleParameter)
                if (result is ApiResult.Success) {
                    updateRecordSettingsFromList(result.data)
                }
            }
        }
    }

    /**
     * phones and addresses come from the PHONES and ADDRESSES records, and details holds only the
     * settings details. detailsHash stores the hash of the details list, so a rebuilt state
     * differs when the records in it were changed in place.
     */
    data class UiState(
        val phones: List<Phone> = emptyList(),
        val addresses: List<DeliveryAddress> = emptyList(),
        val details: List<UserInfo.Detail> = emptyList(),
        val detailsHash: Int = 0,
    )

    class ShowUserInfoUpdated : Event
    class ShowEmailChangeStarted : Event
    class ShowUserInfoRefreshed : Event
    class ShowNoEmail : Event
    class ShowPhoneFormatError : Event

    class ShowAuthPhoneError : Event
    data class ShowChooseMainAddress(val addresses: List<DeliveryAddress>, val preChosenAddressIndex: Int) : Event
    data class ShowDeleteAddressDialog(val deliveryAddress: DeliveryAddress) : Event
    /**
     * Epoch milliseconds of the date to preselect, computed in UTC.
     */
    data class ShowDatePicker(val selectionInMillis: Long) : Event

    /**
     * lastName can be null when the title record has none, while firstName falls back to an empty
     * string.
     */
    data class ShowFirstLastName(val lastName: String?, val firstName: String) : Event
    data class ShowPendingEmail(val pendingEmail: String, val expirationDate: String) : Event
    data class ShowEmail(val email: String) : Event
    data class ShowAddEmailError(@StringRes val resId: Int) : Event
    data class ShowChangeEmailNewEmailError(val message: String) : Event
    data class ShowChangeEmailNewEmailErrorRes(@StringRes val messageRes: Int) : Event
    class ShowEmailPasswordPrompt : Event
    data class ShowChangeAuthPhoneFragment(val phonesWithoutAuth: List<Phone>) : Event
    data class ShowFirstNameError(@StringRes val resId: Int) : Event
    /** The last name failed its check; the screen shows the last-name error. */
    class ShowLastNameError : Event
    data class ShowChangeEmailSuccessful(val pendingEmail: String) : Event
    class ShowPasswordValid : Event
    class ShowPasswordInvalid : Event
    data object ShowLanguageChanged : Event

    fun chooseMainAddress() {
        // Uses the addresses last published in uiState rather than userInfo, so the dialog lists
        // what the screen shows. If no address is main, indexOfFirst gives -1.
        val addresses = uiState.value.addresses
        val preChosenAddressIndex = addresses.indexOfFirst { it.isMain }
        sendEvent(ShowChooseMainAddress(addresses, preChosenAddressIndex))
    }

    fun onAddEmailClick(email: String) = viewModelScope.launch {
        setUserInfoEmail(email)
    }

    fun checkAuthPhone(phone: String) {
        // Formats first so both checks see the same form. The prefix check compares against how
        // formatPhone renders "+380 " itself.
        val validPhone = phone.formatPhone()
        when {
            // only the country prefix was entered
            validPhone.equals("+380 ".formatPhone(), ignoreCase = true) -> sendEvent(
                ShowPhoneFormatError()
            )

            // Next comes the configured "user_phone" field rule. Only a number passing both checks
            // opens verification, and it is sent with no id.
            !configurationsManager.isValidField("user_phone", validPhone) -> sendEvent(
                ShowAuthPhoneError()
            )

            else -> sendEvent(ShowPhone(validPhone, null))
        }
    }

    fun onChangeAuthPhoneClick(authPhone: Phone) = viewModelScope.launch(defaultDispatcher) {
        // Takes the phones of the first PHONES record, minus authPhone by equality. If there is no
        // info or no PHONES record, it returns without sending an event.
        val phonesWithoutAuth = userInfo?.details
            ?.flatMap { it.records }
            ?.firstOrNull { it.type == UserInfo.Detail.Record.Type.PHONES }
            ?.phones
            ?.filter { it != authPhone } ?: return@launch

        withContext(mainImmediateDispatcher) {
            sendEvent(ShowChangeAuthPhoneFragment(phonesWithoutAuth))
        }
    }

    fun onChangeEmailContinueClick(password: String) = viewModelScope.launch {
        // Stores the password for the later save step before checking it.
        this@PersonalInfoEditViewModel.password = password
        checkUserPassword(password)
    }

    fun onChangeEmailSaveClick(newEmail: String) = viewModelScope.launch {
        // Sends the password stored by onChangeEmailContinueClick, which is still empty if that
        // step never ran.
        changeUserMail(password, newEmail)
    }

    fun onCheckBoxClick(name: String, value: Boolean) = viewModelScope.launch {
        // Sends one named value. On success, the returned records may change the language or
        // block-ads flag. Other results are not handled here, as in the two handlers below.
        val result = apiRepository.updateUserInfo(checkBoxParam = NamedParam(name, value))
        if (result is ApiResult.Success) {
            updateRecordSettingsFromList(result.data)
        }
    }

    fun onCheckBoxGroup(name: String, checkedValues: List<Int>) = viewModelScope.launch {
        val result = apiRepository.updateUserInfo(checkBoxGroupParam = NamedParam(name, checkedValues))
        if (result is ApiResult.Success) {
            updateRecordSettingsFromList(result.data)
        }
    }

    fun onComboBoxClick(name: String, id: Int) = viewModelScope.launch {
        val result = apiRepository.updateUserInfo(comboBoxParam = NamedParam(name, id))
        if (result is ApiResult.Success) {
            updateRecordSettingsFromList(result.data)
        }
    }

    fun onPhoneClick(phone: Phone) {
        // An existing phone goes to verification with its id, while checkAuthPhone passes null.
        sendEvent(ShowPhone(phone.title, phone.id))
    }

    /**
     * A day of 0 means no date is set, so the picker opens on today instead. The record keeps the
     * month one-based; Calendar.MONTH takes its zero-based correctMonth.
     */
    fun onDateFieldChanged(name: String, date: UserInfo.Detail.Record.Date) =
        (date.takeIf { it.day != 0 } ?: Calendar.getInstance()
            .let { calendar ->
                UserInfo.Detail.Record.Date(
                    calendar[Calendar.DAY_OF_MONTH],
                    calendar[Calendar.MONTH] + 1,
                    calendar[Calendar.YEAR]
                )
            }).let { date ->
            selectedDateName = name
            // Only day, month and year are set, so the hour and minutes stay at the current UTC
            // time. The Calendar is in UTC so that onDateSet, reading in the same zone, gets back
            // the same day.
            sendEvent(ShowDatePicker(Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                set(Calendar.DAY_OF_MONTH, date.day)
                set(Calendar.MONTH, date.correctMonth)
                set(Calendar.YEAR, date.year)
            }.time.time))
        }

    fun onDateSet(timeInMillis: Long) {
        // Reads the picked time in UTC, the zone onDateFieldChanged used to build it.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { setTimeInMillis(timeInMillis) }
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)
        // The matching local record gets the month one-based. If no record has that name, nothing
        // is changed locally.
        userInfo?.details?.flatMap { it.records }?.firstOrNull {
            it.name.equals(selectedDateName, true)
        }?.date = UserInfo.Detail.Record.Date(day, month + 1, year)

        // Sets detailsHash to 0 first, so the rebuilt state differs from the current value even
        // when the records were edited in place.
        uiState.update { it.copy(detailsHash = 0) }
        showUserInfo()
        viewModelScope.launch {
            // DateParam gets Calendar's zero-based month: for 5 March the local record holds 3 but
            // the request sends 2.
            val result = apiRepository.updateUserInfo(
                dateParam = NamedParam(selectedDateName, DateParam(day, month, year))
            )
            if (result is ApiResult.Success) {
                updateRecordSettingsFromList(result.data)
            }
        }
    }

    fun onDeleteAddressClick(deliveryAddress: DeliveryAddress) {
        selectedDeliveryAddress = deliveryAddress
        sendEvent(ShowDeleteAddressDialog(deliveryAddress))
    }

    fun onDeleteAddressPositiveClick() = viewModelScope.launch {
        // Sends a null address id if no address was chosen through onDeleteAddressClick.
        deleteUserInfo(addressId = selectedDeliveryAddress?.id)
    }

    fun onDeletePendingEmailClick() = viewModelScope.launch { cancelUserMailChange() }

    fun onDeletePhoneClick(phone: Phone) = viewModelScope.launch {
        deleteUserInfo(phoneId = phone.id)
    }

    fun onMainAddressChosen(deliveryAddress: DeliveryAddress) {
        // Ignored while any load is running.
        if (loadingType != LoadingType.NONE) {
            return
        } else {
            viewModelScope.launch {
                setLoadingType(LoadingType.NON_BLOCKING)
                val result = apiRepository.updateUserInfo(
                    addressesParam = AddressesParam(deliveryAddress.id, true)
                )
                // The reset to NONE comes before the branch. loadUserInfo returns early unless
                // loadingType is NONE, so the reload below needs this order.
                setLoadingType(LoadingType.NONE)
                when (result) {
                    is ApiResult.Success -> {
                        // Drops the local info and fetches it again, so the new main address comes
                        // from the server.
                        userInfo = null
                        loadUserInfo()
                    }

                    is ApiResult.ApiNoConnection -> {
                        showErrorRes(R.string.common_no_internet)
                    }

                    is ApiResult.Failure -> {
                        // An empty server message falls back to the generic request-failure text.
                        // The same rule is used by every action below.
                        if (result.message.isEmpty()) {
                            showErrorRes(R.string.request_failure)
                        } else {
                            showErrorMessage(result.message)
                        }
                    }
                }
            }
        }
    }

    fun onUserInfoCleared() {
        // Drops the local info without reloading and tells the screen through ShowUserInfoUpdated.
        userInfo = null
        sendEvent(ShowUserInfoUpdated())
    }

    fun onUserTitleChanged(lastName: String, firstName: String) = viewModelScope.launch {
        // Marks the name as changed for onCleared and hands the pair to the debounced collector in
        // init.
        userTitleChanged = true
        userTitleFlow.emit(lastName to firstName)
    }

    private fun cancelUserMailChange() {
        // Unlike the guarded actions, this does not check loadingType. On success, the screen gets
        // ShowUserInfoRefreshed before the reload starts.
        viewModelScope.launch {
            setLoadingType(LoadingType.NON_BLOCKING)
            val result = apiRepository.cancelEmailChange()
            setLoadingType(LoadingType.NONE)
            when (result) {
                is ApiResult.Success -> {
                    sendEvent(ShowUserInfoRefreshed())
                    loadUserInfo()
                }

                is ApiResult.ApiNoConnection -> {
                    showErrorRes(R.string.common_no_internet)
                }

                is ApiResult.Failure -> {
                    if (result.message.isEmpty()) {
                        showErrorRes(R.string.request_failure)
                    } else {
                        showErrorMessage(result.message)
                    }
                }
            }
        }
    }

    internal fun changeUserMail(password: String, email: String) {
        viewModelScope.launch {
            setLoadingType(LoadingType.NON_BLOCKING)
            val result = apiRepository.changeEmail(password, email)
            setLoadingType(LoadingType.NONE)
            when (result) {
                is ApiResult.Success -> {
                    // Reports the new email as pending, then reloads to show the server's view of
                    // it.
                    sendEvent(ShowChangeEmailSuccessful(email))
                    loadUserInfo()
                }

                is ApiResult.ApiNoConnection -> {
                    showErrorRes(R.string.common_no_internet)
                }

                is ApiResult.Failure -> {
                    if (result.message.isEmpty()) {
                        showErrorRes(R.string.request_failure)
                    } else {
                        showErrorMessage(result.message)
                    }
                }
            }
        }
    }

    internal fun checkUserPassword(password: String) {
        // Returns early while any load is running.
        if (loadingType != LoadingType.NONE) {
            return
        }
        viewModelScope.launch {
            setLoadingType(LoadingType.NON_BLOCKING)
            val response = apiRepository.checkPassword(password)
            setLoadingType(LoadingType.NONE)
            when (response) {
                is ApiResult.Success -> {
                    // A successful response may still say the password is not valid, which maps to
                    // ShowPasswordInvalid. Transport and server errors show messages instead.
                    if (response.data.valid) {
                        sendEvent(ShowPasswordValid())
                    } else {
                        sendEvent(ShowPasswordInvalid())
                    }
                }

                is ApiResult.ApiNoConnection -> {
                    showErrorRes(R.string.common_no_internet)
                }

                is ApiResult.Failure -> {
                    if (response.message.isEmpty()) {
                        showErrorRes(R.string.request_failure)
                    } else {
                        showErrorMessage(response.message)
                    }
                }
            }
        }
    }

    /**
     * Both ids default to null, so each caller passes only the one it deletes. This is the only
     * request here that uses the BLOCKING loading type.
     */
    private fun deleteUserInfo(addressId: Int? = null, phoneId: Int? = null) {
        if (loadingType != LoadingType.NONE) {
            return
        }
        viewModelScope.launch {
            setLoadingType(LoadingType.BLOCKING)
            val result = apiRepository.deleteUserInfo(addressId, phoneId)
            setLoadingType(LoadingType.NONE)
            when (result) {
                is ApiResult.Success -> {
                    userInfo = null
                    loadUserInfo()
                }

                is ApiResult.ApiNoConnection -> {
                    showErrorRes(R.string.common_no_internet)
                }

                is ApiResult.Failure -> {
                    if (result.message.isEmpty()) {
                        showErrorRes(R.string.request_failure)
                    } else {
                        showErrorMessage(result.message)
                    }
                }
            }
        }
    }

    private fun updateRecordSettingsFromList(list: List<UserInfo.Detail.Record>) {
        // Looks in the returned records for two names, matched case-insensitively. Records with
        // other names have no effect here.
        list.firstOrNull { userLanguage.equals(it.name, true) }?.let {
            // map the selected language option id to a language code
            val language = when (it.selectedId) {
                135 -> "ru"
                150 -> "pl"
                else -> "uk"
            }
            // Any other option id, including an unknown one, falls back to "uk". Every match sends
            // ShowLanguageChanged, even if the language is unchanged.
            userManager.setLanguage(language)
            sendEvent(ShowLanguageChanged)
        }
        list.firstOrNull { blockAdsTracksName.equals(it.name, true) }?.let {
            // The flag is passed as 1 when isValue is true and 2 otherwise.
            criteoClient.setBlockAds(if (it.isValue) 1 else 2)
        }
    }

    private fun loadUserInfo() {
        // Returns early while a load is running, so a second loadData call during a fetch does
        // nothing.
        if (loadingType != LoadingType.NONE) {
            return
        }
        viewModelScope.launch {
            setLoadingType(LoadingType.NON_BLOCKING)
            val result = apiRepository.getUserInfo()
            setLoadingType(LoadingType.NONE)
            when (result) {
                is ApiResult.Success -> {
                    // Only the first returned record becomes userInfo, or null if the list is
                    // empty. It is saved to the user manager and then shown.
                    userInfo = result.data.records.firstOrNull()
                    userManager.saveUserInfo(userInfo)
                    showUserInfo()
                }

                is ApiResult.ApiNoConnection -> setErrorType(ErrorType.BAD_CONNECTION)
                is ApiResult.Failure -> if (result.code == -1) {
                    setErrorType(ErrorType.BAD_REQUEST)
                } else {
                    showLoadError()
                }
            }
        }
    }

    internal fun setUserInfoEmail(email: String) {
        if (loadingType != LoadingType.NONE) {
            return
        }
        viewModelScope.launch {
            setLoadingType(LoadingType.NON_BLOCKING)
            val result = apiRepository.updateUserInfo(email = email)
            setLoadingType(LoadingType.NONE)
            when (result) {
                is ApiResult.Success -> {
                    // Clears the local info and fetches it again, so the email shown comes from
                    // the server's record.
                    userInfo = null
                    loadUserInfo()
                }

                is ApiResult.ApiNoConnection -> {
                    showErrorRes(R.string.common_no_internet)
                }

                is ApiResult.Failure -> {
                    if (result.message.isEmpty()) {
                        showErrorRes(R.string.request_failure)
                    } else {
                        showErrorMessage(result.message)
                    }
                }
            }
        }
    }

    /**
     * Walks every record of every detail on the default dispatcher. TITLE and EMAIL records send
     * their events on the main dispatcher as they are reached. PHONES and ADDRESSES keep the last
     * value found. The settings types add their whole detail rather than the record. With no
     * userInfo, the state gets empty lists and detailsHash 1, the hash of an empty list.
     */
    private fun showUserInfo() = viewModelScope.launch(defaultDispatcher) {
        val details = arrayListOf<UserInfo.Detail>()
        var phones: List<Phone> = emptyList()
        var addresses: List<DeliveryAddress> = emptyList()
        userInfo?.details?.forEach { detail ->
            detail.records.forEach { record ->
                when (record.type) {
                    UserInfo.Detail.Record.Type.TITLE -> {
                        val userTitle = record.userTitle
                        withContext(mainImmediateDispatcher) {
                            sendEvent(ShowFirstLastName(userTitle?.lastName, userTitle?.firstName.orEmpty()))
                        }
                    }

                    UserInfo.Detail.Record.Type.PHONES -> phones = record.phones
                    /**
                     * The addresses come from userInfo.deliveryAddresses, not from the record
                     * itself.
                     */
                    UserInfo.Detail.Record.Type.ADDRESSES -> addresses =
                        userInfo?.deliveryAddresses ?: emptyList()

                    UserInfo.Detail.Record.Type.EMAIL -> {
                        val userEmail = record.userEmail
                        if (userEmail.isEmpty()) {
                            withContext(mainImmediateDispatcher) {
                                sendEvent(ShowNoEmail())
                            }
                        } else {
                            withContext(mainImmediateDispatcher) {
                                sendEvent(ShowEmail(userEmail))
                            }
                        }
                        record.pendingEmail?.let {
                            // The expiry is formatted with the pattern dd MMMM yyyy HH:mm in the
                            // default locale, so month names follow the device language.
                            val formattedDate = it.expire.formatDate("dd MMMM yyyy HH:mm", Locale.getDefault())
                            withContext(mainImmediateDispatcher) {
                                sendEvent(ShowPendingEmail(it.value, formattedDate))
                            }
                        }
                    }

                    UserInfo.Detail.Record.Type.COMBO_BOX,
                    UserInfo.Detail.Record.Type.RADIO_BUTTON_GROUP,
                    UserInfo.Detail.Record.Type.CHECK_BOX_GROUP,
                    UserInfo.Detail.Record.Type.CHECK_BOX,
                    UserInfo.Detail.Record.Type.DATE_WITHOUT_YEAR -> {
                        // A detail holding several settings records is reached once per record,
                        // and canAddDetail decides whether it may still be added. A record named
                        // no_bank_cards never adds its detail.
                        if (record.name != NO_BANK_CARDS && details.canAddDetail(detail)) {
                            details += detail
                        }
                    }

                    else -> {}
                }
            }
        }
        // The single update at the end publishes all four fields together, after the walk has
        // finished.
        uiState.update { it.copy(phones = phones, addresses = addresses, details = details, detailsHash = details.hashCode()) }
    }

}

/** The phone to verify (its number, and its id when the user has it), as BaseViewModel names the event. */
private typealias ShowPhone = BaseViewModel.ShowVerifyPhoneFragment

/**
 * Key under which the screen's saved state carries the UserInfo read at construction.
 */
private const val ARG_USER_INFO = "ARG_USER_INFO"
/**
 * Record names matched case-insensitively in updateRecordSettingsFromList.
 */
private const val blockAdsTracksName = "block_ads"
private const val userLanguage = "user_language"
/**
 * Name of the settings record whose detail showUserInfo leaves out of the list.
 */
private const val NO_BANK_CARDS = "no_bank_cards"
