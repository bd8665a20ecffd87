/*
 * Backs a profile contacts screen that lists the user's phones and email and handles adding an
 * email, adding a phone, changing the email and deleting a phone. User actions validate input with
 * ConfigurationsManager patterns and call ApiRepository. On success they refetch the session
 * through loadUserInfo, which stores it in UserManager, and showData then rebuilds UiState from
 * that manager. Lasting state goes out through uiState as LiveData, while navigation, dialogs and
 * errors go out as one-off Events via sendEvent. A shared loadingType from BaseViewModel makes a
 * new request return early while another is marked as loading.
 */
package ua.com.eldera.shop.ui.profile.contacts

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import ua.com.eldera.shop.api.ApiResult
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.digitsOnly

@HiltViewModel
class ProfileContactsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager
) : BaseViewModel() {

    private val uiState: MutableStateFlow<UiState> = MutableStateFlow(UiState())
    val uiStateLiveData = uiState.asLiveData()

    private var sessionData: SessionData? = null

    private fun loadUserInfo() {
        // When this returns early, callers such as hideAddPhone get no refresh.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // NON_BLOCKING marks a background refresh, while the user-triggered requests below use
            // BLOCKING.
            loadingType = LoadingType.NON_BLOCKING
            val result: ApiResult<SessionData> = apiRepository.sessionFetch()
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    sessionData = result.data
                    // UserManager must be updated before showData, because showData reads
                    // userManager.user rather than sessionData.
                    userManager.updateUser(result.data)
                    showData()
                }
                is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    private fun showData() {
        viewModelScope.launch {
            // Shows whatever UserManager currently holds, so on activation this may be data cached
            // before any fetch here.
            val phones = userManager.user.phones
            // Every phone gets the same webEnabled value, which is true only when web sign-in is
            // configured and the user has a rid token.
            val phoneItems = phones.map { phone ->
                PhoneItem(
                    phone = phone,
                    webEnabled = configurationsManager.isWebSignInConfigured()
                            && userManager.user.ridTokenExist
                )
            }
            val email = userManager.user.email
            uiState.update { it.copy(phoneItems = phoneItems, email = email) }
        }
    }

    fun onAddEmailClick(email: String) {
        // Validation runs before the loading check, so invalid input always produces
        // ShowAddEmailError with an empty message, even during a request.
        if (configurationsManager.validatePattern("email", email)) {
            if (loadingType != LoadingType.NONE) return
            viewModelScope.launch {
                loadingType = LoadingType.BLOCKING
                val result =
                    apiRepository.addEmail(email = email)
                // Resetting to NONE before handling the result lets loadUserInfo pass its own
                // guard on success. Without this reset, the added email would not appear.
                loadingType = LoadingType.NONE
                // A Failure with an empty message falls back to a generic string resource. A
                // non-empty server message is sent as an add-email error event instead.
                when (result) {
                    is ApiResult2.Success -> loadUserInfo()
                    is ApiResult2.Failure ->
                        if (result.errorMessage.isEmpty()) showMessageRes(R.string.err_sever_smt_wrong)
                        else sendEvent(ShowAddEmailError(result.errorMessage))
                    is ApiResult2.ConnectionError -> {
                        showMessageRes(R.string.exc_connection)
                    }
                }
            }
        } else sendEvent(ShowAddEmailError())
    }

    fun onAddPhoneClick(phone: String) {
        // The digits-only form is both validated and passed on, so the verify screen receives
        // exactly the string the pattern accepted.
        val phoneDigits = phone.digitsOnly()
        if (configurationsManager.validatePattern("user_phone", phoneDigits))
            // Passes null as the id here, whereas confirming an existing phone passes that phone's
            // title and id.
            sendEvent(ShowVerifyPhoneFragment(phoneDigits, null))
        else sendEvent(InvalidPhoneError)
    }

    fun onChangeEmailNewSaveClick(email: String) {
        if (configurationsManager.validatePattern("email", email)) {
            // Like onAddEmailClick, this checks loadingType before starting the request.
            if (loadingType != LoadingType.NONE) return
            viewModelScope.launch {
                loadingType = LoadingType.BLOCKING
                val result = apiRepository.changeUserMail(email)
                loadingType = LoadingType.NONE
                when (result) {
                    is ApiResult2.Success -> {
                        // The dialog and pendingEmail are set before the refetch. pendingEmail
                        // keeps the requested address, while email is later refreshed from the
                        // fetched user.
                        sendEvent(ShowChangeEmailSuccessfulDialog(email))
                        uiState.update { it.copy(pendingEmail = email) }
                        loadUserInfo()
                    }
                    is ApiResult2.Failure ->
                        if (result.errorMessage.isEmpty()) showMessageRes(R.string.err_sever_smt_wrong)
                        else sendEvent(ShowChangeEmailError(result.errorMessage))
                    is ApiResult2.ConnectionError -> showMessageRes(R.string.exc_connection)
                }
            }
        } else sendEvent(ShowChangeEmailError())
    }

    fun onDeletePhoneClick(phone: Phone) {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            // The first argument is null and only the phone's id identifies what to delete.
            val deletePhoneResult: ApiResult<Any> = apiRepository.deleteUserInfo(null, phone.id)
            loadingType = LoadingType.NONE
            when (deletePhoneResult) {
                is ApiResult2.Success -> loadUserInfo()
                is ApiResult2.Failure ->
                    if (deletePhoneResult.errorMessage.isEmpty()) showMessageRes(R.string.err_sever_smt_wrong)
                    else showMessage(deletePhoneResult.errorMessage)
                is ApiResult2.ConnectionError -> showMessageRes(R.string.exc_connection)
            }
        }
    }

    fun hideAddPhone() {
        sendEvent(HideAddPhone)
        loadUserInfo()
    }

    override fun onActivated() {
        // Only redraws from UserManager data and does not fetch from the server.
        showData()
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        // A delete click only opens a confirmation dialog, and onDeletePhoneClick is expected to
        // run after that.
        when (action) {
            is PhoneContactsAdapter.OnEditPhoneClick -> sendEvent(ShowChangeAuthPhoneFragment)
            is PhoneContactsAdapter.OnConfirmPhoneClick -> {
                sendEvent(
                    ShowVerifyPhoneFragment(
                        action.phone.title, action.phone.id
                    )
                )
            }
            is PhoneContactsAdapter.OnDeletePhoneClick -> sendEvent(
                ShowDeletePhoneDialog(action.phone)
            )
        }
    }

    /**
     * The defaults give an empty phone list and empty strings until showData first runs.
     */
    data class UiState(
        val phoneItems: List<PhoneItem> = emptyList(),
        val showNewPhone: Boolean = false,
        val email: String = "",
        val pendingEmail: String = ""
    )

    data class ShowChangeEmailSuccessfulDialog(val email: String) : Event
    /**
     * An empty error marks a failed local pattern check, and a non-empty one carries the server's
     * message.
     */
    data class ShowChangeEmailError(val error: String = "") : Event
    data class ShowDeletePhoneDialog(val phone: Phone) : Event
    data object HideAddPhone : Event
    data object ShowChangeAuthPhoneFragment : Event
    data class ShowAddEmailError(val error: String = "") : Event
    object InvalidPhoneError : Event
}
