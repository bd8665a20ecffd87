/*
 * Fetches the user's session from the API when the screen is activated, picks the pets list out of
 * one session detail record, and exposes it with a title as LiveData UI state. Checking a pet
 * changes that pet's selection flag and sends every selected id back to the API. The shared
 * loadingType from BaseViewModel stops a fetch from starting while another load or a save is
 * running.
 */
package ua.com.eldera.shop.ui.profile.pets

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
import ua.com.eldera.shop.api.request.personal_info.NamedParam
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class ProfilePetsViewModel @Inject constructor(private val apiRepository: ApiRepository) : BaseViewModel() {
    /**
     * Last fetched session; it stays null until the first successful fetch.
     */
    private var session :SessionData? = null

    data class UiState(
            val title: String = "",
            val values: List<SessionData.Detail.Record.Value> = emptyList()
    )

    private val uiState = MutableStateFlow(UiState())
    val uiLiveData: LiveData<UiState> = uiState.asLiveData()

    private fun loadUserInfo() {
        /**
         * Skips the request while any load is in progress, including a pets save started by
         * onPetChecked.
         */
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            // The first load blocks the screen, while later refreshes show a non-blocking
            // indicator because data is already on screen.
            loadingType = if (session != null) LoadingType.NON_BLOCKING else LoadingType.BLOCKING
            val result = apiRepository.sessionFetch()
            // Reset before the result is handled so that the next activation can fetch again.
            loadingType = LoadingType.NONE
            when(result) {
                is ApiResult.Success -> {
                    session = result.data
                   applyPetsFromSession()
                }
                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult.Failure -> errorType = ErrorType.BAD_REQUEST
            }
        }
    }

    // The pets list is the record "108" of the session detail with id 101
    private fun applyPetsFromSession() {
        // If either the detail or the record is missing, the state keeps its previous title and
        // values.
        val detail = session?.details?.find { it.id == 101 } ?: return
        val record = detail.records.find { it.name == "108" } ?: return
        uiState.update {
            it.copy(
                    title = detail.title ?: "",
                    values = record.values
            )
        }
    }

    fun onPetChecked(id: Int, checked: Boolean) {
        // Sets the flag on the value object held in the current state, so the filter below already
        // sees the change.
        uiState.value.values.find { it.id == id }?.isSelected = checked
        viewModelScope.launch {
            // Sends the whole selected set rather than only the changed pet; for example, with ids
            // 3 and 7 checked the list is [3, 7].
            val list = uiState.value.values.filter { it.isSelected == true }.map { it.id }
            loadingType = LoadingType.NON_BLOCKING
            apiRepository.setPets(
                    pets = NamedParam("108", list)
            )
            loadingType = LoadingType.NONE
        }

    }

    /**
     * Reloads each time the base class reports activation.
     */
    override fun onActivated() {
        loadUserInfo()
    }
}
