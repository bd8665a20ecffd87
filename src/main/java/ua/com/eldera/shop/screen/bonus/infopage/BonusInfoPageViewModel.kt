/*
 * Backs a bonus-program info screen: it fetches an info page by the name taken from saved state,
 * tracks whether the activate action should be shown, and confirms loyalty-program participation
 * on request. Screen state lives in one MutableStateFlow exposed as LiveData, while one-shot
 * navigation and result events go through eventChannel. reset() is the entry point that refreshes
 * user info or activation state and then shows a page. The loadingType field also works as a lock:
 * page loading and confirmation each return early while it is not NONE, and a successful page load
 * keeps it BLOCKING until the web view reports progress 100.
 */
package ua.com.eldera.shop.screen.bonus.infopage

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.utils.EventLiveData

class BonusInfoPageViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    data class BonusInfoPageUiState(
        val pageTitle: String = "",
        val showActivate: Boolean = false,
        val loadingType: LoadingType = LoadingType.NONE
    )

    data class ShowInfoPage(val infoPage: InfoPage) : BaseViewModel.Event
    data class ShowInfoPageByName(val pageName: String) : BaseViewModel.Event
    object VerifyPhonesRequired : BaseViewModel.Event
    object PlConfirmed : BaseViewModel.Event

    private var cachedPage: InfoPage? = null

    private val eventChannel = EventLiveData<BaseViewModel.Event>()
    val events: LiveData<BaseViewModel.Event> = eventChannel

    private val uiState = MutableStateFlow(BonusInfoPageUiState())
    val liveUiState = uiState.asLiveData()

    /**
     * A missing key falls back to an empty name, which is still passed unchanged to getInfoPage.
     */
    private val pageName: String = savedStateHandle["pageName"] ?: ""

    private fun updateActivateState() {
        val programLoyalty = userManager.user.programLoyalty
        // The activate action is shown when the user has no loyalty program record or it is not
        // yet activated: null gives true, and isActivated = true gives false.
        uiState.value = uiState.value.copy(showActivate = programLoyalty == null || !programLoyalty.isActivated)
    }

    private fun confirmPL() {
        viewModelScope.launch {
            // The call is dropped while any load is running, including a page still waiting for
            // the web view to finish.
            if (uiState.value.loadingType != LoadingType.NONE) return@launch
            uiState.value = uiState.value.copy(loadingType = LoadingType.BLOCKING)
            val result = apiRepository.confirmProgramLoyalty()
            when (result) {
                is ApiResult2.Success -> {
                    uiState.value = uiState.value.copy(loadingType = LoadingType.NONE)
                    eventChannel.value = PlConfirmed
                }

                is ApiResult2.Error -> {
                    uiState.value = uiState.value.copy(loadingType = LoadingType.NONE)
                    val errorMessage = result.message
                    // An empty server message falls back to the generic failure string; otherwise
                    // the server text is shown as is.
                    if (errorMessage.isEmpty()) setCounter(R.string.request_failure) else setText(errorMessage)
                }

                is ApiResult2.ConnectionError -> {
                    uiState.value = uiState.value.copy(loadingType = LoadingType.NONE)
                    setCounter(R.string.common_no_internet)
                }
            }
        }
    }

    private fun loadPageByName() {
        viewModelScope.launch {
            if (uiState.value.loadingType != LoadingType.NONE) return@launch
            uiState.value = uiState.value.copy(loadingType = LoadingType.BLOCKING)
            val result = apiRepository.getInfoPage(pageName)
            when (result) {
                is ApiResult2.Success -> {
                    val infoPage = result.data
                    // The loader stays until the web view reports the page as fully loaded.
                    uiState.value = uiState.value.copy(pageTitle = infoPage.title.orEmpty())
                    eventChannel.value = ShowInfoPage(infoPage)
                }

                is ApiResult2.Error -> {
                    uiState.value = uiState.value.copy(loadingType = LoadingType.NONE)
                    setCounter(R.string.request_failure)
                }

                is ApiResult2.ConnectionError -> {
                    uiState.value = uiState.value.copy(loadingType = LoadingType.NONE)
                    setCounter(R.string.common_no_internet)
                }
            }
        }
    }

    private fun loadUserInfo() {
        viewModelScope.launch {
            val result = apiRepository.getUserInfo()
            // Failed responses are ignored here, so the activate action keeps its previous
            // visibility.
            if (result is ApiResult2.Success) {
                val userInfo = result.data.records.first()
                userManager.updateUserInfo(userInfo)
                updateActivateState()
            }
        }
    }

    fun onActivateClick() {
        val pl = userManager.user.programLoyalty
        when {
            // Without a session or a loyalty record, the user is sent to auth through the base
            // class's eventSource rather than events. A false existVerifyPhones asks for phone
            // verification first; otherwise confirmation starts.
            userManager.hasSessionToken() && pl != null -> when (!pl.existVerifyPhones) {
                true -> eventChannel.value = VerifyPhonesRequired
                else -> confirmPL()
            }
            else -> eventSource.value = ShowAuth()
        }
    }

    fun onWebViewProgressChange(progress: Int) {
        viewModelScope.launch {
            when (progress) {
                // Intermediate progress values are ignored; only 100 releases the BLOCKING loader
                // left by a successful loadPageByName.
                100 -> uiState.value = uiState.value.copy(loadingType = LoadingType.NONE)
            }
        }
    }

    fun showAgreement() {
        eventChannel.value = ShowInfoPageByName("pl_bonus_agreement")
    }

    override fun reset() {
        super.reset()
        val page = cachedPage
        if (userManager.hasSessionToken()) loadUserInfo() else updateActivateState()
        // A cached page is re-emitted without a network call; otherwise the page is fetched by
        // pageName.
        page?.let { eventChannel.value = ShowInfoPage(it) } ?: run { loadPageByName() }
    }

}
