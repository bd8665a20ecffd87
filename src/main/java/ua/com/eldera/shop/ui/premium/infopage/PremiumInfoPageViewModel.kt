/*
 * Loads the premium bonuses info page once, caches it, and asks the screen to show it through
 * one-shot events. It also picks the button label and navigation target from the user's premium
 * flag. Loading state sits in a StateFlow exposed as LiveData: a fetch sets BLOCKING, a failure
 * resets it to NONE and shows a message, and success keeps it BLOCKING until the screen reports
 * full progress.
 */
package ua.com.eldera.shop.ui.premium.infopage

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.BLOCKING
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.NONE
import ua.com.eldera.shop.ui.util.SingleLiveEvent

@HiltViewModel
class PremiumInfoPageViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository
) : BaseViewModel() {

    /**
     * Filled only after a successful fetch, so later activations replay it without another
     * request.
     */
    private var infoPage: InfoPage? = null

    private val pageEvent = SingleLiveEvent<PageEvent>()
    val pageEvents: LiveData<PageEvent> = pageEvent

    private val _uiState = MutableStateFlow(PremiumInfoPageUState())
    val uiState: LiveData<PremiumInfoPageUState> = _uiState.asLiveData()

    private fun loadPageByName() {
        viewModelScope.launch {
            // A fetch starts only while nothing is loading, so activations during a BLOCKING fetch
            // don't launch duplicate requests.
            if (_uiState.value.loadingType == NONE) {
                _uiState.value = _uiState.value.copy(loadingType = BLOCKING)
                when (val result = apiRepository.infoPages(PREMIUM_PAGE)) {
                    is ApiResult.Success -> {
                        // The BLOCKING state is kept here; onLoadingProgress clears it once the
                        // page finishes rendering.
                        infoPage = result.data
                        pageEvent.value = PageEvent.ShowInfoPage(result.data)
                    }
                    is ApiResult.BadConnection -> {
                        _uiState.value = _uiState.value.copy(loadingType = NONE)
                        showMessageRes(R.string.msg_error_internet_connection)
                    }
                    is ApiResult.BadRequest -> {
                        _uiState.value = _uiState.value.copy(loadingType = NONE)
                        showMessageRes(R.string.msg_failed_loading_data)
                    }
                }
            }
        }
    }

    fun onLoadingProgress(progress: Int) {
        // Only exactly 100 clears the blocking state; 99 leaves it set.
        if (progress == 100) {
            _uiState.value = _uiState.value.copy(loadingType = NONE)
        }
    }

    override fun onActivated() {
        // run returns Unit, which is non-null, so the fetch runs only when no page is cached.
        infoPage?.run { pageEvent.value = PageEvent.ShowInfoPage(this) } ?: loadPageByName()
        // This is recomputed on each activation, so the label follows the user's current premium
        // flag.
        val resId = if (userManager.user.premiumAvailable) R.string.premium_to_account else R.string.info_page_get_premium
        _uiState.value = _uiState.value.copy(buttonTextResId = resId)
    }

    fun onPremiumButtonClick() {
        if (userManager.user.premiumAvailable) {
            pageEvent.value = PageEvent.PremiumAvailableNavigation
        } else {
            pageEvent.value = PageEvent.PremiumUnavailableNavigation
        }
    }

    sealed class PageEvent {
        data class ShowInfoPage(val infoPage: InfoPage) : PageEvent()
        object PremiumAvailableNavigation : PageEvent()
        object PremiumUnavailableNavigation : PageEvent()
    }

    data class PremiumInfoPageUState(
        val buttonTextResId: Int = R.string.premium_to_account,
        val loadingType: LoadingType = NONE
    )

    companion object {
        private const val PREMIUM_PAGE = "premium_bonuses"
    }
}
