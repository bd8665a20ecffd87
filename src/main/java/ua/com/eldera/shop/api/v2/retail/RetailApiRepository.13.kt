package ua.com.eldera.shop.api.v2.retail

import javax.inject.Inject
import javax.inject.Singleton
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.response.SessionResponse
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.results.CancelOrderResult
import ua.com.eldera.shop.api.v2.model.results.GetOffersByParamsResult
import ua.com.eldera.shop.api.v2.model.results.SaveOrdersResult
import ua.com.eldera.shop.api.v2.request.GetOffersByParamsRequest
import ua.com.eldera.shop.model.dto.GroupsInfo
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.model.dto.orders.OrderByPhone
import ua.com.eldera.shop.model.dto.orders.OrderInfo
import ua.com.eldera.shop.model.dto.orders.OrderXl

@Singleton
class RetailApiRepository @Inject constructor(private val retailApi: RetailApi,
                                              private val xlApi: XlApi,
                                              private val xlApiSecondary: XlApi) {

    companion object {
        @Volatile
        lateinit var instance: RetailApiRepository
            private set
    }

    /**
     * Returns one page of offers. The limit is fixed at 36, the same page size that orders()
     * passes to xlApi, so offset values step by page the same way in both.
     */
    suspend fun getOffersByParams(
        request: GetOffersByParamsRequest,
        offset: Int
    ): NetworkResult<GetOffersByParamsResult> = executeRequest {
        val params = ParamsBuilder().apply {
            add(request)
            setOffset(offset)
            // page size
            setLimit(36)
        }.toQuery()
        retailApi.getOffersByParams(params)
    }

    suspend fun getOffersGroupsInfo(groupId: Int): NetworkResult<BaseListResult<GroupsInfo>> =
        executeRequest {
            val params = ParamsBuilder().apply {
                // The groups_ids key takes a list, so the single id is wrapped to keep that form.
                put("groups_ids", listOf(groupId))
            }.toQuery()
            retailApi.getOffersGroupsInfo(params)
        }

    suspend fun getOffersByWishlistId(wishlistId: Int): NetworkResult<BaseListResult<Offer>> =
        executeRequest {
            val params = ParamsBuilder().apply {
                put("wishlist_id", wishlistId)
            }.toQuery()
            retailApi.getOffersByWishlistId(params)
        }

    suspend fun buyPremiumSubscription(
        id: Int,
        additionalFields: Map<String, String>
    ): NetworkResult<OrderInfo> =
        executeRequest {
            val params = ParamsBuilder().apply {
                put("subscription_id", id)
                // additionalFields goes under a single additional_fields key as one nested value.
                // An empty map is still put.
                put("additional_fields", additionalFields)
            }.toQuery()
            retailApi.buyPremiumSubscription(params)
        }

    /**
     * Unlike the other calls, this is not wrapped in executeRequest, so it returns SessionResponse
     * directly and any exception from authorizeUser reaches the caller.
     */
    suspend fun getSession(type: String): SessionResponse =
        retailApi.authorizeUser(type)

    suspend fun getOfferRecommendations(
        blockName: String,
        offerId: Int
    ): NetworkResult<BaseListResult<Offer>> = executeRequest {
        val params = ParamsBuilder().apply {
            put("block_name", blockName)
            put("offer_id", offerId)
        }.toQuery()
        retailApi.getOfferRecommendations(params)
    }

    /**
     * The order calls use xlApi with executeRetailRequest, not retailApi with executeRequest.
     * ordersHash is passed through unchanged.
     */
    suspend fun orders(ordersHash: String, offset: Int): NetworkResult<BaseListResult<OrderXl>> =
        executeRetailRequest {
            // page size
            xlApi.orders(ordersHash, offset, 36)
        }

    suspend fun order(orderId: Int, ordersHash: String): NetworkResult<OrderXl> =
        executeRetailRequest {
            xlApi.order(orderId, ordersHash)
        }

    suspend fun orderRepay(
        orderId: Int,
        token: String,
        ordersHash: String
    ): NetworkResult<SaveOrdersResult.Order.Processing> =
        executeRetailRequest {
            xlApi.repayOrder(orderId, token = token, ordersHash = ordersHash)
        }

    suspend fun cancelOrder(orderId: Int, ordersHash: String): NetworkResult<CancelOrderResult> =
        executeRetailRequest {
            xlApi.cancel(orderId, ordersHash)
        }

    suspend fun ordersByPhone(
        phone: String,
        crmStoreId: String
    ): NetworkResult<BaseListResult<OrderByPhone>> =
        executeRetailRequest {
            xlApi.ordersByPhone(phone, crmStoreId)
        }

    suspend fun addWishlist(title: String, isDefault: Int): NetworkResult<BaseListResult<Wishlist>> =
        executeRequest {
            retailApi.addWishlist(ParamsBuilder().apply {
                put("title", title)
                put("default", isDefault)
            }.toQuery())
        }

}
