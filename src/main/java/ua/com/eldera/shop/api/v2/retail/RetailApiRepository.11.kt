package ua.com.eldera.shop.api.v2.retail

import javax.inject.Singleton
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.results.AddOrderMCResult
import ua.com.eldera.shop.api.v2.model.results.DeliveryStatus
import ua.com.eldera.shop.api.v2.model.results.GetWarrantyResult
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.FeedbackDepartment
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.model.dto.checkout.AddOrderMC

@Singleton
class RetailApiRepository private constructor(
    private val retailApi: RetailApi,
    private val xlApi: XlApi,
    private val xlApiSecondary: XlApi,
) {

    companion object {
        /**
         * Volatile so that an instance assigned on one thread is seen by other threads calling
         * getInstance.
         */
        @Volatile
        private lateinit var instance: RetailApiRepository

        /**
         * Throws UninitializedPropertyAccessException if called before instance has been assigned.
         * The constructor is private, so callers outside the class can only get a repository
         * through this.
         */
        fun getInstance(): RetailApiRepository = instance
    }


    suspend fun getVideosByOfferId(
        offerId: Int
    ): NetworkResult<BaseListResult<Video>> = executeRequest {
        val params = ParamsBuilder()
            .put("offer_id", offerId)
            .toQuery()
        retailApi.getVideosByOfferId(params)
    }

    suspend fun addOfferToCart(purchase: CartPurchase, pageviewId: Int?): NetworkResult<Any?> {
        return executeRequest { retailApi.addOfferToCart(purchase, pageviewId) }
    }

    suspend fun getDeliveriesStatuses(orderId: Int): NetworkResult<BaseListResult<DeliveryStatus>> = executeRequest {
        val data = ParamsBuilder()
            .put("order_id", orderId)
            .toQuery()
        retailApi.getDeliveriesStatuses(data)
    }

    suspend fun getWaitlistOffers(type: String): NetworkResult<BaseListResult<Offer>> = executeRequest {
        val data = ParamsBuilder()
            .put("type", type)
            .toQuery()
        retailApi.getWaitlistOffers(data)
    }

    suspend fun addOffersToWishlist(
        wishlistId: Int,
        offersIds: List<Int>
    ): NetworkResult<BaseListResult<Wishlist>> = executeRequest {
        val data = ParamsBuilder()
            .put("wishlist_id", wishlistId)
            .put("offers_ids", offersIds)
            .toQuery()
        retailApi.addOffersToWishlist(data)
    }

    suspend fun getFatMenu(): NetworkResult<BaseListResult<Section>> = executeRequest {
        val data = ParamsBuilder().toQuery()
        retailApi.getFatMenu(data)
    }

    /**
     * Unlike the other calls, this goes through xlApi with plain arguments rather than a
     * ParamsBuilder query, and is wrapped by executeAdapterRequest instead of executeRequest.
     */
    suspend fun getWarranty(orderId: Int, offerId: Int, serialNumber: String): NetworkResult<GetWarrantyResult> = executeAdapterRequest {
        xlApi.getWarranty(orderId, offerId, serialNumber)
    }

    suspend fun addOrderMC(mc: AddOrderMC): NetworkResult<AddOrderMCResult> = executeRequest {
        val data = ParamsBuilder()
            .add(mc)
            .toQuery()
        retailApi.addOrderMC(data)
    }

    suspend fun getFeedbackReasons(): NetworkResult<BaseListResult<FeedbackDepartment>> = executeRequest {
        val data = ParamsBuilder().toQuery()
        retailApi.getFeedbackReasons(data)
    }

    suspend fun getWishlistByHash(hash: String) : NetworkResult<BaseListResult<Wishlist>> = executeRequest {
        val data = ParamsBuilder()
            .put("hash", hash)
            .toQuery()
        retailApi.getWishlistByHash(data)
    }

    suspend fun addOrderVote(
        orderId: Int,
        vote: String,
        comment: String,
        additionalFields: Map<String, String>
    ): NetworkResult<Any> = executeRequest {
        val data = ParamsBuilder()
            .put("order_id", orderId)
            .put("vote", vote)
            .put("comment", comment.ifEmpty { null })
            .putAll(additionalFields)
            .toQuery()
        retailApi.addOrderVote(data)
    }

    suspend fun getInfoPages(): NetworkResult<BaseListResult<InfoPage>> = executeRequest {
        val data = ParamsBuilder().toQuery()
        retailApi.getInfoPages(data)
    }
}
