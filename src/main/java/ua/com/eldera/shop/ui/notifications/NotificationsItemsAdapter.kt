/*
 * Binds stored notifications into list rows, taking the "type", "title", "message" and "image"
 * entries of each notification's data map to choose an icon, accent color, text and optional
 * picture. Each row also shows the date with a day label and up to two action buttons. Taps on the
 * card or a button pass a string map to the Listener's onButtonClick. The overflow icon opens a
 * popup whose delete entry calls onDelete. Each time a row is attached to the window, its
 * notification is reported through onItemShown.
 */
package ua.com.eldera.shop.ui.notifications

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import java.util.Calendar
import java.util.Date
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import app.ui.views.PopupMenuHolder
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.dp
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.utils.exts.toBackgroundDrawable

/**
 * The adapter forwards every user action to this listener and acts on none of them itself.
 */
class NotificationsItemsAdapter(private val listener: Listener) : ItemsListAdapter() {
    interface Listener {
        fun onButtonClick(data: Map<String, String>)
        fun onDelete(notification: Notification)
        fun onItemShown(notification: Notification)
    }

    inner class ViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        /**
         * Popups are built inside the lambda given to this holder's showPopup, so the menu is
         * created only when that call runs it.
         */
        private val debouncer = PopupMenuHolder()

        private val cardView : MaterialCardView = itemView.findViewById(R.id.item_notification_card_view)
        private val moreView : ImageView = itemView.findViewById(R.id.item_notification_iv_more)

        private val iconView : ImageView = itemView.findViewById(R.id.item_notification_iv_icon)
        private val titleView : TextView = itemView.findViewById(R.id.item_notification_tv_title)
        private val dateView : TextView = itemView.findViewById(R.id.item_notification_tv_date)
        private val messageView: TextView = itemView.findViewById(R.id.item_notification_tv_message)
        private val imageView: ImageView = itemView.findViewById(R.id.item_notification_iv_image)

        private val button1: Button = itemView.findViewById(R.id.item_notification_b_action_1)
        private val button2: Button = itemView.findViewById(R.id.item_notification_b_action_2)

        // Accent color of the icon background for a notification type
        private fun getTypeColor(type: String?): Int = when (type) {
            "orders", "order" -> {
                // The color and icon tables do not list the same types: "comparison" and "cart"
                // have their own icons but fall to colorPrimary here.
                R.color.light_blue
            }
            "promo", "category", "offer", "promotion" -> {
                R.color.red
            }
            "guide" -> {
                R.color.pink
            }
            "shop_review"  -> {
                R.color.orange
            }
            "premium", "version", "info_page" -> {
                R.color.black_40
            }
            else -> {
                // Also taken when the data map has no "type" key, since the type is then null.
                R.color.colorPrimary
            }
        }

        // Icon shown for a notification type
        private fun getTypeIcon(type: String?) = when (type) {
            "orders", "order" -> {
                R.drawable.ic_notifications_order
            }
            "comparison" -> {
                R.drawable.ic_notifications_comparisons
            }
            "cart", "add_to_cart" -> {
                R.drawable.ic_cart
            }
            "promotion", "promo", "search", "loyalty"  -> {
                R.drawable.ic_promotions
            }
            "shop_review"  -> {
                R.drawable.ic_notifications_comment
            }
            "premium", "guide", "info_page" -> {
                R.drawable.ic_info
            }
            "version"  -> {
                R.drawable.ic_notifications_settings
            }
            else -> {
                // Fallback icon, also used by "category" and "offer", which still get the red
                // accent.
                R.drawable.ic_notifications
            }
        }

