/*
 * Drives a RecyclerView list of orders that mixes a premium banner, a queue-ticket count header, a
 * by-phone button and full order cards. onCreateViewHolder picks a holder by ViewType ordinal, and
 * onBindViewHolder binds only order cards and the queue count header; the other rows are fully set
 * up when created. Every click is passed to the OrderActionListener given to the constructor.
 * expandedIds is state shared across all order holders: the show-all button adds the current
 * item's id and rebinds that row, and bind then shows every image for orders whose id is in the
 * list.
 */
package ua.com.eldera.shop.screen.orders

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.widget.QueueGetTicketView
import ua.com.eldera.shop.ui.widget.QueueTicketView
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.utils.exts.formatNumber
import ua.com.eldera.shop.util.ext.resolveColor
import ua.com.eldera.shop.utils.exts.screenWidth
import ua.com.eldera.shop.util.ext.showAlert
import ua.com.eldera.shop.util.ext.toArrayList
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.resources
import ua.com.eldera.shop.utils.exts.view.setDebouncedClick
import ua.com.eldera.shop.utils.exts.view.strikeThrough

class OrdersItemsAdapter(private val listener: OrderActionListener) : ItemsAdapter() {

    /**
     * Callbacks the host screen implements; the holders below only collect the data each callback
     * needs and call it.
     */
    interface OrderActionListener {
        fun onPremiumBannerClick()
        fun onQueueTicketsClick()
        fun onByPhoneClick()

        fun onOrderClick(order: Order)
        fun onGetTicketClick(orderId: Int)
        fun onQueueTicketClick(ticket: Order.QueueTicket)
        fun onFillCreditBrokerForm(item: OrderListItem.OrderItem)
    }

