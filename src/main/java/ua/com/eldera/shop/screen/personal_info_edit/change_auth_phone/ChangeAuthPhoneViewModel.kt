/*
 * Lets the user choose one of their phones or type a new number, then either asks the server to
 * send a code to a chosen phone or sends the user to verify the typed one. A typed number is
 * checked against a configured pattern and looked up in the user's cached phones. If it is not
 * cached, it is added through the API and checked again. The shared loadingType in uiStateFlow
 * stops a second request from starting while one is running. selectedPhone and pendingSuccess are
 * set first and read later by reset().
 */
package ua.com.eldera.shop.screen.personal_info_edit.change_auth_phone

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.params.PhoneParam
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.util.ext.formatPhone

class ChangeAuthPhoneViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * The saved state must hold an Array<Phone> under "phones", or the !! throws when the view
     * model is created.
     */
    private val uiStateFlow = MutableStateFlow(UiState(phones = savedStateHandle.get<Array<Phone>>(PHONES)!!.toList()))
    val uiState: LiveData<UiState> = uiStateFlow.asLiveData()

    private var selectedPhone: Phone? = null
    private var pendingSuccess: Boolean = false

    private fun addPhoneToUser(phone: String): Job = viewModelScope.launch {
        // While any request is running, a new add or select call returns here without sending
        // anything.
        if (uiStateFlow.value.loadingType != LoadingType.NONE) return@launch
        uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.BLOCKING)
        val json = apiRepository.addPhone(PhoneParam(phoneNumber = phone))
        uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.NONE)
        when (json) {
            is ApiResult2.Success -> {
                // The user's cached phones are replaced with the phones of the first returned
                // item. If the response has no items or no phones, the cache is left unchanged.
                json.data.firstOrNull()?.phones?.let { phones ->
                    userManager.user.phones.apply {
                        clear()
                        addAll(phones)
                    }
                }
                // The check runs again with the formatted number, so a phone that is now in the
                // cache leads to ShowVerifyPhone.
                checkPhone(newPhone = phone)
            }
            is ApiResult2.Error -> {
                // HTML tags are replaced with spaces, so "<b>Bad</b> number" becomes " Bad
                // number".
                if (json.message.isEmpty()) setCounter(R.string.request_failure)
                else eventSource.value = ShowPhoneError(json.message.replace("<[^>]*>".toRegex(), " "))
            }
            is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
        }
    }

    fun checkPhone(newPhone: String) {
        // If the number does not match the "user_phone" pattern, only ShowInvalidPhone is emitted
        // and no request is sent.
        if (configurationsManager.matchesPattern("user_phone", newPhone)) {
            // Cached phones are matched by title against the formatted number, so the same number
            // typed in a different layout still matches.
            val formattedPhone = formatPhone(newPhone)
            userManager.user.phones
                .firstOrNull { it.title == formattedPhone }
                ?.also {
                    selectedPhone = it
                    eventSource.value = ShowVerifyPhone(it)
                } ?: addPhoneToUser(formattedPhone)
        } else {
            eventSource.value = ShowInvalidPhone()
        }
    }

    fun onSelectClick(phone: Phone): Job = viewModelScope.launch {
        if (uiStateFlow.value.loadingType != LoadingType.NONE) return@launch
        uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.BLOCKING)
        val res = apiRepository.sendPhoneCode(phone.id, null)
        uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.NONE)
        when (res) {
            is ApiResult2.Success -> {
                // Here success is emitted right away. The verify path instead waits for reset() to
                // emit it.
                eventSource.value = ShowSuccess(phone)
            }
            is ApiResult2.Error -> {
                if (res.message.isEmpty()) setCounter(R.string.request_failure)
                else setText(res.message)
            }
            is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
        }
    }

    fun setPhoneToVerify(phone: Phone) {
        selectedPhone = phone
        eventSource.value = ShowVerifyPhone(phone)
    }

    fun markPendingSuccess() {
        pendingSuccess = true
    }

    /**
     * Without a session token the screen asks for login. With a token, the pending flag is cleared
     * before emitting, so success fires only once. If no phone was selected, the flag is still
     * cleared and nothing is emitted.
     */
    override fun reset() {
        if (userManager.hasSessionToken()) {
            if (pendingSuccess) {
                pendingSuccess = false
                selectedPhone?.also { eventSource.value = ShowSuccess(it) }
            }
        } else {
            eventSource.value = ShowLogin()
        }
    }

    data class UiState(
        val phones: List<Phone>,
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )

    data class ShowVerifyPhone(val phoneToVerify: Phone) : Event

    data class ShowPhoneError(val errorMessage: String) : Event

    data class ShowSuccess(val phone: Phone) : Event

    class ShowInvalidPhone : Event

    class ShowLogin : Event

    companion object {
        private const val PHONES = "phones"
    }
}
