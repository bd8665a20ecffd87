/*
 * Backs the wishlists screen. It keeps a local list of wishlists and a shared cache of offers
 * keyed by id, and publishes the screen through `state`. Each emission of the user flow clears the
 * state and the cache and then refreshes. With a session token the refresh loads wishlists from
 * the API; without one it uses the stored copy and fetches only the offers not yet cached.
 * `showItems` rebuilds every wishlist's offers from the cache before publishing, and the click
 * handlers send analytics and emit one-off events through `eventSource`.
 */
package ua.com.eldera.shop.screen.wishlists

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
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

class WishlistsViewModel @Inject constructor(
    private val dorsalinClient: DorsalinClient,
    private val dataManager: DataManager,
    private val analyticsManager: AnalyticsManager,
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val firebaseManager: FirebaseManager,
) : BaseViewModel() {
    /**
     * Every update goes through `copy` on the current value, so each write changes only the fields
     * it names.
     */
    data class WishlistsUiState(
        val items: List<WishlistItem> = emptyList(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE,
        val showNewWishlistMenu: Boolean = false,
    )

    data class ShowDeleteWishlistDialog(val wishlist: Wishlist) : Event

    data class ShowEditWishlist(val wishlist: Wishlist) : Event

    data class ChooseWishlist(val ignorableWishlistId: Int) : Event

    object CreateWishlistEvent : Event

    /**
     * Starts from the default state, so loading and error are both NONE before the first refresh.
     */
    private val mutableState = MutableLiveData(WishlistsUiState())
    val state: LiveData<WishlistsUiState> = mutableState

    /**
     * Working list that the screen renders; `updateWishlist` changes its entries in place rather
     * than replacing them.
     */
    private val wishlists = mutableListOf<Wishlist>()
    /**
     * Offer cache shared by every load; it is cleared only when the user flow emits. Its emptiness
     * picks a blocking or non-blocking loader.
     */
    private val offersById = mutableMapOf<Int, Offer>()

    /**
     * Source wishlist for a pending move; it stays -1 until `onMoveProductsClicked` sets it.
     */
    private var ignorableWishlistId = -1

    init {
        viewModelScope.launch {
            userManager.userFlow.collect {
                // Dropping the state and cache here means the next load starts with a blocking
                // loader and nothing cached for the previous user value is shown.
                mutableState.value = WishlistsUiState()
                offersById.clear()

                refreshWishlists()
            }
        }
    }

    private fun getOffersInfo() = viewModelScope.launch {
        // Only the first 36 offers of each wishlist are loaded
        val offersIds = mutableListOf<Int>().apply {
            // A wishlist holding 50 offer ids contributes only its first 36 to the request.
            dataManager.wishlistsCopy.forEach { addAll(it.offersIds.take(36)) }
        }

        // Only uncached ids are requested, e.g. ids [1, 2, 3] with 2 already cached gives [1, 3].
        val missingIds = offersIds.filter { !offersById.containsKey(it) }

        // When every offer is already cached, the items are shown without a network call.
        if (missingIds.isEmpty()) {
            showItems()
            return@launch
        }

        val loadingType = if (offersById.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
        mutableState.value = mutableState.value?.copy(loadingType = loadingType)

        val result = apiRepository.getOffers(missingIds)

        // The loader is cleared before the result is checked, so the error branches do not leave
        // it running.
        mutableState.value = mutableState.value?.copy(loadingType = LoadingType.NONE)
        when (result) {
            is ApiResult2.Success -> {
                // Ids the server does not return stay absent from the cache, and `showItems` then
                // drops them through `mapNotNull`.
                result.data.records.forEach { offersById[it.id] = it }
                showItems()
            }

            is ApiResult2.Error -> mutableState.value = mutableState.value?.copy(errorType = ErrorType.BAD_REQUEST)
            is ApiResult2.ConnectionError -> mutableState.value = mutableState.value?.copy(errorType = ErrorType.BAD_CONNECTION)
            else -> return@launch
        }
    }

    private fun getWishlists() = viewModelScope.launch {
        val loadingType = if (offersById.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING

        mutableState.value = mutableState.value?.copy(loadingType = loadingType)

        val result = apiRepository.getWishlists(36)

        mutableState.value = mutableState.value?.copy(loadingType = LoadingType.NONE)

        when (result) {
            is ApiResult2.Success -> {
                val loadedWishlists = result.data.records
                // Offers embedded in the loaded wishlists go into the cache, so a later
                // `getOffersInfo` does not request them again.
                mutableListOf<Offer>().let {
                    loadedWishlists.forEach { wishlist -> it.addAll(wishlist.offers) }
                    it.forEach { offer -> offersById[offer.id] = offer }
                }

                wishlists.clear()
                wishlists.addAll(loadedWishlists)
                // The stored copy is replaced as well, and `refreshWishlists` later reads it back
                // through `wishlistsCopy`.
                dataManager.updateWishlists(wishlists)
                showItems()
            }

            is ApiResult2.Error -> mutableState.value = mutableState.value?.copy(errorType = ErrorType.BAD_REQUEST)
            is ApiResult2.ConnectionError -> mutableState.value = mutableState.value?.copy(errorType = ErrorType.BAD_CONNECTION)
            else -> return@launch
        }
    }

    /**
     * The stored copy is shown first, so the last known lists stay visible until a load result
     * replaces them.
     */
    private fun refreshWishlists() {
        wishlists.clear()
        wishlists.addAll(dataManager.wishlistsCopy)

        if (userManager.hasSessionToken()) {
            getWishlists()
        } else {
            getOffersInfo()
        }
    }

    // Removes the offers from the source wishlist first and adds them to the target one only if that succeeded
    private fun moveOffersToWishlist(
        fromWishlistId: Int,
        toWishlistId: Int,
    ) = viewModelScope.launch {
        // If no wishlist has the source id, no request is made and the loader is cleared below.
        mutableState.value = mutableState.value?.copy(loadingType = LoadingType.BLOCKING)

        wishlists.find { it.id == fromWishlistId }?.let { fromWishlist ->
            val offersIds = fromWishlist.offersIds
            // Every offer id of the source is sent, not only the ones that were loaded into the
            // cache.
            when (val deleted = apiRepository.deleteOffersFromWishlist(fromWishlistId, offersIds)) {
                is ApiResult2.Success -> updateWishlist(deleted.data)
                is ApiResult2.Error -> {
                    setCounter(R.string.request_failure)
                    // When the delete fails, the add is skipped, so both wishlists keep their
                    // offers.
                    return@let
                }
                is ApiResult2.ConnectionError -> {
                    setCounter(R.string.common_no_internet)
                    return@let
                }
                else -> return@let
            }
            // This runs only after a successful delete; if the add then fails, the offers are
            // already gone from the source and only the message is shown.
            when (val added = apiRepository.addOffersToWishlist(toWishlistId, offersIds)) {
                is ApiResult2.Success -> updateWishlist(added.data)
                is ApiResult2.Error -> setCounter(R.string.request_failure)
                is ApiResult2.ConnectionError -> setCounter(R.string.common_no_internet)
                else -> Unit
            }
        }

        // This runs on every path, including failures and a missing source wishlist.
        mutableState.value = mutableState.value?.copy(loadingType = LoadingType.NONE)
        showItems()
    }

    /**
     * Offers are rebuilt in `offersIds` order from the cache. `items` is empty only when there are
     * no wishlists at all, not when the wishlists hold no offers.
     */
    private fun showItems() = viewModelScope.launch {
        val items = mutableListOf<WishlistItem>().apply {
            wishlists.forEach { wishlist ->
                val offers = wishlist.offersIds.mapNotNull { offersById[it] }
                wishlist.offers.clear()
                wishlist.offers.addAll(offers)
                add(WishlistItem(wishlist))
            }
        }

        when {
            items.isEmpty() -> mutableState.value = mutableState.value?.copy(
                errorType = ErrorType.EMPTY,
                showNewWishlistMenu = false
            )
            else -> mutableState.value = mutableState.value?.copy(
                items = items,
                errorType = ErrorType.NONE,
                showNewWishlistMenu = true
            )
        }
    }

    /**
     * The wishlist is saved to `dataManager` first. An unknown id is inserted at the front of the
     * list, while a known one has its fields overwritten in place. Its `offers` list is left alone
     * until the next `showItems`.
     */
    private suspend fun updateWishlist(newWishlist: Wishlist) {
        dataManager.updateWishlist(newWishlist)
        val oldWishlist = wishlists.find { it.id == newWishlist.id }
        if (oldWishlist == null) {
            wishlists.add(0, newWishlist)
        } else {
            oldWishlist.title = newWishlist.title
            oldWishlist.href = newWishlist.href
            oldWishlist.isDefault = newWishlist.isDefault
            oldWishlist.offersIds = newWishlist.offersIds
            oldWishlist.totalOffers = newWishlist.totalOffers
        }
    }

    /**
     * A wishlist with no offers is deleted straight away; otherwise a confirmation dialog is
     * requested.
     */
    fun onRemoveWishlistClicked(id: Int) {
        wishlists.find { it.id == id }?.let {
            analyticsManager.sendListAction("removeList", "ListOfRemoteWishLists")
            when {
                it.totalOffers == 0 -> onDeleteWishlistConfirmed(it.id)
                else -> eventSource.value = ShowDeleteWishlistDialog(it)
            }
        }
    }

    /**
     * The wishlist is removed from the screen and from storage before the server call. That call
     * is made only with a session token, and its result is not checked.
     */
    fun onDeleteWishlistConfirmed(wishlistId: Int) = viewModelScope.launch {
        mutableState.value = mutableState.value?.copy(loadingType = LoadingType.BLOCKING)

        wishlists.removeAll { it.id == wishlistId }

        mutableState.value = mutableState.value?.copy(loadingType = LoadingType.NONE)
        showItems()

        dataManager.deleteWishList(wishlistId)

        if (userManager.hasSessionToken()) {
            apiRepository.deleteWishlist(wishlistId)
        }
    }

    fun onEditWishlistClicked(wishlist: Wishlist) {
        analyticsManager.sendListAction("editList", "ListOfRemoteWishLists")
        eventSource.value = ShowEditWishlist(wishlist)
    }

    fun onMoveProductsClicked(wishlistId: Int) {
        analyticsManager.sendListAction("moveProducts", "ListOfRemoteWishLists")
        // The id is remembered so that the wishlist chosen next in `onMoveToWishlistSelected`
        // receives this wishlist's offers.
        ignorableWishlistId = wishlistId
        eventSource.value = ChooseWishlist(wishlistId)
    }

    fun onNewWishlistClicked() {
        // Without a session token, the auth screen is requested instead of the create dialog, and
        // no analytics event is sent.
        if (userManager.hasSessionToken()) {
            analyticsManager.sendListAction("newList", "ListOfRemoteWishLists")
            eventSource.value = CreateWishlistEvent
        } else {
            eventSource.value = ShowAuth()
        }
    }

    fun onWishlistClicked(wishlist: Wishlist) {
        firebaseManager.logShare("Wishlists", wishlist.id.toString(), "wishlist")
        // The current user id and the wishlist's `href` are passed to `openLink`.
        openLink(userManager.user.id, wishlist.href)
    }

    fun onShowOffersClicked() {
        analyticsManager.sendEvent("Wishlists", "showOffers")
    }

    fun onWishlistOffersClicked(wishlist: Wishlist, location: String) {
        analyticsManager.sendOpenWishlistOffers("Wishlists", location)
        eventSource.value = OpenWishlistEvent(wishlist.id)
    }

    fun onWishlistCreated(wishlist: Wishlist) = viewModelScope.launch {
        analyticsManager.sendListAction("saveNewList", "ListOfRemoteWishLists")
        updateWishlist(wishlist)
    }

    fun onWishlistEdited(wishlist: Wishlist) = viewModelScope.launch {
        analyticsManager.sendListAction("saveList", "ListOfRemoteWishLists")
        updateWishlist(wishlist)
    }

    /**
     * An id of -1 from the chooser means a new wishlist should be created; any other id receives
     * the offers of `ignorableWishlistId`.
     */
    fun onMoveToWishlistSelected(wishlistId: Int) {
        when (wishlistId) {
            -1 -> eventSource.value = CreateWishlistEvent
            else -> moveOffersToWishlist(ignorableWishlistId, wishlistId)
        }
    }

    override fun reset() {
        dorsalinClient.trackScreen("Wishlists")
        // The refresh is skipped while any load is running, so two overlapping loads cannot both
        // write the list and cache.
        if (mutableState.value?.loadingType == LoadingType.NONE) refreshWishlists()
    }
}
