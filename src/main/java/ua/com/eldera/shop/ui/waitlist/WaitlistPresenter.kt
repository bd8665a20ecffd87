/*
 * Runs the waitlist screen: it loads two offer lists, "wait_flow" and "wait_price_change", into
 * the model, merges them under status headers and reacts to cart, delete, restore and wishlist
 * actions. Each load stores its records in the model, and renderItems rebuilds the whole list from
 * both model lists. Adding to a wishlist may span several calls. onWishClick stores the pending
 * offer, onWishListChosen with -1 asks for a new wishlist, setChosenWishlist records its id, and
 * the next load moves the offer there.
 */
package ua.com.eldera.shop.ui.waitlist

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItems.OfferItem
import ua.com.eldera.shop.ui.base.BasePresenter

class WaitlistPresenter(model: WaitlistModel = WaitlistModel()) : BasePresenter<WaitlistModel, WaitlistView>(model) {

    /**
     * Builds a flat list in which each non-empty group is preceded by its header. For example, two
     * flow offers and no price-change offers give [clock header, offer, offer]. When both model
     * lists are empty, the empty state is shown instead.
     */
    private fun renderItems() {
        val items = mutableListOf<Any>()
        val flowItems = model.flowOffers.map { OfferItem(it) }
        if (flowItems.isNotEmpty()) {
            items += StatusHeaderItem(drawableId = R.drawable.ic_clock, messageId = R.string.offer_status_unavailable)
        }
        items.addAll(flowItems)
        val priceChangeItems = model.priceChangeOffers.map { OfferItem(it) }
        if (priceChangeItems.isNotEmpty()) {
            items += StatusHeaderItem(
                drawableId = R.drawable.ic_monitor_price_off,
                messageId = R.string.waitlist_track_price_off
            )
        }
        items.addAll(priceChangeItems)
        if (model.flowOffers.isEmpty() && model.priceChangeOffers.isEmpty()) {
            view?.showEmpty()
        } else {
            view?.showItems(items)
        }
    }

    /**
     * Rendering is skipped while loading is set, and the records replace the model's flow list.
     */
    private suspend fun loadFlowWaitlist() = runInScope {
        onLoadingStarted("LOADING_FLOW")
        val loadResult = model.fetchOffers("wait_flow")
        onLoadingFinished("LOADING_FLOW")
        when (loadResult) {
            is NetworkResult.Success -> {
                model.isFirstLoading = false
                model.flowOffers.clear()
                model.flowOffers += loadResult.data.records
                if (!loading) {
                    renderItems()
                }
            }
            is NetworkResult.Failure -> {
                // Code -1 only offers a retry and keeps the old flow list and the first-loading
                // flag. Any other failure clears the list and stops first-loading mode.
                if (loadResult.code == -1) {
                    view?.showRetry()
                } else {
                    model.isFirstLoading = false
                    model.flowOffers.clear()
                    showMessage(R.string.request_failure)
                    if (!loading) {
                        renderItems()
                    }
                }
            }
            is NetworkResult.ConnectionError -> view?.showConnectionError()
        }
    }

    /**
     * Mirrors loadFlowWaitlist for the price-change list, with its own loading key.
     */
    private suspend fun loadPriceChangeWaitlist() = runInScope {
        onLoadingStarted("LOADING_PRICE_CHANGE")
        val loadResult = model.fetchOffers("wait_price_change")
        onLoadingFinished("LOADING_PRICE_CHANGE")
        when (loadResult) {
            is NetworkResult.Success -> {
                model.isFirstLoading = false
                model.priceChangeOffers.clear()
                model.priceChangeOffers += loadResult.data.records
                if (!loading) {
                    renderItems()
                }
            }
            is NetworkResult.Failure -> {
                if (loadResult.code == -1) {
                    view?.showRetry()
                } else {
                    model.isFirstLoading = false
                    model.priceChangeOffers.clear()
                    showMessage(R.string.request_failure)
                    if (!loading) {
                        renderItems()
                    }
                }
            }
            is NetworkResult.ConnectionError -> view?.showConnectionError()
        }
    }

    /**
     * An offer already in the cart only triggers a notice. Otherwise it is added locally with its
     * list position and then sent to the server.
     */
    fun onCartClick(item: Offer, position: Int) {
        launch {
            if (model.isOfferInCart(item.id)) {
                view?.showAlreadyInCart()
            } else {
                model.addOfferToCart(item, position)
                model.addToCartRemote(item)
                showMessage(R.string.add_offer_to_cart)
            }
        }
    }

