/*
 * Drives a screen that lists the user's premium history. On each activation it checks login: a
 * logged-in user triggers a load from the repository, and a logged-out user gets one auth prompt,
 * with close() called if they are still logged out on the next activation. A successful load
 * builds a flat item list, which is pushed into a state flow exposed as LiveData. Later handlers
 * use the stored rules text or the clicked record, or call the repository, and answer through
 * sendEvent.
 */
package ua.com.eldera.shop.ui.premiumhistory

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Text
import ua.com.eldera.shop.model.dto.PremiumHistory
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class PremiumHistoryViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager,
) : BaseViewModel() {
    private val uiStateFlow = MutableStateFlow(UiState())

    val uiStateLiveData = uiStateFlow.asLiveData()

    private var officialRules: String? = null

    /**
     * Limits the auth prompt to once per logged-out stretch. It is reset whenever login is seen,
     * so coming back from auth still logged out reaches close().
     */
    private var premiumPromptShown = false

    override fun onActivated() {
        if (userManager.isLoggedIn()) {
            premiumPromptShown = false
            loadPremiumHistory()
        } else if (!premiumPromptShown) {
            premiumPromptShown = true
            sendEvent(ShowAuth())
        } else {
            close()
        }
    }

    private fun loadPremiumHistory() {
        // Stops a second request while one is running, so repeated activations never load twice
        // at once.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // A non-empty list means this is a refresh, so loading is non-blocking. The first
            // load, with no items yet, blocks.
            loadingType = if (uiStateFlow.value.items.isNotEmpty()) LoadingType.NON_BLOCKING else LoadingType.BLOCKING
            val result = apiRepository.getPremiumHistory()
            // Loading is cleared before the branches, so errors clear it as well.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    officialRules = result.data.officialRules
                    val records = result.data.records
                    if (records.isNotEmpty()) {
                        val items = mutableListOf<PremiumHistoryItem>()
                        // Only the first active record adds benefit rows and the optional
                        // auto-renewal row. For example, records [expired, active] give the active
                        // record's benefits, then the title, then two history rows.
                        records.firstOrNull { premium -> premium.status == PremiumHistory.Status.ACTIVE }?.let { premium ->
                            premium.benefits.forEach { benefit -> items.add(PremiumHistoryItem.Benefit(benefit)) }
                            if (premium.showAutoRenewal) {
                                items.add(PremiumHistoryItem.AutoRenewal(premium.autoRenewal))
                            }
                        }
                        items.add(PremiumHistoryItem.HistoryTitle)
                        records.forEach { records -> items.add(PremiumHistoryItem.History(records)) }
                        uiStateFlow.update { it.copy(items = items) }
                    } else {
                        // Items are left as they were, so rows from an earlier load remain in the
                        // state.
                        sendEvent(EmptyState)
                    }
                }
                is ApiResult.BadRequest -> errorType = ErrorType.BAD_REQUEST
                is ApiResult.BadConnection -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    fun onAutoRenewalCheckedChange(checked: Boolean) = viewModelScope.launch {
        val result = if (!checked) apiRepository.disableAutoRenewal() else apiRepository.enableAutoRenewal()
        // A result that is not Success, or whose success flag is false, sends the requested value
        // back as an event. A confirmed change sends nothing.
        if (result !is ApiResult.Success || !result.data.success) {
            sendEvent(AutoRenewalChecked(checked))
        }
    }

    fun onOfficialRulesClick() {
        officialRules?.let { sendEvent(ShowAlertDialog(title = Text(R.string.label_official_rules), message = Text(it))) }
    }

    fun onRecordClick(item: PremiumHistoryItem.History) {
        sendEvent(OpenPremiumHistoryDetails(item.premiumHistory))
    }

    data class UiState(
        val items: List<PremiumHistoryItem> = emptyList(),
    )

    data class OpenPremiumHistoryDetails(val premiumHistory: PremiumHistory) : Event

    class AutoRenewalChecked(val checked: Boolean) : Event

    object EmptyState : Event
}
