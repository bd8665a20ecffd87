package ua.com.eldera.shop.api.v2.retail

import com.google.gson.reflect.TypeToken
import ua.com.eldera.shop.api.v2.TaskChannel
import ua.com.eldera.shop.api.v2.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.checkout.CheckoutData

class RetailApiRepository {

    /**
     * Subclassing TypeToken keeps the generic element type at runtime, which erasure would
     * otherwise drop, so Gson can parse a typed list.
     */
    class ObjectListTypeToken : TypeToken<List<Object?>>()

    /**
     * Same pattern, so Gson builds CheckoutData elements rather than plain maps.
     */
    class CheckoutDataListTypeToken : TypeToken<List<CheckoutData?>>()

    suspend fun checkoutOrders(
        calculateOrdersRequest: CalculateOrdersRequest
    ) = safeApiCall {
        TaskChannel.actAndReply { xlApi.checkoutOrders(calculateOrdersRequest) }
    }

    suspend fun addRecentOffers(
        offersIds: List<Long>
    ) = safeApiCall {
        val builder = ParamsBuilder().apply {
            put("offers_ids", offersIds)
        }
        val field = builder.toQuery()
        TaskChannel.actAndReply { retailApi.addRecentOffers(field) }
    }

    suspend fun deleteRecentOffers(
        offersIds: List<Long>
    ) = safeApiCall {
        val builder = ParamsBuilder().apply {
            put("offers_ids", offersIds)
        }
        val field = builder.toQuery()
        TaskChannel.actAndReply { retailApi.deleteRecentOffers(field) }
    }

    suspend fun addOfferToCart(
        cartPurchase: CartPurchase,
        streetId: Int?
    ) = safeApiCall {
        val builder = ParamsBuilder().apply {
            add(cartPurchase)
            // streetId is passed even when null; what that yields in the query depends on
            // ParamsBuilder.put.
            put("street_id", streetId)
        }
        val field = builder.toQuery()
        TaskChannel.actAndReply { retailApi.addOfferToCart(field) }
    }

    suspend fun deleteOfferFromCart(
        cartPurchase: CartPurchase
    ) = safeApiCall {
        val builder = ParamsBuilder().apply {
            // Unlike addOfferToCart, removal sends only the purchase fields, with no street_id.
            add(cartPurchase)
        }
        val field = builder.toQuery()
        TaskChannel.actAndReply { retailApi.deleteOfferFromCart(field) }
    }
}
