/*
 * Fetches the info page stored under one fixed key and publishes title, content, loading and error
 * as a single immutable UiState. loadAgreement runs only through reset, and only while no content
 * is held, so a loaded agreement is not fetched again. A failed request leaves content null, which
 * lets the next reset retry.
 */
package ua.com.eldera.shop.screen.orders.credit_broker.agreement

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType

@HiltViewModel
class CreditBrokerAgreementInfoPageViewModel @Inject constructor(
    private val apiRepository: ApiRepository
) : BaseViewModel() {

    companion object {
        private const val CREDIT_BROKER_AGREEMENT_KEY = "credit_broker_agreement"
    }

    data class UiState(
        val title: String? = null,
        val content: String? = null,
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )

    /**
     * Every update replaces the whole state with a copy. asLiveData delivers each value to the
     * fragment's observer.
     */
    private val stateFlow = MutableStateFlow(UiState())
    val state: LiveData<UiState> = stateFlow.asLiveData()

    private fun loadAgreement() = viewModelScope.launch {
        // A request is already in progress
        if (stateFlow.value.loadingType != LoadingType.NONE) return@launch
        /**
         * BLOCKING is set before the request suspends, so a second reset during the call exits at
         * the guard above. The previous error is also cleared.
         */
        stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.BLOCKING, errorType = ErrorType.NONE)
        /**
         * Every branch sets loadingType back to NONE. Without that, the guard would block all
         * later loads.
         */
        when (val result = apiRepository.getInfoPage(CREDIT_BROKER_AGREEMENT_KEY)) {
            is ApiResult.Success -> stateFlow.value = stateFlow.value.copy(
                title = result.data.title,
                content = result.data.content,
                loadingType = LoadingType.NONE
            )

            is ApiResult.Error -> stateFlow.value = stateFlow.value.copy(
                loadingType = LoadingType.NONE,
                errorType = ErrorType.BAD_REQUEST
            )

            is ApiResult.ConnectionError -> stateFlow.value = stateFlow.value.copy(
                loadingType = LoadingType.NONE,
                errorType = ErrorType.BAD_CONNECTION
            )
        }
    }

    override fun reset() {
        if (stateFlow.value.content == null) {
            loadAgreement()
        }
    }
}
