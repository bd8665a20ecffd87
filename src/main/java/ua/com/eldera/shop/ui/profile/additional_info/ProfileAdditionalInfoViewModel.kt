/*
 * Loads the current session when the screen is activated, picks up to five records from fixed
 * detail groups, and publishes them as UI state that is observed through LiveData. Toggling a
 * record changes its flag at once, sends the new value to the server, and restores the old value
 * if the request fails. The shared loadingType keeps a fetch from starting while another request
 * is running, and errorType records the kind of failure.
 */
package ua.com.eldera.shop.ui.profile.additional_info

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.personal_info.NamedParam
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel.ErrorType.BAD_CONNECTION
import ua.com.eldera.shop.ui.base.BaseViewModel.ErrorType.BAD_REQUEST
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.BLOCKING
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.NONE
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.NON_BLOCKING

@HiltViewModel
class ProfileAdditionalInfoViewModel @Inject constructor(
    private val repository: ApiRepository
) : BaseViewModel() {
    /**
     * This is the single source of screen state; uiStateLiveData mirrors it for observers.
     */
    private val uiState = MutableStateFlow(UiState())
    /**
     * Kept so that later fetches use the non-blocking loading kind instead of blocking.
     */
    private var sessionData: SessionData? = null
    val uiStateLiveData: LiveData<UiState> = uiState.asLiveData()

    private fun loadUserInfo() {
        // This also returns while a toggle request from onValueChecked is running, because both
        // set loadingType.
        if (loadingType != NONE) return
        viewModelScope.launch {
            // The first load blocks the screen, and reloads on later activations show a
            // non-blocking indicator.
            loadingType = if (sessionData == null) BLOCKING else NON_BLOCKING
            val result = repository.sessionFetch()
            // Reset before the result is checked, so every outcome clears loading.
            loadingType = NONE
            when (result) {
                is ApiResult2.Success -> {
                    sessionData = result.data
                    collectRecords()
                }
                is ApiResult2.ConnectionError -> errorType = BAD_CONNECTION
                is ApiResult2.Failure -> errorType = BAD_REQUEST
            }
        }
    }

    private fun collectRecords() {
        // Missing groups and empty record lists are skipped, so the list holds between zero and
        // five records.
        val selectedRecords = mutableListOf<SessionData.Detail.Record>()
        sessionData?.details?.let { details ->
            // Records are taken from fixed detail groups in this order
            details.find { it.id == 212 }?.records?.getOrNull(0)?.let { selectedRecords.add(it) }
            details.find { it.id == 315 }?.records?.getOrNull(0)?.let { selectedRecords.add(it) }
            details.find { it.id == 11 }?.records?.getOrNull(0)?.let { selectedRecords.add(it) }
            details.find { it.id == 294 }?.records?.getOrNull(0)?.let { selectedRecords.add(it) }
            // Unlike the other groups, this one is searched by record name instead of taking its
            // first record.
            details.find { it.id == 186 }?.records?.find { it.name == "193" }?.let { selectedRecords.add(it) }
        }
        // toList copies the list, so the state holds a read-only snapshot.
        uiState.update { it.copy(records = selectedRecords.toList()) }
    }

    /**
     * An unknown name or an unchanged value does nothing.
     */
    fun onValueChecked(name: String, checked: Boolean) {
        uiState.value.records.find { it.name == name }?.let { record ->
            if (record.isValue != checked) {
                /**
                 * The flag changes before the request, and each failure branch below sets it back
                 * to the previous value.
                 */
                record.isValue = checked
                viewModelScope.launch {
                    loadingType = NON_BLOCKING
                    val result = repository.updatePersonalInfo(namedParam = NamedParam(name, checked))
                    loadingType = NONE
                    when (result) {
                        is ApiResult2.Success -> Unit
                        is ApiResult2.ConnectionError -> {
                            record.isValue = !checked
                            errorType = BAD_CONNECTION
                        }
                        is ApiResult2.Failure -> {
                            record.isValue = !checked
                            errorType = BAD_REQUEST
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on every activation, and each reload replaces the records with a fresh selection.
     */
    override fun onActivated() {
        loadUserInfo()
    }

    data class UiState(
        val records: List<SessionData.Detail.Record> = emptyList()
    )
}
