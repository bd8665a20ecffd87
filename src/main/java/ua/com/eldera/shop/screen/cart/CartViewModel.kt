/*
 * Keeps a shopping cart screen's state in step with the local cart store and, when a session token
 * exists, the server cart. Loads go through reloadCart, getCart or getUserCart and then
 * loadCartProducts, which keeps the offer, kit and service products, fetches each offer's service
 * options in loadServices and turns it all into rows in showItems. Quantity and service edits go
 * into cartPurchaseFlow and are saved by editCartPurchase after a short quiet period per purchase
 * key; each save reloads the cart. A checkout requested while edits are unsaved, or before
 * products load, is held in pendingCheckout and run by checkPendingCheckout after the next
 * successful load.
 */
package ua.com.eldera.shop.screen.cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.OfferService
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.response.result.GetCartResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.cart.CartItem.CartKitItem
import ua.com.eldera.shop.screen.cart.CartItem.CartOfferItem
import ua.com.eldera.shop.utils.exts.groupBy
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.notContains
import ua.com.eldera.shop.util.ext.toArrayList
import ua.com.eldera.shop.utils.exts.toSnapshot

/**
 * Sends one-off screen actions through eventSource and navigation, and mutable UI data through
 * state.
 */
class CartViewModel @Inject constructor(
    private val firebaseManager: FirebaseManager,
    private val dataManager: DataManager,
    private val analyticsManager: AnalyticsManager,
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val savedState: SavedStateHandle
) : BaseViewModel() {

    /**
     * Whole snapshot of the cart screen; every update copies the current value, so fields not
     * named in a copy keep their old value.
     */
    data class CartUiState(
        val items: List<CartItem> = emptyList(),
        val recentOffers: List<Offer> = emptyList(),
        val totalCost: Int = 0,
        val errorType: ErrorType = ErrorType.NONE,
        val showAllMenu: Boolean = false
    )

    /**
     * Carries every edited purchase to the debounced save pipeline set up in init.
     */
    private val cartPurchaseFlow = MutableSharedFlow<CartPurchase>()
    private val stateLiveData: MutableLiveData<CartUiState> = MutableLiveData(CartUiState())
    /**
     * Cache of service options per offer id, filled by loadServices; an offer with no entry shows
     * as a plain row without services.
     */
    private var offersServices = hashMapOf<Int, List<OfferService>>()
    /**
     * Offer ids toggled by toggleSelection; showItems reads them to mark offer rows as checked.
     */
    private val selectedOfferIds = hashSetOf<Int>()
    private var cartProducts = arrayListOf<CartProduct>()
    /**
     * Purchase keys with edits not yet saved; checkout waits while this is not empty.
     */
    private val purchaseKeys = hashSetOf<String>()

    val state: LiveData<CartUiState> = stateLiveData

    private var checkoutLocation = ""
    /**
     * Restored from the saved state, so a checkout request can outlive the view model and run once
     * the cart has loaded.
     */
    private var pendingCheckout = savedState.get<Boolean>("showCheckout") ?: false
    private var paymentId = savedState.get<Int>("paymentId")
    private var allMovedToWishlist = false
    private var pendingProduct: CartProduct? = null

    init {
        // Edited purchases stay pending under their key until they are saved
        cartPurchaseFlow.onEach {
            // The key is recorded before debouncing, so checkout sees an edit as pending from the
            // moment it is emitted.
            purchaseKeys.add(it.purchaseKey)
            updateLoadingType()
        }.groupBy { it.purchaseKey }
            .flatMapMerge { it.debounce(500) }
            .launchAndCollect(viewModelScope) { editCartPurchase(it) }

        // A restored pending checkout is tagged with the "auto" location for the analytics call in
        // checkout.
        if (pendingCheckout) {
            checkoutLocation = "auto"
        }
    }

    /**
     * Called only after a successful load, so checkout runs on fresh cart products; the flag is
     * cleared after the call so the next load does not repeat it.
     */
    private fun checkPendingCheckout() {
        if (pendingCheckout) {
            checkout(checkoutLocation)
            pendingCheckout = false
        }
    }

    /**
     * Local purchases that are offers, kits or have services count as the guest cart; if there are
     * none, the list is cleared and drawn at once so the screen shows the empty state without
     * waiting.
     */
    private fun reloadCart() {
        val localPurchases = dataManager.cartPurchasesList
        val purchases = localPurchases.filter { it.isOffer || it.isKit || it.isWithServices }
        if (purchases.isEmpty()) {
            cartProducts.clear()
            showItems()
        }
        when {
            // With a session token the server cart is fetched even when the local list is empty; a
            // guest with nothing local only logs the empty cart.
            userManager.hasSessionToken() -> getUserCart()
            purchases.isEmpty() -> analyticsManager.logCartItems(cartProducts)
            else -> getCart(purchases)
        }
    }

    private suspend fun loadCartProducts(list: List<CartProduct>) {
        // Only offer, kit and service products are kept for display and totals, but the full
        // server list replaces the local cart items.
        cartProducts = list.filter { it.isOffer || it.isKit || it.isService }.toArrayList()
        dataManager.replaceCartItems(list)
        analyticsManager.logCartItems(cartProducts)
        showItems()
        loadServices()
    }

    /**
     * Blocking only while nothing is shown yet or a checkout is waiting; otherwise the spinner
     * lets the user keep working on the visible cart.
     */
    private fun updateLoadingType() {
        loading.value = if (cartProducts.isNotEmpty() && !pendingCheckout) LoadingType.NON_BLOCKING
        else LoadingType.BLOCKING
    }

    private fun getCart(list: List<CartPurchase>) = viewModelScope.launch {
        updateLoadingType()
        val result = apiRepository.getCart(list)
        loading.value = LoadingType.NONE
        when (result) {
            is ApiResult2.Success -> {
                val cart: GetCartResult = result.data
                // Each per-item error in a successful response is logged and shown as its own
                // dialog, and the returned records still load.
                cart.errors.forEach {
                    firebaseManager.logException(Exception(it.message))
                    eventSource.value = ShowErrorDialog(it.message)
                }
                loadCartProducts(cart.records)
                checkPendingCheckout()
            }
            is ApiResult2.Error -> {
                // Failed loads only set the error type; the products and rows from the last load
                // stay as they were.
                stateLiveData.value =
                    stateLiveData.value?.copy(errorType = ErrorType.BAD_REQUEST)
            }
            is ApiResult2.ConnectionError -> {
                stateLiveData.value = stateLiveData.value?.copy(errorType = ErrorType.BAD_CONNECTION)
            }
        }
    }

    private fun getUserCart() = viewModelScope.launch {
        updateLoadingType()
        val result = apiRepository.getUserCart()
        loading.value = LoadingType.NONE
        when (result) {
            is ApiResult2.Success -> {
                val records: List<CartProduct> = result.data.records
                loadCartProducts(records)
                checkPendingCheckout()
            }
            is ApiResult2.Error -> {
                stateLiveData.value =
                    stateLiveData.value?.copy(errorType = ErrorType.BAD_REQUEST)
            }
            is ApiResult2.ConnectionError -> {
                stateLiveData.value = stateLiveData.value?.copy(errorType = ErrorType.BAD_CONNECTION)
            }
        }
    }

    /**
     * Service options are fetched one offer at a time, and only for offers not yet cached; a
     * failed fetch adds no entry, so the next load tries that offer again.
     */
    private fun loadServices() = viewModelScope.launch {
        cartProducts
            .mapNotNull { it.offer?.id }
            .filter { offersServices.keys.notContains(it) }
            .asFlow()
            .onStart { loading.value = LoadingType.NON_BLOCKING }
            .onEach { offerId ->
                val result = apiRepository.getOfferServices(offerId)
                if (result is ApiResult2.Success) {
                    offersServices[offerId] = result.data.items
                }
            }
            .map { offerId -> offersServices[offerId] }
            .onCompletion { showItems() }
            .collect()
    }

    /**
     * Builds one row per kit or offer; service products get no row of their own but still add to
     * totalCost.
     */
    private fun showItems() = viewModelScope.launch {
        val items: MutableList<CartItem> = if (cartProducts.size > 0) {
            cartProducts.mapNotNull { cartProduct ->
                when {
                    cartProduct.isKit -> CartKitItem(cartProduct)
                    cartProduct.isOffer -> {
                        val offerId = cartProduct.offer!!.id
                        val offers = offersServices[offerId]
                        // Every offered service becomes a row, paired with the cart service
                        // product that chose it if any; for example with services 3 and 5 offered
                        // for offer 7 and a cart service whose serviceId is 3, row 3 carries that
                        // product and row 5 carries null.
                        if (offers != null) {
                            val isChecked = selectedOfferIds.contains(offerId)
                            val offerServices = cartProducts.filter {
                                it.service?.serviceData?.baseOfferId == offerId
                            }
                            val serviceItems = offers.mapTo(arrayListOf()) { offerService ->
                                val selected = offerServices.firstOrNull {
                                    it.service?.serviceData?.serviceId == offerService.id
                                }
                                CartOfferItem.OfferServiceItem(offerId, selected, offerService)
                            }
                            CartOfferItem(cartProduct, serviceItems, isChecked)
                        } else {
                            CartOfferItem(cartProduct)
                        }
                    }
                    else -> null
                }
            }.toMutableList()
        } else mutableListOf()

        loading.value = LoadingType.NONE
        // An empty row list, including a cart with only service products, shows the EMPTY error
        // state.
        val errorType = if (items.isEmpty()) ErrorType.EMPTY else ErrorType.NONE
        val cartProductsTotal = cartProducts.sumBy { it.cost.newValue }
        // The bulk actions menu is shown only when there are at least two rows.
        val showAllMenu = items.size > 1
        stateLiveData.value = stateLiveData.value?.copy(
            items = items,
            recentOffers = dataManager.recentOffers,
            totalCost = cartProductsTotal,
            errorType = errorType,
            showAllMenu = showAllMenu
        )
    }

    override fun reset() {
        // Skipped while a blocking load runs, so a reset cannot start a second load over it.
        if (loading.value != LoadingType.BLOCKING) {
            // Clears an old error when local purchases exist but nothing is loaded yet, so the
            // retry starts from a neutral state.
            if (cartProducts.isEmpty() && dataManager.cartPurchasesList.isNotEmpty()) {
                stateLiveData.value = stateLiveData.value?.copy(errorType = ErrorType.NONE)
            }

            reloadCart()
        }
    }

    /**
     * Counts each kit's units on top of the products; for example one offer plus a kit with two
     * units gives 2 + 2 = 4.
     */
    private fun countCartItems(list: List<CartProduct>): Int {
        val unitsCount = list.filter { it.isKit }.sumOf { it.kit!!.units.size }
        return list.size + unitsCount
    }

    fun checkout(location: String) {
        checkoutLocation = location
        // Unsaved edits defer checkout: editCartPurchase reloads the cart after saving, and that
        // load calls checkPendingCheckout.
        if (purchaseKeys.isNotEmpty()) {
            pendingCheckout = true
            loading.value = LoadingType.BLOCKING
        } else {
            if (cartProducts.isEmpty()) {
                // With no products loaded the request is also held, to be run by
                // checkPendingCheckout after the next successful load.
                pendingCheckout = true
            } else {
                analyticsManager.logCheckout(location)
                analyticsManager.logCartProducts(cartProducts)
                // Each current cart product becomes one purchase for the checkout screen, passed
                // on with the restored paymentId.
                val list = cartProducts.mapTo(arrayListOf()) { product ->
                    CalculateOrdersRequest.Purchase(product)
                }
                eventSource.value = ShowCheckoutActivity(list, paymentId)
            }
        }
    }

    fun openOffer(offer: Offer, position: Int, location: String) {
        // Premium offers open premium content instead of the offer page and are logged as a
        // premium click.
        if (offer.isPremium == true) {
            analyticsManager.logPremiumClick("Cart")
            eventSource.value = OpenContent(Content(type = "premium"))
        } else {
            analyticsManager.logOfferClick(offer, position, "Cart", location)
            navigation.value = OpenOffer(offer)
        }
    }

    /**
     * Only marks that all items should move; the move happens when onWishlistChosen gets the
     * chosen wishlist id.
     */
    fun onWishClickAll() {
        analyticsManager.logEvent("Cart", "moveAllToWishlist")
        allMovedToWishlist = true
        eventSource.value = Dismiss()
    }

    fun onWishClick(cartProduct: CartProduct) = viewModelScope.launch {
        // With exactly one wishlist the product moves there at once; otherwise it waits in
        // pendingProduct for onWishlistChosen.
        if (dataManager.wishlistsCopy.size == 1) {
            val wishListId = dataManager.wishlistsCopy.first().id
            addCartItemsToWishlist(wishListId, listOf(cartProduct))
            showMessage(R.string.added_to_wish_list)
            loading.value = LoadingType.BLOCKING
            deleteCartProduct(cartProduct)
            loading.value = LoadingType.NONE

            reloadCart()
        } else {
            pendingProduct = cartProduct
            eventSource.value = Dismiss()
        }
    }

    fun onWishlistClick(wishListId: Int) {
        onWishlistChosen(wishListId)
    }

    /**
     * Moves either the whole cart, when onWishClickAll set the flag, or the single pending
     * product; the flag is cleared first, so a later choice moves only a single product.
     */
    fun onWishlistChosen(wishListId: Int) = viewModelScope.launch {
        if (allMovedToWishlist) {
            allMovedToWishlist = false
            // Counted before deletion, since deleting empties cartProducts.
            val count = countCartItems(cartProducts)
            addCartItemsToWishlist(wishListId, cartProducts)
            loading.value = LoadingType.BLOCKING
            // Iterates a snapshot because deleteCartProduct removes items from cartProducts while
            // the loop runs.
            cartProducts.toSnapshot().forEach { deleteCartProduct(it) }
            loading.value = LoadingType.NONE
            eventSource.value = ShowAllItemsMovedToWishlist(count)
            reloadCart()
        } else {
            pendingProduct?.let {
                addCartItemsToWishlist(wishListId, listOf(it))
                showMessage(R.string.added_to_wish_list)
                loading.value = LoadingType.BLOCKING
                deleteCartProduct(it)
                loading.value = LoadingType.NONE
                reloadCart()
            }
        }
    }

    fun onAddOfferToComparisonClick(offer: Offer) = viewModelScope.launch {
        analyticsManager.logAddToComparisons(offer, "Cart")
        dataManager.addOfferToComparisons(offer)
        showMessage(R.string.add_offer_to_comparison)
    }

    /**
     * Count changes are not saved here; they go through the per-key debounce in init.
     */
    fun onChangeCartItemCount(cartProduct: CartProduct, count: Int) = viewModelScope.launch {
        cartPurchaseFlow.emit(CartPurchase(cartProduct, count))
    }

    fun onDeleteCartProduct(cartProduct: CartProduct, position: Int) = viewModelScope.launch {
        analyticsManager.logDelete(cartProduct)
        deleteCartProduct(cartProduct)
        reloadCart()
    }

    fun onDeleteCartProducts() = viewModelScope.launch {
        analyticsManager.logDeleteAll()
        val count = countCartItems(cartProducts)
        loading.value = LoadingType.BLOCKING
        // Deletes from a snapshot for the same reason as in onWishlistChosen; the count is taken
        // first so the event reports how many went.
        cartProducts.toSnapshot().forEach { deleteCartProduct(it) }
        loading.value = LoadingType.NONE
        eventSource.value = ShowAllItemsDeleted(count)
        reloadCart()
    }

    /**
     * Offers and purchases with services are keyed by offer id, others by kit id, so edits to one
     * offer or kit are debounced together.
     */
    private val CartPurchase.purchaseKey: String
        get() = if (isOffer || isWithServices) {
            offerId.toString()
        } else {
            kitId.toString()
        }

    fun onServiceSelected(item: CartOfferItem.OfferServiceItem, offerService: OfferService.Item, count: Int) = viewModelScope.launch {
        // The stored purchase for the offer is changed in place and then sent through the
        // debounce; if no purchase matches, nothing happens.
        val purchase = dataManager.cartPurchasesList.find { it.offerId == item.offerId }
        purchase?.let {
            val serviceItem = CartPurchase.ServiceItem(
                offerService.id,
                offerService.offerId,
                count
            )
            it.addService(item.service.id, serviceItem)
            cartPurchaseFlow.emit(it)
            analyticsManager.logServiceSelected("Cart", offerService.offerId, offerService.title)
        }
    }

    fun onServiceUnselected(item: CartOfferItem.OfferServiceItem) = viewModelScope.launch {
        val purchase = dataManager.cartPurchasesList.find { it.offerId == item.offerId } ?: return@launch
        // Removing the last service deletes the purchase from the local store and clears its
        // services; otherwise only this service is removed, locally and from the purchase.
        if (purchase.serviceItems?.size == 1) {
            dataManager.deleteCartPurchase(purchase)
            purchase.serviceItems?.clear()
        } else {
            item.cartProduct?.offer?.id?.let {
                dataManager.removeServiceOffer(item.offerId, it)
            }
            purchase.removeService(item.service.id)
        }
        // Emitted in both cases so the change is saved and the cart reloads after the debounce.
        cartPurchaseFlow.emit(purchase)
    }

    fun onServiceCountChanged(offerId: Int, serviceId: Int, value: Int) = viewModelScope.launch {
        val purchase = dataManager.cartPurchasesList.find { it.offerId == offerId }
        purchase?.let {
            // Service items are looked up by service id; an unknown id leaves the quantity
            // unchanged but the purchase is still sent for saving.
            val item = it.serviceItems?.get(serviceId)
            item?.quantity = value
            cartPurchaseFlow.emit(it)
        }
    }

    /**
     * Changes only the stored set; rows show the new checked state on the next showItems.
     */
    fun toggleSelection(offerId: Int) {
        if (selectedOfferIds.contains(offerId)) selectedOfferIds.remove(offerId)
        else selectedOfferIds.add(offerId)
    }

    private suspend fun deleteCartProduct(cartProduct: CartProduct) {
        // Deleting an offer also removes the service products attached to it, so no orphan service
        // products stay in the list or the total.
        with(cartProducts) {
            if (cartProduct.isOffer) {
                val offerId = cartProduct.offer?.id
                val toRemove = filter {
                    it.isService && it.service?.serviceData?.baseOfferId == offerId
                }
                removeAll(toRemove)
            }
            remove(cartProduct)
        }

        eventSource.value = DeleteCartProduct(cartProduct)
        val cartPurchase = CartPurchase(cartProduct)
        dataManager.deleteCartPurchase(cartPurchase)
        // Guests' carts live only in the local store, so the server call is made only with a
        // session token.
        if (!userManager.hasSessionToken()) return
        apiRepository.deleteCartPurchase(cartPurchase)
    }

    /**
     * Collects the ids of plain offers and of each kit's base offer and units, logging each one,
     * before adding them to the wishlist.
     */
    private suspend fun addCartItemsToWishlist(wishListId: Int, products: List<CartProduct>) {
        val offerIds = mutableListOf<Int>()
        products.forEach { cartProduct ->
            cartProduct.offer?.let {
                analyticsManager.logWishlistOffer(it)
                offerIds.add(it.id)
            }
            cartProduct.kit?.let { cartKit ->
                analyticsManager.logWishlistOffer(cartKit.baseOffer)
                offerIds.add(cartKit.baseOffer.id)

                cartKit.units.forEach { cartUnit ->
                    analyticsManager.logWishlistOffer(cartUnit.offer)
                    offerIds.add(cartUnit.offer.id)
                }
            }
        }
        // The wishlist write runs in its own coroutine, so this function returns before it
        // finishes.
        viewModelScope.launch {
            dataManager.addOffersToWishlist(wishListId, offerIds)
        }
    }

    /**
     * Guests save to the local store and signed-in users to the server; error code 153 shows the
     * server's message, other errors a generic failure text, and a success shows nothing.
     */
    private fun editCartPurchase(cartPurchase: CartPurchase) = viewModelScope.launch {
        if (!userManager.hasSessionToken()) {
            dataManager.saveCartPurchase(cartPurchase)
        } else {
            val response = apiRepository.updateCartPurchase(cartPurchase)
            if (response is ApiResult2.Error) {
                if (response.code == 153) {
                    eventSource.value = ShowErrorDialog(response.message)
                } else {
                    showMessage(R.string.request_failure)
                }
            }
        }
        // The key is released whatever the outcome, so checkout is no longer held; the reload then
        // shows the stored state and runs any pending checkout.
        purchaseKeys.remove(cartPurchase.purchaseKey)
        updateLoadingType()
        reloadCart()
    }

    data class ShowAllItemsDeleted(val count: Int) : Event
    data class ShowAllItemsMovedToWishlist(val count: Int) : Event
    /**
     * paymentId may be null when the saved state held none.
     */
    data class ShowCheckoutActivity(val purchases: List<CalculateOrdersRequest.Purchase>, val paymentId: Int?) : Event
    data class DeleteCartProduct(val cartProduct: CartProduct) : Event
    data class ShowErrorDialog(val message: String) : Event
    data class ShowTempTotalCost(val totalCost: Int) : Event
}
