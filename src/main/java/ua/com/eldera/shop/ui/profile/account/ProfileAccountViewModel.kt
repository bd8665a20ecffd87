/*
 * Backs the profile account screen by holding the user's phone and names as a UiState exposed as
 * LiveData, refreshing them from the session endpoint on activation, and sending password changes,
 * account deletion and name edits to ApiRepository. The state starts from UserManager's cached
 * user and is replaced by server data once a session fetch succeeds. Name edits are validated,
 * written into the current state and saved after a 700 ms pause; a failed save reloads the session
 * so the fields return to the server's values. The loadingType check keeps loadUserInfo and
 * changePassword from starting while another request is loading.
 */
package ua.com.eldera.shop.ui.profile.account

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.request.personal_info.UserTitleParam
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Text
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.ui.base.BaseViewModel
import app.ui.views.ValidationErrors

@HiltViewModel
class ProfileAccountViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val configurationsManager: ConfigurationsManager,
    private val sessionManager: SessionManager,
    private val userManager: UserManager
) : BaseViewModel() {

    /**
     * Seeds the state from the cached user so the screen has values before the first fetch; the
     * phone is the title of the first phone marked isAuth, or empty if there is none.
     */
    private val stateFlow = MutableStateFlow(
        UiState(
            phone = userManager.user.phones.find { it.isAuth }?.title.orEmpty(),
            firstName = userManager.user.firstName,
            lastName = userManager.user.lastName,
            secondName = userManager.user.secondName,
        )
    )

    val stateLiveData: LiveData<UiState> = stateFlow.asLiveData()

    /**
     * Null until the first successful fetch; loadUserInfo uses this to choose a blocking loader
     * for the first load and a non-blocking one afterwards.
     */
    private var sessionData: SessionData? = null
    /**
     * Holds the pending debounced name save so a newer edit can cancel it.
     */
    private var saveJob: Job? = null

    override fun onActivated() {
        loadUserInfo()
    }

    object AccountDeleted : Event

    private fun loadUserInfo() {
        // Returns early while any loading is active, so an activation or a failed save during
        // another request starts no second fetch.
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = if (sessionData == null) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            val result = apiRepository.sessionFetch()
            // Loading is cleared before the result is handled, so every outcome ends it.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    sessionData = result.data
                    syncStateWithSession()
                }
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
            }
        }
    }

    /**
     * Overwrites the phone and all three names from the fetched session, replacing values typed
     * since; null session fields become empty strings.
     */
    private fun syncStateWithSession() {
        val session = sessionData
        val phone = session?.phones?.find { it.isAuth }?.title.orEmpty()

        stateFlow.update {
            it.copy(
                phone = phone,
                firstName = session?.firstName.orEmpty(),
                lastName = session?.lastName.orEmpty(),
                secondName = session?.secondName.orEmpty(),
            )
        }
    }

    /**
     * When the response succeeds, the changed flag picks the message; only when it is true is the
     * stored session cleared and the returned refresh token saved.
     */
    fun changePassword(oldPassword: String, newPassword: String) {
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            val result = apiRepository.changeUserPassword(oldPassword, newPassword)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    if (result.data.changed) {
                        sessionManager.clear()
                        sessionManager.saveRefreshToken(result.data.refreshToken)
                        showMessageRes(R.string.profile_changing_password_success_message)
                    } else {
                        showMessageRes(R.string.profile_changing_password_error_message)
                    }
                }
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult2.Failure -> {
                    // A failure with an empty errorMessage falls back to the default string;
                    // otherwise the server's text is shown.
                    if (result.errorMessage.isEmpty()) {
                        showMessageRes(R.string.error_default)
                    } else {
                        showMessage(result.errorMessage)
                    }
                }
            }
        }
    }

    /**
     * A server error message here is shown in an alert dialog rather than as a short message,
     * while an empty one falls back to the default string.
     */
    fun deleteAccount(reason: String) {
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.deleteAccount(reason)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> sendEvent(AccountDeleted)
                is ApiResult2.ConnectionError -> showMessageRes(R.string.error_connection_short)
                is ApiResult2.Failure -> {
                    if (result.errorMessage.isEmpty()) {
                        showMessageRes(R.string.error_default)
                    } else {
                        sendEvent(ShowAlertDialog(message = Text(result.errorMessage)))
                    }
                }
            }
        }
    }

    // region name updating

    fun onFirstNameChanged(firstName: String) {
        // Unchanged values are ignored, so submitting the same text again schedules no save.
        if (firstName == stateFlow.value.firstName) return

        // Empty input or input failing the configured user_name pattern sends a validation error
        // keyed by the field and leaves the state and any pending save untouched.
        if (firstName.isEmpty() || !configurationsManager.validatePattern("user_name", firstName)) {
            sendEvent(ShowErrors(ValidationErrors("first_name")))
        } else {
            stateFlow.value.firstName = firstName
            scheduleNameSave()
        }
    }

    fun onLastNameChanged(lastName: String) {
        if (lastName == stateFlow.value.lastName) return

        if (lastName.isEmpty() || !configurationsManager.validatePattern("user_name", lastName)) {
            sendEvent(ShowErrors(ValidationErrors("last_name")))
        } else {
            stateFlow.value.lastName = lastName
            scheduleNameSave()
        }
    }

    fun onSecondNameChanged(secondName: String) {
        if (secondName == stateFlow.value.secondName) return

        if (secondName.isEmpty() || !configurationsManager.validatePattern("user_name", secondName)) {
            sendEvent(ShowErrors(ValidationErrors("second_name")))
        } else {
            stateFlow.value.secondName = secondName
            scheduleNameSave()
        }
    }

    // Debounces name edits: only the last change within 700 ms is sent.
    private fun scheduleNameSave() {
        // Example: edits at 0 ms and 400 ms cancel the first job, so one request goes out at about
        // 1100 ms carrying both edits.
        saveJob?.cancel()
        saveJob = viewModelScope.launch {
            delay(700)
            // Names are read after the delay, so the request carries the latest value of all three
            // fields, including ones changed through the other handlers.
            val firstName = stateFlow.value.firstName
            val lastName = stateFlow.value.lastName
            val secondName = stateFlow.value.secondName
            val result = apiRepository.updateUserTitle(UserTitleParam(
                firstName = firstName,
                lastName = lastName,
                secondName = secondName
            ))
            // Success needs no state change because the state already holds the names that were
            // sent.
            when (result) {
                is ApiResult2.Success -> Unit
                is ApiResult2.ConnectionError -> {
                    showMessageRes(R.string.error_connection_short)
                    // Restores the names stored on the server.
                    loadUserInfo()
                }
                is ApiResult2.Failure -> {
                    if (result.errorMessage.isEmpty()) {
                        showMessageRes(R.string.error_default)
                    } else {
                        showMessage(result.errorMessage)
                    }
                    // Reloads the session so the fields show the server's names again.
                    loadUserInfo()
                }
            }
        }
    }

    // endregion

    data class UiState(
        val phone: String = "",
        var firstName: String = "",
        var lastName: String = "",
        var secondName: String = ""
    )

}
