/*
 * Searches offers during checkout and tracks which offers the user has selected, publishing both
 * as LiveData. Each text change goes through onSearchTextChanged, which cancels the running search
 * and clears the results, then either feeds a debounced query flow or refreshes the state at once
 * for short text. Queries that pass the flow reach searchOffers, which calls the API, keeps only
 * purchasable goods and then rebuilds the list in refreshState. Selected offers live in their own
 * flow and always come first in the published list, ahead of the remaining results.
 */
package ua.com.eldera.shop.ui.checkout.search_offer

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Popup
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.isPurchasable
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.notContains
import ua.com.eldera.shop.util.ext.toArrayList

@HiltViewModel
class SearchOfferViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    data class UiState(
        val items: List<OfferItem> = emptyList(),
        val showEmpty: Boolean = false
    )

    /**
     * Internal mutable state; the UI observes only the LiveData built from it.
     */
    private val uiStateFlow = MutableStateFlow(UiState())
    val uiStateLiveData = uiStateFlow.asLiveData()

    private val offers = arrayListOf<Offer>()
    /**
     * Holds the total from the last successful response, -1 until one arrives.
     */
    private var total: Int = -1
    private var searchQuery = ""
    private var searchJob: Job? = null

    private val selectedOffersFlow = MutableStateFlow(arrayListOf<Offer>())
    val selectedOffersLiveData = selectedOffersFlow.asLiveData()

    private val searchQueryFlow = MutableSharedFlow<String>()

    /**
     * The loading type is set before the debounce, so the indicator shows during the 700 ms wait.
     * For example, a 150-character query is cut to its first 100 characters.
     */
    init {
        // Trimmed queries of sufficient length are shortened and debounced before searching
        searchQueryFlow
            .map { it.trim() }
            .filter { it.length >= QUERY_TEXT_LENGTH_MIN }
            .map { it.take(QUERY_TEXT_LENGTH_MAX) }
            .onEach { loadingType = LoadingType.NON_BLOCKING }
            .debounce(SEARCH_QUERY_DELAY)
            .flowOn(defaultDispatcher)
            .launchAndCollect(viewModelScope, this::searchOffers)
    }

    private fun searchOffers(searchText: String) {
        // The job is kept so the next text change can cancel a search still in flight.
        searchJob = viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            val result = apiRepository.searchOffers(
                mapOf("search_place" to "checkout", "query" to searchText)
            )
            // Reset before the result branch, so both success and error paths clear the indicator.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    with(result.data) {
                        offers.addAll(goods.filter { it.isPurchasable() })
                        this@SearchOfferViewModel.total = total
                        // Stored only on success; refreshState reads it to decide whether to show
                        // the empty view.
                        this@SearchOfferViewModel.searchQuery = searchText
                        this@SearchOfferViewModel.items = popups
                    }
                    refreshState()
                }
                is ApiResult.Failure -> showMessageRes(R.string.error_unknown)
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_no_internet)
            }
        }
    }

    /**
     * Example: with A(1) selected and results B(2), A(1), C(3), items become A selected, then B
     * and C unselected, because results already selected are dropped by id. An empty list with a
     * query shorter than 3 characters leaves showEmpty false.
     */
    private fun refreshState() {
        val selectedOffers = selectedOffersFlow.value.map { OfferItem(it, true) }
        val selectedOfferIds = selectedOffersFlow.value.map { it.id }
        val remainOffers = offers.filter { selectedOfferIds.notContains(it.id) }
        val remainOfferItems = remainOffers.map { OfferItem(it, false) }

        val items = selectedOffers + remainOfferItems
        val showEmpty = items.isEmpty() && searchQuery.length >= QUERY_TEXT_LENGTH_MIN

        uiStateFlow.update { it.copy(items = items, showEmpty = showEmpty) }

        checkPopup(userManager.user)
    }

    /**
     * Duplicate ids are removed before the event is sent.
     */
    fun selectAllOffers() = sendEvent(SelectAllEvent(selectedOffersFlow.value.map { it.id }.distinct().toArrayList()))

    class SelectAllEvent(val offersIds: ArrayList<Int>) : Event

    /**
     * Selecting checks for duplicates by id, but deselecting removes by Offer equality. Working on
     * a copy lets the StateFlow see a changed list; re-selecting an offer gives equal content, so
     * no new value is emitted.
     */
    fun setOfferSelected(offer: Offer, selected: Boolean) {
        val selectedOffers = ArrayList(selectedOffersFlow.value)
        if (selected) {
            if (selectedOffers.none { it.id == offer.id }) selectedOffers.add(offer)
        } else {
            selectedOffers.remove(offer)
        }
        val selectedOfferIds = selectedOffers.map { it.id }
        // Flags on the current items are changed in place, without emitting a new UiState.
        uiStateFlow.value.items.forEach { it.selected = selectedOfferIds.contains(it.offer.id) }
        selectedOffersFlow.update { selectedOffers }
    }

    fun onSearchTextChanged(searchText: String) {
        // Launched because emitting to the shared flow suspends.
        viewModelScope.launch {
            if (searchJob?.isActive == true) loadingType = LoadingType.NONE
            searchJob?.cancel()
            offers.clear()
            if (searchText.length >= QUERY_TEXT_LENGTH_MIN) {
                searchQueryFlow.emit(searchText)
            } else {
                // Short text skips the API and shows only the selected offers.
                searchQuery = searchText
                refreshState()
            }
        }
    }

    fun onConfirmPopupResult(popupId: Int, buttonText: String) {
        // Every branch logs the age-confirmation result under "search_offer"; the confirmed branch
        // also drops the handled popup from items.
        userManager.onConfirmPopupResult(
            popupId = popupId,
            buttonText = buttonText,
            popups = items.filterIsInstance<Popup>(),
            onResulConfirmed = { popup, isSuccess ->
                firebaseClient.logAgeConfirm("search_offer", isSuccess)
                errorType = if (popup?.hideContent == true) ErrorType.HIDE_CONTENT else ErrorType.NONE
                this@SearchOfferViewModel.items = items.filter { (it as Popup).id != popupId }
                if (popup != null) sendEvent(ShowConfirmDialog(popup))
            },
            onOpenContent = { popupContent, isSuccess ->
                firebaseClient.logAgeConfirm("search_offer", isSuccess)
                sendEvent(OpenContent(popupContent, true))
            },
            onClose = { isSuccess ->
                firebaseClient.logAgeConfirm("search_offer", isSuccess)
                close()
            }
        )
    }

    override fun onActivated() {
        // Popups are checked again each time the screen becomes active.
        checkPopup(userManager.user)
    }

    companion object {
        private const val QUERY_TEXT_LENGTH_MIN = 3
        private const val QUERY_TEXT_LENGTH_MAX = 100
        private const val SEARCH_QUERY_DELAY = 700L
    }
}
