/*
 * Loads an offer and the other offers for the same product, using the offer id from saved state,
 * and exposes them as list items through LiveData. onActivated starts a load only while the offers
 * list is empty. A success stores the main offer first, then the rest, in offers and maps them
 * into UiState. Adapter actions for opening, cart and wishlist use the position in offers when
 * they log analytics. Shown items are queued in ProductListTracker and flushed in onDeactivated.
 */
package ua.com.eldera.shop.ui.offer.taball.other_sellers

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FacebookTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.offer.taball.OfferEvents
import ua.com.eldera.shop.ui.util.helper.ProductListTracker

@HiltViewModel
class OtherSellersViewModel @Inject constructor(
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val viewItemListEventHelper: ProductListTracker,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val facebookClient: FacebookTracker,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * Replaced whole through copy on each update, so observers always receive a complete list.
     */
    data class UiState(val items: List<ListItem2> = emptyList())

    /**
     * Defaults to -1 when the saved state has no "offerId"; init closes the screen in that case.
     */
    private val offerId: Int = savedStateHandle["offerId"] ?: -1
    /**
     * The order matches the UI items, so indexOfFirst here gives the same position the list
     * reports to analytics.
     */
    private var offers: List<Offer> = emptyList()
    /**
     * Prefers the user's current locality over the default; its mdmId may be null and is passed as
     * is.
     */
    private var localityAddress: LocalityAddress? =
        userManager.user.localityAddress ?: userManager.user.defaultLocalityAddress

    private val uiStateFlow = MutableStateFlow(UiState())
    val uiStateLiveData = uiStateFlow.asLiveData()

    init {
        if (offerId == -1) {
            // Execution continues after close(), so the screen name below is still set.
            close()
        }
        viewItemListEventHelper.setScreenName("all_sellers")
    }

    private fun loadOffers() {
        // Any loading state other than NONE means a request is running, so repeated activations
        // don't start parallel loads.
        if (loadingType != LoadingType.NONE) {
            return
        }
        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            val result = apiRepository.offerOtherSellers(offerId, localityAddress?.mdmId, userManager.user.defaultPickupId)
            // Reset before the result is handled, so both a failure and a success allow the next
            // load.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    // The main offer is always index 0, and the other sellers follow from 1.
                    offers = listOf(result.data.mainOffer) + result.data.offers
                    // For example, a main offer plus two others yields items at listPosition 0, 1
                    // and 2.
                    uiStateFlow.update { it.copy(items = offers.mapIndexed { i, offer -> OtherSellersItem(offer, listPosition = i, listName = "all_sellers") }) }
                }
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
            }
        }
    }

    private fun openOffer(offer: Offer) {
        // Gives -1 if the offer is not in the loaded list; that value is logged unchanged.
        val index = offers.indexOfFirst { it.id == offer.id }
        firebaseClient.logSelectItem(offer, index, "all_sellers", "all_sellers")
        sendEvent(ShowOffer(offer = offer))
    }

    fun addToCart(offer: Offer) {
        // The first add logs the event to all three trackers and updates the cart; a later tap on
        // an offer already in the cart opens the cart instead.
        if (!cartRepository.containsOffer(offer.id)) {
            val index = offers.indexOfFirst { it.id == offer.id }
            facebookClient.logAddToCart(offer)
            firebaseClient.logAddOffersToCart(listOf(offer), index, "all_sellers")
            appsFlyerClient.logAddToCart(listOf(offer))
            cartRepository.add(offer.id)
            cartRepository.advertisedOfferAddToCart(offer.id, offer.token)
        } else {
            showCart()
        }
    }

    fun addToWishlist(offer: Offer, wishlistId: Int) {
        // Already saved offers open their wishlist; otherwise updateWishlistStatus checks again
        // and decides.
        if (!wishlistsRepository.isOfferInWishlists(offer.id)) {
            updateWishlistStatus(wishlistId, offer.id)
        } else {
            sendEvent(ShowWishlist(wishlistId))
        }
    }

    /**
     * Any wishlistId other than -11 adds the offer to that wishlist; -11 asks the UI to create a
     * new one instead.
     */
    fun updateWishlistStatus(wishlistId: Int, offerId: Int) {
        if (wishlistsRepository.isOfferInWishlists(offerId)) {
            // Shows the wishlist that actually holds the offer, which can differ from the id
            // passed in.
            sendEvent(ShowWishlist(wishlistsRepository.findWishlistIdByOffer(offerId)))
        } else if (wishlistId != -11) {
            // Only offers from the loaded list can be added; an unknown id does nothing and shows
            // no message.
            offers.find { it.id == offerId }?.let { offer ->
                val index = offers.indexOfFirst { it.id == offerId }
                firebaseClient.logAddToWishlistOffer(offer, index, "all_sellers")
                appsFlyerClient.logAddToWishlist(offer)
                wishlistsRepository.addOffer(wishlistId, offer.id)
                wishlistsRepository.advertisedOfferAddToWishlist(offer.id, offer.token)
                showMessageRes(R.string.notice_add_to_wishlist)
            }
        } else {
            sendEvent(CreateWishlistNew(offerId))
        }
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is OfferEvents.OpenOffer -> openOffer(offer = action.offer)
            is OfferEvents.AddToCart -> addToCart(offer = action.offer)
            is OfferEvents.AddToWishlist -> addToWishlist(offer = action.offer, wishlistId = action.wishlistId)
            is OfferItemsListAdapter.OfferListEvent -> {
                // Each list event only queues an item; nothing is sent until flush in
                // onDeactivated.
                viewItemListEventHelper.addItem(
                    action.offer.id,
                    action.offer.status,
                    action.position,
                    action.listName
                )
            }
        }
    }

    override fun onDeactivated() {
        viewItemListEventHelper.flush()
    }

    override fun onActivated() {
        // After a success, offers always holds at least the main offer, so offers are reloaded only
        // when nothing has loaded yet or the last load failed.
        if (offers.isEmpty()) {
            loadOffers()
        }
    }
}
