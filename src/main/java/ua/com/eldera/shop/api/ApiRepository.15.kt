package ua.com.eldera.shop.api

import app.api.PushApi
import app.api.ShopApi
import ua.com.eldera.shop.api.request.AddUserDetailRequest
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.api.request.personal_info.AddressParam
import ua.com.eldera.shop.api.request.personal_info.PhoneParam
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.api.response.result.CartResult
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.model.dto.GroupQueueTicket
import ua.com.eldera.shop.model.dto.WarrantyTicket

// Repository that runs the remote API calls through the shared response handlers.
class ApiRepository(
    private val apiService: ShopApi,
    private val dataSource: PushApi
) {
    suspend fun localCart(cartPurchases: List<CartPurchase>): XlResponse<CartResult> {
        return executeRequestXlResponse {
            apiService.calculateCart(cartPurchases)
        }
    }


    /**
     * No explicit return type is declared, so the result type comes from dataSource.pushToken.
     */
    suspend fun pushToken(
        token: String,
        enabledPush: Boolean,
        userId: Int,
        language: String,
        phone: String
    ) =
        executeRequestXlResponse {
            // Push registration goes through dataSource, the PushApi, not the ShopApi used by the
            // other calls.
            dataSource.pushToken(
                token = token,
                enabledPush = enabledPush,
                userId = userId,
                language = language,
                phone = phone
            )
        }

    suspend fun warrantyTickets(offset: Int): XlResponse<BaseListResult<WarrantyTicket>> {
        return executeRequestXlResponse {
            // The second argument is always 36 here, so callers pick only the offset to page
            // through warranty tickets.
            apiService.getWarrantyTickets(
                offset,
                36
            )
        }
    }

    suspend fun addUserDetail(request: AddUserDetailRequest) =
        executeRequestXlResponse { apiService.addUserDetail(request) }

    suspend fun deleteWishlist(wishlistId: Int) =
        executeRequestXlResponse { apiService.deleteWishlist(wishlistId) }


    /**
     * This call goes through executeRequestBaseResponse rather than the XlResponse handler used by
     * most methods here, so its result type differs.
     */
    suspend fun localitiesSuggest(name: String) =
        executeRequestBaseResponse {
            apiService.suggestLocalities(name)
        }

    /**
     * Null outside and comment values are passed to the API unchanged.
     */
    suspend fun queueTicket(orderId: Int, outside: Boolean?, comment: String?) =
        executeRequestXlResponse {
            apiService.queueTicket(orderId, outside, comment)
        }

    suspend fun webSignIn(sessionRequest: SessionRequest) =
        executeRequestXlResponse { apiService.webSignIn(sessionRequest) }


    /**
     * This call uses the plain executeRequest handler, not either response-specific one.
     */
    suspend fun addUserInfo(addressParam: AddressParam, name: String, phoneParam: PhoneParam) =
        executeRequest {
            apiService.addUserInfo(
                addressParam,
                name,
                phoneParam
            )
        }

    suspend fun deleteWishlistOffers(wishlistId: Int, offersIds: List<Int>) =
        executeRequestXlResponse {
            apiService.deleteWishlistOffers(wishlistId, offersIds)
        }

    suspend fun localityInfo(cityId: String) = executeRequestXlResponse { apiService.getLocalityInfo(cityId) }

    suspend fun queueTickets(orderIds: List<Int>): XlResponse<BaseListResult<GroupQueueTicket>> {
        return executeRequestXlResponse {
            apiService.queueTickets(orderIds)
        }
    }


}
