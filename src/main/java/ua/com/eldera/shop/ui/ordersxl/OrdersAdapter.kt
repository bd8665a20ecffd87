/*
 * Renders an orders list in a RecyclerView with three row kinds: order cards, a premium banner and
 * a queue-tickets button. Any other view type is handed to the ItemsAdapter base.
 * onCreateViewHolder picks a holder by the ViewType ordinal, and onBindViewHolder casts each entry
 * of the shared items list to fill the matching holder. Clicks are passed to the OrdersListener
 * given in the constructor, except the queue info alert, which the holder shows itself.
 * expandedOrderIds outlives single binds, so a photo grid the user expanded stays expanded when
 * notifyItemChanged rebinds the row.
 */
package ua.com.eldera.shop.ui.ordersxl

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
import ua.com.eldera.shop.ui.adapter.ItemsAdapter
import ua.com.eldera.shop.ui.adapter.ListItem
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.widget.QueueGetTicketView
import ua.com.eldera.shop.ui.widget.QueueTicketView
import ua.com.eldera.shop.utils.exts.formatAs
import ua.com.eldera.shop.utils.exts.getDevicePxX
import ua.com.eldera.shop.utils.exts.priceAs
import ua.com.eldera.shop.util.ext.showAlert
import ua.com.eldera.shop.util.ext.toArrayList
import ua.com.eldera.shop.utils.exts.toStringId
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.resources
import ua.com.eldera.shop.utils.exts.view.setSafeClickListener

