/*
 * Drives one wishlist screen, opened either by wishlist id (the user's own list, kept locally for
 * guests or on the server when signed in) or by share hash (a list that may belong to someone
 * else). reset() is the entry point: it logs the visit, sets the title from the local copy and
 * calls loadWishlist, which picks the source from session state, id and hash. Offers build up in
 * the offers list one batch or page at a time through loadOffers, and showItems turns them into
 * WishlistUiState with the count and price sum of buyable offers. loadingState is both published
 * to the view and used as a gate, so loadWishlist and loadOffers start nothing while a request is
 * marked as running. Delete, add and move go to the server when a session token exists; otherwise
 * they edit the wishlist stored through dataManager.
 */
package ua.com.eldera.shop.screen.wishlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.client.DorsalinClient
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.screen.wishlists.WishlistsViewModel
import ua.com.eldera.shop.utils.exts.containsItem
import ua.com.eldera.shop.utils.exts.isBuyable
import ua.com.eldera.shop.utils.exts.isValidId
import ua.com.eldera.shop.utils.exts.normalizeTitle

class WishlistViewModel @Inject constructor(
    private val firebaseManager: FirebaseManager,
    private val dorsalinClient: DorsalinClient,
    private val dataManager: DataManager,
    private val analyticsManager: AnalyticsManager,
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val savedStateHandle: SavedStateHandle,
) : BaseViewModel() {
    /**
     * Published read-only through getWishlistUiState; every update copies the current value, so
     * fields a step does not set keep their previous values.
     */
    private val wishlistUiState = MutableLiveData(WishlistUiState())
    private val wishlistUiStateLive: LiveData<WishlistUiState> = wishlistUiState
    /**
     * Besides driving the progress UI, a value other than NONE makes loadWishlist and loadOffers
     * do nothing, so each request path must set it back to NONE in every result branch.
     */
    private val loadingState = MutableLiveData(LoadingType.NONE)
    private val loadingStateLive = loadingState

    /**
     * ID_NONE means the screen has no wishlist id; an empty wishlistHash means the list is not
     * being viewed through a share hash.
     */
    private var wishlistId = ID_NONE
    private var wishlistHash = ""
    /**
     * page and totalPages are used only in hash mode; totalPages of -1 tells loadWishlist that no
     * page has been fetched yet.
     */
    private var page = 1
    private var totalPages = -1
    /**
     * -1 means the total is unknown, and onLoadMore then loads nothing, because offers.size is
     * never below -1.
     */
    private var totalOffers = -1
    private val offers = mutableListOf<Offer>()
    /**
     * Holds the offer awaiting a wishlist choice between onWishlistPicked or onWishClick and
     * onWishlistChosen.
     */
    private var pendingOfferId = ID_NONE
    private var wishlist: Wishlist? = null

    init {
        val wishlistId = savedStateHandle.get<Int>("wishlistId") ?: ID_NONE
        wishlistHash = savedStateHandle.get<String>("wishlistHash") ?: ""
        // The fields still hold their initial values here, so this block changes state only when
        // the argument differs from ID_NONE.
        val updateWishlist = this.wishlistId != wishlistId
        if (updateWishlist) {
            this.wishlistId = wishlistId
            wishlistHash = savedStateHandle.get<String>("wishlistHash") ?: ""
            wishlist = null
            page = 1
            totalPages = -1
            totalOffers = -1
            offers.clear()
        }

        // The user id is captured once; any later user emission with a different id calls
        // emitReload.
        val userId = userManager.getUser().id
        userManager.getUserFlow().onEach { user -> if (userId != user.id) emitReload() }.launchIn(viewModelScope)
    }

    /**
     * Drops loaded offers whose ids are no longer in wishlist.offersIds, e.g. loaded ids 1,2,3
     * with offersIds [2,3] leaves 2,3. If nothing remains but the wishlist still reports offers,
     * the first batch is fetched instead of showing an empty list.
     */
    private fun showOffers() {
        wishlist.let { wishlist ->
            if (wishlist == null) {
                emitReload()
            } else {
                offers.removeAll { !wishlist.offersIds.containsItem(it.id) }
                if (offers.isEmpty() && totalOffers > 0) {
                    loadOffers()
                } else {
                    showItems()
                }
            }
        }
    }

    /**
     * On success the fetched records are stored through dataManager, which loadWishlist reads
     * right after; the wishlist field itself is not touched here.
     */
    private suspend fun updateWishlists() {
        loadingState.value = LoadingType.BLOCKING
        when (val result = apiRepository.getWishlists(0)) {
            is ApiResult2.Success -> {
                loadingState.value = LoadingType.NONE
                dataManager.updateWishlists(result.data.records)
            }
            is ApiResult2.Error -> {
                loadingState.value = LoadingType.NONE
                wishlistUiState.value = wishlistUiState.value?.copy(errorType = ErrorType.BAD_REQUEST)
            }
            is ApiResult2.ConnectionError -> {
                loadingState.value = LoadingType.NONE
                wishlistUiState.value = wishlistUiState.value?.copy(errorType = ErrorType.BAD_CONNECTION)
            }
        }
    }

    private suspend fun addOfferToWishlist(wishlistId: Int, offerId: Int) {
        if (userManager.hasSessionToken().not()) {
            offers.removeAll { it.id == offerId }
            wishlist?.let { wishlist ->
                wishlist.offersIds.remove(offerId)
                dataManager.updateWishlist(wishlist)
            }
            showItems()
        } else {
            // Signed-in path: on success the offer leaves the displayed list and the returned
            // wishlist is saved through dataManager, but the wishlist field is not replaced. On
            // failure the list stays unchanged and only a message is shown.
            loadingState.value = LoadingType.BLOCKING
            when (val result = apiRepository.addOffersToWishlist(wishlistId, listOf(offerId))) {
                is ApiResult2.Success -> {
                    loadingState.value = LoadingType.NONE
                    offers.removeAll { it.id == offerId }
                    dataManager.updateWishlist(result.data)
                    showItems()
                }
                is ApiResult2.Error -> {
                    loadingState.value = LoadingType.NONE
                    setCounter(R.string.request_failure)
                }
                is ApiResult2.ConnectionError -> {
                    loadingState.value = LoadingType.NONE
                    setCounter(R.string.common_no_internet)
                }
            }
        }
    }

    /**
     * As a guest the offer is removed from the in-memory wishlist and that wishlist is saved back
     * through dataManager. Signed in, the server deletes from the wishlist given by the wishlistId
     * field, and on success its reply replaces the wishlist field.
     */
    private suspend fun deleteWishlistOffer(offerId: Int) {
        if (userManager.hasSessionToken().not()) {
            offers.removeAll { it.id == offerId }
            wishlist?.let { wishlist ->
                wishlist.offersIds.remove(offerId)
                dataManager.updateWishlist(wishlist)
            }
            showItems()
        } else {
            loadingState.value = LoadingType.BLOCKING
            when (val result = apiRepository.deleteOffersFromWishlist(wishlistId, listOf(offerId))) {
                is ApiResult2.Success -> {
                    loadingState.value = LoadingType.NONE
                    offers.removeAll { it.id == offerId }
                    wishlist = result.data
                    dataManager.updateWishlist(result.data)
                    showItems()
                }
                is ApiResult2.Error -> {
                    loadingState.value = LoadingType.NONE
                    setCounter(R.string.request_failure)
                }
                is ApiResult2.ConnectionError -> {
                    loadingState.value = LoadingType.NONE
                    setCounter(R.string.common_no_internet)
                }
            }
        }
    }

    private suspend fun getOffersInfo(ids: List<Int>) {
        // The loading state blocks only when nothing is shown yet, so paging adds rows without
        // blocking the visible list.
        loadingState.value = if (offers.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
        when (val result = apiRepository.getOffersInfo(ids)) {
            is ApiResult2.Success -> {
                loadingState.value = LoadingType.NONE
                offers.addAll(result.data.records)
                // An empty reply caps totalOffers at what is loaded, e.g. totalOffers 40 with 36
                // loaded becomes 36, and onLoadMore stops.
                if (result.data.records.isEmpty()) totalOffers = offers.size
                showItems()
            }
            is ApiResult2.Error -> {
                loadingState.value = LoadingType.NONE
                wishlistUiState.value = wishlistUiState.value?.copy(errorType = ErrorType.BAD_REQUEST)
            }
            is ApiResult2.ConnectionError -> {
                loadingState.value = LoadingType.NONE
                wishlistUiState.value = wishlistUiState.value?.copy(errorType = ErrorType.BAD_CONNECTION)
            }
        }
    }

    private suspend fun getWishlistByHash(pageNumber: Int) {
        loadingState.value = if (offers.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
        when (val result = apiRepository.getWishlistByHash(wishlistHash, pageNumber)) {
            is ApiResult2.Success -> {
                loadingState.value = LoadingType.NONE
                setTitle(result.data.title.normalizeTitle())
                // If the hashed wishlist's id matches one in the local wishlists, the screen
                // switches to id mode: the local copy is updated, the hash is cleared and offers
                // load by id. Otherwise the page's offers are appended, skipping those already
                // held per containsItem, and the paging counters come from the reply.
                dataManager.wishlistsCopy.find { it.id == result.data.id }.let { localWishlist ->
                    if (localWishlist == null) {
                        wishlist = result.data
                        offers.addAll(result.data.offers.filter { !offers.containsItem(it) })
                        page = result.data.page
                        totalPages = result.data.totalPages
                        totalOffers = result.data.totalOffers
                        showItems()
                    } else {
                        dataManager.updateWishlist(result.data)
                        wishlist = localWishlist
                        wishlistId = result.data.id
                        wishlistHash = ""
                        // loadingState was set to NONE above, which lets loadOffers pass its gate.
                        loadOffers()
                    }
                }
            }
            is ApiResult2.Error -> {
                loadingState.value = LoadingType.NONE
                wishlistUiState.value = wishlistUiState.value?.copy(errorType = ErrorType.BAD_REQUEST)
            }
            is ApiResult2.ConnectionError -> {
                loadingState.value = LoadingType.NONE
                wishlistUiState.value = wishlistUiState.value?.copy(errorType = ErrorType.BAD_CONNECTION)
            }
        }
    }

    /**
     * In id mode it requests the next ids in offersIds order that are not yet loaded, at most
     * OFFERS_TOTAL_COUNT per call; e.g. 50 ids with 36 loaded requests the remaining 14, and with
     * none left nothing is sent. In hash mode it fetches the next page while page < totalPages.
     */
    private fun loadOffers() {
        if (loadingState.value == LoadingType.NONE) {
            viewModelScope.launch {
                when {
                    wishlistId != ID_NONE -> wishlist?.offersIds.orEmpty()
                        .filter { entityId -> offers.none { it.id == entityId } }
                        .take(OFFERS_TOTAL_COUNT)
                        .takeIf { it.isNotEmpty() }?.let { getOffersInfo(it) }
                    wishlistHash.isNotEmpty() -> if (page < totalPages) getWishlistByHash(page + 1)
                    else -> emitReload()
                }
            }
        }
    }

    private fun loadWishlist() {
        if (loadingState.value == LoadingType.NONE) {
            viewModelScope.launch {
                when {
                    // A guest can open only the local wishlist with id 0, and a signed-in user
                    // only ids above 0; other id and session combinations fall through to the hash
                    // check or emitReload.
                    userManager.hasSessionToken().not() && wishlistId == 0 -> {
                        wishlist = dataManager.wishlistsCopy.find { it.id == 0 }
                        totalOffers = wishlist?.offersIds?.size ?: 0
                        showOffers()
                    }
                    userManager.hasSessionToken() && wishlistId > 0 -> {
                        // The server list is refreshed only while the wishlist field is null, so
                        // later calls reuse the data already stored through dataManager.
                        if (wishlist == null) updateWishlists()
                        wishlist = dataManager.wishlistsCopy.find { it.id == wishlistId }
                        totalOffers = wishlist?.totalOffers ?: 0
                        showOffers()
                    }
                    wishlistHash.isNotEmpty() -> if (totalPages == -1) getWishlistByHash(page)
                    else -> emitReload()
                }
            }
        }
    }

    /**
     * Runs in viewModelScope. The right visibility mark shows only for a list opened by id. count
     * and sum cover buyable offers only, e.g. buyable prices 100 and 250 plus a non-buyable 80
     * give count 2 and sum 350. Share shows only when signed in and the wishlist has a non-empty
     * href.
     */
    private fun showItems() = viewModelScope.launch {
        val showRightVisibilityMark = wishlistHash.isEmpty()
        val isLoggedIn = userManager.hasSessionToken()
        val items = offers.map { WishlistItem(it, showRightVisibilityMark, isLoggedIn) }
        val (count, sum) = offers.filter { it.isBuyable }.let { Pair(it.size, it.fold(0) { acc, offer -> acc + offer.price }) }
        val showShare = if (userManager.hasSessionToken()) wishlist?.href?.isNotEmpty() == true else false

        if (items.isEmpty()) {
            // An empty list sets the EMPTY error and hides sharing; count and sum keep their
            // previous values.
            wishlistUiState.value = wishlistUiState.value?.copy(items = listOf(), errorType = ErrorType.EMPTY, showShare = false)
        } else {
            wishlistUiState.value = wishlistUiState.value?.copy(
                items = items,
                errorType = ErrorType.NONE,
                showShare = showShare,
                count = count,
                sum = sum
            )
        }
    }

    fun getLoadingState() = loadingStateLive
    fun getWishlistUiState() = wishlistUiStateLive

    fun onBuyAllClick() {
        analyticsManager.trackScreen("Wishlist", "Wishlist")
        // Counts buyable offers not yet in the cart; 10 or more (OFFERS_MAX_BUY_COUNT) asks for
        // confirmation, e.g. 12 opens the dialog with 12, while 9 adds them straight away.
        offers.count { it.isBuyable && !dataManager.isOfferInCart(it.id) }.let { offersCount ->
            if (offersCount >= OFFERS_MAX_BUY_COUNT) {
                events.value = ShowBuyAllConfirmationDialog(offersCount)
            } else {
                onBuyAllConfirmed()
            }
        }
    }

    /**
     * Adds each eligible offer in turn while loading is blocking, then calls requestFinish.
     */
    fun onBuyAllConfirmed() = viewModelScope.launch {
        loadingState.value = LoadingType.BLOCKING
        analyticsManager.trackBuyAll("Wishlist", "wishlistAllProducts")
        for (offer in offers.filter { it.isBuyable && !dataManager.isOfferInCart(it.id) }) {
            dataManager.addOfferToCart(offer.id)
        }
        loadingState.value = LoadingType.NONE
        requestFinish()
    }

    fun onCartClick(offer: Offer, position: Int) = viewModelScope.launch {
        when {
            // When the offer is already in the cart this branch logs analytics and calls
            // requestFinish; it does not change the cart.
            dataManager.isOfferInCart(offer.id) -> {
                analyticsManager.trackRemoveFromCart("Wishlist")
                requestFinish()
            }
            else -> {
                analyticsManager.trackAddToCart(offer, position, "Wishlist")
                dataManager.addOfferToCart(offer.id)
                setCounter(R.string.add_offer_to_cart)
            }
        }
    }

    fun onDeleteClick(offer: Offer, position: Int) = viewModelScope.launch {
        analyticsManager.trackRemoveFromWishlist(offer, position, "Wishlist")
        deleteWishlistOffer(offer.id)
    }

    fun onLoadMore() {
        if (offers.size < totalOffers) loadOffers()
    }

    /**
     * Stores the offer and asks the view to choose a wishlist, passing the current id;
     * onWishlistChosen finishes the step.
     */
    fun onWishlistPicked(offerId: Int) {
        pendingOfferId = offerId
        events.value = WishlistsViewModel.ChooseWishlist(wishlistId)
    }

    fun onOfferClick(adapterPosition: Int, offer: Offer, imageWidth: Int) {
        analyticsManager.trackOfferClick(offer, adapterPosition, "Wishlist")
        openOfferSource.value = OpenOffer(offer, photoSize = imageWidth)
    }

    fun onShareClick() {
        wishlist?.let {
            analyticsManager.trackShare("Wishlist", "shareLink")
            firebaseManager.logShare("Wishlist", it.id.toString(), "wishlist")
            openLink(userId = userManager.getUser().id, it.href)
        }
    }

    /**
     * Continues only with a valid id or a share hash, and sets the title from the local copy
     * before any network call.
     */
    override fun reset() {
        if (isValidId(wishlistId) || wishlistHash.isNotEmpty()) {
            firebaseManager.appendAction(wishlistId.toString() + " " + wishlistHash)
            dorsalinClient.sendEvent("Wishlist", wishlistId)
            dataManager.wishlistsCopy.find { it.id == wishlistId }.let { wishlist -> wishlist?.let { setTitle(it.title.normalizeTitle()) } }
            loadWishlist()
        } else {
            emitReload()
        }
    }

    /**
     * Editing applies only to a list opened by id while signed in.
     */
    fun onEditClick() {
        if (userManager.hasSessionToken() && wishlistHash.isEmpty()) wishlist?.let { events.value = ShowEditWishlist(it) }
    }

    /**
     * The wishlistId parameter shadows the field. ID_NONE stores the offer and emits Retry. An
     * offer already in some wishlist shows that wishlist's id instead of being added again.
     */
    fun onWishClick(offer: Offer, wishlistId: Int) = viewModelScope.launch {
        when {
            wishlistId == ID_NONE -> {
                pendingOfferId = offer.id
                events.value = Retry()
            }
            dataManager.isInWishlists(offer.id) -> events.value = ShowCode(dataManager.findWishlistIdByOffer(offer.id))
            else -> {
                addOfferToWishlist(wishlistId, offer.id)
                setCounter(R.string.added_to_wish_list)
            }
        }
    }

    /**
     * Acts only if pendingOfferId matches an offer currently in the loaded list; otherwise nothing
     * happens. pendingOfferId is not cleared afterward.
     */
    fun onWishlistChosen(wishlistId: Int) = viewModelScope.launch {
        when {
            wishlistId == ID_NONE -> events.value = Retry()
            else -> {
                offers.find { it.id == pendingOfferId }?.let { offer ->
                    // an own wishlist loses the offer before it goes to the chosen one
                    if (wishlistHash.isEmpty()) deleteWishlistOffer(offer.id)
                    addOfferToWishlist(wishlistId, pendingOfferId)
                }
            }
        }
    }

    /**
     * count and sum describe buyable offers only; sum is the Int total of their prices.
     */
    data class WishlistUiState(
        val items: List<WishlistItem> = listOf(),
        val errorType: ErrorType = ErrorType.NONE,
        val showShare: Boolean = false,
        val count: Int = 0,
        val sum: Int = 0,
    )

    data class ShowEditWishlist(
        val wishlist: Wishlist,
    ) : Event

    data class ShowBuyAllConfirmationDialog(
        val offersCount: Int,
    ) : Event

    companion object {
        const val OFFERS_MAX_BUY_COUNT = 10
        private const val ID_NONE = -1
        /**
         * Largest number of offer ids sent in one getOffersInfo request.
         */
        private const val OFFERS_TOTAL_COUNT = 36
    }
}
