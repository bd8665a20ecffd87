/*
 * Keeps the app's in-memory shopping state (cart purchases and their attached service offers,
 * recently viewed offers, wishlists, comparisons, notification and unread-message counts, pickup
 * services and marketing banners) and publishes counters through flows. Most mutating methods
 * switch to the default dispatcher, change the in-memory collections, then persist the change and
 * emit the new count. Where a change is persisted depends on whether the user has a session token:
 * the API when there is one, otherwise preferences or the local database. Comparisons are loaded
 * from preferences during construction, but a guest's cart is filled from the database in a
 * background coroutine, so cart queries made right after creation may not see stored rows yet. All
 * methods read and write the same collections directly.
 */
package ua.com.eldera.shop.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.MarketingBannersResult
import ua.com.eldera.shop.database.Database
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.utils.exts.copy
import ua.com.eldera.shop.util.ext.toArrayList

/**
 * Constructing the class also publishes it through the companion `instance`, so code without
 * injection can reach the same object.
 */
@Singleton
class DataManager @Inject constructor(
    private val userManager: UserManager,
    private val preferencesManager: PreferencesManager,
    private val apiRepository: ApiRepository,
    private val database: Database,
    private val defaultDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope
) {

    companion object {

        /**
         * Written in `init` and marked volatile so other threads see the assigned reference;
         * reading it before any construction throws because it is lateinit.
         */
        @Volatile
        lateinit var instance: DataManager

        /**
         * Preferences key under which guest users' recently viewed offer ids are kept as a JSON
         * list.
         */
        const val PREF_RECENT_OFFERS_IDS = "recent_offers_ids"

        /**
         * Used by `canAddToComparisons`: a section already holding 10 offers accepts no more.
         */
        private const val COMPARISONS_MAX_LIMIT_PER_SECTION = 10
        /**
         * Used by `canRemoveFromComparisons`: an offer can be removed only while its section holds
         * at least 2 offers, so a section's single remaining offer cannot pass that check.
         */
        private const val COMPARISONS_MIN_LIMIT_PER_SECTION = 2

        /**
         * Caps both the stored id list and the in-memory recent list in `addRecentOffer`.
         */
        const val RECENT_MAX_LIMIT = 50
    }

    var city: String? = null

    /**
     * Replay of 1 lets a new collector immediately receive the latest cart total. The other
     * counter flows have no replay or buffer, so they emit only to collectors already subscribed.
     */
    private val _cartCount = MutableSharedFlow<Int>(1)
    val cartCountFlow: Flow<Int> = _cartCount.asSharedFlow()
    /**
     * Keyed by each purchase's `hashCode()`, so purchases with equal hash codes occupy one entry
     * and the last one stored wins. The linked map keeps insertion order for
     * `getCartPurchasesList`.
     */
    private val cartPurchases = linkedMapOf<Int, CartPurchase>()
    /**
     * Offer ids of services attached to cart purchases, so `isOfferInCart` also reports service
     * offers.
     */
    private val serviceOfferIds = hashSetOf<Int>()

    private val _recentOffers = ArrayList<Offer>()
    val recentOffers: List<Offer> get() = _recentOffers

    private val _wishlistOffersCount = MutableSharedFlow<Int>()
    val wishlistOffersCountFlow: Flow<Int> = _wishlistOffersCount.asSharedFlow()
    /**
     * Union of offer ids across all wishlists; its size is the emitted wishlist count.
     */
    private val wishlistOfferIds = hashSetOf<Int>()
    private val wishlists = ArrayList<Wishlist>()

    private val _notificationsCount = MutableSharedFlow<Int>()
    val notificationsCountFlow: Flow<Int> = _notificationsCount.asSharedFlow()

    private val _comparisonsCount = MutableSharedFlow<Int>()
    val comparisonsCountFlow: Flow<Int> = _comparisonsCount.asSharedFlow()

    /**
     * Maps a section id to the offer ids compared within it. `comparisonsOfferIds` mirrors all of
     * these ids as a flat set for fast membership checks.
     */
    private val comparisonsOffersBySections = hashMapOf<Int, ArrayList<Int>>()
    val comparisonsOffers: Map<Int, List<Int>> get() = comparisonsOffersBySections
    val comparisonsOfferIds: HashSet<Int>

    private val _unreadMessagesCount = MutableSharedFlow<Int>()
    val unreadMessagesCountFlow: Flow<Int> = _unreadMessagesCount.asSharedFlow()
    var unreadMessagesCount: Int = 0

    var pickupServices = listOf<CheckoutCalculateResult.Order.Delivery.Service.Pickup>()

    /**
     * Starts at a default-constructed result. The filter below hides any value equal to that
     * default, so collectors receive nothing until a real set of banners is stored.
     */
    private val marketingBannersState = MutableStateFlow(MarketingBannersResult())
    private val marketingBannersFlow: Flow<MarketingBannersResult> =
        marketingBannersState.filter { it != MarketingBannersResult() }
    val marketingBanners get() = marketingBannersFlow

    init {
        instance = this
        // Comparisons are read synchronously here, so `comparisonsOfferIds` can be built from them
        // before `init` finishes.
        comparisonsOffersBySections.putAll(preferencesManager.loadComparisonsOffers())
        comparisonsOfferIds = comparisonsOffersBySections.values.flatten().toHashSet()

        // Only guests load the cart from the database. With a session the map starts empty until
        // `replaceCartItems` or the other add and save methods fill it.
        if (!userManager.hasSessionToken()) {
            applicationScope.launch(defaultDispatcher) {
                val list = database.cartPurchaseDao().getAll()
                cartPurchases.putAll(list.associateBy { it.hashCode() })
            }
        }
    }

    fun clearRecentOffers() = _recentOffers.clear()

    /**
     * Replaces the in-memory list only; nothing is written to preferences.
     */
    fun setRecentOffers(offers: List<Offer>) {
        _recentOffers.clear()
        _recentOffers.addAll(offers)
    }

    suspend fun syncLocalRecent() {
        withContext(defaultDispatcher) {
            // The in-memory list is emptied whether or not any local ids exist.
            _recentOffers.clear()

            // only the first 5 locally stored ids are sent
            val localOffersIds = preferencesManager.getString(PREF_RECENT_OFFERS_IDS)
                .take(5)

            // Stored ids are removed only after a non-empty value has been sent, so guest history
            // survives when nothing was stored.
            if (localOffersIds.isNotEmpty()) {
                apiRepository.syncRecentOffers(localOffersIds)
                preferencesManager.remove(PREF_RECENT_OFFERS_IDS)
            }
        }
    }

    suspend fun addRecentOffer(offer: Offer) {
        withContext(defaultDispatcher) {
            // Signed-in users report the view to the API; guests keep ids locally. In both cases
            // the in-memory list is updated below.
            if (userManager.hasSessionToken()) {
                apiRepository.syncRecentOffers(listOf(offer.id))
            } else {
                val ids = preferencesManager.getString(PREF_RECENT_OFFERS_IDS)
                    .toArrayList()

                // Moves the offer to the front without duplicating it: [7, 3, 9] after adding 3
                // becomes [3, 7, 9].
                ids.remove(offer.id)
                ids.add(0, offer.id)

                // With 51 ids, subList(50, 51) is cleared, leaving the newest 50.
                if (ids.size > RECENT_MAX_LIMIT) {
                    ids.subList(RECENT_MAX_LIMIT, ids.size).clear()
                }
                preferencesManager.putString(PREF_RECENT_OFFERS_IDS, GsonProvider.gson.toJson(ids))
            }

            // Same move-to-front and cap as the stored ids, applied to the `Offer` objects.
            _recentOffers.removeAll { it.id == offer.id }
            _recentOffers.add(0, offer)

            if (_recentOffers.size > RECENT_MAX_LIMIT) {
                _recentOffers.subList(RECENT_MAX_LIMIT, _recentOffers.size).clear()
            }
        }
    }

    fun removeAllFromRecent(offersIds: List<Int>) {
        _recentOffers.removeAll { it.id in offersIds }
    }

    /* wishlists */

    suspend fun setWishLists(newWishlists: List<Wishlist>): Unit = withContext(defaultDispatcher) {
        wishlists.clear()
        wishlists.addAll(newWishlists)

        // Ids shared between lists count once: lists [1, 2] and [2, 3] produce a count of 3.
        val wishlistsOffersIds = newWishlists.flatMap { it.offersIds }
        wishlistOfferIds.clear()
        wishlistOfferIds.addAll(wishlistsOffersIds)
        _wishlistOffersCount.emit(wishlistOfferIds.size)
    }

    suspend fun updateWishlists(wishlist: Wishlist): Unit = updateWishlists(listOf(wishlist))

    /**
     * A wishlist with a known id is replaced and moved to the end; an unknown id is appended. The
     * emitted count is the current `wishlistOfferIds` size, which this method does not recompute.
     */
    suspend fun updateWishlists(wishlists: List<Wishlist>): Unit = withContext(defaultDispatcher) {
        for (wishlist in wishlists) {
            this@DataManager.wishlists.removeAll { it.id == wishlist.id }
            this@DataManager.wishlists.add(wishlist)
        }
        _wishlistOffersCount.emit(wishlistOfferIds.size)
    }

    /**
     * Returns the first wishlist containing the offer, or -1 when none does.
     */
    fun findWishlistIdByOffer(offerId: Int): Int = wishlists
        .firstOrNull { it.offersIds.contains(offerId) }?.id ?: -1

    suspend fun addOfferToWishlist(wishListId: Int, offerId: Int): Unit =
        withContext(defaultDispatcher) { addOffersToWishlist(wishListId, listOf(offerId)) }

    /**
     * If no wishlist has this id, the offers are still added to the global id set and counted.
     */
    suspend fun addOffersToWishlist(wishlistId: Int, offerIds: List<Int>): Unit = withContext(defaultDispatcher) {
        val selectedWishlist = wishlists.firstOrNull { it.id == wishlistId }
        selectedWishlist?.offersIds?.addAll(offerIds)
        wishlistOfferIds.addAll(offerIds)
        _wishlistOffersCount.emit(wishlistOfferIds.size)
    }

    fun isInWishlists(offerId: Int) = offerId in wishlistOfferIds

    /**
     * The deleted list's ids are read before the list is removed, then subtracted from the global
     * set.
     */
    suspend fun deleteWishList(wishlistId: Int): Unit = withContext(defaultDispatcher) {
        val deletedIds = wishlists.firstOrNull { it.id == wishlistId }?.offersIds ?: emptyList()
        wishlists.removeAll { it.id == wishlistId }
        wishlistOfferIds.removeAll(deletedIds)
        _wishlistOffersCount.emit(wishlistOfferIds.size)
    }

    fun getWishlistsCopy(): List<Wishlist> = wishlists.copy()

    /* comparisons */

    suspend fun addOfferToComparisons(offer: Offer): Unit = withContext(defaultDispatcher) {
        // A missing section gets a new list. An existing list is mutated in place and put back,
        // which leaves the map unchanged. The per-section limit is checked by
        // `canAddToComparisons`, not here.
        val offersOfSection = comparisonsOffersBySections[offer.sectionId] ?: arrayListOf()
        val newIds: ArrayList<Int> = offersOfSection
            .apply { add(offer.id) }

        comparisonsOffersBySections[offer.sectionId] = newIds
        comparisonsOfferIds.add(offer.id)

        storeComparisonsAndNotifyChange()
    }

    fun isInComparisons(offer: Offer) = offer.id in comparisonsOfferIds

    fun canAddToComparisons(offer: Offer) =
        !isInComparisons(offer) && getComparisonsCountForSection(offer.sectionId) < COMPARISONS_MAX_LIMIT_PER_SECTION

    fun canRemoveFromComparisons(offer: Offer) =
        isInComparisons(offer) && getComparisonsCountForSection(offer.sectionId) >= COMPARISONS_MIN_LIMIT_PER_SECTION

    suspend fun deleteOfferFromComparisons(offerId: Int): Unit = withContext(defaultDispatcher) {
        comparisonsOfferIds.remove(offerId)

        // `filter` returns a separate map, so the loop can remove sections from
        // `comparisonsOffersBySections` while iterating.
        val sectionsIdsToRemove = comparisonsOffersBySections
            .filter { (_, ids) -> offerId in ids }

        // remove from sections
        for (sectionId in sectionsIdsToRemove.keys) {
            comparisonsOffersBySections[sectionId]?.remove(offerId)
            // if all offers are deleted from section - remove section
            if (comparisonsOffersBySections[sectionId]?.isEmpty() != false)
                comparisonsOffersBySections.remove(sectionId)
        }

        storeComparisonsAndNotifyChange()
    }

    /**
     * Every comparison change rewrites the whole map as JSON, then emits the total number of
     * compared offers across all sections.
     */
    private suspend fun storeComparisonsAndNotifyChange(): Unit = withContext(defaultDispatcher) {
        preferencesManager.putString(
            "comparisons_offers_ids_v2",
            GsonProvider.gson.toJson(comparisonsOffersBySections)
        )
        _comparisonsCount.emit(comparisonsOfferIds.size)
    }

    /**
     * An unknown section yields a new empty list that is not stored in the map.
     */
    fun getComparisonsOffersForSection(sectionId: Int) =
        comparisonsOffersBySections[sectionId] ?: arrayListOf()

    fun getComparisonsCountForSection(sectionId: Int) = getComparisonsOffersForSection(sectionId).size

    /* notifications */

    fun addNotification(notification: Notification) = applicationScope.launch(ioDispatcher) {
        database.notificationDao().insert(notification)
    }

    fun refreshNotificationsCount() = applicationScope.launch(defaultDispatcher) {
        val list = database.notificationDao().getNotifications(userManager.user.id)
        // Only notifications whose status equals 1 are counted.
        _notificationsCount.emit(list.count { it.status == 1 })
    }

    /**
     * Notifications are identified by their date. After setting status 0, a separate refresh
     * coroutine is launched to recount.
     */
    fun setNotificationStatusRead(notificationDate: Long) =
        applicationScope.launch(defaultDispatcher) {
            database.notificationDao().updateStatus(notificationDate, 0)
            refreshNotificationsCount()
        }

    suspend fun getNotificationsCount(): Int = withContext(defaultDispatcher) {
        val notifications = database.notificationDao().getNotifications(userManager.user.id)
        return@withContext notifications.count { it.status == 1 }
    }

    /* cart */

    fun isInCart(cartPurchase: CartPurchase) = cartPurchase.hashCode() in cartPurchases

    /**
     * Builds a purchase from the units map (key to unit offer id and key to unit quantity) and
     * checks whether one with the same hash code is stored.
     */
    fun isCartPurchaseInCart(offerId: Int, amount: Int, units: Map<Int, Offer>) =
        CartPurchase(offerId, amount,
            units.mapValues { it.value.id }, units.mapValues { it.value.quantity }
        ).hashCode() in cartPurchases

    /**
     * True when a purchase built from just the offer id hashes to a stored key, or when the id is
     * an attached service offer.
     */
    fun isOfferInCart(offerId: Int) = CartPurchase(offerId).hashCode() in cartPurchases
            || offerId in serviceOfferIds

    fun getCartPurchasesList() = cartPurchases.values.toList()

    fun getTotalCartCount(): Int {
        var total = 0
        for (cartPurchase in cartPurchases.values) total += cartPurchase.count
        return total
    }

    /**
     * Same sum as `getTotalCartCount`, but published through the replayed cart flow.
     */
    private suspend fun refreshCartCount(): Unit = withContext(defaultDispatcher) {
        val totalAmount = cartPurchases
            .values
            .sumBy { it.count }

        _cartCount.emit(totalAmount)
    }

    /**
     * The local map and count change before the network call, so the UI updates at once. If the
     * API call fails, the local entry stays and no second emission happens.
     */
    suspend fun addOfferToCart(offerId: Int, amount: Int = 1): Unit = withContext(defaultDispatcher) {
        val cartPurchase = CartPurchase(offerId, amount).also {
            cartPurchases[it.hashCode()] = it
        }

        refreshCartCount()
        when {
            userManager.hasSessionToken() -> {
                val response = apiRepository.addCartItems(cartPurchase)
                if (response is ApiResult.Success) refreshCartCount()
            }
            else -> database.cartPurchaseDao().insert(cartPurchase)
        }
    }

    suspend fun addCartPurchaseToCart(cartPurchase: CartPurchase): Unit =
        withContext(defaultDispatcher) {
            cartPurchases[cartPurchase.hashCode()] = cartPurchase

            refreshCartCount()
            when {
                userManager.hasSessionToken() -> {
                    val response = apiRepository.addCartItems(cartPurchase)
                    if (response is ApiResult.Success) refreshCartCount()
                }
                else -> database.cartPurchaseDao().insert(cartPurchase)
            }
        }

    /**
     * Saving records the purchase's service offer ids. For example, service items {5 -> offer 42}
     * make 42 count as in the cart.
     */
    suspend fun saveCartPurchase(cartPurchase: CartPurchase): Unit =
        withContext(defaultDispatcher) {
            cartPurchases[cartPurchase.hashCode()] = cartPurchase
            if (!userManager.hasSessionToken())
                database.cartPurchaseDao().insert(cartPurchase)
            cartPurchase.serviceItems?.let { serviceItems ->
                for ((_, serviceOfferData) in serviceItems) {
                    serviceOfferIds.add(serviceOfferData.offerId)
                }
            }
            refreshCartCount()
        }

    /**
     * Updates memory only, with no database write and no count emission. The returned Boolean is
     * whether any new service offer id was added.
     */
    private suspend fun saveCartPurchases(purchases: List<CartPurchase>): Boolean =
        withContext(defaultDispatcher) {
            for (purchase in purchases) {
                cartPurchases[purchase.hashCode()] = purchase
            }
            serviceOfferIds.addAll(
                purchases.flatMap { purchase ->
                    purchase.serviceItems?.values?.map { it.offerId } ?: emptyList()
                }
            )
        }

    /**
     * Removal uses the hash code of the given purchase, so it must hash like the stored one.
     */
    suspend fun deleteCartPurchase(cartPurchase: CartPurchase): Unit =
        withContext(defaultDispatcher) {
            if (!userManager.hasSessionToken())
                database.cartPurchaseDao().delete(cartPurchase)
            cartPurchase.serviceItems?.let { serviceItems ->
                for ((_, serviceOfferData) in serviceItems) {
                    serviceOfferIds.remove(serviceOfferData.offerId)
                }
            }
            cartPurchases.remove(cartPurchase.hashCode())
            refreshCartCount()
        }

    /**
     * The service id is dropped only while its base offer is still in the cart.
     */
    fun removeServiceOffer(offerId: Int, serviceIntId: Int) {
        if (isOfferInCart(offerId)) serviceOfferIds.remove(serviceIntId)
    }

    /**
     * Database rows are deleted even for signed-in users.
     */
    private suspend fun clearAllCartPurchases(): Unit = withContext(defaultDispatcher) {
        cartPurchases.clear()
        serviceOfferIds.clear()
        database.cartPurchaseDao().deleteAll()
    }

    /**
     * Rebuilds the cart from a product list: offers get their matching services attached, kits are
     * added as-is, and products that are none of these kinds are dropped.
     */
    suspend fun replaceCartItems(cartProducts: List<CartProduct>): Unit = withContext(defaultDispatcher) {
        clearAllCartPurchases()

        val newPurchases = arrayListOf<CartPurchase>()

        val offers = cartProducts.filter { it.isOffer }
        val kits = cartProducts.filter { it.isKit }
        val services = cartProducts.filter { it.isService }

        for (offer in offers) {
            val newPurchase = CartPurchase(offer)

            // A service is attached when its base offer id equals the purchase's offer id. Only
            // products whose service chain matched pass this filter, which the `!!` below relies
            // on.
            val relatedServices = services
                .filter { it.service?.serviceData?.baseOfferId == newPurchase.offerId }

            val newPurchaseServiceItems = linkedMapOf<Int, CartPurchase.ServiceItem>()
            for (service in relatedServices) {
                val value = CartPurchase.ServiceItem(
                    service.service!!.serviceData.itemId,
                    service.service!!.offer.id,
                    service.quantity
                )
                val key = service.service!!.serviceData.serviceId
                // Services are keyed by service id, so a later product with the same service id
                // replaces an earlier one.
                newPurchaseServiceItems[key] = value
            }

            if (newPurchaseServiceItems.isNotEmpty())
                newPurchase.addServices(newPurchaseServiceItems)

            newPurchases.add(newPurchase)
        }

        for (kit in kits) {
            val newPurchase = CartPurchase(kit)
            newPurchases.add(newPurchase)
        }

        // Rebuilt purchases go only to memory; nothing is written back to the database here.
        saveCartPurchases(newPurchases)

        refreshCartCount()
    }

    /* messages */

    suspend fun setUnreadMessagesCount(count: Int): Unit = withContext(defaultDispatcher) {
        // Keeps the last value in a field for synchronous reads, since the flow has no replay.
        unreadMessagesCount = count
        _unreadMessagesCount.emit(count)
    }

    /* marketing banners */

    fun setMarketingBanners(marketingBanners: MarketingBannersResult) {
        // StateFlow skips a value equal to the current one, so storing the same banners again
        // emits nothing.
        marketingBannersState.value = marketingBanners
    }

}
