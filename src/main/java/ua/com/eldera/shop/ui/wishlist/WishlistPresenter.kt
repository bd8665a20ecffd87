/*
 * Drives a wishlist screen. It resolves which wishlist to show, loads that wishlist's offers,
 * renders them with a price summary, and handles adding offers to the cart, deleting offers and
 * moving offers to another wishlist. A wishlist comes from one of three places: the locally cached
 * list, the server's list for a logged-in user, or a shared hash. Every path then goes through
 * loadOffers, one of the two offer fetchers, and showWishlistContent, which calls updateSummary.
 * The presenter keeps its shared state in the model: wishlist, offers, wishlistId, wishlistHash
 * and offerToAddInWishList. The isLoading flag keeps network paths from overlapping.
 */
package ua.com.eldera.shop.ui.wishlist

import kotlinx.coroutines.coroutineScope
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.isBuyable

/**
 * The wishlistHash parameter is set when the screen is opened from a shared link. The default
 * model is built from the same id and hash.
 */
class WishlistPresenter(
    wishlistId: Int,
    wishlistHash: String? = null,
    model: WishlistModel = WishlistModel(wishlistId, wishlistHash)
) : BasePresenter<WishlistModel, WishlistView>(model) {

    /**
     * Uses all(), so an empty offers list counts as true. One unbuyable offer among three makes it
     * false, even if the other two are in the cart.
     */
    private val allOffersInCart: Boolean
        get() = model.offers.all { it.isBuyable() && model.isInCart(it.id) }

    /**
     * Compares the wishlist's id list with the offers already fetched. For example, offersIds [1,
     * 2] with only offer 1 loaded gives true. The result is false when there is no wishlist or its
     * id list is null.
     */
    private fun hasOffersNotLoaded(): Boolean {
        val wishlist = model.wishlist ?: return false
        return wishlist.offersIds?.any { id -> model.offers.none { id == it.id } } == true
    }

    /**
     * Counts and sums every buyable offer, whether or not it is already in the cart. For example,
     * buyable offers priced 100 and 250 plus an unbuyable one priced 50 give a count of 2 and a
     * price of 350. The currency is taken from the first offer that has one, buyable or not.
     */
    private fun updateSummary() {
        val offersInCart = model.offers.filter { it.isBuyable() }
        val itemsCount = offersInCart.size
        val price = offersInCart.sumOf { it.price }
        val currency = model.offers.firstNotNullOfOrNull { it.currency } ?: ""
        view?.showSummary(itemsCount, price, currency, allOffersInCart)
    }

    /**
     * Does nothing for the list when no wishlist is loaded yet. The edit toggle is still updated
     * in that case, from the local wishlists alone.
     */
    private fun showWishlistContent() {
        val wishlist = model.wishlist
        if (wishlist != null) {
            if (wishlist.offersIds.isEmpty()) {
                view?.showEmpty()
            } else {
                // A non-empty hash means the list belongs to someone else, so each item is built
                // in search mode.
                val isSearch = !model.wishlistHash.isNullOrEmpty()
                val items = model.offers.map { WishlistOfferItem(it, isSearch) }
                view?.showOffers(items)
                view?.setShareEnabled(model.isLoggedIn() && wishlist.href.isNotEmpty())
                updateSummary()
            }
        }
        // Edit is shown only when exactly one local wishlist exists and it holds at least one
        // offer.
        view?.setEditVisible(model.localWishlists.size == 1 && model.localWishlists[0].offersIds.isNotEmpty())
    }

    /**
     * Sends the offer id to the target wishlist and caches the first returned record. first()
     * throws if the success result has no records.
     */
    private suspend fun addOffersToWishlist(wishlistId: Int, offerId: Int) {
        coroutineScope {
            val result = model.loadWishlists(wishlistId, listOf(offerId))
            when (result) {
                is NetworkResult.Success -> {
                    model.saveWishlist(result.data.records.first())
                }
                is NetworkResult.Failure -> showMessage(R.string.request_failure)
                is NetworkResult.ConnectionError -> showConnectionError()
            }
        }
    }

    /**
     * Used for the user's own server wishlist. The offers list is cleared and refilled in place,
     * so any holder of the same list instance sees the new contents.
     */
    private suspend fun getOffersByWishlistId() {
        val result = model.loadOffer(model.wishlistId)
        hideLoading()
        when (result) {
            is NetworkResult.Success -> {
                hideLoading()
                model.offers.apply {
                    clear()
                    addAll(result.data.records)
                }
                model.saveOffers(result.data.records)
                showWishlistContent()
            }
            is NetworkResult.Failure -> showMessage(R.string.request_failure)
            is NetworkResult.ConnectionError -> showConnectionError()
        }
    }

    /**
     * Fetches offers by an explicit id list. loadOffers uses it for hash-opened and local
     * wishlists.
     */
    private suspend fun getOffersInfo(offersIds: ArrayList<Int>) {
        coroutineScope {
            val result = model.loadOffersByIds(offersIds)
            hideLoading()
            when (result) {
                is NetworkResult.Success -> {
                    model.offers.apply {
                        clear()
                        addAll(result.data.records)
                    }
                    model.saveOffers(result.data.records)
                    showWishlistContent()
                }
                is NetworkResult.Failure -> showMessage(R.string.request_failure)
                is NetworkResult.ConnectionError -> showConnectionError()
            }
        }
    }

    /**
     * Requires wishlistHash to be non-null because of !!. If the found wishlist's id is among the
     * local wishlists, the presenter switches to id mode and clears the hash. After that,
     * loadOffers takes the id path, items are not in search mode, and the info click works.
     */
    private suspend fun getWishlistByHash() {
        coroutineScope {
            showLoading()
            val result = model.loadWishlistByHash(model.wishlistHash!!)
            hideLoading()
            when (result) {
                is NetworkResult.Success -> {
                    val wishlist = result.data.records.firstOrNull()
                    if (wishlist != null) {
                        model.apply {
                            this.wishlist = wishlist
                            if (this.localWishlists.any { it.id == wishlist.id }) {
                                wishlistId = wishlist.id
                                wishlistHash = null
                            }
                        }
                        // The title is set after the content is handled, whichever branch runs.
                        if (hasOffersNotLoaded()) loadOffers()
                        else showWishlistContent()
                        view?.setTitle(wishlist.title)
                    } else {
                        view?.showWishlistNotFound()
                    }
                }
                is NetworkResult.Failure -> showMessage(R.string.request_failure)
                is NetworkResult.ConnectionError -> showConnectionError()
            }
        }
    }

    /**
     * Fetches all of the user's wishlists and picks the one matching wishlistId. A missing match
     * shows not-found rather than an error.
     */
    private suspend fun getWishlists() {
        coroutineScope {
            showLoading()
            val result = model.loadAllWishlists()
            hideLoading()
            when (result) {
                is NetworkResult.Success -> {
                    val wishlist = result.data.records.find { it.id == model.wishlistId }
                    if (wishlist != null) {
                        model.wishlist = wishlist
                        model.saveWishlist(wishlist)
                        if (hasOffersNotLoaded()) loadOffers()
                        else showWishlistContent()
                    } else {
                        view?.showWishlistNotFound()
                    }
                }
                is NetworkResult.Failure -> showMessage(R.string.request_failure)
                is NetworkResult.ConnectionError -> showConnectionError()
            }
        }
    }

    /**
     * Shows the cached title first so the header fills in before the network result arrives.
     */
    override fun load() {
        launch {
            model.localWishlists.find { it.id == model.wishlistId }?.let { wishlist ->
                view?.setTitle(wishlist.title)
            }
            loadWishlist()
        }
    }

    /**
     * Routing: id 0 is local-only. Id -1, or any id for a guest, needs a hash. Any other id goes
     * to the server list. For example, a guest with id 5 and no hash sees not-found. The isLoading
     * checks skip a new request while one is running.
     */
    private suspend fun loadWishlist() {
        coroutineScope {
            if (model.wishlistId != 0) {
                if (model.wishlistId == -1 || !model.isLoggedIn()) {
                    if (model.wishlistHash != null) {
                        if (isLoading) return@coroutineScope
                        getWishlistByHash()
                    } else {
                        view?.showWishlistNotFound()
                    }
                } else {
                    if (isLoading) return@coroutineScope
                    getWishlists()
                }
            } else {
                val wishlist = model.localWishlists.find { it.id == model.wishlistId }
                if (wishlist == null) {
                    view?.showWishlistNotFound()
                } else {
                    // Works on a copy of the cached entry rather than the entry itself.
                    model.wishlist = wishlist.copy()
                    if (hasOffersNotLoaded()) loadOffers()
                    else showWishlistContent()
                }
            }
        }
    }

    /**
     * Sets isLoading before showing the loader, so a second call returns at once. The id path is
     * used only for a non-zero id with no hash. Otherwise model.wishlist must already be set
     * because of !!, and an empty id list goes straight to the empty view without a request.
     */
    private suspend fun loadOffers() {
        coroutineScope {
            if (isLoading) return@coroutineScope
            isLoading = true
            showLoading()
            when {
                model.wishlistId != 0 && model.wishlistHash.isNullOrEmpty() -> {
                    getOffersByWishlistId()
                }
                else -> {
                    val wishlist = model.wishlist!!
                    val ids = wishlist.offersIds
                    if (ids.isEmpty()) {
                        hideLoading()
                        showWishlistContent()
                    } else {
                        getOffersInfo(ids)
                    }
                }
            }
        }
    }

    /**
     * Removes nothing itself. It stores the offer as offerToAddInWishList and asks the view to
     * mark the current wishlist as selected. The stored offer is what onWishListChosen later acts
     * on.
     */
    fun removeOfferById(offerId: Int) {
        val selectedOffer = model.offers.find { it.id == offerId }
        if (selectedOffer != null) {
            model.offerToAddInWishList = selectedOffer
            view?.setSelectedWishlist(model.wishlistId)
        }
    }

    /**
     * Guests are sent to login instead of the dialog.
     */
    fun onAddWishlistClick() {
        if (model.isLoggedIn()) {
            view?.showDialog(100)
        } else {
            view?.showLogin()
        }
    }

    /**
     * Ten or more buyable offers not yet in the cart need confirmation first. Nine go straight to
     * buying.
     */
    fun onBuyAllClick() {
        val offersCount = model.offers.count { it.isBuyable() && !model.isInCart(it.id) }
        if (offersCount >= 10) view?.showTooManyOffers(offersCount)
        else onBuyAllConfirmed()
    }

    /**
     * Recomputes the set when confirmation arrives and iterates a separate list. Offers are added
     * one at a time, then tracking and the view callback run once.
     */
    fun onBuyAllConfirmed() {
        launch {
            val offersToBuy = model.offers.filterTo(ArrayList()) { it.isBuyable() && !model.isInCart(it.id) }
            for (offer in offersToBuy) {
                model.addToCart(offer)
            }
            model.trackWishlistAllProducts()
            view?.onOffersBought()
        }
    }

    fun onCartClick(offer: Offer, position: Int) {
        launch {
            // An offer already in the cart gets a notice, and the view is still told that offers
            // were bought.
            if (model.isInCart(offer.id)) {
                view?.showAlreadyAdded("wishlist")
                view?.onOffersBought()
            } else {
                view?.showAddingToCart(offer, position)
                model.addToCart(offer)
                // The summary is refreshed after the add so the totals reflect the new cart.
                updateSummary()
                view?.showToast(R.string.add_offer_to_cart)
            }
        }
    }

    fun onDeleteClick(offerId: Int) {
        launch {
            // Guest wishlist: edited locally without a request
            if (!model.isLoggedIn()) {
                model.offers.removeAll { it.id == offerId }
                model.wishlist?.apply {
                    offersIds.remove(offerId)
                    model.saveWishlist(this)
                }
                showWishlistContent()
                return@launch
            }
            // Only the server path is guarded, because the guest branch above makes no request.
            if (isLoading) {
                return@launch
            }
            showLoading()
            // The server returns the updated wishlist, and its first record replaces the local
            // one. first() throws if no records come back.
            val result = model.refreshWishlists(model.wishlistId, listOf(offerId))
            hideLoading()
            when (result) {
                is NetworkResult.Success -> {
                    val wishlist = result.data.records.first()
                    model.apply {
                        this.wishlist = wishlist
                        offers.removeAll { it.id == offerId }
                    }
                    model.saveWishlist(wishlist)
                    showWishlistContent()
                }
                is NetworkResult.Failure -> showMessage(R.string.request_failure)
                is NetworkResult.ConnectionError -> showConnectionError()
            }
        }
    }

    /**
     * Does nothing until a wishlist is loaded. Tracking runs before the link is handed to the
     * view.
     */
    fun onWishlistShareClick() {
        model.wishlist?.let {
            model.trackWishlistShare(it)
            view?.shareLink(it.href)
        }
    }

    /**
     * Info is shown only for a logged-in user's own wishlist, meaning no hash is set.
     */
    fun onWishlistInfoClick() {
        if (model.isLoggedIn() && model.wishlistHash.isNullOrEmpty()) {
            model.wishlist?.let { view?.showWishlistInfo(it) }
        }
    }

    /**
     * A selection of -1 stores the offer and opens the chooser dialog. Any other id adds the offer
     * to that wishlist, unless the model reports it is already in one, in which case the view is
     * sent to its position.
     */
    fun chooseWishlistForOffer(offer: Offer, selected: Int) {
        when (selected) {
            -1 -> {
                model.offerToAddInWishList = offer
                view?.showDialog(106)
            }
            else -> {
                if (model.isInWishlist(offer.id)) {
                    view?.showOfferInWishlist(model.getWishlistPosition(offer.id))
                } else {
                    model.addToWishlist(offer.id, selected)
                    showMessage(R.string.added_to_wish_list)
                }
            }
        }
    }

    /**
     * With no hash the offer belongs to the user's current wishlist, so it is moved. When viewing
     * someone else's list it is only added to the chosen wishlist. Nothing happens if no offer was
     * stored.
     */
    fun onWishListChosen(id: Int) {
        launch {
            if (id == -1) {
                view?.showDialog(106)
            } else {
                model.offerToAddInWishList?.let { offer ->
                    when {
                        model.wishlistHash.isNullOrEmpty() -> {
                            moveOfferToWishList(offer, id)
                        }
                        else -> {
                            chooseWishlistForOffer(offer, id)
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the offer from the current wishlist, updates the screen, and only then adds it to
     * the target wishlist. If the second request fails, the offer stays removed from the current
     * list.
     */
    private suspend fun moveOfferToWishList(offer: Offer, wishlistId: Int) {
        coroutineScope {
            if (isLoading) return@coroutineScope
            showLoading()
            isLoading = true
            val result = model.refreshWishlists(model.wishlistId, listOf(offer.id))
            hideLoading()
            when (result) {
                is NetworkResult.Success -> {
                    model.wishlist = result.data.records.first()
                    model.offers.removeAll { it.id == offer.id }
                    model.wishlist?.let { model.saveWishlist(it) }
                    showWishlistContent()
                    addOffersToWishlist(wishlistId, offer.id)
                }
                is NetworkResult.Failure -> showMessage(R.string.request_failure)
                is NetworkResult.ConnectionError -> showConnectionError()
            }
        }
    }

    /**
     * Reloads only when the user id differs from the model's, so repeated events for the same user
     * do not trigger a reload.
     */
    override fun onUserChanged(user: User) {
        super.onUserChanged(user)
        if (user.id != model.userId) {
            load()
        }
    }
}
