/*
 * Renders the orders found for a phone number as a list that mixes a header row, which shows how
 * many queue tickets exist, with order cards. Each card shows the order number, date, status,
 * payment state, price, a grid of offer images and queue-ticket controls. onCreateViewHolder picks
 * a holder from the view type's ordinal and hands other types to ItemsAdapter, and
 * onBindViewHolder casts each item to match its holder. Clicks go out through
 * OrdersByPhoneListener. expandedIds is state shared across all cards: pressing show-all adds an
 * order's id and rebinds that row.
 */
package ua.com.eldera.shop.screen.orders.by.phone

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.screen.orders.ImagesAdapter
import ua.com.eldera.shop.screen.orders.OrderListItem.OrderItem
import ua.com.eldera.shop.screen.orders.OrderListItem.QueueCountHeader
import ua.com.eldera.shop.ui.adapter.ItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.widget.QueueGetTicketView
import ua.com.eldera.shop.ui.widget.QueueTicketView
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.utils.exts.screenWidth
import ua.com.eldera.shop.utils.exts.showInfoDialog
import ua.com.eldera.shop.utils.exts.toDisplayString
import ua.com.eldera.shop.utils.exts.toImmutableList
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.viewContext
import ua.com.eldera.shop.utils.exts.view.viewResources

class OrdersByPhoneAdapter(private val listener: OrdersByPhoneListener) : ItemsAdapter() {

