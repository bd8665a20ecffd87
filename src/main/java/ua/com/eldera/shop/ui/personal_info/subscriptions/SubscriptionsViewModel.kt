/*
 * ViewModel for the subscriptions screen. It loads the user's subscriptions into a UiState exposed
 * as LiveData and sends subscribe or unsubscribe requests as toggles change. onLoad checks login
 * before loading, and the load also caches unsubscribe reasons. A checked toggle stores selectedId
 * and opens a reasons dialog; onReasonsSelected then unsubscribes with those reasons, while
 * cancelToggle or a failed request emits an event so the view reverts the toggle.
 */
package ua.com.eldera.shop.ui.personal_info.subscriptions

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.ui.base.BaseViewModel

class SubscriptionsViewModel
@Inject
constructor(private val apiRepository: ApiRepository, private val userManager: UserManager) :
    BaseViewModel() {

    // A single load fills at most one of these fields, because the success branch checks
    // subscribes first.
    data class UiState(
        val subscribes: List<GetUserSubscribesResult.Subscription> = emptyList(),
        val globalUnsubscribe: GetUserSubscribesResult.GlobalUnsubscribe? = null
    )

    // Tells the view to revert the toggle for id after a failed request or a cancelled reasons
    // dialog.
    data class ShowUserSubscriptionToggleCanceled(val id: Int) : BaseViewModel.Event
    data class ShowChooseReasonDialog(val reasons: List<GetUserSubscribesResult.Reason>) : BaseViewModel.Event

    private val stateFlow = MutableStateFlow(UiState())
    val stateLiveData: LiveData<UiState> = stateFlow.asLiveData()

    // Set only for checked toggles and never cleared, so cancelToggle and onReasonsSelected act on
    // the last checked id.
    private var selectedId: Int? = null
    // Null until a successful load; while null, a checked toggle opens no dialog.
    private var reasons: List<GetUserSubscribesResult.Reason>? = null

    private fun getUserSubscribes() {
        // Skips the load while any request is running, including non-blocking toggle requests.
        if (getLoadingType() != LoadingType.NONE) return

        viewModelScope.launch {
            setLoadingType(LoadingType.BLOCKING)
            val result = apiRepository.getUserSubscribes()
            setLoadingType(LoadingType.NONE)
            when (result) {
                is ApiResult.Success -> {
                    val subscribes = result.data.subscribes
                    val globalUnsubscribe = result.data.globalUnsubscribe
                    // Stored before the branch below, so reasons are kept even when the response
                    // is treated as an error.
                    this@SubscriptionsViewModel.reasons = result.data.reasons
                    // A non-null subscribes list wins over globalUnsubscribe, and a response with
                    // both null is reported as a bad request.
                    when {
                        subscribes != null ->
                            stateFlow.update { it.copy(subscribes = subscribes) }
                        globalUnsubscribe != null ->
                            stateFlow.update { it.copy(globalUnsubscribe = globalUnsubscribe) }
                        else -> showError(ErrorType.BAD_REQUEST)
                    }
                }
                is ApiResult.Failure -> showError(ErrorType.BAD_REQUEST)
                is ApiResult.ApiNoConnection -> showError(ErrorType.BAD_CONNECTION)
            }
        }
    }

    private fun onSubscribe(id: Int) {
        viewModelScope.launch {
            setLoadingType(LoadingType.NON_BLOCKING)
            val result = apiRepository.subscribe(id)
            setLoadingType(LoadingType.NONE)
            when (result) {
                is ApiResult.Success -> Unit
                is ApiResult.ApiNoConnection -> {
                    showMessage(R.string.common_no_internet)
                    // Failure paths show a message and revert the toggle; success needs no state
                    // change because the view already shows the new value.
                    sendEvent(ShowUserSubscriptionToggleCanceled(id))
                }
                is ApiResult.Failure -> {
                    showMessage(R.string.request_failure)
                    sendEvent(ShowUserSubscriptionToggleCanceled(id))
                }
            }
        }
    }

    // reasonsIds stays null for unchecked toggles and for the global unsubscribe.
    private fun onUnsubscribe(id: Int, reasonsIds: List<Int>? = null) {
        viewModelScope.launch {
            setLoadingType(LoadingType.NON_BLOCKING)
            val result = apiRepository.unsubscribe(id, reasonsIds)
            setLoadingType(LoadingType.NONE)
            when (result) {
                is ApiResult.Success -> Unit
                is ApiResult.ApiNoConnection -> {
                    showMessage(R.string.common_no_internet)
                    sendEvent(ShowUserSubscriptionToggleCanceled(id))
                }
                is ApiResult.Failure -> {
                    showMessage(R.string.request_failure)
                    sendEvent(ShowUserSubscriptionToggleCanceled(id))
                }
            }
        }
    }

    fun onSubscribeClicked(id: Int) = onSubscribe(id)

    fun onGlobalSubscribe() {
        // Does nothing until a load has set globalUnsubscribe.
        stateFlow.value.globalUnsubscribe?.id?.let { onSubscribe(it) }
    }

    fun onGlobalUnsubscribe() {
        stateFlow.value.globalUnsubscribe?.id?.let { onUnsubscribe(it) }
    }

    fun onToggleSubscription(id: Int, checked: Boolean) {
        if (checked) {
            selectedId = id
            // If reasons have not loaded, no dialog appears but selectedId is still updated.
            reasons?.let { sendEvent(ShowChooseReasonDialog(it)) }
        } else {
            onUnsubscribe(id)
        }
    }

    fun cancelToggle() {
        selectedId?.let { sendEvent(ShowUserSubscriptionToggleCanceled(it)) }
    }

    fun onReasonsSelected(reasonIds: List<Int>) {
        selectedId?.let { onUnsubscribe(it, reasonIds) }
    }

    private var exitRequested = false

    // Asks for login once; if the user is still not logged in on the next load, the screen is closed.
    override fun onLoad() {
        if (userManager.isLoggedIn()) {
            // Reset so that a later logged-out load asks for login again instead of closing.
            exitRequested = false
            getUserSubscribes()
        } else if (!exitRequested) {
            exitRequested = true
            sendEvent(DialogState())
        } else {
            close()
        }
    }
}
