/*
 * Fetches the offers whose ids are stored in the local scan history, and shows them as adapter
 * items through a state flow that is exposed as LiveData. reset calls loadScanHistory, which reads
 * the DAO and calls the API. On success it fills offers and sections, then showItems builds the
 * visible list from offers and selectedSections. Swipe, undo and clear update the in-memory lists
 * and the DAO before calling showItems again. Wishlist actions go through addOfferToWishlist,
 * which can park an offer in pendingOffer until onWishlistChosen supplies an id.
 */
package ua.com.eldera.shop.screen.barcode_scanner.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.database.dao.ScanHistoryDao
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.model.database.ScanHistory
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferSection
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.ui.adapter.AdapterItem

class ScanHistoryViewModel @Inject constructor(
    private val dataManager: DataManager,

    private val apiRepository: ApiRepository,
    private val scanHistoryDao: ScanHistoryDao,

    private val analyticsManager: AnalyticsManager
) : BaseViewModel() {
    /**
     * Null until the first successful load. loadScanHistory compares it with the DAO contents to
     * decide whether to refetch.
     */
    private var scanHistories: List<ScanHistory>? = null
    private var offers: List<Offer>? = null
    private var pendingOffer: Offer? = null

    private var sections: List<OfferSection> = emptyList()
    private var selectedSections: List<OfferSection> = emptyList()


    private val uiStateFlow = MutableStateFlow(ScanHistoryUiState())
    /**
     * Built once, so every observer of uiState shares the same LiveData.
     */
    private val uiStateLiveData: LiveData<ScanHistoryUiState> = uiStateFlow.asLiveData()
    val uiState: LiveData<ScanHistoryUiState>
        get() = uiStateLiveData

    data class ScanHistoryUiState(
        val items: List<AdapterItem.OfferItem> = emptyList(),
        val showFiltered: Boolean = false,
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )

    override fun reset() {
        super.reset()
        loadScanHistory()
    }

    private fun loadScanHistory() {
        viewModelScope.launch {
            val allHistory = scanHistoryDao.getAll()
            // Uses list equality, so an unchanged history skips the API call. Because
            // scanHistories is only set on success, a failed load tries again on the next reset.
            if (scanHistories == allHistory) return@launch

            uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.BLOCKING, errorType = ErrorType.NONE)
            val ids = allHistory.map { it.offerId }
            when (val result = apiRepository.getOffersByIds(ids)) {
                is ApiResult2.Success -> {
                    offers = result.data.records
                    // One section per distinct sectionId and sectionTitle pair, deduplicated with
                    // OfferSection's equals.
                    sections = result.data.records.toSections()

                    scanHistories = allHistory
                    uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.NONE)

                    showItems()
                }

                is ApiResult2.ConnectionError -> uiStateFlow.value = uiStateFlow.value.copy(
                    loadingType = LoadingType.NONE,
                    errorType = ErrorType.BAD_CONNECTION
                )

                is ApiResult2.Error -> uiStateFlow.value = uiStateFlow.value.copy(
                    loadingType = LoadingType.NONE,
                    errorType = ErrorType.BAD_REQUEST
                )
            }
        }
    }

    private fun showItems() {
        // An empty selection shows everything. Otherwise an offer stays if its sectionId matches
        // any selected section. For example, offers in sections 1, 2 and 2 with section 2 selected
        // give two items, and showFiltered becomes true because 3 differs from 2.
        val list = offers?.filter { selectedSections.isEmpty() || selectedSections.any { section -> section.id == it.sectionId } }
            ?.map { AdapterItem.OfferItem(it) }
        // Before any load, offers and list are null, so items are empty, showFiltered is false and
        // errorType is left as it was.
        uiStateFlow.value = uiStateFlow.value.copy(
            items = list ?: emptyList(),
            showFiltered = offers?.size != list?.size,
            errorType = if (list != null && list.isEmpty()) ErrorType.EMPTY
            else if (uiStateFlow.value.errorType == ErrorType.EMPTY) ErrorType.NONE
            else uiStateFlow.value.errorType
        )
    }

    private fun List<Offer>.toSections() = map { OfferSection(it.sectionId, it.sectionTitle) }.distinct()

    /**
     * An offer already in the cart only logs and requests finish. Otherwise it is added with
     * quantity 1 and a counter message is shown.
     */
    fun onCartClick(offer: Offer, position: Int) {
        viewModelScope.launch {
            if (dataManager.isOfferInCart(offer.id)) {
                analyticsManager.logAlreadyInCart("ScanHistory")
                requestFinish()
            } else {
                dataManager.addOfferToCart(offer.id, 1)
                analyticsManager.logAddToCart(offer, position, "ScanHistory")

                setCounter(R.string.add_offer_to_cart)
            }
        }
    }

    fun onClearClick() {
        viewModelScope.launch {
            // Setting an empty list rather than null means the next reset finds the cleared DAO
            // equal to it and skips the API call.
            scanHistories = emptyList()
            offers = emptyList()
            selectedSections = emptyList()
            sections = emptyList()
            scanHistoryDao.clearAll()

            showItems()
        }
    }

    fun onOfferClick(position: Int, offer: Offer, imagePosition: Int) {
        analyticsManager.logOfferClick(offer, position, "ScanHistory")
        openOfferSource.value = OpenOffer(
            offer,
            imagePosition = imagePosition
        )
    }

    fun showFilters() {
        eventSource.value = SectionFilterState(sections = sections, selectedSections = selectedSections)
    }

    fun applySectionFilter(selectedSections: List<OfferSection>) {
        this.selectedSections = selectedSections
        showItems()
    }

    fun onSwipeOffer(item: AdapterItem.OfferItem, position: Int) {
        viewModelScope.launch {
            val offer = item.offer
            // Matches the first scan with the swiped offer's id; if there is none, nothing
            // changes.
            val scan = scanHistories?.firstOrNull { it.offerId == offer.id } ?: return@launch
            scanHistoryDao.delete(scan)
            scanHistories = scanHistories?.toMutableList()?.apply { remove(scan) }
            offers = offers?.toMutableList()?.apply { remove(offer) }
            sections = offers?.toSections() ?: emptyList()
            // The swiped offer's section is removed from the selection even if other offers in
            // that section remain.
            selectedSections = selectedSections.filter { it.id != offer.sectionId }
            // Carries the offer, scan and position that onUndoOffer needs to restore the entry.
            eventSource.value = OfferSwipeState(offer = offer, scan = scan, position = position)
            showItems()
        }
    }

    fun onUndoOffer(offer: Offer, scan: ScanHistory, position: Int) {
        viewModelScope.launch {
            // The offer goes back at the given position, while the scan is appended. The earlier
            // section selection is not restored.
            offers = offers?.toMutableList()?.apply { add(position, offer) }
            scanHistoryDao.insert(scan)
            scanHistories = scanHistories?.toMutableList()?.apply { add(scan) }
            sections = offers?.toSections() ?: emptyList()

            showItems()
        }
    }

    fun onWishlistClick(offer: Offer, position: Int) {
        if (dataManager.isInWishlists(offer.id)) {
            analyticsManager.logAlreadyInWishlist("ScanHistory")
        } else {
            // Gives -1 when offers is null or the offer is not in it.
            val offerPosition = offers?.indexOfFirst { it.id == offer.id } ?: -1
            analyticsManager.logAddToWishlist(offer, offerPosition, "ScanHistory")
        }

        // Always passes -1, so addOfferToWishlist decides between asking for a wishlist and
        // reporting the existing one.
        addOfferToWishlist(offer, -1)
    }

    fun onWishlistChosen(wishlistId: Int) {
        // Does nothing unless an earlier addOfferToWishlist stored a pending offer. pendingOffer
        // is not cleared afterwards.
        val offer = pendingOffer ?: return
        addOfferToWishlist(offer, wishlistId)

        showItems()
    }

    /**
     * With wishlistId -1 and the offer in no wishlist, the offer is stored and a Retry event is
     * sent. If the offer is already in a wishlist, that wishlist's id is sent as ShowCode.
     * Otherwise it is added to the given wishlist.
     */
    private fun addOfferToWishlist(offer: Offer, wishlistId: Int) = viewModelScope.launch {
        if (wishlistId == -1 && !dataManager.isInWishlists(offer.id)) {
            // No wishlist chosen yet: keep the offer until one is picked
            pendingOffer = offer
            eventSource.value = Retry()
        } else if (dataManager.isInWishlists(offer.id)) {
            val id = dataManager.findWishlistIdByOffer(offer.id)
            eventSource.value = ShowCode(id)
        } else {
            dataManager.addOfferToWishlist(wishlistId, offer.id)
            setCounter(R.string.added_to_wish_list)
        }
    }
}
