/*
 * Loads the premium history and exposes it as a list of rows for the screen. State lives in a
 * MutableStateFlow that the view reads as LiveData, while one-shot actions go out through
 * eventSource. Calling reset() starts a load if a session token exists and asks for login
 * otherwise. A successful load also stores the rules HTML, which openRules() needs before it can
 * do anything.
 */
package ua.com.eldera.shop.screen.premiumhistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.PremiumHistory
import ua.com.eldera.shop.screen.base.BaseViewModel

class PremiumHistoryViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager
) : BaseViewModel() {

    /**
     * Every change replaces the whole state through copy(), so the fields it does not touch keep
     * their last values.
     */
    private val uiStateFlow = MutableStateFlow(UiState())
    /**
     * Stream of UI state.
     * See [UiState].
     */
    val uiState: LiveData<UiState> = uiStateFlow.asLiveData()

    /**
     * Stays null until a load succeeds, and openRules() does nothing while it is null.
     */
    private var rules: String? = null

    private fun loadPremiumHistory() = viewModelScope.launch {
        // Any call made while a request is still running returns at once, so only one request runs
        // at a time.
        if (uiStateFlow.value.loadingType != LoadingType.NONE) return@launch
        uiStateFlow.value = uiStateFlow.value.copy(
            loadingType = if (uiStateFlow.value.items.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING,
            errorType = ErrorType.NONE
        )

        val result = apiRepository.getPremiumHistory()
        // Loading is cleared before the result is checked, so success, error and connection error
        // all end the loading state.
        uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.NONE)

        when (result) {
            is ApiResult2.Success -> {
                rules = result.data.officialRules
                if (result.data.records.isNotEmpty()) {
                    // Active period with its benefits first, then all records
                    val list = mutableListOf<PremiumHistoryItem>()
                    // If no record is ACTIVE, the header gets null and the list skips benefit and
                    // auto-renewal rows. It then holds only the header, the title and the history
                    // rows.
                    val activeRule = result.data.records.firstOrNull { it.status == PremiumHistory.Status.ACTIVE }
                    list += PremiumHistoryItem.HeaderItem(activeRule)
                    activeRule?.also { rule ->
                        rule.benefits.forEach {
                            list += PremiumHistoryItem.BenefitItem(it)
                        }
                        if (rule.showAutoRenewal)
                            list += PremiumHistoryItem.AutoRenewalItem(rule.autoRenewal)
                    }
                    list += PremiumHistoryItem.HistoryTitleItem
                    result.data.records.forEach { list += PremiumHistoryItem.HistoryItem(it) }
                    uiStateFlow.value = uiStateFlow.value.copy(items = list)
                } else {
                    // When there are no records, the screen is told to finish instead of showing
                    // an empty list.
                    eventSource.value = Finish()
                }
            }
            is ApiResult2.Error -> uiStateFlow.value = uiStateFlow.value.copy(errorType = ErrorType.BAD_REQUEST)
            is ApiResult2.ConnectionError -> uiStateFlow.value = uiStateFlow.value.copy(errorType = ErrorType.BAD_CONNECTION)
        }
    }

    fun onAutoRenewalCheckedChange(checked: Boolean) = viewModelScope.launch {
        val result = when (checked) {
            false -> apiRepository.disableAutoRenewal()
            else -> apiRepository.enableAutoRenewal()
        }
        // A failed call, or a reply whose success flag is false, sends AutoRenewalChecked with the
        // requested value. A successful change sends no event.
        if (result !is ApiResult2.Success || !result.data.success)
            eventSource.value = AutoRenewalChecked(checked)
    }

    fun openRules() {
        rules?.also {
            analyticsManager.sendEvent("PremiumHistory", "openRules")
            eventSource.value = ShowWeb(titleRes = R.string.premium_title_rules, html = it)
        }
    }

    fun openDetails(item: PremiumHistoryItem.HistoryItem) {
        eventSource.value = OpenPremiumHistoryDetails(item.premiumHistory)
    }

    /**
     * Without a session token, no request is made and only LoginRequired is sent.
     */
    public override fun reset() {
        when (userManager.hasSessionToken()) {
            true -> loadPremiumHistory()
            else -> eventSource.value = LoginRequired()
        }
    }

    /**
     * @property items List of [PremiumHistoryItem].
     */
    data class UiState(
        val items: List<PremiumHistoryItem> = emptyList(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )

    /**
     * @property isChecked Auto-renewal state that was requested but not applied.
     */
    class AutoRenewalChecked(
        val isChecked: Boolean
    ) : Event

    /**
     * @property premiumHistory [PremiumHistory] details.
     */
    data class OpenPremiumHistoryDetails(
        val premiumHistory: PremiumHistory
    ) : Event

    class LoginRequired : Event
}
