/*
 * Keeps the shopping cart in memory and publishes it as a CartState flow. When the user is logged
 * in, changes go to the server cart through ApiRepository; otherwise the local database is the
 * stored copy, and localCart prices the in-memory purchases. Public calls such as add, edit or
 * delete only emit a CartOperation into a shared flow, and the one collector started in init runs
 * doOperation for each operation on defaultDispatcher, one at a time. Most branches show loading,
 * send the changed purchases to the API and pass the returned active and inactive products to
 * finishOperation, which rebuilds cartPurchases and purchaseKeys and writes the new state.
 * cartPurchases, purchaseKeys and _state are shared between these operations and read helpers such
 * as containsPurchase and getServices.
 */
package ua.com.eldera.shop.repository

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.response.result.CartResult
import ua.com.eldera.shop.database.Database
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.toArrayList
import ua.com.eldera.shop.util.ext.toNewList
import ua.com.eldera.shop.model.database.CartPurchase as CartPurchaseDb

/**
 * Two scopes split the work: applicationScope carries the operation queue and its collector, while
 * analyticsScope runs only the advertised-offer call.
 */
class CartRepository(
    internal val database: Database,
    private val apiRepository: ApiRepository,
    private val sessionManager: SessionManager,
    private val appEvents: AppEvents,
    private val defaultDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope,
    private val analyticsScope: CoroutineScope
) {
    companion object {
        /**
         * Set in init to the most recently constructed repository; reading it before any
         * repository is constructed throws UninitializedPropertyAccessException.
         */
        lateinit var instance: CartRepository
    }

    /**
     * Snapshot the UI reads. loading starts true, so the first state shows loading until an
     * operation finishes. count is the sum of purchase counts from getCount, not the number of
     * products. errors holds only errors tied to active products, while errorType is set by failed
     * API calls.
     */
    data class CartState(
        val loading: Boolean = true,
        val count: Int = 0,
        val activeProducts: List<CartProduct> = ArrayList(),
        val inactiveProducts: List<CartProduct> = emptyList(),
        val errors: List<CartResult.Error> = ArrayList(),
        val errorType: BaseViewModel.ErrorType = BaseViewModel.ErrorType.NONE
    )

    private val _state = MutableStateFlow(CartState())
    /**
     * Default MutableSharedFlow with no replay and no buffer: emit suspends until the collector
     * takes the value, and a value emitted while nothing collects is dropped. That is why init
     * starts collecting before any operation is expected to run.
     */
    private val operationStateFlow = MutableSharedFlow<CartOperation>()

    val stateFlow: StateFlow<CartState> = _state.asStateFlow()

    /** The operations' flow, as the cart's operation functions emit to it. */
    internal val operations: MutableSharedFlow<CartOperation>
        get() = operationStateFlow

    /**
     * Purchases as sent to the API and to storage. updateCart and the guest SyncCart branch
     * replace the whole list, while Add and Delete edit it in place, so a reference held elsewhere
     * can stop matching it.
     */
    internal var cartPurchases = ArrayList<CartPurchase>()
        private set
    /**
     * Lookup keys for containsPurchase, containsOffer and isSinglePurchase: one purchaseHash per
     * purchase plus one serviceHash per attached service. updateCart rebuilds the set from
     * scratch; add(), a failed Add and Delete change it in place.
     */
    private val purchaseKeys = HashSet<Int>()

    /**
     * Total of purchase counts. For example, purchases with counts 2 and 3 give 5, and an empty
     * cart gives 0.
     */
    private fun getCount() = cartPurchases.fold(0) { acc, item -> acc + item.count }
    /**
     * Marks the start of an operation and clears the previous errors and errorType, so an error
     * from an earlier operation is not shown alongside a new one.
     */
    private fun showLoading() =
            _state.update {
                it.copy(
                        loading = true,
                        errors = emptyList(),
                        errorType = BaseViewModel.ErrorType.NONE
                )
            }

    /**
     * Turns the server's products into purchases and keeps only products flagged as offer, kit or
     * set. Any other product stays in the state lists but gets no purchase, does not count in
     * getCount and has no key.
     */
    private fun updateCart(products: List<CartProduct>) {
        cartPurchases =
                products
                        .filter { it.isOffer || it.isKit || it.isSet }
                        .map { CartPurchase(it) }
                        .toArrayList()

        // Cleared before refilling, so keys of purchases the response no longer contains disappear
        // from the lookups.
        purchaseKeys.clear()
        cartPurchases.forEach { purchase ->
            purchaseKeys.add(CartPurchaseUtils.purchaseHash(purchase))
            purchaseKeys.addAll(purchase.services?.map(CartPurchaseUtils::serviceHash) ?: emptyList())
        }
    }

    /**
     * Common end of most successful operations. updateCart runs first so that getCount and the
     * storage write see the new purchases. When updateDatabase is true, the stored cart is
     * replaced by the new list; guest branches use this to keep storage in step with what
     * localCart returned.
     */
    private suspend fun finishOperation(
        activeProducts: List<CartProduct>,
        inactiveProducts: List<CartProduct>,
        errors: List<CartResult.Error>,
        updateDatabase: Boolean = false
    ) {
        updateCart(activeProducts + inactiveProducts)

        if (updateDatabase) {
            // clearCart followed by insertAll replaces the stored cart instead of merging into it.
            // A purchase missing from the response is removed from storage, and an empty response
            // leaves storage empty, which is how guest DeleteAll clears it.
            withContext(ioDispatcher) {
                database.cartDao.clearCart()
                database.cartDao.insertAll(cartPurchases.map { CartPurchaseDb(it) })
            }
        }

        // Keeps only errors whose id equals the offer id of an active product or of an active
        // product's set. Errors for inactive products or unknown ids do not reach the state.
        val (productErrors, otherErrors) =
                errors
                        .filter { error ->
                            activeProducts.any { product ->
                                product.offer?.id == error.id ||
                                        product.set?.offer?.id == error.id
                            }
                        }
                        .partition { error ->
                            activeProducts.any { product ->
                                product.offer?.id == error.id ||
                                        product.set?.offer?.id == error.id
                            }
                        }
        otherErrors.forEach { appEvents.sendEvent(AppEvents.AppEvent.ShowMessage(it.message)) }

        // loading goes false here. errorType keeps the NONE that showLoading set, so a successful
        // operation also clears an earlier request or connection error.
        _state.update {
            it.copy(
                    loading = false,
                    count = getCount(),
                    activeProducts = activeProducts,
                    inactiveProducts = inactiveProducts,
                    errors = productErrors
            )
        }
    }

    /**
     * Runs one operation and is called only from the collector in init, so operations do not
     * overlap and each one sees the cart left by the previous one. In most branches a Failure sets
     * BAD_REQUEST and a ConnectionError sets BAD_CONNECTION, and the products already in state are
     * left untouched.
     */
    private suspend fun doOperation(operation: CartOperation) {
        Logger.log(">>> >>> OPERATION [${Thread.currentThread().name}]: $operation")

        when (operation) {
            is CartOperation.Load -> {
                showLoading()

                // A guest with nothing in memory gets an empty cart at once, without a network
                // call.
                if (!sessionManager.isLoggedIn && cartPurchases.isEmpty()) {
                    finishOperation(emptyList(), emptyList(), emptyList())
                    return
                }

                // Logged-in users get the server's stored cart. Guests send their in-memory
                // purchases to localCart and get them back split into active and inactive
                // products.
                val result =
                        if (sessionManager.isLoggedIn) {
                            apiRepository.userCart()
                        } else {
                            apiRepository.localCart(cartPurchases)
                        }
                // On success, errors with code 154 are dropped before finishOperation applies its
                // active-product filter to the rest.
                when (result) {
                    is ApiResult.Success ->
                            finishOperation(
                                    result.data.active,
                                    result.data.inactive,
                                    result.data.errors.filter { it.code != 154 }
                            )
                    is ApiResult.Failure ->
                            _state.update {
                                it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_REQUEST)
                            }
                    is ApiResult.ConnectionError ->
                            _state.update {
                                it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_CONNECTION)
                            }
                }
            }
            is CartOperation.SyncCart -> {
                showLoading()

                // Logged-in branch: merges the guest cart into the user cart passed in
                // operation.cartProducts.
                if (sessionManager.isLoggedIn) {
                    _state.update { it.copy(loading = false) }

                    // Reads and empties the guest table in one IO block, so the stored guest
                    // purchases are merged once and are not found again by a later sync.
                    val cartPurchasesDb =
                            withContext(ioDispatcher) {
                                val purchases = database.cartDao.getAllPurchases()
                                database.cartDao.clearCart()
                                purchases
                            }
                    // Taken before finishOperation, which reassigns cartPurchases to purchases
                    // built from the user cart, so localPurchases still holds the guest purchases
                    // that were in memory.
                    val localPurchases = CartPurchaseUtils.copyList(cartPurchases)
                    // Also rebuilds purchaseKeys from the user cart; the containsPurchase filter
                    // below relies on those keys.
                    finishOperation(operation.cartProducts, emptyList(), emptyList())

                    // purchases stored before login that the user cart does not contain yet are added to it
                    var added = false
                    // The stored purchases and the in-memory ones are the same guest cart: each
                    // purchase is added once, with its own quantity.
                    (cartPurchasesDb.map { CartPurchase(it) } + localPurchases)
                            .distinctBy { CartPurchaseUtils.purchaseHash(it) }
                            .filter { !containsPurchase(it) }
                            .forEach {
                                // distinctBy keeps the first item for each hash, and the stored
                                // purchases come first, so when both lists hold a purchase the
                                // stored copy's count is the one added. Each add records its keys
                                // at once and queues a separate Add, which runs only after this
                                // operation returns.
                                add(it)
                                added = true
                            }
                    if (added) {
                        // Queues a Load so the cart is fetched again after the merged purchases
                        // are added.
                        load()
                    }
                } else {
                    // Guest branch: the stored rows replace the in-memory list. purchaseKeys is
                    // rebuilt only if finishOperation runs below.
                    cartPurchases =
                            withContext(ioDispatcher) {
                                database.cartDao.getAllPurchases().map { CartPurchase(it) }.toArrayList()
                            }
                    Logger.log(">>> >>> SyncCart Local cartPurchases: $cartPurchases")

                    // Nothing is stored, so the lists are emptied without a network call, and
                    // errors stay as showLoading cleared them.
                    if (cartPurchases.isEmpty()) {
                        _state.update {
                            it.copy(
                                    loading = false,
                                    count = getCount(),
                                    activeProducts = emptyList(),
                                    inactiveProducts = emptyList()
                            )
                        }
                        return
                    }

                    val localCartResult = apiRepository.localCart(cartPurchases)
                    // On success, updateDatabase is true, so storage is rewritten with the
                    // purchases built from the response.
                    if (localCartResult is ApiResult.Success) {
                        finishOperation(
                                localCartResult.data.active,
                                localCartResult.data.inactive,
                                localCartResult.data.errors,
                                true
                        )
                    } else {
                        // On any other result the products are emptied, but cartPurchases keeps
                        // the stored rows and count still reflects them. For example, two stored
                        // purchases with count 1 each show count 2 with no products. errorType is
                        // not set here.
                        _state.update {
                            it.copy(
                                    loading = false,
                                    count = getCount(),
                                    activeProducts = emptyList(),
                                    inactiveProducts = emptyList()
                            )
                        }
                    }
                }
            }
            is CartOperation.Add -> {
                showLoading()

                // Key of the new purchase; it is used both to replace a matching purchase and to
                // undo the add.
                val key = CartPurchaseUtils.purchaseHash(operation.cartPurchase)

                // A purchase with the same hash is replaced, not summed: adding count 2 over an
                // existing count 3 leaves 2. The new purchase goes to the front of the list.
                cartPurchases.removeAll { CartPurchaseUtils.purchaseHash(it) == key }
                cartPurchases.add(0, operation.cartPurchase)

                // count changes before the network call, while loading stays true.
                _state.update { it.copy(count = getCount()) }

                if (sessionManager.isLoggedIn) {
                    val result = apiRepository.addPurchaseToCart(operation.cartPurchase)
                    if (result is ApiResult.Success) {
                        appEvents.sendEvent(AppEvents.AppEvent.ShowMessageRes(R.string.activity_message_cart_added))
                        // On success the server's cart replaces the local one, and only errors
                        // naming this offer are kept.
                        finishOperation(
                                result.data.active,
                                result.data.inactive,
                                result.data.errors.filter { it.id == operation.cartPurchase.offerId }
                        )
                    } else {
                        if (result is ApiResult.Failure) {
                            appEvents.sendEvent(AppEvents.AppEvent.ShowMessage(result.message))
                        }
                        // Undoes the optimistic step: the key recorded by add() and the purchase
                        // are removed, and count is recomputed.
                        purchaseKeys.remove(key)
                        cartPurchases.removeAll { CartPurchaseUtils.purchaseHash(it) == key }
                        _state.update { it.copy(loading = false, count = getCount()) }
                    }
                } else {
                    // The guest limit applies to the total including the new purchase. With 95
                    // items already in the cart, adding 6 makes getCount 101, so the cart-full
                    // branch runs; at exactly 100 the add goes through.
                    if (getCount() <= 100) {
                        appEvents.sendEvent(AppEvents.AppEvent.ShowMessageRes(R.string.activity_message_cart_added))
                        // The purchase is inserted into storage and a Load is queued. That Load
                        // sends the in-memory list to localCart and rebuilds the state from the
                        // result.
                        withContext(ioDispatcher) {
                            database.cartDao.insert(CartPurchaseDb(operation.cartPurchase))
                        }
                        _state.update { it.copy(loading = false) }
                        load()
                    } else {
                        appEvents.sendEvent(AppEvents.AppEvent.ShowMessageRes(R.string.activity_message_cart_full))
                        purchaseKeys.remove(key)
                        cartPurchases.removeAll { CartPurchaseUtils.purchaseHash(it) == key }
                        _state.update { it.copy(loading = false, count = getCount()) }
                    }
                }
            }
            is CartOperation.AddService -> {
                // Changes are made on the list returned by copyList and sent from there.
                // cartPurchases itself is reassigned only when finishOperation builds it from the
                // response.
                val purchases = CartPurchaseUtils.copyList(cartPurchases)
                val purchase =
                        purchases.find {
                            // Only a plain offer purchase, with neither kitId nor simpleKitId, can
                            // take a service. If none matches, the operation does nothing and does
                            // not even show loading.
                            it.offerId == operation.offerId &&
                                    it.kitId == null &&
                                    it.simpleKitId == null
                        }

                if (purchase != null) {
                    showLoading()
                    purchase.addService(
                            operation.serviceId,
                            operation.serviceItemId,
                            operation.serviceOfferId
                    )
                    // Read once, so the request chosen and the updateDatabase flag below agree
                    // even if the session changes during the call.
                    val isLoggedIn = sessionManager.isLoggedIn
                    val result =
                            if (isLoggedIn) {
                                apiRepository.editPurchaseServicesInCart(purchase)
                            } else {
                                apiRepository.localCart(purchases)
                            }
                    // On success, storage is rewritten only for guests, through updateDatabase =
                    // !isLoggedIn.
                    when (result) {
                        is ApiResult.Success ->
                                finishOperation(
                                        result.data.active,
                                        result.data.inactive,
                                        result.data.errors.filter {
                                            // Keeps errors whose id is the offer, the service or
                                            // the service offer.
                                            it.id == operation.offerId ||
                                                    it.id == operation.serviceId ||
                                                    it.id == operation.serviceOfferId
                                        },
                                        !isLoggedIn
                                )
                        is ApiResult.Failure ->
                                _state.update {
                                    it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_REQUEST)
                                }
                        is ApiResult.ConnectionError ->
                                _state.update {
                                    it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_CONNECTION)
                                }
                    }
                }
            }
            is CartOperation.Delete -> {
                // operation.id is the hash of the product to remove
                val activeProducts = _state.value.activeProducts.map { it.copy() }.toArrayList()
                // Products whose productHash equals the id are removed from copies of both state
                // lists, so the row disappears before any network call.
                activeProducts.removeAll { CartPurchaseUtils.productHash(it) == operation.id }
                val inactiveProducts = _state.value.inactiveProducts.map { it.copy() }.toArrayList()
                inactiveProducts.removeAll { CartPurchaseUtils.productHash(it) == operation.id }

                val purchase = cartPurchases.find { CartPurchaseUtils.purchaseHash(it) == operation.id }

                // No purchase has this hash: the filtered lists are shown, and nothing is sent or
                // stored.
                if (purchase == null) {
                    finishOperation(activeProducts, inactiveProducts, emptyList())
                    return
                }

                // Removing by hash drops every purchase with that hash, not only the one found.
                cartPurchases.removeAll {
                    CartPurchaseUtils.purchaseHash(it) == CartPurchaseUtils.purchaseHash(purchase)
                }
                purchaseKeys.remove(CartPurchaseUtils.purchaseHash(purchase))
                // The purchase's service keys go too, so containsPurchase and isSinglePurchase
                // stop counting them.
                purchaseKeys.removeAll(
                        (purchase.services?.map { CartPurchaseUtils.serviceHash(it) } ?: emptyList()).toSet()
                )
                // Optimistic state: the lists are already filtered and count is lowered, while
                // loading stays true until the call returns.
                _state.update {
                    it.copy(
                            loading = true,
                            count = getCount(),
                            activeProducts = activeProducts,
                            inactiveProducts = inactiveProducts,
                            errors = emptyList(),
                            errorType = BaseViewModel.ErrorType.NONE
                    )
                }

                if (sessionManager.isLoggedIn) {
                    // The purchase is already out of cartPurchases, so clearing its services
                    // changes only the object sent to deletePurchaseFromCart.
                    purchase.services = null
                    // Because && binds tighter than ||, an error is kept when it names the offer
                    // of a plain purchase, or the purchase's kitId or simpleKitId.
                    when (val result = apiRepository.deletePurchaseFromCart(purchase)) {
                        is ApiResult.Success ->
                                finishOperation(
                                        result.data.active,
                                        result.data.inactive,
                                        result.data.errors.filter { error ->
                                            error.id == purchase.offerId &&
                                                    purchase.kitId == null &&
                                                    purchase.simpleKitId == null ||
                                                    error.id == purchase.kitId ||
                                                    error.id == purchase.simpleKitId
                                        }
                                )
                        is ApiResult.Failure ->
                                _state.update {
                                    it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_REQUEST)
                                }
                        is ApiResult.ConnectionError ->
                                _state.update {
                                    it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_CONNECTION)
                                }
                    }
                } else {
                    // Guest: the row is deleted from storage and no localCart call is made, so the
                    // products stay as filtered above.
                    withContext(ioDispatcher) { database.cartDao.delete(CartPurchaseDb(purchase)) }
                    _state.update {
                        it.copy(
                                loading = false,
                                errors = emptyList(),
                                errorType = BaseViewModel.ErrorType.NONE
                        )
                    }
                }
            }
            is CartOperation.DeleteAll -> {
                showLoading()
                if (sessionManager.isLoggedIn) {
                    when (val result = apiRepository.clearCart()) {
                        is ApiResult.Success ->
                                finishOperation(
                                        result.data.active,
                                        result.data.inactive,
                                        result.data.errors
                                )
                        is ApiResult.Failure ->
                                _state.update {
                                    it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_REQUEST)
                                }
                        is ApiResult.ConnectionError ->
                                _state.update {
                                    it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_CONNECTION)
                                }
                    }
                } else {
                    // Guest: empty lists with updateDatabase true clear storage through clearCart
                    // followed by an empty insertAll.
                    finishOperation(emptyList(), emptyList(), emptyList(), true)
                }
            }
            is CartOperation.DeleteGift -> {
                val purchases = CartPurchaseUtils.copyList(cartPurchases)
                // Matched by offerId alone, so this is the first purchase with that offer, whether
                // or not it is a kit.
                val purchase = purchases.find { it.offerId == operation.offerId }

                if (purchase != null) {
                    showLoading()
                    purchase.gift = null
                    val isLoggedIn = sessionManager.isLoggedIn
                    val result =
                            if (isLoggedIn) {
                                // Logged in, the request carries a new CartPurchase holding only
                                // the offer id and the found purchaseId. Guests send the whole
                                // list with this gift set to null.
                                apiRepository.deleteGiftFromCart(
                                        CartPurchase(operation.offerId).apply {
                                            purchaseId = purchase.purchaseId
                                        }
                                )
                            } else {
                                apiRepository.localCart(purchases)
                            }
                    when (result) {
                        is ApiResult.Success ->
                                finishOperation(
                                        result.data.active,
                                        result.data.inactive,
                                        result.data.errors,
                                        !isLoggedIn
                                )
                        is ApiResult.Failure ->
                                _state.update {
                                    it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_REQUEST)
                                }
                        is ApiResult.ConnectionError ->
                                _state.update {
                                    it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_CONNECTION)
                                }
                    }
                }
            }
            is CartOperation.DeleteService -> {
                val purchases = CartPurchaseUtils.copyList(cartPurchases)
                // Only a purchase of this offer that already holds the service qualifies;
                // otherwise nothing happens.
                val purchase =
                        purchases.firstOrNull {
                            it.offerId == operation.offerId &&
                                    it.services?.any { s ->
                                        s.serviceId == operation.serviceId
                                    } == true
                        }

                if (purchase != null) {
                    showLoading()
                    val result: ApiResult<CartResult>
                    val isLoggedIn = sessionManager.isLoggedIn
                    if (!isLoggedIn) {
                        // Guest: the service is removed locally, then the whole list is priced
                        // again by localCart.
                        purchase.deleteService(operation.serviceId)
                        result = apiRepository.localCart(purchases)
                    } else {
                        val service =
                                purchase.services?.find { it.serviceId == operation.serviceId } ?: return
                        // Logged in: the purchase sent to deletePurchaseFromCart carries only the
                        // service being removed.
                        purchase.services = listOf(service)
                        result = apiRepository.deletePurchaseFromCart(purchase)
                    }
                    // On success, errors are kept only for the offer or the service, and storage
                    // is rewritten only for guests.
                    when (result) {
                        is ApiResult.Success ->
                                finishOperation(
                                        result.data.active,
                                        result.data.inactive,
                                        result.data.errors.filter {
                                            it.id == operation.offerId || it.id == operation.serviceId
                                        },
                                        !isLoggedIn
                                )
                        is ApiResult.Failure ->
                                _state.update {
                                    it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_REQUEST)
                                }
                        is ApiResult.ConnectionError ->
                                _state.update {
                                    it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_CONNECTION)
                                }
                    }
                }
            }
            is CartOperation.Edit -> {
                val purchases = CartPurchaseUtils.copyList(cartPurchases)
                // Because && binds before ||, a plain purchase matches by offerId, and a kit
                // purchase matches by kitId or simpleKitId. With id 7, a purchase with offerId 7
                // and kitId 12 does not match.
                val purchase = purchases.find {
                    it.offerId == operation.id && it.kitId == null && it.simpleKitId == null ||
                            it.kitId == operation.id || it.simpleKitId == operation.id
                }

                if (purchase != null) {
                    showLoading()
                    // The old quantity is kept for the unit scaling in the guest branch.
                    val quantity = purchase.quantity
                    purchase.apply {
                        this.quantity = operation.quantity
                        // The gift changes only when both ids are positive. edit() passes 0 and 0
                        // and keeps the current gift; addGift passes real ids with quantity 1.
                        gift =
                            if (operation.giftId > 0 && operation.offerGiftId > 0) {
                                CartPurchase.Gift(operation.giftId, operation.offerGiftId)
                            } else {
                                gift
                            }
                    }

                    if (sessionManager.isLoggedIn) {
                        when (val result = apiRepository.editPurchaseInCart(purchase)) {
                            is ApiResult.Success -> {
                                // An error with code 153 on the offer or kit is shown as a message
                                // event, and the server's lists are used with no errors in state.
                                val quantityError =
                                        result.data.errors.find { error ->
                                            (error.id == purchase.offerId || error.id == purchase.kitId) &&
                                                    error.code == 153
                                        }
                                if (quantityError == null) {
                                    finishOperation(
                                            result.data.active,
                                            result.data.inactive,
                                            result.data.errors.filter { it.id == operation.id }
                                    )
                                } else {
                                    appEvents.sendEvent(AppEvents.AppEvent.ShowMessage(quantityError.message))
                                    finishOperation(result.data.active, result.data.inactive, emptyList())
                                }
                            }
                            is ApiResult.Failure ->
                                    _state.update {
                                        it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_REQUEST)
                                    }
                            is ApiResult.ConnectionError ->
                                    _state.update {
                                        it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_CONNECTION)
                                    }
                        }
                    } else {
                        // unit quantities scale with the purchase quantity
                        purchase.units?.forEach { unit ->
                            unit.quantity = unit.quantity / quantity * purchase.quantity
                        }
                        // The unit quantities above use integer arithmetic: a unit of 4 in a
                        // purchase going from 2 to 3 becomes 4 / 2 * 3 = 6. The whole list then
                        // goes to localCart.
                        when (val result = apiRepository.localCart(purchases)) {
                            is ApiResult.Success -> {
                                // For guests, the code 153 check looks only at errors whose id
                                // equals operation.id.
                                val quantityError =
                                        result.data.errors.find { it.id == operation.id && it.code == 153 }
                                if (quantityError == null) {
                                    finishOperation(
                                            result.data.active,
                                            result.data.inactive,
                                            result.data.errors.filter { it.id == operation.id },
                                            true
                                    )
                                } else {
                                    appEvents.sendEvent(AppEvents.AppEvent.ShowMessage(quantityError.message))
                                    // finishOperation is skipped, so the state lists and storage
                                    // are not rewritten; loading ends and count is recomputed from
                                    // cartPurchases.
                                    _state.update { it.copy(loading = false, count = getCount()) }
                                }
                            }
                            is ApiResult.Failure ->
                                    _state.update {
                                        it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_REQUEST)
                                    }
                            is ApiResult.ConnectionError ->
                                    _state.update {
                                        it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_CONNECTION)
                                    }
                        }
                    }
                }
            }
            is CartOperation.EditService -> {
                val purchases = CartPurchaseUtils.copyList(cartPurchases)
                val purchase =
                        purchases.find {
                            it.offerId == operation.offerId &&
                                    it.services?.any { s ->
                                        s.serviceId == operation.serviceId
                                    } == true
                        }
                // The service is looked up inside the found purchase; nothing happens if either
                // one is missing.
                val service = purchase?.services?.find { it.serviceId == operation.serviceId }

                if (service != null) {
                    showLoading()
                    // Logged-in users send this service object alone through
                    // editPurchaseServiceInCart; guests send the whole list.
                    service.quantity = operation.quantity
                    val isLoggedIn = sessionManager.isLoggedIn
                    val result =
                            if (isLoggedIn) {
                                apiRepository.editPurchaseServiceInCart(service)
                            } else {
                                apiRepository.localCart(purchases)
                            }
                    // On success, errors are kept only for the service's offerId, and storage is
                    // rewritten only for guests.
                    when (result) {
                        is ApiResult.Success ->
                                finishOperation(
                                        result.data.active,
                                        result.data.inactive,
                                        result.data.errors.filter { it.id == service.offerId },
                                        !isLoggedIn
                                )
                        is ApiResult.Failure ->
                                _state.update {
                                    it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_REQUEST)
                                }
                        is ApiResult.ConnectionError ->
                                _state.update {
                                    it.copy(loading = false, errorType = BaseViewModel.ErrorType.BAD_CONNECTION)
                                }
                    }
                }
            }
            is CartOperation.SetServices -> {
                val purchases: List<CartPurchase> = CartPurchaseUtils.copyList(cartPurchases)
                val purchase =
                        purchases.find {
                            it.offerId == operation.offerId &&
                                    it.kitId == null &&
                                    it.simpleKitId == null
                        }

                if (purchase != null) {
                    showLoading()
                    if (sessionManager.isLoggedIn) {
                        // Removing every service from a logged-in purchase is done as a delete
                        // followed by an add of the same purchase without services. If the delete
                        // fails, loading simply ends without setting errorType.
                        if (!purchase.services.isNullOrEmpty() && operation.services.isEmpty()) {
                            purchase.services = null
                            val deleteResult = apiRepository.deletePurchaseFromCart(purchase)
                            if (deleteResult !is ApiResult.Success) {
                                _state.update { it.copy(loading = false) }
                                return
                            }
                            val result = apiRepository.addPurchaseToCart(purchase)
                            if (result is ApiResult.Success) {
                                finishOperation(result.data.active, result.data.inactive, result.data.errors)
                            } else {
                                _state.update { it.copy(loading = false) }
                            }
                        } else if (purchase.services != operation.services) {
                            purchase.services = operation.services.toNewList()
                            val result = apiRepository.editPurchaseServicesInCart(purchase)
                            if (result is ApiResult.Success) {
                                finishOperation(result.data.active, result.data.inactive, result.data.errors)
                            } else {
                                _state.update { it.copy(loading = false) }
                            }
                        }
                    } else {
                        // Guest: the services are replaced, the whole list is sent to localCart,
                        // and storage is rewritten on success.
                        purchase.services = operation.services.toNewList()
                        val result = apiRepository.localCart(purchases)
                        if (result is ApiResult.Success) {
                            finishOperation(result.data.active, result.data.inactive, result.data.errors, true)
                        } else {
                            _state.update { it.copy(loading = false) }
                        }
                    }
                }
            }
        }
    }

    init {
        // Makes this repository reachable through the companion before collection starts.
        instance = this

        // doOperation runs inside onEach on defaultDispatcher through flowOn, and collection is
        // started with applicationScope. Each item is handled before the next one is taken, so
        // operations run in the order they reach the flow.
        operationStateFlow
                .onEach(::doOperation)
                .flowOn(defaultDispatcher)
                .launchAndCollect(applicationScope) {}
    }

    /**
     * Like the other public mutators, this only queues an operation from applicationScope and
     * returns at once; the effect shows in stateFlow after the operation runs. id is matched
     * against offerId, kitId or simpleKitId.
     */
    fun edit(id: Int, quantity: Int) {
        applicationScope.launch {
            operationStateFlow.emit(CartOperation.Edit(id, quantity))
        }
    }

    fun editService(id: Int, serviceId: Int, quantity: Int) {
        applicationScope.launch {
            operationStateFlow.emit(CartOperation.EditService(id, serviceId, quantity))
        }
    }

    /**
     * Reads cartPurchases directly and returns the gift of the first purchase with this offer, or
     * null.
     */
    fun getGift(offerId: Int) = cartPurchases.find { it.offerId == offerId }?.gift

    /**
     * Only a plain offer purchase, with neither kitId nor simpleKitId, is considered. The result
     * is an empty list when none matches or its services are null.
     */
    fun getServices(offerId: Int): List<CartPurchase.Service> {
        val purchase =
                cartPurchases.find {
                    it.offerId == offerId && it.kitId == null && it.simpleKitId == null
                }
        return purchase?.services ?: emptyList()
    }

    /**
     * True right after add(), before the Add operation runs, because add records the key
     * synchronously.
     */
    fun containsPurchase(cartPurchaseDto: CartPurchase) =
            purchaseKeys.contains(CartPurchaseUtils.purchaseHash(cartPurchaseDto))

    /**
     * Looks up combineHash(offerId, 0, 0) in the same key set.
     */
    fun containsOffer(offerId: Int) =
            purchaseKeys.contains(CartPurchaseUtils.combineHash(offerId, 0, 0))

    fun load() {
        applicationScope.launch { operationStateFlow.emit(CartOperation.Load) }
    }

    /**
     * Runs in the caller's context with no switch to ioDispatcher, and unlike finishOperation it
     * does not clear the table first.
     */
    suspend fun save() {
        database.cartDao.upsertAll(cartPurchases.map { CartPurchaseDb(it) })
    }

    fun setServices(offerId: Int, services: List<CartPurchase.Service>) {
        applicationScope.launch {
            operationStateFlow.emit(CartOperation.SetServices(offerId, services))
        }
    }

    /**
     * Counts keys, not purchases: one purchase carrying a service adds a second key whenever its
     * serviceHash differs from the purchase's hash, and the result is then false.
     */
    fun isSinglePurchase() = purchaseKeys.size == 1

    /**
     * With the default empty list, a logged-in sync starts from an empty user cart and then merges
     * the guest purchases into it.
     */
    fun sync(cartProducts: List<CartProduct> = emptyList()) {
        applicationScope.launch {
            operationStateFlow.emit(CartOperation.SyncCart(cartProducts))
        }
    }

    /**
     * A new purchase of one offer, with counter 1 unless another count is given.
     */
    fun add(offerId: Int, counter: Int = 1) = add(CartPurchase(offerId, counter))

    /**
     * Keys are recorded before the operation is queued, so containsPurchase answers true at once.
     * A direct emit to operations skips this step.
     */
    fun add(cartPurchase: CartPurchase) {
        purchaseKeys.add(CartPurchaseUtils.purchaseHash(cartPurchase))
        purchaseKeys.addAll(cartPurchase.services?.map { CartPurchaseUtils.serviceHash(it) } ?: emptyList())
        applicationScope.launch {
            operationStateFlow.emit(CartOperation.Add(cartPurchase))
        }
    }

    /**
     * Queued as an Edit with quantity 1, carrying both gift ids so the Edit branch replaces the
     * gift.
     */
    fun addGift(offerId: Int, giftId: Int, offerGiftId: Int) {
        applicationScope.launch {
            operationStateFlow.emit(CartOperation.Edit(offerId, 1, giftId, offerGiftId))
        }
    }

    fun addService(id: Int, serviceId: Int, serviceItemId: Int, serviceOfferId: Int) {
        applicationScope.launch {
            operationStateFlow.emit(
                    CartOperation.AddService(id, serviceId, serviceItemId, serviceOfferId)
            )
        }
    }

    /**
     * Runs in analyticsScope, outside the operation queue, so it neither waits for cart operations
     * nor changes the cart.
     */
    fun advertisedOfferAddToCart(offerId: Int, token: String?) {
        analyticsScope.launch { apiRepository.advertisedOfferAddToCart(offerId, token) }
    }

    /**
     * id is the hash compared with productHash for the state lists and with purchaseHash for
     * cartPurchases.
     */
    fun delete(id: Int) {
        applicationScope.launch { operationStateFlow.emit(CartOperation.Delete(id)) }
    }

    fun deleteAll() {
        applicationScope.launch {
            Logger.log(">>> >>> DELETE ALL")
            operationStateFlow.emit(CartOperation.DeleteAll)
        }
    }

    fun deleteGift(offerId: Int) {
        applicationScope.launch { operationStateFlow.emit(CartOperation.DeleteGift(offerId)) }
    }

    fun deleteService(offerId: Int, serviceId: Int) {
        applicationScope.launch {
            operationStateFlow.emit(CartOperation.DeleteService(offerId, serviceId))
        }
    }

    /**
     * Operations handled one by one by doOperation. Each carries the ids its branch uses to find a
     * purchase in cartPurchases, or, for Load, SyncCart and DeleteAll, the whole cart.
     */
    sealed class CartOperation {
        data class Add(val cartPurchase: CartPurchase) : CartOperation()
        data class AddService(
            val offerId: Int,
            val serviceId: Int,
            val serviceItemId: Int,
            val serviceOfferId: Int
        ) : CartOperation()
        data class Delete(val id: Int) : CartOperation()
        data object DeleteAll : CartOperation()
        data class DeleteGift(val offerId: Int) : CartOperation()
        data class DeleteService(val offerId: Int, val serviceId: Int) : CartOperation()
        data class Edit(
            val id: Int,
            val quantity: Int,
            val giftId: Int = 0,
            val offerGiftId: Int = 0
        ) : CartOperation()
        data class EditService(val offerId: Int, val serviceId: Int, val quantity: Int) :
            CartOperation()

        data object Load : CartOperation()
        data class SetServices(val offerId: Int, val services: List<CartPurchase.Service>) :
            CartOperation()
        data class SyncCart(val cartProducts: List<CartProduct>) : CartOperation()
    }
}
