/*
 * Shows a notification center list and builds one view holder per row layout: notification rows,
 * personal offer cards and generic rows. Each holder fills its views in bind and turns taps into
 * ListEvent objects for the one listener given to the constructor. The adapter itself never acts
 * on these events. Click handlers read the holder's item at the moment of the tap, so they always
 * use the row's latest data. Notification rows also report a shown event each time they are
 * attached to the window.
 */
package ua.com.eldera.shop.ui.notifications

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import databinding.GenericItemBinding
import databinding.NotificationItemBinding
import databinding.PersonalOfferItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.PersonalOffersResult
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.roundBackground
import ua.com.eldera.shop.util.ext.toPx
import java.util.Calendar
import java.util.Date

class NotificationCenterItemsAdapter(
    private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    /**
     * Fires a shown event on every attach, so a row scrolled out and back in reports the same
     * notification again; a holder with no item yet sends nothing.
     */
    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is NotificationViewHolder) {
            (holder.item as NotificationItem?)?.let { listener.onItemEvent(NotificationShownEvent(it.notification)) }
        }
    }

    /**
     * viewType is passed to inflate and matched against layout ids, so it must be a layout
     * resource id. Layouts not listed here go to the base class to create.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflate(viewType)
        return when (viewType) {
            R.layout.notification_item -> NotificationViewHolder(view)
            R.layout.personal_offer_item -> PersonalOfferViewHolder(view)
            R.layout.generic_item -> GenericViewHolder(view)

            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Only offer and notification items are bound here, and super is not called. A generic row
     * keeps its inflated layout. The casts assume each item type always gets its own holder type;
     * a mismatch throws ClassCastException.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is PersonalOfferItem -> (holder as PersonalOfferViewHolder).bind(item.personalOffer)
            is NotificationItem -> (holder as NotificationViewHolder).bind(item.notification)
        }
    }

    class NotificationShownEvent(val notification: Notification) : ItemsListAdapter.ListEvent
    class NotificationDeleteEvent(val notification: Notification) : ItemsListAdapter.ListEvent
    /**
     * The map comes from notification.data when the whole card is tapped, or from button.toMap()
     * when an action button is tapped.
     */
    class ButtonClickEvent(val data: Map<String, String>) : ItemsListAdapter.ListEvent

    inner class NotificationViewHolder(v: View) : InnerItemViewHolder(v) {
        private val binding: NotificationItemBinding = NotificationItemBinding.bind(itemView)
        /**
         * The PopupMenu is built only inside the showPopup lambda, which returns it to this
         * holder.
         */
        private val touchHelper = PopupMenuHolder()

        init {
            binding.cvBackground.setDebouncedClickListener {
                (item as NotificationItem?)?.let { listener.onItemEvent(ButtonClickEvent(it.notification.data)) }
            }
            binding.ivMore.setDebouncedClickListener {
                touchHelper.showPopup {
                    val popup = PopupMenu(itemView.context, binding.ivMore)
                    // The string resource id serves as both the menu item id and its title, so the
                    // click handler compares itemId against the same value.
                    val menuItemDeleteId = R.string.notification_center_delete

                    popup.menu.add(1, menuItemDeleteId, 0, menuItemDeleteId)
                    // Returns true only for delete on a row that has an item. Otherwise it returns
                    // false, which leaves the click unhandled.
                    popup.setOnMenuItemClickListener { menuItem ->
                        val notificationItem = item as NotificationItem?
                        if (notificationItem != null && menuItem.itemId == menuItemDeleteId) {
                            listener.onItemEvent(NotificationDeleteEvent(notificationItem.notification))
                            true
                        } else {
                            false
                        }
                    }
                    popup
                }
            }
        }

        /**
         * Colour and icon are chosen separately, so the two maps disagree for some types. For
         * example, "promo" gets rose with the promo icon, but "cart" gets the grey fallback colour
         * with the cart icon. A null or unknown type gets grey and the default icon.
         */
        private fun getTypeColor(type: String?): Int {
            return when (type) {
                "order", "orders" -> R.color.orange
                "category", "offer", "promo", "promotion" -> R.color.rose
                "guide" -> R.color.turquoise_dark
                "info_page", "premium", "version" -> R.color.green_dark
                "shop_review" -> R.color.grey_dark
                else -> R.color.grey
            }
        }

        private fun getTypeIcon(type: String?): Int {
            return when (type) {
                "order", "orders" -> R.drawable.ic_notification_order
                "cart", "add_to_cart" -> R.drawable.ic_notification_cart
                "comparison" -> R.drawable.ic_notification_comparison
                "info_page", "guide", "premium" -> R.drawable.ic_notification_guide
                "loyalty", "promo", "promotion", "search" -> R.drawable.ic_notification_promo
                "shop_review" -> R.drawable.ic_notification_shop_reviews
                "version" -> R.drawable.ic_notification_version
                else -> R.drawable.ic_notification_default
            }
        }

        fun bind(notification: Notification) {
            val type = notification.data["type"] as String?

            binding.ivType.background = roundBackground(itemView.context.getColorCompat(getTypeColor(type)))
            binding.ivType.setImageResource(getTypeIcon(type))

            binding.tvTitle.text = notification.data["title"] as CharSequence?

            val image = notification.data["image"] as String?
            if(image == null) {
                // Padding and the image are set in both branches because holders are recycled.
                // Clearing the drawable stops a previous row's image from showing.
                val marginStart = 56.toPx()
                binding.tvMessage.setPadding(marginStart, 0, 0, 0)
                binding.ivImage.setImageDrawable(null)
            } else {
                binding.tvMessage.setPadding(0, 0, 0, 0)
                binding.ivImage.loadImage(image)
            }

            val message = notification.data["message"] as String?
            binding.tvMessage.text = message
            // A null or empty message hides the text view entirely.
            binding.tvMessage.visibility = if(message.isNullOrEmpty()) View.GONE else View.VISIBLE

            val date = Calendar.getInstance().apply { time = Date(notification.date) }
            val today = Calendar.getInstance()
            val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
            // Counts whole 24-hour periods by integer division, so 30 hours gives 1. A date in the
            // future gives a negative value. Only the else branch below uses it.
            val daysAgo = (today.timeInMillis - date.timeInMillis) / 1000L / 60 / 60 / 24

            val dateStr = date.time.formatDate()
            // Today and yesterday are decided by calendar day, not by daysAgo. A post at 23:00
            // read at 01:00 shows "yesterday" even though daysAgo is 0. A post from two calendar
            // days ago, only 40 hours old, falls to the else branch with daysAgo 1, giving the
            // plural for 1 plus the "ago" text.
            val daysStr = when {
                date.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                        date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) -> itemView.context.getString(R.string.common_today)
                date.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) &&
                        date.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR) -> itemView.context.getString(R.string.common_yesterday)
                else -> itemView.context.resources.getQuantityString(R.plurals.common_days, daysAgo.toInt(), daysAgo.toInt()) +
                        " ${itemView.context.getString(R.string.notification_center_ago)}"
            }
            // Shows the formatted date followed by the relative day in brackets.
            binding.tvDate.text = "%s (%s)".format(dateStr, daysStr)

            (notification.buttons.take(2))
                .let {
                    when (it.size) {
                        2 -> {
                            val action1 = it[0].toMap()
                            binding.bAction1.visibility = View.VISIBLE
                            binding.bAction1.text = it[0].title
                            binding.bAction1.setOnClickListener { listener.onItemEvent(ButtonClickEvent(action1)) }

                            val action2 = it[1].toMap()
                            binding.bAction2.visibility = View.VISIBLE
                            binding.bAction2.text = it[1].title
                            binding.bAction2.setOnClickListener { listener.onItemEvent(ButtonClickEvent(action2)) }
                        }
                        1 -> {
                            val action1 = it[0].toMap()
                            binding.bAction1.visibility = View.VISIBLE
                            binding.bAction1.text = it[0].title
                            binding.bAction1.setOnClickListener { listener.onItemEvent(ButtonClickEvent(action1)) }

                            binding.bAction2.visibility = View.GONE
                        }
                        else -> {
                            // No buttons: both are hidden.
                            binding.bAction1.visibility = View.GONE
                            binding.bAction2.visibility = View.GONE
                        }
                    }
                }
        }
    }

    class PersonalOfferClickEvent(val personalOffer: PersonalOffersResult.PersonalOffer) : ItemsListAdapter.ListEvent
    /**
     * Carries the offer's promo code; when the code is null it is sent as an empty string.
     */
    class PromoCodeCopyEvent(val promoCode: String) : ItemsListAdapter.ListEvent

    inner class PersonalOfferViewHolder(v: View) : InnerItemViewHolder(v) {
        private val binding: PersonalOfferItemBinding = PersonalOfferItemBinding.bind(itemView)

        init {
            // The listener stays attached, but bind turns clickability off when the offer has no
            // content.
            binding.cvBackground.setDebouncedClickListener {
                (item as PersonalOfferItem?)?.let { listener.onItemEvent(PersonalOfferClickEvent(it.personalOffer)) }
            }
            binding.flCode.setDebouncedClickListener {
                (item as PersonalOfferItem?)?.let { listener.onItemEvent(PromoCodeCopyEvent(it.personalOffer.promoCode.orEmpty())) }
            }
        }

        fun bind(personalOffer: PersonalOffersResult.PersonalOffer) {
            binding.cvBackground.isClickable = personalOffer.content != null
            binding.ivImage.loadImage(personalOffer.img)
            binding.tvTitle.text = personalOffer.title
            binding.tvDate.text = itemView.context.getString(
                R.string.notification_personal_offer_date_title_format,
                personalOffer.date.formatDate("d MMMM yyyy, HH:mm")
            )
            binding.tvDescription.text = personalOffer.description
            // The code block is hidden for a null or empty promo code, so the copy tap normally
            // happens only when a code is shown.
            binding.flCode.visibility = if (personalOffer.promoCode.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.tvCode.text = personalOffer.promoCode
        }
    }

    /**
     * Only binds the layout. onBindViewHolder never fills this holder, so the row shows what its
     * layout defines.
     */
    inner class GenericViewHolder(v: View) : InnerItemViewHolder(v) {
        private val binding: GenericItemBinding = GenericItemBinding.bind(itemView)
    }
}
