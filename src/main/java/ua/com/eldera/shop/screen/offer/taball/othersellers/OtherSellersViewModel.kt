/*
 * Backs a screen that lists other sellers' offers for one offer read from the saved state. Offers
 * are fetched whenever reset() finds no cached list. The result is kept in items and mirrored into
 * UiState as adapter items, which the screen observes as LiveData. Cart and wish clicks check
 * DataManager first, so a repeated click navigates instead of adding again. A wish click without a
 * chosen list parks the offer in pendingOffer, and retryWishClick later replays it with the chosen
 * list id.
 */
package ua.com.eldera.shop.screen.offer.taball.othersellers

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.ui.adapter.AdapterItem

class OtherSellersViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager,
    firebaseManager: FirebaseManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * May be null; then init calls emitReload instead of recording the id, and loadOffers requests
     * with -1 as the id.
     */
    private val offer: Offer? = savedStateHandle["offer"]
    private val _uiState = MutableStateFlow(UiState(offer = offer))
    val uiState: LiveData<UiState> = _uiState.asLiveData()
    /**
     * Stays null until a load succeeds, so after a failed load the next reset() tries again.
     */
    private var items: List<Offer>? = null

    // Offer waiting for a wish list to be chosen
    private var pendingOffer: Offer? = null

    init {
        if (offer == null) {
            emitReload()
        } else {
            firebaseManager.appendActionId(offer.id)
        }
    }

    override fun reset() {
        super.reset()
        if (items == null) {
            loadOffers()
        }
    }

    private fun loadOffers() {
        viewModelScope.launch {
            // Skips the request while another load is in progress, so overlapping reset() calls
            // start only one request.
            if (_uiState.value.loadingType != LoadingType.NONE) return@launch
            _uiState.value = _uiState.value.copy(loadingType = LoadingType.BLOCKING, errorType = ErrorType.NONE)

            // Each of the three outcomes sets loadingType back to NONE, so the guard above never
            // blocks later loads.
            when (val result = apiRepository.getOtherSellers(offer?.id ?: -1)) {
                is ApiResult2.Success -> {
                    items = result.result.records
                    _uiState.value = _uiState.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.NONE)
                    publishItems()
                }
                is ApiResult2.ConnectionError -> {
                    _uiState.value = _uiState.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.BAD_CONNECTION)
                }
                is ApiResult2.Error -> {
                    _uiState.value = _uiState.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.BAD_REQUEST)
                }
            }
        }
    }

    /**
     * Rebuilds the adapter list from items; a null list gives an empty one.
     */
    private fun publishItems() = _uiState.run {
        value = value.copy(items = items?.map { AdapterItem.OfferItem(it) } ?: listOf())
    }

    fun onCartClick(position: Int, offer: Offer) {
        viewModelScope.launch {
            // If the offer is already in the cart, the click means "go to cart" and this screen
            // asks to finish; otherwise it adds the offer and shows a confirmation.
            if (dataManager.isOfferInCart(offer.id)) {
                analyticsManager.sendGoToCart("ProductListing")
                requestFinish()
            } else {
                analyticsManager.sendAddToCart(offer, position, "ProductListing")
                dataManager.addOfferToCart(offer.id)
                setCounter(R.string.add_offer_to_cart)
            }
        }
    }

    fun onOfferClick(position: Int, offer: Offer, imagePosition: Int) {
        analyticsManager.sendOfferClick("ProductListing", offer, position)
        navigationEvents.value = ShowOffer(offer, imagePosition = imagePosition)
    }

    fun onWishClick(position: Int, wishListId: Int, offer: Offer) {
        viewModelScope.launch {
            when {
                // -1 means no wish list has been chosen yet: the offer is kept and a Retry event
                // is emitted, and retryWishClick resumes with the chosen id.
                wishListId == -1 -> {
                    pendingOffer = offer
                    events.value = Retry()
                }
                dataManager.isInWishlists(offer.id) -> {
                    analyticsManager.sendGoToWishlist("ProductListing")
                    // An offer already in a wish list opens that list instead of being added a
                    // second time.
                    events.value = ShowCode(dataManager.findWishlistIdByOffer(offer.id))
                }
                else -> {
                    analyticsManager.sendAddToWishlist(offer, position, "ProductListing")
                    dataManager.addOfferToWishlist(wishListId = wishListId, offerId = offer.id)
                    setCounter(R.string.added_to_wish_list)
                }
            }
        }
    }

    fun retryWishClick(wishListId: Int) {
        val offer = pendingOffer ?: return
        // Looks up the offer by equality in the loaded list; if it is missing or the list was
        // never loaded, the click is dropped and pendingOffer is kept.
        val position = items?.indexOf(offer) ?: -1
        if (position != -1) {
            onWishClick(position, wishListId, offer)
            publishItems()
        }
    }

    data class UiState(
        val offer: Offer? = null,
        val items: List<AdapterItem.OfferItem> = emptyList(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    ) {
        /**
         * Overrides the generated toString so that state logs read OtherSellerUiState.
         */
        override fun toString(): String =
            "OtherSellerUiState(offer=$offer, items=$items, loadingType=$loadingType, errorType=$errorType)"
    }
}
