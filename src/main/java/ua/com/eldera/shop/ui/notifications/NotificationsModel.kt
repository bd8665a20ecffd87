/*
 * Holds the notification list for the screen and wraps the notification DAO and DataManager calls
 * that the presenter makes.
 */
package ua.com.eldera.shop.ui.notifications

import ua.com.eldera.shop.database.Database
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.ui.base.BaseModel

class NotificationsModel : BaseModel() {
    val notifications = ArrayList<Notification>()

    /**
     * Writes through the DAO's save; the presenter uses it for read-status updates and for undoing
     * a swipe.
     */
    suspend fun deleteNotification(notification: Notification) = Database.getInstance().notificationDao()
        .save(notification)

    suspend fun saveNotification(notification: Notification) = Database.getInstance().notificationDao()
        .remove(notification)

    suspend fun loadNotifications(id: Int) = Database.getInstance().notificationDao().getNotifications(
        id
    )

    fun resetData() = DataManager.getInstance().onNotificationsChanged()
}
