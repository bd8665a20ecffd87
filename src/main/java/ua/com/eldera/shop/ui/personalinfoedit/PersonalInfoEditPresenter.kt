/*
 * Edits the user's profile. The view reports typed names, emails, phones, passwords, dates and
 * setting toggles; the presenter checks them, sends them through the model, and renders the
 * returned records back. Most requests go through resolveRequest, which shows progress and errors
 * and runs a success callback that usually reloads the profile or applies returned settings. Name
 * edits are emitted into a shared flow that drops unchanged titles and waits for a pause before
 * sending. The model holds state across calls: the loaded info, the typed names, the password
 * between the two email-change steps, the date record name and the address chosen for deletion, so
 * each of those steps needs its setup call first.
 */
package ua.com.eldera.shop.ui.personalinfoedit

import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.v2.model.params.AddressParam
import ua.com.eldera.shop.api.v2.model.params.DateParam
import ua.com.eldera.shop.api.v2.model.params.NamedParam
import ua.com.eldera.shop.api.v2.model.params.PhoneParam
import ua.com.eldera.shop.api.v2.model.params.UserTitleParam
import ua.com.eldera.shop.api.v2.model.results.CheckUserPasswordResult
import ua.com.eldera.shop.model.dto.Address
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.model.dto.UserInfo.Detail.Record.Type
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.notContains
import ua.com.eldera.shop.utils.exts.collectIn
import ua.com.eldera.shop.utils.exts.normalizePhone

/**
 * info may be null; the default model is built from it, and backgroundDispatcher is handed to
 * BasePresenter.
 */