    /**
     * The server-side delete runs only if fetching the offer's details succeeds. The local removal
     * and the view callback happen whatever the result.
     */
    fun onDeleteOfferClick(offer: Offer) {
        launch {
            view?.showDeleting(offer.id)
            showProgress()
            val result = model.fetchOfferDetails(offer.id)
            hideProgress()
            if (result is NetworkResult.Success) {
                model.deleteOffer(offer.id)
            }
            // indexOf relies on Offer equality. If the offer is in both lists, only the flow entry
            // is removed.
            val flowPosition = model.flowOffers.indexOf(offer)
            val priceChangePosition = model.priceChangeOffers.indexOf(offer)
            when {
                flowPosition != -1 -> {
                    model.flowOffers.removeAt(flowPosition)
                    view?.onOfferRemoved(flowPosition, offer, "wait_flow")
                }
                priceChangePosition != -1 -> {
                    model.priceChangeOffers.removeAt(priceChangePosition)
                    view?.onOfferRemoved(priceChangePosition, offer, "wait_price_change")
                }
            }
            if (model.flowOffers.isEmpty() && model.priceChangeOffers.isEmpty()) {
                view?.showEmpty()
            }
        }
    }

    /**
     * Undoes a removal using the position and source key passed to onOfferRemoved. An unknown key
     * or an offer already in a wishlist adds nothing, but the list is still re-rendered.
     */
    fun restoreOffer(position: Int, offer: Offer, from: String) {
        if (!model.isOfferInWishlist(offer.id)) {
            when (from) {
                "wait_price_change" -> {
                    model.addToWishlist(offer.id)
                    // position must not exceed the list's current size, or add throws.
                    model.priceChangeOffers.add(position, offer)
                }
                "wait_flow" -> {
                    model.addToWishlist(offer.id)
                    model.flowOffers.add(position, offer)
                }
            }
        }
        renderItems()
    }

    /**
     * Any count other than one, zero included, opens the chooser and keeps the offer pending for
     * onWishListChosen or load. A single wishlist receives the offer directly.
     */
    fun onWishClick(offer: Offer) {
        launch {
            if (model.isOfferInWishlist(offer.id)) {
                view?.showWishlist(model.getWishlistIdOf(offer.id))
                showMessage(R.string.added_to_wish_list)
            } else {
                if (model.getWishlists().size != 1) {
                    model.offerToAddInWishlist = offer
                    view?.showWishlistChooser()
                } else {
                    val wishlistId = model.getWishlists().first().id
                    model.moveToWishlist(offer.id, wishlistId)
                    showMessage(R.string.added_to_wish_list)
                }
            }
        }
    }

    fun onWishListChosen(wishlistId: Int) {
        launch {
            // -1 asks for a new wishlist to be created
            if (wishlistId == -1) {
                view?.showCreateWishlist()
            } else {
                // If no offer is pending, choosing a wishlist does nothing.
                model.offerToAddInWishlist?.let {
                    model.moveToWishlist(it.id, wishlistId)
                    showMessage(R.string.added_to_wish_list)
                }
            }
        }
    }

    /**
     * The id waits in the model until the next load, where -1 means no wishlist is pending.
     */
    fun setChosenWishlist(wishlistId: Int) {
        model.createdWishlistId = wishlistId
    }

    /**
     * During the first load, the keyed spinner is hidden and setListVisible(false) is called
     * instead of the base behaviour.
     */
    override fun onLoadingFinished(key: String) {
        if (model.isFirstLoading) {
            hideLoadingSpinner(key)
            view?.setListVisible(false)
        } else {
            super.onLoadingFinished(key)
        }
    }

    /**
     * During the first load, the keyed spinner is shown and setListVisible(true) is called.
     */
    override fun onLoadingStarted(key: String) {
        if (model.isFirstLoading) {
            showLoadingSpinner(key)
            view?.setListVisible(true)
        } else {
            super.onLoadingStarted(key)
        }
    }

    override fun load() {
        // a wishlist created in the meantime receives the pending offer
        if (model.createdWishlistId != -1) {
            val wishlistId = model.createdWishlistId
            // Reset before moving, so a later load does not move the offer again.
            model.createdWishlistId = -1
            model.offerToAddInWishlist?.let {
                // The move runs in its own coroutine, and the message is shown without waiting for
                // it.
                launch {
                    model.moveToWishlist(it.id, wishlistId)
                }
                showMessage(R.string.added_to_wish_list)
            }
        }
        if (model.isLoggedIn()) {
            // Both lists are requested in parallel, and only when no load is already in progress.
            if (!loading) {
                launch { loadFlowWaitlist() }
                launch { loadPriceChangeWaitlist() }
            }
        } else {
            view?.showNotLoggedIn()
        }
    }
}
