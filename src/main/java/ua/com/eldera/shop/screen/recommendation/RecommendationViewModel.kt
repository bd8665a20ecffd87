/*
 * Builds the list for a recommendation screen (an optional header, one row per fetched offer and
 * an optional button) and publishes it to observers as UiState through LiveData. reset shows
 * whatever offers are cached, then fetches offers once by the ids held in the saved state.
 * showItems rebuilds the rows with the current cart and wishlist status. Click handlers send
 * analytics, change the cart or wishlist through DataManager, and raise events declared in the
 * base class.
 */
package ua.com.eldera.shop.screen.recommendation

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
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Recommendation
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.ui.adapter.itemnew.ListItem
import ua.com.eldera.shop.ui.adapter.itemnew.OfferItem

class RecommendationViewModel @Inject constructor(
    private val repository: ApiRepository,
    private val preferencesManager: PreferencesManager,
    private val dataManager: DataManager,
    private val analyticsManager: AnalyticsManager,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * The recommendation must be in the saved state under "recommendation". The !! throws when the
     * screen opens without it.
     */
    private val recommendation = savedStateHandle.get<Recommendation>("recommendation")!!
    /**
     * loadOffers fills this once and showItems reads it. Once it is non-empty, no second fetch is
     * made.
     */
    private val offers = ArrayList<Offer>()
    private var selectedOffer: Offer? = null
    /**
     * This is read once at construction, with 2 as the default, so a later change to the
     * preference is not seen by this view model.
     */
    private val layoutType = preferencesManager.getInt("goods_layout_view_type", 2)

    data class UiState(
        val title: String = "",
        val items: List<ListItem> = emptyList(),
        val errorType: ErrorType = ErrorType.NONE,
    )

    private val mutableState = MutableStateFlow(UiState())
    val state = mutableState.asLiveData()

    private fun loadOffers() {
        viewModelScope.launch {
            // Skips the fetch while another load is running or after offers were fetched, so
            // repeated reset calls request the ids only once.
            if (loading.value != LoadingType.NONE || offers.isNotEmpty()) return@launch

            loading.value = LoadingType.BLOCKING

            val result = repository.getOffersByIds(recommendation.offersIds)
            // Loading is cleared before the result is handled, so after an error a later reset can
            // fetch again, because offers is still empty.
            loading.value = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    offers.addAll(result.result.records)
                    showItems()
                }
                is ApiResult2.Error -> requestReload()
                is ApiResult2.ConnectionError -> requestRetry()
            }
        }
    }

    private fun showItems() {
        viewModelScope.launch {
            val list = ArrayList<ListItem>()

            // The header needs a non-empty image or message. The button below is added when
            // buttonType is non-empty, even if its title is empty.
            if (recommendation.image.isNotEmpty() || recommendation.message.isNotEmpty()) {
                list.add(RecommendationItem.HeaderItem(recommendation.image, recommendation.message))
            }
            offers.forEach {
                val cartStatus = dataManager.isOfferInCart(it.id)
                val favoriteStatus = dataManager.isInWishlists(it.id)
                list.add(OfferItem.OfferContent(it, layoutType, cartStatus, favoriteStatus))
            }
            if (recommendation.buttonType.isNotEmpty()) {
                list.add(RecommendationItem.ButtonItem(recommendation.buttonTitle))
            }
            // copy keeps the current errorType and replaces only the title and items.
            mutableState.value = mutableState.value.copy(title = recommendation.title, items = list)
        }
    }

    fun onCartClick(position: Int, offer: Offer) {
        viewModelScope.launch {
            // An offer already in the cart makes this a go-to-cart action that finishes the screen
            // instead of adding the offer again.
            if (dataManager.isOfferInCart(offer.id)) {
                analyticsManager.sendGoToCart("Recommendation")
                requestFinish()
            } else {
                analyticsManager.sendAddToCart(offer, position, "Recommendation")
                dataManager.addOfferToCart(offer.id)
                setCounter(R.string.add_offer_to_cart)
            }
        }
    }

    fun showButtonContent() {
        val content = Content(recommendation.buttonType, recommendation.buttonName)
        events.value = OpenContent(content)
    }

    fun onOfferClick(position: Int, offer: Offer) {
        // Analytics gets position minus one here, while the cart and wishlist handlers pass the
        // position unchanged.
        analyticsManager.sendOfferClick(offer, position - 1, "Recommendation")
        events.value = ShowOffer(offer)
    }

    fun onWishClick(position: Int, offer: Offer, wishListId: Int) {
        viewModelScope.launch {
            when {
                // A wishListId of -1 stores the offer and raises Retry instead of adding it to a
                // wishlist.
                wishListId == -1 -> {
                    selectedOffer = offer
                    events.value = Retry()
                }
                dataManager.isInWishlists(offer.id) -> {
                    analyticsManager.sendGoToWishlist("Recommendation")
                    events.value = ShowCode(dataManager.findWishlistIdByOffer(offer.id))
                }
                else -> {
                    analyticsManager.sendAddToWishlist(offer, position, "Recommendation")
                    dataManager.addOfferToWishlist(wishListId, offer.id)
                    setCounter(R.string.added_to_wish_list)
                }
            }
        }
    }

    override fun reset() {
        // Cached offers show at once with fresh cart and wishlist flags. loadOffers then fetches
        // only when nothing is cached and no load is running.
        showItems()
        loadOffers()
    }
}
