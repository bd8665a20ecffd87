/*
 * Backs a promotion screen: it turns promo data from saved navigation arguments and from the
 * server into a list of screen items, and publishes them as an immutable UiState through a
 * StateFlow exposed as LiveData. The init block shows a banner and a period from promoInfo right
 * away. Each reset then either fetches the promo through loadPromo or, once a promo is cached,
 * rebuilds the list with showItems. Click handlers send analytics and change the cart or wish
 * lists through DataManager, or raise one-shot events. A wish click without a chosen list parks
 * the offer in pendingOffer until onWishClickByPosition resumes it.
 */
package ua.com.eldera.shop.screen.discount

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.api.response.result.PromoMainResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.ui.adapter.itemnew.ListItem
import ua.com.eldera.shop.ui.adapter.itemnew.OfferItems.OfferItem

class DiscountViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager,
    private val configurationsManager: ConfigurationsManager,
    private val defaultDispatcher: CoroutineDispatcher,
    firebaseManager: FirebaseManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    /**
     * Falls back to an empty string when the argument is absent; loadPromo sends this value to
     * getPromoMain and openSection passes it on.
     */
    private val promoProviderName: String = savedStateHandle["promo_name"] ?: ""
    private val promoInfo: PromoInfo? = savedStateHandle["promoInfo"]
    private var promo: PromoMainResult.Promo? = null
    private var pendingOffer: Offer? = null
    private var sections: List<GetPromoFiltersResult.Section> = emptyList()
    private var records: List<PromoMainResult.Record> = emptyList()
    /**
     * Caps the offers shown per record through take(spanCount): a record with 10 offers shows only
     * 4.
     */
    var spanCount: Int = 4
        private set

    private val uiState: MutableStateFlow<UiState>
    val uiLiveData: LiveData<UiState>

    init {
        if (promoProviderName.isEmpty()) {
            emitReload()
        }

        firebaseManager.appendAction(promoProviderName)

        val items = mutableListOf<ListItem>()
        if (promoInfo != null) {
            items.add(PromoBanner(promoInfo.image, null))
            items.add(PromoPeriod(promoInfo.title, promoInfo.periodStart, promoInfo.periodEnd, promoInfo.periodCustom))
        }
        // Built after the seed items because uiState has no initializer; the title is empty when
        // no promoInfo was passed.
        uiState = MutableStateFlow(UiState(title = promoInfo?.title.orEmpty(), items = items))
        uiLiveData = uiState.asLiveData()
    }

    private fun loadPromo() = viewModelScope.launch {
        // Skips the call while a load is already in progress, so repeated resets do not start
        // duplicate requests.
        if (uiState.value.loadingType != LoadingType.NONE) return@launch

        // Uses BLOCKING when nothing is on screen yet and LIST when seed items are already
        // visible; any earlier error is cleared for the retry.
        uiState.value = uiState.value.copy(
            loadingType = if (uiState.value.items.isEmpty()) LoadingType.BLOCKING else LoadingType.LIST,
            errorType = ErrorType.NONE
        )
        val result = apiRepository.getPromoMain(promoProviderName)
        // Loading is cleared before the result is handled, so every branch below starts from NONE.
        uiState.value = uiState.value.copy(loadingType = LoadingType.NONE)
        when (result) {
            is ApiResult2.Success -> {
                val redirect = result.data.redirect
                // A redirect wins over content and leaves promo null, so a later reset will fetch
                // again.
                if (redirect != null) {
                    eventSource.value = OpenContent(redirect, closeCurrent = true)
                } else {
                    promo = result.data.promo
                    // A null list in the response keeps the previously stored records or sections.
                    result.data.records?.let { records = it }
                    result.data.sections?.let { sections = it }
                    showItems()
                }
            }
            is ApiResult2.Error -> when (result.code) {
                // Code 180 raises its own event instead of an error state; every other code shows
                // BAD_REQUEST.
                180 -> eventSource.value = Code180Event
                else -> uiState.value = uiState.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.BAD_REQUEST)
            }
            is ApiResult2.ConnectionError -> uiState.value = uiState.value.copy(
                loadingType = LoadingType.NONE,
                errorType = ErrorType.BAD_CONNECTION
            )
        }
    }

    /**
     * Builds the list on defaultDispatcher; promo is copied to a local so that smart casts hold
     * and one value is used throughout.
     */
    private fun showItems() = viewModelScope.launch(defaultDispatcher) {
        val items = mutableListOf<ListItem>()
        val promo = promo
        val promoPage = promo?.promoPage
        // A non-empty promoPage replaces the whole list with a single description item.
        if (promoPage.isNullOrEmpty()) {
            if (promo?.image != null || promo?.video != null) {
                items.add(
                    PromoBanner(promo?.image, promo?.video)
                )
            }
            // The period from the navigation argument takes priority over the one in the server
            // promo.
            if (promoInfo != null) {
                items.add(PromoPeriod(promoInfo.title, promoInfo.periodStart, promoInfo.periodEnd, promoInfo.periodCustom))
            } else if (promo != null) {
                items.add(PromoPeriod(promo.title, promo.periodStart, promo.periodEnd, promo.periodCustom))
            }

            if (promo != null && !promo.description.isNullOrEmpty()) {
                items.add(PromoDescription(promo.description))
            }

            val viewType = configurationsManager.getGoodsLayoutViewType()
            // Each record adds a header only when its sectionId is nonzero and it has a title,
            // then up to spanCount offers, then a footer whenever sectionId is nonzero; a record
            // with sectionId 0 contributes bare offers.
            records.forEach {
                if (it.sectionId != 0 && !it.sectionTitle.isNullOrEmpty()) {
                    items.add(SectionHeader(it.sectionId.toString(), it.sectionTitle))
                }
                it.offers?.take(spanCount)?.forEach { offer ->
                    items.add(OfferItem(viewType, offer))
                }
                if (it.sectionId != 0) {
                    items.add(SectionFooter(it.sectionId.toString()))
                }
            }
        } else {
            items.add(PromoDescription(promoPage))
        }
        // Replaces the seeded title and items with the ones built from the server promo.
        uiState.value = uiState.value.copy(title = promo?.title.orEmpty(), items = items, sections = sections)
    }

    fun onCartClick(position: Int, offer: Offer) {
        viewModelScope.launch {
            // A second tap on an offer already in the cart sends the open-cart analytics and
            // finishes the screen instead of adding it again.
            if (dataManager.isOfferInCart(offer.id)) {
                analyticsManager.sendOpenCart("PromoMain")
                requestFinish()
            } else {
                analyticsManager.sendAddToCart(offer, position, "PromoMain")
                dataManager.addOfferToCart(offer.id)
                setCounter(R.string.add_offer_to_cart)
            }
        }
    }

    fun onSectionClick(sectionId: String, location: String) {
        analyticsManager.sendPromoSectionClick(location)
        openSection(sectionId)
    }

    fun onOfferClick(position: Int, offer: Offer, imagePosition: Int) {
        analyticsManager.sendOfferClick("PromoMain", offer, position)
        openOfferSource.value = OpenOffer(offer = offer, imagePosition = imagePosition)
    }

    fun onPromoCodeClick(promoCode: String) {
        analyticsManager.sendPromoCodeClick("PromoMain", promoCode)
        dataManager.setCity(promoCode)
    }
    fun openSection(sectionId: String) {
        // Does nothing until a promo has loaded; the title is empty when no section matches the
        // id.
        promo?.let {
            val sectionTitle = sections.find { section -> section.sectionId == sectionId }?.title.orEmpty()
            eventSource.value = OpenSectionEvent(promoProviderName, it.image, sectionId, sectionTitle)
        }
    }

    fun onWishClick(position: Int, wishListId: Int, offer: Offer) {
        viewModelScope.launch {
            // No wish list chosen yet: keep the offer until one is picked
            if (wishListId == -1) {
                pendingOffer = offer
                eventSource.value = Retry()
            } else if (dataManager.isInWishlists(offer.id)) {
                analyticsManager.sendOpenWishlist("PromoMain")
                eventSource.value = ShowCode(dataManager.findWishlistIdByOffer(offer.id))
            } else {
                analyticsManager.sendAddToWishlist(offer, position, "PromoMain")
                dataManager.addOfferToWishlist(wishListId, offer.id)
                setCounter(R.string.added_to_wish_list)
            }
        }
    }

    /**
     * The position is the offer's index across the offers of all records combined. For example,
     * with records of 3 and 5 offers, the second offer of the second record gets position 4.
     * Nothing happens if no offer is pending or it is no longer in records.
     */
    fun onWishClickByPosition(wishListId: Int) {
        val offer = pendingOffer
        val offers = mutableListOf<Offer>()
        records.forEach {
            offers.addAll(it.offers ?: emptyList())
        }
        val position = offers.indexOf(offer)
        if (offer != null && position != -1) {
            onWishClick(position, wishListId, offer)
            showItems()
        }
    }

    /**
     * The first call loads from the server; later calls only rebuild the items from cached data.
     */
    override fun reset() {
        if (promo == null) {
            loadPromo()
        } else {
            showItems()
        }
    }

    /**
     * Immutable snapshot of the screen; every change goes through copy on uiState.value.
     */
    data class UiState(
        val title: String = "",
        val items: List<ListItem> = emptyList(),
        val sections: List<GetPromoFiltersResult.Section> = emptyList(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )
}
