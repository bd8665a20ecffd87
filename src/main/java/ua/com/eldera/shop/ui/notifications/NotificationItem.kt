/*
 * Wraps a stored notification as a list row, so the list adapter can match rows, compare their
 * content and pick the cell layout.
 */
package ua.com.eldera.shop.ui.notifications

import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.R

data class NotificationItem(val notification: Notification) : ListItem2 {

    override fun isSameItem(other: ListItem2) = other is NotificationItem && notification == other.notification

    /**
     * Only the data field is compared, so a matching row is redrawn only when its data differs.
     */
    override fun hasSameContent(other: ListItem2) = other is NotificationItem && notification.data == other.notification.data

    // layout resource id of the cell
    override val type: Int get() = R.layout.notification_item

    override fun toString() = "Notification(notification=$notification)"
}
