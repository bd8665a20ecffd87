/*
 * Keeps the model's in-memory wishlists and loaded offers in step with network results, and
 * renders them through the view. load() fills the list from the cache when it is empty, then
 * launches loadWishlists, which fetches, replaces, saves and renders the list and then calls
 * loadOffers. Moving offers takes two calls: onWishlistSelected records the source id, then
 * onChooseWishList calls moveOffers on that source and adds the same offers to the target. Most
 * mutations end in showWishlists.
 */
package ua.com.eldera.shop.ui.wishlists

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.base.BasePresenter

class WishlistsPresenter(model: WishlistsModel = WishlistsModel()) : BasePresenter<WishlistsModel, WishlistsView>(model) {
    /**
     * Removes every entry with the same id, then appends the new one, so the updated wishlist
     * moves to the end of the list.
     */
    private fun replaceWishlist(wishlist: Wishlist) {
        model.wishlists.removeAll { it.id == wishlist.id }
        model.wishlists.add(wishlist)
    }

    private fun showWishlists() {
        // Each item keeps only the ids whose offers are already loaded. For example, offersIds
        // [1,2,3] with only offer 2 loaded gives [2].
        val items = model.wishlists.map { wishlist ->
            WishlistItem(
                    wishlist.copy(),
                    wishlist.offersIds.mapNotNull { id -> model.offers.firstOrNull { it.id == id } }.map { it.id }
            )
        }

        if (items.isEmpty()) {
            view?.showEmpty()
        } else {
            view?.showWishlistItems(items)
        }
    }

    suspend fun addOffersToWishlist(wishlistId: Int, offerIds: List<Int>) {
        runInScope {
            val result = model.addOffersToWishlist(wishlistId, offerIds)
            // Hides a loader that this method never shows; onChooseWishList shows it before
            // calling here.
            hideLoading()
            when (result) {
                is NetworkResult.Success -> {
                    // Expects at least one record, since first() throws on an empty list.
                    val wishlist = result.data.records.first()
                    model.storeWishlist(wishlist)
                    replaceWishlist(wishlist)
                }
                is NetworkResult.Failure -> showMessage(R.string.request_failure)
                is NetworkResult.ConnectionError -> showMessage(R.string.common_no_internet)
            }

            // Runs on every branch, so the view re-renders even after a failure.
            showWishlists()
        }
    }

    suspend fun loadOffers() {
        runInScope {
            val ids = mutableListOf<Int>().apply {
                // Takes the first maxCountInWidth ids of each wishlist. With a count of 3, lists
                // [1,2,3,4] and [5] give [1,2,3,5].
                model.wishlists.forEach { addAll(it.offersIds.take(model.maxCountInWidth)) }
            }.toMutableList()
            // Skip offers that are already loaded or currently being loaded
            ids.removeAll { id -> model.offers.any { it.id == id } || model.offersIdsLoading.contains(id) }

            if (ids.isNotEmpty()) {
                // Ids are marked as loading before the request, so a concurrent loadOffers skips
                // them.
                model.offersIdsLoading.addAll(ids)
                val result = model.fetchOffers(ids)
                when (result) {
                    is NetworkResult.Success -> {
                        val records = result.data.records
                        model.offers.addAll(records)
                        // Only ids that come back are unmarked. Ids the server omits stay marked
                        // and are skipped until a failure clears the set.
                        model.offersIdsLoading.removeAll(records.map { it.id })
                        showWishlists()
                    }
                    is NetworkResult.Failure,
                    is NetworkResult.ConnectionError -> {
                        // Clears the whole set, including ids that other in-flight calls are still
                        // loading.
                        model.offersIdsLoading.clear()
                    }
                }
            }
        }
    }

    suspend fun loadWishlists() {
        runInScope {
            showLoading()
            val result = model.fetchAllWishlists()
            hideLoading()
            when (result) {
                is NetworkResult.Success -> {
                    val wishlists = result.data.records
                    // Clearing first replaces the list seeded from the cache in load().
                    model.wishlists.clear()
                    model.wishlists.addAll(wishlists)
                    model.saveWishlists(wishlists)
                    showWishlists()
                    loadOffers()
                }
                is NetworkResult.Failure -> handleFailure()
                is NetworkResult.ConnectionError -> showNoInternet()
            }
        }
    }

    fun onChooseWishList(toWishListId: Int) {
        launch {
            // -1 means no target wishlist was chosen
            if (toWishListId == -1) {
                view?.showNoWishlistChosen()
                return@launch
            }

            // The source is the id stored by onWishlistSelected. If no wishlist matches, the
            // method returns before any loader is shown.
            val offersIds = model.wishlists.firstOrNull {
                it.id == model.moveWishListId
            }?.offersIds ?: return@launch

            showLoading()

            // Offers go to the target only after moveOffers succeeds on the source;
            // addOffersToWishlist then hides the loader.
            when (val result = model.moveOffers(model.moveWishListId, offersIds)) {
                is NetworkResult.Success -> {
                    val wishlist = result.data.records.first()
                    model.storeWishlist(wishlist)
                    replaceWishlist(wishlist)
                    addOffersToWishlist(toWishListId, offersIds)
                }
                is NetworkResult.Failure -> {
                    hideLoading()
                    showMessage(R.string.request_failure)
                }
                is NetworkResult.ConnectionError -> {
                    hideLoading()
                    showMessage(R.string.common_no_internet)
                }
            }
        }
    }

    fun onDeleteWishlist(wishlist: Wishlist) {
        launch {
            // The in-memory list and the stored copy are updated before deleteWishlist is called.
            model.wishlists.remove(wishlist)
            model.removeWishlist(wishlist)
            model.deleteWishlist(wishlist.id)
            showWishlists()
        }
    }

    fun onWishlistSelected(wishlistId: Int) {
        model.moveWishListId = wishlistId
        view?.selectWishlist(wishlistId)
    }

    fun onWishlistClicked(wishlist: Wishlist) {
        if (model.isLoggedIn()) {
            view?.openWishlist(wishlist)
        } else {
            view?.showLogin()
        }
    }

    /**
     * Changes only the in-memory list; nothing is stored and the view is not re-rendered.
     */
    fun updateWishlist(wishlist: Wishlist) {
        replaceWishlist(wishlist)
    }

    fun setMaxCountInWidth(count: Int) {
        model.maxCountInWidth = count
    }

    override fun load() {
        if (model.isLoggedIn()) {
            if (model.wishlists.isEmpty()) {
                model.wishlists.clear()
                model.wishlists.addAll(model.getCachedWishlists())
                launch { loadWishlists() }
            }
            // loadOffers is launched even when wishlists are already present. showWishlists then
            // renders the current state at once, without waiting for either launch.
            launch { loadOffers() }
            showWishlists()
        } else {
            view?.showLogin()
        }
    }
}
