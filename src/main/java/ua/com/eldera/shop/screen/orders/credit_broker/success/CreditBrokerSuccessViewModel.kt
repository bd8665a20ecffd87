/*
 * Sends the credit broker form for an order and reports the outcome. onSendClick runs in
 * viewModelScope and marks the state BLOCKING while the request runs. It then maps the ApiResult2
 * to analytics, plus either a NavigateBack event or a message via setCounter. The loadingType in
 * stateFlow also keeps a second send from starting while one is already running.
 */
package ua.com.eldera.shop.screen.orders.credit_broker.success

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.request.CreditBrokerSendRequest
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.screen.base.BaseViewModel

class CreditBrokerSuccessViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    data class UiState(
        val loadingType: LoadingType = LoadingType.NONE
    )

    /**
     * Missing arguments fall back to -1, which is then sent in the request and used as the
     * analytics label unchanged.
     */
    private val orderId = savedStateHandle.get<Int>("orderId") ?: -1
    private val formId = savedStateHandle.get<Int>("formId") ?: -1

    private val stateFlow = MutableStateFlow(UiState())
    private val stateLiveData: LiveData<UiState> = stateFlow.asLiveData()

    class NavigateBack : Event

    fun onSendClick() = viewModelScope.launch {
        // The check and the BLOCKING write below run with no suspension between them on
        // viewModelScope's main dispatcher. So when taps come quickly, only the first one sends,
        // and later taps return here until the state is reset.
        if (stateFlow.value.loadingType != LoadingType.NONE) return@launch

        stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.BLOCKING)
        val result = apiRepository.sendCreditBrokerForm(CreditBrokerSendRequest(orderId, formId))
        // Reset before the result is inspected, so every outcome, failures included, leaves the
        // screen ready for a retry.
        stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.NONE)
        when (result) {
            is ApiResult2.Success -> {
                // A Success response can still carry success = false. That case is handled like an
                // Error: failure analytics and the request_failure message.
                if (result.data.success) {
                    analyticsManager.trackSuccess("FormBroker", "sendFormBroker", label = orderId.toString())
                    analyticsManager.trackCreditBrokerSend(true, orderId.toString())

                    eventSource.value = NavigateBack()
                } else {
                    analyticsManager.trackFailure("FormBroker", "sendFormBroker", label = orderId.toString())
                    analyticsManager.trackCreditBrokerSend(false, orderId.toString())

                    setCounter(R.string.request_failure)
                }
            }
            is ApiResult2.Error -> {
                analyticsManager.trackFailure("FormBroker", "sendFormBroker", label = orderId.toString())
                analyticsManager.trackCreditBrokerSend(false, orderId.toString())
                setCounter(R.string.request_failure)
            }
            is ApiResult2.ConnectionError -> {
                // A connection error only shows the no-internet message; unlike the other failure
                // paths, it tracks nothing.
                setCounter(R.string.common_no_internet)
            }
        }
    }
}
