/*
 * Runs the cart screen by collecting the cart repository's state and the recent-offers state,
 * keeping active and inactive cart products plus recommendation data in mutable fields, and
 * rebuilding one flat list of ListItem rows into uiState each time showItems runs. Adapter actions
 * come in through onAdapterAction and go to private handlers that log analytics, change the cart
 * through CartRepository and send one-off Events. applyCartState is the hub: it sets loadingType,
 * stores products, shows grouped errors, renders, loads recommendations and then runs any checkout
 * that was put off while loading. The set of excluded cart keys drives the totals, the select-all
 * row and which products go to checkout, to a wishlist or to deletion.
 */
package ua.com.eldera.shop.ui.cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.request.CartRecommendationsRequest
import ua.com.eldera.shop.api.response.result.CartResult
import ua.com.eldera.shop.api.response.result.OfferKitsResult
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.di.MainDispatcher
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Text
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.model.dto.Cost
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.RecentRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.AdvertisedOffersAdapter
import ua.com.eldera.shop.ui.base.adapter.DummyItem
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.offer.OfferViewModel
import ua.com.eldera.shop.ui.offer.services.OfferServicesViewModel
import ua.com.eldera.shop.ui.offer.taball.OfferEvents
import ua.com.eldera.shop.ui.offer.taball.OfferListItem
import ua.com.eldera.shop.ui.offer.taball.TabAllOffersAdapter
import ua.com.eldera.shop.ui.util.helper.ProductListTracker
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.notContains
import ua.com.eldera.shop.util.ext.toArrayList

/**
 * Hilt builds it from the injected repositories, trackers and dispatchers. Plain viewModelScope
 * launches run on the main dispatcher, and rendering runs on the injected mainDispatcher, so the
 * mutable fields below are written from main-thread coroutines and handlers without locks.
 */
