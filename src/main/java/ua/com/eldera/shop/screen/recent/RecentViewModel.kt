/*
 * Backs a screen of recently viewed offers: it loads them, keeps them in the DataManager cache,
 * narrows them to the chosen sections and publishes the result as a ViewState. Signed-in users get
 * the list from the server. Guests keep offer ids in preferences under "recent_offers_ids", and
 * the offers are fetched by those ids. A Loading state works as a busy flag that blocks filtering,
 * removal and a second load. pendingOffer carries the offer from onWishClick to onWishListSelect,
 * and reset() shows the cached list before starting a refresh.
 */
package ua.com.eldera.shop.screen.recent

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
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferSection
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.utils.EventLiveData
import ua.com.eldera.shop.ui.adapter.AdapterItem.OfferItem

class RecentViewModel @Inject constructor(
    private val userManager: UserManager,
    private val dataManager: DataManager,
    private val apiRepository: ApiRepository,
    private val preferencesManager: PreferencesManager,
    private val analyticsManager: AnalyticsManager
) : BaseViewModel() {
    /**
     * Set only when a wishlist chooser is shown; onWishListSelect adds this offer to the chosen
     * list and then clears it.
     */
    private var pendingOffer: Offer? = null

    private val dialogEvents = EventLiveData<DialogEvent>()
    val dialogs: LiveData<DialogEvent> = dialogEvents

    /**
     * Starts as an empty Success so observers get a value before any load runs.
     */
    private val stateFlow = MutableStateFlow<ViewState>(ViewState.Success())
    val state: LiveData<ViewState> = stateFlow.asLiveData()

    /**
     * An empty list means no section filter is applied.
     */
    private var selectedSectionIds: List<Int> = emptyList()

    /**
     * Removes from the local cache first, so a publishState right after this call already leaves
     * the offers out; the server or preference update runs later in a coroutine. For example, a
     * guest with stored ids [3, 7, 9] who deletes 7 keeps [3, 9].
     */
    private fun deleteOffers(offers: List<Offer>) {
        val offerIds = offers.map { it.id }
        dataManager.removeAllFromRecent(offerIds)
        viewModelScope.launch {
            if (userManager.hasSessionToken()) {
                apiRepository.deleteRecentOffers(offerIds)
            } else {
                preferencesManager.getList("recent_offers_ids")
                    .toMutableList()
                    .apply {
                        removeAll(offerIds)
                    }.also {
                        preferencesManager.setList("recent_offers_ids", it)
                    }
            }
        }
    }

    /**
     * With sections [2] selected and cached offers in sections 2, 2 and 5, this returns the two
     * section-2 offers.
     */
    private fun filteredOffers() =
        if (selectedSectionIds.isEmpty()) {
            dataManager.recentOffers
        } else {
            dataManager.recentOffers.filter { it.sectionId in selectedSectionIds }
        }

    /**
     * Returns at once while a load is running, so repeated resets don't start parallel requests.
     */
    private fun loadRecentOffers() = viewModelScope.launch {
        if (stateFlow.value is ViewState.Loading) return@launch
        val result = when (!userManager.hasSessionToken()) {
            true -> {
                // Guests send at most the first 50 stored ids; with none stored, the cached list
                // is published and no request is made.
                val offerIds = preferencesManager.getList("recent_offers_ids").take(50)
                when (offerIds.isEmpty()) {
                    true -> {
                        publishState()
                        return@launch
                    }

                    false -> {
                        stateFlow.value = ViewState.Loading(LoadingType.NON_BLOCKING)
                        apiRepository.getOffersByIds(offerIds)
                    }
                }
            }

            false -> {
                stateFlow.value = ViewState.Loading(LoadingType.NON_BLOCKING)
                apiRepository.getRecentOffers(50)
            }
        }
        // Only briefly set; each branch below replaces it with a Success, an empty or an error
        // state.
        stateFlow.value = ViewState.Loading(LoadingType.NONE)
        when (result) {
            is ApiResult2.Success -> {
                // Replaces the whole cache with the server records before the filter is applied
                // again.
                dataManager.setRecentOffers(result.data.records)
                publishState()
            }

            is ApiResult2.Error -> stateFlow.value = ViewState.Error(ErrorType.BAD_REQUEST)
            is ApiResult2.ConnectionError -> stateFlow.value = ViewState.Error(ErrorType.BAD_CONNECTION)
        }
    }

    /**
     * With a filter on and 3 matching offers, selectedSectionsCount is 3; without a filter it is
     * 0. No matches gives Error(EMPTY) rather than an empty Success.
     */
    private fun publishState() {
        val offers = filteredOffers()
        val messageState = when (offers.isNullOrEmpty()) {
            true -> ViewState.Error(ErrorType.EMPTY)
            false -> {
                ViewState.Success(
                    offers.map { OfferItem(it) },
                    selectedSectionsCount = if (selectedSectionIds.isEmpty()) 0 else offers.size
                )
            }
        }
        stateFlow.value = messageState
    }

    /**
     * If the offer is already in the cart, the screen is closed to open the cart; otherwise one
     * unit is added.
     */
    fun onCartClick(position: Int, offer: Offer) {
        viewModelScope.launch {
            if (dataManager.isOfferInCart(offer.id)) {
                analyticsManager.trackOpenCart("RecentHistory")
                requestFinish()
            } else {
                dataManager.addOfferToCart(offer.id, 1)
                analyticsManager.trackAddToCart(offer, position, "RecentHistory")
                setCounter(R.string.add_offer_to_cart)
            }
        }
    }

    fun onFilterClick() {
        if (stateFlow.value is ViewState.Loading) return
        analyticsManager.trackResetFilter()
        dialogEvents.setValue(DialogEvent.ResetFilter)
    }

    /**
     * Publishes at once from the already updated cache and does not wait for the background
     * deletion.
     */
    fun onRemoveClick(offer: Offer, position: Int) {
        if (stateFlow.value is ViewState.Loading) return
        analyticsManager.trackRemoveFromRecent(offer, position, "RecentHistory")
        deleteOffers(listOf(offer))
        publishState()
    }

    fun onOfferClick(position: Int, offer: Offer, imagePosition: Int) {
        analyticsManager.trackOfferOpen(offer, position, "RecentHistory")
        openOfferSource.setValue(OpenOffer(offer, imagePosition = imagePosition))
    }

    /**
     * Deletes only the offers the current filter shows, then drops the filter so the offers left
     * in other sections are shown.
     */
    fun onClearAllClick() {
        analyticsManager.trackClearRecent()
        deleteOffers(filteredOffers())
        selectedSectionIds = emptyList()
        publishState()
    }

    fun onSectionsSelected(selectedSectionsIds: List<Int>) {
        this.selectedSectionIds = selectedSectionsIds
        publishState()
    }

    /**
     * Builds the section choices from the whole cache, not the filtered list, so sections outside
     * the current filter can still be picked.
     */
    fun onSelectSectionsClick() {
        if (stateFlow.value is ViewState.Loading) return
        analyticsManager.trackEvent("toggleFilter")
        val recentSections = dataManager.recentOffers
            .asSequence()
            .map { OfferSection(it.sectionId, it.sectionTitle) }
            .filterNotNull()
            .distinct()
            .toList()
        dialogEvents.setValue(DialogEvent.ShowChooseSectionsDialog(recentSections, selectedSectionIds))
    }

    /**
     * With exactly one wishlist the offer goes straight into it. With none or several, the offer
     * is held and the user is asked to choose.
     */
    fun onWishClick(offer: Offer, position: Int) {
        viewModelScope.launch {
            if (dataManager.isInWishlists(offer.id)) {
                analyticsManager.trackOpenWishList("RecentHistory")
                dialogEvents.setValue(DialogEvent.ShowWishList(dataManager.findWishlistIdByOffer(offer.id)))
            } else {
                analyticsManager.trackAddToWishList(offer, position, "RecentHistory")
                val wishlists = dataManager.getWishlistsCopy()
                if (wishlists.size != 1) {
                    pendingOffer = offer
                    dialogEvents.setValue(DialogEvent.ShowWishLists)
                } else {
                    dataManager.addOfferToWishlist(wishlists.first().id, offer.id)
                    setCounter(R.string.added_to_wish_list)
                }
            }
        }
    }

    /**
     * An id of -1 emits Retry and adds nothing. Otherwise the held offer is added once and
     * cleared, so a repeated selection does nothing.
     */
    fun onWishListSelect(wishListId: Int) {
        viewModelScope.launch {
            if (wishListId == -1) {
                eventSource.setValue(Retry())
                return@launch
            }

            pendingOffer?.let {
                dataManager.addOfferToWishlist(wishListId, it.id)
                setCounter(R.string.added_to_wish_list)
                pendingOffer = null
            }
        }
    }

    /**
     * Publishes the cached list first so the screen has content at once, then refreshes it in the
     * background.
     */
    override fun reset() {
        super.reset()
        publishState()
        loadRecentOffers()
    }

    sealed class ViewState {

        /**
         * LoadingType NON_BLOCKING marks a request in flight; NONE is the short step after it
         * returns.
         */
        data class Loading(val type: LoadingType) : ViewState()
        data class Success(
            val offers: List<OfferItem> = emptyList(),
            val selectedSectionsCount: Int = 0
        ) : ViewState()

        data class Error(val type: ErrorType) : ViewState()
    }

    sealed class DialogEvent {
        /**
         * Opens the wishlist that already contains the tapped offer.
         */
        data class ShowWishList(val wishListId: Int) : DialogEvent()
        data class ShowChooseSectionsDialog(
            val sections: List<OfferSection>,
            val sectionsIds: List<Int>
        ) : DialogEvent()

        object ShowWishLists : DialogEvent()
        object ResetFilter : DialogEvent()
    }
}
