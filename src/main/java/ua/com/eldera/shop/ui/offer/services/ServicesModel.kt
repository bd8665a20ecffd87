package ua.com.eldera.shop.ui.offer.services

import ua.com.eldera.shop.api.v2.model.OfferService
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.ui.base.BaseModel

/**
 * Holds the offer id, its services and the checked items keyed by Int; purchase work is delegated
 * to DataManager and RetailApiRepository.
 */
class ServicesModel(val offerId: Int, val services: List<OfferService>,
                    val checkedServicesItems: HashMap<Int, CartPurchase.ServiceItem>) : BaseModel() {

    suspend fun submitPurchase(purchase: CartPurchase, purchaseType: Int?): NetworkResult<Any> =
            RetailApiRepository.getInstance().addOfferToCart(purchase, purchaseType)

    fun getPurchases(): List<CartPurchase> = DataManager.instance.cartPurchasesList

    fun setServiceCount(offerId: Int, count: Int) {
        DataManager.instance.removeServiceOffer(offerId, count)
    }

    suspend fun removePurchase(purchase: CartPurchase) {
        DataManager.instance.saveCartPurchase(purchase)
    }

    /**
     * A signed-in user's cart is kept by the shop, which takes the purchase with the delivery street (submitPurchase);
     * a guest's cart stays on the device.
     */
    val isAddressRequired: Boolean
        get() = isUserLoggedIn
}
