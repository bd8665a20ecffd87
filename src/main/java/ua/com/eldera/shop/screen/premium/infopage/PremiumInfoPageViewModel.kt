/*
 * Loads the premium info page once, caches it, and exposes it to the fragment as events, with a
 * state flow for the button label and loading mode. When reset runs, it either re-emits the cached
 * page or starts a request. A successful request leaves loading BLOCKING until onPageProgress
 * reports 100 from the WebView. Failures clear loading straight away, so the next reset can try
 * again.
 */
package ua.com.eldera.shop.screen.premium.infopage

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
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
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.screen.utils.EventLiveData

class PremiumInfoPageViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository
) : BaseViewModel() {
    sealed class Event {
        object ShowBonuses : Event()
        object ShowPremium : Event()
        data class ShowInfoPage(val infoPage: InfoPage) : Event()
    }

    data class PremiumInfoPageUState(
        @StringRes val buttonTextResId: Int = R.string.offer_bonuses,
        val loadingType: LoadingType = LoadingType.NONE
    )

    private var infoPage: InfoPage? = null
    private val eventsSource = EventLiveData<Event>()
    val pageEvents: LiveData<Event> = eventsSource
    private val stateFlow = MutableStateFlow(PremiumInfoPageUState())
    val pageState = stateFlow.asLiveData()

    private fun loadPageByName() = viewModelScope.launch {
        // Any load in progress, including a page still rendering after success, blocks a second
        // request.
        if (stateFlow.value.loadingType != LoadingType.NONE) return@launch
        stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.BLOCKING)
        when (val result = apiRepository.getInfoPage("premium_bonuses")) {
            is ApiResult2.Success -> {
                // Caching the page lets later resets redisplay it without another request.
                infoPage = result.data
                eventsSource.value = Event.ShowInfoPage(result.data)
            }
            is ApiResult2.ConnectionError -> {
                stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.NONE)
                setCounter(R.string.common_no_internet)
            }
            is ApiResult2.Error -> {
                stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.NONE)
                setCounter(R.string.request_failure)
            }
        }
    }

    fun onActionClick() {
        // Users with premium already available are sent to bonuses, and everyone else to the
        // premium offer. This matches the label chosen in reset.
        if (userManager.user.premiumAvailable) eventsSource.value = Event.ShowBonuses
        else eventsSource.value = Event.ShowPremium
    }

    fun onPageProgress(progress: Int) {
        // Only full progress clears loading. Partial values leave the BLOCKING state in place.
        if (progress == 100) stateFlow.value = stateFlow.value.copy(loadingType = LoadingType.NONE)
    }

    override fun reset() {
        super.reset()
        infoPage?.let { eventsSource.value = Event.ShowInfoPage(it) } ?: loadPageByName()
        stateFlow.value = stateFlow.value.copy(
            buttonTextResId = if (userManager.user.premiumAvailable) R.string.offer_bonuses
            else R.string.premium_try
        )
    }
}