class OrdersAdapter(
    private val listener: OrdersListener
) : ItemsAdapter() {
    /**
     * Ids of orders whose full photo set is shown. bindOrder checks it against order.id, the
     * show-all button adds to it, and nothing in this adapter removes entries.
     */
    val expandedOrderIds = arrayListOf<Int>()

    /**
     * Finds every child view once at creation; bindOrder refills them for each order the holder is
     * recycled onto.
     */
    private inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val deliveryIntervalView = itemView.findViewById<TextView>(ViewIds.order_item_tv_delivery_interval)
        private val orderNumberView = itemView.findViewById<TextView>(ViewIds.item_order_tv_number)
        private val orderDateView = itemView.findViewById<TextView>(ViewIds.item_order_tv_date)
        private val statusView = itemView.findViewById<TextView>(ViewIds.item_order_tv_status)
        private val photosView = itemView.findViewById<RecyclerView>(ViewIds.item_order_rv_photos)
        private val showAllView = itemView.findViewById<Button>(ViewIds.item_order_b_show_all)
        private val payView = itemView.findViewById<TextView>(ViewIds.item_order_tv_pay)
        private val priceView = itemView.findViewById<PriceView>(ViewIds.item_order_price)
        private val queueGetTicketView: QueueGetTicketView = itemView.findViewById(ViewIds.order_item_queue_get_ticket)
        private val queueTicketView: QueueTicketView = itemView.findViewById(ViewIds.item_order_queue_ticket)
        private val ticketMessageView = itemView.findViewById<TextView>(ViewIds.order_item_tv_ticket_message)

        // Resolves the holder's current item when a click happens instead of capturing it at bind
        // time. Returns null at NO_POSITION, for example while the holder is detached or its
        // position is pending.
        private val findOrderItem: OrdersItem.OrderItem?
            get() {
                val position = adapterPosition
                return if (position == RecyclerView.NO_POSITION) {
                    null
                } else {
                    // The cast assumes only OrderItem rows are bound to this holder type.
                    items[position] as OrdersItem.OrderItem
                }
            }

        init {
            // calculate limit
            val photoWidth =
                resources.getDimensionPixelOffset(R.dimen.orders_photo_height)
            val photoMargin = resources.getDimensionPixelOffset(R.dimen.dp_8)
            val limit = (context.getDevicePxX() / (photoWidth + photoMargin * 2))

            // The queue listeners are set once per holder and read the item through findOrderItem,
            // so a recycled holder reports the order it now shows.
            queueGetTicketView.setOnClickListener(object : QueueGetTicketView.Listener {
                override fun onGetTicketClick() {
                    findOrderItem?.let {
                        val order = it.order
                        listener.onQueueGetTicketClick(order.id)
                    }
                }

                override fun onInfoClick() {
                    context.showAlert(resources.getString(R.string.orders_queue_info_title),
                        resources.getString(R.string.orders_queue_info_message))
                }
            })
            queueTicketView.setOnClickListener(object : QueueTicketView.Listener {
                override fun onTicketClick() {
                    findOrderItem?.let {
                        val order = it.order
                        // A ticket click on an order with no queue ticket does nothing.
                        val queueTicket = order.queueTicket ?: return
                        listener.onQueueTicketClick(queueTicket)
                    }
                }
            })
        }

        // Sets every view on each call because holders are reused; the row click captures the
        // order from this bind.
        fun bindOrder(item: OrdersItem.OrderItem) {
            val order = item.order
            itemView.setOnClickListener { listener.onOrderClick(order) }

            // Информация о доставке (время или дата)
            val deliveryTime = order.delivery?.deliveryWindow?.title
            // The interval row is hidden when the delivery window's title is null or empty.
            deliveryIntervalView.visibility =
                if (deliveryTime.isNullOrEmpty()) View.GONE else View.VISIBLE
            deliveryIntervalView.text = order.delivery?.deliveryWindow?.toString()

            // Номер заказа
            orderNumberView.text =
                context.getString(R.string.order_no, order.id.toStringId())

            // Дата заказа
            orderDateView.text = order.created.formatAs()

            // Статус
            val status = order.invoice?.status
            // Invoice status wins over order status. Surcharge, unpaid and suspended get fixed
            // strings and colours. Anything else, including a missing invoice, falls back to the
            // order's statusTitle and the colour from OrderXl.getStatusColorResId.
            when {
                // разница в стоимости.
                status == "order_change_must_surcharge" -> {
                    // Shows the invoice amount formatted with the invoice currency through
                    // priceAs.
                    statusView.text = context.getString(R.string.order_must_surcharge,
                        order.invoice?.amount.priceAs(order.invoice?.currency))
                    statusView.setTextColor(ContextCompat.getColor(context, R.color.red))
                }

                // не оплачен
                status == "unpaid" -> {
                    statusView.text = context.getString(R.string.order_unpaid)
                    statusView.setTextColor(ContextCompat.getColor(context, R.color.red))
                }

                // Приостановлен
                status == "suspended" -> {
                    statusView.text = context.getString(R.string.order_suspended)
                    statusView.setTextColor(ContextCompat.getColor(context, R.color.purple))
                }
                else -> {
                    statusView.text = order.statusTitle
                    statusView.setTextColor(ContextCompat.getColor(context,
                        OrderXl.getStatusColorResId(order.status)))
                }
            }

            // оплата

            if (status == "paid" || order.status == "complete") {
                // "Paid" is shown when the invoice is paid or the order is complete; every other
                // case reads "to pay".
                payView.setText(R.string.orders_paid)
            } else {
                payView.setText(R.string.orders_to_pay)
            }

            // картинки
            val images = ArrayList<String>()
            // Collects thumbnails in purchase order: a plain offer, or for a kit its offer
            // followed by each unit. Anything with status "canceled" and any entry without an
            // image is skipped.
            order.purchases.forEach { purchase ->
                purchase.offer?.takeIf { it.status != "canceled" }?.image?.let { images.add(it) }
                purchase.kit?.let { kit ->
                    kit.offer.takeIf { it.status != "canceled" }?.image?.let { images.add(it) }
                    images.addAll(kit.units
                        .filterNot { it.status == "canceled" }
                        .mapNotNull { it.image })
                }
            }

            // сумма
            priceView.setPrices(order.discountCost, order.orderPrice)
            // The price block shows only when discountCost is above zero.
            priceView.visibility = if (order.discountCost > 0) View.VISIBLE else View.GONE
            if (OrderXl.isCanceled(order.status)) {
                // The strike-through is set or cleared with bit operations on paintFlags because
                // holders are recycled. Without the else branch, a holder reused from a canceled
                // row would keep the line.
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

            // Картинки

            // calculate limit
            val photoWidth =
                resources.getDimensionPixelOffset(R.dimen.orders_photo_height)
            val photoMargin = resources.getDimensionPixelOffset(R.dimen.dp_8)
            // Columns per row are the getDevicePxX() width divided by one photo plus a margin on
            // each side. For example, 1080 with a 80 photo and 8 margins gives 1080 / 96 = 11
            // columns by integer division.
            val limit = (context.getDevicePxX() / (photoWidth + photoMargin * 2))

            // A collapsed order shows at most two rows (limit * 2) and the show-all button. With
            // 11 columns and 30 images, 22 are shown. Orders that fit, or are already expanded,
            // show every image and hide the button.
            val photoItems = if ((limit * 2 < images.size) && !expandedOrderIds.contains(order.id)) {
                showAllView.visibility = View.VISIBLE
                images.take(limit * 2).toArrayList()
            } else {
                showAllView.visibility = View.GONE
                images
            }
            // The grid is rebuilt on every bind with the current column count;
            // suppressLayout(true) then suppresses later layout and scroll calls on it.
            photosView.adapter = OrderPhotosAdapter(photoItems)
            photosView.layoutManager = GridLayoutManager(context, limit)
            photosView.setHasFixedSize(true)
            photosView.suppressLayout(true)
            // Photos of canceled orders are dimmed to 40% opacity.
            photosView.alpha = if (OrderXl.isCanceled(order.status)) 0.4f else 1.0f

            showAllView.setOnClickListener {
                // Records the expansion by the row's ListItem id and rebinds the row, so the next
                // bindOrder takes the full-list branch.
                expandedOrderIds.add((items[adapterPosition] as ListItem).id())
                notifyItemChanged(adapterPosition)
            }


            // queue
            queueGetTicketView.visibility = if (item.showQueueGetTicket) View.VISIBLE else View.GONE
            queueGetTicketView.setOutlinedStyle(item.outlinedStyle)
            // The ticket view is shown and bound only when the order carries a queue ticket.
            queueTicketView.visibility = if (order.queueTicket == null) View.GONE else View.VISIBLE
            order.queueTicket?.let { queueTicketView.bind(it) }
            ticketMessageView.text = item.ticketMessage
            // The message line is hidden when the item's ticketMessage is null or empty.
            ticketMessageView.visibility =
                if (item.ticketMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * The banner has no data to bind, so its click is wired once when the holder is created.
     */
    inner class PremiumBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setSafeClickListener { listener.onPremiumBannerClick() }
        }
    }

    inner class QueueTicketsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val button: Button = itemView.findViewById(ViewIds.queue_tickets_button)

        /**
         * Puts the ticket count into the button text and sets the click listener again on each
         * bind.
         */
        fun bind(count: Int) {
            button.text = context.getString(R.string.orders_queue_tickets, count)
            button.setSafeClickListener { listener.onQueueTicketsClick() }
        }
    }

    /**
     * Maps ViewType ordinals to holders and inflates the matching layout; unknown types fall back
     * to ItemsAdapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.ORDER.ordinal -> OrderViewHolder(parent.inflate(R.layout.item_order))
            ViewType.PREMIUM_BANNER.ordinal -> PremiumBannerViewHolder(parent.inflate(R.layout.item_premium_banner))
            ViewType.QUEUE_TICKETS.ordinal -> QueueTicketsViewHolder(parent.inflate(R.layout.item_queue_tickets))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * The holder casts depend on onCreateViewHolder having built the holder for the item's type.
     * Other rows, such as the premium banner, need no binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as ListItem
        when (item) {
            is OrdersItem.OrderItem -> (holder as OrderViewHolder).bindOrder(item)
            is OrdersItem.QueueTicketsItem -> (holder as QueueTicketsViewHolder).bind(item.count)
            else -> {
            }
        }
    }

    /**
     * Callbacks raised by the rows; the host decides what each click does.
     */
    interface OrdersListener {
        fun onOrderClick(order: OrderXl)
        fun onPremiumBannerClick()
        fun onQueueTicketsClick()
        fun onQueueGetTicketClick(orderId: Int)
        fun onQueueTicketClick(queueTicket: OrderXl.QueueTicket)
    }
}
