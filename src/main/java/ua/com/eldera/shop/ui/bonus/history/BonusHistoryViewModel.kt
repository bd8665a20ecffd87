/*
 * Holds the state of a paged bonus history list for the logged-in user. onActivated starts the
 * first fetch, and loadNextPage fetches later pages. Each successful fetch adds its records to
 * historyItems, moves page forward and stores totalPages. updateState then rebuilds the rows into
 * uiState, which the UI observes through liveState. Adapter clicks on offers or orders become
 * navigation events.
 */
package ua.com.eldera.shop.ui.bonus.history

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.ProgramLoyaltyHistoryResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.provider.DateProvider
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.LocationItem

@HiltViewModel
class BonusHistoryViewModel @Inject constructor(
    private val dateProvider: DateProvider,
    private val userManager: UserManager,
    private val apiRepository: ApiRepository
) : BaseViewModel() {

    data class UiState(
        val items: List<ListItem2> = listOf(),
        val programLoyalty: SessionData.ProgramLoyalty? = null
    )

    /**
     * Records from every page loaded so far, in fetch order. updateState rebuilds the rows from
     * this list.
     */
    private val historyItems = ArrayList<ProgramLoyaltyHistoryResult.ProgramLoyaltyActivityRecord>()
    /**
     * The next page to request. It moves forward only on success, so a failed page is requested
     * again on the next call.
     */
    private var page = 1
    /**
     * -1 means no page has loaded yet. onActivated checks this to choose between fetching and
     * re-rendering.
     */
    private var totalPages = -1

    private val uiState = MutableStateFlow(UiState())
    val liveState: LiveData<UiState> = uiState.asLiveData()

    private fun loadHistory() {
        // Skips the call while a load is marked as in progress, so two requests never overlap.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // The first page blocks the screen because there is nothing to show yet. Later pages
            // load in the background.
            loadingType = if (historyItems.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            val result = apiRepository.programLoyaltyHistory(page)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    historyItems += result.data.records
                    page += 1
                    totalPages = result.data.totalPages
                    updateState()
                }
                is ApiResult2.ConnectionError -> showMessageRes(R.string.errorMassageConnection)
                is ApiResult2.Failure -> showMessageRes(R.string.errorMassageCommon)
            }
        }
    }

    private fun updateState() {
        val now = dateProvider.now()
        val items = arrayListOf<ListItem2>()
        for (it in historyItems) {
            items += HistoryRecord.of(
                now, it.entityId, it.date, it.title, it.description, it.isOrder(), it.isOffer(),
                it.activeBonus, it.inactiveBonus, it.paidBonus, it.activeFrom, it.activeTo
            )
        }
        // A placeholder row keeps the list from being blank when there are no records.
        if (items.isEmpty()) items += EmptyBonusHistoryItem
        // Adds a footer row while pages remain. For example, after page 1 of 3, page is 2 and 2 ≤
        // 3, so the footer shows. After page 3, page is 4, so it does not.
        if (page <= totalPages) items += LocationItem()
        uiState.update { it.copy(items = items) }
    }

    /**
     * Before the first load totalPages is -1, so this does nothing until onActivated has fetched
     * page 1.
     */
    @Suppress("ktlint")
    fun loadNextPage() = if (page <= totalPages) loadHistory() else Unit

    override fun onActivated() {
        when {
            userManager.isLogged() -> {
                // On a later activation, the cached records are rebuilt with a fresh now, so day
                // counts stay current without a new request.
                if (totalPages == -1) loadHistory() else updateState()
            }
            else -> close()
        }
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is BonusHistoryAdapter.OnOfferClick -> sendEvent(ShowOfferById(action.id))
            is BonusHistoryAdapter.OnOrderClick -> sendEvent(ShowOrderEvent(action.id))
        }
    }

    /**
     * Equality and hash depend only on id, so two events for the same order compare equal.
     */
    class ShowOrderEvent(val id: Int) : Event {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowOrderEvent) return false
            if (id != other.id) return false
            return true
        }

        override fun hashCode(): Int {
            return id
        }

        override fun toString(): String {
            return "ShowOrderFragment(id=$id)"
        }
    }
}
