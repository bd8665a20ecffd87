/*
 * Loads the credit broker agreement info page and exposes it to the UI as LiveData of an immutable
 * UiState. A load starts on activation only while no content has arrived. It marks the state as
 * blocking, then either fills in the title and content or records the error kind. Every result
 * branch clears the loading flag.
 */
package ua.com.eldera.shop.ui.orders.credit_broker.agreement

import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class CreditBrokerAgreementInfoPageViewModel @Inject constructor(
	private val apiRepository: ApiRepository,
) : BaseViewModel() {

	companion object {
		private const val CREDIT_BROKER_AGREEMENT_SID = "credit_broker_agreement"
	}

	private val uiState = MutableStateFlow(UiState())

	val uiStateLiveData = uiState.asLiveData()

	override fun onActivated() {
		// After a failure, content stays null, so the next activation tries again.
		if (uiState.value.content == null) loadAgreement()
	}

	private fun loadAgreement() = viewModelScope.launch {
		// Skips the request while a load is already running, so repeated activations do not stack
		// calls.
		if (uiState.value.loadingType != LoadingType.NONE) return@launch

		// Clears any earlier error so the retry starts without a stale error shown.
		uiState.value = uiState.value.copy(loadingType = LoadingType.BLOCKING, errorType = ErrorType.NONE)

		when (val result = apiRepository.infoPages(CREDIT_BROKER_AGREEMENT_SID)) {
			is ApiResult2.Success -> uiState.value = uiState.value.copy(
				title = result.data.title,
				content = result.data.content,
				loadingType = LoadingType.NONE
			)

			is ApiResult2.Failure -> uiState.value = uiState.value.copy(
				loadingType = LoadingType.NONE,
				errorType = ErrorType.BAD_REQUEST
			)

			is ApiResult2.ConnectionError -> uiState.value = uiState.value.copy(
				loadingType = LoadingType.NONE,
				errorType = ErrorType.BAD_CONNECTION
			)
		}
	}

	data class UiState(
		val title: String? = null,
		val content: String? = null,
		val loadingType: LoadingType = LoadingType.NONE,
		val errorType: ErrorType = ErrorType.NONE,
	)
}
