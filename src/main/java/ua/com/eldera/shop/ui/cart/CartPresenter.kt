/*
 * Drives the cart screen. It loads the cart either from the user's account or from locally stored
 * purchases, turns the result into cart items for the view, and passes quantity, service, delete
 * and wish-list actions to CartModel. Edits to a purchase go through a subject that is grouped by
 * purchase key and debounced, so rapid changes produce one request per purchase. Each request
 * wraps its work in showLoading and hideLoading with a string key. When the last key is removed,
 * the progress indicators are hidden and any view update postponed through isShowCheckout runs. A
 * wish list chosen in a dialog is stored as newWishlistId and applied on the next load.
 */
package ua.com.eldera.shop.ui.cart

import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.BaseListResult
import ua.com.eldera.shop.api.v2.model.OfferService
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.results.GetCartResult
import ua.com.eldera.shop.api.v2.model.results.XlConfigResult
import ua.com.eldera.shop.managers.serviceItems
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.CartItem
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.exts.isAddWishlist
import ua.com.eldera.shop.utils.exts.plusAssign
import ua.com.eldera.shop.utils.exts.subscribeBy
import ua.com.eldera.shop.util.ext.toArrayList

/**
 * @see CartView
 */
class CartPresenter(
    internal val cartModel: CartModel = CartModel(),
    backgroundDispatcher: CoroutineDispatcher = Dispatchers.Default
) : BasePresenter<CartModel, CartView>(cartModel, backgroundDispatcher) {
    /** subject to debounce emit cart purchase editing */
    private val editCartPurchaseSubject: PublishSubject<CartPurchase> = PublishSubject.create<CartPurchase>()

    /** add items to chosen wish list added */
    private fun addCartItemsToWishlist(
        wishlistId: Int,
        cartItems: List<CartItem>
    ) {
        // Only offers that allow wish lists and are not already in one are sent; items without an
        // offer field are dropped.
        val offersIds = cartItems
            .asSequence()
            .map { cartItem -> cartItem.offer }
            .filterNotNull()
            // filter offers that are unsuitable for the wish list
            .filter { offer -> offer.isAddWishlist && !model.isInWishlist(offer.id) }
            .map { offer -> offer.id }
            .toList()


        model.processOffers(wishlistId, offersIds)
    }

    /**
     * Refresh the cart view if an update was postponed
     */
    private fun refreshIfNeeded() {
        // isShowCheckout doubles as a "refresh pending" flag that updateCartView sets while
        // loading; clearing it before the update keeps the refresh from running twice.
        if (model.isShowCheckout) {
            model.isShowCheckout = false
            updateCartView()
        }
    }

    /**
     * Calculate total unit count in cart
     */
    internal fun countCartUnits(cartItems: List<CartItem>): Int {
        // Each item counts as one unit and a kit adds one more per unit it holds, e.g. a plain
        // offer plus a kit with 3 units gives 1 + (3 + 1) = 5.
        var count = 0
        for (cartItem in cartItems) {
            if (cartItem.isKit) {
                count += cartItem.kit!!.units.size
            }
            count++
        }
        return count
    }

    /** key of a purchase for its loading state */
    private fun purchaseKey(purchase: CartPurchase): String {
        // Offers and purchases with services are keyed by offer id, everything else by kit id;
        // both the loading state and the debounce grouping in bindView use this key.
        return if (purchase.isOffer || purchase.isWithServices)
            purchase.offerId.toString()
        else
            purchase.kitId.toString()
    }

    /** update cart cost text views */
    internal fun updateTotalCost() {
        view?.showTotalCostLoading(false)
        view?.setTotalCost(model.offers)
    }

    /**
     * An offer with shops requires an address.
     * Show dialog if the street or the locality address is missing.
     */
    private fun checkAddressRequired() {
        val cartItems = model.cartItems
        val hasShop = cartItems.any { item -> item.offer?.hasShops == true }
        val hasMainAddress = model.userLocation.street != null
        val hasFullAddress = model.userLocation.localityAddress != null
        // The dialog appears only when at least one offer has shops and the user location lacks
        // either the street or the locality address.
        if (hasShop && (!hasMainAddress || !hasFullAddress)) {
            view?.showAddressRequired()
        }
    }

    /** move all cart items to wish list added */
    private suspend fun moveCartToWishlist(wishlistId: Int) {
        // A copy is taken before clearing so the count, the wish-list additions and the deletions
        // below still see the items that were in the cart.
        val cartItems = model.cartItems.toList()

        model.cartItems.clear()

        // Totals are refreshed right after clearing so the view shows the emptied cart before the
        // deletions run.
        updateTotalCost()

        view?.showMovedToWishlist(countCartUnits(cartItems))

        addCartItemsToWishlist(wishlistId, cartItems)
        deleteAllFromCart(cartItems)
    }

    /** move item to wish list added */
    private suspend fun addCartItemToWishlist(
        wishlistId: Int,
        cartItem: CartItem
    ) = onMain {
        // The item leaves the displayed list before the view is redrawn; the stored purchase is
        // deleted locally, and in the server cart only for authorized users.
        model.cartItems.remove(cartItem)

        showItems()

        addCartItemsToWishlist(wishlistId, listOf(cartItem))

        val purchase = CartPurchase(cartItem)
        model.deleteCartPurchase(purchase)

        if (model.isAuthorized()) {
            deleteOfferFromCart(purchase)
        }

        view?.showToast(R.string.added_to_wish_list)
    }

    /** move one or all items to wish list added */
    private suspend fun addToWishlist(wishListId: Int) = onMain {
        // The move-all flag is reset before moving so a later single-item choice is not treated as
        // move-all; otherwise the item remembered by onWishClick is moved, and nothing happens
        // when none is remembered.
        when {
            model.isMoveAllToWishlist -> {
                model.isMoveAllToWishlist = false
                moveCartToWishlist(wishListId)
            }
            else -> model.cartItemToAddInWishList?.let { cartItem ->
                addCartItemToWishlist(
                    wishlistId = wishListId,
                    cartItem = cartItem
                )
            }
        }
    }

    override fun bindView(view: CartView) {
        super.bindView(view)
        val disposables = disposables()

        // debounce edits of each purchase before sending them
        val observable = editCartPurchaseSubject
            .doOnNext { purchase -> showLoading(purchaseKey(purchase)) }
            .groupBy { cartPurchase -> purchaseKey(cartPurchase) }
            .flatMap { group -> group.debounce(250, TimeUnit.MILLISECONDS) }

        // showLoading runs on every emission before the debounce, so progress appears at once;
        // grouping gives each purchase its own 250 ms timer, e.g. three quantity changes to one
        // offer within 250 ms send only the last, while a change to another offer is sent on its
        // own.
        disposables.plusAssign(
            observable.subscribeBy { purchase -> launch { editCartPurchase(purchase) } }
        )
    }

    /**
     * Progress is hidden only when no loading keys remain, and only then can a postponed view
     * update run.
     */
    override fun hideLoading(key: String) {
        removeLoadingKey(key)
        if (!isLoading()) {
            view?.showProgress(false)
            view?.showItemsProgress(false)
            view?.showRefreshing(false)
            refreshIfNeeded()
        }
    }

    override fun showLoading(key: String) {
        addLoadingKey(key)
        // The full-screen progress is used while the list is empty or an update is pending;
        // otherwise only the item list shows progress.
        if (model.cartItems.isEmpty() || model.isShowCheckout) view?.showProgress(true)
        else view?.showItemsProgress(true)
    }

    /** delete all items from cart */
    internal suspend fun deleteAllFromCart(cartItems: List<CartItem>) = onMain {
        // Each item is turned into a purchase and removed through the model in list order.
        cartItems.map { cartItem ->
            val purchase = CartPurchase(cartItem)
            model.removeFromCart(purchase)
        }
    }

    /** delete one item from cart */
    internal suspend fun deleteCartItem(cartItem: CartItem) = onMain {
        val purchase = CartPurchase(cartItem)
        model.deleteCartPurchase(purchase)
        // The local purchase is always deleted; the server cart changes only for authorized users.
        if (model.isAuthorized()) {
            deleteOfferFromCart(purchase)
        }
    }

    /** delete from cart user service */
    private suspend fun deleteOfferFromCart(purchase: CartPurchase) = onMain {
        val key = purchaseKey(purchase)
        showLoading(key)
        model.removeFromCart(purchase)
        hideLoading(key)
    }

    /** edit item purchase in cart */
    private suspend fun editCartPurchase(purchase: CartPurchase) = onMain {
        // Authorized users edit the server cart; otherwise the local purchase is updated and the
        // cart is reloaded so the view is rebuilt from a fresh request.
        if (model.isAuthorized()) {
            editOfferInCart(purchase)
        } else {
            val key = purchaseKey(purchase)
            showLoading(key)
            model.updateCartPurchase(purchase)
            hideLoading(key)
            load()
        }
    }

    /** edit user service purchase in cart */
    private suspend fun editOfferInCart(purchase: CartPurchase) = onMain {
        val key = purchaseKey(purchase)
        showLoading(key)
        val response = model.changeOfferInCart(
            purchase,
            model.userLocation.street?.id
        )
        hideLoading(key)

        if (response is NetworkResult.Failure) {
            // Code 153 shows the server's own message, any other failure shows a generic toast,
            // and success shows nothing; the cart is reloaded in every case.
            if (response.code == 153) {
                view?.showErrorMessage(response.errorMessage)
            } else {
                view?.showToast(R.string.request_failure)
            }
        }

        load()
    }

    /** load cart from Retail API for non-user */
    private suspend fun getCart(
        cartPurchases: List<CartPurchase>,
        streetId: Int?
    ) = onMain {
        // The list's string form is the loading key, so the show and hide calls must use the same
        // list.
        showLoading(cartPurchases.toString())

        val response = model.requestCart(cartPurchases, streetId)

        hideLoading(cartPurchases.toString())

        when (response) {
            is NetworkResult.Success -> {
                val getCartResult = response.data as GetCartResult
                // Errors reported alongside a successful result are logged and shown one by one,
                // but the returned records are still applied.
                getCartResult.errors.forEach { error ->
                    model.logError(Exception(error.message))
                    view?.showErrorMessage(error.message)
                }
                setCartItems(getCartResult.records)
                checkAddressRequired()
                refreshIfNeeded()
            }
            is NetworkResult.ConnectionError -> {
                onConnectionError()
            }
            is NetworkResult.Failure -> {
                showMessage(R.string.request_failure)
            }
        }
    }

    /** load cart for user */
    private suspend fun getUserCart(streetId: Int?) = onMain {
        showLoading()
        val response = model.requestUserCart(streetId)
        hideLoading()

        when (response) {
            is NetworkResult.Success -> {
                val getCartResult = response.data as GetCartResult
                setCartItems(getCartResult.records)
                checkAddressRequired()
                refreshIfNeeded()
            }
            is NetworkResult.ConnectionError -> {
                onConnectionError()
            }
            is NetworkResult.Failure -> {
                showMessage(R.string.request_failure)
            }
        }
    }

    /**
     * Load additional services of an offer
     */
    @Suppress("UNCHECKED_CAST")
    internal suspend fun loadService(offerId: Int) = onMain {
        showLoading(offerId.toString())
        val response = model.requestOfferServices(offerId)
        hideLoading(offerId.toString())

        if (response is NetworkResult.Success) {
            // Services are stored per offer id and the list is redrawn; on any other result the
            // stored services stay as they were.
            model.offerServices[offerId] = (response.data as BaseListResult<OfferService>).records
            showItems()
        }
    }

    override fun load() {
        launch {
            // A load is skipped while any request is still running; the refresh postponed in
            // updateCartView takes over once loading ends.
            if (isLoading()) return@launch

            // -1 marks that no wish list was chosen; a chosen id is applied once and then reset.
            if (model.newWishlistId != -1) {
                addToWishlist(model.newWishlistId)
                model.newWishlistId = -1
            }

            checkAddressRequired()

            val streetId = model.userLocation.street?.id

            if (model.isAuthorized()) {
                getUserCart(streetId)
            } else {
                // Only offer, kit and with-services purchases are requested; with none left there
                // is no request and only the totals are updated.
                val cartPurchases = model.loadCartPurchases().filter {
                    (it.isOffer || it.isKit || it.isWithServices)
                }
                if (cartPurchases.isEmpty()) {
                    updateTotalCost()
                } else {
                    getCart(cartPurchases, streetId)
                }
            }
        }
    }

    /** load services of the cart offers */
    private suspend fun loadServices() = onBackground {
        // Services are requested one offer purchase at a time, and purchases without an offer id
        // are skipped.
        model.cartPurchases
            .filter { purchase -> purchase.isOffer }
            .forEach { purchase -> purchase.offerId?.let { loadService(it) } }
    }

    /** handler method for adding cart item to comparison */
    fun addOfferToComparison(offer: Offer) {
        model.addOffer(offer)
        showMessage(R.string.add_offer_to_comparison)
    }

    fun onChangeCartItemCount(
        cartItem: CartItem,
        count: Int
    ) {
        launch {
            // The quantity is set on the shown item at once and totals are recalculated before the
            // debounced request is queued.
            cartItem.quantity = count

            showTotalCost()

            val purchase = CartPurchase(cartItem)
            editCartPurchaseSubject.onNext(purchase)
        }
    }

    fun updateCartView() {
        // While a request runs, the update is deferred: isShowCheckout makes hideLoading and the
        // load handlers call refreshIfNeeded later.
        if (isLoading()) {
            view?.showProgress(true)
            model.isShowCheckout = true
            return
        }

        if (model.cartItems.isEmpty()) {
            model.isShowCheckout = true
            return
        }
        // Mode is "xl" only when xlEnabled is true; null and false both give "monolith".
        val mode = if (model.xlEnabled == true) {
            "xl"
        } else {
            "monolith"
        }
        model.setCartMode(mode)
        view?.showCart(mode, model.cartItems)
    }

    fun onDeleteAllConfirmed() {
        launch {
            val cartItems = model.cartItems.toList()

            deleteAllFromCart(cartItems)
        }
    }

    fun onDeleteCartItem(cartItem: CartItem) {
        launch {
            // remove from the displayed list first
            model.cartItems.remove(cartItem)

            // The stored purchase is deleted only after the item is gone from the displayed list,
            // and the list is redrawn last.
            deleteCartItem(cartItem)

            showItems()
        }
    }

    fun onFirebaseInstanceIdReady(token: String) {
        launch {
            val response = model.requestXlConfig(token)
            if (response is NetworkResult.Success) {
                // On any non-success result xlEnabled keeps its previous value, so updateCartView
                // keeps its mode.
                model.xlEnabled = (response.data as XlConfigResult).checkout
            }
        }
    }

    fun onMoveAllToWishlistClick() {
        // Marks the next wish-list choice as move-all before the dialog opens.
        model.isMoveAllToWishlist = true
        view?.showWishlistsDialog()
    }

    fun setSelectedWishList(wishListId: Int) {
        model.newWishlistId = wishListId
    }

    fun onServiceCountChanged(
        offerId: Int,
        serviceId: Int,
        count: Int
    ) {
        launch {
            // Only the first purchase with this offer id is changed; if the service is not found,
            // no quantity is set, but the purchase is still resubmitted.
            val purchase = model.cartPurchases.firstOrNull { it.offerId == offerId }
            purchase?.let {
                purchase.services?.find { it.serviceId == serviceId }?.quantity = count
                editCartPurchaseSubject.onNext(purchase)
            }
        }
    }

    fun onServiceSelected(
        item: CartOfferService,
        option: OfferService.Item,
        qty: Int
    ) {
        launch {
            val purchase = model.cartPurchases.firstOrNull { it.offerId == item.offerId }
            purchase?.let {
                purchase.addService(
                    item.service.id,
                    CartPurchase.ServiceItem(option.id, option.offerId, qty)
                )
                editCartPurchaseSubject.onNext(purchase)

                // After the service is added, the choice is saved against the matching offer item
                // when one is in the cart.
                val cartItem = model.cartItems.firstOrNull { cartItem -> cartItem.isOffer() && cartItem.offer!!.id == item.offerId }
                cartItem?.let {
                    model.saveSelectedService(cartItem.offer!!, item.service)
                }
            }
        }
    }

    fun onServiceUnselected(item: CartOfferService) {
        launch {
            val purchase = model.cartPurchases.firstOrNull { it.offerId == item.offerId } ?: return@launch
            // With a single service item left, the local purchase is deleted and its services
            // cleared before resubmitting; otherwise only this service is removed from the saved
            // selection and from the purchase.
            if (purchase.serviceItems?.size == 1) {
                model.deleteCartPurchase(purchase)
                purchase.services = null
                editCartPurchaseSubject.onNext(purchase)
            } else {
                item.cartItem?.offer?.let { offer ->
                    model.deleteSelectedService(item.offerId, offer.id)
                }
                purchase.removeService(item.service.id)
                editCartPurchaseSubject.onNext(purchase)
            }
        }
    }

    fun onOfferItemSelected(item: CartOfferItem) {
        // Selection toggles and the selected id set follows it; the item's offer is read with !!,
        // so it must be present.
        item.isSelected = !item.isSelected

        if (item.isSelected) {
            model.selectedOfferIds.add(item.cartItem.offer!!.id)
        } else {
            model.selectedOfferIds.remove(item.cartItem.offer!!.id)
        }
    }

    /** show wish list view. (if user logged in) */
    fun onWishClick(cartItem: CartItem) {
        launch {
            // With exactly one wish list, the item goes there directly and the cart is reloaded;
            // otherwise the item is remembered for addToWishlist and the user picks from the
            // dialog.
            if (model.wishlists.size != 1) {
                model.cartItemToAddInWishList = cartItem
                view?.showWishlistsDialog()
            } else {
                addCartItemToWishlist(model.wishlists.first().id, cartItem)
                load()
            }
        }
    }

    fun onWishListChosen(wishListId: Int) {
        launch {
            // -1 stands for creating a new wish list; a list id can later reach load through
            // setSelectedWishList and newWishlistId.
            if (wishListId == -1) {
                view?.showCreateWishlist()
            } else {
                addToWishlist(wishListId)
                load()
            }
        }
    }

    /** asynchronously adds cart items to class field */
    private suspend fun setCartItems(cartItems: List<CartItem>) = onBackground {
        // The cart is cleared and every received item saved, but only distinct offer and kit items
        // are kept for display.
        model.clearCart()

        model.saveCartItems(cartItems)

        model.updateCartItems(
            cartItems
                .asSequence()
                .filter { it.isOffer() || it.isKit }
                .distinct()
                .toList()
                .toArrayList()
        )

        // Up to five ids, in cart order, feed the "may like" list: a kit gives its base offer id,
        // an offer its own id.
        val mayLikeOfferIds = model.cartItems.mapNotNull {
            when {
                it.isKit -> it.kit!!.baseOffer.id
                it.isOffer() -> it.offer!!.id
                else -> null
            }
        }.take(5)
        model.setMayLikeOfferIds(mayLikeOfferIds)

        showItems()
        loadServices()
    }

    fun setSelectionMode(isSelectionMode: Boolean) {
        // Selection mode reuses isShowCheckout, so while it is set showLoading uses full-screen
        // progress and refreshIfNeeded runs the next view update.
        model.isShowCheckout = isSelectionMode
    }

    private suspend fun showItems() = onMain {
        updateCartView()
    }

    /**
     * Recalculates totals through the background dispatcher wrapper, used right after a quantity
     * change.
     */
    private suspend fun showTotalCost() = onBackground {
        updateTotalCost()
    }
}

/**
 * A plain offer yields its offer; a kit yields its base offer followed by each unit's offer; any
 * other item yields nothing.
 */
internal val CartItem.offers: Sequence<Offer>
  get() = sequence {
    if (isOffer()) yield(offer!!)
    else if (isKit) kit!!.let { it: CartItem.CartKit ->
      yield(it.baseOffer)
      yieldAll(it.units.map { it.offer })
    }
  }

/**
 * Exposes the offer id under the offerId name.
 */
internal val Offer.offerId get() = id
