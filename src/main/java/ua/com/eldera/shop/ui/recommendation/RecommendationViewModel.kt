/*
 * Drives a screen that shows one recommendation: an optional header, the offers it names and an
 * optional button. On activation it first emits the header and button, then fetches the offers
 * once and emits the full list through uiStateFlow, which the UI reads as LiveData. Clicks on
 * offers, cart, compare, wishlist and the button are logged to analytics trackers and then update
 * repositories or send navigation events. Offer impressions reported by the adapter go to the list
 * tracker and are flushed when the screen is deactivated.
 */
package ua.com.eldera.shop.ui.recommendation

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FacebookTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Recommendation
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.util.helper.ProductListTracker

@HiltViewModel
class RecommendationViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val configurationsManager: ConfigurationsManager,
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val comparisonsRepository: ComparisonsRepository,
    private val viewItemListEventHelper: ProductListTracker,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val facebookClient: FacebookTracker,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * The screen must be opened with a "recommendation" argument; without it the !! throws while
     * the view model is being built.
     */
    private val recommendation: Recommendation = savedStateHandle.get<Recommendation>("recommendation")!!

    /**
     * Starts empty and is filled only by loadOffers; the click handlers look offers up here by id.
     */
    private var offers = emptyList<Offer>()
    /**
     * Passed unchanged into every TypedOfferItem that showItems builds.
     */
    val offersLimit = configurationsManager.goodsLayoutViewType
    /**
     * showItems replaces this state through copy, so errorType keeps whatever value it already
     * had.
     */
    private val uiStateFlow = MutableStateFlow(UiState())
    val uiStateLive = uiStateFlow.asLiveData()

    init {
        // Uses the same "recommendation" name that every tracker call in this class passes as its
        // list name.
        viewItemListEventHelper.setScreenName("recommendation")
    }

    private fun loadOffers() {
        viewModelScope.launch {
            // Runs inside the coroutine and skips the request while a load is in progress or once
            // offers exist, so repeated activations fetch only once.
            if (loadingType != LoadingType.NONE || offers.isNotEmpty()) return@launch
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.getOffersInfo(recommendation.offersIds)
            // Reset before the result is checked, so a failure leaves offers empty and loadingType
            // NONE, and the next onActivated tries again.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    // The guard at the top ensures offers is empty here, so this fills the list
                    // rather than extending it.
                    offers += result.data.records
                    showItems()
                }
                is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    private fun showItems() {
        viewModelScope.launch {
            val items = mutableListOf<ListItem2>()
            // The header is added when either field is non-empty; if both are empty the list
            // starts straight with the offers.
            if (recommendation.image.isNotEmpty() || recommendation.message.isNotEmpty()) {
                items += RecommendationItem.HeaderItem(
                    image = recommendation.image,
                    message = recommendation.message
                )
            }
            // count is the zero-based position among the offers, so the third offer gets count =
            // 2.
            items.addAll(offers.mapIndexed { index, offer ->
                OfferItem.TypedOfferItem(offer, offersLimit, count = index, listName = "recommendation")
            })
            // The button's presence depends on buttonType, while its label comes from buttonTitle.
            if (recommendation.buttonType.isNotEmpty()) {
                items += RecommendationItem.ButtonItem(recommendation.buttonTitle)
            }
            uiStateFlow.value = uiStateFlow.value.copy(title = recommendation.title, items = items)
        }
    }

    fun addToCart(offer: Offer) {
        if (!cartRepository.containsOffer(offer.id)) {
            // Gives -1 if the offer is not among the loaded offers; that value still goes to the
            // Firebase log.
            val position = offers.indexOfFirst { it.id == offer.id }
            facebookClient.logAddToCart(offer)
            firebaseClient.logAddOffersToCart(listOf(offer), position, "recommendation")
            appsFlyerClient.logAddToCart(listOf(offer))
            cartRepository.add(offer.id)
            cartRepository.advertisedOfferAddToCart(offer.id, offer.token)
        } else {
            showCart()
        }
    }

    fun onCompareClick(offer: Offer) {
        // Adds when allowed, opens the comparison when the offer can be removed from it instead,
        // and otherwise shows an error.
        if (comparisonsRepository.canAdd(offer.sectionId, offer.id)) {
            firebaseClient.logAddToCompare(offer, "recommendation")
            comparisonsRepository.add(offer.sectionId, offer.id)
        } else if (comparisonsRepository.canDelete(offer.sectionId, offer.id)) {
            sendEvent(ShowComparison(offer.sectionId))
        } else {
            val offerIds = comparisonsRepository.getSection(offer.sectionId)?.offerIds?.size ?: 0
            // A section that is missing or holds 0 or 1 offers gets the first message; 2 or more
            // gets the second.
            val messageRes = if (offerIds < 2) R.string.error_cart_add_compare_product else R.string.error_cart_add_compare_different
            showMessageRes(messageRes)
        }
    }

    fun onButtonClick() {
        sendEvent(OpenContent(Content(recommendation.buttonType, recommendation.buttonName)))
    }

    fun onOfferClick(offer: Offer) {
        val position = offers.indexOfFirst { it.id == offer.id }
        firebaseClient.logSelectItem(offer, position, "recommendation")
        sendEvent(ShowOffer(offer))
    }

    fun onWishlistChosen(id: Int, offerId: Int) {
        // An offer that is already in a wishlist opens that wishlist, whatever id was chosen.
        if (wishlistsRepository.isOfferInWishlists(offerId)) {
            sendEvent(ShowWishlist(wishlistsRepository.findWishlistIdByOffer(offerId)))
        } else {
            when (id) {
                -11 -> sendEvent(CreateWishlistNew(offerId))
                else -> viewModelScope.launch {
                    val offer = offers.firstOrNull { it.id == offerId }
                    val index: Int = offers.indexOfFirst { it.id == offerId }
                    // If offerId is not among the loaded offers, nothing is logged or added and no
                    // message is shown.
                    if (offer != null) {
                        firebaseClient.logAddToWishlistOffer(offer, index, "recommendation")
                        appsFlyerClient.logAddToWishlist(offer)
                        wishlistsRepository.addOffer(id, offer.id)
                        wishlistsRepository.advertisedOfferAddToWishlist(offer.id, offer.token)
                        showMessageRes(R.string.info_cart_added_to_wh)
                    }
                }
            }
        }
    }


    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        // Only OfferListEvent is handled; every other adapter event is ignored.
        when (action) {
            is OfferItemsListAdapter.OfferListEvent -> viewItemListEventHelper.addItem(
                action.offer.id,
                action.offer.status,
                action.position,
                action.listName
            )
        }
    }

    override fun onDeactivated() {
        viewItemListEventHelper.flush()
    }

    override fun onActivated() {
        // Emits the header and button before loadOffers starts, so they appear while the offers
        // are still loading.
        showItems()
        loadOffers()
    }

    data class UiState(
        val title: String = "",
        val items: List<ListItem2> = emptyList(),
        val errorType: ErrorType = ErrorType.NONE
    )
}
