/*
 * Drives a city search screen: typed text is debounced, sent as a suggestion request, and the
 * returned records are published through a state flow exposed as LiveData, with an empty result
 * marked as ErrorType.EMPTY. The loadingType flag lets only one request run at a time, and a
 * request whose query changed while it was loading is discarded and re-run with the latest text.
 * Choosing a locality can also store it in preferences and on the current user, depending on a
 * saved-state argument, before an event reports the choice. On activation a load starts only if no
 * localities are cached yet.
 */
package ua.com.eldera.shop.ui.choose_city

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class ChooseCityViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val preferencesManager: PreferencesManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    data class UiState(
        val localities: List<LocalityAddress> = emptyList(),
        val errorType: ErrorType = ErrorType.NONE,
    )

    data class ShowLocalityAddressSelected(val localityAddress: LocalityAddress) : Event

    private val stateFlow = MutableStateFlow(UiState())
    val liveState: LiveData<UiState> = stateFlow.asLiveData()

    /**
     * Comes from the screen arguments; when absent, a selection is only reported through the event
     * and never stored.
     */
    private val saveAsUserCity: Boolean = savedStateHandle["ARG_SAVE_AS_USER_CITY"] ?: false
    /**
     * Holds the pending debounce, so each new keystroke can cancel the previous wait.
     */
    private var searchJob: Job? = null
    private var searchQuery = ""
    /**
     * Last successful records; onActivated checks whether this list is empty to decide whether to
     * load.
     */
    private var localities = arrayListOf<LocalityAddress>()

    private fun loadLocalities() {
        viewModelScope.launch {
            // A running load is not interrupted: when it finishes it compares its query with
            // searchQuery and reloads if they differ, so this call can simply return.
            if (loadingType != LoadingType.NONE) return@launch
            loadingType = LoadingType.BLOCKING
            // Search treats "\u0451"/"\u0401" the same as "\u0435"/"\u0415"
            val requestedQuery = searchQuery
            val query = requestedQuery.replace('\u0451', '\u0435').replace('\u0401', '\u0415')
            val result = apiRepository.localitiesSuggest(query)
            stateFlow.update { it.copy(errorType = ErrorType.NONE) }
            loadingType = LoadingType.NONE
            // A newer query arrived while loading; fetch it instead of showing stale results.
            if (requestedQuery != searchQuery) {
                // This call runs after loadingType has been reset to NONE, so the guard at the top
                // lets it through.
                loadLocalities()
                return@launch
            }
            when (result) {
                is ApiResult.Success -> {
                    val localities = result.data.records
                    this@ChooseCityViewModel.localities = localities
                    // Zero records, for example, set EMPTY so the screen can show its empty state
                    // rather than a blank list.
                    val errorType = if (localities.isEmpty()) ErrorType.EMPTY else ErrorType.NONE
                    stateFlow.update { it.copy(localities = localities, errorType = errorType) }
                }
                is ApiResult.Failure -> showMessageRes(R.string.error_can_not_loading_window)
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_connection)
            }
        }
    }

    fun onLocalitySelected(localityAddress: LocalityAddress) {
        if (saveAsUserCity) {
            preferencesManager.storeLocalityAddress(localityAddress)
            userManager.user.localityAddress = localityAddress
        }
        sendEvent(ShowLocalityAddressSelected(localityAddress))
    }

    fun onSearchTextChanged(query: String) {
        // If a second change arrives within 700 ms, the first job is cancelled before it updates
        // searchQuery, so only the latest text is searched.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Debounce typing before searching
            delay(700)
            searchQuery = query
            // With the cache cleared, a search that fails leaves it empty, so the next onActivated
            // loads again.
            localities.clear()
            loadLocalities()
        }
    }

    override fun onActivated() {
        if (localities.isEmpty()) loadLocalities()
    }
}
