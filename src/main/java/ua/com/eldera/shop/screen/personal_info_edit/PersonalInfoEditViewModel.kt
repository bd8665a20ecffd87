/*
 * Backs the screen that edits the signed-in user's profile. It holds the loaded UserInfo, turns
 * its records into a UiState of phones, delivery addresses and form details, and sends each edit
 * to ApiRepository. Most writes follow one pattern: they refuse to start while loadingType is not
 * NONE, mark loading, call the API, and reset to NONE. On success they reload the profile through
 * loadUserInfo and showUserInfo, and on failure they report the error. One-shot dialogs and views
 * are posted as Event objects on events, while lasting screen data lives in _uiState, exposed as
 * LiveData. Name edits are debounced through userTitleFlow, and any title change is sent once more
 * from the application scope when the view model is cleared.
 */
package ua.com.eldera.shop.screen.personal_info_edit

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import java.util.Calendar.getInstance
import java.util.Locale.getDefault
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult.ConnectionError
import ua.com.eldera.shop.api.ApiResult.Error
import ua.com.eldera.shop.api.ApiResult.Success
import ua.com.eldera.shop.api.model.params.AddressParam
import ua.com.eldera.shop.api.model.params.AddressesParam
import ua.com.eldera.shop.api.model.params.DateParam
import ua.com.eldera.shop.api.model.params.NamedParam
import ua.com.eldera.shop.api.model.params.PhoneParam
import ua.com.eldera.shop.api.model.params.UserTitleParam
import ua.com.eldera.shop.client.CriteoClient
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType.BLOCKING
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType.NONE
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType.NON_BLOCKING
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.utils.exts.notInList

/**
 * The two dispatchers split the work: record scanning runs on defaultDispatcher, and every events
 * write inside such a coroutine hops to mainImmediateDispatcher. applicationScope is used only for
 * work that must outlive viewModelScope.
 */
class PersonalInfoEditViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    private val criteoClient: CriteoClient,
    savedStateHandle: SavedStateHandle,
    private val applicationScope: CoroutineScope,
    private val defaultDispatcher: CoroutineDispatcher,
    private val mainImmediateDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * The same button has two roles. While addAddressData is null (form closed), the click opens
     * the form with the city prefilled from userManager.user.localityAddress. Once the form is
     * open, the click validates it and submits it.
     */
    fun onAddAddressClick() {
        val addAddressData = _uiState.value.addAddressData
        if (addAddressData == null) {
            _uiState.value = _uiState.value.copy(
                addAddressData = AddAddressData(city = FieldData(userManager.user.localityAddress))
            )
            return
        }

        // Every field is checked before returning so all errors appear at once. For example, city
        // set, street null and house "" gives errors on street and house, and no request is made.
        var isValid = true
        var newAddAddressData: AddAddressData = addAddressData

        if (newAddAddressData.city?.value == null) {
            isValid = false
            newAddAddressData = newAddAddressData.copy(city = FieldData(null, R.string.required_field))
        }

        if (newAddAddressData.street?.value == null) {
            isValid = false
            newAddAddressData = newAddAddressData.copy(street = FieldData(null, R.string.required_field))
        }

        // House is text, so an empty string fails too. City and street fail only when no value was
        // chosen.
        if (newAddAddressData.house?.value.isNullOrEmpty()) {
            isValid = false
            newAddAddressData = newAddAddressData.copy(house = FieldData("", R.string.required_field))
        }

        // addAddress reads the fields back from _uiState, so on the valid path the unchanged form
        // already in state is what gets sent.
        if (isValid) {
            addAddress()
        } else {
            _uiState.value = _uiState.value.copy(addAddressData = newAddAddressData)
        }
    }

    /**
     * Opens the street picker, which needs a chosen city to search within. Without a city, the
     * city field gets a required error and the street field is told to choose a city first. Both
     * errors are applied through ?.copy, so they appear only on fields that already hold a
     * FieldData.
     */
    fun onAddAddressButtonClick() {
        val city = _uiState.value.addAddressData?.city
            ?.takeIf { it.value != null }
            ?.value ?: run {
            _uiState.value = _uiState.value.copy(
                addAddressData = _uiState.value.addAddressData?.copy(
                    city = _uiState.value.addAddressData?.city?.copy(errorRes = R.string.required_field),
                    street = _uiState.value.addAddressData?.street?.copy(
                        errorRes = R.string.common_choose_city_first
                    )
                )
            )
            return
        }

        // The picker title depends only on whether the user has any saved addresses yet.
        val titleRes = if (_uiState.value.addresses.isEmpty()) R.string.personal_info_edit_choose_add_address
            else R.string.personal_info_edit_choose_add_another_address
        events.value = ShowChooseStreet(titleRes, city)
    }

    /**
     * Each of these setters builds a fresh FieldData with no errorRes, so editing or choosing a
     * field clears its earlier validation error. With the form closed, the copy stays null and
     * nothing opens.
     */
    fun onCityChosen(city: LocalityAddress) {
        val addAddressData = _uiState.value.addAddressData?.copy(city = FieldData(city))
        _uiState.value = _uiState.value.copy(addAddressData = addAddressData)
    }

    fun onFlatChanged(flat: CharSequence?) {
        // Input is trimmed, and null becomes "". For example, " 12 " is stored as "12".
        val addAddressData = _uiState.value.addAddressData?.copy(flat = FieldData(flat?.trim()?.toString().orEmpty()))
        _uiState.value = _uiState.value.copy(addAddressData = addAddressData)
    }

    fun onHouseChanged(house: CharSequence?) {
        val addAddressData = _uiState.value.addAddressData?.copy(house = FieldData(house?.trim()?.toString().orEmpty()))
        _uiState.value = _uiState.value.copy(addAddressData = addAddressData)
    }

    fun onStreetChosen(street: Street) {
        val addAddressData = _uiState.value.addAddressData?.copy(street = FieldData(street))
        _uiState.value = _uiState.value.copy(addAddressData = addAddressData)
    }

    fun onAddEmailClick(email: String) = viewModelScope.launch { setUserInfoEmail(email) }

    fun onAddNewPhoneClick(phone: String) = viewModelScope.launch { addUserInfoPhone(phone) }

    /**
     * Offers the phones the user could switch authentication to. The list comes from the first
     * PHONES record found across all details, minus the current auth phone. With no loaded
     * userInfo or no PHONES record, the coroutine ends without an event.
     */
    fun onChangeAuthPhoneClick(authPhone: Phone) = viewModelScope.launch(defaultDispatcher) {
        val phones = userInfo?.details?.flatMap { it.records }
            ?.find { it.type == UserInfo.Detail.Record.Type.PHONES }
            ?.phones
            ?.filter { it != authPhone } ?: return@launch
        withContext(mainImmediateDispatcher) { events.value = ShowChangeAuthPhoneActivity(phones) }
    }

    /**
     * The password is kept in a field because the following save step needs it again.
     * onChangeEmailSaveClick sends whatever password this step last stored, so this must run
     * first.
     */
    fun onChangeEmailContinueClick(password: String) = viewModelScope.launch {
        this@PersonalInfoEditViewModel.password = password
        checkUserPassword(password)
    }

    fun onChangeEmailSaveClick(newEmail: String) = viewModelScope.launch { changeUserMail(password, newEmail) }

    /**
     * These form edits do not touch loadingType and ignore failures. On success, only the returned
     * records are checked for language and ads settings, without a full reload.
     */
    fun onCheckBoxClick(name: String, value: Boolean) = viewModelScope.launch {
        val result = apiRepository.updateUserInfo(checkBox = NamedParam(name, value))
        if (result is Success) handleUserInfoRecords(result.data)
    }

    fun onCheckBoxGroup(name: String, checkedValues: List<Int>) = viewModelScope.launch {
        val result = apiRepository.updateUserInfo(checkBoxGroup = NamedParam(name, checkedValues))
        if (result is Success) handleUserInfoRecords(result.data)
    }

    /**
     * userTitleChanged marks that a flush is needed in onCleared. The emission goes through the
     * debounced pipeline set up in init.
     */
    fun onUserTitleChanged(lastName: String, firstName: String) = viewModelScope.launch {
        userTitleChanged = true
        userTitleFlow.emit(lastName to firstName)
    }

    /**
     * preChosenAddressIndex is -1 when no address is marked main, because indexOfFirst returns -1
     * on no match.
     */
    fun showMainAddressChooser() {
        events.value = ShowChooseMainAddress(
            _uiState.value.addresses,
            _uiState.value.addresses.indexOfFirst { it.isMain }
        )
    }

    fun onComboBoxClick(name: String, id: Int) = viewModelScope.launch {
        val result = apiRepository.updateUserInfo(combo = NamedParam(name, id))
        if (result is Success) handleUserInfoRecords(result.data)
    }

    /**
     * Month is used as Calendar's zero-based MONTH field, and onDateSet stores it back the same
     * way. For example, Date(15, 2, 1990) opens the picker on 15 March 1990.
     */
    fun onDateFieldClick(name: String, date: UserInfo.Detail.Record.Date) {
        var day = date.day
        var month = date.month
        var year = date.year

        // An unset date opens the picker on today
        if (date.day == 0) {
            val calendar = getInstance()
            day = calendar.get(DAY_OF_MONTH)
            month = calendar.get(MONTH)
            year = calendar.get(YEAR)
        }

        // Remembered so onDateSet knows which record the picked date belongs to, because the
        // picker returns only millis.
        dateParamName = name

        // This starts from now, so the time of day is kept and only the date fields are replaced.
        // The date is set in UTC, the zone the picker reads its selection in.
        val selectionInMillis = getInstance(TimeZone.getTimeZone("UTC")).apply {
            set(DAY_OF_MONTH, day)
            set(MONTH, month)
            set(YEAR, year)
        }.time.time
        events.value = ShowDatePicker(selectionInMillis)
    }

    fun onDateSet(dateInMillis: Long) = viewModelScope.launch {
        // Converted back in UTC, the same zone used to build the picker selection.
        val (day, month, year) = getInstance(TimeZone.getTimeZone("UTC")).run {
            timeInMillis = dateInMillis
            Triple(get(DAY_OF_MONTH), get(MONTH), get(YEAR))
        }

        // The held records are updated before the request and shown at once. Every record whose
        // name matches dateParamName gets the new date.
        withContext(defaultDispatcher) {
            userInfo?.details.orEmpty().flatMap { it.records }
                .filter { it.name == dateParamName }
                .forEach { it.date = UserInfo.Detail.Record.Date(day, month, year) }
        }
        showUserInfo()

        // The server reply is used only for its side effects in handleUserInfoRecords. On failure,
        // the locally shown date stays as picked.
        val date = DateParam(day, month, year)
        val result = apiRepository.updateUserInfo(date = NamedParam(dateParamName, date))
        if (result is Success) handleUserInfoRecords(result.data)
    }

    /**
     * Stores the address so the confirmation dialog's positive button knows what to delete. If
     * nothing was stored, deleteUserInfo receives a null addressId.
     */
    fun onDeliveryAddressClick(deliveryAddress: DeliveryAddress) {
        selectedAddress = deliveryAddress
        events.value = ShowDeleteAddressDialog(deliveryAddress.format())
    }

    fun onDeleteAddressPositiveClick() = viewModelScope.launch { deleteUserInfo(addressId = selectedAddress?.id) }

    fun onDeletePendingEmailClick() = viewModelScope.launch { cancelUserMailChange() }

    fun onDeletePhoneClick(phone: Phone) = viewModelScope.launch { deleteUserInfo(phoneId = phone.id) }

    fun onMainAddressChosen(deliveryAddress: DeliveryAddress) = viewModelScope.launch {
        // loadingType works as a lock: while one request runs, another tap is dropped.
        if (_uiState.value.loadingType != NONE) return@launch
        _uiState.value = _uiState.value.copy(loadingType = NON_BLOCKING)

        val mainAddress = AddressesParam(deliveryAddress.id, true)
        apiRepository.updateUserInfo(mainAddress = mainAddress).run {
            // loadingType goes back to NONE before the result is handled. loadUserInfo has the
            // same guard, so the reload on success would be skipped otherwise.
            _uiState.value = _uiState.value.copy(loadingType = NONE)
            when (this) {
                is Success -> {
                    // After userInfo is cleared, a failed reload leaves it null, so later local
                    // edits to dates or titles find no records until a fetch succeeds.
                    userInfo = null
                    loadUserInfo()
                }

                is ConnectionError -> setCounter(R.string.common_no_internet)
                is Error -> if (message.isEmpty()) setCounter(R.string.request_failure)
                else setText(message)
            }
        }
    }


    /**
     * Carries (lastName, firstName) pairs from onUserTitleChanged into the debounced save started
     * in init.
     */
    private val userTitleFlow = MutableSharedFlow<Pair<String, String>>()

    private var dateParamName = ""
    /**
     * firstName and lastName hold the newest typed title so onCleared can send it after
     * viewModelScope is gone.
     */
    private var firstName = ""
    private var lastName = ""
    private var password = ""
    private var selectedAddress: DeliveryAddress? = null
    /**
     * Restored from the saved state under "userInfo", so init can show the profile without a
     * fetch. It is null when nothing was saved.
     */
    private var userInfo = savedStateHandle.get<UserInfo>("userInfo")
    /**
     * Set on the first title edit and never cleared, so any title edit during the session leads to
     * one more send in onCleared.
     */
    private var userTitleChanged = false

    /**
     * Kotlin runs property initializers and init blocks in source order, so these fields must stay
     * above init, which uses them.
     */
    private val _uiState = MutableStateFlow(UiState())

    val uiStateLiveData: LiveData<UiState> = _uiState.asLiveData()

    init {
        // onEach runs for every emission, before debounce. The local fields and TITLE records
        // therefore change at once, and only the network call waits.
        userTitleFlow.onEach { (lastName, firstName) ->
            this.lastName = lastName
            this.firstName = firstName

            val userTitleRecord = userInfo?.details.orEmpty().flatMap { it.records }
                .filter { it.type == UserInfo.Detail.Record.Type.TITLE }
            userTitleRecord.forEach { it.userTitle = UserInfo.Detail.Record.UserTitle(lastName, firstName) }
        }
            .debounce(DEBOUNCE_INTERVAL)
            .flowOn(defaultDispatcher)
            .launchAndCollect(viewModelScope) {
                val result = apiRepository.updateUserInfo(userTitle = UserTitleParam(it.first, it.second))
                if (result is Success) handleUserInfoRecords(result.data)
            }

        // Shows whatever userInfo came from the saved state. If that is null, the screen starts
        // with empty lists.
        showUserInfo()
    }

    override fun onCleared() {
        super.onCleared()
        // The screen's scope is gone, so the last title change is sent from the application scope
        if (userTitleChanged) {
            // The values are captured now, so the request sends the title as it stood when the
            // screen closed.
            val userTitleParameter = UserTitleParam(lastName, firstName)
            applicationScope.launch {
                val result = apiRepository.updateUserInfo(userTitle = userTitleParameter)
                if (result is Success) handleUserInfoRecords(result.data)
            }
        }
    }

    /**
     * Retrying reloads the whole profile, subject to the same loadingType guard.
     */
    override fun reset() {
        loadUserInfo()
    }

    /**
     * A single immutable snapshot of the screen. Every change is a copy assigned to
     * _uiState.value, so observers always see a complete state.
     */
    data class UiState(
        val phones: List<Phone> = emptyList(),
        val addAddressData: AddAddressData? = null,
        val addresses: List<DeliveryAddress> = emptyList(),
        val details: List<UserInfo.Detail> = emptyList(),
        val loadingType: LoadingType = NONE,
        val errorType: ErrorType = ErrorType.NONE
    )

    /**
     * Exists only while the add-address form is open; null means closed. city has no default
     * because opening the form always sets it.
     */
    data class AddAddressData(
        val city: FieldData<LocalityAddress>?,
        val street: FieldData<Street>? = null,
        val house: FieldData<String>? = null,
        val flat: FieldData<String>? = null
    )

    /**
     * An errorRes of null means the field shows no error. T is out so a FieldData of a subtype can
     * stand in for its supertype.
     */
    data class FieldData<out T>(val value: T?, @StringRes val errorRes: Int? = null)

    /**
     * One-shot commands for the screen, posted through events. Each carries only the data its
     * dialog or view needs.
     */
    class ShowPhoneAdded : Event
    class ShowAddPhoneDialog : Event
    class ShowPhoneRequiredError : Event
    class ShowPhoneInvalidError : Event

    data class ShowAddEmailError(@StringRes val resId: Int) : Event
    data class ShowChangeAuthPhoneActivity(val phonesWithoutAuth: List<Phone>) : Event
    data class ShowChangeEmailNewEmailError(val message: String) : Event
    data class ShowChangeEmailNewEmailErrorRes(@StringRes val messageRes: Int) : Event
    class ShowPasswordValid : Event
    class ShowAddEmail : Event
    class ShowPasswordInvalid : Event
    data class ShowChangeEmailSuccessful(val pendingEmail: String) : Event
    data class ShowChooseMainAddress(
        val addresses: List<DeliveryAddress>,
        val preChosenAddressIndex: Int
    ) : Event

    data class ShowChooseStreet(@StringRes val titleRes: Int, val city: LocalityAddress) : Event

    data class ShowDatePicker(val selectionInMillis: Long) : Event
    data class ShowDeleteAddressDialog(val address: String) : Event
    data class ShowEmail(val email: String) : Event
    /**
     * lastName is passed through as nullable, while firstName is turned into "" by showUserInfo
     * when missing.
     */
    data class ShowFirstLastName(val lastName: String?, val firstName: String) : Event
    data class ShowFirstNameError(@StringRes val resId: Int) : Event
    class ShowLastNameError() : Event
    data class ShowPendingEmail(val pendingEmail: String, val expirationDate: String) : Event
    class ShowEmailChangeCancelled() : Event


    /**
     * Uses BLOCKING loading, unlike most edits here, while the address is saved.
     */
    private fun addAddress() = viewModelScope.launch {
        if (_uiState.value.loadingType != NONE) return@launch
        _uiState.value = _uiState.value.copy(loadingType = BLOCKING)

        val city = _uiState.value.addAddressData?.city?.value
        val street = _uiState.value.addAddressData?.street?.value
        val house = _uiState.value.addAddressData?.house?.value
        val flat = _uiState.value.addAddressData?.flat?.value
        // Both id and mdmId of the city and the street are sent, along with the street title. Any
        // field missing from the form goes as null.
        val addressParam = AddressParam(
            city?.id,
            city?.mdmId,
            street?.id,
            street?.mdmId,
            street?.title,
            house,
            flat
        )
        apiRepository.addUserInfo(address = addressParam).run {
            _uiState.value = _uiState.value.copy(loadingType = NONE)
            when (this) {
                is Success -> {
                    userInfo = null
                    loadUserInfo()
                    // The form is closed only after a successful save. On failure it stays open
                    // with the entered values.
                    _uiState.value = _uiState.value.copy(addAddressData = null)
                }

                is ConnectionError -> setCounter(R.string.common_no_internet)
                is Error -> if (message.isEmpty()) setCounter(R.string.request_failure)
                else setText(message)
            }
        }
    }

    private fun addUserInfoPhone(phone: String) = viewModelScope.launch {
        if (_uiState.value.loadingType != NONE) return@launch
        _uiState.value = _uiState.value.copy(loadingType = NON_BLOCKING)

        apiRepository.addUserInfo(phone = PhoneParam(phone)).run {
            _uiState.value = _uiState.value.copy(loadingType = NONE)
            when (this) {
                is Success -> {
                    userInfo = null
                    loadUserInfo()
                    events.value = ShowPhoneAdded()
                }

                is ConnectionError -> setCounter(R.string.common_no_internet)
                is Error -> if (message.isEmpty()) setCounter(R.string.request_failure)
                else setText(message)
            }
        }
    }

    private fun setUserInfoEmail(email: String) = viewModelScope.launch {
        if (_uiState.value.loadingType != NONE) return@launch
        _uiState.value = _uiState.value.copy(loadingType = NON_BLOCKING)

        // Saves the email directly through updateUserInfo. This differs from changeUserMail, which
        // needs the stored password.
        apiRepository.updateUserInfo(email = email).run {
            _uiState.value = _uiState.value.copy(loadingType = NONE)
            when (this) {
                is Success -> {
                    userInfo = null
                    loadUserInfo()
                }

                is ConnectionError -> setCounter(R.string.common_no_internet)
                is Error -> if (message.isEmpty()) setCounter(R.string.request_failure)
                else setText(message)
            }
        }
    }

    /**
     * Cancelling and changing the email set loading without first checking loadingType. On success
     * they reload without clearing userInfo.
     */
    private fun cancelUserMailChange() = viewModelScope.launch {
        _uiState.value = _uiState.value.copy(loadingType = NON_BLOCKING)

        apiRepository.cancelUserMailChange().run {
            _uiState.value = _uiState.value.copy(loadingType = NONE)
            when (this) {
                is Success -> {
                    events.value = ShowEmailChangeCancelled()
                    loadUserInfo()
                }

                is ConnectionError -> setCounter(R.string.common_no_internet)
                is Error -> if (message.isEmpty()) setCounter(R.string.request_failure)
                else setText(message)
            }
        }
    }

    private fun changeUserMail(password: String, email: String) = viewModelScope.launch {
        _uiState.value = _uiState.value.copy(loadingType = NON_BLOCKING)

        apiRepository.changeUserMail(password, email).run {
            _uiState.value = _uiState.value.copy(loadingType = NONE)
            when (this) {
                is Success -> {
                    // The success event carries the new address, which the server holds as pending
                    // until confirmed.
                    events.value = ShowChangeEmailSuccessful(email)
                    loadUserInfo()
                }

                is ConnectionError -> setCounter(R.string.common_no_internet)
                is Error -> if (message.isEmpty()) setCounter(R.string.request_failure)
                else setText(message)
            }
        }
    }

    private fun checkUserPassword(password: String) = viewModelScope.launch {
        if (_uiState.value.loadingType != NONE) return@launch
        _uiState.value = _uiState.value.copy(loadingType = NON_BLOCKING)

        apiRepository.checkUserPassword(password).run {
            _uiState.value = _uiState.value.copy(loadingType = NONE)
            // A Success here only means the check ran. data.valid decides which of the two events
            // the screen gets.
            when (this) {
                is Success -> events.value =
                    if (data.valid) ShowPasswordValid() else ShowPasswordInvalid()

                is ConnectionError -> setCounter(R.string.common_no_internet)
                is Error -> if (message.isEmpty()) setCounter(R.string.request_failure)
                else setText(message)
            }
        }
    }

    /**
     * Callers pass one id and leave the other null: addresses from the delete dialog, phones from
     * onDeletePhoneClick.
     */
    private fun deleteUserInfo(
        addressId: Int? = null,
        phoneId: Int? = null
    ) = viewModelScope.launch {
        if (_uiState.value.loadingType != NONE) return@launch
        _uiState.value = _uiState.value.copy(loadingType = BLOCKING)

        apiRepository.deleteUserInfo(addressId, phoneId).run {
            _uiState.value = _uiState.value.copy(loadingType = NONE)
            when (this) {
                is Success -> {
                    userInfo = null
                    loadUserInfo()
                }

                is ConnectionError -> setCounter(R.string.common_no_internet)
                is Error -> if (message.isEmpty()) setCounter(R.string.request_failure)
                else setText(message)
            }
        }
    }

    /**
     * Reacts to records the server returns after an edit. A user_language record with a selected
     * value named "ru" stores "ru", and any other selected name stores "uk". Restart is posted
     * whenever a user_language record is present, even if no value matches selectedId.
     */
    private fun handleUserInfoRecords(records: List<UserInfo.Detail.Record>) {
        records.find { "user_language".equals(it.name, ignoreCase = true) }?.let { record ->
            record.values.find { it.id == record.selectedId }
                ?.let {
                    val locale = if ("ru".equals(
                            it.name,
                            ignoreCase = true
                        )
                    ) "ru" else "uk"
                    userManager.language = locale
                }
            events.value = Restart()
        }

        // The ads flag goes to the client as 1 when record.isValue is true and as 2 otherwise.
        records.find { "block_ads".equals(it.name, ignoreCase = true) }?.let { record ->
            criteoClient.setBlockAdsState(if (record.isValue) 1 else 2)
        }
    }

    private fun loadUserInfo() = viewModelScope.launch {
        if (_uiState.value.loadingType != NONE) return@launch
        _uiState.value = _uiState.value.copy(loadingType = NON_BLOCKING)

        // Only the first record of the response is kept as the profile. It is also passed to
        // userManager before being shown.
        val info = apiRepository.fetchUserInfo()
        _uiState.value = _uiState.value.copy(loadingType = NONE)

        when (info) {
            is Success -> {
                val userInfo = info.data.records.firstOrNull()
                this@PersonalInfoEditViewModel.userInfo = userInfo
                userManager.updateUserInfo(userInfo)
                showUserInfo()
            }

            is ConnectionError -> requestRetry()
            is Error -> if (info.code == -1) requestReload() else emitReload()
            else -> {}
        }
    }

    /**
     * Rebuilds the screen data from userInfo. TITLE and EMAIL records post events as they are met.
     * Phones and addresses keep the last matching record's data. Form-type records cause their
     * whole detail to be listed.
     */
    private fun showUserInfo() = viewModelScope.launch(defaultDispatcher) {
        val details = mutableListOf<UserInfo.Detail>()
        var phones = listOf<Phone>()
        var addresses = listOf<DeliveryAddress>()
        userInfo?.details?.forEach { detail ->
            detail.records.forEach { record ->
                when (record.type) {
                    UserInfo.Detail.Record.Type.TITLE -> {
                        val userTitle = record.userTitle
                        withContext(mainImmediateDispatcher) {
                            events.value = ShowFirstLastName(userTitle?.lastName, userTitle?.firstName.orEmpty())
                        }
                    }

                    UserInfo.Detail.Record.Type.EMAIL -> {
                        val email = record.userEmail
                        // An empty email shows the add-email entry instead of the address.
                        if (email.isEmpty()) withContext(mainImmediateDispatcher) { events.value = ShowAddEmail() } else withContext(
                            mainImmediateDispatcher
                        ) { events.value = ShowEmail(email) }

                        record.pendingEmail?.let {
                            // The pending change's expiry is formatted in the device's default
                            // locale, for example "05 March 2024 14:30".
                            val expirationDate = it.expire.formatDate("dd MMMM yyyy HH:mm", getDefault())
                            withContext(mainImmediateDispatcher) {
                                events.value = ShowPendingEmail(
                                    it.email,
                                    expirationDate
                                )
                            }
                        }
                    }

                    UserInfo.Detail.Record.Type.PHONES -> {
                        phones = record.phones
                    }

                    UserInfo.Detail.Record.Type.ADDRESSES -> {
                        // Addresses come from userInfo.deliveryAddresses, not from the record
                        // itself. The record only signals that the section exists.
                        addresses = userInfo?.deliveryAddresses.orEmpty()
                    }

                    /**
                     * A detail is listed when one of its records has a form type other than the
                     * one named "no_bank_cards", subject to the notInList check. Once listed, the
                     * detail is passed whole, so its other records travel with it.
                     */
                    UserInfo.Detail.Record.Type.RADIO_BUTTON_GROUP, UserInfo.Detail.Record.Type.COMBO_BOX,
                    UserInfo.Detail.Record.Type.CHECK_BOX_GROUP, UserInfo.Detail.Record.Type.DATE_WITHOUT_YEAR,
                    UserInfo.Detail.Record.Type.CHECK_BOX -> if (record.name != "no_bank_cards"
                        && details.notInList(detail)
                    ) details.add(detail)

                    else -> {}
                }
            }
        }

        // MutableStateFlow allows this write from the background thread. One copy sets all three
        // lists together, so the screen never sees them out of step.
        _uiState.value =
            _uiState.value.copy(phones = phones, addresses = addresses, details = details)
    }

    companion object {
        /**
         * Milliseconds, as kotlinx debounce reads a Long: title edits are saved after 700 ms
         * without further typing.
         */
        private const val DEBOUNCE_INTERVAL = 700L
    }
}
