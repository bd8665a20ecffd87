package ua.com.eldera.shop.api

import app.api.PushApi
import app.api.ShopApi
import ua.com.eldera.shop.api.request.ViewedGoodsAddRequest
import ua.com.eldera.shop.api.request.ViewedGoodsDeleteRequest
import ua.com.eldera.shop.api.request.WarrantyTicketRequest
import ua.com.eldera.shop.model.RecentViewed

// Suspend wrappers that call the shop and push APIs and pass their responses through the shared
// request helpers.
class ApiRepository(private val apiService: ShopApi, private val dataSource: PushApi) {

    /**
     * Wrapped by executeRequest, not the XL-response helper most calls here use, so swapping
     * helpers changes how this response is handled. Both ids may be null and are forwarded as
     * given.
     */
    suspend fun deleteUserInfo(
        id: Int?,
        infoId: Int?
    ) = executeRequest { apiService.userTitlesDelete(id, infoId) }

    suspend fun infoMenus(name: String) =
        executeRequestXlResponse { apiService.getMenu(name) }

    suspend fun promotions(params: Map<String, String>) =
        executeRequestXlResponse { apiService.getPromotions(params) }

    suspend fun warrantyCard(
        orderId: Int,
        offerId: Int,
        serialNumber: String
    ) = executeRequestXlResponse { apiService.getWarrantyCard(orderId, offerId, serialNumber) }

    /**
     * Sent through the push API (dataSource), not the shop API. messageId and status may be null.
     */
    suspend fun pushNotification(
        token: String,
        messageId: String?,
        source: String,
        status: String?
    ) = executeRequestXlResponse { dataSource.reportNotification(token, messageId, source, status) }

    suspend fun infoPages(name: String) =
        executeRequestXlResponse { apiService.getInfoPage(name) }

    suspend fun warranty(orderId: Int, type: String) =
        executeRequestXlResponse { apiService.getWarrantyReturn(orderId, type) }

    /**
     * A null list is still wrapped into the request together with clientId.
     */
    suspend fun addRecent(
        clientId: String,
        recentViewed: List<RecentViewed>?
    ) = executeRequestXlResponse { apiService.addViewedGoods(ViewedGoodsAddRequest(clientId, recentViewed)) }

    suspend fun addUserCard(
        token: String,
        mask: String,
        expiresAt: String?,
    ) = executeRequestXlResponse { apiService.walletAddCard(token, mask, expiresAt) }

    suspend fun deleteUserRecent(
        ids: List<Int>
    ) = executeRequestXlResponse { apiService.viewedGoodsUserDelete(ViewedGoodsDeleteRequest(ids)) }

    suspend fun warrantyTicket(
        warrantyTicketRequest: WarrantyTicketRequest
    ) = executeRequestXlResponse { apiService.createWarrantyTicket(warrantyTicketRequest) }

    /**
     * Wrapped by the base-response helper, unlike the XL-response calls. body may be null.
     */
    suspend fun addSellerQuestion(
        id: Int,
        body: String?
    ) = executeRequestBaseResponse { apiService.addSellerQuestion(id, body) }
}
