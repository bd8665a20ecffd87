/*
 * Drives a loyalty phone-confirmation screen, reporting loading and error state through a
 * StateFlow exposed as LiveData and one-shot actions through an event stream. Each reset chooses
 * one of three paths: emit a reload, start the confirmPL request, or push a default phone and hint
 * list. requestPhoneConfirm only sets a flag, so it must be called before reset for confirmPL to
 * run. onPhoneSelected checks the typed number against the configured "user_phone" pattern and
 * shows or hides the verify step.
 */
package ua.com.eldera.shop.screen.bonus.activation

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.screen.utils.EventLiveData
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.normalizePhone

class BonusActivationViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val preferencesManager: PreferencesManager,
    private val configurationsManager: ConfigurationsManager
) : BaseViewModel() {

    data class BonusActivationUiState(
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )

    sealed class Event {
        data class ShowDefaultPhone(val phone: String) : Event()
        data class ShowPhoneHints(val hints: List<String>) : Event()
        object HideVerifyPhone : Event()
        data class ShowVerifyPhone(val phoneToVerify: Phone) : Event()
        object ConfirmSuccess : Event()
    }

    /**
     * Set by requestPhoneConfirm and cleared on the next reset, so one request leads to at most
     * one confirmPL attempt.
     */
    private var confirmRequested = false
    private val mutableEvents = EventLiveData<Event>()
    val events: LiveData<Event> get() = mutableEvents

    private val uiStateFlow = MutableStateFlow(BonusActivationUiState())
    val uiState = uiStateFlow.asLiveData()

    private fun confirmPL() {
        this.viewModelScope.launch {
            // Drops the call while a request is in flight; every result branch sets loadingType
            // back to NONE, so later calls are accepted again.
            if (uiStateFlow.value.loadingType == LoadingType.NONE) {
                uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.BLOCKING)

                when (apiRepository.confirmPL()) {
                    is ApiResult2.Success -> {
                        uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.NONE)
                        mutableEvents.value = Event.ConfirmSuccess
                    }
                    is ApiResult2.Error -> {
                        uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.BAD_REQUEST)
                    }
                    is ApiResult2.ConnectionError -> {
                        uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.BAD_CONNECTION)
                    }
                }
            }
        }
    }

    private fun selectDefaultPhone(): String {
        val phones = userManager.user.phones
        return when {
            phones.isNotEmpty() -> {
                // Prefers the first phone that is auth or confirmed. If none qualifies, it takes
                // the first phone in the list. With no phones at all, it falls back to the saved
                // "phone" preference, which defaults to "+380 ".
                val phone = phones.firstOrNull { it.isAuth || it.isConfirmed } ?: phones.first()
                phone.title
            }
            else -> preferencesManager.getString("phone", "+380 ")
        }
    }

    private fun phoneHints(): List<String> {
        // Hints carry formatted titles, while ShowDefaultPhone carries the raw title.
        return userManager.user.phones.map { it.title.formatPhone() }
    }

    fun onPhoneSelected(phone: String) {
        if (configurationsManager.matchesPattern("user_phone", phone)) {
            val normalizedNo = phone.normalizePhone()
            // Reuses the user's stored Phone whose title equals the normalized number, keeping its
            // flags; otherwise a bare Phone holding only the title is built.
            val phoneToVerify = userManager.user.phones.find { it.title == normalizedNo } ?: Phone(title = normalizedNo)
            mutableEvents.value = Event.ShowVerifyPhone(phoneToVerify)
        } else {
            mutableEvents.value = Event.HideVerifyPhone
        }
    }

    fun requestPhoneConfirm() {
        confirmRequested = true
    }

    override fun reset() {
        super.reset()

        // When verify phones exist, only a reload is emitted and no phone events follow.
        if (userManager.user.programLoyalty?.existVerifyPhones == true) {
            emitReload()
        } else {
            if (confirmRequested) { // confirm PL number
                confirmRequested = false
                // When loyaltyAccepted is false, confirmPL starts and the phone events below are
                // still sent. When it is true or null, the code reloads and returns early.
                when (userManager.user.programLoyalty?.loyaltyAccepted) {
                    false -> confirmPL()
                    else -> {
                        emitReload()
                        return
                    }
                }
            }

            // The default phone is sent before the hint list.
            mutableEvents.value = Event.ShowDefaultPhone(selectDefaultPhone())
            mutableEvents.value = Event.ShowPhoneHints(phoneHints())
        }
    }
}
