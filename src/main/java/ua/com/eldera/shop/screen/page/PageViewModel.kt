/*
 * Loads a named page of content blocks from the API and flattens them into adapter items, which
 * are published through the state LiveData as Loading and then Success. reset starts the load, and
 * the load is skipped once a Success is held. Goods blocks show only their visible offers until
 * expandBlock records the block's key and the list is rebuilt from the cached result. Cart and
 * wishlist clicks log analytics and update DataManager; a wishlist id of -1 keeps the offer so
 * addCurrentOfferToWishlist can finish the add later.
 */
package ua.com.eldera.shop.screen.page

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.PagesResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.utils.EventLiveData
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ListItem
import ua.com.eldera.shop.utils.exts.hasMore

class PageViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager,
    private val dataManager: DataManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Cached so that expandBlock can rebuild the list without another request.
     */
    private var pagesResult: PagesResult? = null

    private val stateLiveData = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = stateLiveData

    private var selectedOffer: Offer? = null
    private val wishlistCountEvent = EventLiveData<Int>()
    val wishlistCount: LiveData<Int> = wishlistCountEvent

    private var pageName: String = savedStateHandle.get<String>("page_name") ?: ""

    // Keys (joined ids of the initially visible offers) of blocks shown in full
    private val expandedIds = mutableListOf<String>()

    private fun loadPage() = viewModelScope.launch {
        // Once a page has been shown, reset does not fetch it again.
        if (stateLiveData.value is ViewState.Success) return@launch

        stateLiveData.value = ViewState.Loading(LoadingType.BLOCKING)
        val result = apiRepository.loadPages(pageName)
        stopLoading()

        when (result) {
            is ApiResult.Success<*> -> {
                pagesResult = result.data as PagesResult?
                buildItems()
            }
            is ApiResult.ConnectionError -> requestRetry()
            is ApiResult.Error -> emitReload()
        }
    }

    private fun buildItems() {
        val data = pagesResult ?: return
        val list = data.blocks.flatMap {
            if (it.type == "goods") {
                // The key is the ids of the initially visible offers, joined with the default ", "
                // separator. For example, offers 5, 7 and 9 with visibleOffers 2 give "5, 7". When
                // visibleOffers is null, every offer counts as visible.
                val key = it.offers?.take(it.visibleOffers ?: it.offers?.size ?: 0)
                    ?.joinToString { it.id.toString() } ?: ""
                // A block whose key was passed to expandBlock lists all of its offers; any other
                // block lists only the first visibleOffers.
                val offers = (if (expandedIds.contains(key)) it.offers
                              else it.offers?.take(it.visibleOffers ?: it.offers?.size ?: 0))
                    ?.map { ListItem.OfferItem(it) } ?: listOf()
                // Show-more is appended only when hasMore accepts the key and the block has more
                // offers than it shows at first. For example, 3 offers with visibleOffers 2
                // qualify, but a null visibleOffers never does. Other block types, and HTML blocks
                // with null or empty html, add nothing.
                listOf(PageItem.TitleItem(it.title)) + offers +
                        (if (expandedIds.hasMore(key)
                                && (it.offers?.size ?: 0) > (it.visibleOffers
                                    ?: it.offers?.size
                                    ?: 0)
                            ) listOf(PageItem.ShowMoreItem(key))
                        else listOf())
            } else if (it.type == "html" && !it.html.isNullOrEmpty())
                listOf(PageItem.HtmlItem(it.html))
            else listOf()
        }


        stateLiveData.value = ViewState.Success(list, data.title)
    }

    fun onCartClick(position: Int, offer: Offer) = viewModelScope.launch {
        // An offer already in the cart is not removed here. The code only logs the removal and
        // calls requestFinish.
        if (dataManager.isOfferInCart(offer.id)) {
            analyticsManager.trackCartRemove("Pages")
            requestFinish()
        } else {
            analyticsManager.trackAddToCart(offer, position, "Pages")
            dataManager.addOfferToCart(offer.id)
            setCounter(R.string.add_offer_to_cart)
        }
    }

    fun onDetailsClick(position: Int, offer: Offer) {
        analyticsManager.trackOfferClick(offer, position, "Pages")
        openOfferSource.value = OpenOffer(offer)
    }

    fun onWishlistClick(position: Int, offer: Offer, id: Int) {
        if (dataManager.isInWishlists(offer.id)) analyticsManager.trackWishlistRemove("Pages")
        else analyticsManager.trackWishlistAdd(offer, position, "Pages")
        addOfferToWishlist(offer, id)
    }

    fun expandBlock(ids: String) {
        expandedIds += ids
        buildItems()
    }

    fun addCurrentOfferToWishlist(id: Int) {
        selectedOffer?.let { addOfferToWishlist(it, id) }
    }

    private fun addOfferToWishlist(offer: Offer, wishlistId: Int) = viewModelScope.launch {
        when {
            // -1 means no wishlist has been chosen yet. The offer is kept and Retry is emitted, so
            // that addCurrentOfferToWishlist can complete the add with the real id. selectedOffer
            // is never cleared afterwards.
            wishlistId == -1 -> {
                selectedOffer = offer
                eventSource.value = Retry()
            }

            // An offer that is already in a wishlist is not added again. Instead, the id of the
            // wishlist that holds it is emitted.
            dataManager.isInWishlists(offer.id) ->
                wishlistCountEvent.value = dataManager.findWishlistIdByOffer(offer.id)

            else -> {
                dataManager.addOfferToWishlist(wishlistId, offer.id)
                setCounter(R.string.added_to_wish_list)
            }
        }
    }

    override fun reset() {
        loadPage()
    }

    sealed class ViewState {
        data class Loading(val type: LoadingType) : ViewState()

        /**
         * Equality and hashing use only type. Because type is lateinit, calling either before it
         * is set throws UninitializedPropertyAccessException.
         */
        class Error protected constructor() : ViewState() {
            lateinit var type: ErrorType
                private set

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Error) return false
                return type == other.type
            }

            override fun hashCode(): Int = type.hashCode()

            override fun toString(): String = "Error(type=$type)"
        }

        data class Success(val items: List<AdapterItem>, val title: String) : ViewState()
    }
}
