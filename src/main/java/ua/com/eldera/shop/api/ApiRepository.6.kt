package ua.com.eldera.shop.api

import app.api.PushApi
import app.api.ShopApi
import ua.com.eldera.shop.api.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.request.personal_info.AddressesParam
import ua.com.eldera.shop.api.request.personal_info.NamedParam
import ua.com.eldera.shop.api.request.personal_info.UserTitleParam

/**
 * Each method passes its ShopApi call as a lambda, so the request is made only when the wrapper
 * runs it.
 */
class ApiRepository(
    private val apiService: ShopApi,
    private val dataSource: PushApi,
) {

    suspend fun offerSimilar(offerId: Int, sort: String) =
        executeRequestXlResponse { apiService.getSimilarOffers(offerId, sort) }

    suspend fun sessionFetch() = executeRequestXlResponse { apiService.getSession() }

    // Checkout

    suspend fun checkoutCalculate(calculateOrdersRequest: CalculateOrdersRequest) =
        executeRequestXlResponse { apiService.checkoutCalculate(calculateOrdersRequest) }

    suspend fun checkoutSave(saveOrdersRequest: SaveOrdersRequest) =
        executeRequestXlResponse { apiService.checkoutSave(saveOrdersRequest) }

    suspend fun checkoutCorporationInfo(code: String) =
        executeRequestXlResponse { apiService.getCorporationInfo(code) }

    suspend fun checkoutNipInfo(code: String) =
        executeRequestXlResponse { apiService.getNipInfo(code) }

    suspend fun setUserInfo(
        title: UserTitleParam,
        phone: String?,
        firstName: NamedParam,
        lastName: NamedParam,
        middleName: NamedParam,
        secondName: NamedParam,
        addresses: AddressesParam,
    ) = executeRequest {
        // Four arguments share the NamedParam type, so passing them by name keeps first, last,
        // middle and second names from being swapped if the parameter order of setUserInfo
        // changes.
        apiService.setUserInfo(
            userTitle = title,
            phone = phone,
            firstName = firstName,
            lastName = lastName,
            middleName = middleName,
            secondName = secondName,
            addresses = addresses,
        )
    }

    // Comments

    suspend fun getCommentsByOffer(
        offerId: Int,
        type: String,
        page: Int,
        sort: String,
        sellerId: Int?,
        sellerTitle: String,
    ) = executeRequestXlResponse {
        // offerId and page are both Int, and type, sort and sellerTitle are all String, so named
        // arguments keep same-typed values from trading places.
        apiService.getOfferComments(
            offerId = offerId,
            type = type,
            page = page,
            sort = sort,
            sellerId = sellerId,
            sellerTitle = sellerTitle,
        )
    }

    suspend fun getCommentsByIds(commentIds: List<Int>) = executeRequest {
        apiService.getCommentsByIds(commentIds)
    }

    suspend fun getCommentsComplaintsReasons() = executeRequest {
        apiService.getCommentComplaintReasons(
            params = ParamsBuilder().build(),
        )
    }

    // Orders

    suspend fun order(orderId: Int) =
        executeRequestXlResponse { apiService.getOrder(orderId) }

    suspend fun orderBlock(orderId: Int) =
        executeRequestXlResponse { apiService.blockOrder(orderId) }

    suspend fun shopById(shopId: String) =
        executeRequestXlResponse { apiService.getShopPickup(shopId) }
}
