/*
 * Runs the bonus program screen. It fetches loyalty info from ApiRepository, caches it in `info`
 * and rebuilds a list of ListItem rows into a StateFlow, which is exposed as LiveData. Adapter
 * clicks come in through onAdapterAction and go to handlers that either send navigation Events
 * built from the cached info or start a confirm request. onActivated fetches only while the cache
 * is empty. reset, logout and a successful confirm clear the cache so that the data is fetched
 * again later.
 */
package ua.com.eldera.shop.ui.bonus

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.annotation.StringRes
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.ProgramLoyaltyInfoResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.bonus.schedule.BonusScheduleItem
import ua.com.eldera.shop.util.ext.formatInteger

@HiltViewModel
class BonusViewModel @Inject internal constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository
) : BaseViewModel() {

    /**
     * scrollToBegin is only ever set to true here, by reset; showShare follows whether the cached
     * info has a non-empty href.
     */
    data class UiState(val items: List<ListItem> = emptyList(), val showShare: Boolean = false, val scrollToBegin: Boolean = false)

    data object ShowBonusActivationFragment : Event
    data object ShowBonusHistoryFragment : Event
    /**
     * Carries a screen title plus the already formatted rows built by showActiveBonuses or
     * showExpiredBonuses.
     */
    data class ShowBonusScheduleFragment(
        @StringRes val titleRes: Int,
        val items: List<BonusScheduleItem>
    ) : Event

    data object ShowBonusActivationSuccessFragment : Event

    /**
     * Last loaded loyalty info; null means the next onActivated must fetch it, and most click
     * handlers do nothing while it is null.
     */
    private var info: ProgramLoyaltyInfoResult? = null

    /**
     * Set to true by the show-more click and never set back to false in this class, so the
     * campaign list stays expanded afterwards.
     */
    private var showAllCampaigns: Boolean = false

    private val uiState = MutableStateFlow(UiState())
    val liveUiState = uiState.asLiveData()

    private fun confirmPL() {
        // Skips the request while another load is marked in progress.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.confirmPl()
            // Reset before the result is handled so that the follow-up loadProgramLoyaltyInfo call
            // at the success branch passes its own loadingType guard.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    userManager.refreshUserData()
                    // Cleared before reloading so that any rebuild reflects the confirmed state
                    // and not the stale response.
                    info = null
                    loadProgramLoyaltyInfo()
                    sendEvent(ShowBonusActivationSuccessFragment)
                }
                is ApiResult.Failure -> {
                    if (result.message.isNotEmpty()) showMessage(result.message)
                    else showMessageRes(R.string.msg_error_common)
                }
                is ApiResult.ConnectionError -> showMessageRes(R.string.msg_error_connection)
            }
        }
    }

    private fun loadProgramLoyaltyInfo() {
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.programLoyaltyInfo()
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    info = result.data
                    updateUiState()
                }
                is ApiResult.Failure -> errorType = ErrorType.BAD_REQUEST
                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    private fun onActivationClick() {
        if (userManager.isLogged()) {
            // Confirms directly only for a logged-in user whose info reports verified phones;
            // otherwise the activation screen is opened so they can verify first.
            if (info != null && info?.existVerifyPhones == true) {
                confirmPL()
            } else {
                sendEvent(ShowBonusActivationFragment)
            }
        } else {
            sendEvent(ShowAuth())
        }
    }

    private fun showOffers() {
        val content = info?.offersContent
        if (content != null) {
            sendEvent(OpenContent(content))
        }
    }

    private fun showCampaign(name: String) {
        val content = info?.campaigns?.find { it.name == name }?.content
        if (content != null) {
            sendEvent(OpenContent(content))
        }
    }

    private fun showExpiredBonuses() {
        val dateFormat = SimpleDateFormat("d MMMM yyyy", Locale.getDefault())
        val data = mutableListOf<BonusScheduleItem>()
        // Entries without a date are dropped after sorting. For example, expired [(100, dated),
        // (50, null)] yields a title row plus one data row, and nothing is sent when no dated
        // entries remain.
        info?.lifecycle?.expired?.sortedBy { it.date }?.mapNotNull { (amount, date) ->
            date?.let { d -> BonusScheduleItem.Data(dateFormat.format(d), amount.formatInteger()) }
        }?.let {
            if (it.isNotEmpty()) {
                data.add(BonusScheduleItem.Title(R.string.bonus_inactive_bonus_1, R.string.button_history_details))
                data.addAll(it)
            }
        }
        val result = data.toList()
        if (result.isNotEmpty()) sendEvent(ShowBonusScheduleFragment(R.string.bonus_expiring_bonus, result))
    }

    private fun showFaq(title: String) {
        val content = info?.faq?.find { it.title == title }?.content
        if (content != null) {
            sendEvent(OpenContent(content))
        }
    }

    private fun showHistory() {
        sendEvent(ShowBonusHistoryFragment)
    }

    private fun showActiveBonuses() {
        val dateFormat = SimpleDateFormat("d MMMM yyyy", Locale.getDefault())
        val data = mutableListOf<BonusScheduleItem>()
        // Same pipeline as showExpiredBonuses but over the active lifecycle entries, with
        // different title strings.
        info?.lifecycle?.active?.sortedBy { it.date }?.mapNotNull { (amount, date) ->
            date?.let { d -> BonusScheduleItem.Data(dateFormat.format(d), amount.formatInteger()) }
        }?.let {
            if (it.isNotEmpty()) {
                data.add(BonusScheduleItem.Title(R.string.bonus_active_bonus, R.string.button_history_details))
                data.addAll(it)
            }
        }
        val result = data.toList()
        if (result.isNotEmpty()) sendEvent(ShowBonusScheduleFragment(R.string.bonus_active_schedule, result))
    }

    private fun showAgreement() {
        sendEvent(ShowInfoPageByName("pl_bonus_agreement"))
    }

    private fun showAllCampaigns() {
        showAllCampaigns = true
        updateUiState()
    }

    private fun updateUiState() {
        val list = mutableListOf<ListItem>()

        val inBlackList = info?.inBlackList ?: false
        val loyaltyAccepted = info?.loyaltyAccepted ?: false
        val active = info?.active ?: false
        val existVerifyPhones = info?.existVerifyPhones ?: false

        // The blacklist message takes precedence, and the accept-rules prompt appears only when
        // phones are verified but the rules are not yet accepted.
        if (inBlackList) {
            list.add(InBlacklistMessage)
        } else if (!loyaltyAccepted && existVerifyPhones) {
            list.add(AcceptRulesMessage)
        }

        val summary = info?.summary
        if (summary != null) {
            list.add(
                BalanceItem(
                    summary.activeAmount,
                    summary.activeGoldAmount,
                    summary.expiringAmount,
                    summary.totalInactiveAmount,
                    summary.totalAmount,
                    active && loyaltyAccepted && !inBlackList
                )
            )
        }

        info?.info?.takeIf { it.isNotEmpty() }?.let {
            list.add(BonusInfoMessage(it))
        }

        if (active && !inBlackList) {
            list.add(HistoryButton)
        }

        // The activate row is hidden once the user is active, has accepted the rules and has
        // verified phones, and it is also hidden for blacklisted users.
        if (!((active && loyaltyAccepted && existVerifyPhones) || inBlackList)) {
            list.add(ActivateItem)
        }

        val campaigns = info?.campaigns.orEmpty()
        if (campaigns.isNotEmpty()) {
            list.add(ShowCampaignsTitle)

            val time = System.currentTimeMillis()
            // Collapsed lists show at most the first 5 campaigns.
            val itemsCount = if (showAllCampaigns) campaigns.size else 5
            campaigns.take(itemsCount).forEach {
                // Days left until the campaign's cancellation date, 0 when already passed
                val expiringDays = if ((it.cancellationDate?.time ?: 0) - time > 0) {
                    (((it.cancellationDate?.time ?: 0) - time) / TimeUnit.DAYS.toMillis(1)).toInt() + 1
                } else {
                    0
                }
                list.add(Campaign(it.name, it.activeBonus, it.imageLight, it.imageDark, it.imageBackgroundLight, it.imageBackgroundDark,
                        expiringDays, 3))
            }

            // The show-more row appears only when some campaigns are hidden.
            if (campaigns.size > 5 && !showAllCampaigns) {
                list.add(ShowMoreCampaigns)
            }
        }
        // The offers row needs both content to open and a non-empty title to display.
        if (info?.offersContent != null && info?.offersTitle?.isNotEmpty() == true) {
            list.add(BonusOffersMessage(info!!.offersTitle))
        }
        info?.faq?.forEach {
            list.add(Faq(it.title))
        }

        list.add(RulesButton)

        val listCreated = list.toList()
        uiState.update {
            it.copy(items = listCreated, showShare = info?.href.isNullOrEmpty().not())
        }
    }

    fun reset() {
        // Only the cache is cleared here; the current items stay visible until the next
        // onActivated fetches again.
        info = null
        uiState.update {
            it.copy(scrollToBegin = true)
        }
    }

    fun logout() {
        // Like a successful confirm, this refreshes the user, drops the cache and sends the
        // activation success event, but it does not reload.
        userManager.refreshUserData()
        info = null
        sendEvent(ShowBonusActivationSuccessFragment)
    }

    fun shareHref() {
        info?.href?.let {
            sendEvent(ShareLink(it))
        }
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        // Maps each adapter click to its handler. OnInactiveClick opens the active-bonus schedule
        // and OnExpiringClick opens the expired one.
        when (action) {
            is BonusAdapter.OnRulesClick -> showAgreement()
            is BonusAdapter.OnActivateClick -> onActivationClick()
            is BonusAdapter.OnInactiveClick -> showActiveBonuses()
            is BonusAdapter.OnExpiringClick -> showExpiredBonuses()
            is BonusAdapter.OnCampaignClick -> showCampaign(action.name)
            is BonusAdapter.OnFaqClick -> showFaq(action.title)
            is BonusAdapter.OnShowMoreCampaignsClick -> showAllCampaigns()
            is BonusAdapter.OnBonusOffersMessageClick -> showOffers()
            is BonusAdapter.OnHistoryClick -> showHistory()
        }
    }

    override fun onActivated() {
        // Uses the cached info when it is present and fetches only after the cache has been
        // cleared or never filled.
        if (info == null) loadProgramLoyaltyInfo()
        else updateUiState()
    }

    companion object {

    }
}
