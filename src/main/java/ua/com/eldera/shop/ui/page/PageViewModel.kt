/*
 * Loads a content page by the name passed in saved state, turns its blocks into list items and
 * handles the list's cart, comparison, wishlist, offer and share actions. onActivated starts
 * loadPage only while pagesResult is null. A successful load either hands a lone html block to a
 * web screen, or calls refreshItems, which builds items on defaultDispatcher and publishes them
 * through uiStateFlow, observed as LiveData via uiState. expandBlock and refreshItems share
 * expandedBlocks and refreshGeneration, so only the newest rebuild reaches the state.
 */
package ua.com.eldera.shop.ui.page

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
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.PagesResult
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FacebookTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.util.helper.ProductListTracker
import ua.com.eldera.shop.util.ext.notContains

@HiltViewModel
class PageViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val viewItemListEventHelper: ProductListTracker,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val dorsalinClient: DorsalinTracker,
    private val facebookClient: FacebookTracker,
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val comparisonsRepository: ComparisonsRepository,
    private val configurationsManager: ConfigurationsManager,
    private val defaultDispatcher: CoroutineDispatcher,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Read once at construction and passed into every TypedOfferItem built by refreshItems.
     */
    val configLimit = configurationsManager.goodsLayoutViewType

    /**
     * Stays null until the first successful load; onActivated uses that null to decide whether to
     * load, and the action methods fall back (position 0, no share) while it is null.
     */
    private var pagesResult: PagesResult? = null

    private val uiStateFlow = MutableStateFlow(UiState())
    val uiState = uiStateFlow.asLiveData()

    /**
     * A missing argument becomes an empty name, which init treats as a reason to close the screen.
     */
    private var pageName = savedStateHandle.get<String>("ARG_PAGE_NAME").orEmpty()
    /**
     * Holds the keys of blocks the user expanded; keys are only appended, and a repeated key is
     * harmless because refreshItems only checks membership.
     */
    private val expandedBlocks = mutableListOf<String>()
    @Volatile
    private var refreshGeneration = 0
    private val utmTags = savedStateHandle.get<UtmTags>("ARG_UTM_TAGS")

    init {
        firebaseClient.recordScreenHistory("page: $pageName")
        viewItemListEventHelper.setScreenName("pages")

        // Screen history is still recorded for the empty name before closing.
        if (pageName.isEmpty()) {
            close()
        }
    }

    private fun loadPage() {
        // Prevents a second request while one is already marked as loading.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.getPages(pageName)
            loadingType = LoadingType.NONE

            // On a connection error pagesResult stays null, so the next onActivated retries the
            // request; any other failure closes the screen.
            when (result) {
                is ApiResult2.Success -> {
                    pagesResult = result.data
                    dorsalinClient.trackPageVisit("pages", pageName, pagesResult?.href, utmTags)
                    val blocks = result.data.blocks
                    // A page made of exactly one html block is shown as a web screen instead of a
                    // list, so this screen closes first.
                    if (blocks.size == 1 && blocks.first().type == "html") {
                        close()
                        sendEvent(ShowWebFragment(title = result.data.title, html = blocks.first().html))
                    } else {
                        refreshItems()
                    }
                }
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult2.Failure -> close()
            }
        }
    }

    private fun refreshItems() {
        // The generation, the expanded keys and the result are captured before switching threads,
        // so the background build never reads expandedBlocks while expandBlock is adding to it.
        val generation = ++refreshGeneration
        val expanded = expandedBlocks.toList()
        val currentResult = pagesResult
        viewModelScope.launch(defaultDispatcher) {
            val items = arrayListOf<ListItem2>()
            var pageTitle = ""
            currentResult?.let { pagesResult ->
                pagesResult.blocks.forEach { block ->
                    when (block.type) {
                        "goods" -> {
                            items.add(PageItem.HeaderItem(block.title))
                            val blockItemsCount = block.offers?.size ?: 0
                            // A null visibleOffers shows every offer. For example, with 10 offers
                            // and visibleOffers 4, four offers are listed with a ShowMoreItem;
                            // after expansion all 10 are listed.
                            val visibleItemsCount = block.visibleOffers ?: block.offers?.size ?: 0
                            val blockItems = block.offers?.take(visibleItemsCount).orEmpty()
                            // ids of the initially visible offers identify the block when it is expanded
                            val key = blockItems.joinToString { it.id.toString() }
                            val blockOffers = if (expanded.contains(key)) block.offers else block.offers?.take(visibleItemsCount)
                            blockOffers?.forEachIndexed { index, offer ->
                                items.add(OfferItem.TypedOfferItem(offer, configLimit, count = index, listName = "pages"))
                            }
                            // The button appears only if offers are hidden: with visibleOffers 12
                            // and 10 offers, take yields 10, and since 10 > 10 is false no button
                            // is added.
                            if (expanded.notContains(key) && blockItemsCount > blockItems.size) {
                                items.add(PageItem.ShowMoreItem(key))
                            }
                        }
                        "html" -> if (!block.html.isNullOrEmpty()) items.add(PageItem.HtmlItem(block.html))
                    }
                }
                // Without a result the state still gets an empty list and title, but showShare is
                // set to true anyway.
                pageTitle = pagesResult.title
            }
            uiStateFlow.update {
                // A build whose generation was overtaken by a newer refresh leaves the state
                // unchanged.
                if (generation == refreshGeneration) it.copy(items = items, title = pageTitle, showShare = true) else it
            }
        }
    }

    fun addToCart(offer: Offer) {
        // An offer already in the cart opens the cart instead of being added twice.
        if (cartRepository.containsOffer(offer.id)) {
            showCart()
        } else {
            val offers = pagesResult?.blocks?.flatMap { blockItem -> blockItem.offers.orEmpty() }
            // The position counts across all blocks flattened together; it is -1 when the offer is
            // absent from the page and 0 when no page is loaded.
            val position = offers?.indexOfFirst { it.id == offer.id } ?: 0
            facebookClient.logAddToCart(offer)
            firebaseClient.logAddOffersToCart(listOf(offer), position, screenName = "pages")
            appsFlyerClient.logAddToCart(listOf(offer))
            cartRepository.add(offer.id)
            cartRepository.advertisedOfferAddToCart(offer.id, offer.token)
        }
    }

    fun toggleComparison(offer: Offer) {
        // An addable offer is added; a deletable one opens its section's comparison; otherwise a
        // message explains why neither applies.
        if (comparisonsRepository.canAdd(offer.sectionId, offer.id)) {
            firebaseClient.logAddToCompare(offer, "pages")
            comparisonsRepository.add(offer.sectionId, offer.id)
        } else if (comparisonsRepository.canDelete(offer.sectionId, offer.id)) {
            sendEvent(ShowComparison(offer.sectionId))
        } else {
            val comparisonSize = comparisonsRepository.getSection(offer.sectionId)?.offerIds?.size ?: 0
            when {
                // A section with fewer than two offers gets the needs-two message, and any larger
                // one gets the too-many message.
                comparisonSize < 2 -> showMessageRes(R.string.msg_comparison_needs_two_offers)
                else -> showMessageRes(R.string.msg_comparison_cant_contain_more)
            }
        }
    }

    /**
     * ids is the key carried by a ShowMoreItem; after refreshItems rebuilds the list, that block
     * shows all its offers.
     */
    fun expandBlock(ids: String) {
        expandedBlocks.add(ids)
        refreshItems()
    }

    fun openOffer(offer: Offer) {
        val offers = pagesResult?.blocks?.flatMap { blockItem -> blockItem.offers.orEmpty() }
        // Uses the same flattened position as addToCart.
        val position = offers?.indexOfFirst { it.id == offer.id } ?: 0
        firebaseClient.logSelectItem(offer, position, screenName = "pages")
        sendEvent(ShowOffer(offer))
    }

    fun shareHref() {
        pagesResult?.href?.let { sendEvent(ShareLink(it)) }
    }

    fun onWishlistChosen(wishlistId: Int, offerId: Int) {
        // An offer already in any wishlist opens that wishlist, whatever wishlistId was chosen.
        if (wishlistsRepository.isOfferInWishlists(offerId)) {
            val chosenId = wishlistsRepository.findWishlistIdByOffer(offerId)
            sendEvent(ShowWishlist(chosenId))
        } else if (wishlistId == -11) {
            // -11 stands for the "create a new wishlist" choice
            sendEvent(CreateWishlistNew(offerId))
        } else {
            viewModelScope.launch {
                val offers = pagesResult?.blocks?.flatMap { blockItem -> blockItem.offers.orEmpty() }.orEmpty()
                // The offer is looked up in the loaded page; if it is absent, nothing is logged,
                // added or shown.
                val offer = offers.find { it.id == offerId }
                val position = offers.indexOfFirst { it.id == offerId }
                offer?.let {
                    firebaseClient.logAddToWishlistOffer(offer, position, screenName = "pages")
                    appsFlyerClient.logAddToWishlist(offer)
                    wishlistsRepository.addOffer(wishlistId, offer.id)
                    wishlistsRepository.advertisedOfferAddToWishlist(offer.id, offer.token)
                    showMessageRes(R.string.msg_offer_add_to_wishlist_success)
                }
            }
        }
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is OfferItemsListAdapter.OfferListEvent -> {
                // Only offer events reach the list tracker; every other adapter event is ignored.
                viewItemListEventHelper.addItem(action.offer.id, action.offer.status, action.position, action.listName)
            }
            else -> Unit
        }
    }

    override fun onActivated() {
        // Loads at most once per successful result; after a failed load, activation tries again.
        if (pagesResult == null) loadPage()
    }

    data class UiState(
        val items: List<ListItem2> = emptyList(),
        val title: String = "",
        val showShare: Boolean = false,
    )
}
