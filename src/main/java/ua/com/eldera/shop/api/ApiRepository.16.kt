package ua.com.eldera.shop.api

import app.api.PushApi
import app.api.ShopApi
import retrofit2.Call
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.api.request.ViewedGoodsAddRequest
import ua.com.eldera.shop.model.RecentViewed

/**
 * Each suspend method wraps exactly one ShopApi call in a helper; only sessionCall2 returns the
 * raw Call.
 */
class ApiRepository(
    private val apiService: ShopApi,
    private val dataSource: PushApi
) {
    suspend fun webSignInEmail(request: SessionRequest) = executeXlResponse { apiService.webSignInEmail(request) }

    suspend fun deliveryPaymentInfo(offerId: Int, cityMdmId: String, sectionId: Int, cost: Long, giftOfferId: Int?, pickupId: String?) = executeXlResponse {
        apiService.getDeliveryPaymentInfo(offerId, cityMdmId, sectionId, cost, giftOfferId, pickupId)
    }

    suspend fun localityPostalCode(cityId: String, streetId: String, house: String) = executeXlResponse { apiService.getPostalCode(cityId, streetId, house) }

    suspend fun queueTicketsByPhone(numbers: List<String>, phone: String, mdmId: String) = executeXlResponse {
        apiService.getQueueTicketsByPhone(numbers, phone, mdmId)
    }

    /**
     * This is the only call wrapped in executeSessionRequest rather than executeXlResponse, so the
     * email sign-in above is handled differently.
     */
    suspend fun webSignInSocial(request: SessionRequest) = executeSessionRequest { apiService.webSignInSocial(request) }

    suspend fun addUserRecent(clientId: String, recentViewed: List<RecentViewed>) = executeXlResponse { apiService.addUserViewedGoods(ViewedGoodsAddRequest(clientId, recentViewed)) }

    suspend fun deliveryPickups(latitude: Double, longitude: Double) = executeXlResponse { apiService.deliveryPickups(latitude, longitude) }

    suspend fun mainOrders() = executeXlResponse { apiService.getMainOrders() }

    suspend fun receipts(orderId: Int) = executeXlResponse { apiService.receipts(orderId) }

    suspend fun webState() = executeXlResponse { apiService.getWebState() }

    suspend fun addWishlistOffers(wishlistId: Int, offersIds: List<Int>) =
        executeXlResponse { apiService.addWishlistOffers(wishlistId, offersIds) }

    /**
     * Not suspend: the Retrofit Call is returned unexecuted, so the caller must run it with
     * execute() or enqueue(), and only once.
     */
    fun sessionCall2(sessionRequest: SessionRequest): Call<out Any> = apiService.deviceToken(sessionRequest)
}