    /**
     * Ids of orders whose whole image grid is shown. This adapter only adds to it, so an order
     * stays expanded across rebinds and recycling.
     */
    val expandedIds = ArrayList<Int>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts assume the holder made for this position's view type is the matching class; if
        // it is not, a ClassCastException is thrown.
        when (val item = items[position]) {
            is OrderItem -> (holder as OrderByPhoneViewHolder).bind(item)
            is QueueCountHeader -> (holder as QueueTicketsViewHolder).bind(item.count)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.QUEUE_TICKETS.ordinal -> QueueTicketsViewHolder(parent.inflate(R.layout.item_queue_tickets))
            ViewType.ORDER_BY_PHONE.ordinal -> OrderByPhoneViewHolder(parent.inflate(R.layout.item_order))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    private inner class OrderByPhoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val deliveryIntervalView: TextView = itemView.findViewById(ViewIds.order_item_tv_delivery_interval)
        private val orderNumberView: TextView = itemView.findViewById(ViewIds.order_number)
        private val dateView: TextView = itemView.findViewById(ViewIds.order_date)
        private val statusView: TextView = itemView.findViewById(ViewIds.order_status)
        private val offersView: RecyclerView = itemView.findViewById(ViewIds.order_offers)
        private val showAllButton: Button = itemView.findViewById(ViewIds.order_show_all_offers)
        private val paymentView: TextView = itemView.findViewById(ViewIds.order_payment_status)
        private val priceView: PriceView = itemView.findViewById(ViewIds.order_price)
        private val getTicketView: QueueGetTicketView = itemView.findViewById(ViewIds.order_item_queue_get_ticket)
        private val queueTicketView: QueueTicketView = itemView.findViewById(ViewIds.order_queue_ticket)
        private val ticketMessageView: TextView = itemView.findViewById(ViewIds.order_item_tv_ticket_message)

        private val itemsPerRow: Int = viewContext.screenWidth / (viewResources.getDimensionPixelOffset(R.dimen.orders_photo_height)
                + viewResources.getDimensionPixelOffset(R.dimen.dp_8) * 2)

        /**
         * The listeners are set once per holder, and holders are reused for other positions. So
         * they look up the order at click time through currentItem instead of capturing the item
         * passed to bind.
         */
        init {
            getTicketView.setOnClickListener(object : QueueGetTicketView.GetTicketListener {
                override fun onGetTicketClick() {
                    currentItem?.phone?.let { listener.onGetTicketClick(it.number) }
                }

                override fun onQueueInfoClick() {
                    currentItem?.phone?.queueInfo?.let { info ->
                        viewContext.showInfoDialog(viewContext.getString(R.string.orders_queue_info_title), info.infoMessage)
                    }
                }
            })
            queueTicketView.setOnClickListener(object : QueueTicketView.TicketListener {
                override fun onTicketClick() {
                    currentItem?.phone?.queueTicket?.let { listener.onQueueTicketClick(it) }
                }
            })
        }

        /**
         * Null when the holder is not tied to an adapter position, as during removal, so clicks in
         * that state do nothing.
         */
        private val currentItem: OrderItem?
            get() = if (adapterPosition == RecyclerView.NO_POSITION) null else items[adapterPosition] as OrderItem

        fun bind(item: OrderItem) {
            val purchase = item.phone
            // Uses the numeric id when it is positive and falls back to the order's number string
            // otherwise; the chosen value is formatted into the order_no string.
            orderNumberView.text = viewContext.getString(R.string.order_no, (purchase.id.takeIf { it > 0 }?.toDisplayString() ?: purchase.number).format())
            dateView.text = purchase.created.formatDate()
            statusView.text = purchase.statusTitle
            statusView.setTextColor(ContextCompat.getColor(viewContext, purchase.statusColorResId))
            if (purchase.alreadyPaid) paymentView.setText(R.string.orders_paid) else paymentView.setText(R.string.orders_to_pay)
            priceView.setOrderPrice(purchase.orderPrice)
            val itemWidth = viewResources.getDimensionPixelOffset(R.dimen.orders_photo_height) + viewResources.getDimensionPixelOffset(R.dimen.dp_8) * 2
            // Counts the photo cells that fit across the screen, each cell being the photo size
            // plus a margin on both sides. For example, a 1080 px screen with 120 px photos and 16
            // px margins gives 1080 / 152 = 7 per row.
            val itemsPerRow = viewContext.screenWidth / itemWidth
            var offers = purchase.offers.map { it.image }
            // Collapsed orders show at most two rows of offer images
            val rowCount = expandedIds.contains(purchase.id).not() && itemsPerRow * 2 < offers.size
            showAllButton.isVisible = rowCount
            if (rowCount) offers = offers.take(itemsPerRow * 2).toImmutableList()
            offersView.adapter = ImagesAdapter(offers)
            offersView.layoutManager = GridLayoutManager(viewContext, itemsPerRow)
            offersView.setHasFixedSize(true)
            // Suppressing layout stops the inner grid from scrolling or laying itself out again,
            // so it behaves as static content of the card.
            offersView.suppressLayout(true)
            // Records the id of the order at click time and rebinds the row, so the check above
            // becomes false and every image is shown.
            showAllButton.setOnClickListener { expandedIds.add(items[adapterPosition].id()); notifyItemChanged(adapterPosition) }
            // The get-ticket control and the ticket view never show together: the control appears
            // only when no ticket exists and getting one is allowed.
            getTicketView.isVisible = purchase.queueTicket == null && purchase.isGetTicketAvailable
            getTicketView.setOutlinedStyle(item.outlinedStyle)
            queueTicketView.isVisible = purchase.queueTicket != null
            purchase.queueTicket?.let { queueTicketView.bindTicket(it) }
            ticketMessageView.text = item.ticketMessage
            // The message row is hidden for both null and empty messages.
            ticketMessageView.isVisible = item.ticketMessage.isNullOrEmpty().not()
        }
    }

    inner class QueueTicketsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val queueTicketsButton: Button = itemView.findViewById(ViewIds.queue_tickets)

        init {
            // The debounced listener filters rapid repeat taps before they reach the callback.
            queueTicketsButton.setDebouncedClickListener { listener.onQueueTicketsClick() }
        }

        fun bind(count: Int) {
            queueTicketsButton.text = viewContext.getString(R.string.orders_queue_tickets, count)
        }
    }

    /**
     * Callbacks through which the cards report ticket actions; they pass only the phone's number
     * or the existing ticket.
     */
    interface OrdersByPhoneListener {

        fun onGetTicketClick(number: String)

        fun onQueueTicketClick(ticket: Order.QueueTicket)

        fun onQueueTicketsClick()
    }
}