@HiltViewModel
class CartViewModel @Inject constructor(
    private val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val recentRepository: RecentRepository,
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager,
    private val viewItemListEventHelper: ProductListTracker,
    private val userManager: UserManager,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val appsFlyerClient: AppsFlyerClient,
    private val dataRepository: DataRepository,
    private val defaultDispatcher: CoroutineDispatcher,
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    companion object {
        // Pseudo cart id that stands for all selected cart items
        private const val MOVE_ALL_ID = -123
    }

    /**
     * checkoutButtonItemPosition is the index of the CheckoutItem row in items, or -1 when the
     * list has none, as for an empty cart. totalCost covers only the products that are not
     * excluded, including the cost of their services.
     */
    data class UiState(
        val showAllMenu: Boolean = false,
        val items: List<ListItem> = emptyList(),
        val totalCost: Double = 0.0,
        val checkoutButtonItemPosition: Int = -1
    )

    /**
     * Only the update in showItems and the clearing in applyCartState write this. The LiveData is
     * derived from it, so observers get the latest state while they are active.
     */
    private val uiState = MutableStateFlow(UiState())
    val uiStateLive: LiveData<UiState> = uiState.asLiveData()

    /**
     * Active products from the latest cart state. It is replaced as a whole on each state, and
     * every lookup by offer, set, kit or simple-kit id searches it.
     */
    private var cartItems: List<CartProduct> = emptyList()
    /**
     * Inactive products. They are drawn in their own section with no selection, but they are
     * always included in moves to a wishlist and in deletion.
     */
    private var extraItems: List<CartProduct> = emptyList()
    private var accessories: List<Offer> = emptyList()
    /**
     * Recommended services keyed by offer id. Only offers with an entry here get a service list in
     * their cart row.
     */
    private var offerServices = mapOf<Int, List<OfferService>>()
    /**
     * Holds only kits with one to three units (see loadRecommendations), which lets showItems read
     * units[0] and at most the first three units.
     */
    private var kits = listOf<OfferKitsResult.Kit>()
    /**
     * Groups of simple kits with empty groups removed. Only the first kit of each group is shown
     * or bought.
     */
    private var simpleKits = listOf<List<OfferKitsResult.SimpleKit>>()
    /**
     * The position of the kits block last reported by the adapter. It is passed back into KitsItem
     * on every render so the block can keep its place.
     */
    private var scrollPosition = 0
    private val expandedOfferIds = HashSet<Int>()
    /**
     * True while a checkout request waits for loading to finish. applyCartState runs it once
     * loadingType is NONE, and any cart errors cancel it.
     */
    private var showCheckout = false
    private var checkoutLocation = ""
    private var paymentId: Int? = null
    private var downPayment: Double? = null

    // cart keys of the items left out of the order
    private val selectedIds = HashSet<Int>()

    /**
     * Title and offers for the recent block, filled from recentRepository only when it is not
     * loading.
     */
    private var recentTitle = ""
    private var recentOffers = emptyList<Offer>()

    /**
     * Debounce state for editCount. The pending job is cancelled only when the next edit carries
     * the same id.
     */
    private var editCountJob: Job? = null
    private var lastEditedId: Int? = null

    /**
     * The last recommendations request that was sent, or the empty one that was recorded.
     * loadRecommendations stops early when a new request equals it, so an unchanged cart does not
     * fetch again.
     */
    private var lastRecommendationsRequest: CartRecommendationsRequest? = null

    init {
        // The tracker gets its screen name before any offer click can be added to it.
        viewItemListEventHelper.setScreenName("cart")
        Logger.d("## ## ## init CartViewModel")
        // Each state is applied in a new coroutine on mainDispatcher. The collector therefore goes
        // on to the next state without waiting for applyCartState, which suspends on the
        // recommendations call.
        cartRepository.stateFlow
            .launchAndCollect(viewModelScope) { state ->
                viewModelScope.launch(mainDispatcher) {
                    // Loading, errors and any pending checkout are handled in applyCartState. The
                    // list keeps its last loaded contents while the repository is still loading.
                    applyCartState(state)
                }
            }
        // Recent offers are stored only after loading ends, so the block keeps its old contents
        // until new ones arrive.
        recentRepository.state
            .launchAndCollect(viewModelScope) { state ->
                if (!state.recommendationsLoading) {
                    recentOffers = state.recommendations
                    recentTitle = state.recommendationsTitle
                    // checkoutPosition stays -1 until the first cart state or render sets it.
                    // Recommendations that arrive before that are only stored, and they appear
                    // with the first render.
                    if (checkoutPosition != -1) showItems()
                }
            }
    }

    /**
     * Sends one ShowErrorDialog per distinct message. For example, two errors with message A for
     * offers 5 and 7 and one with message B give two dialogs, the first listing two titles. Errors
     * that are not offer errors still produce the dialog for their message but add no title. A
     * title comes from the product's own offer, otherwise from its set's offer. Ids that match no
     * cart product are dropped.
     */
    private fun showGroupedErrors(errors: List<CartResult.Error>) {
        errors.groupBy { it.message }.forEach { (message, offerErrs) ->
            val offersTitles = offerErrs.filter { it.isOffer }
                .mapNotNull { error ->
                    cartItems.find { it.offer?.id == error.id || it.set?.offer?.id == error.id }?.offer?.title
                        ?: cartItems.find { it.offer?.id == error.id || it.set?.offer?.id == error.id }?.set?.offer?.title
                }
                .toList()
            sendEvent(ShowErrorDialog(message, offersTitles))
        }
    }

    private var checkoutPosition = -1

    /**
     * Builds the rows in this order: a dummy row, the select row, active products, the checkout or
     * empty row, the inactive section, the kits block, accessories and recent offers. Then it
     * publishes them in one update. It returns the launched Job without waiting, so callers see
     * the new state later.
     */
    private fun showItems() = viewModelScope.launch(mainDispatcher) {
        // For example, A costing 1000 with a 200 service and B costing 500 but excluded give 1200.
        // Each product's cost.newValue is taken as the line total, not multiplied by quantity
        // here.
        val totalCost = cartItems.filter { selectedIds.notContains(it.cartKey) }
            .sumOf { it.cost.newValue + it.services.orEmpty().sumOf { s -> s.cost.newValue } }
        // Counts only excluded keys that still exist in the cart, so stale keys are ignored. For
        // example, 3 products with selectedIds {keyB, 99} give 1 excluded and itemCount 2.
        val totalCount = selectedIds.count { id -> cartItems.any { it.cartKey == id } }
        val itemCount = cartItems.size - totalCount

        val list = arrayListOf<ListItem>().apply {
            add(DummyItem)
            // The select row appears for an empty cart or for two or more products. A single
            // product gets no select row. The row gets whether nothing is excluded, the included
            // count, the total count and whether selection is enabled.
            if (cartItems.isEmpty() || cartItems.size > 1)
                add(
                    CartItem.SelectItem(
                        selectedIds.isEmpty(), itemCount, cartItems.size, cartItems.size > 1
                    )
                )
        }
        cartItems.forEachIndexed { position, item ->
            val isUnselected = if (cartItems.size > 1) selectedIds.notContains(item.cartKey) else null
            if (item.isOffer) {
                // isOffer is taken to mean offer is set; the !! throws otherwise.
                val offerId: Int = item.offer!!.id
                val services = offerServices[offerId]
                // The active gift, if any, is the one shown. Choosing is enabled when there is no
                // active gift or when there are other gifts to pick. For example, [g1 active]
                // gives false, [g1 active, g2] gives true and [g1 inactive] gives true.
                val gift = item.gifts?.find { it.active }
                val hasGift = item.gifts != null
                val selectGift = hasGift && (gift == null || item.gifts!!.size > 1)
                // Each recommended service for this offer gets a row. Services already in the cart
                // are matched by serviceId to get their item id, quantity and cost.
                if (!services.isNullOrEmpty()) {
                    // map runs eagerly while the arguments are evaluated in the order written, so
                    // srvCost is complete before servicesPrice reads it. Moving servicesPrice
                    // above availableServices would pass 0.
                    var srvCost = 0.0
                    list.add(
                        CartItem.OfferCartItem(
                            cartProductId = item.cartKey,
                            cartProduct = item,
                            gift = gift,
                            showGift = hasGift,
                            enableSelectGift = selectGift,
                            availableServices = services.map {
                                val apiService = item.services?.find { s ->
                                    s.serviceData.serviceId == it.id
                                }
                                // A service that is not in the cart adds 0 to the price and is
                                // shown with quantity 1.
                                val serviceCost = apiService?.cost?.newValue ?: 0.0
                                srvCost += serviceCost
                                CartItem.OfferCartItem.ServiceItem(
                                    offerId = offerId,
                                    offerService = it,
                                    serviceItemId = apiService?.serviceData?.itemId,
                                    serviceAllowSelectQuantity = apiService?.serviceData?.allowSelectQuantity == true,
                                    serviceQuantity = apiService?.quantity ?: 1
                                )
                            },
                            showServices = expandedOfferIds.contains(offerId),
                            servicesPrice = srvCost,
                            quantity = item.quantity,
                            selected = isUnselected,
                            listIndex = position
                        )
                    )
                } else {
                    list.add(
                        CartItem.OfferCartItem(
                            cartProductId = item.cartKey,
                            cartProduct = item,
                            gift = gift,
                            showGift = hasGift,
                            enableSelectGift = selectGift,
                            quantity = item.quantity,
                            selected = isUnselected,
                            listIndex = position
                        )
                    )
                }
            } else if (item.isKit) {
                // Falls back to 0 when the product has neither a kit nor a simple kit.
                val kitId = item.kit?.id ?: item.simpleKit?.id ?: 0
                list.add(
                    CartItem.KitItem(
                        kitId = kitId,
                        cartProduct = item,
                        selected = isUnselected,
                        offers = buildList {
                            // Rows are the base offer with the cart quantity, then each unit. Kit
                            // units take the quantity from their offer, while simple-kit units use
                            // their own quantity field.
                            item.kit?.let { kit ->
                                add(CartItem.KitItem.KitOfferItem(kit.offer, item.quantity))
                                addAll(kit.units.map {
                                    CartItem.KitItem.KitOfferItem(
                                        it.offer,
                                        it.offer.quantity
                                    )
                                })
                            }
                            item.simpleKit?.let { kit ->
                                add(CartItem.KitItem.KitOfferItem(kit.offer, item.quantity))
                                addAll(kit.units.map {
                                    CartItem.KitItem.KitOfferItem(
                                        it.offer,
                                        it.quantity
                                    )
                                })
                            }
                        },
                        listIndex = position
                    )
                )
            } else if (item.isSet) {
                // Sets reuse the offer row without gifts or services.
                list.add(
                    CartItem.OfferCartItem(
                        cartProductId = item.cartKey,
                        cartProduct = item,
                        selected = isUnselected,
                        listIndex = position
                    )
                )
            }
        }
        // The checkout row (or the empty cart's row) follows the cart's goods; recording its
        // place lets the recommendations' updates re-render the list once it has been shown.
        checkoutPosition = list.size
        if (checkoutPosition != -1) {
            // An empty cart gets EmptyItem in place of the checkout row. Otherwise CheckoutItem
            // carries the included total computed above.
            if (cartItems.isEmpty()) {
                list.add(CartItem.EmptyItem)
            } else {
                list.add(CartItem.CheckoutItem(totalCost))
            }
        }
        // The inactive section appears only when there are inactive products. Its listIndex counts
        // from 0 within extraItems, not within the whole cart.
        if (extraItems.isNotEmpty()) {
            list.add(CartItem.TitleItem(Text(R.string.cart_inactive_products)))

            extraItems.forEachIndexed { position, item ->
                if (item.isOffer || item.isSet) {
                    list.add(
                        CartItem.OfferInactiveItem(cartProduct = item, listIndex = position)
                    )
                } else if (item.isKit) {
                    val kitId = item.kit?.id ?: item.simpleKit?.id ?: 0
                    list.add(
                        CartItem.KitInactiveItem(
                            kitId = kitId,
                            cartProduct = item,
                            offerItems = buildList {
                                item.kit?.let { kit ->
                                    add(CartItem.KitInactiveItem.KitInactiveOfferItem(kit.offer))
                                    addAll(kit.units.map {
                                        CartItem.KitInactiveItem.KitInactiveOfferItem(
                                            it.offer,
                                            it.offer.quantity
                                        )
                                    })
                                }
                                item.simpleKit?.let { kit ->
                                    add(CartItem.KitInactiveItem.KitInactiveOfferItem(kit.offer))
                                    addAll(kit.units.map {
                                        CartItem.KitInactiveItem.KitInactiveOfferItem(
                                            it.offer,
                                            it.quantity
                                        )
                                    })
                                }
                            },
                            listIndex = position
                        )
                    )
                }
            }
        }
        // Recommended kits and then simple kits are merged into a single horizontal block. cartPos
        // restarts from 0 for each of the two groups.
        val allKitsList = arrayListOf<CartKitBlock>()
        kits.forEachIndexed { pos, kit ->
            val kitPurchase = CartPurchase(kit.baseOffer.id)
            kitPurchase.kitId = kit.id
            kitPurchase.units = kit.units.map {
                val offer = it.offers.first()
                CartPurchase.Unit(it.id, offer.id, offer.quantity)
            }
            val inCart = cartRepository.containsPurchase(kitPurchase)
            // units[0] cannot be missing, because loadRecommendations keeps only kits with one to
            // three units. The second and third units are null when absent and add 0 to the
            // prices.
            val first = kit.units[0].offers.first()
            val second = kit.units.getOrNull(1)?.offers?.first()
            val third = kit.units.getOrNull(2)?.offers?.first()
            val items = listOfNotNull(first, second, third)
            // The price is the base offer plus the first offer of each unit times its quantity.
            // For example, a base of 1000, unit one at 200 × 2 and unit two at 50 × 1 give 1450.
            // oldCost is built the same way from oldValue.
            allKitsList.add(
                CartKitBlock(
                    cartPos = pos,
                    kitId = kit.id,
                    title = kit.nameForBlock ?: "",
                    cost = kit.baseOffer.costObject.newValue +
                            first.costObject.newValue * first.quantity +
                            (second?.let { c -> c.costObject.newValue * c.quantity } ?: 0.0) +
                            (third?.let { c -> c.costObject.newValue * c.quantity } ?: 0.0),
                    oldCost = kit.baseOffer.costObject.oldValue +
                            first.costObject.oldValue * first.quantity +
                            (second?.let { c -> c.costObject.oldValue * c.quantity } ?: 0.0) +
                            (third?.let { c -> c.costObject.oldValue * c.quantity } ?: 0.0),
                    showFullDiscount = kit.isShowFullDiscount == 1,
                    items = buildList {
                        // The base offer row comes first, then one detailed row per unit. The last
                        // argument is true when that unit offers more than one offer to choose
                        // from.
                        add(OfferListItem.OfferSimpleItem(kit.baseOffer, true))
                        items.forEachIndexed { index, item ->
                            add(
                                OfferListItem.OfferDetailedItem(
                                    index,
                                    kit.id,
                                    item.quantity,
                                    item,
                                    kit.units[index].offers.size > 1
                                )
                            )
                        }
                    },
                    kitPurchase = kitPurchase,
                    shouldDisplayAsAddedToCart = inCart,
                    kitsCount = kits.size
                )
            )
        }
        // Only the first simple kit of each group is offered. Groups are never empty after
        // loadRecommendations, so first() does not throw.
        simpleKits.map { it.first() }.forEachIndexed { pos, offerKit ->
            val kitPurchase = CartPurchase(offerKit.offer.id)
            kitPurchase.simpleKitId = offerKit.id
            kitPurchase.units = offerKit.units.map {
                // Simple-kit units carry unit id 0 and their own quantity.
                CartPurchase.Unit(0, it.offer.id, it.quantity)
            }
            val inCart = cartRepository.containsPurchase(kitPurchase)
            allKitsList.add(
                CartKitBlock(
                    cartPos = pos,
                    kitId = offerKit.id,
                    title = offerKit.title ?: "",
                    cost = offerKit.kitPrice.price,
                    oldCost = offerKit.kitPrice.oldPrice,
                    showFullDiscount = offerKit.kitPrice.price != offerKit.kitPrice.oldPrice,
                    items = buildList {
                        add(OfferListItem.OfferSimpleItem(offerKit.offer, true))
                        offerKit.units.forEach {
                            add(
                                OfferListItem.OfferDetailedItem(
                                    size, offerKit.id, it.quantity, it.offer,
                                    !it.anotherUnits.isNullOrEmpty()
                                )
                            )
                        }
                    },
                    kitPurchase = kitPurchase,
                    shouldDisplayAsAddedToCart = inCart,
                    kitsCount = simpleKits.size
                )
            )
        }
        if (allKitsList.isNotEmpty())
            // The stored scrollPosition goes back in so the rebuilt block can restore its scroll.
            list.add(CartItem.KitsItem(allKitsList.toList(), scrollPosition))

        val accessoryItems = arrayListOf<OfferItem.InfoOfferItem>().apply {
            accessories.forEachIndexed { index, offer ->
                add(OfferItem.InfoOfferItem(offer, index, "accessories"))
            }
        }
        if (accessoryItems.isNotEmpty())
            list.add(CartItem.AccessoriesItem(accessoryItems.toList()))

        val recentItems = arrayListOf<OfferItem.InfoOfferItem>().apply {
            recentOffers.forEachIndexed { index, offer ->
                add(OfferItem.InfoOfferItem(offer, index, "recent"))
            }
        }
        if (recentItems.isNotEmpty())
            list.add(CartItem.RecentItem(recentTitle, recentItems.toList()))

        val items = list.toList()
        // The menu for bulk actions is shown whenever there are active products, even if all of
        // them are excluded.
        val showAllMenu = cartItems.isNotEmpty()
        val checkoutButtonItemPosition = items.indexOfFirst { it is CartItem.CheckoutItem }
        uiState.update {
            it.copy(
                showAllMenu = showAllMenu,
                items = items,
                totalCost = totalCost,
                checkoutButtonItemPosition = checkoutButtonItemPosition
            )
        }
    }

    /**
     * Debounces quantity writes for 1.5 s. Two changes to id 5 within that time cancel the first
     * job, so only the last quantity is sent. A change to another id replaces editCountJob without
     * cancelling the earlier one, so both run. A serviceId of 0 means the product itself, and any
     * other value edits that service on the offer.
     */
    private fun editCount(cartId: Int, serviceId: Int = 0, quantity: Int) {
        if (lastEditedId == cartId) editCountJob?.cancel()
        lastEditedId = cartId
        editCountJob = viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            delay(1500)
            loadingType = LoadingType.NON_BLOCKING
            if (serviceId == 0)
                cartRepository.edit(cartId, quantity)
            else
                cartRepository.editService(cartId, serviceId, quantity)
        }
    }

    /**
     * Collects every offer, kit and simple-kit id from active and inactive products, duplicates
     * included. An empty cart clears all recommendation data and renders without a network call.
     * Otherwise it fetches unless the request equals the last one. On failure the previous data
     * stays, but loadingType is reset and the list is rendered again anyway.
     */
    private suspend fun loadRecommendations() {
        val offerIds = arrayListOf<Int>()
        // These locals shadow the fields of the same name, which is why the field writes below use
        // this@CartViewModel.
        val kits = arrayListOf<Int>()
        val simpleKits = arrayListOf<Int>()
        (cartItems + extraItems).forEach { cartProduct ->
            cartProduct.offer?.let { offerIds.add(it.id) }
            cartProduct.kit?.let { offer ->
                kits.add(offer.id)
                offerIds.add(offer.offer.id)
                offerIds.addAll(offer.units.map { it.offer.id })
            }
            cartProduct.simpleKit?.let { offer ->
                simpleKits.add(offer.id)
                offerIds.add(offer.offer.id)
                offerIds.addAll(offer.units.map { it.offer.id })
            }
            cartProduct.set?.let { offerIds.add(it.offer.id) }
        }
        if (offerIds.isEmpty() && kits.isEmpty() && simpleKits.isEmpty()) {
            offerServices = emptyMap()
            this@CartViewModel.kits = emptyList()
            this@CartViewModel.simpleKits = emptyList()
            scrollPosition = 0
            accessories = emptyList()
            // Recording the empty request means a later empty cart also stops early at the
            // equality check.
            lastRecommendationsRequest = CartRecommendationsRequest(offerIds, kits, simpleKits)
            showItems()
            return
        }

        val request = CartRecommendationsRequest(offerIds, kits, simpleKits)
        if (lastRecommendationsRequest == request) return

        lastRecommendationsRequest = request
        // loadingType is NON_BLOCKING during the call and NONE afterwards. applyCartState reads it
        // right after this returns to decide whether a pending checkout can run.
        loadingType = LoadingType.NON_BLOCKING
        val result = apiRepository.cartRecommendations(request)
        if (result is ApiResult2.Success) {
            val data = result.data
            offerServices = data.services.associate { it.offerId to it.records }
            // Only one to three units are kept because showItems reads units[0] and at most three
            // units.
            this@CartViewModel.kits = data.kits.filter { it.units.size in 1..3 }
            // Empty groups are dropped so that first() in showItems and onBuyKitClick cannot
            // throw.
            this@CartViewModel.simpleKits = data.simpleKits.filterNot { it.isEmpty() }
            accessories = data.accessories
        }
        loadingType = LoadingType.NONE
        showItems()
    }

    private fun onBuyKitClick(cartPurchase: CartPurchase, position: Int) {
        viewModelScope.launch {
            if (cartRepository.containsPurchase(cartPurchase).not()) {
                kits.find { it.id == cartPurchase.kitId }?.let { kit ->
                    val kitProduct = CartProduct()
                    val kitCost = CartProduct.Kit(
                        kit.id,
                        kit.baseOffer,
                        units = kit.units.map { CartProduct.Kit.Unit(it.id, kit.id, it.offers.first()) }
                    )
                    kitProduct.kit = kitCost
                    firebaseClient.logAddProductToCart(kitProduct, position, "cart", "kit")
                    cartRepository.add(cartPurchase)
                }
                simpleKits.map { it.first() }.find { it.id == cartPurchase.simpleKitId }?.let { kit ->
                    val kitProduct = CartProduct()
                    // The Cost objects are empty because this product only feeds the analytics
                    // call, not the cart.
                    val kitCost = CartProduct.SimpleKit(
                        kit.id,
                        cost = Cost(),
                        offer = kit.offer,
                        units = kit.units.map {
                            CartProduct.SimpleKit.SimpleKitUnit(it.kitId, it.offer.quantity, Cost(), it.offer)
                        }
                    )
                    kitProduct.simpleKit = kitCost
                    firebaseClient.logAddProductToCart(kitProduct, position, "cart", "kit")
                    cartRepository.add(cartPurchase)
                }
            } else showMessageRes(R.string.error_already_in_cart)
        }
    }


    /**
     * Finds the first active product whose offer, set offer, kit or simple-kit id equals the given
     * id. It logs the change, shows a provisional total when the product is included and schedules
     * the debounced write. An id that matches nothing does nothing.
     */
    private fun onCartItemCountChanged(offerOrKitId: Int, quantity: Int) {
        viewModelScope.launch {
            cartItems.find {
                it.offer?.id == offerOrKitId ||
                        it.set?.offer?.id == offerOrKitId ||
                        it.kit?.id == offerOrKitId || it.simpleKit?.id == offerOrKitId
            }?.let { cartProduct ->
                val diff = quantity - cartProduct.quantity
                // A positive diff is logged as an add of that many, and anything else as a removal
                // of abs(diff). A diff of 0 takes the removal branch with a count of 0.
                if (diff > 0) {
                    firebaseClient.logAddProductToCart(cartProduct, diff, "cart")
                    cartProduct.offer?.let {
                        appsFlyerClient.logAddToCart(listOf(it))
                        cartRepository.advertisedOfferAddToCart(it.id, it.token.orEmpty())
                    }
                } else {
                    firebaseClient.logRemoveFromCart(cartProduct, abs(diff), "cart")
                    cartProduct.offer?.let { appsFlyerClient.logRemoveFromCart(it) }
                }
                if (selectedIds.notContains(cartProduct.cartKey)) {
                    val included = cartItems.filter { selectedIds.notContains(it.cartKey) }
                    // The changed product's line is its unit price times the new quantity. For
                    // example, a cost of 300 at quantity 3 moved to 5 gives 500. Other included
                    // lines and all their services are added unchanged.
                    val total = included.sumOf {
                        if (it == cartProduct)
                            quantity * (it.cost.newValue / it.quantity)
                        else it.cost.newValue
                    } + included.sumOf { i ->
                        i.services.orEmpty().sumOf { it.cost.newValue }
                    }
                    sendEvent(ShowTempTotalCost(total))
                }

                // Passes the id it was called with, not the cartKey, so the debounce is keyed by
                // that id.
                editCount(offerOrKitId, quantity = quantity)
            }
        }
    }

    /**
     * Looks in both active and inactive products. The product's key is dropped from the exclusions
     * so a stale key does not linger, and it is deleted by cartKey. expandedOfferIds drops the
     * given id even when no product matched.
     */
    private fun removeCartItem(cartId: Int) {
        val cartProduct = (cartItems + extraItems).find {
            cartId == it.offer?.id ||
                    cartId == it.set?.offer?.id ||
                    cartId == it.kit?.id || cartId == it.simpleKit?.id
        }
        cartProduct?.let {
            firebaseClient.logRemoveFromCart(it, it.quantity, "cart")
            it.offer?.let { offer -> appsFlyerClient.logRemoveFromCart(offer) }
            selectedIds.remove(it.cartKey)
            cartRepository.delete(it.cartKey)
        }
        expandedOfferIds.remove(cartId)
    }

    /**
     * Deletes the gift only when an active product carries that offer id.
     */
    private fun removeGift(offerId: Int) {
        val cartProduct = cartItems.find { offerId == it.offer?.id }
        cartProduct?.let { cartRepository.deleteGift(offerId) }
    }

    /**
     * Ignored while any loading is in progress. loadingType is NON_BLOCKING during the fetch, and
     * an empty html response shows nothing.
     */
    private fun onGiftInfoClick() {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            val html = dataRepository.getGiftInfo()
            loadingType = LoadingType.NONE
            if (html.isNotEmpty()) sendEvent(
                ShowWebFragment(
                    titleRes = R.string.action_gifts_info,
                    html = html
                )
            )
        }
    }

    /**
     * Logs the choice event and opens the dialog only for an active product that has a gifts list.
     */
    private fun onGiftChooseClick(offerId: Int) {
        val cartProduct = cartItems.find { offerId == it.offer?.id }
        cartProduct?.gifts?.let { gifts ->
            firebaseClient.logFirebaseEvent(
                FirebaseEvent("choose_present", "cart")
                    .location("screen")
            )
            sendEvent(OfferViewModel.ShowChooseGiftDialog(offerId, gifts))
        }
    }

    /**
     * Hands the offer's id, status, position and list name to the tracker, which onDeactivated
     * flushes.
     */
    private fun trackOfferClick(offer: Offer, position: Int, listName: String) =
        viewItemListEventHelper.addItem(offer.id, offer.status, position, listName)

    /**
     * Selecting all clears every exclusion. Deselecting excludes every active product's key.
     * Either way the list is rendered again.
     */
    private fun onSelectAll(selectAll: Boolean) {
        selectedIds.clear()
        if (!selectAll) selectedIds.addAll(cartItems.map { it.cartKey })
        showItems()
    }

    /**
     * add returns false when the key is already excluded, so a second toggle removes it again. The
     * provisional total is sent before the re-render.
     */
    private fun toggleItemSelection(id: Int) {
        if (!selectedIds.add(id)) {
            selectedIds.remove(id)
        }
        val total = cartItems.filter { selectedIds.notContains(it.cartKey) }
            .sumOf { it.cost.newValue + it.services.orEmpty().sumOf { s -> s.cost.newValue } }
        sendEvent(ShowTempTotalCost(total))
        showItems()
    }

    /**
     * Analytics fire only when the chosen item's offer appears among the service's items, priced
     * from cost.primary.raw. The cart add happens in every case.
     */
    private fun addService(
        offerId: Int,
        offerService: OfferService,
        offerServiceItem: OfferService.Item
    ) {
        offerService.items.firstOrNull { it.offerId == offerServiceItem.offerId }?.let {
            val stubCartProduct = CartProduct(offer = Offer().apply { id = it.offerId; price = it.cost.primary.raw })
            firebaseClient.logAddProductToCart(stubCartProduct, 1, "cart", "service")
            stubCartProduct.offer?.let { offer -> appsFlyerClient.logAddToCart(listOf(offer)) }
        }
        cartRepository.addService(offerId, offerService.id, offerServiceItem.id, offerServiceItem.offerId)
    }

    private fun changeServiceQuantity(offerId: Int, serviceId: Int, quantity: Int) {
        val cartProduct = cartItems.find { item ->
            item.offer?.id == offerId && item.services?.any { it.serviceData.serviceId == serviceId } == true
        }
        val service = cartProduct?.services?.find { it.serviceData.serviceId == serviceId }
        cartProduct?.let {
            service?.let {
                val diff = quantity - service.quantity
                val stubCartProduct = CartProduct(
                    offer = Offer().apply {
                        id = service.offer.id
                        price = service.offer.price
                    }
                )
                if (diff > 0) {
                    firebaseClient.logAddProductToCart(stubCartProduct, diff, "cart", "service")
                    cartProduct.offer?.let { offer -> appsFlyerClient.logAddToCart(listOf(offer)) }
                } else {
                    firebaseClient.logRemoveFromCart(stubCartProduct, abs(diff), "cart", "service")
                    cartProduct.offer?.let { offer -> appsFlyerClient.logRemoveFromCart(offer) }
                }
            }
            if (selectedIds.notContains(cartProduct.cartKey)) {
                val included = cartItems.filter { selectedIds.notContains(it.cartKey) }
                // Only the changed service's line is scaled to the new quantity. For example, a
                // service cost of 60 at quantity 2 gives 30 each, and quantity 3 gives 90. Product
                // costs and other services stay as they are.
                val total = included.sumOf { it.cost.newValue } + included.sumOf { item ->
                    item.services.orEmpty().sumOf { i ->
                        if (item == cartProduct && (i.serviceData).serviceId == serviceId)
                            quantity * (i.cost.newValue / i.quantity)
                        else i.cost.newValue
                    }
                }
                sendEvent(ShowTempTotalCost(total))
            }

            // A non-zero serviceId sends the write to editService. The debounce is keyed by
            // offerId, so it is shared with quantity edits of the same offer.
            editCount(offerId, serviceId, quantity)
        }
    }

    /**
     * Removal analytics fire only when the selected item id is found among the recommended
     * services for that offer. The cart delete always runs.
     */
    private fun removeService(offerId: Int, serviceId: Int, serviceItemId: Int?) {
        offerServices[offerId]?.find { it.id == serviceId }?.items?.firstOrNull { it.id == serviceItemId }?.let {
            val stubCartProduct = CartProduct(offer = Offer().apply { id = it.offerId; price = it.cost.primary.raw })
            firebaseClient.logRemoveFromCart(stubCartProduct, 1, "service")
            stubCartProduct.offer?.let { offer -> appsFlyerClient.logRemoveFromCart(offer) }
        }
        cartRepository.deleteService(offerId, serviceId)
    }

    /**
     * Sends the current active products, which are empty until the first cart state arrives.
     */
    fun trackCartView() = analyticsManager.openScreenCart(cartItems)

    /**
     * With no included active products and no inactive ones, there is nothing to move. With
     * exactly one wishlist the user confirms a move; otherwise the chooser opens with MOVE_ALL_ID.
     */
    fun onMoveToWishlistClick() {
        val items = cartItems.filter { selectedIds.notContains(it.cartKey) }
        if ((items + extraItems).isEmpty()) showMessageRes(R.string.title_no_selected_item)
        else {
            if (wishlistsRepository.getWishlists().size == 1)
                sendEvent(ShowMoveAllToWishlistDialog)
            else
                sendEvent(ChooseWishlistNew(MOVE_ALL_ID))
        }
    }

    fun onMoveAllToWishlist() {
        // first() throws when there are no wishlists. This relies on being reached from the
        // single-wishlist dialog.
        moveToWishlist(wishlistsRepository.getWishlists().first().id, MOVE_ALL_ID)
    }

    fun onMoveItemToWishlist(id: Int) {
        // With one wishlist, the item moves directly. Otherwise the chooser gets the item's id so
        // the choice returns to moveToWishlist.
        if (wishlistsRepository.getWishlists().size == 1)
            moveToWishlist(wishlistsRepository.getWishlists().first().id, id)
        else
            sendEvent(ChooseWishlistNew(id))
    }

    /**
     * The cartId is MOVE_ALL_ID or an offer, set-offer, kit or simple-kit id, as used elsewhere. A
     * wishlistId of -11 hands the id to CreateWishlistNew and moves nothing.
     */
    fun moveToWishlist(wishlistId: Int, cartId: Int) {
        when {
            wishlistId == -11 -> sendEvent(CreateWishlistNew(cartId))
            cartId == MOVE_ALL_ID -> {
                // Moves the included active products and all inactive ones. Each is deleted from
                // the cart by its own key and logged for removal and wishlist add, while their
                // offer ids are collected for one addOffers call.
                val items = cartItems.filter { selectedIds.notContains(it.cartKey) }
                val offers = arrayListOf<Int>()
                (items + extraItems).forEach { cartProduct ->
                    cartProduct.offer?.let { offers.add(it.id) }
                    cartProduct.kit?.let {
                        offers.add(it.offer.id)
                        offers.addAll(it.units.map { it.offer.id })
                    }
                    cartProduct.simpleKit?.let {
                        offers.add(it.offer.id)
                        offers.addAll(it.units.map { it.offer.id })
                    }
                    cartProduct.set?.offer?.let { offers.add(it.id) }
                    cartRepository.delete(cartProduct.cartKey)
                    firebaseClient.logRemoveFromCart(cartProduct, cartProduct.quantity, "cart")
                    cartProduct.offer?.let { offer -> appsFlyerClient.logRemoveFromCart(offer) }
                    firebaseClient.logAddToWishlistProduct(
                        cartProduct, (cartItems + extraItems).indexOf(cartProduct)
                    )
                    cartProduct.offer?.let {
                        appsFlyerClient.logAddToWishlist(it)
                        wishlistsRepository.advertisedOfferAddToWishlist(it.id, it.token.orEmpty())
                    }
                }
                if (offers.isNotEmpty()) {
                    wishlistsRepository.addOffers(wishlistId, offers)
                    // The count is the number of offer ids, not products. A kit with two units
                    // counts 3.
                    sendEvent(ShowAllItemsMovedToWishlist(offers.size))
                }
            }
            else -> {
                (cartItems + extraItems).find {
                    cartId == it.offer?.id ||
                            cartId == it.set?.offer?.id ||
                            cartId == it.kit?.id ||
                            cartId == it.simpleKit?.id
                }?.let { cartProduct ->
                    val offers = arrayListOf<Int>()
                    cartProduct.offer?.let { offers.add(it.id) }
                    cartProduct.kit?.let {
                        offers.add(it.offer.id)
                        offers.addAll(it.units.map { it.offer.id })
                    }
                    cartProduct.simpleKit?.let {
                        offers.add(it.offer.id)
                        offers.addAll(it.units.map { it.offer.id })
                    }
                    cartProduct.set?.offer?.let { offers.add(it.id) }

                    if (offers.isNotEmpty()) {
                        firebaseClient.logAddToWishlistProduct(
                            cartProduct, (cartItems + extraItems)
                                .indexOfFirst {
                                    it.offer?.id == cartId ||
                                            it.set?.offer?.id == cartId ||
                                            it.kit?.id == cartId ||
                                            it.simpleKit?.id == cartId
                                }
                        )
                        cartProduct.offer?.let { appsFlyerClient.logAddToWishlist(it) }
                        cartProduct.offer?.let { offer ->
                            wishlistsRepository.advertisedOfferAddToWishlist(offer.id, offer.token.orEmpty())
                        }
                        wishlistsRepository.addOffers(wishlistId, offers)
                        showMessageRes(R.string.title_offer_added_to_wishlist)
                        removeCartItem(cartId)
                    }
                }
            }
        }
    }

    /**
     * Repeats the last checkout attempt with goAuto false, so a logged-out user is not sent to
     * auth again.
     */
    fun onCheckoutRetry(goAuto: Boolean) {
        if (goAuto)
            onCheckoutClick(checkoutLocation, false)
    }

    /**
     * While anything is loading, the request is only recorded: showCheckout is set and loading
     * becomes blocking, and applyCartState calls back once loading is NONE. A logged-out user gets
     * the auth screen only when goAuto is true. Otherwise the included active products become
     * purchases.
     */
    fun onCheckoutClick(location: String, goAuto: Boolean = true) {
        checkoutLocation = location
        Logger.d(">>> > onCheckoutClick: showLoading $loadingType, showCheckout $showCheckout")
        if (loadingType != LoadingType.NONE) {
            showCheckout = true
            loadingType = LoadingType.BLOCKING
            return
        }
        if (userManager.isLogged()) {
            val selected = cartItems.filter { item -> selectedIds.notContains(item.cartKey) }
            if (selected.isNotEmpty()) {
                analyticsManager.eventBeginCheckout(selected)
                appsFlyerClient.logInitiateCheckout(selected)
                // Each product yields one purchase of its kind. An offer carries its active gift
                // and services, with services left null when the product has none.
                val purchases = arrayListOf<CalculateOrdersRequest.Purchase>().apply {
                    selected.forEach { cartProduct ->
                        cartProduct.offer?.let { cartOffer ->
                            val purchase = CalculateOrdersRequest.Purchase(
                                cartProduct.quantity,
                                CalculateOrdersRequest.Purchase.Offer(cartOffer.id),
                                gift = cartProduct.gifts
                                    ?.find { it.active }
                                    ?.let {
                                        CalculateOrdersRequest.Purchase.Gift(
                                            it.id, it.offer.id, it.showPrice, it.showPriceCost
                                        )
                                    }
                            )
                            purchase.services = cartProduct.services?.map {
                                CalculateOrdersRequest.Purchase.Service(
                                    CalculateOrdersRequest.Purchase.Offer(it.offer.id),
                                    it.serviceData.serviceId,
                                    it.serviceData.itemId,
                                    it.quantity
                                )
                            }?.toArrayList()
                            add(purchase)
                        }
                        cartProduct.kit?.let { kit ->
                            add(
                                CalculateOrdersRequest.Purchase(
                                    cartProduct.quantity,
                                    kit = CalculateOrdersRequest.Purchase.Kit(
                                        kit.offer.id,
                                        kit.id,
                                        kit.units.map {
                                            // Kit unit quantities are multiplied by the product
                                            // quantity. For example, 2 kits whose unit offer has
                                            // quantity 3 give 6. Simple-kit and set units pass
                                            // their quantity unchanged.
                                            CalculateOrdersRequest.Purchase.Kit.Unit(
                                                it.id, it.offer.id, cartProduct.quantity * it.offer.quantity
                                            )
                                        }
                                    )
                                )
                            )
                        }
                        cartProduct.simpleKit?.let { kit ->
                            add(
                                CalculateOrdersRequest.Purchase(
                                    cartProduct.quantity,
                                    simpleKit = CalculateOrdersRequest.Purchase.SimpleKit(
                                        kit.offer.id,
                                        kit.id,
                                        kit.units.map {
                                            CalculateOrdersRequest.Purchase.SimpleKit.Unit(
                                                it.offer.id, it.quantity
                                            )
                                        }
                                    )
                                )
                            )
                        }
                        cartProduct.set?.let { set ->
                            add(
                                CalculateOrdersRequest.Purchase(
                                    cartProduct.quantity,
                                    set = CalculateOrdersRequest.Purchase.Set(
                                        set.id,
                                        set.offer.id,
                                        set.units.map {
                                            CalculateOrdersRequest.Purchase.Set.Unit(it.offer.id, it.quantity)
                                        }
                                    )
                                )
                            )
                        }
                    }
                }
                // partialPurchase is true when some active products were excluded.
                sendEvent(
                    ShowCheckout(
                        purchases, paymentId,
                        downPayment, selected.size != cartItems.size
                    )
                )
            } else if (cartItems.isNotEmpty()) {
                // Everything is excluded, so the user is prompted to select. An empty cart gets
                // the no-active-items message instead.
                sendEvent(ShowSelectItemsPrompt)
            } else showMessageRes(R.string.cart_no_active_error)
        } else {
            if (goAuto) sendEvent(ShowAuth())
        }
    }

    fun onGiftConfirm(offerId: Int, giftServiceId: Int, giftId: Int) {
        // With giftId -1, the chosen gift is attached to the offer whose id equals offerId. Any
        // other giftId opens that offer instead.
        if (giftId == -1) {
            // Requires an active product with this offer and a gift whose id equals giftServiceId.
            // The event is logged before the gift is added.
            cartItems.find { it.offer?.id == offerId }?.gifts?.find { it.id == giftServiceId }?.let { gift ->
                firebaseClient.logFirebaseEvent(
                    FirebaseEvent("confirm_present", "cart")
                        .content(gift.offer.id.toString())
                        .location("screen")
                )
                cartRepository.addGift(offerId, giftServiceId, gift.offer.id)
            }
        } else sendEvent(ShowOfferById(giftId))
    }

    /**
     * Clears all exclusions, renders, then retries checkout with the last location. Because goAuto
     * defaults to true, a logged-out user is sent to auth, and during loading the checkout is
     * deferred.
     */
    fun onCartRefresh() {
        selectedIds.clear()
        showItems()
        onCheckoutClick(checkoutLocation)
    }

    fun onRemoveSelectedClick() {
        val selected = cartItems.filter { selectedIds.notContains(it.cartKey) }
        // Both active and inactive products count, so inactive ones alone are enough to open the
        // dialog.
        if ((selected + extraItems).isEmpty()) showMessageRes(R.string.title_no_selected_item)
        else sendEvent(ShowDeleteSelectedDialog)
    }

    /**
     * Sent right after a local change so the screen can show a provisional total before the
     * repository's new state arrives and showItems sends the real one.
     */
    data class ShowTempTotalCost(val totalCost: Double) : Event

    /**
     * Every branch only calls a handler or sends an event. SetScrollPosition and ToggleExpanded
     * change fields without re-rendering, so they show up in the next showItems.
     */
    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is AdvertisedOffersAdapter.AdvertisedOfferEvent -> {
                onOfferClick(
                    action.offer, action.position, action.listName
                )
            }
            is CartServiceAdapter.ServiceSelected -> {
                addService(action.offerId, action.offerService, action.item)
            }
            is CartServiceAdapter.ServiceQuantityChanged -> {
                changeServiceQuantity(action.offerId, action.serviceId, action.quantity)
            }
            is CartServiceAdapter.ServiceSelectionChanged -> {
                removeService(action.offerId, action.serviceId, action.selectedServiceId)
            }
            is CartServiceAdapter.ShowServiceDescription -> {
                sendEvent(OfferServicesViewModel.ServiceDescriptionEvent(action.offerService))
            }
            is TabAllOffersAdapter.CartPurchaseClick -> {
                onBuyKitClick(action.cartPurchase, action.position)
            }
            is TabAllOffersAdapter.OfferClick -> showOfferDetails(action.offer, action.position)
            is OfferEvents.GiftInfoClick -> onGiftInfoClick()
            is OfferEvents.GiftChooseClick -> onGiftChooseClick(action.offerId)
            is CartItemsAdapter.RemoveGift -> removeGift(action.offerId)
            is OfferEvents.ShowOfferClick -> sendEvent(ShowOfferById(action.offerId))
            is CartItemsAdapter.FloatCheckout -> onCheckoutClick("float")
            is CartItemsAdapter.SetScrollPosition -> scrollPosition = action.position
            is CartItemsAdapter.SelectAll -> onSelectAll(action.selectAll)
            is CartItemsAdapter.ToggleSelection -> toggleItemSelection(action.id)
            is CartItemsAdapter.ToggleExpanded -> toggleExpanded(action.id)
            is CartItemsAdapter.EmptyCartClick -> sendEvent(ShowEmptyCart)
            is CartItemsAdapter.QuantityChangedEvent -> {
                onCartItemCountChanged(action.offerOrKitId, action.count)
            }
            is CartItemsAdapter.DeleteItem -> removeCartItem(action.id)
            is CartItemsAdapter.MoveToWishlist -> onMoveItemToWishlist(action.id)
            is OfferItemsListAdapter.OfferListEvent -> {
                trackOfferClick(action.offer, action.position, action.listName)
            }
        }
    }

    /**
     * Removes the included active products and all inactive ones. The event count is the sum of
     * CartPurchase count over those products. Removals are logged first; when every product goes,
     * one deleteAll replaces the per-key deletes. All expanded states are cleared.
     */
    fun onDeleteSelectedClick() {
        val selected = cartItems.filter { selectedIds.notContains(it.cartKey) }
        val count = (selected + extraItems)
            .map { CartPurchase(it) }
            .sumOf { it.count }
        (selected + extraItems).forEach { cartProduct ->
            firebaseClient.logRemoveFromCart(cartProduct, cartProduct.quantity, "cart")
            cartProduct.offer?.let { offer -> appsFlyerClient.logRemoveFromCart(offer) }
        }
        if ((selected + extraItems).size == (cartItems.size + extraItems.size)) {
            cartRepository.deleteAll()
        } else {
            (selected + extraItems).forEach { cartProduct ->
                cartRepository.delete(cartProduct.cartKey)
            }
        }
        expandedOfferIds.clear()
        sendEvent(ShowAllItemsDeleted(count))
    }

    /**
     * Flushes the list-tracking data collected while the screen was shown.
     */
    override fun onDeactivated() = viewItemListEventHelper.flush()

    /**
     * Reloads the cart on every activation. The screen-open event is sent only when nothing is
     * loading, and it uses the products held from the last state.
     */
    override fun onActivated() {
        Logger.d(">>> > load showLoading $loadingType, showCheckout $showCheckout")
        cartRepository.load()
        if (loadingType == LoadingType.NONE) {
            analyticsManager.openScreenCart(cartItems)
        }
    }

    /**
     * Stores checkout options for a later ShowCheckout. A true showCheckout also sets the location
     * to "auto", so when applyCartState runs the pending checkout it is tagged with that location.
     */
    fun updateCheckoutParams(
        showCheckout: Boolean, paymentId: Int?,
        downPayment: Double?
    ) {
        this.showCheckout = showCheckout
        this.paymentId = paymentId
        this.downPayment = downPayment
        if (showCheckout) this.checkoutLocation = "auto"
    }


    data class ShowAllItemsDeleted(val count: Int) : Event
    data class ShowAllItemsMovedToWishlist(val count: Int) : Event
    object ShowEmptyCart : Event

    /**
     * The purchases are built from the included active products only. partialPurchase marks that
     * some active products were left out.
     */
    data class ShowCheckout(
        val purchases: List<CalculateOrdersRequest.Purchase>,
        val paymentId: Int?,
        val downPayment: Double?,
        val partialPurchase: Boolean
    ) : Event

    /**
     * One event per distinct error message, with the titles of the offers that message applies to.
     */
    data class ShowErrorDialog(
        val message: String,
        val offersTitles: List<String>
    ) : Event

    object ShowMoveAllToWishlistDialog : Event
    object ShowDeleteSelectedDialog : Event
    object ShowSelectItemsPrompt : Event

    /**
     * Logs the selection with its list name before opening the offer.
     */
    fun onOfferClick(offer: Offer, position: Int, listName: String) {
        firebaseClient.logSelectItem(offer, position, "cart", listName)
        sendEvent(ShowOffer(offer))
    }


    /**
     * Opens the offer without any analytics.
     */
    private fun showOfferDetails(offer: Offer, position: Int) {
        sendEvent(ShowOffer(offer))
    }

    /**
     * Only the id set changes here. Offer rows read it through showServices on the next render.
     */
    private fun toggleExpanded(id: Int) {
        if (expandedOfferIds.contains(id))
            expandedOfferIds.remove(id)
        else
            expandedOfferIds.add(id)
    }

    /**
     * Loading is blocking only while a checkout waits. A bad-connection or bad-request error sets
     * errorType, empties the list and returns without touching cartItems. Otherwise it stores the
     * products, shows errors, renders and loads recommendations when loading is over, then runs a
     * pending checkout once nothing is loading.
     */
    private suspend fun applyCartState(cartState: CartRepository.CartState) {
        loadingType = when {
            cartState.loading -> when {
                showCheckout -> BaseViewModel.LoadingType.BLOCKING
                else -> BaseViewModel.LoadingType.NON_BLOCKING
            }
            else -> BaseViewModel.LoadingType.NONE
        }

        if (cartState.errorType == BaseViewModel.ErrorType.BAD_CONNECTION || cartState.errorType == BaseViewModel.ErrorType.BAD_REQUEST) {
            errorType = cartState.errorType
            // Clear the list
            uiState.update { it.copy(items = listOf()) }
            return
        }

        cartItems = cartState.activeProducts.toArrayList()
        // Setting this to the product count (never -1) lets recent-offer updates trigger renders
        // from now on.
        checkoutPosition = cartItems.size
        extraItems = cartState.inactiveProducts.toArrayList()

        if (cartItems.isEmpty()) expandedOfferIds.clear()
        // A cart with one product or none has no selection, so stale exclusions are dropped.
        if (cartItems.size <= 1) selectedIds.clear()

        if (cartState.errors.isNotEmpty()) {
            // Any cart error cancels a pending checkout before the dialogs are shown.
            showCheckout = false
            showGroupedErrors(cartState.errors)
        }

        // showItems
        if (!cartState.loading) {
            // The list is shown at once with old recommendations. loadRecommendations suspends on
            // the network and renders again when the call finishes.
            showItems()
            loadRecommendations()
        }

        // loadingType here reflects loadRecommendations, which resets it to NONE after its call.
        // If that call stopped early, it still holds the value set at the top of this method.
        if (loadingType == BaseViewModel.LoadingType.NONE && showCheckout) {
            showCheckout = false
            onCheckoutClick(checkoutLocation)
        }
    }
}
