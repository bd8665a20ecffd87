/*
 * Drives a loyalty bonus screen: reset first renders from cached data, then refreshes user info
 * (only with a session token) and fetches the loyalty info menu until it has loaded once. Every
 * result lands in one MutableStateFlow that the view observes as LiveData, and updateState
 * rebuilds the loyalty fields from UserManager's user plus the stored menu. One-off signals go
 * through the local events channel for screen-specific events and the inherited eventSource for
 * auth and content opening. loadingType also works as a guard, so a confirm and a user-info load
 * never overlap.
 */
package ua.com.eldera.shop.screen.bonus

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.InfoMenu
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.utils.EventLiveData

class BonusViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager
) : BaseViewModel() {

    /**
     * Holds everything the screen renders; each write uses copy, so fields not named keep their
     * values.
     */
    private val state = MutableStateFlow(BonusUiState())
    val stateLiveData = state.asLiveData()
    private val events = EventLiveData<Event>()
    val eventsLiveData: LiveData<Event> = events

    /**
     * Null until loadInfoMenu succeeds; reset checks it so the menu is fetched again only while
     * still missing.
     */
    private var infoMenu: InfoMenu? = null

    data class BonusUiState(
        val showHistoryButton: Boolean = false,
        val programLoyaltyState: ProgramLoyaltyState = ProgramLoyaltyState.NoProgram,
        val infoMenuTitle: String = "",
        val items: List<InfoMenu.InfoMenuItem> = listOf(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE,
    ) {
        sealed interface ProgramLoyaltyState {
            object NoProgram : ProgramLoyaltyState
            data class NotActivated(val programLoyalty: UserInfo.ProgramLoyalty) : ProgramLoyaltyState
            data class Activated(val programLoyalty: UserInfo.ProgramLoyalty) : ProgramLoyaltyState
        }
    }

    object PhonesVerificationNeeded : Event

    object ConfirmSuccess : Event

    object ShowHistoryEvent : Event

    private fun confirmProgramLoyalty() {
        viewModelScope.launch {
            // Checked and set before the first suspension, so a second tap while a request is in
            // flight returns without sending another.
            if (state.value.loadingType != LoadingType.NONE) return@launch
            state.value = state.value.copy(loadingType = LoadingType.BLOCKING)
            val apiResult = apiRepository.confirmProgramLoyalty()
            // Loading is cleared before branching, so the blocking indicator ends on all three
            // outcomes.
            state.value = state.value.copy(loadingType = LoadingType.NONE)
            when (apiResult) {
                is ApiResult.Success -> events.value = ConfirmSuccess
                is ApiResult.Error -> {
                    val message = apiResult.message
                    // A non-empty server message is shown as is; an empty one falls back to the
                    // request_failure string resource.
                    if (message.isNotEmpty()) setText(message) else setCounter(R.string.request_failure)
                }

                is ApiResult.ConnectionError -> setCounter(R.string.common_no_internet)
            }
        }
    }

    private fun loadInfoMenu() {
        viewModelScope.launch {
            // Any failure is ignored and infoMenu stays null, so the next reset retries.
            when (val apiResult = apiRepository.getInfoMenu("loyalty")) {
                is ApiResult.Success -> {
                    infoMenu = apiResult.value
                    updateState()
                }
                else -> Unit
            }
        }
    }

    private fun loadUserInfo() {
        viewModelScope.launch {
            if (state.value.loadingType != LoadingType.NONE) return@launch
            state.value = state.value.copy(loadingType = LoadingType.NON_BLOCKING)

            when (val apiResult = apiRepository.getUserInfo()) {
                is ApiResult.Success -> {
                    val userInfo = apiResult.value.records.first()
                    // Stored before updateState, because updateState reads the user from
                    // userManager rather than from this result.
                    userManager.updateUserInfo(userInfo)
                    state.value = state.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.NONE,
                    )
                    updateState()
                }
                is ApiResult.Error -> {
                    state.value = state.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_REQUEST,
                    )
                }
                is ApiResult.ConnectionError -> {
                    state.value = state.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_CONNECTION,
                    )
                }
            }
        }
    }

    /**
     * For example, a null programLoyalty gives NoProgram with no history button, isActivated false
     * gives NotActivated, and isActivated true gives Activated with the history button shown.
     */
    private fun updateState() {
        val currentUser = userManager.getUser()
        val currentProgramLoyalty = currentUser.programLoyalty

        // Despite its name, this flag becomes showHistoryButton and is true only in the Activated
        // case.
        val activateButtonVisible: Boolean
        val programLoyaltyState = when {
            currentProgramLoyalty == null -> {
                activateButtonVisible = false
                BonusUiState.ProgramLoyaltyState.NoProgram
            }
            !currentProgramLoyalty.isActivated -> {
                activateButtonVisible = false
                BonusUiState.ProgramLoyaltyState.NotActivated(currentProgramLoyalty)
            }
            else -> {
                activateButtonVisible = true
                BonusUiState.ProgramLoyaltyState.Activated(currentProgramLoyalty)
            }
        }

        state.value = state.value.copy(
            showHistoryButton = activateButtonVisible,
            programLoyaltyState = programLoyaltyState,
            infoMenuTitle = infoMenu?.title ?: "",
            items = infoMenu?.items ?: listOf(),
        )
    }

    fun onActionClick() {
        if (userManager.hasSessionToken()) {
            // The == true comparison treats a missing programLoyalty as false, so such users get
            // PhonesVerificationNeeded.
            if (userManager.getUser().programLoyalty?.existVerifyPhones == true) {
                confirmProgramLoyalty()
            } else {
                events.value = PhonesVerificationNeeded
            }
        } else {
            // Without a session token, the auth request goes through the base class eventSource,
            // not the local events channel.
            eventSource.value = ShowAuth()
        }
    }

    fun onInfoMenuItemClick(infoMenuItem: InfoMenu.InfoMenuItem) {
        // The click is logged before the content screen is opened.
        analyticsManager.logInfoMenuItemClick(infoMenuItem.title)
        eventSource.value = OpenContent(Content(infoMenuItem))
    }

    fun onHistoryClick() {
        events.value = ShowHistoryEvent
    }

    override fun reset() {
        super.reset()
        // Runs before any request, so cached user and menu data appear at once and the network
        // results overwrite them later.
        updateState()
        if (userManager.hasSessionToken()) loadUserInfo()
        if (infoMenu == null) loadInfoMenu()
    }
}
