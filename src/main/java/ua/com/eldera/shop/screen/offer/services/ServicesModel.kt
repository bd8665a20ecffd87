/*
 * Holds the offer id, the services available for it and the map of checked services. Storage,
 * network and analytics calls pass straight through to the DataManager, ApiRepository and
 * AnalyticsManager singletons. The suspend functions must be called from a coroutine.
 */
package ua.com.eldera.shop.screen.offer.services

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.OfferService
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.ui.base.BaseModel

/**
 * @param offerId - id оффера
 * @param services - список услуг, которые можно добавить к офферу
 * @param checkedServicesItems - выбранные услуги
 */
class ServicesModel(private val offerId: Int, private val services: List<OfferService>,
                    private val checkedServicesItems: HashMap<Int, CartPurchase.ServiceItem>) : BaseModel() {

    fun getOfferId(): Int = offerId

    fun getServices(): List<OfferService> = services

    /**
     * Calls removeServiceOffer with the given id and quantity unchanged. That id is a parameter
     * and may differ from the model's own offerId.
     */
    fun updateQuantity(offerId: Int, quantity: Int) {
        DataManager.getInstance().removeServiceOffer(offerId, quantity)
    }

    suspend fun saveCartPurchase(purchase: CartPurchase) {
        DataManager.getInstance().saveCartPurchase(purchase)
    }

    suspend fun sendPurchase(purchase: CartPurchase): ApiResult<Any> =
        ApiRepository.getInstance().sendCartPurchase(purchase)

    fun logServiceOffer(offerId: Int, serviceTitle: String) {
        AnalyticsManager.getInstance().trackServiceOffer("OfferServices", offerId, serviceTitle)
    }

    fun getCartPurchases(): List<CartPurchase> = DataManager.getInstance().getCartPurchasesList()

    /**
     * Returns the held map itself, so changes a caller makes to it are seen by every later call.
     */
    fun getCheckedServicesItems(): HashMap<Int, CartPurchase.ServiceItem> = checkedServicesItems
}
