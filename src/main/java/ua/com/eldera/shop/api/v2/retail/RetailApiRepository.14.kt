package ua.com.eldera.shop.api.v2.retail

import android.net.Uri
import com.google.gson.reflect.TypeToken
import javax.inject.Singleton
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.results.GetPersonalBlocksResult
import ua.com.eldera.shop.api.v2.model.results.ProducerFiltersResult
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.model.dto.orders.OrderInfo
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.utils.GsonHolder

@Singleton
class RetailApiRepository(private val retailApi: RetailApi, private val retailApiSecondary: RetailApi, private val xlApi: XlApi, private val xlApiSecondary: XlApi) {

    suspend fun getOffersInfo(offersIds: List<Int>): NetworkResult<BaseListResult<Offer>> = executeRequest {
        ParamsBuilder()
            .put("offers_ids", offersIds)
            .toQuery()
            .let { retailApi.getOffersInfo(it) }
    }

    suspend fun ordersTYP(ordersIds: List<Int>, ordersHash: String): NetworkResult<BaseListResult<OrderXl>> = executeRetailRequest {
        // The ids go as one comma-separated string, e.g. [3, 7] becomes "3,7"; an empty list sends
        // "".
        xlApi.ordersTyp(ordersIds.joinToString(","), ordersHash)
    }

    suspend fun cancelUserMailChange(): NetworkResult<Any> = executeRequest {
        ParamsBuilder()
            .toQuery()
            .let { retailApi.cancelUserMailChange(it) }
    }

    suspend fun getOrderInfoById(orderId: Int): NetworkResult<BaseListResult<OrderInfo>> = executeRequest {
        ParamsBuilder()
            .put("order_id", orderId)
            .toQuery()
            .let { retailApi.getOrderInfoById(it) }
    }

    suspend fun payPremiumSubscription(): NetworkResult<OrderInfo> = executeRequest {
        ParamsBuilder()
            .toQuery()
            .let { retailApi.payPremiumSubscription(it) }
    }

    suspend fun categoryBanners(sectionId: Int): NetworkResult<BaseListResult<MarketingBanner>> = executeRetailRequest {
        xlApi.categoryBanners(sectionId)
    }

    suspend fun getOrders(offset: Int, limit: Int): NetworkResult<BaseListResult<Order>> = executeRequest {
        ParamsBuilder()
            .setOffset(offset)
            .setLimit(limit)
            .toQuery()
            .let { retailApi.getOrders(it) }
    }

    suspend fun producerFilters(params: Map<String, String>): NetworkResult<ProducerFiltersResult> = executeRequest {
        retailApi.producerFilters(params)
    }

    suspend fun changeUserLoginPhone(phoneId: Int, verifyCode: String): NetworkResult<Any> = executeRequest {
        ParamsBuilder()
            .put("phone_id", phoneId)
            .put("verify_code", verifyCode)
            .toQuery()
            .let { retailApi.changeUserLoginPhone(it) }
    }

    suspend fun getPersonalBlocks(): NetworkResult<GetPersonalBlocksResult> = executeRequest {
        ParamsBuilder()
            .put("blocks_names", listOf("last_purchase_accessories"))
            .toQuery()
            .let { retailApi.getPersonalBlocks(it) }
    }

    suspend fun producerOffers(params: Map<String, String>): NetworkResult<BaseListResult<Offer>> = executeRequest {
        retailApi.producerOffers(params)
    }

    // Builds the URL-encoded JSON array of request parameters
    class ParamsBuilder {
        private val params = HashMap<String?, Any?>()
        private val list = ArrayList<Any?>()

        private fun encode(s: String): String {
            return Uri.encode(s)
        }

        /**
         * A repeated key overwrites the earlier value.
         */
        fun put(key: String?, value: Any?): ParamsBuilder {
            params[key] = value
            return this
        }

        fun putAll(params: Map<String, Any?>): ParamsBuilder {
            this.params.putAll(params)
            return this
        }

        fun add(o: Any?): ParamsBuilder {
            list.add(o)
            return this
        }

        /**
         * Output is a JSON array, percent-encoded by Uri.encode: list items first, then the params
         * object, then offset, then limit, with absent entries dropped. For example add("a"),
         * put("k", 1), setOffset(20), setLimit(10) give ["a",{"k":1},20,10].
         */
        fun toQuery(): String {
            // Null keys and null values are dropped here, so they never reach the JSON.
            val params: Map<String?, Any?> =
                this.params.filter { it.key != null && it.value != null }
            // The params object is left out only when it is empty and list items exist; an empty
            // builder still yields [{}].
            val listTemp = (list.asSequence().plus(if (params.isNullOrEmpty() && !list.isEmpty()) null else params)
                .plus(offset)
                .plus(limit))
                .filterNotNull().toList()
            val json = GsonHolder.instance.toJson(
                listTemp, object : TypeToken<List<Any>>() {}.type)
            return encode(json)
        }

        fun setLimit(limit: Int): ParamsBuilder {
            this.limit = limit
            return this
        }

        /**
         * Offset always lands before limit in the array, whatever order these setters are called
         * in.
         */
        fun setOffset(offset: Int): ParamsBuilder {
            this.offset = offset
            return this
        }

        private var offset: Int? = null
        private var limit: Int? = null
    }

    companion object {
        @Volatile
        lateinit var instance: RetailApiRepository
    }
}
