/*
 * Keeps a state flow of the current user's notifications, sorted by date, together with the number
 * whose status is 1. Each changing method launches in the application scope on the IO dispatcher
 * and writes through the notification DAO. Afterwards it rebuilds the state through
 * refreshNotificationsAndCount, which holds a mutex while it reads and publishes. getNotifications
 * instead returns the stored rows directly.
 */
package ua.com.eldera.shop.repository

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.database.Database
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.database.Notification

class NotificationsRepository(
    private var database: Database,
    private val userManager: UserManager,
    private val ioDispatcher: CoroutineDispatcher,
    private val applicationScope: CoroutineScope
) {

    data class NotificationsState(
        var loading: Boolean = false,
        var count: Int = 0,
        val notifications: List<Notification> = emptyList()
    )

    private val stateFlow = MutableStateFlow(NotificationsState())
    val state = stateFlow.asStateFlow()

    /** Refreshes run one at a time, so that one that read the database before another's change can't publish after it. */
    private val refreshLock = Mutex()

    /**
     * When nobody is logged in, only rows with userId -1 match; a user with three rows, two of
     * them status 1, gets count 2.
     */
    private suspend fun refreshNotificationsAndCount() = refreshLock.withLock {
        val notifications = database.notificationDao.getAll().filter {
            it.userId == if (userManager.isLogged()) userManager.user.id else -1
        }.sortedWith(NotificationDateComparator())

        val count = notifications.count { it.status == 1 }

        /**
         * update keeps the current loading flag and replaces only the count and the list.
         */
        stateFlow.update { it.copy(count = count, notifications = notifications) }
    }

    fun deleteNotification(notification: Notification) {
        applicationScope.launch(ioDispatcher) {
            database.notificationDao.delete(notification)
            // The refresh runs only after the delete returns, so the published state no longer
            // holds the row.
            refreshNotificationsAndCount()
        }
    }

    /**
     * Unlike state, this result is neither filtered by user nor sorted.
     */
    suspend fun getNotifications(): List<Notification> =
        withContext(ioDispatcher) { database.notificationDao.getAll() }

    fun onNotificationRead(notificationDate: Long) {
        applicationScope.launch(ioDispatcher) {
            // Setting status 0 takes the notification, found by its date, out of the unread count.
            database.notificationDao.updateStatus(notificationDate, 0)
            refreshNotificationsAndCount()
        }
    }

    fun saveNotification(notification: Notification) {
        applicationScope.launch(ioDispatcher) {
            database.notificationDao.upsert(notification)
            refreshNotificationsAndCount()
        }
    }

    fun sync() {
        applicationScope.launch(ioDispatcher) {
            // Deletes every stored row whose isUpToDate is false, then publishes what remains.
            database.notificationDao
                .getAll()
                .filter { !it.isUpToDate }
                .forEach { database.notificationDao.delete(it) }

            refreshNotificationsAndCount()
        }
    }

    class NotificationDateComparator : Comparator<Notification> {
        /**
         * Orders ascending by date, so the oldest notification comes first.
         */
        override fun compare(notification1: Notification, notification2: Notification): Int =
            compareValues(notification1.date, notification2.date)
    }

}
