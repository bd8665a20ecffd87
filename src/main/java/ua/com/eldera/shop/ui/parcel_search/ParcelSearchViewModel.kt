/*
 * Keeps the parcel search screen's state in one state flow, exposed to the UI as LiveData. The UI
 * stores the typed number with setNumber, then calls searchSavedParcel, which checks it against
 * the configured "parcel_number" pattern. A failed check sends a ParcelError event; a passing one
 * starts a network search. The search result fills in the parcel or the error message, or sets a
 * base error type.
 */
package ua.com.eldera.shop.ui.parcel_search

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.ParcelsResult
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class ParcelSearchViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val configurationsManager: ConfigurationsManager
) : BaseViewModel() {

    data class UiState(
        val parcel: ParcelsResult.Parcel? = null,
        val number: String = "",
        val errorMessage: String = ""
    )

    private val stateFlow = MutableStateFlow(UiState())

    val liveState: LiveData<UiState> = stateFlow.asLiveData()

    private fun searchParcel(number: String) {
        // Ignore the request while another one is still running
        if (loadingType != BaseViewModel.LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = BaseViewModel.LoadingType.BLOCKING
            val result = apiRepository.searchParcel(number)
            // Loading is reset before the result is handled, so every outcome, including errors,
            // frees the guard for the next search.
            loadingType = BaseViewModel.LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    stateFlow.update {
                        it.copy(parcel = result.data)
                    }
                }
                is ApiResult.ConnectionError -> errorType = BaseViewModel.ErrorType.BAD_CONNECTION
                is ApiResult.Failure -> {
                    // An empty server message falls back to the generic BAD_REQUEST error;
                    // otherwise the server's text goes into the state.
                    if (result.errorMessage.isEmpty()) {
                        errorType = BaseViewModel.ErrorType.BAD_REQUEST
                    } else {
                        stateFlow.update { it.copy(errorMessage = result.errorMessage) }
                    }
                }
            }
        }
    }

    fun searchSavedParcel() {
        val number = stateFlow.value.number
        // An invalid number never reaches the network, and a missing configured message becomes an
        // empty string.
        if (!configurationsManager.validatePattern("parcel_number", number)) {
            val error = configurationsManager.findErrorMessage("parcel_number", number).orEmpty()
            sendEvent(ParcelError(error))
        } else {
            searchParcel(number)
        }
    }

    /**
     * Any earlier parcel and error are cleared here, so results for the old number don't remain on
     * screen.
     */
    fun setNumber(number: String) = stateFlow.update {
        it.copy(parcel = null, number = number, errorMessage = "")
    }

    /**
     * Retry reads the saved number, so the number is validated again before searching.
     */
    fun onRetry() {
        searchSavedParcel()
    }

    class ParcelError(val error: String) : BaseViewModel.Event
}
