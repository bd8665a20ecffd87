/*
 * Decides what the survey screen shows from its "url" argument. Each activation either closes the
 * screen, asks a guest to log in, or publishes the URL in the state. The state lives in a
 * MutableStateFlow exposed as LiveData, and title and scroll updates are copied into it.
 * loginRequested remembers that the login prompt was shown, so returning still logged out closes
 * the screen instead of prompting again.
 */
package ua.com.eldera.shop.ui.web.survey

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class SurveyWebViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val userManager: UserManager
) : BaseViewModel() {
    private val surveyState = MutableStateFlow(UiState())
    val liveState = surveyState.asLiveData()
    /**
     * A missing argument becomes empty, which closes the screen on activation.
     */
    private val url = savedStateHandle.get<String>("url").orEmpty()
    private var loginRequested = false

    override fun onActivated() {
        when {
            url.isEmpty() -> close()
            url.isSurveyUrl -> when {
                userManager.isLogged() -> {
                    // Survey url received and user is authenticated by now
                    loginRequested = false
                    // Set only while empty, so a later activation does not replace the state.
                    if (surveyState.value.url.isEmpty()) surveyState.update { it.copy(url = url) }
                }
                // Example: a guest activates, ShowAuth is sent and the flag is set, and the next
                // activation while still logged out closes the screen.
                loginRequested -> {
                    // Login was already requested and the user is still not logged in
                    close()
                }
                else -> {
                    // Guest user: request the user to log in first
                    loginRequested = true
                    sendEvent(BaseViewModel.ShowAuth())
                }
            }
            // URLs that are not survey URLs are shown with no login check.
            surveyState.value.url.isEmpty() -> surveyState.update { it.copy(url = url) }
        }
    }

    fun handleAuthResult(success: Boolean) {
        // Only a failed login acts here.
        if (!success) close()
    }

    fun setScrollPosition(position: Int) {
        surveyState.update { it.copy(position = position) }
    }

    fun setTitle(title: String) {
        surveyState.update { it.copy(title = title) }
    }

    data class UiState(
        val title: String = "",
        val url: String = "",
        val position: Int = 0
    )

    companion object {
        private val String.isSurveyUrl: Boolean
            get() = matches(Regex(".*/survey/"))
    }
}
