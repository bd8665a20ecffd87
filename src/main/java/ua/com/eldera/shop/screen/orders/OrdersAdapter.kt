/*
 * Drives a RecyclerView of orders that mixes a premium banner, a queue-tickets button, a by-phone
 * button and order cards. onCreateViewHolder picks a holder by the view type's enum ordinal, and
 * onBindViewHolder binds by the item's class. Every tap is forwarded to OrdersListener.
 * expandedIds is state shared by all order holders: it holds the ids of orders whose photo grid is
 * shown in full, and the show-all button adds to it before rebinding that row.
 */
package ua.com.eldera.shop.screen.orders

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.widget.QueueGetTicketView
import ua.com.eldera.shop.ui.widget.QueueTicketView
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.formatPriceWithCurrency
import ua.com.eldera.shop.utils.exts.screenWidth
import ua.com.eldera.shop.utils.exts.showInfoDialog
import ua.com.eldera.shop.util.ext.toArrayList
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.resources
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class OrdersAdapter(private val listener: OrdersListener) : ItemsAdapter() {

    /**
     * Ids of orders expanded to show every photo. Nothing in this adapter removes ids, and
     * setItems leaves the list alone, so an expanded order stays expanded after the list is
     * refreshed.
     */
    val expandedIds = ArrayList<Int>()

    /**
     * Replaces the whole list and redraws every row with notifyDataSetChanged instead of diffing,
     * so all visible holders are bound again.
     */
    override fun setItems(list: List<AdapterItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder cast assumes onCreateViewHolder built the matching holder for this item's
        // view type; a mismatch throws ClassCastException. Items of any other class are not bound
        // here.
        when (items[position]) {
            is OrdersItem.OrderItem -> (holder as OrderViewHolder).bind(items[position] as OrdersItem.OrderItem)
            is OrdersItem.QueueTicketsItem -> (holder as QueueTicketsViewHolder).bind((items[position] as OrdersItem.QueueTicketsItem).count)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types are matched by enum ordinal; any other value falls back to the base adapter.
        return when (viewType) {
            ViewType.PREMIUM_BANNER.ordinal -> PremiumBannerViewHolder(parent.inflate(R.layout.item_premium_banner))
            ViewType.QUEUE_TICKETS.ordinal -> QueueTicketsViewHolder(parent.inflate(R.layout.item_queue_tickets))
            ViewType.BY_PHONE.ordinal -> ByPhoneViewHolder(parent.inflate(R.layout.item_by_phone))
            ViewType.ORDER.ordinal -> OrderViewHolder(parent.inflate(R.layout.item_order))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    inner class PremiumBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The click is wired once in init because the banner carries no per-item data.
            itemView.setDebouncedClickListener { listener.onPremiumBannerClick() }
        }
    }

    inner class QueueTicketsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val queueTicketsButton = itemView.findViewById<Button>(ViewIds.queueTicketsButton)

        /**
         * The ticket count is formatted into the string resource, and the click listener is set
         * again on each bind.
         */
        fun bind(count: Int) = with(queueTicketsButton) {
            text = context.getString(R.string.orders_queue_tickets, count)
            setDebouncedClickListener { listener.onQueueTicketsClick() }
        }
    }

    inner class ByPhoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {

            val byPhoneButton = itemView.findViewById<Button>(ViewIds.byPhoneButton)
            byPhoneButton.setDebouncedClickListener { listener.onByPhoneClick() }
        }
    }

    private inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val deliveryIntervalView = itemView.findViewById<TextView>(ViewIds.deliveryInterval)
        private val orderNumberView = itemView.findViewById<TextView>(ViewIds.orderNumber)
        private val orderDateView = itemView.findViewById<TextView>(ViewIds.orderDate)
        private val statusView = itemView.findViewById<TextView>(ViewIds.status)
        private val photosView = itemView.findViewById<RecyclerView>(ViewIds.photos)
        private val showAllOffersView = itemView.findViewById<Button>(ViewIds.showAllOffers)
        private val toPayView = itemView.findViewById<TextView>(ViewIds.toPay)
        private val priceView = itemView.findViewById<PriceView>(ViewIds.price)

        private val queueGetTicketView = itemView.findViewById<QueueGetTicketView>(ViewIds.queueGetTicket)
        private val queueTicketView = itemView.findViewById<QueueTicketView>(ViewIds.queueTicket)
        private val ticketMessageView = itemView.findViewById<TextView>(ViewIds.ticketMessage)

        init {

            val photoSize = resources.getDimensionPixelOffset(R.dimen.orders_photo_height)
            val photoPadding = resources.getDimensionPixelOffset(R.dimen.dp_8)
            val spanCount = context.screenWidth() / (photoSize + 2 * photoPadding)

            // These listeners are set once per holder, but the holder is recycled across orders,
            // so clicks find their order through currentOrderItem at tap time rather than
            // capturing one.
            queueGetTicketView.setOnClickListener(object : QueueGetTicketView.Listener {
                override fun onGetTicketClick() {
                    currentOrderItem?.order?.id?.let {
                        listener.onQueueGetTicketClick(it)
                    }
                }

                override fun onInfoClick() {
                    context.showInfoDialog(
                        resources.getString(R.string.orders_queue_info_title),
                        resources.getString(R.string.orders_queue_info_message)
                    )
                }

            })

            queueTicketView.setOnClickListener(object : QueueTicketView.Listener {
                override fun onQueueTicketClick() {
                    // Forwards the click only when the order at the current position has a queue
                    // ticket.
                    currentOrderItem?.order?.queueTicket?.let {
                        listener.onQueueTicketClick(it)
                    }
                }
            })
        }

        /**
         * Reads the item at the holder's current adapter position, or null while the holder has no
         * position (NO_POSITION). The cast throws if that position holds an item that is not an
         * order.
         */
        private val currentOrderItem: OrdersItem.OrderItem?
            get() = if (adapterPosition == RecyclerView.NO_POSITION) null else items[adapterPosition] as OrdersItem.OrderItem

        fun bind(item: OrdersItem.OrderItem) {

            val order = item.order
            // The listener captures this bind's order and is replaced on every bind, so a recycled
            // card never reports an old order.
            itemView.setOnClickListener(View.OnClickListener {
                listener.onOrderClick(order)
            })

            // Visibility depends on the window's title being non-empty, but the text shown is the
            // window's toString().
            val title =
                if (order.delivery?.deliveryWindow?.title.isNullOrEmpty()) View.GONE else View.VISIBLE
            deliveryIntervalView.visibility = title
            deliveryIntervalView.text = order.delivery?.deliveryWindow?.toString()

            // The order id is formatted with the same helper used for prices.
            orderNumberView.text = context.getString(R.string.order_no, formatPrice(order.id))

            orderDateView.text = formatDate(order.created)

            // Three invoice statuses take priority and get fixed text and colours. Any other
            // status, including a missing invoice, falls back to the order's own statusTitle and
            // the colour from OrderXl.getStatusColorResId.
            when (order.invoice?.status) {
                "order_change_must_surcharge" -> {
                    statusView.text = context.getString(
                        R.string.order_must_surcharge,
                        formatPriceWithCurrency(order.invoice?.amount, order.invoice?.currency)
                    )
                    statusView.setTextColor(ContextCompat.getColor(context, R.color.red))
                }
                "suspended" -> {
                    statusView.text = context.getString(R.string.order_suspended)
                    statusView.setTextColor(ContextCompat.getColor(context, R.color.purple))
                }
                "unpaid" -> {
                    statusView.text = context.getString(R.string.order_wait_paid)
                    statusView.setTextColor(ContextCompat.getColor(context, R.color.red))
                }
                else -> {
                    statusView.text = order.statusTitle
                    statusView.setTextColor(
                        ContextCompat.getColor(context, OrderXl.getStatusColorResId(order.status))
                    )
                }
            }

            // The paid label is chosen separately from the status text above: it shows when the
            // invoice is paid or the order is complete.
            val isPaid = order.invoice?.status == "paid" || order.status == "complete"
            toPayView.setText(if (isPaid) R.string.orders_paid else R.string.orders_to_pay)
            priceView.setPrices(order.discountCost, order.orderPrice)
            // The price block is hidden when discountCost is zero or negative.
            priceView.visibility =
                if (order.discountCost > 0) View.VISIBLE else View.GONE

            // Canceled orders have their number struck through
            if (OrderXl.isCanceled(order.status)) {
                // Recycled views keep the paint flags of the previous order, so the strike-through
                // is set or cleared explicitly in both branches; each check skips the assignment
                // when the flag already has the wanted state.
                if (orderNumberView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG == 0) {
                    orderNumberView.paintFlags =
                        orderNumberView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            } else {
                if (orderNumberView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG > 0) {
                    orderNumberView.paintFlags =
                        orderNumberView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
            }

            val photoSize = resources.getDimensionPixelOffset(R.dimen.orders_photo_height)
            val photoPadding = resources.getDimensionPixelOffset(R.dimen.dp_8)
            // Number of grid columns that fit the screen, using integer division. For example, a
            // 1080 px screen with 200 px photos and 20 px padding gives 1080 / 240 = 4 columns.
            val spanCount = context.screenWidth() / (photoSize + 2 * photoPadding)

            var images: MutableList<String> = ArrayList()
            // Collects images from each purchase: the offer image, the kit offer image, and the
            // kit unit images. Anything with status "canceled" is skipped, and so are null images.
            for (purchase in order.purchases) {
                purchase.offer?.takeIf { it.status !="canceled"}?.image?.let { images.add(it) }
                purchase.kit?.let { kit ->
                    kit.offer.takeIf { it.status !="canceled"}?.image?.let { images.add(it) }
                    images.addAll(kit.units.filter { it.status != "canceled"  }.mapNotNull { it.image })
                }
            }

            // Until expanded, an order shows at most two rows of photos
            if (!expandedIds.contains(order.id) && spanCount * 2 < images.size) {
                images = images.take(spanCount * 2).toArrayList()
                showAllOffersView.visibility = View.VISIBLE
            } else {
                showAllOffersView.visibility = View.GONE
            }

            // A new adapter and layout manager are attached on each bind. The inner grid then has
            // its layout and scroll calls suppressed. Canceled orders are dimmed to 40% opacity.
            photosView.adapter = ImagesAdapter(images)
            photosView.layoutManager = GridLayoutManager(context, spanCount)
            photosView.setHasFixedSize(true)
            photosView.suppressLayout(true)
            photosView.alpha = if (OrderXl.isCanceled(order.status)) 0.4f else 1.0f

            // Records the id of the item at the holder's current position and rebinds only that
            // row. On the next bind the id is found in expandedIds, so every photo is shown and
            // the button is hidden.
            showAllOffersView.setOnClickListener(View.OnClickListener {
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@OnClickListener
                expandedIds.add(items[position].id())
                notifyItemChanged(position)
            })

            // Visibility and outline style of the get-ticket view come from the item's own flags,
            // not from the order.
            queueGetTicketView.visibility = if (item.showQueueGetTicket) View.VISIBLE else View.GONE
            queueGetTicketView.setOutlinedStyle(item.outlinedStyle)

            // The ticket view is shown and bound only when the order has a queue ticket.
            queueTicketView.visibility = if (order.queueTicket == null) View.GONE else View.VISIBLE
            order.queueTicket?.let {
                queueTicketView.bind(it)
            }

            ticketMessageView.text = item.ticketMessage
            // Hidden when the message is null or empty.
            ticketMessageView.visibility = if (item.ticketMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Receives every tap from this adapter. The order, the ticket or the order id is passed where
     * the tap concerns a specific card.
     */
    interface OrdersListener {
        fun onOrderClick(order: OrderXl)
        fun onPremiumBannerClick()
        fun onQueueTicketsClick()
        fun onQueueTicketClick(queueTicket: OrderXl.QueueTicket)
        fun onByPhoneClick()
        fun onQueueGetTicketClick(orderId: Int)
    }
}
