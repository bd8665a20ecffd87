/*
 * Loads the session, picks out its hobby section and exposes it as UI state, and sends hobby
 * toggles to the server. A successful fetch stores the session and copies the section's title and
 * records into the state flow, which the screen observes as LiveData. A toggle sends one named
 * flag, and when it succeeds the session is fetched again so the list shows what the server now
 * holds. A failed request sets errorType and leaves the state as it was.
 */
package ua.com.eldera.shop.ui.profile.hobby

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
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

@HiltViewModel
class ProfileHobbyViewModel @Inject constructor(
    private val repository: ApiRepository
) : BaseViewModel() {

    private var sessionData: SessionData? = null

    private val uiState = MutableStateFlow(UiState())
    val uiStateLiveData = uiState.asLiveData()

    private fun loadUserInfo() {
        // Skips the fetch while any load is running, so repeated activations don't stack requests;
        // onHobbyChecked resets loadingType to NONE before calling here, so its refresh still
        // runs.
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            /* Loading. */
            loadingType = when (sessionData) {
                // The first load blocks the screen because nothing is shown yet; later reloads
                // keep the current list visible.
                null -> LoadingType.BLOCKING
                else -> LoadingType.NON_BLOCKING
            }

            /* Request. */
            val apiResult = repository.sessionFetch()

            /* Loading. */
            loadingType = LoadingType.NONE

            when (apiResult) {
                is ApiResult2.Success -> {
                    sessionData = apiResult.data
                    updateHobbies()
                }
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
            }
        }
    }

    private fun updateHobbies() {
        // Id of the hobbies section among the session details
        val hobbyId = 222
        // If no detail matches, the state is left unchanged.
        val hobby = sessionData?.details?.find { it.id == hobbyId } ?: return

        uiState.update { it.copy(title = hobby.title.orEmpty(), records = hobby.records) }
    }

    fun onHobbyChecked(name: String, checked: Boolean) {
        viewModelScope.launch {
            /* Loading. */
            loadingType = LoadingType.NON_BLOCKING

            /* Request */
            val hobby = NamedParam(name, checked)
            val apiResult = repository.updateProfile(hobbyParam = hobby)

            /* Loading. */
            loadingType = LoadingType.NONE

            when (apiResult) {
                is ApiResult2.Success -> loadUserInfo()
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
            }
        }
    }

    override fun onActivated() = loadUserInfo()

    data class UiState(
        val title: String = "",
        val records: List<SessionData.Detail.Record> = listOf()
    )
}
