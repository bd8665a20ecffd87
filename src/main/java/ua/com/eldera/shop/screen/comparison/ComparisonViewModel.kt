/*
 * Backs a product comparison screen: it loads the compared offers and each offer's characteristics
 * in parallel, holds them together with the chosen sort and the show-only-differences flag, and
 * publishes everything as one immutable ComparisonUiState. reset is the entry point that refreshes
 * the offer ids for the known section and then either emits a reload or fetches the data again.
 * The private fields are the working state; sorting and the difference toggle rebuild the
 * published state through updateUiState, as does deletion unless only one offer is left. One-off
 * navigation requests go out through uiEvents, while cart, wishlist and comparison changes are
 * delegated to DataManager.
 */
package ua.com.eldera.shop.screen.comparison

import ua.com.eldera.shop.api.ApiResult
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.Characteristic
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.screen.base.BaseViewModel.OpenOffer
import ua.com.eldera.shop.screen.base.BaseViewModel.Retry
import ua.com.eldera.shop.screen.utils.EventLiveData

class ComparisonViewModel @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val dataManager: DataManager,
    private val apiRepository: ApiRepository,
    private val preferencesManager: PreferencesManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * -1 means the section is unknown; loadData then takes it from the first loaded offer, and
     * reset only re-reads the ids from DataManager once it is known.
     */
    private var sectionId: Int = savedStateHandle["section_id"] ?: -1
    private var offerIds: List<Int> = savedStateHandle["offers_ids"] ?: listOf()
    private var pendingWishOffer: Offer? = null

    /**
     * Carries every ComparisonEvent, including the section and sort events, not only wishlist
     * ones.
     */
    private val wishEvents = EventLiveData<ComparisonEvent>()
    val uiEvents: LiveData<ComparisonEvent> = wishEvents
    private val uiStateFlow = MutableStateFlow(ComparisonUiState())
    val uiState: LiveData<ComparisonUiState> = uiStateFlow.asLiveData()

    private var offers: List<Offer> = emptyList()
    private var offersCharacteristics: Map<Int, List<Characteristic>> = emptyMap()

    private var showOnlyDifference: Boolean = false
    private var sort: ComparisonSort = ComparisonSort.ADDITION

    private suspend fun addOfferToWishList(offer: Offer, wishListId: Int) {
        dataManager.addOfferToWishlist(wishListId, offer.id)
        showMessage(R.string.added_to_wish_list)
    }

    /**
     * A size mismatch means ids changed since the last load, e.g. three ids against two cached
     * characteristic lists gives true and makes reset load again.
     */
    private fun isCharacteristicsOutdated(): Boolean =
        offerIds.size != offersCharacteristics.size

    private fun loadData() {
        viewModelScope.launch {
            // Skips the call while a load is already in progress, so repeated reset calls do not
            // start parallel requests.
            if (uiStateFlow.value.loadingType != LoadingType.NONE) { return@launch }

            uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.BLOCKING)

            // Offers and characteristics are requested at the same time and both awaited before
            // any state is touched.
            val offersResult = async { apiRepository.getOffers(offerIds) }
            val offersCharacteristicsResult = async { loadOffersCharacteristics() }

            val offers = offersResult.await()
            val characteristics = offersCharacteristicsResult.await()

            when {
                // The data is applied only when the offers and every per-offer characteristics
                // result succeeded; a connection error anywhere is reported before a request
                // error.
                offers is ApiResult2.Success && characteristics.all { it.value is ApiResult2.Success } -> {
                    val offersRecords = offers.value.records
                    if (sectionId == -1 && offersRecords.isNotEmpty()) {
                        sectionId = offersRecords.first().sectionId
                    }

                    // The sort is read from preferences here so that sortOffers below uses the
                    // persisted choice.
                    sort = ComparisonSort.fromId(
                        preferencesManager.getInt(
                            key = "comparison_sort_id",
                            defaultValue = ComparisonSort.ADDITION.id
                        )
                    )
                    // The qualifier is needed because the local offers result shadows the field.
                    this@ComparisonViewModel.offers = sortOffers(offersRecords)
                    this@ComparisonViewModel.offersCharacteristics = characteristics.mapValues {
                        (it.value as ApiResult2.Success<BaseListResult<Characteristic>>).value.records
                    }
                    uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.NONE)
                    updateUiState()
                }
                offers is ApiResult2.ConnectionError || characteristics.any { it.value is ApiResult2.ConnectionError } ->
                    uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.BAD_CONNECTION)
                offers is ApiResult2.Error || characteristics.any { it.value is ApiResult2.Error } ->
                    uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.BAD_REQUEST)
            }
        }
    }

    private suspend fun loadOffersCharacteristics(): Map<Int, ApiResult<BaseListResult<Characteristic>>> =
        supervisorScope {
            // Requests run concurrently inside supervisorScope, and zip pairs the results with
            // offerIds by position, so the map keys follow the id list.
            offerIds
                .map { async { apiRepository.getOfferCharacteristics(it) } }
                .awaitAll()
                .let { offerIds.zip(it).toMap() } // maps each offer id to its characteristics result
        }

    private fun updateUiState() {
        // Maps the current sort to the label shown on the sort button.
        @StringRes val sortingTextResId = when (sort) {
            ComparisonSort.ADDITION -> R.string.comparison_sort_addition
            ComparisonSort.CHEAP_FIRST -> R.string.comparison_sort_cheap_first
            ComparisonSort.EXPENSIVE_FIRST -> R.string.comparison_sort_expensive_first
            ComparisonSort.COMMENTS -> R.string.comparison_sort_comments
        }
        uiStateFlow.value = uiStateFlow.value.copy(
            offersItems = offers,
            offersCharacteristicsItems = offersCharacteristics,
            showOnlyDifferenceBetweenOffers = showOnlyDifference,
            sortingTextResId = sortingTextResId
        )
    }

    /**
     * For the price and comment sorts the comparator built from offerIds breaks ties, e.g.
     * CHEAP_FIRST on prices 300, 100, 100 puts both 100 offers first and orders those two by that
     * comparator.
     */
    private fun sortOffers(offersList: List<Offer>): List<Offer> =
        offersList.sortedWith(
            when (sort) {
                ComparisonSort.ADDITION -> OffersIdsComparator(offerIds)
                ComparisonSort.CHEAP_FIRST -> compareBy<Offer> { it.price }.then(OffersIdsComparator(offerIds))
                ComparisonSort.EXPENSIVE_FIRST -> compareByDescending<Offer> { it.price }.then(OffersIdsComparator(offerIds))
                ComparisonSort.COMMENTS -> compareByDescending<Offer> { it.commentsCount }.then(OffersIdsComparator(offerIds))
            }
        )

    fun onCartClick(offer: Offer) {
        viewModelScope.launch {
            // Tapping cart for an offer already in the cart requests that the screen finish
            // instead of adding it again.
            if (dataManager.isOfferInCart(offer.id)) {
                requestFinish()
            } else {
                // Adds a single unit of the offer.
                dataManager.addOfferToCart(offer.id, 1)

                showMessage(R.string.add_offer_to_cart)
            }
        }
    }

    fun onDeleteClick(offer: Offer) {
        viewModelScope.launch {
            // The three collections are rebuilt as copies with the offer removed, so the id list,
            // offers and characteristics map stay in step for isCharacteristicsOutdated.
            offerIds = offerIds.toMutableList().apply { remove(offer.id) }
            offers = offers.toMutableList().apply { remove(offer) }
            offersCharacteristics = offersCharacteristics.toMutableMap().apply {
                remove(offer.id)
            }

            dataManager.deleteOfferFromComparisons(offer.id)

            // With only one offer left the screen emits a reload instead of redrawing a
            // single-column comparison.
            if (offers.size == 1) {
                emitReload()
            } else {
                updateUiState()
            }
        }
    }

    /**
     * Only flips the flag; the actual filtering of equal characteristics happens wherever the UI
     * reads showOnlyDifferenceBetweenOffers.
     */
    fun toggleShowOnlyDifference() {
        showOnlyDifference = !showOnlyDifference
        updateUiState()
    }

    fun onCompareClick(offer: Offer, position: Int) {
        analyticsManager.trackOfferClick(offer, position, "Compare")

        openOfferSource.value = OpenOffer(offer)
    }

    fun showSection() {
        wishEvents.value = ComparisonEvent.ShowSection(sectionId)
    }

    fun showChooseSort() {
        wishEvents.value = ComparisonEvent.ShowChooseSort(sort)
    }

    /**
     * The choice is stored under the same key loadData reads, so it survives the next load, and
     * the already loaded offers are re-sorted in place without a network call.
     */
    fun onSortSelected(sorting: ComparisonSort) {
        sort = sorting
        preferencesManager.putInt(key = "comparison_sort_id", value = sort.id)
        offers = sortOffers(offers)
        updateUiState()
    }

    /**
     * An offer already in a wishlist opens that wishlist; otherwise the offer is remembered in
     * pendingWishOffer until the user picks a list.
     */
    fun onWishClick(offer: Offer) {
        viewModelScope.launch {
            when {
                dataManager.isInWishlists(offer.id) -> {
                    wishEvents.value = ComparisonEvent.ShowWishlist(dataManager.findWishlistIdByOffer(offer.id))
                }
                dataManager.wishlistsCopy.size == 1 -> { // user has only one wishlist, we can add without dialog
                    val wishListId: Int = dataManager.wishlistsCopy.first().id
                    addOfferToWishList(offer, wishListId)
                }
                else -> {
                    pendingWishOffer = offer
                    wishEvents.value = ComparisonEvent.ShowChooseWishlist
                }
            }
        }
    }

    /**
     * An id of -1 emits Retry instead of adding; if no offer is pending, nothing is added.
     */
    fun onWishlistChosen(wishListId: Int) {
        viewModelScope.launch {
            if (wishListId == -1) {
                eventSource.value = Retry()
            } else {
                pendingWishOffer?.let { addOfferToWishList(it, wishListId) }
            }
        }
    }

    /**
     * A section id refreshes offerIds from DataManager first; fewer than two ids emits a reload,
     * which takes precedence over loading, and otherwise data is fetched only when nothing is
     * loaded yet or the ids no longer match the cached characteristics.
     */
    override fun reset() {
        super.reset()

        if (sectionId != -1) {
            offerIds = dataManager.getComparisonsOffersForSection(sectionId)
        }
        when {
            offerIds.size < 2 -> emitReload()
            offers.isEmpty() || isCharacteristicsOutdated() -> loadData()
        }
    }

    /**
     * Snapshot consumed by the screen; each update replaces it through copy so observers receive a
     * new value.
     */
    data class ComparisonUiState(
        val offersItems: List<Offer> = emptyList(),
        val offersCharacteristicsItems: Map<Int, List<Characteristic>> = emptyMap(),
        val showOnlyDifferenceBetweenOffers: Boolean = false,
        @StringRes val sortingTextResId: Int = R.string.comparison_sort_addition,
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )

    /**
     * One-off requests for the screen to open a dialog, a wishlist or a section.
     */
    interface ComparisonEvent {
        object ShowChooseWishlist: ComparisonEvent

        data class ShowChooseSort(val sort: ComparisonSort): ComparisonEvent
        data class ShowWishlist(val wishlistId: Int): ComparisonEvent
        data class ShowSection(val sectionId: Int): ComparisonEvent
    }
}
