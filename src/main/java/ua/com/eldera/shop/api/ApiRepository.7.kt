package ua.com.eldera.shop.api

import app.api.PushApi
import app.api.ShopApi
import ua.com.eldera.shop.api.request.ComplaintRequest
import ua.com.eldera.shop.api.request.OrderChangeRecipientRequest
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.EvoCard

/**
 * Each method hands one ShopApi call to an execute wrapper. The expression bodies take their
 * return type from that wrapper, so switching wrappers changes what callers receive.
 */
class ApiRepository(private val apiService: ShopApi, private val dataSource: PushApi) {

    /**
     * A new ParamsBuilder is built on every call, so no parameter set is shared between requests.
     */
    suspend fun getConfigurations() = executeRequest {
        apiService.getConfigurations(ParamsBuilder().build())
    }

    suspend fun orderChangeRecipient(orderId: Int, request: OrderChangeRecipientRequest) = executeRequestXlResponse {
        apiService.orderChangeRecipient(orderId, request)
    }

    suspend fun shops(cityMdmId: String, cityName: String, params: Map<String, String>) = executeRequestXlResponse {
        apiService.getShopPickups(cityMdmId, cityName, params)
    }

    suspend fun clearCart() = executeRequestXlResponse {
        apiService.clearCart()
    }

    suspend fun getFatMenu() = executeRequest {
        apiService.getFatMenu(ParamsBuilder().build())
    }

    /**
     * card and fingerprint may be null; both are forwarded to ShopApi unchanged.
     */
    suspend fun orderRepay(orderId: Int, paymentType: String, card: EvoCard?, fingerprint: Fingerprint?) =
        executeRequestXlResponse { apiService.orderRepay(orderId, paymentType, card, fingerprint) }

    suspend fun shopsFilters(cityMdmId: String, cityName: String, params: Map<String, String>) = executeRequestXlResponse {
        apiService.getPickupFilters(cityMdmId, cityName, params)
    }

    suspend fun compareOffers(sectionId: Int, offerIds: List<Int>?) = executeRequestXlResponse {
        apiService.compareOffers(sectionId, offerIds)
    }

    suspend fun getMainBanners(cityMdmId: String) = executeRequestXlResponse {
        apiService.getMainBanners(cityMdmId)
    }

    suspend fun orderUnlock(orderId: Int) = executeRequestXlResponse {
        apiService.unlockOrder(orderId)
    }

    /**
     * Sign-in is the only call here that goes through executeSessionRequest.
     */
    suspend fun signIn(sessionRequest: SessionRequest) = executeSessionRequest { apiService.signIn(sessionRequest) }

    suspend fun complaint(type: String, request: ComplaintRequest) = executeRequestXlResponse {
        apiService.complaint(type, request)
    }

    suspend fun getOfferAccessories(offerId: Int) = executeRequestXlResponse {
        apiService.getAccessories(offerId)
    }
}
