package ua.com.eldera.shop.ui.personalinfoedit

import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.y0
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.params.AddressParam
import ua.com.eldera.shop.api.model.params.NamedParam
import ua.com.eldera.shop.api.model.params.PhoneParam
import ua.com.eldera.shop.api.model.params.UserTitleParam
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.Address
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.collectIn

class PersonalInfoEditPresenter(
    info: UserInfo,
    model: PersonalInfoEditModel = PersonalInfoEditModel(info),
    backgroundDispatcher: CoroutineDispatcher = y0.a()
) : BasePresenter<PersonalInfoEditModel, PersonalInfoEditView>(model, backgroundDispatcher) {

    /**
     * Without replay or buffer, a pair emitted while nothing collects is dropped, and emit waits
     * for the collector to take it.
     */
    private val userTitleFlow = MutableSharedFlow<Pair<String, String>>()

    init {
        // Validity is checked when a pair is emitted, before the debounce, so only a changed title
        // enters the 700 ms window and only the last pair in that window is sent.
        userTitleFlow
            .filter { model.hasUserTitleChanged() }
            .debounce(INFO_EDIT_TIMEOUT)
            .flowOn(y0.a())
            .collectIn(this) { (firstName, lastName) ->
                val check = UserTitleParam(firstName, lastName)
                when (val result = model.updateInfo(user_info = check)) {
                    is ApiResult.Success -> {
                        applyRecordSettings(result.data)
                    }
                }
            }
    }

    override fun load() {
        // Cached info is shown at once, then replaced once the network load completes.
        if (model.getUserInfo() != null) launch { showUserInfo() }
        launch { loadUserInfo() }
    }

    /**
     * Arguments come last name first, but the flow carries (firstName, lastName), matching the
     * destructuring in the collector.
     */
    fun onUserTitleChanged(lastName: String, firstName: String) {
        launch {
            var isValid = true
            // The last name is optional: a blank value skips validation, while the first name is
            // required.
            if (lastName.isNotBlank()) {
                if (!model.validate("user_name", lastName)) {
                    isValid = false
                    view?.showLastNameError()
                }
            }
            when {
                // isEmpty lets a whitespace-only first name through to validate, which decides
                // whether it is accepted.
                firstName.isEmpty() -> {
                    isValid = false
                    view?.showFirstNameError(R.string.required_field)
                }
                !model.validate("user_name", firstName) -> {
                    isValid = false
                    view?.showFirstNameError(R.string.common_error_first_name)
                }
            }
            // Validity is stored even when false, so the model knows the current input is not fit
            // to send.
            model.setUserTitleValid(isValid)
            if (isValid) userTitleFlow.emit(Pair(firstName, lastName))
        }
    }

    fun onAddEmailClick(email: String) {
        launch {
            var isValid = true
            when {
                email.isEmpty() -> {
                    isValid = false
                    view?.showAddEmailError(R.string.required_field)
                }
                !model.validate("email", email) -> {
                    isValid = false
                    view?.showAddEmailError(R.string.common_error_email)
                }
            }
            if (isValid) {
                setUserInfoEmail(email)
            }
        }
    }

    fun onAddNewPhoneClick(phone: String) {
        launch {
            val newPhone = PhoneParam(null, phone)
            if (model.validate("phone", phone)) {
                addUserInfo(phone = newPhone) { showUserInfo() }
            } else {
                val error = model.getPhoneErrorResId(phone)
                view?.showPhoneError(error)
            }
        }
    }

    fun onChangeAuthPhoneClick(authPhone: Phone) {
        launch {
            if (model.validate("phone", authPhone.suffix)) {
                view?.showChangeAuthPhoneConfirmationDialog(authPhone)
            } else {
                view?.notifyChangeAuthPhoneError()
            }
        }
    }

    fun onChangeEmailContinueClick(password: String) {
        launch {
            when {
                password.isEmpty() -> view?.showPasswordRequired()
                else -> {
                    // The password is stored before the server check, so it stays in the model
                    // even when the check fails.
                    model.setPassword(password)
                    checkUserPassword(password)
                }
            }
        }
    }

    fun onChangeEmailSaveClick(newEmail: String) {
        launch {
            var isValid = true
            when {
                newEmail.isEmpty() -> {
                    isValid = false
                    view?.showEmailError(R.string.required_field)
                }
                !model.validate("email", newEmail) -> {
                    isValid = false
                    view?.showEmailError(R.string.common_error_email)
                }
            }
            if (isValid) {
                changeUserMail(model.email, newEmail)
            }
        }
    }

    fun onCheckBoxClick(name: String, value: Boolean) {
        launch {
            val check = NamedParam(name, value)

            when (val result = model.updateInfo(checkBox = check)) {
                is ApiResult.Success -> {
                    applyRecordSettings(result.data)
                }
            }
        }
    }

    fun onCheckBoxGroup(name: String, checkedValues: List<Int>) {
        launch {
            val check = NamedParam(name, checkedValues)

            when (val result = model.updateInfo(checkBoxGroup = check)) {
                is ApiResult.Success -> {
                    applyRecordSettings(result.data)
                }
            }
        }
    }

    fun onComboBoxClick(name: String, id: Int) {
        launch {
            val check = NamedParam(name, id)

            when (val result = model.updateInfo(comboBox = check)) {
                is ApiResult.Success -> {
                    applyRecordSettings(result.data)
                }
            }
        }
    }

    fun onDateClick(name: String, date: UserInfo.Detail.Record.Date) {
        val d: Int
        val m: Int
        val y: Int
        // A day of 0 marks an unset date, so the picker opens on today.
        if (date.day == 0) {
            val c = Calendar.getInstance()
            d = c[Calendar.DAY_OF_MONTH]
            m = c[Calendar.MONTH]
            y = c[Calendar.YEAR]
        } else {
            d = date.day
            m = date.month
            y = date.year
        }
        // onDateSet receives only a timestamp, so the field name is kept here for it.
        model.setDateField(name)
        view?.showDate(d, m, y)
    }

    fun onDateSet(date: Long) {
        launch {
            val d = UserInfo.Detail.Record.Date.newDate(date)
            val check = NamedParam(model.dateField, d)
            val result = model.updateInfo(date = check)
            if (result is ApiResult.Success) applyRecordSettings(result.data)
        }
    }

    fun onAddressSelected(address: Address) {
        model.setAddress(address)
        view?.showAddress("${address.city.title}, ${address.format()}")
    }

    fun onDeleteAddressPositiveClick() {
        launch {
            val id = model.selectedAddress?.id
            deleteUserInfo(address_id = id)
        }
    }

    fun onDeletePhoneClick(phone: Phone) {
        launch {
            deleteUserInfo(phone_id = phone.id)
        }
    }

    fun onDeletePendingEmailClick() {
        launch { cancelUserMailChange() }
    }

    internal suspend fun showUserInfo() = runOnMainContext {
        view?.run {
            showUserContacts(this@PersonalInfoEditPresenter)
            showRecords(this@PersonalInfoEditPresenter)
        }
    }

    internal suspend fun loadUserInfo() {
        runOnBackgroundContext {
            // A load already running makes this call return at once, so calls from load() never
            // overlap.
            if (isLoading()) return@runOnBackgroundContext
            showProgress()
            val result = model.loadUserInfo()
            hideProgress()
            when (result) {
                is ApiResult.Success<*> -> {
                    // Assumes the response holds at least one record; first() throws on an empty
                    // list.
                    val userInfo = (result.data as BaseListResult<UserInfo>).records.first()
                    model.setUserInfo(userInfo)
                    model.saveUserInfo(userInfo)
                    showUserInfo()
                }
                is ApiResult.Failure -> {
                    // Code -1 marks an expired session; any other failure code only reports the
                    // load as failed.
                    when (result.code) {
                        -1 -> showSessionExpired()
                        else -> view?.showLoadFailed()
                    }
                }
                is ApiResult.NetworkError -> showNetworkError()
            }
        }
    }

    /**
     * Both params default to null, and the server result replaces the model's user info before
     * onSuccess runs.
     */
    internal suspend fun addUserInfo(
        phone: PhoneParam? = null,
        address: AddressParam? = null,
        onSuccess: suspend () -> Unit
    ) {
        runOnBackgroundContext {
            resolveRequest({ model.addUserInfo(phone, address) }) {
                model.setUserInfo(it)
                onSuccess()
            }
        }
    }

    internal suspend fun setUserInfoEmail(email: String) {
        runOnBackgroundContext {
            resolveRequest({ model.setUserInfoEmail(email) }) {
                model.setUserInfo(it)
            }
        }
    }

    internal suspend fun checkUserPassword(password: String) {
        runOnBackgroundContext {
            when (val result = model.checkUserPassword(password)) {
                is ApiResult.Success -> view?.openChangeEmailFragment(model.getState())
                is ApiResult.Failure -> {
                    when (result.code) {
                        -1 -> showSessionExpired()
                        else -> view?.showPasswordError(result.message)
                    }
                }
                is ApiResult.NetworkError -> showNetworkError()
            }
        }
    }

    internal suspend fun changeUserMail(oldEmail: String, newEmail: String) {
        runOnBackgroundContext {
            resolveRequest({ model.changeUserMail(oldEmail, newEmail) }) {
                // The new address is only recorded as pending; model.email is left unchanged.
                model.setUserPendingMail(newEmail)
            }
        }
    }

    internal suspend fun cancelUserMailChange() {
        runOnBackgroundContext {
            resolveRequest({ model.cancelUserMailChange() }) {
                model.setPendingMail(null)
            }
        }
    }

    internal suspend fun deleteUserInfo(address_id: Int? = null, phone_id: Int? = null) {
        runOnBackgroundContext {
            resolveRequest({ model.deleteUserInfo(address_id, phone_id) }) {
                model.setUserInfo(it)
            }
        }
    }

    private fun applyRecordSettings(result: List<UserInfo.Detail.Record>) {
        // Names are matched case-insensitively. Any selected language other than "ru" is stored as
        // "uk".
        val languageSettings = result.find { "user_language".equals(it.name, true) }
        if (languageSettings != null) {
            val value = languageSettings.values.find { it.id == languageSettings.selectedId }
            if (value != null) {
                val lang = if ("ru".equals(value.name, true)) {
                    "ru"
                } else {
                    "uk"
                }
                model.setUserLanguage(lang)
            }
            // The view refreshes whenever the language record is present, even if no value matches
            // selectedId.
            view?.refreshLanguage()
        }
        val blockAdsSettings = result.find { "block_ads".equals(it.name, true) }
        if (blockAdsSettings != null) {
            // 1 - ads blocked, 2 - ads allowed
            val isChecked: Int = if (blockAdsSettings.isValue) 1 else 2
            model.setBlockAds(isChecked)
        }
    }

    /**
     * Progress is hidden before any result is handled. A failure with an empty message falls back
     * to the generic request_failure text.
     */
    internal suspend fun <T> resolveRequest(request: suspend () -> ApiResult<T>, success: suspend (T) -> Unit) {
        runOnBackgroundContext {
            showProgress()
            val result = request()
            hideProgress()
            when (result) {
                is ApiResult.Success -> success(result.data)
                is ApiResult.Failure -> if (result.message.isEmpty()) {
                    showErrorRes(R.string.request_failure)
                } else {
                    showErrorMessage(result.message)
                }
                is ApiResult.NetworkError -> showErrorRes(R.string.common_no_internet)
            }
        }
    }

    /**
     * A title typed less than INFO_EDIT_TIMEOUT before leaving has not passed the debounce yet, so
     * it is sent here directly. Only the model is updated, since the view is already unbound.
     */
    override fun unbindView() {
        super.unbindView()
        if (model.hasUserTitleChanged()) {
            val user_info = UserTitleParam(model.firstName, model.lastName)
            launch {
                val result = model.updateInfo(user_info = user_info)
                if (result is ApiResult.Success) applyRecordSettings(result.data)
            }
        }
    }
}

/**
 * Quiet period in milliseconds before an edited user title is sent.
 */
private const val INFO_EDIT_TIMEOUT = 700L
