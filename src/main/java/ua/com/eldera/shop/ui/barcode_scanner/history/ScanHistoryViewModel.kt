/*
 * Drives the scan-history screen: each activation reads the stored scan history, fetches offer
 * details for the scanned offer ids from the API, derives the offers' sections, and publishes a
 * filtered list of offer items through a state flow exposed as LiveData. The fields scanHistories,
 * offers, sections and selectedSections hold the screen's in-memory state and are shared by all
 * handlers. Handlers that change that state rewrite these fields and then call showItems to
 * rebuild the UI state. Cart, wishlist, comparison and delete actions update their repositories,
 * log analytics with this screen's location name, and send events that the view turns into
 * navigation, dialogs or an undo.
 */
package ua.com.eldera.shop.ui.barcode_scanner.history

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FacebookTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.database.ScanHistory
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferSection
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.ScanHistoryRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.util.helper.ProductListTracker
import ua.com.eldera.shop.util.ext.toArrayList

@HiltViewModel
class ScanHistoryViewModel @Inject constructor(
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val comparisonsRepository: ComparisonsRepository,
    private val apiRepository: ApiRepository,
    private val scanHistoryRepository: ScanHistoryRepository,
    private val viewItemListEventHelper: ProductListTracker,
    private val facebookClient: FacebookTracker,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val configurationsManager: ConfigurationsManager,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * Null until the first successful load, so the first comparison in loadScanHistory fails and a
     * fetch happens; afterwards it is the list whose offers were last fetched, letting a later
     * activation skip the network when storage returns an equal list.
     */
    private var scanHistories: List<ScanHistory>? = null
    private var offers: List<Offer> = emptyList()

    private var sections: List<OfferSection> = emptyList()
    /**
     * An empty selection means no filter, because matchesSelectedSections then accepts every
     * offer.
     */
    private var selectedSections: List<OfferSection> = emptyList()

    /**
     * showItems updates this flow from the background dispatcher, and the view observes it through
     * uiStateLiveData.
     */
    private val uiState = MutableStateFlow(UiState())
    val uiStateLiveData: LiveData<UiState> = uiState.asLiveData()

    /**
     * Passed into every LayoutOfferItem built by showItems.
     */
    val itemLimit: Int = configurationsManager.goodsLayoutViewType

    init {
        // The screen name is set once, before onAdapterAction records any impressions.
        viewItemListEventHelper.setScreenName(LOCATION_SCAN_HISTORY)
    }

    fun onCartClick(offer: Offer) {
        viewModelScope.launch {
            // Analytics are logged only for a fresh add; when the offer is already in the cart,
            // the tap opens the cart instead. The logged index is the offer's position in the
            // unfiltered offers list, or -1 if it is absent.
            if (!cartRepository.containsOffer(offer.id)) {
                cartRepository.add(offer.id)
                val index = offers.indexOfFirst { it.id == offer.id }
                facebookClient.logAddToCart(offer)
                firebaseClient.logAddOffersToCart(listOf(offer), index, LOCATION_SCAN_HISTORY, LOCATION_SCAN_HISTORY)
                appsFlyerClient.logAddToCart(listOf(offer))
                cartRepository.advertisedOfferAddToCart(offer.id, offer.token)
            } else {
                showCart()
            }
        }
    }

    fun onClearClick() {
        viewModelScope.launch {
            // Set to an empty list rather than null, so if storage also returns an empty list on
            // the next activation, the equality check matches and no fetch happens.
            scanHistories = emptyList()
            offers = emptyList()
            selectedSections = emptyList()
            sections = emptyList()
            scanHistoryRepository.clearScanHistory()
            showItems()
        }
    }

    fun onCompareClick(offer: Offer) {
        when {
            // The order of checks matters: adding is tried first; if that is refused but the offer
            // can be removed, it is already compared and the comparison opens; otherwise an error
            // shows.
            comparisonsRepository.canAdd(offer.sectionId, offer.id) -> {
                firebaseClient.logAddToCompare(offer, LOCATION_SCAN_HISTORY)
                comparisonsRepository.add(offer.sectionId, offer.id)
            }
            comparisonsRepository.canDelete(offer.sectionId, offer.id) -> {
                sendEvent(ShowComparison(offer.sectionId))
            }
            else -> {
                val section = comparisonsRepository.getSection(offer.sectionId)
                // A missing section counts as 0 offers. So 2 or more offer ids give the "many"
                // message, and 0 or 1 give the other one.
                val offerCount = section?.offerIds?.size ?: 0
                when {
                    offerCount >= 2 -> showMessageRes(R.string.modal_errors_categories_many)
                    else -> showMessageRes(R.string.modal_errors_categories_have)
                }
            }
        }
    }

    fun onDeleteClick(offer: Offer) {
        viewModelScope.launch {
            // If no history record matches the offer, nothing is deleted and no event is sent.
            val history = scanHistories?.find { it.offerId == offer.id } ?: return@launch

            scanHistoryRepository.deleteScanHistory(history)
            scanHistories = scanHistories?.toMutableList()?.apply { remove(history) }
            offers = offers.filterNot { it.id == offer.id }
            // Sections are rebuilt, so a section whose last offer was removed disappears from the
            // filter choices.
            sections = buildSections(offers)

            // The deleted offer's section is dropped from the selection, even if other offers
            // still belong to it.
            selectedSections = selectedSections.filterNot { it.id == offer.sectionId }
            val position = offers.indexOfFirst { it.id == offer.id }
            // The event carries the offer, its record and a position, so the view can pass them
            // back to onUndoOffer.
            sendEvent(OfferDeletedEvent(offer, history, position))
            showItems()
        }
    }

    fun onOfferClick(offer: Offer, imagePosition: Int) {
        val index = offers.indexOfFirst { it.id == offer.id }
        firebaseClient.logSelectItem(offer, index, LOCATION_SCAN_HISTORY, LOCATION_SCAN_HISTORY)
        sendEvent(ShowOffer(offer = offer, imagePosition = imagePosition))
    }

    fun onSectionsFilterClick() {
        sendEvent(SectionFilterEvent(sections, selectedSections))
    }

    /**
     * Only the selection changes; the list of available sections stays as it is.
     */
    fun applySectionFilter(selectedSections: List<OfferSection>) {
        this.selectedSections = selectedSections
        showItems()
    }

    fun onUndoOffer(offer: Offer, scan: ScanHistory, position: Int) {
        viewModelScope.launch {
            // position must be between 0 and offers.size, or the insert throws.
            offers = offers.toArrayList().apply { add(position, offer) }
            scanHistoryRepository.updateScanHistory(scan)
            // The record is appended at the end of the list, and the list stays null if it was
            // null.
            scanHistories = scanHistories?.toMutableList()?.apply { add(scan) }

            sections = buildSections(offers)

            showItems()
        }
    }

    fun onWishClick(offer: Offer) {
        viewModelScope.launch {
            // If the offer is already in a wishlist, that wishlist opens. Otherwise exactly one
            // wishlist gets the offer directly, while zero or several wishlists ask the user to
            // choose.
            if (wishlistsRepository.isOfferInWishlists(offer.id)) {
                val wishlistId = wishlistsRepository.findWishlistIdByOffer(offer.id)
                sendEvent(ShowWishlist(wishlistId))
            } else {
                val wishlists = wishlistsRepository.getWishlists()
                if (wishlists.size == 1) {
                    onWishlistChosen(wishlistId = wishlists.first().id, offerId = offer.id)
                } else {
                    sendEvent(ChooseWishlistNew(offerId = offer.id))
                }
            }
        }
    }

    fun onWishlistChosen(wishlistId: Int, offerId: Int) {
        // -11 stands for the "create a new wishlist" choice
        if (wishlistId == -11) {
            sendEvent(CreateWishlistNew(offerId))
        } else {
            viewModelScope.launch {
                wishlistsRepository.addOffer(wishlistId, offerId)
                // Analytics run only if the offer is still in the loaded list, and index is its
                // unfiltered position.
                offers.find { it.id == offerId }?.run {
                    val index = offers.indexOfFirst { it.id == offerId }

                    firebaseClient.logAddToWishlistOffer(this, index, LOCATION_SCAN_HISTORY)
                    appsFlyerClient.logAddToWishlist(this)
                    wishlistsRepository.advertisedOfferAddToWishlist(id, token)
                }
            }

            // These run right away, without waiting for the launched addOffer to finish.
            showItems()
            showMessageRes(R.string.modal_errors_wishlists_have)
        }
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        // Only offer list events are recorded as impressions; all other adapter events are
        // ignored.
        when (action) {
            is OfferItemsListAdapter.OfferListEvent -> {
                viewItemListEventHelper.addItem(
                    id = action.offer.id,
                    itemCategory = action.offer.status,
                    position = action.position,
                    listName = action.listName
                )
            }
        }
    }

    override fun onDeactivated() {
        // Pending impressions are sent when the screen is left, because onActivated starts a new
        // visit.
        viewItemListEventHelper.flush()
    }

    override fun onActivated() {
        loadScanHistory()
    }

    private fun loadScanHistory() {
        viewModelScope.launch {
            val newScanHistory = scanHistoryRepository.getAllScanHistory()
            when {
                // Compares the lists with ==, so an unchanged history only re-renders the current
                // offers.
                scanHistories == newScanHistory -> {
                    showItems()
                }
                else -> {
                    // Set before the request; it is reset only on success.
                    loadingType = LoadingType.BLOCKING

                    val offerIds = newScanHistory.map { it.offerId }
                    when (val response = apiRepository.getOffersInfo(offerIds)) {
                        is ApiResult2.Success -> {
                            loadingType = LoadingType.NONE

                            offers = response.data.records
                            sections = buildSections(offers)

                            // Assigned only after offers and sections are set, so the equality
                            // shortcut never matches a list whose offers were not loaded.
                            scanHistories = newScanHistory
                            showItems()
                        }
                        is ApiResult2.ConnectionError -> {
                            // On either error the fields keep their old values, so scanHistories
                            // still differs from storage and the next activation retries the
                            // fetch.
                            errorType = ErrorType.BAD_CONNECTION
                        }
                        is ApiResult2.Failure -> {
                            errorType = ErrorType.BAD_REQUEST
                        }
                    }
                }
            }
        }
    }

    private fun showItems() {
        viewModelScope.launch {
            withContext(defaultDispatcher) {
                // Indexes are positions in the filtered list. For example, offers in sections A,
                // B, A with selection [A] give two items indexed 0 and 1, and showFiltered is true
                // because 3 differs from 2.
                val items = offers.filter { it.matchesSelectedSections }
                    .mapIndexed { index, offer ->
                        OfferItem.LayoutOfferItem(offer, itemLimit, index, LOCATION_SCAN_HISTORY)
                    }
                val areItemsFiltered = this@ScanHistoryViewModel.offers.size != items.size
                // showEmpty is also true when there are no offers at all.
                uiState.update { it.copy(items = items, showEmpty = items.isEmpty(), showFiltered = areItemsFiltered) }
            }
        }
    }

    /**
     * Deduplicated by OfferSection equality, so offers in sections 5, 7, 5 yield two sections in
     * first-seen order.
     */
    private fun buildSections(offers: List<Offer>): List<OfferSection> =
        offers.map { OfferSection(it.sectionId, it.sectionTitle) }.distinct()

    /**
     * Reads the current selectedSections each time showItems runs, not a snapshot.
     */
    private val Offer.matchesSelectedSections: Boolean
        get() = selectedSections.isEmpty() || selectedSections.any { it.id == sectionId }

    data class UiState(
        val items: List<OfferItem> = emptyList(),
        val showEmpty: Boolean = false,
        val showFiltered: Boolean = false
    )

    /**
     * Sent by onDeleteClick; the view returns its three values to onUndoOffer.
     */
    class OfferDeletedEvent(val offer: Offer, val scan: ScanHistory, val position: Int) : Event
    class SectionFilterEvent(val sections: List<OfferSection>, val selectedSections: List<OfferSection>) : Event

    companion object {
        /**
         * Used as the screen name, the list name and the location in every analytics call on this
         * screen.
         */
        private const val LOCATION_SCAN_HISTORY = "scan_history"
    }
}
