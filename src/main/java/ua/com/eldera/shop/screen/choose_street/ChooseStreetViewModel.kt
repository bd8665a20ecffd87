/*
 * Backs a street-picking screen: typed street text is trimmed, debounced and sent to the API
 * repository together with the chosen city's mdmId, and the result lands in one immutable UiState
 * held in a state flow and exposed as LiveData. The city comes from the saved-state argument
 * "city" or, when that is absent, from the stored user, in which case the city chooser is shown.
 * Each load sets a loading type, clears it, then either replaces the items and message or reports
 * a failure through setCounter.
 */
package ua.com.eldera.shop.screen.choose_street

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.util.ext.launchAndCollect

class ChooseStreetViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    userManager: UserManager,
    savedStateHandle: SavedStateHandle,
    defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * When no "city" argument is saved, showChooseCity is true and city falls back to the user's
     * locality address, which may itself be null.
     */
    private val stateFlow = MutableStateFlow(
            savedStateHandle.get<LocalityAddress>("city").let { city ->
        UiState(
                showChooseCity = city == null,
                city = city ?: userManager.getUser().localityAddress
        )
    })
    val state: LiveData<UiState> = stateFlow.asLiveData()

    private var suggestJob: Job? = null

    // Typed text is debounced before a suggestion request is made
    private val streetInput = MutableSharedFlow<String>().apply {
        // Only text left unchanged for 700 ms is requested, so typing "Kh" then "Khr" within that
        // window triggers a single request for "Khr".
        debounce(700).flowOn(defaultDispatcher).launchAndCollect(viewModelScope) { input ->
            loadStreetsSuggest(input)
        }
    }

    private fun loadStreetsSuggest(query: String): Job = viewModelScope.launch {
        // Only one request runs at a time. A debounced query that arrives while a load is in
        // progress cancels that load and is requested instead.
        suggestJob?.cancel()
        // Stores this coroutine's own job so the next load can cancel it.
        suggestJob = coroutineContext[Job]
        // With an empty list there is nothing to show, so loading blocks; otherwise current
        // results stay visible while the new request runs.
        val loadingType =
                if (stateFlow.value.items.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
        stateFlow.value = stateFlow.value.copy(loadingType = loadingType)
        val result = apiRepository.getStreets(city = stateFlow.value.city?.mdmId, query = query)
        // Loading is cleared before the result is inspected, so error branches also end the
        // loading state while items and message stay as they were.
        stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.NONE)

        when(result) {
            is ApiResult2.Success -> {
                val items = result.data.records.map { StreetItem(it) }
                // Non-empty results show no message; an empty result shows "not found" for a typed
                // query and the invitation for blank text.
                val messageRes =
                        if (items.isNotEmpty()) null
                        else if (query.isNotEmpty()) R.string.common_not_found
                        else R.string.choose_street_invitation
                stateFlow.value = stateFlow.value.copy(messageRes = messageRes, items = items)
            }
            is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
            is ApiResult2.Error -> setCounter(R.string.request_failure)
        }
    }

    fun onStreetTextChanged(text: CharSequence?): Job = viewModelScope.launch {
        // Null text becomes "" and surrounding spaces are dropped, so "  " is requested as an
        // empty query.
        val string = text?.toString()?.trim() ?: ""
        streetInput.emit(string)
    }

    companion object

    data class UiState(
            val showChooseCity: Boolean,
            val city: LocalityAddress?,
            @StringRes val messageRes: Int? = R.string.choose_street_invitation,
            val items: List<StreetItem> = emptyList(),
            val loadingType: LoadingType = LoadingType.NONE
    )
}
