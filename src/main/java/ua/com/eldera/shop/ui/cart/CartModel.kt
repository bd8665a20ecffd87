package ua.com.eldera.shop.ui.cart

import ua.com.eldera.shop.api.v2.model.OfferService
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.database.Database
import ua.com.eldera.shop.helper.OffersHelper
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.managers.OffersManager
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

    var showCheckout: Boolean = false
    var isMoveAllToWishlist: Boolean = false
    var xl: Boolean? = null
    /**
     * Holds -1 until another value is assigned.
     */
    var newWishlistId: Int = -1
    var cartItemToAddInWishList: CartItem? = null
    var cartItems = arrayListOf<CartItem>()
    /**
     * Putting a list under an existing key replaces the earlier list.
     */
    val offersServices = hashMapOf<Int, List<OfferService>>()
    /**
     * A set, so adding an id twice has no further effect.
     */
    val expandedOfferIds = hashSetOf<Int>()

    fun addOffer(offer: Offer) {
        DataManager.addOffer(offer)
    }

    fun processOffers(variant: Int, offersIds: List<Int>) {
        DataManager.processOffers(variant, offersIds)
    }

    suspend fun refreshCart() {
        DataManager.refreshCart()
    }

    suspend fun updateCartPurchase(purchase: CartPurchase) {
        DataManager.updateCartPurchase(purchase)
    }

    suspend fun sendCartPurchase(purchase: CartPurchase) =
        RetailApiRepository.sendCartPurchase(purchase)

    suspend fun sendCartPurchaseWithId(purchase: CartPurchase, importId: Int?) =
        RetailApiRepository.sendCartPurchaseWithId(purchase, importId)

    fun sendOffersEvent(offersIds: List<Int>) {
        OffersHelper.handleOffersIds(offersIds)
    }

    fun sendCheckoutEvent(checkoutType: String) {
        Analytics.sendCartCheckoutEvent(checkoutType)
    }

    suspend fun postCartPurchases(purchases: List<CartPurchase>, importId: Int?) =
        RetailApiRepository.postCartPurchases(purchases, importId)

    suspend fun getXlConfig(key: String) = RetailApiRepository.getXlConfig(key)

    /**
     * Suspends and reads the cartPurchases DAO directly, whereas getCartPurchases below goes
     * through DataManager without suspending.
     */
    suspend fun getCartPurchasesFromDb(): List<CartPurchase> =
        Database.db.cartPurchases().getAll()

    fun updateOfferQuantity(offerId: Int, quantity: Int) {
        DataManager.updateOfferQuantity(offerId, quantity)
    }

    fun getCartPurchases(): List<CartPurchase> = DataManager.getCartPurchases()
    /**
     * No backing field, so every read calls DataManager.getOffers() again instead of returning a
     * cached list.
     */
    val offers: List<Offer> get() = DataManager.getOffers()

    suspend fun loadOfferServices(offerId: Int) = RetailApiRepository.loadOfferServices(offerId)

    suspend fun loadCart(importedId: Int?) = RetailApiRepository.loadCart(importedId)

    fun getWishlists(): List<Wishlist> = DataManager.getWishlists()
    suspend fun saveCartItems(cartItems: List<CartItem>) {
        DataManager.saveCartItems(cartItems)
    }
    suspend fun deleteCartPurchase(purchase: CartPurchase) {
        DataManager.deleteCartPurchase(purchase)
    }

    fun addOfferServiceToCart(basedOffer: Offer, service: OfferService) {
        // Sends fixed "Cart"/"cart" labels and wraps the single service in a one-element list.
        Analytics.trackAddOfferServiceToCart("Cart", "cart", basedOffer, listOf(service))
    }

    fun logCartItems(cartItems: List<CartItem>) {
        OffersManager.logCartItems(cartItems)
    }

}
