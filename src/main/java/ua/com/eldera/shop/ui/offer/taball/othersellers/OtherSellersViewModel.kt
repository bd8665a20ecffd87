/*
 * Drives the screen that lists other sellers' offers for one offer, which it reads from saved
 * state under the key "offer". On the first start with nothing loaded, it fetches those offers,
 * keeps them in `offers` and publishes them as adapter items through a state flow that the view
 * observes as LiveData. User actions on the list (add to cart, open, add to wishlist) look up the
 * offer's position in that cached list, send analytics for both the listing and the
 * "other_sellers" block, and then call the repositories or send navigation events.
 */
package ua.com.eldera.shop.ui.offer.taball.othersellers

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.AdapterItem2.OfferAdapterItem

class OtherSellersViewModel @Inject constructor(
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager,
    configurationsManager: ConfigurationsManager,
    savedStateHandle: SavedStateHandle,
) :
    BaseViewModel() {

    private val maxQuantity = configurationsManager.maxQuantity
    /**
     * Stays null if the screen was opened without an offer; init then calls showError, and loading
     * still runs with id -1.
     */
    private val offer: Offer? = savedStateHandle["offer"]
    /**
     * An empty list is what makes onStart reload, so a successful response with no records is
     * fetched again on the next start.
     */
    private var offers: List<Offer> = listOf()

    data class OtherSellerUiState(
        val offer: Offer? = null,
        val items: List<OfferAdapterItem> = listOf(),
        val errorType: ErrorType = ErrorType.NONE,
    )

    fun getMaxQuantity() = maxQuantity

    /**
     * Declared after `offer`, so the initial state already carries it; the init block below runs
     * after this initializer.
     */
    private val uiState = MutableStateFlow(OtherSellerUiState(offer))
    val uiStateLive: LiveData<OtherSellerUiState> = uiState.asLiveData()

    init {
        if (offer == null) {
            showError()
        }
    }

    fun onAddToCart(offer: Offer) {
        // When the offer is already in the cart, the same action instead opens the cart.
        if (!cartRepository.isOfferInCart(offer.id)) {
            // The index is -1 when the offer is not in the loaded list, and it is passed to
            // analytics unchanged.
            val index = offers.indexOfFirst { offer.id == it.id }
            analyticsManager.sendAddToCart(offer, index, FROM_LIST_ID)
            analyticsManager.sendBlockAddToCart(offer, index, FROM_BLOCK_ID)
            cartRepository.addOffer(offer.id)
            showMessage(R.string.add_offer_to_cart)
        } else {
            analyticsManager.sendGoToCart(FROM_LIST_ID)
            showCart()
        }
    }

    fun onOfferClick(offer: Offer, position: Int) {
        val index = offers.indexOfFirst { offer.id == it.id }
        analyticsManager.sendOfferClick(offer, index, FROM_LIST_ID)
        analyticsManager.sendBlockOfferClick(offer, index, FROM_BLOCK_ID)
        sendEvent(BaseViewModel.OpenOffer(offer = offer, position = position))
    }

    fun onWishlistChosen(wishlistId: Int, offerId: Int) {
        when {
            // This check comes first, so an offer already in some wishlist opens that wishlist
            // even when wishlistId is -11.
            wishlistsRepository.isOfferInWishlists(offerId) -> {
                analyticsManager.sendGoToWishlist(FROM_LIST_ID)
                sendEvent(BaseViewModel.ShowWishlist(wishlistsRepository.getOfferWishlistId(offerId)))
            }
            // -11 marks the choice that requires the user to log in
            wishlistId == -11 -> {
                sendEvent(BaseViewModel.ShowLogin(offerId))
            }
            else -> {
                viewModelScope.launch {
                    // If the id is not among the loaded offers, nothing is sent or added.
                    val offer = offers.find { offer -> offer.id == offerId }
                    val index = offers.indexOfFirst { offer?.id == it.id }
                    if (offer != null) {
                        analyticsManager.sendAddToWishlist(offer, index, FROM_LIST_ID)
                        analyticsManager.sendBlockAddToWishlist(offer, index, FROM_BLOCK_ID)
                        wishlistsRepository.addToWishlist(wishlistId, offer.id)
                        showMessage(R.string.added_to_wish_list)
                    }
                }
            }
        }
    }

    override fun onStart() {
        if (offers.isEmpty())
            loadOffers()
    }

    private fun loadOffers() {
        // Prevents a second request while one is running; loadingType goes back to NONE as soon as
        // the result arrives, before it is handled.
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            // Clears any earlier error before the retry, while items from a previous load are
            // kept.
            uiState.value = uiState.value.copy(
                errorType = ErrorType.NONE
            )
            apiRepository.getOtherSellers(offer?.id ?: -1).let {
                loadingType = LoadingType.NONE
                when (it) {
                    is ApiResult.ApiSuccess -> {
                        offers = it.value.records
                        // startFrom is 0 because the whole list is reported as one view.
                        analyticsManager.sendBlockOffersView(
                            block = FROM_BLOCK_ID,
                            offers = offers,
                            startFrom = 0
                        )
                        // update keeps `offer` and `errorType`, replacing only the items; each
                        // item gets the configured maximum quantity.
                        uiState.update { state ->
                            state.copy(
                                items = offers.map { offer ->
                                    OfferAdapterItem(offer = offer, maxQuantity = getMaxQuantity())
                                },
                            )
                        }
                    }
                    is ApiResult.ApiConnectionError -> setError(ErrorType.BAD_CONNECTION)
                    is ApiResult.ApiBadRequest -> setError(ErrorType.BAD_REQUEST)
                }
            }
        }
    }

    companion object {
        /**
         * The block id and list id label the source of every analytics event sent from this
         * screen.
         */
        private const val FROM_BLOCK_ID = "other_sellers"
        private const val FROM_LIST_ID = "ProductListing"
    }
}
