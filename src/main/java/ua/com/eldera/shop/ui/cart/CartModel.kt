package ua.com.eldera.shop.ui.cart

import logging.Logger
import ua.com.eldera.shop.api.v2.model.OfferService
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.AnalyticsTracker as Analytics
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.CartItem
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.base.BaseModel

/**
 * Screen state for the cart lives in these fields, while each method hands off to DataManager,
 * RetailApiRepository, Database or Analytics.
 */
class CartModel : BaseModel() {

    var isShowCheckout: Boolean = false
    var isMoveAllToWishlist: Boolean = false
    var xlEnabled: Boolean? = null
    /**
     * Holds -1 until another value is assigned.
     */
    var newWishlistId: Int = -1
    var cartItemToAddInWishList: CartItem? = null
    var cartItems = arrayListOf<CartItem>()
    /**
     * Putting a list under an existing key replaces the earlier list.
     */
    val offerServices = hashMapOf<Int, List<OfferService>>()
    /**
     * A set, so adding an id twice has no further effect.
     */
    val expandedOfferIds = hashSetOf<Int>()
    /** The offers picked in selection mode. */
    val selectedOfferIds = hashSetOf<Int>()
    /** The checkout that the cart leads to: "xl" or "monolith". */
    var checkoutMode: String? = null
    /** The cart's first goods, that the goods it may like are picked for. */
    var offerIdsForMayLike: List<Int> = emptyList()

    /** Where the cart's goods go: the street chosen for delivery and the user's locality. */
    val userLocation: DeliveryLocation
        get() = getDeliveryLocation()

    fun isAuthorized() = isLoggedIn()

    fun isInWishlist(offerId: Int) = DataManager.instance.isOfferInWishlist(offerId)

    fun addOffer(offer: Offer) {
        DataManager.instance.addOffer(offer)
    }

    fun processOffers(variant: Int, offersIds: List<Int>) {
        DataManager.instance.processOffers(variant, offersIds)
    }

    suspend fun updateCartPurchase(purchase: CartPurchase) {
        // An edit of the quantity keeps the services that the stored purchase has.
        if (purchase.services == null) purchase.services = cartPurchases.find { it == purchase }?.services
        DataManager.instance.saveCartPurchase(purchase)
    }

    /** Takes the purchase out of the cart, and out of the user's cart on the shop. */
    suspend fun removeFromCart(purchase: CartPurchase) {
        DataManager.instance.deleteCartPurchase(purchase)
        if (isAuthorized()) RetailApiRepository.getInstance().deleteOfferFromCart(purchase)
    }

    suspend fun changeOfferInCart(purchase: CartPurchase, streetId: Int?) =
        RetailApiRepository.getInstance().editOfferInCart(purchase, streetId)

    fun sendCheckoutEvent(checkoutType: String) {
        Analytics.sendCartCheckoutEvent(checkoutType)
    }

    suspend fun requestCart(purchases: List<CartPurchase>, streetId: Int?) =
        RetailApiRepository.getInstance().requestCart(purchases, streetId)

    suspend fun requestXlConfig(key: String) = RetailApiRepository.getInstance().xlConfig(key)

    /** The guest's cart as the local database keeps it. */
    suspend fun loadCartPurchases(): List<CartPurchase> =
        DataManager.instance.database.cartDao.getAllPurchases()

    val cartPurchases: List<CartPurchase> get() = DataManager.instance.cartPurchasesList
    /**
     * No backing field, so every read takes the offers of the cart's entries again.
     */
    val offers: List<Offer> get() = cartItems.flatMap { it.offers.toList() }

    suspend fun requestOfferServices(offerId: Int) = RetailApiRepository.getInstance().getServicesByOffer(offerId)

    suspend fun requestUserCart(streetId: Int?) = RetailApiRepository.getInstance().requestUserCart(streetId)

    val wishlists: List<Wishlist> get() = DataManager.getWishlists()

    suspend fun clearCart() {
        DataManager.instance.clearCart()
    }

    /** Keeps the cart's offers and kits as purchases, each offer with the services chosen for it. */
    suspend fun saveCartItems(cartItems: List<CartItem>) {
        val purchases = cartItems.filter { it.isOffer() || it.isKit }.map { CartPurchase(it) }
        cartItems.filter { it.isService() }.forEach { item ->
            val service = item.service!!
            purchases.find { it.kitId == 0 && it.offerId == service.serviceData.baseOfferId }
                ?.addService(service.serviceData.serviceId, CartPurchase.ServiceItem(service.serviceData.itemId, service.offer.id, item.quantity))
        }
        DataManager.instance.saveCartItems(purchases)
    }

    fun updateCartItems(cartItems: ArrayList<CartItem>) {
        this.cartItems = cartItems
    }

    suspend fun deleteCartPurchase(purchase: CartPurchase) {
        DataManager.instance.deleteCartPurchase(purchase)
    }

    fun saveSelectedService(basedOffer: Offer, service: OfferService) = addOfferServiceToCart(basedOffer, service)

    /** The service's offer is no longer bought with the base offer. */
    fun deleteSelectedService(baseOfferId: Int, serviceOfferId: Int) {
        DataManager.instance.removeServiceOffer(baseOfferId, serviceOfferId)
    }

    fun addOfferServiceToCart(basedOffer: Offer, service: OfferService) {
        // Sends fixed "Cart"/"cart" labels and wraps the single service in a one-element list.
        Analytics.trackAddOfferServiceToCart("Cart", "cart", basedOffer, listOf(service))
    }

    fun setCartMode(mode: String) {
        checkoutMode = mode
    }

    fun setMayLikeOfferIds(offerIds: List<Int>) {
        offerIdsForMayLike = offerIds
    }

    fun logError(exception: Exception) = Logger.instance.logException(exception)

    fun logCartItems(cartItems: List<CartItem>) {
        AnalyticsManager.instance.logCartItems(cartItems)
    }

}
