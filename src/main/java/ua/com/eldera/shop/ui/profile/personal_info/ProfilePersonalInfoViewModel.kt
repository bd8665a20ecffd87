/*
 * Keeps a profile screen's sex, birthday and language entries in sync with the server. On
 * activation it fetches session data, then pulls the three records into a UiState flow that the
 * view observes as LiveData. User edits are written into that state first and then sent through
 * updatePersonalInfo, with the inherited loading type set around each request. The birthday goes
 * through a date-picker round trip: showDatePicker emits an event carrying a UTC millisecond
 * value, and onDateSelected turns the picked UTC millis back into day, month and year.
 */
package ua.com.eldera.shop.ui.profile.personal_info

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.personal_info.DateParam
import ua.com.eldera.shop.api.request.personal_info.NamedParam
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class ProfilePersonalInfoViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val defaultDispatcher: CoroutineDispatcher,
) : BaseViewModel() {
    /**
     * Holds the three records shown on screen; each stays null until a fetch succeeds and its
     * matching detail and record are found.
     */
    data class UiState(
        val sexRecord: SessionData.Detail.Record? = null,
        val birthdayRecord: SessionData.Detail.Record? = null,
        val languageRecord: SessionData.Detail.Record? = null,
    )

    /**
     * One-off event asking the view to open a date picker with this title, starting at this UTC
     * time.
     */
    data class ShowDatePicker(
        val title: String,
        val timeInMillis: Long,
    ) : Event

    /**
     * Last successful session fetch; whether it is null decides if the next load blocks the
     * screen.
     */
    private var sessionData: SessionData? = null

    private val uiStateFlow = MutableStateFlow(UiState())
    val uiState = uiStateFlow.asLiveData()

    private fun loadUserInfo() {
        // Returns early whenever loadingType is anything but NONE, including while a save started
        // by another method is still running.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // The first load blocks because nothing has been shown yet; later reloads keep the
            // existing content visible.
            loadingType = if (sessionData == null) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            val result = apiRepository.sessionFetch()
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    sessionData = result.data
                    updateUiState()
                }

                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
            }
        }
    }

    fun showDatePicker() {
        val birthdayRecord = uiStateFlow.value.birthdayRecord
        val date = birthdayRecord?.date
        // No picker opens without a birthday record that carries a date.
        if (birthdayRecord == null || date == null) return

        var dayOfMonth = date.day
        var month = date.correctMonth
        var year = date.year

        // A day of 0 counts as no date set, so the picker starts on today's local date instead.
        if (date.day == 0) {
            val currentDate = Calendar.getInstance()
            dayOfMonth = currentDate.get(Calendar.DAY_OF_MONTH)
            month = currentDate.get(Calendar.MONTH)
            year = currentDate.get(Calendar.YEAR)
        }

        // Only the date fields are replaced, so the result keeps the current time of day. The picker
        // reads its selection in UTC, so the date is set in UTC.
        val timeInMillis = Calendar.getInstance(TimeZone.getTimeZone("UTC")).run {
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
            set(Calendar.MONTH, month)
            set(Calendar.YEAR, year)
            time.time
        }
        // A missing title falls back to an empty string.
        sendEvent(ShowDatePicker(uiStateFlow.value.birthdayRecord?.title ?: "", timeInMillis))
    }

    fun onDateSelected(timeInMillis: Long) {
        // Reads the picked millis in UTC, the zone showDatePicker used, so the day does not shift.
        // For example, 0 millis gives day 1, month 0 and year 1970, since Calendar.MONTH is
        // zero-based.
        val (dayOfMonth, month, year) = Calendar.getInstance(TimeZone.getTimeZone("UTC")).run {
            this.timeInMillis = timeInMillis
            Triple(get(Calendar.DAY_OF_MONTH), get(Calendar.MONTH), get(Calendar.YEAR))
        }

        // The new date is stored locally before the request so the screen updates at once; the
        // month is set through correctMonth, not the constructor.
        val birthdayRecord = uiStateFlow.value.birthdayRecord?.copy(
            date = SessionData.Detail.Record.Date(dayOfMonth, 0, year).apply {
                correctMonth = month
            }
        )
        uiStateFlow.update { it.copy(birthdayRecord = birthdayRecord) }
        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            // Uses the same "66" name that updateUiState matches to find the birthday record.
            val birthday = NamedParam("66", DateParam(dayOfMonth, month, year))
            val result = apiRepository.updatePersonalInfo(null, null, birthday, null, null, null, null)
            // On success, the first record the server returns replaces the local one; any other
            // result keeps the local edit.
            when (result) {
                is ApiResult2.Success -> uiStateFlow.update { it.copy(birthdayRecord = result.data.first()) }
                else -> Unit
            }
            loadingType = LoadingType.NONE
        }
    }

    fun onLanguageSelected(id: Int) {
        // Changes the record already held in the state in place, without emitting a new UiState.
        uiStateFlow.value.languageRecord?.selectedId = id
        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            val userLanguage = NamedParam("user_language", id)
            val result = apiRepository.updatePersonalInfo(null, null, null, userLanguage, null, null, null)
            loadingType = LoadingType.NONE
            // A Failure with empty error text falls back to the generic bad-request string.
            when (result) {
                is ApiResult2.ConnectionError -> showMessageRes(R.string.error_bad_connection)
                is ApiResult2.Failure -> if (result.errorMessage.isEmpty()) {
                    showMessageRes(R.string.error_bad_request)
                } else {
                    showMessage(result.errorMessage)
                }

                is ApiResult2.Success -> Unit
            }
        }
    }

    fun onSexChecked(id: Int) {
        uiStateFlow.value.sexRecord?.selectedId = id
        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            // Uses the same "80" name that updateUiState matches for the sex record.
            val gender = NamedParam("80", id)
            apiRepository.updatePersonalInfo(null, null, null, gender, null, null, null)
            loadingType = LoadingType.NONE
        }
    }

    override fun onActivated() {
        // Each activation asks for a reload, subject to the loading guard in loadUserInfo.
        loadUserInfo()
    }

    // Picks the sex, birthday and language records out of the session details
    private fun updateUiState() {
        val data = sessionData ?: return
        // Each record needs both a matching detail id and a matching record name; a miss at either
        // step gives null, which clears that field in the state.
        val sexRecord = data.details.firstOrNull { detail -> detail.id == 73 }
            ?.records?.firstOrNull { record -> record.name == "80" }
        val birthdayRecord = data.details.firstOrNull { detail -> detail.id == 59 }
            ?.records?.firstOrNull { record -> record.name == "66" }
        val languageRecord = data.details.firstOrNull { detail -> detail.id == 218 }
            ?.records?.firstOrNull { record -> record.name == "user_language" }
        uiStateFlow.update {
            it.copy(
                sexRecord = sexRecord,
                birthdayRecord = birthdayRecord,
                languageRecord = languageRecord,
            )
        }
    }
}
