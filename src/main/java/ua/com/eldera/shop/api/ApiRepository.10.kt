package ua.com.eldera.shop.api

import app.api.PushApi
import app.api.ShopApi
import okhttp3.z_2
import ua.com.eldera.shop.api.request.CreditBrokerSendRequest
import ua.com.eldera.shop.api.request.UpdateFitProfileRequest
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.EvoCard

/**
 * Calls go to two services: unsubscribeUser is sent through dataSource, and every other call
 * through apiService.
 */
class ApiRepository(
    private val apiService: ShopApi,
    private val dataSource: PushApi
) {

    /**
     * This overload calls getSellerOrderReviews through the Xl wrapper. The Map overload below
     * calls getSellerReviews through the Base wrapper, so the argument type decides both the
     * endpoint and the wrapper.
     */
    suspend fun getSellerReviews(page: Int) = executeRequestXlResponse {
        apiService.getSellerOrderReviews(page)
    }

    suspend fun parcels(page: Int) = executeRequestXlResponse {
        apiService.parcels(page)
    }

    suspend fun unsubscribeUser(id: Int, subscribers: List<Int>) = executeRequest {
        dataSource.unsubscribeUser(id, subscribers)
    }

    suspend fun creditBrokerSave(request: CreditBrokerSendRequest) = executeRequestXlResponse {
        apiService.saveCreditForm(request)
    }

    suspend fun getSellerReviews(params: Map<String, String>) = executeRequestBaseResponse {
        apiService.getSellerReviews(params)
    }

    suspend fun getPersonalOffers(page: Int) = executeRequestXlResponse {
        apiService.getPersonalOffers(page)
    }

    suspend fun updateFitProfile(profileId: Int, request: UpdateFitProfileRequest) =
        executeRequestXlResponse { apiService.updateFitProfile(profileId, request) }

    /**
     * The body is passed as given to updateCredit, while creditBrokerSave sends a typed request to
     * saveCreditForm.
     */
    suspend fun creditBrokerUpdate(body: z_2) = executeRequestXlResponse {
        apiService.updateCredit(body)
    }

    suspend fun getSerialNumbers(orderId: Int, orderIds: List<Int>) = executeRequestXlResponse {
        apiService.getSerialNumbers(orderId, orderIds)
    }

    suspend fun getProducerFilters(params: Map<String, String>) = executeRequest {
        apiService.getProducerFilters(params)
    }

    suspend fun updateRecipient(recipientId: Int, deliveryRecipient: DeliveryRecipient) = executeRequestXlResponse {
        apiService.updateRecipient(recipientId, deliveryRecipient)
    }

    suspend fun setDefaultUserCard(card: EvoCard) = executeRequestXlResponse {
        apiService.walletDefaultCard(card)
    }

    suspend fun getServicesByOffer(offerId: Int) = executeRequest {
        apiService.getServicesByOffer(offerId)
    }

    suspend fun getProducerOffers(params: Map<String, String>) = executeRequest {
        apiService.getProducerOffers(params)
    }

}
