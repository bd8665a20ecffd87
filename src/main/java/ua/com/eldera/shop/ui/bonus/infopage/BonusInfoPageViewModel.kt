/*
 * Backs the bonus info page screen by loading an info page by its saved-state name and tracking
 * whether the loyalty-program activate button should show. All screen state lives in one
 * MutableStateFlow exposed as LiveData, and each update copies the current state, so the page and
 * the button flag change independently. onActivated refreshes the user session when logged in,
 * then loads the page only if none is held yet. onActivateClick sends the user to auth, to phone
 * verification or to the confirm request, depending on their loyalty data, and a successful
 * confirmation emits LoyaltyConfirmed.
 */
package ua.com.eldera.shop.ui.bonus.infopage

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class BonusInfoPageViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    object VerifyPhonesRequired : Event
    object LoyaltyConfirmed : Event
    data class BonusInfoPageUiState(
        val pageTitle: String = "",
        val infoPage: InfoPage? = null,
        val showActivate: Boolean = false
    )

    private val uiStateFlow = MutableStateFlow(BonusInfoPageUiState())
    val uiStateLiveData: LiveData<BonusInfoPageUiState> = uiStateFlow.asLiveData()

    /**
     * An absent "pageName" argument becomes an empty string, which is still passed to infoPages.
     */
    private val pageName = savedStateHandle.get<String>("pageName").orEmpty()

    // The activate button is shown unless the loyalty program is already activated
    private fun updateShowActivate() {
        val programLoyalty = userManager.user.programLoyalty
        uiStateFlow.value = uiStateFlow.value.copy(showActivate = programLoyalty == null || !programLoyalty.isActivated)
    }

    private fun confirmProgramLoyalty() {
        // Skips the request while another load is in progress; loadingType is set to BLOCKING
        // before the call and back to NONE after it, so repeated clicks don't send parallel
        // confirmations.
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val res = apiRepository.confirmPl()
            loadingType = LoadingType.NONE
            when (res) {
                is ApiResult2.Success ->
                    sendEvent(LoyaltyConfirmed)

                is ApiResult2.Failure -> {
                    res.errorMessage.let {
                        // An empty server error message falls back to the generic shop error
                        // string.
                        if (it.isEmpty()) showMessageRes(R.string.error_shop)
                        else showMessage(it)
                    }
                }

                is ApiResult2.ConnectionError ->
                    showMessageRes(R.string.error_connect_ipv4)
            }
        }
    }

    private fun loadPage() {
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.infoPages(pageName)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    val newPage = result.data
                    uiStateFlow.value = uiStateFlow.value.copy(infoPage = newPage, pageTitle = newPage.title.orEmpty())
                }

                is ApiResult2.Failure ->
                    showMessageRes(R.string.error_shop)

                is ApiResult2.ConnectionError ->
                    showMessageRes(R.string.error_connect_ipv4)
            }
        }
    }

    private fun loadUserInfo() {
        viewModelScope.launch {
            val res = apiRepository.sessionFetch()
            // Failures are ignored here, so the activate flag keeps its current value.
            if (res is ApiResult2.Success) {
                userManager.updateUser(res.data)
                updateShowActivate()
            }
        }
    }

    fun onActivateClick() {
        val loyality = userManager.user.programLoyalty
        // Checks run in order: a logged-out user or missing loyalty data asks for auth, unverified
        // phones emit VerifyPhonesRequired, and only then is the program confirmed.
        when {
            !userManager.isLogged() || loyality == null ->
                sendEvent(ShowAuth())
            !loyality.existVerifyPhones ->
                sendEvent(VerifyPhonesRequired)
            else ->
                confirmProgramLoyalty()
        }
    }

    fun onAgreementClick() {
        sendEvent(ShowInfoPageByName("pl_bonus_agreement"))
    }


    override fun onActivated() {
        if (userManager.isLogged())
            loadUserInfo()
        else
            updateShowActivate()
        // A page already held is kept, so a later activation reloads it only after an earlier load
        // left it empty.
        if (uiStateFlow.value.infoPage == null)
            loadPage()
    }
}
