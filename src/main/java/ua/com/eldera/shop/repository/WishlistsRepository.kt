/*
 * Keeps the user's wishlists in one state flow and funnels every change through a shared flow of
 * operations, which a single collector started in init handles one at a time on the default
 * dispatcher. Public methods only emit operations from the application scope, and doOperation does
 * the work. With a refresh token it calls ApiRepository; without one it keeps one local wishlist
 * with id 0, whose offer ids are stored in preferences. After each change the set of offer ids is
 * rebuilt from all wishlists and its size is published as count.
 */
package ua.com.eldera.shop.repository

import ua.com.eldera.shop.api.ApiResult
import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.getDeviceName
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.notContains
import ua.com.eldera.shop.util.ext.toArrayList

/**
 * Wraps the wishlist state, the operation queue and the set of offer ids; the constructed object
 * is also published through the companion instance.
 */
class WishlistsRepository(
    private val preferencesManager: PreferencesManager,
    private val apiRepository: ApiRepository,
    private val sessionManager: SessionManager,
    private val context: Context,
    private val defaultDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope,
    private val analyticsScope: CoroutineScope,
) {
    init {
        // Runs before the fields below are initialized, but it only publishes the reference.
        // Reading the lateinit instance before any repository is constructed throws
        // UninitializedPropertyAccessException.
        instance = this
    }

    private val state = MutableStateFlow(WishlistsState())
    private val stateFlow = state.asStateFlow()

    /**
     * Union of offer ids across all wishlists, backing isOfferInWishlists and count. addOffers
     * writes to it from the caller's side before the operation runs, and doOperation replaces it
     * after each change.
     */
    private var offerIds = hashSetOf<Int>()

    /**
     * Has no replay and no extra buffer, so emit suspends until the collector takes the value;
     * that is why every public method emits from a launched coroutine instead of suspending its
     * caller.
     */
    private val operations = MutableSharedFlow<Operation>()

    /**
     * Must come after the operations declaration, because init blocks and property initializers
     * run in textual order. flowOn moves the onEach call onto defaultDispatcher.
     */
    init {
        operations
            .onEach(::doOperation)
            .flowOn(defaultDispatcher)
            .launchAndCollect(applicationScope) {}
    }

    /**
     * Copies each wishlist together with new offersIds and offers lists and a copy of each offer.
     * Edits in doOperation therefore never touch lists held by the current state value, and update
     * receives a distinct list.
     */
    private fun copyWishlists(wishlists: List<Wishlist>) = wishlists
        .map { it.copy(offersIds = ArrayList(it.offersIds), offers = ArrayList(it.offers.map { offer -> offer.copy() })) }
        .toArrayList()

    /**
     * Every branch sets loading and errorType around its work and ends by recomputing offerIds and
     * count from the resulting list.
     */
    private suspend fun doOperation(operation: Operation) {
        val name = Thread.currentThread().name
        Logger.log(">> >> >> OPERATION [$name]: $operation")
        when (operation) {
            is Operation.Load -> {
                state.update { it.copy(loading = true, errorType = BaseViewModel.ErrorType.NONE) }

                if (sessionManager.hasRefreshToken()) {
                    // Passes 36, the same cap the guest branch applies to stored ids before
                    // fetching offers.
                    val response = apiRepository.getWishlists(36)
                    if (response is ApiResult2.Success) {
                        val wishlists = response.data.records
                        // Duplicates collapse in the set, so wishlists [1,2] and [2,3] give a
                        // count of 3, not 4.
                        offerIds = hashSetOf(*wishlists.flatMap { it.offersIds }.toTypedArray())
                        state.update { it.copy(loading = false, wishlists = wishlists, count = offerIds.size) }
                    } else if (response is ApiResult2.Failure) {
                        state.update { it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_REQUEST) }
                    } else {
                        // Any result that is neither Success nor Failure is reported as a
                        // connection problem.
                        state.update { it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_CONNECTION) }
                    }
                } else {
                    // Guest path: starts from a copy of the local wishlist, or builds one from
                    // preferences if state has none yet.
                    val wishlist = copyWishlists(state.value.wishlists).find { it.id == 0 } ?: createDefaultWishlist()
                    // Only the first 36 stored ids are considered, minus those whose offers are
                    // already loaded; for example, ids [5,7,9] with offer 7 loaded request [5,9].
                    // A failed request leaves offers unchanged.
                    val offersIds = wishlist.offersIds.take(36).filter { id -> wishlist.offers.none { offer -> offer.id == id } }
                    if (offersIds.isNotEmpty()) {
                        val response = apiRepository.getOffersInfo(offersIds)
                        if (response is ApiResult2.Success) {
                            wishlist.offers.addAll(response.data.records)
                        }
                    }

                    val wishlists = listOf(wishlist)
                    offerIds = hashSetOf(*wishlists.flatMap { it.offersIds }.toTypedArray())
                    state.update { it.copy(loading = false, wishlists = wishlists, count = offerIds.size) }
                }
            }
            is Operation.Add -> {
                if (sessionManager.hasRefreshToken()) {
                    state.update { it.copy(loading = true, errorType = BaseViewModel.ErrorType.NONE) }
                    val response = apiRepository.addWishlistOffers(wishlistId = operation.wishlistId, offersIds = operation.offersIds)
                    if (response is ApiResult2.Success) {
                        val wishlist = response.data
                        val wishlists = copyWishlists(state.value.wishlists)
                        (wishlists.find { it.id == wishlist.id })?.let {
                            it.offersIds = wishlist.offersIds
                            it.totalOffers = wishlist.totalOffers
                        }
                        offerIds = hashSetOf(*wishlists.flatMap { it.offersIds }.toTypedArray())
                        state.update { it.copy(loading = false, wishlists = wishlists, count = offerIds.size) }
                    } else {
                        // Undoes the optimistic insertion that addOffers made before queuing this
                        // operation.
                        offerIds.removeAll(operation.offersIds.toSet())
                        state.update { it.copy(loading = false, count = offerIds.size) }
                    }
                } else if (operation.wishlistId == 0) {
                    val existing = state.value.wishlists.find { it.id == 0 }
                    val wishlist = existing?.copy() ?: createDefaultWishlist()
                    wishlist.offersIds.removeAll(operation.offersIds.toSet())
                    // Removing and then inserting at index 0 moves re-added ids to the front
                    // without duplicates: [3,5] plus [5] becomes [5,3].
                    wishlist.offersIds.addAll(0, operation.offersIds)

                    val wishlists = listOf(wishlist)
                    offerIds = hashSetOf(*wishlists.flatMap { it.offersIds }.toTypedArray())
                    state.update { it.copy(loading = false, wishlists = wishlists, count = offerIds.size) }
                    // Stores the union set, so the saved order comes from the HashSet, not from
                    // the wishlist.
                    preferencesManager.storeIntList("wish_lists_offers_ids", offerIds.toList())
                }
            }
            is Operation.Update -> {
                // Merges the given wishlist locally without any network call.
                state.update { it.copy(loading = true, errorType = BaseViewModel.ErrorType.NONE) }

                val wishlists = copyWishlists(state.value.wishlists)
                val existing = wishlists.find { it.id == operation.wishlist.id }

                if (existing == null) {
                    // A wishlist not yet in state is inserted first.
                    wishlists.add(0, operation.wishlist)
                } else {
                    existing.apply {
                        title = operation.wishlist.title
                        href = operation.wishlist.href
                        isDefault = operation.wishlist.isDefault
                        offersIds = operation.wishlist.offersIds
                        // drop loaded offers that are no longer in the wishlist
                        offers.removeAll { offer -> operation.wishlist.offersIds.notContains(offer.id) }
                        totalOffers = operation.wishlist.totalOffers
                    }
                }

                if (operation.wishlist.isDefaultSet()) {
                    // When the incoming wishlist reports isDefaultSet, it gets 1 and every other
                    // wishlist gets 0.
                    wishlists.forEach { it.isDefault = if (it.id == operation.wishlist.id) 1 else 0 }
                }

                offerIds = hashSetOf(*wishlists.flatMap { it.offersIds }.toTypedArray())
                state.update { it.copy(loading = false, wishlists = wishlists, count = offerIds.size) }

                // sync unauthorized wishlist storage
                if (!sessionManager.hasRefreshToken()) {
                    preferencesManager.storeIntList("wish_lists_offers_ids", offerIds.toList())
                }
            }
            is Operation.Delete -> {
                // Deletion happens only for signed-in users; for guests this branch does nothing.
                if (sessionManager.hasRefreshToken()) {
                    state.update { s -> s.copy(loading = true, errorType = BaseViewModel.ErrorType.NONE) }
                    val response = apiRepository.deleteWishlist(wishlistId = operation.wishlistId)
                    if (response is ApiResult2.Success) {
                        val wishlists = copyWishlists(state.value.wishlists)
                        wishlists.find { it.id == operation.wishlistId }?.let { wishlists.remove(it) }
                        offerIds = hashSetOf(*wishlists.flatMap { it.offersIds }.toTypedArray())
                        state.update { it.copy(loading = false, wishlists = wishlists, count = offerIds.size) }
                    } else {
                        state.update { s -> s.copy(loading = false) }
                    }
                }
            }
            is Operation.Move -> {
                // Removes all offers from the source, then adds the same ids to the target. Each
                // success calls update and load, which only emit new operations; those are handled
                // after this one returns.
                if (sessionManager.hasRefreshToken()) {
                    state.update { s -> s.copy(loading = true, errorType = BaseViewModel.ErrorType.NONE) }

                    val wishlists = copyWishlists(state.value.wishlists)
                    val fromWishlistOffersIds = (wishlists.find { it.id == operation.fromWishlistId })?.offersIds
                    if (fromWishlistOffersIds != null) {
                        var response: ApiResult<Wishlist>? = apiRepository.deleteWishlistOffers(operation.fromWishlistId, fromWishlistOffersIds)
                        if (response is ApiResult2.Success) {
                            update(response.data)
                            response = apiRepository.addWishlistOffers(operation.toWishlistId, fromWishlistOffersIds)
                            if (response is ApiResult2.Success) {
                                update(response.data)
                                load()
                            } else {
                                val errorType = if (response is ApiResult2.Failure) BaseViewModel.ErrorType.BAD_REQUEST else BaseViewModel.ErrorType.BAD_CONNECTION
                                state.update { it.copy(loading = true, errorType = errorType) }
                            }
                        } else {
                            val errorType = if (response is ApiResult2.Failure) BaseViewModel.ErrorType.BAD_REQUEST else BaseViewModel.ErrorType.BAD_CONNECTION
                            state.update { it.copy(loading = true, errorType = errorType) }
                        }
                    } else {
                        state.update { s -> s.copy(loading = false) }
                    }
                }
            }
            is Operation.Sync -> {
                state.update { it.copy(loading = true, errorType = BaseViewModel.ErrorType.NONE) }

                if (sessionManager.hasRefreshToken()) {
                    val wishlists = operation.wishlists.toArrayList()
                    // Offer ids saved while signed out are merged into the account once a session
                    // exists.
                    val offersIds = preferencesManager.restoreIntList("wish_lists_offers_ids")
                    if (offersIds.isNotEmpty()) {
                        val loadedOfferIds = ArrayList<Int>().apply { wishlists.forEach { addAll(it.offersIds) } }
                        // Keeps only stored ids that no server wishlist already contains.
                        val itemsToAdd = offersIds.filter(loadedOfferIds::notContains)
                        if (itemsToAdd.isNotEmpty()) {
                            val title = context.getString(R.string.wishlist_default_title, getDeviceName())
                            // -11 marks that no wishlist title contains this device's default
                            // title, which selects the create branch below.
                            val wishlistId = wishlists.find { it.getFormattedTitle().contains(title) }?.id ?: -11
                            when (wishlistId) {
                                -11 -> {
                                    val response = apiRepository.createWishlist(title)
                                    if (response is ApiResult2.Success) {
                                        val wishlist = response.data
                                        wishlists.add(wishlist)
                                        // addOffers only queues an Add, so the stored key is
                                        // removed as soon as the Add is queued, before it
                                        // succeeds.
                                        addOffers(wishlistId = wishlist.id, itemsToAdd)
                                        // cleanup local offersIds
                                        preferencesManager.remove("wish_lists_offers_ids")
                                    }
                                }
                                else -> {
                                    addOffers(wishlistId, offersIds = itemsToAdd)
                                    preferencesManager.remove("wish_lists_offers_ids")
                                }
                            }
                            // Queued after the Add, so the server list is fetched after the offers
                            // are sent.
                            load() // reload wishlists
                        }
                    }
                    // Publishes the passed wishlists, plus any created one, before the queued Add
                    // and Load run.
                    offerIds = hashSetOf(*wishlists.flatMap { it.offersIds }.toTypedArray())
                    state.update { it.copy(loading = false, wishlists = wishlists, count = offerIds.size) }
                } else {
                    // Guest sync resets state to a fresh local wishlist rebuilt from preferences.
                    val wishlists = listOf(createDefaultWishlist())
                    offerIds = hashSetOf(*wishlists.flatMap { it.offersIds }.toTypedArray())
                    state.update { it.copy(loading = false, wishlists = wishlists, count = offerIds.size) }
                }
            }
        }
    }

    /**
     * Builds the guest wishlist with id 0, marked as default and titled with the device name, with
     * the offer ids read from preferences.
     */
    private fun createDefaultWishlist(): Wishlist {
        val offersIds = preferencesManager.restoreIntList("wish_lists_offers_ids").toArrayList()
        val title = context.getString(R.string.wishlist_default_title, getDeviceName())
        return Wishlist(
            id = 0,
            title = title,
            isDefault = 1,
            offersIds = offersIds,
        )
    }

    /**
     * Returns copies, so callers can change the result without affecting the published state.
     */
    fun getWishlists(): List<Wishlist> = copyWishlists(state.value.wishlists)

    /**
     * Includes ids added optimistically by addOffers that have not yet been confirmed.
     */
    fun isOfferInWishlists(offerId: Int) = offerIds.contains(offerId)

    fun getStateFlow() = stateFlow

    fun addOffer(wishlistId: Int, offerId: Int) {
        addOffers(wishlistId, listOf(offerId))
    }

    /**
     * Updates offerIds right away so isOfferInWishlists answers true before the queued Add runs.
     */
    fun addOffers(wishlistId: Int, offersIds: List<Int>) {
        offerIds.addAll(offersIds)
        applicationScope.launch { operations.emit(Operation.Add(wishlistId, offersIds)) }
    }

    /**
     * Runs on the analytics scope outside the operation queue, so it does not wait for pending
     * operations or change state.
     */
    fun advertisedOfferAddToWishlist(offerId: Int, token: String?) {
        analyticsScope.launch {
            apiRepository.advertisedOfferAddToWishlist(offerId, token)
        }
    }

    fun update(wishlist: Wishlist) {
        applicationScope.launch { operations.emit(Operation.Update(wishlist)) }
    }

    fun move(fromWishlistId: Int, toWishlistId: Int) {
        applicationScope.launch { operations.emit(Operation.Move(fromWishlistId, toWishlistId)) }
    }

    fun delete(wishlistId: Int) {
        applicationScope.launch { operations.emit(Operation.Delete(wishlistId)) }
    }

    fun load() {
        applicationScope.launch { operations.emit(Operation.Load) }
    }

    /**
     * An empty list still merges any stored guest ids, but only into wishlists found or created
     * during the sync.
     */
    fun sync(wishlists: List<Wishlist> = emptyList()) {
        applicationScope.launch { operations.emit(Operation.Sync(wishlists)) }
    }

    /**
     * Returns the first wishlist whose ids contain the offer, or -1 when none does.
     */
    fun findWishlistIdByOffer(offerId: Int): Int = state.value.wishlists.find { it.offersIds.contains(offerId) }?.id ?: -1

    /**
     * Snapshot published to observers; count is the number of distinct offer ids across the
     * wishlists.
     */
    data class WishlistsState(
        var loading: Boolean = false,
        val wishlists: List<Wishlist> = listOf(),
        var count: Int = 0,
        var errorType: BaseViewModel.ErrorType = BaseViewModel.ErrorType.NONE,
    )

    /**
     * Each subtype is one request, handled by its matching branch in doOperation.
     */
    sealed class Operation {
        object Load : Operation()
        data class Sync(val wishlists: List<Wishlist>) : Operation()
        data class Add(val wishlistId: Int, val offersIds: List<Int>) : Operation()
        data class Update(val wishlist: Wishlist) : Operation()
        data class Move(val fromWishlistId: Int, val toWishlistId: Int) : Operation()
        data class Delete(val wishlistId: Int) : Operation()
    }

    companion object {
        /**
         * Global handle to the most recently constructed repository.
         */
        lateinit var instance: WishlistsRepository
    }
}
