/*
 * Loads the offers similar to the one whose id arrives in the saved state, optionally sorted, and
 * publishes them as typed list items through a StateFlow exposed as LiveData. Loading starts in
 * onActivated while nothing has loaded yet, and a new sort choice clears the state and loads
 * again. The Success branch fills the offers, analytics and ads fields, and showItems turns them
 * into UI state on the injected dispatcher. Cart, comparison, wishlist and card actions log to the
 * analytics trackers and, for offers that carry a token, also report advertised-offer events
 * through the repositories.
 */
package ua.com.eldera.shop.ui.offer.taball.similar

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FacebookTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.home.HomeItemsAdapter
import ua.com.eldera.shop.ui.util.helper.ProductListTracker
import ua.com.eldera.shop.util.ext.notContains

@HiltViewModel
class SimilarOffersViewModel @Inject constructor(
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val comparisonsRepository: ComparisonsRepository,
    private val configurationsManager: ConfigurationsManager,
    private val viewItemListEventHelper: ProductListTracker,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val facebookClient: FacebookTracker,
    private val apiRepository: ApiRepository,
    private val defaultDispatcher: CoroutineDispatcher,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    /**
     * The title is written straight into the current value, which does not emit a new state. The
     * copy in showItems carries it into the next emitted state.
     */
    private val uiState = MutableStateFlow(UiState())
    val uiStateLiveData = uiState.asLiveData()
    /**
     * Falls back to -1 when the argument is absent, and that value is still sent in the request.
     */
    private val offerId = savedStateHandle.get<Int>("offerId") ?: -1
    private var selectedSortName: String? = null
    private var analytics: Map<String, String>? = null
    private var adsInfo: AdvertisedInfo? = null
    private var offers = listOf<Offer>()
    /**
     * -1 means nothing has loaded yet. It makes onActivated load and makes loadOffers use the
     * blocking indicator.
     */
    private var total = -1
    private var sortItems = listOf<Configurations.Sort>()
    /**
     * Tokens of advertised offers already reported as viewed. This limits each token to one view
     * report per ViewModel.
     */
    private val shownTokens = mutableListOf<String>()
    val viewType = configurationsManager.goodsLayoutViewType

    init {
        viewItemListEventHelper.setScreenName("similar_goods")
    }

    private fun loadOffers() {
        // Only one request runs at a time, and calls made while one is in flight return at once. A
        // reload after a sort change is also blocking, because onSortSelected resets total to -1
        // first.
        if (loadingType != LoadingType.NONE) return
        loadingType = if (total == -1) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
        viewModelScope.launch {
            val result = apiRepository.offerSimilar(offerId, selectedSortName)
            // Cleared before the result is inspected, so failures and connection errors also end
            // the loading state.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    // The records replace the list rather than append to it, so total is simply
                    // the size of the latest response.
                    offers = result.data.records
                    total = offers.size
                    analytics = result.data.analytics
                    analytics?.forEach {
                        viewItemListEventHelper.putString(it.key, it.value)
                    }
                    adsInfo = result.data.adsInfo

                    // Sort options come from the first response only. Later selections update
                    // their isDefault flags locally in onSortSelected.
                    if (sortItems.isEmpty()) {
                        sortItems = result.data.sort.orEmpty()
                    }
                    uiState.value.title = result.data.title.orEmpty()
                    showItems()
                }
                is ApiResult.Failure -> errorType = ErrorType.BAD_REQUEST
                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    private fun trackAdvertisedOffer(token: String) {
        // The token is stored before the request is launched, so a repeated call made while that
        // request runs is filtered by the same check.
        if (notContains(shownTokens, token)) {
            shownTokens.add(token)

            viewModelScope.launch {
                val source = adsInfo?.source.orEmpty()
                apiRepository.advertisedOfferViewed(listOf(token), source)
            }
        }
    }

    private fun trackOfferClick(offer: Offer, position: Int, listName: String) {
        // A null token becomes an empty string, and only non-empty tokens are reported as
        // advertised views.
        val token = offer.token.orEmpty()
        viewItemListEventHelper.addItem(offer.id, offer.status, position, listName)

        if (token.isNotEmpty()) {
            trackAdvertisedOffer(token)
        }
    }

    private fun showItems() {
        // Reads offers when the coroutine runs. update applies the copy atomically, so writing
        // from this dispatcher is allowed.
        viewModelScope.launch(defaultDispatcher) {
            val list: List<OfferItem> = offers.mapIndexed { index, offer ->
                val listName =
                    if (offer.token.isNullOrEmpty()) "similar_goods" else "sponsor"
                OfferItem.TypedOfferItem(offer, viewType, adsInfo, index, listName)
            }.toList()
            // The title of the sort marked default, or an empty string when no sort is marked.
            val sortTitle = sortItems.firstOrNull { it.isDefault }?.title.orEmpty()
            uiState.update {
                it.copy(items = list, total = total, sortTitle = sortTitle, sortItems = sortItems)
            }
        }
    }

    fun addToCart(offer: Offer) {
        // An offer already in the cart is not added again, and the cart screen opens instead.
        if (!cartRepository.containsOffer(offer.id)) {
            // -1 when the offer is not in the current list.
            val position = offers.indexOfFirst { it.id == offer.id }
            facebookClient.logAddToCart(offer)
            val listName =
                if (offer.token.isNullOrEmpty()) "similar_goods" else "sponsor"
            // The screen name is fixed, while the list name follows the token rule above.
            firebaseClient.logAddOffersToCart(
                listOf(offer),
                position,
                "similar_goods",
                listName
            )
            appsFlyerClient.logAddToCart(listOf(offer))
            cartRepository.add(offer.id)
            cartRepository.advertisedOfferAddToCart(offer.id, offer.token)
        } else {
            showCart()
        }
    }

    fun addToComparison(offer: Offer) {
        if (comparisonsRepository.canAdd(offer.sectionId, offer.id)) {
            firebaseClient.logAddToCompare(offer, "similar_goods")
            comparisonsRepository.add(offer.sectionId, offer.id)
        } else if (comparisonsRepository.canDelete(offer.sectionId, offer.id)) {
            sendEvent(ShowComparison(offer.sectionId))
        } else {
            // The number of offers already in the offer's section, or 0 for an unknown section.
            // For example, a count of 1 gives the message asking for another offer, and a count of
            // 2 or more gives the cannot-add message.
            val count = comparisonsRepository.getSection(offer.sectionId)?.offerIds?.size ?: 0
            showMessageRes(if (count < 2) R.string.message_need_add_other_offer_to_comparison else R.string.can_not_add_item_in_comparison)
        }
    }

    fun onOfferClick(offer: Offer, listName: String, position: Int) {
        firebaseClient.logSelectItem(
            offer = offer,
            index = position,
            screenName = "similar_goods",
            listName = listName,
            extra = analytics
        )
        // A click is reported to the ads API only for the sponsor list and only when the token is
        // non-empty.
        if (listName == "sponsor") {
            offer.token?.takeIf { it.isNotEmpty() }?.let {
                viewModelScope.launch {
                    val source = adsInfo?.source.orEmpty()
                    apiRepository.advertisedOfferClicked(it, source)
                }
            }
        }
        sendEvent(ShowOffer(offer))
    }

    fun onSortSelected(name: String) {
        firebaseClient.logSort("similar_goods", name)
        // Picking the sort that is already selected only logs the choice.
        if (selectedSortName != name) {
            selectedSortName = name
            // Clearing first lets showItems publish an empty list at once, and total -1 makes the
            // reload blocking.
            total = -1
            offers = listOf()
            // Marks the chosen sort as default so that showItems picks up its title as sortTitle.
            sortItems.forEach { it.isDefault = it.name == name }
            viewItemListEventHelper.reset()
            showItems()
            loadOffers()
        }
    }

    fun onWishClick(wishlistId: Int, offerId: Int) {
        if (wishlistsRepository.isOfferInWishlists(offerId)) {
            val wishlistIdResult = wishlistsRepository.findWishlistIdByOffer(offerId)
            sendEvent(ShowWishlist(wishlistIdResult))
        } else if (wishlistId == -11) {
            // -11 asks for a new wishlist to be created
            sendEvent(CreateWishlistNew(offerId))
        } else {
            viewModelScope.launch {
                // The offer is looked up in the list currently loaded. If it is not found, nothing
                // is logged or added and no message appears.
                val offer = offers.firstOrNull { it.id == offerId }
                val position = offers.indexOfFirst { it.id == offerId }
                offer?.let {
                    val listName =
                        if (offer.token.isNullOrEmpty()) "similar_goods" else "sponsor"
                    firebaseClient.logAddToWishlistOffer(
                        offer = offer,
                        index = position,
                        screenName = "similar_goods",
                        listName = listName,
                        productId = offerId
                    )
                    appsFlyerClient.logAddToWishlist(offer)
                    wishlistsRepository.addOffer(wishlistId, offer.id)
                    wishlistsRepository.advertisedOfferAddToWishlist(offer.id, offer.token)
                    showMessageRes(R.string.popup_wishlist_added_from_slider)
                }
            }
        }
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is OfferItemsListAdapter.OfferListEvent -> {
                // trackOfferClick records the item and also reports an advertised view when the
                // offer has a token.
                trackOfferClick(action.offer, action.position, action.listName)
                viewItemListEventHelper.addItem(
                    action.offer.id,
                    action.offer.status,
                    action.position,
                    action.listName
                )
            }
            is OfferItemsListAdapter.OfferCardEvent -> onOfferClick(action.offer, action.listName, action.position)
            is HomeItemsAdapter.TitleClickAction -> adsInfo?.let { adsInfo ->
                sendEvent(ShowAdvertisedInfoDialog(adsInfo))
            }
        }
    }

    override fun onDeactivated() {
        // Sends the accumulated list items to the tracker when the screen becomes inactive.
        viewItemListEventHelper.flush()
    }

    override fun onActivated() {
        // Loads only when nothing has loaded yet. After a failed request total stays -1, so
        // returning to the screen tries again.
        if (total == -1) {
            loadOffers()
        }
    }

    /**
     * The total here defaults to 0, unlike the ViewModel's -1 marker, so a state that has not
     * loaded yet shows an empty list.
     */
    data class UiState(
        var title: String = "",
        val items: List<OfferItem> = emptyList(),
        val total: Int = 0,
        val sortTitle: String = "",
        val sortItems: List<Configurations.Sort> = emptyList(),
    )
}
