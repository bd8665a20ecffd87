package ua.com.eldera.shop.ui.notifications

import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.ui.base.BaseView

/** The user's notifications as NotificationsPresenter drives them: the list, or the empty state when there are none. */
interface NotificationsView : BaseView {
    fun showList()

    fun showNotices(notices: List<Notification>)

    /** A swiped notification is gone from the list; the screen offers to bring it back at its position. */
    fun showUndoOffer(notification: Notification, position: Int)

    fun restoreNotification(notification: Notification, position: Int)
}