class PersonalInfoEditPresenter(
    info: UserInfo?,
    model: PersonalInfoEditModel = PersonalInfoEditModel(info),
    backgroundDispatcher: CoroutineDispatcher = Dispatchers.Default
) : BasePresenter<PersonalInfoEditModel, PersonalInfoEditView>(model, backgroundDispatcher) {

    /**
     * Carries (firstName, lastName) pairs, in that order, from onUserTitleChanged to
     * updateUserTitle.
     */
    private val userTitleFlow = MutableSharedFlow<Pair<String, String>>()

    init {
        // An emission is dropped when the model reports no title change. Otherwise only the last
        // pair in a 700 ms quiet window goes on: keys typed 200 ms apart send one request, 700 ms
        // after the last key.
        userTitleFlow
            .filter { model.hasUserTitleChanged() }
            .debounce(INFO_EDIT_TIMEOUT)
            .flowOn(Dispatchers.Default)
            .collectIn(this) { userTitle -> updateUserTitle(userTitle, model) }
    }

    override fun load() {
        // Held info is shown at once, and a fresh copy is always requested. loadUserInfo returns
        // early if a load is already running.
        if (model.info != null) launch { showUserInfo() }
        launch { loadUserInfo() }
    }

    /**
     * The last name is optional and pattern-checked only when not blank. The first name is
     * required. Both fields can show errors in one call. The names and the validity flag go to the
     * model even when invalid, but only a valid pair is emitted.
     */
    fun onUserTitleChanged(lastName: String, firstName: String) {
        launch {
            var isValid = true
            if (lastName.isNotBlank()) {
                if (!model.matchesPattern("user_name", lastName)) {
                    isValid = false
                    view?.showLastNameError()
                }
            }
            when {
                // Emptiness is checked before the pattern, so an empty first name gets the
                // required-field error, not the pattern error.
                firstName.isEmpty() -> {
                    isValid = false
                    view?.setFirstNameError(R.string.required_field)
                }
                !model.matchesPattern("user_name", firstName) -> {
                    isValid = false
                    view?.setFirstNameError(R.string.common_error_first_name)
                }
            }
            model.isUserTitleValid = isValid
            model.firstName = firstName
            model.lastName = lastName
            if (isValid) userTitleFlow.emit(Pair(firstName, lastName))
        }
    }

    fun onAddEmailClick(email: String) {
        launch {
            var isValid = true
            // The email must be non-empty and match the model's email pattern before it is
            // submitted.
            when {
                email.isEmpty() -> {
                    isValid = false
                    view?.showEmailAddError(R.string.required_field)
                }
                !model.matchesPattern("email", email) -> {
                    isValid = false
                    view?.showEmailAddError(R.string.common_error_email)
                }
            }
            if (isValid) {
                submitUserInfoEmail(email)
            }
        }
    }

    /**
     * The number is checked as typed, then sent in its normalized form; once added, the profile
     * loads again and the add form closes.
     */
    fun onAddNewPhoneClick(phone: String) {
        launch {
            phone.normalizePhone().let {
                when {
                    // only the country code was entered
                    it.equals("380", ignoreCase = true) -> view?.showPhoneRequiredError()
                    // The length rule uses the normalized form but the pattern uses the raw typed
                    // text, so both forms must pass. A normalized value of 8 characters is
                    // rejected as invalid.
                    it.length < 12 || !model.matchesPattern("phone", phone) -> view?.showInvalidPhoneError()
                    else -> addUserInfo(phone = PhoneParam(it)) { finishAddNewPhoneClick() }
                }
            }
        }
    }

    /**
     * Takes the first PHONES record across all details and offers every phone not equal to the
     * auth phone. If info, details or a PHONES record is missing, the view is not called.
     */
    fun onChangeAuthPhoneClick(authPhone: Phone) {
        model.info?.details?.flatMap { it.records }
            ?.find { it.type == Type.PHONES }
            ?.phones?.filter { it != authPhone }
            ?.let { filteredPhones -> view?.openChangeAuthPhone(filteredPhones) }
    }

    /**
     * First email-change step. The password is stored in the model before the check, because
     * onChangeEmailSaveClick sends it later.
     */
    fun onChangeEmailContinueClick(password: String) {
        launch {
            when {
                password.isEmpty() -> view?.showPasswordRequiredError()
                else -> {
                    model.password = password
                    checkUserPassword(password)
                }
            }
        }
    }

    /**
     * Second email-change step. It sends model.password as set by onChangeEmailContinueClick, so
     * that step must run first.
     */
    fun onChangeEmailSaveClick(newEmail: String) {
        launch {
            var isValid = true
            when {
                newEmail.isEmpty() -> {
                    isValid = false
                    view?.setNewEmailError(R.string.required_field)
                }
                !model.matchesPattern("email", newEmail) -> {
                    isValid = false
                    view?.setNewEmailError(R.string.common_error_email)
                }
            }
            if (isValid) {
                changeUserMail(model.password, newEmail)
            }
        }
    }

    /**
     * Each toggle handler sends one named value through fetchRecords under its own parameter
     * (subscriptions here, agentsIds and sex below). Only a Success result is applied.
     */
    fun onCheckBoxClick(name: String, value: Boolean) {
        launch {
            val check = NamedParam<Boolean?>(name, value)

            when (val result = model.fetchRecords(subscriptions = check)) {
                is ApiResult.Success -> {
                    applyRecordSettings(result.data)
                }
            }
        }
    }

    fun onCheckBoxGroupChanged(name: String, checkedValues: List<Int>) {
        launch {
            val check = NamedParam(name, checkedValues)

            when (val result = model.fetchRecords(agentsIds = check)) {
                is ApiResult.Success -> {
                    applyRecordSettings(result.data)
                }
            }
        }
    }

    fun onComboBoxClick(name: String, id: Int) {
        launch {
            val check = NamedParam<Int?>(name, id)

            when (val result = model.fetchRecords(sex = check)) {
                is ApiResult.Success -> {
                    applyRecordSettings(result.data)
                }
            }
        }
    }

    /**
     * A day of 0 counts as unset, and the picker opens on today's date. The chosen name is stored
     * so that onDateSet can find the record.
     */
    fun onDateClick(name: String, date: UserInfo.Detail.Record.Date) {
        val d: Int
        val m: Int
        val y: Int
        if (date.day == 0) {
            val c = Calendar.getInstance()
            d = c[Calendar.DAY_OF_MONTH]
            m = c[Calendar.MONTH]
            y = c[Calendar.YEAR]
        } else {
            d = date.day
            m = date.correctMonth
            y = date.year
        }
        model.dateName = name
        view?.showDatePicker(d, m, y)
    }

    fun onDateSet(dateInMillis: Long) = launch {
        // Reading the millis in UTC keeps the picked day whatever the device zone is. For example,
        // UTC midnight of the fifth gives day 5 even where local time is still the fourth.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = dateInMillis }
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is zero-based: the record keeps the month one-based, and DateParam takes
        // the zero-based index and sends it one-based.
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)
        // The local record is changed and rendered before the request, so the view shows the pick
        // before the server confirms it. A month index of 2 is stored as 3.
        model.info?.details?.flatMap { it.records }
            ?.find {
                // Only the first record whose name matches dateName, ignoring case, gets
                // the date.
                it.name.equals(model.dateName, ignoreCase = true)
            }?.let {
                it.date = UserInfo.Detail.Record.Date(
                    day = day,
                    month = month + 1,
                    year = year)
            }
        showUserInfo()
        // The value is sent as the birthday parameter under model.dateName, with the zero-based
        // month index.
        val result = model.fetchRecords(birthday = NamedParam<DateParam?>(model.dateName, DateParam(day, month, year)))
        if (result is ApiResult.Success) {
            applyRecordSettings(result.data)
        }
    }

    fun onAddressSelected(address: Address) {
        // Remembered here because the confirm dialog's callback, onDeleteAddressPositiveClick,
        // takes no argument.
        model.addressToDelete = address
        view?.showDeleteAddressDialog("${address.city.title}, ${address.format()}")
    }

    fun onDeleteAddressPositiveClick() {
        launch {
            // The id is null when no address was selected, and it is passed on as it is.
            val id = model.addressToDelete?.id
            deleteUserInfo(id, null)
        }
    }

    fun onDeletePhoneClick(phone: Phone) {
        launch {
            deleteUserInfo(null, phone.id)
        }
    }

    fun onDeletePendingEmailClick() {
        launch { cancelUserMailChange() }
    }

    /**
     * Renders every record of the user's details, then the details still to be filled. With no
     * info or no details, that list stays empty.
     */
    internal fun showUserInfo() =
        ArrayList<UserInfo.Detail>().let { notFilledDetails ->
            model.info?.details?.forEach { detail ->
                detail.records.forEach { record ->
                    when (record.type) {
                        Type.TITLE -> presentUserTitle(record.userTitle, detail, notFilledDetails)
                        Type.EMAIL -> {
                            val userEmail = record.userEmail
                            when {
                                userEmail.isEmpty() -> presentBlankRecord(detail, notFilledDetails)
                                else -> presentUserEmail(userEmail, detail, notFilledDetails)
                            }
                            // A pending email is shown after the current one. Its expiry is formatted
                            // with the model's locale, so month names follow that locale.
                            record.pendingEmail?.let { pendingEmail ->
                                val expire = formatDate(pendingEmail.expire, "dd MMMM yyyy HH:mm", model.currentLocale())
                                presentPendingEmail(pendingEmail, expire, detail, notFilledDetails)
                            } ?: view?.hidePendingEmail()
                        }
                        Type.PHONES -> when {
                            record.phones.isNotEmpty() -> presentPhones(record.phones, detail, notFilledDetails)
                            else -> presentUnfilledRecord(detail, notFilledDetails)
                        }
                        Type.ADDRESSES -> when {
                            record.addresses.isNotEmpty() -> addressesBlock(record.addresses, detail, notFilledDetails)
                            else -> emptyAddressesBlock(detail, notFilledDetails)
                        }
                        /**
                         * A detail joins the not-filled list when it holds any record of these
                         * setting types, whatever that record's value. Records named no_bank_cards
                         * are skipped, and notContains keeps a detail from being added twice.
                         */
                        Type.RADIO_BUTTON_GROUP,
                        Type.COMBO_BOX,
                        Type.CHECK_BOX_GROUP,
                        Type.DATE_WITHOUT_YEAR,
                        Type.CHECK_BOX -> when {
                            record.name == "no_bank_cards" || !notFilledDetails.notContains(detail) -> {
                            }
                            else -> {
                                notFilledDetails += detail
                            }
                        }
                        else -> Unit
                    }
                }
            }
            // Called after all records are rendered, even with an empty list.
            presentNotFilledDetails(notFilledDetails)
        }

    /**
     * Each present helper below maps one kind of record to a single view call.
     */
    private fun presentUserTitle(
        record: UserInfo.Detail.Record.UserTitle,
        detail: UserInfo.Detail,
        notFilledDetails: ArrayList<UserInfo.Detail>
    ) = view?.setNames(record.lastName, record.firstName)

    /**
     * An empty email record: the view offers to add one.
     */
    private fun presentBlankRecord(
        detail: UserInfo.Detail,
        notFilledDetails: ArrayList<UserInfo.Detail>
    ) = view?.showEmailAdd()

    private fun presentUserEmail(
        email: String,
        detail: UserInfo.Detail,
        notFilledDetails: ArrayList<UserInfo.Detail>
    ) = view?.showEmail(email)

    private fun presentPendingEmail(
        record: UserInfo.Detail.Record.PendingEmail,
        date: String,
        detail: UserInfo.Detail,
        notFilledDetails: ArrayList<UserInfo.Detail>
    ) = view?.showPendingEmail(record.value, date)

    private fun presentPhones(
        phones: List<Phone>,
        detail: UserInfo.Detail,
        notFilledDetails: ArrayList<UserInfo.Detail>
    ) = view?.showPhones(phones)

    /**
     * An empty phones record: the view shows that there are none.
     */
    private fun presentUnfilledRecord(
        detail: UserInfo.Detail,
        notFilledDetails: ArrayList<UserInfo.Detail>
    ) = view?.hidePhones()

    private fun addressesBlock(addresses: List<Address>,
                               detail: UserInfo.Detail,
                               notFilledDetails: MutableList<UserInfo.Detail>) {
        view?.showAddresses(addresses)
    }

    private fun emptyAddressesBlock(detail: UserInfo.Detail,
                                    notFilledDetails: MutableList<UserInfo.Detail>) =
        view?.hideAddresses()

    private fun presentNotFilledDetails(
        notFilledDetails: ArrayList<UserInfo.Detail>
    ) = view?.showDetails(notFilledDetails)

    internal suspend fun loadUserInfo() {
        // Overlapping loads are dropped, not queued.
        if (isLoading) return
        isLoading = true
        view?.showProgress(true)
        val result = model.loadUserInfoList()
        view?.showProgress(false)
        // The progress and the flag are reset before the result is examined, so the early return
        // on an empty list cannot leave loading stuck.
        isLoading = false
        when (result) {
            is ApiResult.Success -> {
                // An empty list leaves the info that the screen holds.
                val userInfo = result.data.records.firstOrNull() ?: return
                model.info = userInfo
                // The model keeps the new info both as its field and through updateUserInfo before
                // the screen is rendered again.
                model.updateUserInfo(userInfo)
                showUserInfo()
            }
            is ApiResult.Failure -> {
                // Code -1 is reported through showErrorCode; any other failure code gets the
                // generic load error.
                when (result.code) {
                    -1 -> showErrorCode(result.code)
                    else -> showLoadError()
                }
            }
            is ApiResult.ConnectionError -> showNetworkError()
        }
    }

    /**
     * The info held is dropped and loaded again, with the new phone, then the add form closes.
     */
    private suspend fun finishAddNewPhoneClick() {
        // Info is cleared first, so a failed or empty reload leaves nothing held, and showUserInfo
        // then renders only an empty not-filled list.
        model.info = null
        loadUserInfo()
        view?.hideAddPhoneForm()
    }

    /**
     * Dropped, not queued, while a request is in flight; onSuccess then never runs.
     */
    private suspend fun addUserInfo(
        phone: PhoneParam? = null,
        address: AddressParam? = null,
        onSuccess: suspend () -> Unit
    ) {
        // While another action runs, the call returns without a request or any view message.
        if (isActionInProgress()) return
        // The same model call takes either a phone or an address; callers here pass only a phone.
        resolveRequest({ model.fetchPhoneRecords(phone, address) }) { onSuccess() }
    }

    private suspend fun submitUserInfoEmail(email: String) {
        // Drop repeat submits while a request is in flight.
        if (isActionInProgress()) return
        // Reload after the email is added, so the screen shows it.
        resolveRequest({ model.addEmail(email) }) { loadUserInfo() }
    }

    private suspend fun checkUserPassword(password: String) {
        // While a request is in flight, this check is skipped, not queued, and the view hears
        // nothing.
        if (isActionInProgress()) return
        // The request's result says whether the password is valid: valid opens the new-email form,
        // and invalid shows an error in place.
        resolveRequest({ model.checkPassword(password) }) { result: CheckUserPasswordResult ->
            if (result.valid) {
                view?.showEmailChangeNewEmailForm()
            } else {
                view?.showInvalidPasswordError()
            }
        }
    }

    /**
     * The view gets the new email before the info loads again.
     */
    private suspend fun changeUserMail(password: String, email: String) =
        resolveRequest({ model.changeUserMail(password, email) }) {
            // The success message is shown before the reload, so it appears even if the reload
            // then fails.
            view?.showEmailChangeSuccess(email)
            loadUserInfo()
        }

    private suspend fun cancelUserMailChange() {
        // The pending email is hidden and user info reloaded only on success.
        resolveRequest({ model.cancelUserMailChange() }) {
            view?.hidePendingEmail()
            loadUserInfo()
        }
    }

    /**
     * Callers pass exactly one id: an address id with a null phone, or a null address with a phone
     * id.
     */
    private suspend fun deleteUserInfo(addressId: Int?, phoneId: Int?) {
        if (isActionInProgress()) return
        // On result, the held info is cleared before the reload.
        resolveRequest({ model.deleteAddress(addressId, phoneId) }) {
            model.info = null
            loadUserInfo()
        }
    }

    /**
     * The model parameter is the presenter's own model, passed from init and unbindView. The
     * pair's first item goes out as the first name.
     */
    private suspend fun updateUserTitle(userTitle: Pair<String, String>, model: PersonalInfoEditModel) {
        val params = UserTitleParam(userTitle.first, userTitle.second)
        val result = model.fetchRecords(userTitleParam = params)
        // Only ApiResult.Success reaches applyRecordSettings; other results are not handled here.
        if (result is ApiResult.Success) {
            // Records are updated before the settings are applied, so a later change check
            // compares against the sent title.
            updateUserTitleRecords(userTitle, model)
            applyRecordSettings(result.data)
        }
    }

    /**
     * The title sent now stands in the profile's TITLE records, so it no longer counts as changed.
     */
    private fun updateUserTitleRecords(userTitle: Pair<String, String>, model: PersonalInfoEditModel) {
        val firstName = userTitle.first
        val lastName = userTitle.second
        model.firstName = firstName
        model.lastName = lastName
        // Names are kept even when info or details is null; only TITLE records are then left
        // unchanged.
        val details = model.info?.details ?: return
        val records: MutableList<UserInfo.Detail.Record> = mutableListOf()
        // Records from all details are gathered so that every TITLE record, in any detail, gets
        // the new names.
        details.forEach { records.addAll(it.records) }
        records.filter { it.type == Type.TITLE }
            .forEach { it.userTitle = UserInfo.Detail.Record.UserTitle(firstName, lastName) }
    }

    private fun applyRecordSettings(result: List<UserInfo.Detail.Record>) {
        // Names are matched ignoring case. A selected value named ru sets ru, and any other
        // selected value sets uk.
        val languageSettings = result.find { "user_language".equals(it.name, true) }
        if (languageSettings != null) {
            val value = languageSettings.values.find { it.id == languageSettings.selectedId }
            // If no value matches selectedId, the language stays as it was, but the view still
            // reloads whenever the language record is present.
            if (value != null) {
                val lang = if ("ru".equals(value.name, true)) {
                    "ru"
                } else {
                    "uk"
                }
                model.setLanguage(lang)
            }
            view?.reload()
        }
        val blockAdsSettings = result.find { "block_ads".equals(it.name, true) }
        if (blockAdsSettings != null) {
            // 1 - ads blocked, 2 - ads allowed
            val isChecked: Int = if (blockAdsSettings.isValue) 1 else 2
            model.setCriteoOffers(isChecked)
        }
    }

    /**
     * Progress is shown in both the base presenter and the view, and hidden before the result is
     * handled. A reload inside success then shows its own progress.
     */
    private suspend fun <T> resolveRequest(request: suspend () -> ApiResult<T>, success: suspend (T) -> Unit) {
        showProgress()
        view?.showProgress(true)
        val result = request()
        hideProgress()
        view?.showProgress(false)
        when (result) {
            is ApiResult.Success -> success(result.data)
            is ApiResult.Failure -> if (result.message.isEmpty()) {
                showErrorMessage(R.string.request_failure)
            } else {
                showErrorMessage(result.message)
            }
            is ApiResult.ConnectionError -> showErrorMessage(R.string.common_no_internet)
        }
    }

    override fun unbindView() {
        super.unbindView()
        // After the view is detached, a title that still differs is sent right away with the names
        // last stored by onUserTitleChanged, without waiting for the debounce.
        if (model.hasUserTitleChanged()) {
            launch { updateUserTitle(Pair(model.firstName, model.lastName), model) }
        }
    }
}

/**
 * The debounce window for name edits, in milliseconds.
 */
private const val INFO_EDIT_TIMEOUT = 700L