    /**
     * The banner has no per-position data, so its click is wired once when the holder is created.
     */
    inner class PremiumBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setDebouncedClick { listener.onPremiumBannerClick() }
        }
    }

    inner class QueueTicketsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val vQueueTickets = itemView.findViewById<Button>(ViewIds.queue_tickets_button)

        /**
         * The text and click are set again on every bind, so a recycled holder always shows the
         * latest ticket count.
         */
        fun bind(count: Int) {
            vQueueTickets.text = context.getString(R.string.orders_queue_tickets, count)
            vQueueTickets.setDebouncedClick { listener.onQueueTicketsClick() }
        }
    }

    inner class ByPhoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val vByPhone = itemView.findViewById<Button>(ViewIds.by_phone_button)

        init {
            vByPhone.setDebouncedClick { listener.onByPhoneClick() }
        }
    }

    /**
     * Ids of orders whose image grid the user expanded; this class only adds to it, so an expanded
     * card stays expanded across rebinds and recycling.
     */
    val expandedIds = ArrayList<Int>()

    inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val vDeliveryInterval = itemView.findViewById<TextView>(ViewIds.order_item_tv_delivery_interval)
        private val vOrderNumber = itemView.findViewById<TextView>(ViewIds.order_item_tv_number)
        private val vCreated = itemView.findViewById<TextView>(ViewIds.order_item_tv_created)
        private val vStatus = itemView.findViewById<TextView>(ViewIds.order_item_tv_status)
        private val vOffers = itemView.findViewById<RecyclerView>(ViewIds.order_item_rv_offers)
        private val vShowAllOffers = itemView.findViewById<Button>(ViewIds.order_item_btn_show_all_offers)
        private val vPayStatus = itemView.findViewById<TextView>(ViewIds.order_item_tv_pay_status)
        private val vPrice = itemView.findViewById<PriceView>(ViewIds.order_item_price)

        private val vQueueGetTicketView = itemView.findViewById<QueueGetTicketView>(ViewIds.order_item_queue_get_ticket)
        private val vQueueTicketView = itemView.findViewById<QueueTicketView>(ViewIds.order_item_queue_ticket)
        private val vTicketMessage = itemView.findViewById<TextView>(ViewIds.order_item_tv_ticket_message)

        private val vCreditBrokerMessage = itemView.findViewById<TextView>(ViewIds.order_item_tv_credit_broker_message)
        private val vFillCreditBrokerForm = itemView.findViewById<Button>(ViewIds.order_item_btn_fill_credit_broker_form)

        private val columnCount: Int
        // Reads the item at the holder's position when a click happens, so listeners wired once in
        // init act on whatever order is bound now; gives null while the holder has no position.
        // The cast assumes only OrderItem rows use this holder.
        private fun currentItem(): OrderListItem.OrderItem? {
            val position = absoluteAdapterPosition
            return if (position == RecyclerView.NO_POSITION) null else items[position] as OrderListItem.OrderItem
        }

        init {
            val maxPhotoSize = resources.getDimensionPixelOffset(R.dimen.orders_photo_height)
            val margin = resources.getDimensionPixelOffset(R.dimen.dp_8)
            // Columns that fit across the screen, rounded down by integer division; for example a
            // 1080 px screen, a 200 px photo and a 16 px margin give 1080 / 232 = 4 columns.
            columnCount = context.screenWidth() / (maxPhotoSize + margin * 2)

            // The queue and credit listeners are set here once, not in bind, because they look up
            // the current item through currentItem().
            vQueueGetTicketView.setOnClickListener(object : QueueGetTicketView.GetTicketListener {
                override fun onGetTicket() {
                    currentItem()?.order?.id?.let { id -> listener.onGetTicketClick(id) }
                }

                override fun onQueueInfoClick() {
                    currentItem()?.order?.queueInfo?.let { info ->
                        context.showAlert(context.getString(R.string.orders_queue_info_title), info.infoMessage)
                    }
                }
            })

            vQueueTicketView.setOnClickListener(object : QueueTicketView.TicketListener {
                override fun onTicketClick() {
                    currentItem()?.order?.queueTicket?.let { ticket ->
                        listener.onQueueTicketClick(ticket)
                    }
                }
            })

            vFillCreditBrokerForm.setDebouncedClick {
                currentItem()?.let { item ->
                    listener.onFillCreditBrokerForm(item)
                }
            }
        }

        fun bind(item: OrderListItem.OrderItem) {
            val order = item.order
            // Set again on every bind because the lambda holds this particular order.
            itemView.setOnClickListener { listener.onOrderClick(order) }
            val deliveryInterval = order.delivery?.deliveryWindow?.title
            // Visibility depends on the delivery window's title, while the text shown is the whole
            // window's toString().
            vDeliveryInterval.isVisible = !deliveryInterval.isNullOrEmpty()
            vDeliveryInterval.text = order.delivery?.deliveryWindow?.toString()

            vOrderNumber.text = context.getString(R.string.order_no, order.id.formatNumber())
            vCreated.text = order.created.formatDate()

            // An invoice status of suspended, order_change_must_surcharge or unpaid replaces the
            // order status: suspended shows purple and the other two red; any other case uses the
            // order's own title and colour.
            when (val status = order.invoice?.status) {
                "suspended", "order_change_must_surcharge", "unpaid" -> {
                    vStatus.text = order.invoice?.statusTitle
                    val color = if (status == "suspended") R.color.purple else R.color.red
                    vStatus.setTextColor(context.resolveColor(color))
                }
                else -> {
                    vStatus.text = order.statusTitle
                    vStatus.setTextColor(context.resolveColor(order.getStatusColorResId(order.status)))
                }
            }

            // Shows the paid label when either the invoice is paid or the order is complete, so an
            // order with no invoice but status complete still counts as paid.
            if (order.invoice?.status == "paid" || order.status == "complete") {
                vPayStatus.setText(R.string.orders_paid)
            } else {
                vPayStatus.setText(R.string.orders_to_pay)
            }

            vPrice.setPrices(order.discountCost, order.orderPrice)
            // The price view appears only when discountCost is above zero.
            vPrice.isVisible = order.discountCost > 0

            // The strike-through is added or removed according to the flag, because a recycled
            // TextView may still carry it from a canceled order bound earlier.
            if (order.isCanceled) {
                if (vOrderNumber.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG == 0) {
                    vOrderNumber.strikeThrough()
                }
            } else if (vOrderNumber.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG > 0) {
                vOrderNumber.paintFlags = vOrderNumber.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }

            // Gathers images purchase by purchase: the offer, the kit's offer and the kit's units,
            // each skipped when its status is canceled or its image is null, then flattened into
            // one list.
            var images: List<String> = order.purchases.mapNotNull { item ->
                listOfNotNull(
                    item.offer?.takeIf { it.status != "canceled" },
                    item.kit?.offer?.takeIf { it.status != "canceled" }
                ).mapNotNull { it.image } +
                        item.kit?.units?.filter { it.status != "canceled" }?.mapNotNull { it.image }.orEmpty()
            }.flatten()

            // Unless the order is expanded, at most two rows are shown; with 4 columns, 11 images
            // give the first 8 plus the show-all button, while exactly 8 images show all of them
            // and hide the button.
            if (!expandedIds.contains(order.id) && images.size > 2 * columnCount) {
                images = images.take(columnCount * 2).toArrayList()
                vShowAllOffers.isVisible = true
            } else {
                vShowAllOffers.isVisible = false
            }

            // A new adapter and layout manager are made on every bind, so the inner grid never
            // keeps images or a column count from an earlier order.
            vOffers.adapter = ImagesAdapter(images)
            vOffers.layoutManager = GridLayoutManager(context, columnCount)
            vOffers.setHasFixedSize(true)
            vOffers.suppressLayout(true)

            // Canceled orders show their images dimmed.
            vOffers.alpha = if (order.isCanceled) {
                0.4f
            } else {
                1f
            }

            vShowAllOffers.setOnClickListener {
                val position = absoluteAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // Stores the row item's id(), which bind later looks for in expandedIds as
                // order.id; notifyItemChanged rebinds the row so the whole list is shown.
                expandedIds.add((items[position] as AdapterItem).id())
                notifyItemChanged(position)
            }

            // Whether the queue ticket request shows, and its outlined style, come from flags on
            // the list item, not from the order.
            vQueueGetTicketView.isVisible = item.queueVisible
            vQueueGetTicketView.setOutlinedStyle(item.outlined)

            vQueueTicketView.isVisible = order.queueTicket != null
            order.queueTicket?.let { ticket -> vQueueTicketView.bindTicket(ticket) }

            vTicketMessage.text = item.ticketMessage
            vTicketMessage.isVisible = !item.ticketMessage.isNullOrEmpty()

            // The warning shows only when it has text; the form button shows only when a form is
            // required and formId is still null.
            order.credit?.let { credit ->
                vCreditBrokerMessage.isVisible = !credit.warningText.isNullOrEmpty()
                vCreditBrokerMessage.text = credit.warningText

                vFillCreditBrokerForm.isVisible = credit.formId == null && credit.formIdIsRequired
            } ?: run {
                vCreditBrokerMessage.isVisible = false
                vFillCreditBrokerForm.isVisible = false
            }
        }
    }

    /**
     * Only orders and the queue count header have per-item data; other rows match no branch and
     * keep their init state.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is OrderListItem.OrderItem -> (holder as OrderViewHolder).bind(item)

            is OrderListItem.QueueCountHeader -> (holder as QueueTicketsViewHolder).bind(item.count)
        }
    }

    /**
     * View types are ViewType ordinals; any type not listed here is left to the base ItemsAdapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.PREMIUM_BANNER.ordinal -> PremiumBannerViewHolder(parent.inflate(R.layout.item_premium_banner))

            ViewType.QUEUE_TICKETS.ordinal -> QueueTicketsViewHolder(parent.inflate(R.layout.item_queue_tickets))

            ViewType.BY_PHONE.ordinal -> ByPhoneViewHolder(parent.inflate(R.layout.item_by_phone))

            ViewType.ORDER.ordinal -> OrderViewHolder(parent.inflate(R.layout.item_order))

            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
