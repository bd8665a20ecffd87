/*
 * Keeps the model's notification list, the database and the view in step, running each action
 * through launchCoroutine. load replaces the list with the current user's stored entries. A swipe
 * removes an entry and offers undo, and undo puts it back at its old index.
 */
package ua.com.eldera.shop.ui.notifications

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.ui.base.BasePresenter

class NotificationsPresenter(
        model: NotificationsModel = NotificationsModel(),
        defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : BasePresenter<NotificationsModel, NotificationsView>(model, defaultDispatcher) {
    
    override fun updateView() {
        when {
            model.notifications.isEmpty() -> view?.showEmpty()
            else -> {
                view?.showList()
                view?.showNotices(model.notifications)
            }
        }
    }

    fun onOverlookNotification(position: Int) = launchCoroutine {
        model.notifications[position].run {
            // Only entries with status 1 change: a copy with status 0 is written and DataManager
            // is notified. Status 0 entries are left as they are.
            if (status == 1) {
                copy(status = 0).run {
                    model.deleteNotification(this)
                    model.resetData()
                }
            }
        }
    }

    fun onSwipeNotification(notification: Notification, position: Int) = launchCoroutine {
        model.saveNotification(notification)
        model.notifications.remove(notification)
        view?.run {
            updateView()
            showUndoOffer(notification, position)
        }
    }

    fun onUndoOffer(notification: Notification, position: Int) = launchCoroutine {
        model.deleteNotification(notification)
        // position must be between 0 and the list size, or add throws.
        model.notifications.add(position, notification)
        view?.showList()
        view?.restoreNotification(notification, position)
    }

    override fun load() {
        launchCoroutine { loadNotifications() }
    }

    private suspend fun loadNotifications() {
        val id = model.user.id
        val notifications = model.loadNotifications(id)
        // Clears and refills the same list object, so showNotices keeps getting the model's own
        // list.
        model.notifications.clear()
        model.notifications.addAll(notifications)
        updateView()
    }
}
