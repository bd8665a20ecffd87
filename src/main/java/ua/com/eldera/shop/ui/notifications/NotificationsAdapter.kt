/*
 * Renders a list of notification cards, placeholders and personal offer cards, and turns user
 * actions into ListEvent objects sent to the one ItemListener passed in. onCreateViewHolder picks
 * a holder by the layout id used as view type, and onBindViewHolder casts the holder to match the
 * item's class. Click callbacks are set once per holder and read the holder's current item when
 * they fire, so a recycled holder reports what it now shows. Attaching a notification card to the
 * window also sends a NotificationClickAction for it.
 */
package ua.com.eldera.shop.ui.notifications

import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isVisible
import binding.CardButtonsBinding
import binding.ItemPersonalOfferBinding
import app.ui.binding.TextViewBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.setOnDebouncedClickListener
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.PersonalOffersResult
import ua.com.eldera.shop.model.database.Notification
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.createCircleDrawable
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.getColorCompat
import java.util.Calendar
import java.util.Date

class NotificationsAdapter(
    private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {
    /**
     * The view type is a layout resource id, and any layout not listed here is left to the base
     * adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_notification -> NotificationHolder(itemView)
            R.layout.item_notification_placeholder -> PlaceholderHolder(itemView)
            R.layout.item_personal_offer -> PersonalOfferHolder(itemView)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    // Reports a notification to the listener once its view is attached.
    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        when (holder) {
            is NotificationHolder -> {
                (holder.item as NotificationItem?)?.let {
                    listener.onItemEvent(NotificationClickAction(it.notification))
                }
            }
        }
    }

    /**
     * The casts rely on this item's view type matching its class, and items of any other class get
     * no binding here.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is PersonalOfferItem -> (holder as PersonalOfferHolder).bind(item.personalOffer)
            is NotificationItem -> (holder as NotificationHolder).bind(item.notification)
        }
    }

    /**
     * Events posted to the listener: a notification shown, its delete menu choice, or a tap
     * carrying a data map.
     */
    class NotificationClickAction(val notification: Notification) : ItemsListAdapter.ListEvent
    class NotificationMenuAction(val notification: Notification) : ItemsListAdapter.ListEvent
    class ButtonAction(val data: Map<String, String>) : ItemsListAdapter.ListEvent

    inner class PlaceholderHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = TextViewBinding.bind(itemView)
    }

    inner class NotificationHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = CardButtonsBinding.bind(itemView)
        private val debouncer = PopupMenuHolder()

        /**
         * Listeners are set once and read `item` on each click, so they stay right after the
         * holder is rebound to another notification.
         */
        init {
            binding.cvBackground.setOnDebouncedClickListener {
                (item as NotificationItem?)?.let {
                    listener.onItemEvent(ButtonAction(it.notification.data))
                }
            }
            binding.ivMore.setOnDebouncedClickListener {
                debouncer.showPopup {
                    PopupMenu(context, binding.ivMore).apply {
                        menu
                        // The string resource id serves as both the menu item id and its title,
                        // and the click listener below matches on that id.
                        menu.add(
                            Menu.FIRST,
                            R.string.action_notifications_delete,
                            Menu.NONE,
                            R.string.action_notifications_delete
                        )
                        // Returns true only for the delete item while a notification is bound, and
                        // false otherwise so the click is not consumed.
                        setOnMenuItemClickListener { menuItem ->
                            (item as NotificationItem?)?.takeIf { menuItem.itemId == R.string.action_notifications_delete }?.let {
                                listener.onItemEvent(NotificationMenuAction(it.notification))
                                true
                            } ?: false
                        }
                    }
                }
            }
        }

        /**
         * Picks the icon circle colour from the type, and a null or unlisted type falls to rust.
         * For example, "cart" has an icon case but no colour case here, so it gets ic_buy on rust.
         */
        private fun getBackgroundRes(type: String?) = when (type) {
            "orders", "order" -> R.color.sky
            "promotion", "promo", "category", "offer" -> R.color.red
            "guide" -> R.color.lilac
            "info_page", "version" -> R.color.cornflower_blue
            "shop_review" -> R.color.purple
            else -> R.color.rust
        }

        /**
         * Picks the icon from the same type string, with ic_revert for null or unlisted types.
         */
        private fun getIconRes(type: String?) = when (type) {
            "cart", "add_to_cart" -> R.drawable.ic_buy
            "order", "orders" -> R.drawable.ic_bill
            "promo", "promotion", "loyalty", "search" -> R.drawable.ic_discount
            "comparison" -> R.drawable.ic_comparison
            "guide", "info_page" -> R.drawable.ic_elastic_line
            "shop_review" -> R.drawable.ic_star
            "version" -> R.drawable.ic_files
            else -> R.drawable.ic_revert
        }

        fun bind(notification: Notification) {
            // Values are cast from the data map, so a non-String value under "type" would throw
            // ClassCastException.
            val type = notification.data["type"] as String?
            binding.image1.background = createCircleDrawable(context.getColorCompat(
                getBackgroundRes(type)
            ))
            binding.image1.setImageResource(getIconRes(type))

            binding.text3.text = notification.data["title"] as CharSequence?

            val imageUrl = notification.data["image"] as String?
            if (imageUrl != null) {
                // With an image the message has no left padding; without one it is indented 56 dp.
                binding.tvMessage.setPadding(0, 0, 0, 0)
                binding.ivImage.loadUrlWithCallback(imageUrl)
            } else {
                binding.tvMessage.setPadding(56.dpToPx(), 0, 0, 0)
                binding.ivImage.setImageDrawable(null)
            }

            val message = notification.data["message"] as String?
            binding.tvMessage.text = message
            // The message view is hidden when the message is null or empty.
            binding.tvMessage.isVisible = !message.isNullOrEmpty()

            val startCal = Calendar.getInstance().apply { time = Date(notification.date) }
            val endCal = Calendar.getInstance()
            val yesterdayCal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
            // Counts whole 24-hour periods since the notification and truncates the rest, so 50
            // hours ago gives 2.
            val diffDays = (endCal.timeInMillis - startCal.timeInMillis) / (24 * 60 * 60 * 1000)
            val dateText = when {
                // Today and yesterday are decided by year and day of year. Otherwise the plural day
                // count plus a suffix is shown.
                startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR) &&
                    startCal.get(Calendar.DAY_OF_YEAR) == endCal.get(Calendar.DAY_OF_YEAR) -> {
                    context.getString(R.string.notification_day_today)
                }
                startCal.get(Calendar.YEAR) == yesterdayCal.get(Calendar.YEAR) &&
                    startCal.get(Calendar.DAY_OF_YEAR) == yesterdayCal.get(Calendar.DAY_OF_YEAR) -> {
                    context.getString(R.string.notification_day_yesterday)
                }
                else -> {
                    // Used when the date is neither today nor yesterday. A notification from 30
                    // hours ago that falls two calendar days back gives diffDays 1, so the plural
                    // form for 1 is shown before the suffix.
                    context.getString(R.string.notification_day_days).let {
                        "${context.resources.getQuantityString(
                            R.plurals.plural_days,
                            diffDays.toInt(),
                            diffDays.toInt()
                        )} $it"
                    }
                }
            }
            // Shows the formatted date followed by the relative day text in parentheses.
            binding.text1.text = "%s (%s)".format(startCal.time.formatDate(), dateText)

            // Only the first two buttons are used, so three or more still show two. Listeners are
            // reset on each bind so they send this bind's button data.
            when (notification.buttons.take(2).size
            ) {
                1 -> {
                    val data = notification.buttons[0].toMap()
                    binding.bAction1.isVisible = true
                    binding.bAction1.text = notification.buttons[0].title
                    binding.bAction1.setOnClickListener {
                        listener.onItemEvent(ButtonAction(data))
                    }
                    // Hidden explicitly so a recycled holder does not keep a second button from an
                    // earlier notification.
                    binding.bAction2.isVisible = false
                }
                2 -> {
                    val data1 = notification.buttons[0].toMap()
                    binding.bAction1.isVisible = true
                    binding.bAction1.text = notification.buttons[0].title
                    binding.bAction1.setOnClickListener {
                        listener.onItemEvent(ButtonAction(data1))
                    }

                    val data2 = notification.buttons[1].toMap()
                    binding.bAction2.isVisible = true
                    binding.bAction2.text = notification.buttons[1].title
                    binding.bAction2.setOnClickListener {
                        listener.onItemEvent(ButtonAction(data2))
                    }
                }
                else -> {
                    // With no buttons both are hidden.
                    binding.bAction1.isVisible = false
                    binding.bAction2.isVisible = false
                }
            }
        }
    }

    class PersonalOfferClickAction(val personalOffer: PersonalOffersResult.PersonalOffer) : ItemsListAdapter.ListEvent
    class PromoCodeAction(val promoCode: String) : ItemsListAdapter.ListEvent

    inner class PersonalOfferHolder(
        itemView: View
    ) : InnerItemViewHolder(itemView) {
        private val binding = ItemPersonalOfferBinding.bind(itemView)

        init {
            // A card tap sends the whole offer, and a tap on the code frame sends only its promo
            // code.
            binding.cvBackground.setOnDebouncedClickListener {
                (item as PersonalOfferItem?)?.let {
                    listener.onItemEvent(PersonalOfferClickAction(it.personalOffer))
                }
            }
            binding.flCode.setOnDebouncedClickListener {
                (item as PersonalOfferItem?)?.let {
                    // A null promo code is sent as an empty string.
                    listener.onItemEvent(PromoCodeAction(it.personalOffer.promoCode.orEmpty()))
                }
            }
        }

        fun bind(personalOffer: PersonalOffersResult.PersonalOffer) {
            // The card is clickable only when the offer has content.
            binding.cvBackground.isClickable = personalOffer.content != null
            binding.ivImage.loadUrlWithCallback(personalOffer.img)
            binding.badgeText.text = personalOffer.title
            binding.subtitleText.text = context.getString(
                R.string.notification_description,
                personalOffer.date.formatDate(
                    "d MMMM yyyy, HH:mm"
                )
            )
            binding.priceText.text = personalOffer.description
            // The code frame is hidden when the promo code is null or empty.
            binding.flCode.isVisible = !personalOffer.promoCode.isNullOrEmpty()
            binding.titleText.text = personalOffer.promoCode
        }
    }
}
