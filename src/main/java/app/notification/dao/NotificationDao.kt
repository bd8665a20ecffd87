package app.notification.dao

import androidx.room.Dao
import androidx.room.Query
import ua.com.eldera.shop.database.BaseDao
import ua.com.eldera.shop.model.database.Notification

/**
 * The Kotlin form of NotificationDao.java with the annotations that Room's processor reads: Room takes
 * a DAO's suspend functions from Kotlin metadata, which a Java DAO with Continuation parameters lacks.
 * The queries are those of NotificationDaoImpl.java.
 */
@Dao
abstract class NotificationDao : BaseDao<Notification>() {

    @Query("SELECT * FROM notifications ORDER BY date DESC")
    abstract suspend fun getAll(): List<Notification>

    /**
     * Changes only the status, on every row whose date matches; no match is not an error.
     */
    @Query("UPDATE notifications SET status=:status WHERE date=:date")
    abstract suspend fun updateStatus(date: Long, status: Int)

    /** Stores the notification, or its new state when it is stored already, as the first app's notifications list does. */
    suspend fun save(notification: Notification) = upsert(notification)

    suspend fun remove(notification: Notification) = delete(notification)

    /** The notifications of the user of [userId], newest first. */
    suspend fun getNotifications(userId: Int): List<Notification> = getAll().filter { it.userId == userId }
}
