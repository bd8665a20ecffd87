/*
 * Holds the shop's shared in-memory state (cart purchases, the offer ids of cart services, recent
 * offers, wish lists, comparisons per section, notification and unread message counts, delivery
 * city, pickup points and marketing banners) and publishes its counts through shared flows. Cart
 * purchases are keyed by their hashCode(), so adding, checking and deleting only match when the
 * purchase is built the same way. A guest's cart is written to database.cartDao, while an
 * authorized user's additions go to apiRepository. Comparisons are written to preferences as JSON
 * after each change. The constructor stores itself in the companion's instance, so the companion
 * helpers work only after one DataManager exists.
 */
package ua.com.eldera.shop.managers

import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.MarketingBannersResult
import ua.com.eldera.shop.database.Database
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.CartPurchase as ServerCartPurchase
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.utils.GsonHolder
import ua.com.eldera.shop.util.ext.copyList
import ua.com.eldera.shop.util.ext.toArrayList

@Singleton
class DataManager @Inject constructor(
    internal val userManager: UserManager,
    internal val preferencesManager: PreferencesManager,
    internal val apiRepository: ApiRepository,
    internal val database: Database,
    private val defaultDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope
) {

    companion object {
        @Volatile
        lateinit var instance: DataManager

        /**
         * The property instance already gets a JVM getter named getInstance(), so this function
         * needs another JVM name to avoid a signature clash; Java callers see it as
         * requireInstance().
         */
        @JvmName("requireInstance")
        fun getInstance() = instance

        fun get() = instance

        fun getWishlists() = instance.getWishlists()

        /**
         * Delegates to storeWishlist, which launches the work and returns its Job at once.
         */
        fun saveWishlist(wishlist: Wishlist) = instance.storeWishlist(wishlist)

        /** Puts a kit into the cart: the goods under the kit's id, with the offer chosen for each unit (unit id to offer id). */
        suspend fun addKitToCart(goodsId: Int, kitId: Int, units: Map<Int, Int>) = instance.addCartPurchaseToCart(kitPurchase(goodsId, kitId, units))

        /** Whether the cart holds this kit with these offers for its units. */
        fun isKitInCart(goodsId: Int, kitId: Int, units: Map<Int, Int>) = instance.isInCart(kitPurchase(goodsId, kitId, units))

        /**
         * The cart is keyed by hashCode(), so addKitToCart and isKitInCart build the purchase
         * through this one helper to get matching keys; for example, units {3 to 7} become a
         * single KitUnit(3, 7).
         */
        private fun kitPurchase(goodsId: Int, kitId: Int, units: Map<Int, Int>) =
            CartPurchase(goodsId, kitId).apply { this.units = units.map { CartPurchase.KitUnit(it.key, it.value) } }

        /** Whether the cart holds a plain purchase of the offer (or the offer as another purchase's service). */
        fun isOfferInCart(offer: Offer) = instance.isOfferInCart(offer.id)

        /** The offers the user viewed last, newest first. */
        fun getRecentOffers(): List<Offer> = instance.recentOffersList.toList()

        /** Keeps the index that the main screen hands over (see storedIndex). */
        fun setStoredIndex(index: Int) {
            instance.storedIndex = index
        }

        /** Puts the offer among the compared ones, without waiting for it. */
        fun addOffer(offer: Offer) = instance.addOffer(offer)

        /** Whether the offer is among the compared ones. */
        fun isOfferAdded(offer: Offer) = instance.isInComparisons(offer)

        /** How many offers of the section are compared. */
        fun getOffersCount(sectionId: Int) = instance.getComparisonCountForSection(sectionId)

        /** Forgets the offers that the first app's lists loaded last (OffersManager keeps them). */
        fun clearOffers() = OffersManager.reset()

        /** Keeps the offers that a first app's list loaded, by their ids (OffersManager). */
        fun addOffers(offers: List<Offer>) = OffersManager.saveOffers(offers)
    }

    /**
     * Null until setDeliveryCity is called; it can also be set back to null.
     */
    private var deliveryCity: String? = null

    /** The index that the first app's main screen keeps here (setStoredIndex); -1 until it keeps one. */
    var storedIndex = -1
    /**
     * Kept in step with unreadMessagesSource by setUnreadMessagesCount.
     */
    var unreadMessagesCount = 0

    private var pickupPoints = listOf<CheckoutCalculateResult.Order.Delivery.Service.Pickup>()

    /**
     * replay = 1 lets a collector that subscribes late get the last cart count at once. The other
     * count flows have no replay, so a value emitted while nobody collects is lost.
     */
    private val cartCountSource = MutableSharedFlow<Int>(replay = 1)
    val cartCount = cartCountSource.asSharedFlow()

    /**
     * Key is CartPurchase.hashCode(). Adding a purchase with the same hash replaces the stored one
     * (its quantity is replaced, not summed).
     */
    internal val cartPurchases = mutableMapOf<Int, CartPurchase>()
    /**
     * Offer ids of services attached to cart purchases; isOfferInCart treats these offers as being
     * in the cart.
     */
    internal val serviceOfferIds = hashSetOf<Int>()

    /**
     * Newest first and capped at 50 by addRecentOffer.
     */
    private val recentOffers = arrayListOf<Offer>()

    /**
     * Union of all wish lists' offersIds; the emitted wish list count is its size, so an offer
     * kept in two lists counts once.
     */
    internal val wishlistOfferIds = hashSetOf<Int>()
    internal val wishlists: MutableList<Wishlist> = arrayListOf()
    internal val wishlistCountSource = MutableSharedFlow<Int>()
    val wishlistCount = wishlistCountSource.asSharedFlow()

    private val notificationsCountSource = MutableSharedFlow<Int>()
    val notificationsCount = notificationsCountSource.asSharedFlow()

    /**
     * Section id to compared offer ids, newest first. addOfferToComparisons stops a section at 10
     * offers.
     */
    internal val comparisonsOffersBySections = hashMapOf<Int, ArrayList<Int>>()
    private val comparisonsCountSource = MutableSharedFlow<Int>()
    val comparisonsCount = comparisonsCountSource.asSharedFlow()
    /**
     * Built once in init from the stored map; later changes keep it and the map in step by hand.
     */
    internal val comparisonOfferIds: HashSet<Int>

    private val unreadMessagesSource = MutableSharedFlow<Int>()
    val unreadMessagesCountFlow = unreadMessagesSource.asSharedFlow()

    private val marketingBannersState = MutableStateFlow(MarketingBannersResult())
    // Skips the empty initial value
    val marketingBanners = marketingBannersState.filter { it != MarketingBannersResult() }

    /**
     * instance is set before anything else, so companion calls made during the rest of
     * construction already reach this object.
     */
    init {
        instance = this
        comparisonsOffersBySections.putAll(preferencesManager.getComparisonsMap())
        comparisonOfferIds = comparisonsOffersBySections.values.flatten().toHashSet()
        // The load runs in the background, so cartPurchases may still be empty right after
        // construction, and the load itself emits no cart count.
        if (!userManager.isAuthorized()) {
            // Guests keep their cart in the local database
            applicationScope.launch(defaultDispatcher) {
                cartPurchases.putAll(database.cartDao.getAllPurchases().associateBy { it.hashCode() })
            }
        }
    }

    /**
     * Sums quantities rather than counting purchases; for example, purchases with quantities 2 and
     * 3 give 5.
     */
    val totalCartCount: Int get() = cartPurchases.values.sumBy { it.quantity }
    val cartPurchasesList: List<CartPurchase> get() = cartPurchases.values.toList()

    /**
     * Returns the live set, not a copy, so removing from it (as deleteOfferFromComparisons does)
     * changes this manager's state.
     */
    val comparisonOffersIds: HashSet<Int> get() = comparisonOfferIds
    val comparisonOffersBySections: Map<Int, List<Int>> get() = comparisonsOffersBySections

    /**
     * Status 1 is counted as unread for the current user; setNotificationStatusRead writes 0.
     */
    suspend fun getNotificationsCount() = withContext(defaultDispatcher) {
        database.notificationDao.getAll().count { it.userId == userManager.user.id && it.status == 1 }
    }

    fun getComparisonCountForSection(sectionId: Int) = getComparisonOffersForSection(sectionId).size

    /**
     * For an unknown section this returns a new empty list that is not stored in the map.
     */
    fun getComparisonOffersForSection(sectionId: Int) = comparisonsOffersBySections.getOrElse(sectionId) { arrayListOf() }

    fun getDeliveryCity() = deliveryCity

    val pickupPointsList: List<CheckoutCalculateResult.Order.Delivery.Service.Pickup> get() = pickupPoints

    val recentOffersList: List<Offer> get() = recentOffers

    /**
     * Takes the first list in order that holds the offer; returns -1 when none does.
     */
    fun getWishlistIdForOffer(offerId: Int) = wishlists.firstOrNull { it.offersIds.contains(offerId) }?.id ?: -1

    /**
     * Returns a copy so that callers cannot change the stored list.
     */
    fun getWishlists() = wishlists.copyList()

    /** The first app's wish lists (model.dto.WishList), which its goods manager keeps. */
    val wishLists: List<ua.com.eldera.shop.model.dto.WishList>
        get() = ua.com.eldera.shop.App.instance.goodsManager.wishLists

    fun saveWishlist(wishList: ua.com.eldera.shop.model.dto.WishList) = ua.com.eldera.shop.App.instance.goodsManager.saveWishList(wishList)

    fun isInCart(cartPurchase: CartPurchase) = cartPurchases[cartPurchase.hashCode()] != null

    /**
     * The probe is built from the offer id, the quantity and each unit's offer id and quantity, so
     * it is found only when a stored purchase built from the same values has an equal hash code.
     */
    fun isKitInCart(offerId: Int, selectedQuantity: Int, units: Map<Int, KitGroup.KitOffer>) : Boolean {
        val purchase = CartPurchase(offerId).apply {
            quantity = selectedQuantity
            this.units = units.map { unit -> CartPurchase.KitUnit(unit.key, unit.value.id, unit.value.quantity) }
        }
        return cartPurchases[purchase.hashCode()] != null
    }

    /**
     * A section holds at most 10 compared offers; with 10 already there, this is false.
     */
    fun canAddToComparisons(offer: Offer) = !isInComparisons(offer) && getComparisonCountForSection(offer.sectionId) < 10

    /**
     * The section must hold at least 2 compared offers, so this is false for the only offer left
     * in a section.
     */
    fun canRemoveFromComparisons(offer: Offer) = isInComparisons(offer) && getComparisonCountForSection(offer.sectionId) >= 2

    /**
     * CartPurchase(offerId) stands for a plain purchase of the offer with default fields; an offer
     * that is only attached as a service is caught by serviceOfferIds.
     */
    fun isOfferInCart(offerId: Int): Boolean {
        val purchase = CartPurchase(offerId)
        return cartPurchases[purchase.hashCode()] != null || serviceOfferIds.contains(offerId)
    }

    fun isInComparisons(offer: Offer) = comparisonOfferIds.contains(offer.id)

    fun isOfferInWishlist(offerId: Int) = wishlistOfferIds.contains(offerId)

    /** A notification's status changed: the unread count is counted again. */
    fun onNotificationsChanged() = refreshNotificationsCount()

    /**
     * Runs the same count as getNotificationsCount but emits it instead of returning it, and
     * returns the launched Job.
     */
    fun refreshNotificationsCount() = applicationScope.launch(defaultDispatcher) {
        notificationsCountSource.emit(database.notificationDao.getAll().count { it.userId == userManager.user.id && it.status == 1 })
    }

    fun clearRecent() {
        recentOffers.clear()
    }

    fun removeAllFromRecent(offersIds: List<Int>) {
        recentOffers.removeAll { offersIds.contains(it.id) }
    }

    /**
     * The service id is dropped only while the base offer still counts as in the cart; otherwise
     * nothing changes.
     */
    fun removeServiceOffer(baseOfferId: Int, serviceOfferId: Int) {
        if (isOfferInCart(baseOfferId)) {
            serviceOfferIds.remove(serviceOfferId)
        }
    }

    /**
     * Clears memory and the local cart table whatever the user's state is, then rebuilds the cart
     * from the server list. Products that are neither offers nor kits are dropped, and a later
     * purchase with the same hash replaces an earlier one.
     */
    suspend fun replaceCartItems(cartProducts: List<CartProduct>) = withContext(defaultDispatcher) {
        clearAllCartPurchases()
        val purchases = arrayListOf<CartPurchase>()
        val offers = cartProducts.filter { it.isOffer }
        val kits = cartProducts.filter { it.isKit }

        // Each offer keeps the services that it came with.
        offers.forEach { offer ->
            purchases.add(CartPurchase(ServerCartPurchase(offer)))
        }

        kits.forEach {
            purchases.add(CartPurchase(ServerCartPurchase(it)))
        }

        saveCartPurchases(purchases)
        refreshCartCount()
    }

    /**
     * Memory is always updated; the database is written only for guests. Service offer ids are
     * recorded before the count is emitted.
     */
    suspend fun saveCartPurchase(cartPurchase: CartPurchase) = withContext(defaultDispatcher) {
        cartPurchases[cartPurchase.hashCode()] = cartPurchase
        if (!userManager.isAuthorized()) {
            database.cartDao.upsert(cartPurchase)
        }
        cartPurchase.serviceItems?.forEach { serviceOfferIds.add(it.value.offerId) }
        refreshCartCount()
    }

    fun setMarketingBanners(marketingBanners: MarketingBannersResult) {
        marketingBannersState.value = marketingBanners
    }

    /**
     * After the status is written, refreshNotificationsCount launches its own coroutine to emit
     * the new count.
     */
    fun setNotificationStatusRead(notificationDate: Long) = applicationScope.launch(defaultDispatcher) {
        database.notificationDao.updateStatus(notificationDate, status = 0)
        refreshNotificationsCount()
    }

    fun setPickupPoints(pickupPoints: List<CheckoutCalculateResult.Order.Delivery.Service.Pickup>) {
        this.pickupPoints = pickupPoints
    }

    fun setDeliveryCity(deliveryCity: String?) {
        this.deliveryCity = deliveryCity
    }

    /**
     * Only the stored ids are written; the in-memory recentOffers list is left as it is.
     */
    fun setRecentOffersIds(offersIds: List<Int>) = preferencesManager.setRecentOffersIds(offersIds)

    fun setRecentOffers(offers: List<Offer>) {
        recentOffers.clear()
        recentOffers.addAll(offers)
    }

    suspend fun setUnreadMessagesCount(count: Int) = withContext(defaultDispatcher) {
        unreadMessagesCount = count
        unreadMessagesSource.emit(count)
    }

    /**
     * Brings the count of unread messages up to date after the chats (of the order, when one is given) have changed;
     * the shop counts the unread messages of all the user's chats.
     */
    suspend fun syncChats(orderId: Int) = withContext(defaultDispatcher) {
        // A failed result leaves the stored count and the flow unchanged.
        val result = apiRepository.getUnreadMessagesCount()
        if (result is ApiResult.Success) setUnreadMessagesCount(result.data.count)
    }

    /**
     * The local cart table is cleared for authorized users too, not only for guests.
     */
    private suspend fun clearAllCartPurchases(): Unit = withContext(defaultDispatcher) {
        cartPurchases.clear()
        serviceOfferIds.clear()
        database.cartDao.clearCart()
    }

    private suspend fun refreshCartCount() = withContext(defaultDispatcher) { cartCountSource.emit(totalCartCount) }

    /**
     * Memory and service ids are updated for every purchase before any database write. The result
     * is always true.
     */
    private suspend fun saveCartPurchases(purchases: List<CartPurchase>): Boolean = withContext(defaultDispatcher) {
        purchases.forEach { purchase ->
            cartPurchases[purchase.hashCode()] = purchase
            purchase.serviceItems?.forEach { serviceOfferIds.add(it.value.offerId) }
        }
        if (!userManager.isAuthorized()) {
            purchases.forEach { database.cartDao.upsert(it) }
        }
        true
    }

    /**
     * Writes the whole section map under the key comparisons_offers_ids_v2 and emits the number of
     * distinct compared offers across all sections.
     */
    internal suspend fun storeComparisonsAndNotifyChange() = withContext(defaultDispatcher) {
        preferencesManager.putString("comparisons_offers_ids_v2", GsonHolder.get().toJson(comparisonsOffersBySections))
        comparisonsCountSource.emit(comparisonOffersIds.size)
    }

    /**
     * An authorized user's view is sent to the server; a guest's is kept in preferences. In both
     * cases the in-memory list is then updated.
     */
    suspend fun addRecentOffer(offer: Offer): Unit = withContext(defaultDispatcher) {
        if (userManager.isAuthorized()) {
            apiRepository.syncRecentOffers(listOf(offer.id))
        } else {
            // The id is moved to the front rather than duplicated; for example, stored [5, 9, 2]
            // with offer 9 becomes [9, 5, 2].
            val recentIds = preferencesManager.restoreIntList("recent_offers_ids").toArrayList()
            recentIds.remove(offer.id)
            recentIds.add(0, offer.id)
            // At most 50 recent offers are kept
            if (recentIds.size > 50) {
                // Trims the tail; a list of 51 loses its entry at index 50.
                recentIds.subList(50, recentIds.size).clear()
            }
            preferencesManager.putString("recent_offers_ids", GsonHolder.get().toJson(recentIds))
        }
        recentOffers.removeAll { it.id == offer.id }
        recentOffers.add(0, offer)
        if (recentOffers.size > 50) {
            recentOffers.subList(50, recentOffers.size).clear()
        }
    }

    /**
     * Memory is updated and the count emitted before any persistence, so observers see the change
     * at once. If the server call fails the purchase stays in memory; on success the count is
     * emitted again. Unlike saveCartPurchase, this does not record service offer ids.
     */
    suspend fun addCartPurchaseToCart(cartPurchase: CartPurchase): Unit = withContext(defaultDispatcher) {
        cartPurchases[cartPurchase.hashCode()] = cartPurchase
        refreshCartCount()
        if (!userManager.isAuthorized()) {
            database.cartDao.upsert(cartPurchase)
        } else if (apiRepository.addPurchaseToCart(ServerCartPurchase(cartPurchase)) is ApiResult.Success) {
            refreshCartCount()
        }
    }

    /**
     * The database delete happens only for guests; memory and service ids are updated for
     * everyone.
     */
    suspend fun deleteCartPurchase(cartPurchase: CartPurchase) = withContext(defaultDispatcher) {
        if (!userManager.isAuthorized()) {
            database.cartDao.delete(cartPurchase)
        }

        cartPurchase.serviceItems?.forEach { serviceOfferIds.remove(it.value.offerId) }
        cartPurchases.remove(cartPurchase.hashCode())
        refreshCartCount()
    }

    suspend fun deleteOfferFromComparisons(offerId: Int) = withContext(defaultDispatcher) {
        // comparisonOffersIds returns comparisonOfferIds itself, so this removes the offer from
        // the live set.
        comparisonOffersIds.remove(offerId)
        // filter builds a new map, so removing sections from the original while looping over these
        // keys is allowed. A section left empty is removed from the map entirely.
        comparisonsOffersBySections.filter { it.value.contains(offerId) }.keys.forEach {
            comparisonsOffersBySections[it]?.remove(offerId)
            if (comparisonsOffersBySections[it].isNullOrEmpty()) comparisonsOffersBySections.remove(it)
        }
        storeComparisonsAndNotifyChange()
    }

    /**
     * For an unknown id nothing is removed, but the count is still emitted.
     */
    suspend fun deleteWishList(wishlistId: Int) = withContext(defaultDispatcher) {
        val offersIds = wishlists.find { it.id == wishlistId }?.offersIds ?: emptyList()
        wishlists.removeAll { it.id == wishlistId }
        wishlistOfferIds.removeAll(offersIds)
        wishlistCountSource.emit(wishlistOfferIds.size)
    }

    suspend fun addOfferToCart(offerId: Int, quantity: Int = 1) = withContext(defaultDispatcher) {
        addCartPurchaseToCart(CartPurchase(offerId).also { it.quantity = quantity })
    }

    /**
     * This uses the IO dispatcher, unlike the rest of the class, and does not refresh the
     * notification count.
     */
    fun addNotification(notification: Notification) = applicationScope.launch(ioDispatcher) {
        database.notificationDao.insert(notification)
    }

    /**
     * Replaces every list and rebuilds the offer-id set from scratch, so the emitted count holds
     * distinct offers only.
     */
    suspend fun setWishLists(newWishlists: List<Wishlist>) = withContext(defaultDispatcher) {
        wishlists.clear()
        wishlists.addAll(newWishlists)
        val offers = arrayListOf<Int>()
        newWishlists.forEach { offers.addAll(it.offersIds) }
        wishlistOfferIds.clear()
        wishlistOfferIds.addAll(offers)
        wishlistCountSource.emit(wishlistOfferIds.size)
    }

    suspend fun syncLocalRecent() = withContext(defaultDispatcher) {
        recentOffers.clear()
        // Takes the five newest stored ids (addRecentOffer puts new ids first). The key is removed
        // after the sync call whatever its result.
        val recent = preferencesManager.restoreIntList("recent_offers_ids").take(5)
        if (recent.isNotEmpty()) {
            apiRepository.syncRecentOffers(recent)
            preferencesManager.remove("recent_offers_ids")
        }
    }

    suspend fun addOfferToComparisons(offer: Offer) = withContext(defaultDispatcher) {
        val sectionId = offer.sectionId
        // For a known section this is the stored list, which is changed in place; storing it again
        // below matters only for a new section.
        val comparisonOffersIds = comparisonsOffersBySections.getOrElse(sectionId) { arrayListOf() }
        var canAddOffer = comparisonOffersIds.size < 10
        canAddOffer = canAddOffer && !comparisonOffersIds.contains(offer.id)
        // The offer is added only if the section has fewer than 10 offers and does not hold it
        // yet. Changes are stored and the count is emitted either way; for example, section [11,
        // 12] with offer 13 becomes [13, 11, 12].
        if (canAddOffer) {
            comparisonOffersIds.add(0, offer.id)
            comparisonsOffersBySections[sectionId] = comparisonOffersIds
            comparisonOfferIds.add(offer.id)
        }
        storeComparisonsAndNotifyChange()
    }

    suspend fun updateWishlist(wishlist: Wishlist) = updateWishlists(listOf(wishlist))

    /**
     * Keeps the wishlist (a new one is added, a known one takes its title, flags and offers) without waiting.
     */
    fun storeWishlist(wishlist: Wishlist) = applicationScope.launch(defaultDispatcher) { updateWishlistsState(listOf(wishlist)) }

    /**
     * Removes the list only from local state; no server call is made here.
     */
    fun removeWishlist(wishlist: Wishlist) = applicationScope.launch(defaultDispatcher) { deleteWishList(wishlist.id) }

    /** Keeps the offer in the first of the user's wish lists (where a single list keeps it), without waiting. */
    fun addToWishlist(offerId: Int) = applicationScope.launch(defaultDispatcher) {
        // Does nothing when the user has no wish lists.
        wishlists.firstOrNull()?.let { addOffersToWishlist(it.id, listOf(offerId)) }
    }

    /** Takes the offer out of every wish list that holds it, without waiting. */
    fun removeFromWishlist(offerId: Int) = applicationScope.launch(defaultDispatcher) {
        // Changes each list's offersIds in place.
        wishlists.forEach { it.offersIds.remove(offerId) }
        wishlistOfferIds.remove(offerId)
        wishlistCountSource.emit(wishlistOfferIds.size)
    }

    suspend fun addOfferToWishlist(wishListId: Int, offerId: Int) = withContext(defaultDispatcher) {
        addOffersToWishlist(wishListId, listOf(offerId))
    }

    /**
     * The parameter shadows the property, so this@DataManager names the stored lists. Lists whose
     * ids are unknown are ignored rather than added, and the offer-id set is then rebuilt from all
     * stored lists.
     */
    suspend fun updateWishlists(wishlists: List<Wishlist>) = withContext(defaultDispatcher) {
        wishlists.forEach { wishlist ->
            val index = this@DataManager.wishlists.indexOfFirst { it.id == wishlist.id }
            if (index >= 0) this@DataManager.wishlists[index] = wishlist
        }
        wishlistOfferIds.clear()
        this@DataManager.wishlists.forEach { wishlistOfferIds.addAll(it.offersIds) }
        wishlistCountSource.emit(wishlistOfferIds.size)
    }

    /** Empties the cart before a new copy of it is saved. */
    suspend fun clearCart() = clearAllCartPurchases()

    /** Keeps the cart's purchases as the shop gave them back and counts the cart again. */
    suspend fun saveCartItems(purchases: List<CartPurchase>) {
        // Unlike replaceCartItems, this does not clear first, so callers that want a replacement
        // call clearCart before it.
        saveCartPurchases(purchases)
        refreshCartCount()
    }

    /** Puts the offer among the compared ones, without waiting for it. */
    fun addOffer(offer: Offer) = applicationScope.launch(defaultDispatcher) { addOfferToComparisons(offer) }

    /** Puts the offers into the wish list on the shop, then into its copy here. */
    fun processOffers(wishlistId: Int, offerIds: List<Int>) = applicationScope.launch(defaultDispatcher) {
        // The local copy changes only when the server call succeeds.
        if (apiRepository.addWishlistOffers(wishlistId, offerIds) is ApiResult.Success) {
            addOffersToWishlist(wishlistId, offerIds)
        }
    }

    suspend fun addOffersToWishlist(
        wishListId: Int,
        offerIds: List<Int>
    ) = withContext(defaultDispatcher) {
        // For an unknown list id no list changes, but the offers are still added to
        // wishlistOfferIds and the count is emitted.
        wishlists.find { it.id == wishListId }?.offersIds?.addAll(offerIds)
        wishlistOfferIds.addAll(offerIds)
        wishlistCountSource.emit(wishlistOfferIds.size)
    }
}

/**
 * The purchase's services keyed by service id, as this layer keeps them; null when it has none. Setting it puts
 * the given items in place of the purchase's services.
 */
var CartPurchase.serviceItems: Map<Int, CartPurchase.ServiceItem>?
    get() = services?.associate { it.serviceId to CartPurchase.ServiceItem(it.itemId, it.offerId, it.quantity) }
    set(value) {
        // The getter maps each Service to serviceId -> ServiceItem(itemId, offerId, quantity), and
        // a repeated serviceId keeps the last one. The setter builds one Service per entry from
        // the key and the item's offer id, id and quantity, and a null value clears services.
        services = value?.map { CartPurchase.Service(it.key, it.value.offerId, it.value.id, it.value.quantity) }
    }

