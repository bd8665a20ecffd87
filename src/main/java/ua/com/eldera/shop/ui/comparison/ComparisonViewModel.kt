/*
 * Drives a screen that compares offers side by side, fed by ids from saved arguments or from a
 * stored comparison section. onActivated works out the id list and either closes the screen or
 * calls loadData, which asks the API for the comparison and keeps its link, offers and
 * characteristics. showItems turns that stored data into sorted offers and per-option value rows
 * on a background dispatcher and pushes them into a UiState flow seen as LiveData. Sort and
 * difference toggles only rebuild rows, while removing an offer reloads. Cart and wishlist actions
 * log analytics and send navigation events.
 */
package ua.com.eldera.shop.ui.comparison

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.SavedStateHandle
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
import ua.com.eldera.shop.api.response.result.CompareOffersResult
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FacebookTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.notContains

@HiltViewModel
class ComparisonViewModel @Inject constructor(
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val comparisonsRepository: ComparisonsRepository,
    private val apiRepository: ApiRepository,
    private val preferencesManager: PreferencesManager,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val facebookClient: FacebookTracker,
    private val defaultDispatcher: CoroutineDispatcher,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    private val external: Boolean = savedStateHandle["ARG_EXTERNAL"] ?: false
    private val sectionId: Int = savedStateHandle["ARG_SECTION_ID"] ?: -1
    /**
     * Mutable: when not external, onActivated and removeOffer replace it with the section's
     * current ids, capped at 10.
     */
    private var offerIds: List<Int> = savedStateHandle["ARG_OFFERS_IDS"] ?: emptyList()

    private val uiStateFlow = MutableStateFlow(UiState())
    val uiStateLiveData = uiStateFlow.asLiveData()

    /**
     * Stays empty until a successful load, and shareComparison does nothing while it is empty.
     */
    private var href: String = ""
    private var offers: List<Offer> = emptyList()
    private var showOnlyDifference = false
    private var characteristics: List<CompareOffersResult.Characteristic> = emptyList()
    private var sort = ComparisonSort.ADDITION

    init {
        val sortId = preferencesManager.getInt("comparison_sort_id", ComparisonSort.ADDITION.id)
        sort = ComparisonSort.fromId(sortId)
    }

    /**
     * The loadingType guard drops calls made while a load is running. The load blocks only when no
     * offers are held, as on first load or after removeOffer clears them. On success, showItems
     * resets loadingType. Failures reset it here.
     */
    private fun loadData() {
        if (loadingType != LoadingType.NONE) return
        loadingType = if (offers.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
        viewModelScope.launch {
            when (val result = apiRepository.compareOffers(sectionId, offerIds)) {
                is ApiResult2.Success -> {
                    href = result.data.href
                    offers = result.data.offers
                    characteristics = result.data.characteristics
                    showItems()
                }
                is ApiResult2.Failure -> {
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_REQUEST
                }
                is ApiResult2.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_CONNECTION
                }
            }
        }
    }

    private fun showItems() {
        viewModelScope.launch {
            // Fields are copied to locals before switching dispatcher, so the background work uses
            // one consistent snapshot even if a toggle or sort change writes the fields meanwhile.
            val offers = offers
            val characteristics = characteristics
            val showOnlyDifference = showOnlyDifference
            val sort = sort
            val (sortedOffers, items) = withContext(defaultDispatcher) {
                val sortedOffers = comparisonsRepository.sortOffers(offers, sort)
                // Options with same set are dropped only when showOnlyDifference is on. Example:
                // loaded offers [A, B, C] sorted to [C, A, B] with option values ["1", "2", "3"]
                // give ["3", "1", "2"], and an index past the values list gives "-".
                val items = characteristics.flatMap { characteristic ->
                    characteristic.options.filter { !showOnlyDifference || !it.same }
                        .map { option ->
                            val title = option.title ?: characteristic.title
                            // values are stored in the order of the unsorted offers
                            val values = sortedOffers.map { offer ->
                                option.values.getOrNull(offers.indexOf(offer)) ?: "-"
                            }
                            CharacteristicGroup(title, values)
                        }
                }
                sortedOffers to items
            }
            // Also ends a successful loadData, since that path never resets loadingType itself.
            loadingType = LoadingType.NONE
            uiStateFlow.update { it.copy(
                offers = sortedOffers,
                items = items,
                showOnlyDifference = showOnlyDifference,
                sort = sort
            ) }
        }
    }

    /**
     * An offer already in the cart opens the cart instead of being added again. The logged index
     * is its position in the loaded, unsorted list, or -1 if absent.
     */
    fun addToCart(offer: Offer) {
        if (!cartRepository.containsOffer(offer.id)) {
            cartRepository.add(offer.id)

            val offerIndex = offers.indexOfFirst { it.id == offer.id }
            facebookClient.logAddToCart(offer)
            firebaseClient.logAddProductsToCart(listOf(offer), offerIndex, "comparison", "comparison")
            appsFlyerClient.logAddToCart(listOf(offer))
            cartRepository.advertisedOfferAddToCart(offer.id, offer.token.orEmpty())
        } else {
            showCart()
        }
    }

    fun removeOffer(offer: Offer) {
        offers.indexOfFirst { it.id == offer.id }
        // When not external, the section is read before the delete below, so the removed id is
        // filtered out here. A missing section yields an empty list.
        offerIds = if (external) offerIds.filterNot { it == offer.id } else comparisonsRepository.getSection(sectionId)?.offerIds?.filterNot { it == offer.id }.orEmpty()
        offerIds = offerIds.take(10)
        // Clearing the data makes the next loadData blocking and forces fresh rows.
        offers = emptyList()
        characteristics = emptyList()
        comparisonsRepository.delete(offerId = offer.id)
        // Fewer than two remaining offers leaves nothing to compare, so the screen closes.
        if (offerIds.size < 2) close() else loadData()
    }

    /**
     * Rebuilds rows from the data already held, with no network call.
     */
    fun toggleShowOnlyDifference() {
        showOnlyDifference = !showOnlyDifference
        showItems()
    }

    fun showOffer(offer: Offer) {
        val offerIndex = offers.indexOfFirst { it.id == offer.id }
        firebaseClient.logSelectItem(offer, offerIndex, "comparison", "comparison")
        sendEvent(ShowOffer(offer))
    }

    fun openSection() {
        sendEvent(ShowSectionFragment(sectionId))
    }

    fun shareComparison() {
        if (href.isNotEmpty()) {
            firebaseClient.logShare("comparison", sectionId.toString(), "comparison")
            sendEvent(ShareLink(href))
        }
    }

    fun showSortDialog() {
        sendEvent(ShowChooseSortDialog(sort))
    }

    /**
     * The stored id is what init and onActivated read back, so the choice survives reopening the
     * screen.
     */
    fun setSort(sort: ComparisonSort) {
        this.sort = sort
        preferencesManager.storeInt("comparison_sort_id", sort.id)
        showItems()
    }

    /**
     * An offer already in a wishlist opens that wishlist. With exactly one wishlist the offer goes
     * straight into it, and otherwise the user picks one.
     */
    fun addToWishlist(offer: Offer) {
        if (wishlistsRepository.isOfferInWishlists(offer.id)) {
            sendEvent(ShowWishlist(wishlistsRepository.findWishlistIdByOffer(offer.id)))
        } else {
            val wishlists = wishlistsRepository.getWishlists()
            if (wishlists.size == 1) {
                onWishlistChosen(wishlists.first().id, offer.id)
            } else {
                sendEvent(ChooseWishlistNew(offer.id))
            }
        }
    }

    fun onWishlistChosen(wishlistId: Int, offerId: Int) {
        // Checked again because this is also reached from the chooser, after addToWishlist has
        // run.
        if (wishlistsRepository.isOfferInWishlists(offerId)) {
            sendEvent(ShowWishlist(wishlistsRepository.findWishlistIdByOffer(offerId)))
        } else {
            when (wishlistId) {
                // id that stands for creating a new wishlist
                -11 -> sendEvent(CreateWishlistNew(offerId))
                else -> viewModelScope.launch {
                    // Only an offer present in the loaded list is added. An unknown id does
                    // nothing.
                    val offer = offers.firstOrNull { it.id == offerId }
                    val offerIndex = offers.indexOfFirst { it.id == offerId }
                    offer?.let {
                        firebaseClient.logAddToWishlistOffer(offer, offerIndex, "comparison")
                        appsFlyerClient.logAddToWishlist(offer)
                        wishlistsRepository.addOffer(wishlistId, offer.id)
                        wishlistsRepository.advertisedOfferAddToWishlist(offer.id, offer.token.orEmpty())
                        showMessageRes(R.string.snack_added_to_wishlist)
                    }
                }
            }
        }
    }

    /**
     * Runs on each activation, so a sort or section change made elsewhere is picked up here.
     */
    override fun onActivated() {
        val sortId = preferencesManager.getInt("comparison_sort_id", ComparisonSort.ADDITION.id)
        sort = ComparisonSort.fromId(sortId)
        if (!external) offerIds = comparisonsRepository.getSection(sectionId)?.offerIds.orEmpty()
        offerIds = offerIds.take(10)
        // sectionId -1 is the fallback for a missing argument.
        if (sectionId == -1 || offerIds.size < 2) {
            close()
        } else {
            // Data is reloaded only when the shown offers no longer match the id list.
            if (offers.size != offerIds.size || offers.any { offerIds.notContains(it.id) }) loadData()
        }
    }

    /**
     * Snapshot pushed to the view, and only showItems replaces its fields.
     */
    data class UiState(
        val offers: List<Offer> = emptyList(),
        val items: List<CharacteristicGroup> = emptyList(),
        val showOnlyDifference: Boolean = false,
        val sort: ComparisonSort = ComparisonSort.ADDITION
    )

    /**
     * Carries the current sort so the dialog can open with it.
     */
    data class ShowChooseSortDialog(val sort: ComparisonSort) : Event

}
