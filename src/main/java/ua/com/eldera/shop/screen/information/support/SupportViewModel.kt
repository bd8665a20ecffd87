/*
 * Runs a feedback form. On the first reset it loads the feedback departments from the API, picks
 * one fixed department and publishes it with its reasons; later resets reuse the cached list. Text
 * edits store trimmed copies in private fields, which validation and sending read, while the
 * untrimmed text goes into the form object the view observes. Submitting checks every field and
 * fires one error event for each field that fails. Only a fully valid form is sent, and the result
 * comes back as a success event carrying the username or as a message passed to setCounter.
 */
package ua.com.eldera.shop.screen.information.support

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.DeviceInfo
import ua.com.eldera.shop.model.dto.Feedback
import ua.com.eldera.shop.model.dto.FeedbackDepartment
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.utils.EventLiveData

class SupportViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager,
    private val configurationsManager: ConfigurationsManager,
    userManager: UserManager
) : BaseViewModel() {
    private val departmentLiveData = MutableLiveData<FeedbackDepartment>()
    private val reasonsLiveData = MutableLiveData<ReasonsState>()
    private val formLiveData = MutableLiveData<FeedbackForm>()
    /**
     * Each EventLiveData signals a single occurrence, and the Int events carry a string resource
     * id chosen in validateForm.
     */
    private val messageRequiredEvent = EventLiveData<Unit>()
    private val titleErrorEvent = EventLiveData<Int>()
    private val emailErrorEvent = EventLiveData<Int>()
    private val reasonRequiredEvent = EventLiveData<Unit>()
    private val successNameEvent = EventLiveData<String>()

    val departments: LiveData<FeedbackDepartment> = departmentLiveData
    val reasons: LiveData<ReasonsState> = reasonsLiveData
    val form: LiveData<FeedbackForm> = formLiveData
    val messageRequired: LiveData<Unit> = messageRequiredEvent
    val titleError: LiveData<Int> = titleErrorEvent
    val emailError: LiveData<Int> = emailErrorEvent
    val reasonRequired: LiveData<Unit> = reasonRequiredEvent
    val successName: LiveData<String> = successNameEvent

    /**
     * The value -1 means nothing is chosen yet: reset uses departmentId == -1 to decide whether to
     * fetch, and validateForm rejects reasonId == -1.
     */
    private var departmentId = -1
    private var reasonId = -1
    private var message: String = ""
    private var username: String = ""
    private var email: String = ""

    private var departmentList: ArrayList<FeedbackDepartment> = arrayListOf()

    /**
     * The username is prefilled as last name then first name. An empty first name leaves a
     * trailing space that trim removes, so a user with no names gets an empty username and fails
     * validation as required.
     */
    init {
        email = userManager.user.email
        username = "${userManager.user.lastName} ${userManager.user.firstName}".trim()
        formLiveData.value = FeedbackForm(message, username, email)
    }

    class FeedbackForm(
        var message: String = "",
        var username: String = "",
        var email: String = ""
    )

    class ReasonsState(
        val reasons: List<FeedbackDepartment.Reason>,
        var selectedId: Int
    )

    fun updateMessage(text: String) {
        /**
         * The trimmed copy is used for validation and the request. The form object keeps the raw
         * text and is changed in place, so observers of form are not notified.
         */
        message = text.trim()
        formLiveData.value?.message = text
    }

    fun updateUsername(text: String) {
        username = text.trim()
        formLiveData.value?.username = text
    }

    fun updateEmail(text: String) {
        email = text.trim()
        formLiveData.value?.email = text
    }

    fun updateReasonId(id: Int) {
        reasonId = id
        // The selection is copied into the current ReasonsState, which stays null until a
        // department has been published.
        reasonsLiveData.value?.selectedId = reasonId
    }

    fun submitFeedback(deviceInfo: DeviceInfo) {
        if (validateForm()) {
            sendFeedback(deviceInfo)
        }
    }

    /**
     * Every field is checked instead of stopping at the first failure, so the view can mark all
     * errors at once. Username and email are matched against patterns that configurationsManager
     * holds under the keys "user_title" and "email".
     */
    private fun validateForm(): Boolean {
        var valid = true

        if (message.isEmpty()) {
            valid = false
            messageRequiredEvent.call()
        }

        if (username.isEmpty()) {
            valid = false
            titleErrorEvent.value = R.string.required_field
        } else if (!configurationsManager.matchesPattern("user_title", username)) {
            valid = false
            titleErrorEvent.value = R.string.common_error_first_name
        }

        if (email.isEmpty()) {
            valid = false
            emailErrorEvent.value = R.string.required_field
        } else if (!configurationsManager.matchesPattern("email", email)) {
            valid = false
            emailErrorEvent.value = R.string.common_error_email
        }

        if (reasonId == -1) {
            valid = false
            reasonRequiredEvent.call()
        }

        return valid
    }

    /**
     * Later calls skip the network and republish the department and reasons, passing the saved
     * reasonId into the new ReasonsState.
     */
    override fun reset() {
        if (departmentId == -1) {
            loadFeedbackData()
        } else {
            selectDefaultDepartment()
        }
    }

    private fun loadFeedbackData() = viewModelScope.launch {
        // LOAD_MARK ties this blocking indicator to its hideLoading call. A server error requests
        // a reload, while a connection error requests a retry.
        showLoading(BaseViewModel.LoadingType.BLOCKING, LOAD_MARK)
        val result = apiRepository.getFeedbackDepartments()
        hideLoading(LOAD_MARK)
        when (result) {
            is ApiResult.Success -> {
                departmentList = result.get().records
                selectDefaultDepartment()
            }
            is ApiResult.Error -> {
                requestReload()
            }
            is ApiResult.ConnectionError -> {
                requestRetry()
            }
        }
    }

    private fun sendFeedback(info: DeviceInfo) = viewModelScope.launch {
        // A request is already in progress
        if (isLoading()) {
            return@launch
        }
        showLoading(BaseViewModel.LoadingType.BLOCKING)
        // The string form of the device info is appended directly after the message with no
        // separator.
        val data = Feedback(username, email, "$message$info", departmentId, reasonId)
        val result = apiRepository.sendFeedback(data)
        hideLoading()
        when (result) {
            is ApiResult.Success -> {
                analyticsManager.trackFeedbackSent(departmentId, reasonId)
                successNameEvent.value = username
            }
            is ApiResult.Error -> {
                setCounter(R.string.request_failure)
            }
            is ApiResult.ConnectionError -> {
                setCounter(R.string.common_no_internet)
            }
        }
    }

    private fun selectDefaultDepartment() {
        // Department 60 is the one this screen sends feedback to
        val department = departmentList.find { it.id == 60 }
        if (department == null) {
            // departmentId stays -1 here, so the next reset fetches the list again.
            requestReload()
        } else {
            departmentId = department.id
            departmentLiveData.value = department
            reasonsLiveData.value = ReasonsState(department.reasons, reasonId)
        }
    }

    companion object {
        private const val LOAD_MARK = "load_feedback_data"
    }
}
