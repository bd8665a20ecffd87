/*
 * Sends the credit broker application for the order id and form id taken from saved state, then
 * reports the outcome. onSendClick sets the state to blocking while the request runs and clears it
 * afterwards. A successful reply whose success flag is true logs the send and emits CloseEvent so
 * the screen can navigate away. A false flag or a failure logs a failed send and shows an error,
 * and a connection error only shows a message without logging.
 */
package ua.com.eldera.shop.ui.orders.credit_broker.success

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.CreditBrokerSendRequest
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel.Event
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType

@HiltViewModel
public class CreditBrokerSuccessViewModel @Inject constructor(
  private val apiRepository: ApiRepository,
  private val analyticsManager: AnalyticsManager,
  savedStateHandle: SavedStateHandle,
) : BaseViewModel() {
  public companion object

  /**
   * A missing id becomes -1 and is still sent in the request, as is a missing formId.
   */
  private val orderId: Int = savedStateHandle.get<Int>("orderId") ?: -1

  private val formId: Int = savedStateHandle.get<Int>("formId") ?: -1

  private val _uiState: MutableStateFlow<UiState> = MutableStateFlow(UiState())

  public val uiState: LiveData<UiState> = _uiState.asLiveData()

  public fun onSendClick(): Job = viewModelScope.launch  action@ {
    // Taps made while a request is loading return at once, so only one save runs at a time.
    if (_uiState.value.loadingType != LoadingType.NONE) return@action
    _uiState.value = _uiState.value.copy(loadingType = LoadingType.BLOCKING)
    val result = apiRepository.creditBrokerSave(CreditBrokerSendRequest(orderId, formId))
    // Loading is cleared before the result is examined, so every outcome unblocks the screen.
    _uiState.value = _uiState.value.copy(loadingType = LoadingType.NONE)
    when(result) {
      is ApiResult2.Success -> {
        if(result.data.success) {
          analyticsManager.logFormBrokerSend(true, orderId.toString())
          sendEvent(CloseEvent())
        } else {
          analyticsManager.logFormBrokerSend(false, orderId.toString())
          showMessageRes(R.string.credit_broker_invite_send_application_error)
        }
      }
      is ApiResult2.Failure -> {
        analyticsManager.logFormBrokerSend(false, orderId.toString())
        showMessageRes(R.string.credit_broker_invite_send_application_error)
      }
      is ApiResult2.ConnectionError -> {
        showMessageRes(R.string.err_connection_msg)
      }
    }
  }

  public data class UiState(
    public val loadingType: LoadingType = LoadingType.NONE,
  )

  public class CloseEvent : Event
}
