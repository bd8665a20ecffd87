/*
 * Holds the street search screen's state and fetches street suggestions for a city as the user
 * types. Typed text goes through a shared flow and is debounced. Each query that gets through
 * starts one request job, which replaces any running job and writes its result into a single state
 * flow that is observed as LiveData.
 */
package ua.com.eldera.shop.ui.choose_street

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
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
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.util.ext.launchAndCollect

@HiltViewModel
class ChooseStreetViewModel @Inject constructor(
        private val repository: ApiRepository,
        userManager: UserManager,
        savedStateHandle: SavedStateHandle,
        defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * Without an ARG_CITY argument, the screen offers city choice and falls back to the user's own
     * locality, which may be null.
     */
    private val uiState = MutableStateFlow(
            UiState(
                    title = savedStateHandle.get<String?>("ARG_TITLE") ?: "",
                    showChooseCity = savedStateHandle.get<LocalityAddress?>("ARG_CITY") == null,
                    city = savedStateHandle.get<LocalityAddress?>("ARG_CITY") ?: userManager.user.localityAddress
            )
    )

    private val stateLiveData = uiState.asLiveData()

    private val streetInput = MutableSharedFlow<String>()
    private var suggestJob: Job? = null

    fun getState(): LiveData<UiState> = stateLiveData

    /**
     * Null text becomes an empty query and surrounding spaces are dropped, so typing only spaces
     * sends the same query as clearing the field.
     */
    fun onStreetTextChanged(s: CharSequence?) = viewModelScope.launch {
        streetInput.emit(s?.toString()?.trim().orEmpty())
    }

    /**
     * Only text left unchanged for 700 ms is requested, so typing "Kh" and then quickly "Khr"
     * gives one request, for "Khr".
     */
    init {
        // Wait for the user to stop typing before requesting suggestions
        streetInput.debounce(700L).flowOn(defaultDispatcher).launchAndCollect(viewModelScope) { loadStreetsSuggest(it) }
    }

    private fun loadStreetsSuggest(query: String) {
        // A query that arrives while a request is running cancels it and is requested instead.
        suggestJob?.cancel()
        suggestJob = viewModelScope.launch {
            // Requires a city. Without one no request is made.
            val city = uiState.value.city ?: return@launch
            // The first load, with an empty list, blocks the screen, while later loads keep the
            // current rows visible.
            loadingType = if (uiState.value.items.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            val result = repository.suggestStreets(city.mdmId, query)
            loadingType = LoadingType.NONE
            // Failures and connection errors only show a message and leave the previous items and
            // messageRes in place.
            when (result) {
                is ApiResult2.Success -> {
                    val items = result.data.records.map { ChooseStreetItem(it) }
                    // With no records, a typed query shows the not-found text and an empty query
                    // the empty text. Any records clear the message, so 3 streets give messageRes
                    // null.
                    uiState.value = uiState.value.copy(
                            messageRes = if (items.isEmpty()) if (query.isNotEmpty()) R.string.error_not_found_description else R.string.error_empty_message else null,
                            items = items
                    )
                }
                is ApiResult2.Failure -> showMessageRes(R.string.error_too_much_requests)
                is ApiResult2.ConnectionError -> showMessageRes(R.string.error_connection_message)
            }
        }
    }

    data class UiState(
            val title: String,
            val showChooseCity: Boolean,
            val city: LocalityAddress?,
            val messageRes: Int? = R.string.error_empty_message,
            val items: List<ListItem2> = emptyList()
    )
}
