package ua.com.eldera.shop.api.v2.retail

import javax.inject.Inject
import javax.inject.Singleton
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.GetUserPLActivityDataRecord
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.results.CheckoutOrdersResult
import ua.com.eldera.shop.api.v2.model.results.GetCartResult
import ua.com.eldera.shop.api.v2.model.results.GetCatalogFilterResult
import ua.com.eldera.shop.api.v2.model.results.GetChatResult
import ua.com.eldera.shop.api.v2.model.results.VerifyPhoneResult
import ua.com.eldera.shop.api.v2.model.results.XlConfigResult
import ua.com.eldera.shop.model.dto.Characteristic
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.model.dto.MarketChat
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.model.dto.NewComment
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.model.dto.UserInfo

// Retail API requests. Query parameters are serialized with ParamsBuilder; responses are
// unwrapped by executeRequest (wrapped retail responses) or executeBaseRequest (plain responses).
@Singleton
class RetailApiRepository @Inject constructor(
    private val retailApi: RetailApi,
    private val xlApi: XlApi
) {
    companion object {
        /**
         * Volatile makes an assignment of instance visible to other threads. Reading it before any
         * assignment throws UninitializedPropertyAccessException, and the private setter limits
         * assignment to this class.
         */
        @Volatile
        lateinit var instance: RetailApiRepository
            private set
    }

    suspend fun getCatalogFilter(sectionId: Int, streetId: Int?, params: Map<String, Any>): NetworkResult<GetCatalogFilterResult> {
        return executeRequest {
            val query = ParamsBuilder().apply {
                put("section_id", sectionId)
                put("street_id", streetId)
                put("params", params)
            }.toQuery()
            retailApi.getCatalogFilter(query)
        }
    }

    suspend fun getUserCart(userId: Int?): NetworkResult<GetCartResult> = executeRequest { retailApi.getUserCart(userId) }

    suspend fun verifyPhone(phoneId: Int, phoneTitle: String): NetworkResult<VerifyPhoneResult> {
        return executeRequest {
            val query = ParamsBuilder().apply {
                // phone_id takes precedence: the title is sent only when phoneId is not positive,
                // and with neither a positive id nor a title the query carries no phone
                // identifier.
                when {
                    phoneId > 0 -> put("phone_id", phoneId)
                    phoneTitle.isNotEmpty() -> put("phone_title", phoneTitle)
                }
            }.toQuery()
            retailApi.verifyPhone(query)
        }
    }

    suspend fun addCardToken(paymentMerchantId: Int, data: String): NetworkResult<BaseListResult<CheckoutOrdersResult.Order.Tranzzo.Card>> {
        return executeRequest {
            val query = ParamsBuilder().apply {
                put("payment_merchant_id", paymentMerchantId)
                put("data", data)
            }.toQuery()
            retailApi.addCardToken(query)
        }
    }

    suspend fun getCharacteristicsByOffer(offerId: Int): NetworkResult<BaseListResult<Characteristic>> {
        return executeRequest {
            val query = ParamsBuilder().apply {
                put("offer_id", offerId)
            }.toQuery()
            retailApi.getCharacteristicsByOffer(query)
        }
    }

    suspend fun getUserInfo(): NetworkResult<BaseListResult<UserInfo>> = executeRequest { retailApi.getUserInfo() }

    suspend fun xlConfig(token: String): NetworkResult<XlConfigResult> {
        return executeRequest {
            // The token argument is sent under the app_id key.
            val query = ParamsBuilder().apply { put("app_id", token) }.toQuery()
            retailApi.xlConfig(query)
        }
    }

    /**
     * Chat and PL activity calls use executeBaseRequest because their responses are plain rather
     * than wrapped retail responses. Using executeRequest here would expect the wrong response
     * shape.
     */
    suspend fun addChatMessage(id: Int, body: String): NetworkResult<MarketChatMessage> {
        return executeBaseRequest { retailApi.addChatMessage(id, body) }
    }

    suspend fun getChat(id: Int): NetworkResult<GetChatResult> {
        return executeBaseRequest { retailApi.getChat(id) }
    }

    suspend fun getUserPLActivityData(): NetworkResult<BaseListResult<GetUserPLActivityDataRecord>> {
        return executeBaseRequest { retailApi.getUserPLActivityData() }
    }

    suspend fun addComment(comment: NewComment): NetworkResult<BaseListResult<Comment>> {
        return executeRequest {
            val query = ParamsBuilder().apply { add(comment) }.toQuery()
            retailApi.addComment(query)
        }
    }

    suspend fun getChatList(page: Int): NetworkResult<BaseListResult<MarketChat>> {
        return executeBaseRequest { retailApi.getChatList(page) }
    }

    suspend fun getUserPromotions(offset: Int): NetworkResult<BaseListResult<Promotion>> {
        return executeRequest {
            val query = ParamsBuilder().apply {
                setOffset(offset)
                // The page size is fixed at 36, so the caller advances offset by 36 per page:
                // offset 0 is the first page and offset 36 the second.
                setLimit(36)
            }.toQuery()
            retailApi.getUserPromotions(query)
        }
    }
}