        fun bindData(notification: Notification) {
            val notificationType = notification.data["type"]

            // The color resource is resolved against the holder's context and wrapped as a
            // drawable for the icon background.
            iconView.background = ContextCompat.getColor(context, getTypeColor(notificationType)).toBackgroundDrawable()
            iconView.setImageResource(getTypeIcon(notificationType))

            titleView.text = notification.data["title"]

            val notificationImage = notification.data["image"]
            // Without an image the message is indented by 56dp. Clearing the drawable keeps a
            // recycled row from showing the previous notification's picture.
            if (notificationImage == null) {
                messageView.setPadding(56.dp, 0, 0, 0)
                imageView.setImageDrawable(null)
            } else {
                messageView.setPadding(0, 0, 0, 0)
                imageView.loadImage(notificationImage)
            }
            val notificationMessage = notification.data["message"]
            messageView.text = notificationMessage
            // A null or empty message hides the view, so it takes no space.
            messageView.visibility = if (notificationMessage.isNullOrEmpty()) View.GONE else View.VISIBLE

            val notificationDate = Calendar.getInstance()
            notificationDate.time = Date(notification.date)
            val currentDate = Calendar.getInstance()
            // Whole elapsed days, truncated: 47 hours gives 1. That is why today and yesterday are
            // decided by calendar fields below.
            val difference = (currentDate.timeInMillis - notificationDate.timeInMillis) / (24 * 60 * 60 * 1000)

            // Cloned so currentDate is not shifted. On 1 January this lands on 31 December of the
            // previous year, which is why YEAR is compared too.
            val yesterdayDate = (currentDate.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }

            val date = notificationDate.time.formatDate()
            val daysLeft = when {
                // Today and yesterday are decided by calendar date, not by elapsed hours.
                // Any other day falls back to the truncated day count.
                notificationDate[Calendar.YEAR] == currentDate[Calendar.YEAR] &&
                    notificationDate[Calendar.DAY_OF_YEAR] == currentDate[Calendar.DAY_OF_YEAR] ->
                    itemView.context.getString(R.string.common_today)
                // Example for the else branch: three days and two hours ago gives a difference of
                // 3, which picks the plural form and fills in the number 3.
                notificationDate[Calendar.YEAR] == yesterdayDate[Calendar.YEAR] &&
                    notificationDate[Calendar.DAY_OF_YEAR] == yesterdayDate[Calendar.DAY_OF_YEAR] ->
                    itemView.context.getString(R.string.notices_date_yesterday)
                else -> "${dateView.context.resources.getQuantityString(
                    R.plurals.common_days, difference.toInt(), difference.toInt()
                )} ${dateView.context.getString(R.string.notices_days_left)}"
            }
            // Produces the date followed by the day label in parentheses.
            val finalDate = String.format("%s (%s)", date, daysLeft)
            dateView.text = finalDate

            // Only the first two buttons are shown and any further ones are ignored. With none,
            // both buttons are hidden but their earlier click listeners stay attached.
            when (notification.buttons.take(2).size) {
                0 -> {
                    button1.visibility = View.GONE
                    button2.visibility = View.GONE
                }
                1 -> {
                    // The button's map is captured at bind time, and the click passes that same
                    // map.
                    val buttonData = notification.buttons[0].toMap()
                    button1.visibility = View.VISIBLE
                    button1.text = notification.buttons[0].title
                    button1.setOnClickListener { onFirstButtonClick(this@NotificationsItemsAdapter, buttonData, it) }
                    button2.visibility = View.GONE
                }
                2 -> {
                    val button1Data = notification.buttons[0].toMap()
                    button1.visibility = View.VISIBLE
                    button1.text = notification.buttons[0].title
                    button1.setOnClickListener { onFirstButtonTap(this@NotificationsItemsAdapter, button1Data, it) }

                    val button2Data = notification.buttons[1].toMap()
                    button2.visibility = View.VISIBLE
                    button2.text = notification.buttons[1].title
                    button2.setOnClickListener { onSecondButtonClick(this@NotificationsItemsAdapter, button2Data, it) }
                }
            }

            // Reads holder.item when the tap happens rather than using the bound notification. The
            // tap does nothing unless that item is a NotificationItem.
            cardView.setOnClickListener { onCardClick(this@ViewHolder, this@NotificationsItemsAdapter, it) }
            moreView.setOnClickListener {
                // The notification captured here is the one later passed to onDelete.
                onMoreClick(this@ViewHolder, this@NotificationsItemsAdapter, notification, it)
            }
        }

        // Builds the popup menu with the delete action
        private fun onMoreClick(
            holder: NotificationsItemsAdapter.ViewHolder,
            adapter: NotificationsItemsAdapter,
            notification: Notification,
            view: View
        ) {
            // The popup is anchored to the overflow icon.
            holder.debouncer.showPopup {
                PopupMenu(holder.context, holder.moreView).apply {
                    menu.apply {
                        // The string resource id serves as both the item id and the title, and
                        // onMenuItemClick matches on that id.
                        add(1, R.string.common_delete, Menu.NONE, R.string.common_delete)
                    }
                    setOnMenuItemClickListener {
                        onMenuItemClick(holder, adapter, notification, it)
                    }
                }
            }
        }

        /**
         * Returns true only when the holder has an item and the delete entry was chosen. Otherwise
         * it returns false, so the menu treats the click as unhandled.
         */
        private fun onMenuItemClick(
            holder: NotificationsItemsAdapter.ViewHolder,
            adapter: NotificationsItemsAdapter,
            notification: Notification,
            menuItem: MenuItem
        ): Boolean =
            holder.item?.let {
                when (menuItem.itemId) {
                    R.string.common_delete -> {
                        adapter.listener.onDelete(notification)
                        true
                    }
                    else -> null
                }
            } ?: false

        private fun onCardClick(
            holder: NotificationsItemsAdapter.ViewHolder,
            adapter: NotificationsItemsAdapter,
            view: View
        ) {
            (holder.item as? NotificationItem)?.let {
                // Opening the card sends the notification's whole data map, while the buttons send
                // only their own maps.
                adapter.listener.onButtonClick(it.notification.data)
            }
        }

        private fun onSecondButtonClick(
            adapter: NotificationsItemsAdapter,
            button2Data: Map<String, String>,
            view: View
        ) {
            // The second button goes through the same listener call as the first, told apart only
            // by its map.
            adapter.listener.onButtonClick(button2Data)
        }

        private fun onFirstButtonTap(
            adapter: NotificationsItemsAdapter,
            button1Data: Map<String, String>,
            view: View
        ) {
            adapter.listener.onButtonClick(button1Data)
        }

        /**
         * The one-button and two-button cases use separate methods for the first button, but both
         * do the same thing.
         */
        private fun onFirstButtonClick(
            adapter: NotificationsItemsAdapter,
            button1Data: Map<String, String>,
            view: View
        ) {
            adapter.listener.onButtonClick(button1Data)
        }
    }

    /**
     * RecyclerView calls this on each attach, so a notification scrolled out and back in is
     * reported again.
     */
    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is ViewHolder) {
            (holder.item as? NotificationItem)?.let { item -> listener.onItemShown(item.notification) }
        }
    }

    /**
     * Items that are not NotificationItem leave the holder as it was. The cast relies on
     * onCreateViewHolder always creating this ViewHolder.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        if (item is NotificationItem) {
            (holder as ViewHolder).bindData(item.notification)
        }
    }

    /**
     * There is one view type, so viewType is not read and every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_notification))

}
