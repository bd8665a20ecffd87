package ua.com.eldera.shop.api

import app.api.PushApi
import app.api.ShopApi
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.api.request.UpdateFitProfileRequest
import ua.com.eldera.shop.model.dto.DeliveryRecipient

/**
 * Each method hands one ShopApi call to a wrapper (executeRequest, executeRequestXlResponse or
 * executeSessionRequest), and the wrapper chosen sets the method's inferred return type, so
 * switching wrappers changes what callers receive.
 */
class ApiRepository(
    private val apiService: ShopApi,
    private val pushDataSource: PushApi
) {

    suspend fun getOrders(params: Map<String, String>) =
        executeRequestXlResponse {
            apiService.orders(params)
        }

    /**
     * Sign-in and sign-up calls all go through executeSessionRequest rather than the other
     * wrappers.
     */
    suspend fun signInSocial(request: SessionRequest) =
        executeSessionRequest { apiService.signInSocial(request) }

    suspend fun getComplaintReasons(type: String) =
        executeRequestXlResponse {
            apiService.complaintReasons(type)
        }

    /**
     * The two comment helpers take their arguments in different orders; keep each call matching
     * its helper's parameter order.
     */
    suspend fun getOfferComments(offerId: Int, comments: Boolean) =
        executeRequestXlResponse { offerCommentsRequest(comments, apiService, offerId) }

    suspend fun getOfferCommentsGallery(offerId: Int, page: Int) =
        executeRequest { offerCommentsGalleryRequest(page, offerId, apiService) }

    suspend fun getOrdersByPhone(phone: String, mdmId: String) =
        executeRequestXlResponse { apiService.searchOrders(phone, mdmId) }

    suspend fun signInSocialAdditionalData(request: SessionRequest) =
        executeSessionRequest { apiService.signInSocialAdditionalData(request) }

    suspend fun confirmPl() = executeRequest {
        // The builder gets no parameters before build().
        apiService.confirmPL(
            ParamsBuilder()
                .build()
        )
    }

    suspend fun getOffersInfo(offerIds: List<Int>) = executeRequest { offersInfoRequest(offerIds, apiService) }

    suspend fun getOrdersFilters() = executeRequestXlResponse { apiService.getOrdersFilters() }

    suspend fun signUp(request: SessionRequest) = executeSessionRequest { apiService.signUp(request) }

    suspend fun createFitProfile(request: UpdateFitProfileRequest) = executeRequestXlResponse {
        apiService.createFitProfile(request)
    }

    suspend fun getSizeChart(offerId: Int, producerId: Int, mpath: String, sizeOption: String) = executeRequestXlResponse {
        apiService.getOfferSizeChart(offerId, producerId, mpath, sizeOption)
    }

    suspend fun createRecipient(recipient: DeliveryRecipient) = executeRequestXlResponse {
        apiService.createRecipient(recipient)
    }

    suspend fun getOrdersTyp(ids: List<Int>) = executeRequestXlResponse {
        // Ids are sent as one comma-separated string, e.g. [12, 34] becomes "12,34".
        apiService.ordersTYP(ids.joinToString(","))
    }
}
