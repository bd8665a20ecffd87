/*
 * ViewModel for the subscription settings screen: once the user is logged in it loads their
 * subscriptions, exposes them as LiveData, and sends subscribe and unsubscribe requests. Turning a
 * switch on stores its id in selectedId and shows a dialog listing the loaded reasons. The
 * dialog's confirm and cancel callbacks then act on that stored id. Each request runs in
 * viewModelScope and sets the inherited loadingType and errorType. A failed request sends
 * ShowUserSubscriptionToggleCanceled so the UI puts the switch back.
 */
package ua.com.eldera.shop.ui.profile.subscriptions

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class SubscriptionsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager
) : BaseViewModel() {
    data class ShowChooseReasonDialog(
        val reasons: List<GetUserSubscribesResult.Reason>
    ) : Event

    data class ShowUserSubscriptionToggleCanceled(
        val id: Int
    ) : Event

    data class UiState(
        val subscribes: List<GetUserSubscribesResult.Subscription> = emptyList(),
        val globalUnsubscribe: GetUserSubscribesResult.GlobalUnsubscribe? = null
    )

    /**
     * Set only when a switch is turned on, and never cleared. Later confirm or cancel calls reuse
     * the last stored id.
     */
    private var selectedId: Int? = null
    /**
     * Stays null until a load succeeds. While it is null, turning a switch on shows no reason
     * dialog.
     */
    private var reasons: List<GetUserSubscribesResult.Reason>? = null

    private val uiStateFlow = MutableStateFlow(UiState())
    val liveState: LiveData<UiState> = uiStateFlow.asLiveData()

    // Auth screen is offered once; returning without logging in closes the screen
    private var loginPrompted = false

    /**
     * The login prompt is only re-armed after the user is found logged in. So a second activation
     * while still logged out closes the screen instead of asking again.
     */
    override fun onActivated() {
        if (userManager.isLogged()) {
            loginPrompted = false
            loadUserSubscribes()
        } else {
            if (!loginPrompted) {
                loginPrompted = true
                sendEvent(ShowAuth())
            } else {
                close()
            }
        }
    }

    /**
     * The two branches differ: checked=true only records the id and waits for
     * onUnsubscribeConfirmed or onToggleCanceled. checked=false unsubscribes at once with no
     * reasons.
     */
    fun onSubscriptionToggled(id: Int, checked: Boolean) {
        if (checked) {
            selectedId = id
            reasons?.let { sendEvent(ShowChooseReasonDialog(it)) }
        } else {
            unsubscribe(id)
        }
    }

    fun onToggleCanceled() {
        selectedId?.let {
            sendEvent(ShowUserSubscriptionToggleCanceled(it))
        }
    }

    fun onSubscribe(id: Int) {
        subscribe(id)
    }

    /**
     * Does nothing if no switch was turned on before, because selectedId is still null.
     */
    fun onUnsubscribeConfirmed(reasonIds: List<Int>) {
        selectedId?.let {
            unsubscribe(it, reasonIds)
        }
    }

    /**
     * Does nothing until a load has filled globalUnsubscribe; the request then uses that entry's
     * own id.
     */
    fun onGlobalUnsubscribe() {
        uiStateFlow.value.globalUnsubscribe?.let {
            unsubscribe(it.id)
        }
    }

    fun onGlobalSubscribe() {
        uiStateFlow.value.globalUnsubscribe?.let {
            subscribe(it.id)
        }
    }

    private fun loadUserSubscribes() {
        // Skips the load while any request is running, including a non-blocking subscribe or
        // unsubscribe, so an activation during one of those loads nothing.
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.getUserSubscribes()
            loadingType = LoadingType.NONE

            when (result) {
                is ApiResult2.Success -> {
                    result.data.apply {
                        this@SubscriptionsViewModel.reasons = reasons
                        // The first non-null branch wins. If the response has both subscribes and
                        // globalUnsubscribe, only the list is stored and globalUnsubscribe stays
                        // null. The else branch runs only when both are null.
                        when {
                            subscribes != null -> {
                                uiStateFlow.update { it.copy(subscribes = subscribes!!) }
                            }

                            globalUnsubscribe != null -> {
                                uiStateFlow.update { it.copy(globalUnsubscribe = globalUnsubscribe) }
                            }

                            else -> errorType = ErrorType.BAD_REQUEST
                        }
                    }
                }
                is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    /**
     * A null reasons list is sent as an empty list. On success only the global entry's subscribed
     * flag changes, and only when its id matches. The field is changed on the existing object, so
     * uiStateFlow emits no new state.
     */
    private fun unsubscribe(id: Int, reasons: List<Int>? = null) {
        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            val result = apiRepository.unsubscribeUser(id, reasons.orEmpty())
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.ConnectionError -> {
                    showMessageRes(R.string.error_bad_connection)
                    sendEvent(ShowUserSubscriptionToggleCanceled(id))
                }
                is ApiResult2.Failure -> {
                    showMessageRes(R.string.error_undetermined)
                    sendEvent(ShowUserSubscriptionToggleCanceled(id))
                }
                is ApiResult2.Success -> uiStateFlow.value.globalUnsubscribe?.takeIf { it.id == id }?.subscribed = false
            }
        }
    }

    /**
     * Follows the same steps as unsubscribe, with no reasons, and sets the matching global entry's
     * subscribed flag to true on success.
     */
    private fun subscribe(id: Int) {
        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            val result = apiRepository.subscribeUser(id)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.ConnectionError -> {
                    showMessageRes(R.string.error_bad_connection)
                    sendEvent(ShowUserSubscriptionToggleCanceled(id))
                }
                is ApiResult2.Failure -> {
                    showMessageRes(R.string.error_undetermined)
                    sendEvent(ShowUserSubscriptionToggleCanceled(id))
                }
                is ApiResult2.Success -> uiStateFlow.value.globalUnsubscribe?.takeIf { it.id == id }?.subscribed = true
            }
        }
    }
}
