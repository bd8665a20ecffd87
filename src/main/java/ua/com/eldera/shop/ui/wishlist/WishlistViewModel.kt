/*
 * Drives a screen that shows one wishlist's offers, opened either by numeric id (own or local
 * guest list) or by a share hash, and exposes the result as a UiState LiveData. onActivated picks
 * a loading path through reloadWishlist. Each path fills the shared offers list and paging fields,
 * then calls showItems to rebuild list rows and purchasable totals. Cart, comparison, wait, move
 * and delete actions read or replace that same offers list and call showItems again. A running
 * load is signalled through loadingType; the entry points reloadWishlist and loadOffers return
 * early while it is not NONE.
 */
package ua.com.eldera.shop.ui.wishlist

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.WaitWishlistRequest
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FacebookTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.LocationItem
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.util.helper.ProductListTracker
import ua.com.eldera.shop.ui.wishlists.WishlistsViewModel
import ua.com.eldera.shop.util.ext.hasKnownStatus
import ua.com.eldera.shop.util.ext.isPurchasable
import ua.com.eldera.shop.util.ext.notContains
import ua.com.eldera.shop.util.ext.toPlainText

@HiltViewModel
class WishlistViewModel @Inject constructor(
    private val configurationsManager: ConfigurationsManager,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val dorsalinClient: DorsalinTracker,
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val comparisonsRepository: ComparisonsRepository,
    private val viewItemListEventHelper: ProductListTracker,
    private val facebookClient: FacebookTracker,
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    savedStateHandle: SavedStateHandle,
    private val defaultDispatcher: CoroutineDispatcher,
) : BaseViewModel() {
    companion object {
        /**
         * Used as the screen name, the list name on each row and the list name in every analytics
         * call here.
         */
        private const val LIST_NAME = "my_wishlists"
    }

    /**
     * Screen snapshot; count and sum cover only purchasable offers, and showShare needs a
     * logged-in user and a non-empty wishlist link.
     */
    data class UiState(
        val title: String = "",
        val items: List<ListItem2> = emptyList(),
        val showEmpty: Boolean = false,
        val showShare: Boolean = false,
        val count: Int = 0,
        val sum: Double = 0.0,
    )

    private val uiState = MutableStateFlow(UiState())
    /**
     * The view observes only this LiveData; every change goes through uiState.update so fields not
     * named in copy keep their values.
     */
    val uiStateLiveData: LiveData<UiState> = uiState.asLiveData()

    /**
     * Passed to every row as its sort value.
     */
    val itemsPerPage = configurationsManager.goodsLayoutViewType

    private var wishlistId: Int
    private var wishlistHash: String
    /**
     * Last page received from the server, 1-based; 0 means nothing has been loaded yet, so the
     * next request asks for page + 1.
     */
    private var page: Int = 0
    /**
     * -1 means the page count is still unknown; the hash path uses this to load its first page
     * only once.
     */
    private var totalPages: Int
    private var totalOffers: Int
    private var wishlist: Wishlist? = null
    /**
     * All offers received so far, grown page by page, and the source for rows, totals and cart
     * actions.
     */
    private var offers: List<Offer>

    /**
     * Defaults are set first so the saved-state values can be compared against them.
     */
    init {
        wishlistId = -1
        wishlistHash = ""
        totalPages = -1
        totalOffers = -1
        offers = emptyList()

        val loadedWishlistId: Int = savedStateHandle["wishlistId"] ?: -1
        wishlistHash = savedStateHandle["wishlistHash"] ?: ""
        // Since wishlistId was just set to -1, any saved id other than -1 is adopted and all
        // paging state is reset to "not loaded".
        if (loadedWishlistId != wishlistId) {
            wishlistId = loadedWishlistId
            wishlistHash = savedStateHandle["wishlistHash"] ?: ""
            wishlist = null
            page = 0
            totalPages = -1
            totalOffers = -1
            offers = emptyList()
        }

        viewItemListEventHelper.setScreenName(LIST_NAME)

        // Close the screen when another user logs in
        val userId = userManager.user.id
        // userId is captured once at creation, so any later emission carrying a different id
        // closes the screen.
        userManager.userStateFlow
            .onEach { if (userId != it.id) close() }
            .launchIn(viewModelScope)
    }

    override fun onActivated() {
        when {
            // The screen needs an id or a hash; with neither it closes immediately.
            wishlistId != -1 || wishlistHash.isNotEmpty() -> {
                firebaseClient.recordScreenHistory("wishlist: $wishlistId $wishlistHash")
                dorsalinClient.trackPageVisit(LIST_NAME, wishlistId)

                // Shows the cached title straight away, before any network reply; a hash-only list
                // has no id match and gets its title later from loadWishlistByHash.
                val wishlistsToFind = wishlistsRepository.getWishlists().find { it.id == wishlistId }
                wishlistsToFind?.let { wishlist ->
                    uiState.update { it.copy(title = toPlainText(wishlist.title)) }
                }

                reloadWishlist()
            }

            else -> close()
        }
    }

    override fun onDeactivated() {
        viewItemListEventHelper.flush()
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        if (action is OfferItemsListAdapter.OfferListEvent) {
            viewItemListEventHelper.addItem(action.offer.id, action.offer.status, action.position, action.listName)
        }
    }

    private fun reloadWishlist() {
        // Prevents a second request from starting while one is still running.
        if (loadingType != LoadingType.NONE) return
        when {
            // A guest can only have the local wishlist with id 0, whose offer ids are stored
            // locally and resolved through the offers endpoint.
            !userManager.isLogged() && wishlistId == 0 -> {
                wishlist = wishlistsRepository.getWishlists().find { it.id == 0 }
                loadOffersByIds()
            }

            userManager.isLogged() && wishlistId > 0 -> {
                // First activation loads page 1; later activations only check whether the server
                // list changed.
                if (wishlist == null) loadWishlistById() else maybeReloadWishlistById()
            }

            wishlistHash.isNotEmpty() -> {
                // A shared list loads its first page once; later pages come through onLoadMore.
                if (totalPages == -1) loadWishlistByHash(page + 1)
            }

            else -> close()
        }
    }

    /**
     * Paging entry point: chooses a blocking indicator only while nothing is shown yet, then
     * requests the next page by id or by hash.
     */
    private fun loadOffers() {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = if (offers.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            when {
                wishlistId != -1 -> loadWishlistById()
                wishlistHash.isNotEmpty() -> if (page < totalPages) loadWishlistByHash(page + 1)
                else -> close()
            }
        }
    }

    private fun loadWishlistById() {
        viewModelScope.launch {
            // Page 0 means a first load, which blocks the screen; later pages load in the
            // background.
            loadingType = if (page == 0) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            val result = apiRepository.getWishlistById(wishlistId, page + 1)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    wishlist = result.data
                    // Appends rather than replaces, so calls must go in page order; a reset (see
                    // maybeReloadWishlistById) clears offers first.
                    offers = offers + result.data.offers
                    totalOffers = result.data.totalOffers
                    page = result.data.page
                    totalPages = result.data.totalPages
                    // Page 1 marks a fresh list, so the view scrolls back to the top.
                    if (page == 1) sendEvent(ScrollToBegin)

                    showItems()
                }

                is ApiResult2.Failure -> {
                    // Code 3: the wishlist no longer exists
                    if (result.code == 3) {
                        close()
                    } else {
                        errorType = ErrorType.BAD_REQUEST
                    }
                }

                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    private fun loadWishlistByHash(pageNumber: Int) {
        viewModelScope.launch {
            // Like loadOffers, the indicator blocks only when nothing is shown.
            loadingType = if (offers.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            val result = apiRepository.getWishlist(wishlistHash, pageNumber)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    uiState.update { it.copy(title = toPlainText(result.data.title)) }

                    // A shared wishlist that belongs to the current user is opened by its id
                    val wishlistFromRepo = wishlistsRepository.getWishlists().find { it.id == result.data.id }
                    if (wishlistFromRepo == null) {
                        wishlist = result.data
                        // Offers already present are skipped, so a page that repeats an item does
                        // not duplicate a row.
                        offers = offers + result.data.offers.filter { offers.notContains(it) }

                        page = result.data.page
                        totalPages = result.data.totalPages
                        totalOffers = result.data.totalOffers

                        showItems()
                    } else {
                        // Switches to id mode: with the hash cleared and the id set, loadOffers
                        // then calls loadWishlistById with the current page.
                        wishlistsRepository.update(result.data)
                        wishlist = wishlistFromRepo
                        wishlistId = result.data.id
                        wishlistHash = ""
                        loadOffers()
                    }
                }

                is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    /**
     * Guest path: replaces offers with the info for the stored ids in one request, without paging.
     */
    private fun loadOffersByIds() {
        viewModelScope.launch {
            // With no wishlist or no id list there is nothing to request and the loading state is
            // left alone.
            val offerIds = wishlist?.offersIds ?: return@launch
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.getOffersInfo(offerIds)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    offers = result.data.records
                    showItems()
                }

                is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    /**
     * Fetches the user's wishlists and compares only the first offer id with the first offer
     * shown.
     */
    private fun maybeReloadWishlistById() {
        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            val result = apiRepository.getWishlists(0)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    // Reload when the first offer of the wishlist has changed
                    val wishList = result.data.records.find { it.id == wishlistId }
                    val allWishlistOffersId = wishList?.offersIds?.firstOrNull()
                    val wishlistsOffersID = offers.firstOrNull()?.id
                    // Example: server list starting with offer 42 while offer 17 is shown first,
                    // so paging is reset and page 1 is reloaded. If the list is missing from the
                    // reply but offers are shown, null differs from the shown id and a reload also
                    // happens.
                    if (allWishlistOffersId != wishlistsOffersID) {
                        wishlist = null
                        offers = emptyList()
                        totalOffers = -1
                        page = 0
                        totalPages = -1
                        loadWishlistById()
                    }
                }

                is ApiResult2.Failure -> Unit
                is ApiResult2.ConnectionError -> Unit
            }
        }
    }

    /**
     * Rebuilds all rows from offers; only the non-empty case runs off the main thread on
     * defaultDispatcher.
     */
    private fun showItems() {
        when {
            offers.isEmpty() -> {
                uiState.update { it.copy(items = listOf(), showEmpty = true, showShare = false) }
            }

            else -> viewModelScope.launch(defaultDispatcher) {
                // isChecked is true only for the id path, where the hash is empty; isPinned marks
                // offers with a known status that cannot be bought, in a logged-in user's own
                // list.
                val items = mutableListOf<ListItem2>()
                items += offers.mapIndexed { index, offer ->
                    OfferItem.FlagsOfferItem(
                        offer = offer,
                        isChecked = wishlistHash.isEmpty(),
                        isHighlighted = userManager.isLogged(),
                        isPinned = userManager.isLogged() && wishlistId > 0 && offer.hasKnownStatus() && !offer.isPurchasable(),
                        sort = itemsPerPage,
                        count = index,
                        listName = LIST_NAME
                    )
                }

                val buyCartOffers = offers.filter { it.isPurchasable() }
                val count = buyCartOffers.size
                // Example: purchasable offers priced 100.0 and 250.5 give count 2 and sum 350.5;
                // offers that cannot be bought add nothing.
                val sum = buyCartOffers.fold(0.0) { sum, offer -> sum + offer.price }
                val showShare = userManager.isLogged() && wishlist?.href?.isNotEmpty() == true

                // A trailing LocationItem is added only while more pages remain.
                if (page < totalPages) items += LocationItem()

                uiState.update { it.copy(items = items, showEmpty = false, showShare = showShare, count = count, sum = sum) }
            }
        }
    }

    fun onBuyAllClick() {
        // Offers already in the cart are not counted, so they are not added again.
        val count = offers.filter { it.isPurchasable() && !cartRepository.containsOffer(it.id) }.count()
        when {
            // Example: 12 new purchasable offers ask for confirmation first, while 9 are added at
            // once.
            count >= 10 -> {
                sendEvent(ShowBuyAllConfirmationDialog(count))
            }

            else -> buyAllOffers()
        }
    }

    fun buyAllOffers() {
        // Filters again rather than reusing the count, since the cart can change before the dialog
        // is confirmed.
        val buyCartOffers = offers.filter { it.isPurchasable() && !cartRepository.containsOffer(it.id) }
        firebaseClient.logAddProductsToCart(buyCartOffers, 0, LIST_NAME, LIST_NAME)
        appsFlyerClient.logAddToCart(buyCartOffers)
        buyCartOffers.forEach {
            cartRepository.add(it.id)
            cartRepository.advertisedOfferAddToCart(it.id, it.token.orEmpty())
        }
        showCart()
    }

    fun addOffersToCart(offer: Offer) {
        // A second tap on an offer that is already in the cart opens the cart instead of adding
        // again.
        if (!cartRepository.containsOffer(offer.id)) {
            // -1 when the offer is not in this list; the value goes to analytics only.
            val itemIndex = offers.indexOfFirst { it.id == offer.id }
            facebookClient.logAddToCart(offer)
            firebaseClient.logAddProductsToCart(listOf(offer), itemIndex, LIST_NAME)
            appsFlyerClient.logAddToCart(listOf(offer))
            cartRepository.add(offer.id)
            cartRepository.advertisedOfferAddToCart(offer.id, offer.token.orEmpty())
        } else {
            showCart()
        }
    }

    fun onCompareClick(offer: Offer) {
        when {
            comparisonsRepository.canAdd(offer.sectionId, offer.id) -> {
                firebaseClient.logAddToCompare(offer, LIST_NAME)
                comparisonsRepository.add(offer.sectionId, offer.id)
            }

            // The offer is already compared, so the comparison for its section opens.
            comparisonsRepository.canDelete(offer.sectionId, offer.id) -> {
                sendEvent(ShowComparison(offer.sectionId))
            }

            else -> {
                val section = comparisonsRepository.getSection(offer.sectionId)
                // A missing section counts as size 0; sizes 0 and 1 give the minimum message,
                // larger sizes the maximum one.
                when (section?.offerIds?.size ?: 0) {
                    in 0..1 -> showMessageRes(R.string.message_comparison_minimum)
                    else -> showMessageRes(R.string.message_comparison_maximum)
                }
            }
        }
    }

    fun onDeleteClick(offerId: Int) {
        viewModelScope.launch { deleteWishlistOffer(offerId) }
    }

    fun onLoadMore() {
        // Ignored once the last page is loaded.
        if (page < totalPages) loadOffers()
    }

    fun onMoveToWishlistClick(offerId: Int) {
        sendEvent(WishlistsViewModel.ChooseWishlist(wishlistId, offerId))
    }

    fun onOfferActionResult(resultCode: Int, offerId: Int) {
        when (resultCode) {
            // -11: a new wishlist has to be created for the offer
            -11 -> sendEvent(CreateWishlistNew(offerId))
            else -> when {
                // Outside its own -11 case, resultCode is the target wishlist id. The offer is
                // added when viewing an own list by id, or when it is in none of the user's
                // wishlists; otherwise the wishlist that holds it is shown.
                wishlistHash.isEmpty() || !wishlistsRepository.isOfferInWishlists(offerId) -> {
                    val offer = offers.find { it.id == offerId }
                    val itemIndex = offers.indexOfFirst { it.id == offerId }
                    // An offer not present in the loaded list is silently ignored.
                    if (offer != null) {
                        firebaseClient.logAddToWishlistOffer(offer, itemIndex, LIST_NAME)
                        appsFlyerClient.logAddToWishlist(offer)
                        addOfferToWishlist(resultCode, offerId)
                        wishlistsRepository.advertisedOfferAddToWishlist(offer.id, offer.token.orEmpty())
                        showMessageRes(R.string.message_add_wishlist)
                    }
                }

                else -> sendEvent(ShowWishlist(wishlistsRepository.findWishlistIdByOffer(offerId)))
            }
        }
    }

    fun onOfferClick(offer: Offer, position: Int) {
        val index = offers.indexOfFirst { it.id == offer.id }
        firebaseClient.logSelectItem(offer, index, LIST_NAME)
        sendEvent(ShowOffer(offer, imagePosition = position))
    }

    fun shareWishlistLink() {
        wishlist?.let {
            firebaseClient.logShare(LIST_NAME, it.id.toString(), "wishlist")
            sendEvent(ShareLink(it.href))
        }
    }

    fun onEditWishlistClick() {
        if (userManager.isLogged() && wishlistHash.isEmpty()) wishlist?.let { sendEvent(ShowEditWishlist(it)) }
    }

    fun onWaitClick(offer: Offer) {
        // The confirmation is shown before the request and only when waiting is being switched on.
        fun addWaitMessage() {
            if (!offer.isWait) showMessageRes(R.string.message_wait_activated)
        }

        viewModelScope.launch {
            addWaitMessage()
            val wait = if (offer.isWait) 0 else 1
            when (val result = apiRepository.waitOfferInWishlist(wishlistId, WaitWishlistRequest(offer.id, wait == 1))) {
                is ApiResult2.Success -> {
                    // associateBy keeps first-seen order, and set on an existing key keeps its
                    // slot, so the updated offer stays in place; the copy leaves the passed
                    // instance untouched.
                    offers = offers.associateBy { it.id }.toMutableMap().apply {
                        set(offer.id, offer.copy().apply { isWait = wait == 1 }) }.values.toList()
                    showItems()
                }

                is ApiResult2.Failure -> showMessageRes(R.string.message_error_failure)
                is ApiResult2.ConnectionError -> showMessageRes(R.string.message_error_connection)
            }
        }
    }

    private suspend fun deleteWishlistOffer(offerId: Int) {
        when {
            // Guests edit the locally stored wishlist only; no request is made.
            !userManager.isLogged() -> {
                offers = offers.filterNot { it.id == offerId }
                wishlist?.run { offersIds.remove(offerId); wishlistsRepository.update(this); }
                showItems()
            }

            else -> {
                loadingType = LoadingType.BLOCKING
                // On success the server copy replaces the wishlist, so its ids and href stay in
                // step with the deletion.
                val result = apiRepository.deleteWishlistOffers(wishlistId, offersIds = listOf(offerId))
                loadingType = LoadingType.NONE
                when (result) {
                    is ApiResult2.Success -> {
                        offers = offers.filterNot { it.id == offerId }
                        wishlist = result.data
                        wishlistsRepository.update(result.data)
                        showItems()
                    }

                    is ApiResult2.Failure -> showMessageRes(R.string.message_error_failure)
                    is ApiResult2.ConnectionError -> showMessageRes(R.string.message_error_connection)
                }
            }
        }
    }

    /**
     * The parameter wishlistId is the target list and shadows the field. On success the offer is
     * removed from this screen, since it now sits in the target list.
     */
    private fun addOfferToWishlist(wishlistId: Int, offerId: Int) {
        viewModelScope.launch {
            when {
                // For a guest the offer is removed from this list and the local wishlist, as in
                // deleteWishlistOffer.
                !userManager.isLogged() -> {
                    offers = offers.filterNot { it.id == offerId }
                    wishlist?.run { offersIds.remove(offerId); wishlistsRepository.update(this); }
                    showItems()
                }

                else -> {
                    loadingType = LoadingType.BLOCKING
                    val result = apiRepository.addWishlistOffers(wishlistId, listOf(offerId))
                    loadingType = LoadingType.NONE
                    when (result) {
                        is ApiResult2.Success -> {
                            offers = offers.filterNot { it.id == offerId }
                            wishlistsRepository.update(result.data)
                            showItems()
                        }

                        is ApiResult2.Failure -> showMessageRes(R.string.message_error_failure)
                        is ApiResult2.ConnectionError -> showMessageRes(R.string.message_error_connection)
                    }
                }
            }
        }
    }

    /**
     * Carries how many offers would be added, for the dialog text.
     */
    data class ShowBuyAllConfirmationDialog(val offersCount: Int) : Event

    /**
     * Sent only for a logged-in user's own list opened by id.
     */
    data class ShowEditWishlist(val wishlist: Wishlist) : Event
}
