/*
 * Holds the data of one order's review screen, namely the loaded order, its shop reviews and a
 * flag, and wraps suspend calls to the API repository and the local notification database. Each
 * call takes an orderId argument rather than reading the field.
 */
package ua.com.eldera.shop.ui.shopreview

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.model.dto.ShopReview
import ua.com.eldera.shop.database.Database
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.BaseModel

class ShopReviewModel(val orderId: Int) : BaseModel() {
    var order: Order? = null
    var shopReviews: List<ShopReview> = emptyList()
    var showCommendAdded: Boolean = false

    /**
     * A null comment is sent as an empty string.
     */
    suspend fun postReview(orderId: Int, type: String, comment: String?, additionalFields: Map<String, String>) =
            ApiRepository.instance.addOrderVote(orderId, type, comment.orEmpty(), additionalFields)

    suspend fun getReviews(orderId: Int) =
            ApiRepository.instance.getShopReviewPageInfo(orderId)

    suspend fun fetchOrder(orderId: Int, phone: String?) =
            ApiRepository.instance.fetchOrder(orderId, phone)

    /**
     * Saves through the database's notification DAO, and getNotifications reads the same table
     * back.
     */
    suspend fun saveNotification(notification: Notification) {
        Database.getInstance().notificationDao().insert(notification)
    }

    suspend fun getNotifications() =
            Database.getInstance().notificationDao().getAll()
}
