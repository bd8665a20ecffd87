/*
 * Renders the orders screen list: onCreateViewHolder builds a holder from the layout id that
 * serves as the view type, and onBindViewHolder fills order cards and the queue-tickets button
 * from the item at each position. Every tap is forwarded to the single OrderListener passed in.
 * Most click handlers look up the current item through getItem() when the tap happens, not when
 * the row is bound. expandedOrderIds is kept by the adapter and read by every order card on bind;
 * tapping the show-all link adds the order's id there and redraws that row.
 */
package ua.com.eldera.shop.ui.orders

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import databinding.OrderBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.PremiumBannerViewHolder
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.strikeThrough
import ua.com.eldera.shop.ui.view.QueueGetTicketView
import ua.com.eldera.shop.ui.view.QueueTicketView
import ua.com.eldera.shop.util.ext.capitalizeFirst
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.utils.exts.formatNumber
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.parseColor
import ua.com.eldera.shop.utils.exts.screenWidth
import ua.com.eldera.shop.util.ext.toArrayList

/**
 * A row's view type must be its layout resource id, because onCreateViewHolder inflates viewType
 * directly and matches it against layouts.
 */
class OrdersItemsAdapter(
    private val listener: OrderListener
) : ItemsListAdapter() {

    // Orders whose full list of offer images was expanded by the user
    val expandedOrderIds = ArrayList<Int>()

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The cast assumes the holder was created for this item's layout; premium banner and
        // by-phone rows fall through and are not bound here.
        when (val item = getItem(position)) {
            is OrderListItems.OrderItem -> (holder as OrderViewHolder).bind(item)
            is OrderListItems.QueueTicketsItem -> (holder as QueueTicketsViewHolder).bind(item.count)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder {
        val view = parent.inflate(viewType)
        return when (viewType) {
            // The banner holder receives getItem as a function reference so it can read its own
            // item later.
            R.layout.premium_banner -> PremiumBannerViewHolder(view, ::getItem, listener)
            R.layout.order -> OrderViewHolder(view)
            R.layout.queue_tickets -> QueueTicketsViewHolder(view)
            // This holder has no bind step; its only click handler is set once in its init block.
            R.layout.by_phone -> ByPhoneViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    private inner class OrderViewHolder(itemView: View) :
        ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding: OrderBinding = OrderBinding.bind(itemView)

        /**
         * Columns are the screen width divided by one offer tile plus its margins on both sides,
         * truncated: a 100px tile with 8px margins needs 116px, so a 1080px screen gives 9
         * columns.
         */
        private val spanCount: Int = itemView.run {
            val width = resources.getDimensionPixelOffset(R.dimen.order_offer_item_width)
            val margin = resources.getDimensionPixelOffset(R.dimen.medium_margin)
            val minimumSize = width + (margin * 2)
            val screenWidth = screenWidth(context)
            screenWidth / minimumSize
        }

        /**
         * Listeners set here live as long as the holder and survive recycling, since each reads
         * the order through getItem() at click time.
         */
        init {
            binding.vGetTicket.setOnClickListener(object : QueueGetTicketView.GetTicketListener {
                override fun onGetNumberClick() {
                    (getItem() as? OrderListItems.OrderItem)?.order?.let {
                        listener.onGetTicketClick(it.id)
                    }
                }

                override fun onInfoClick(message: String) {
                    listener.onMessage(message)
                }
            })

            binding.vQueue.setOnClickListener(object : QueueTicketView.QueueTicketListener {
                override fun onTicketClick() {
                    (getItem() as? OrderListItems.OrderItem)?.order?.queueTicket?.let {
                        listener.onQueueTicketClick(it)
                    }
                }
            })

            binding.bCreditBrokerForm.setDebouncedClickListener {
                (getItem() as? OrderListItems.OrderItem)?.let { orderItem ->
                    listener.onCreditBrokerClick(orderItem)
                }
            }
        }

        fun bind(item: OrderListItems.OrderItem) {
            val order = item.order

            itemView.setOnClickListener {
                (getItem() as? OrderListItems.OrderItem)?.let {
                    listener.onOrderClick(it.order)
                }
            }

            // Visibility depends on the window title while the text comes from toString(); the
            // payment branch below may hide this view again.
            binding.tvDeliveryInterval.isVisible = !order.delivery?.deliveryWindow?.title.isNullOrEmpty()
            binding.tvDeliveryInterval.text = order.delivery?.deliveryWindow?.toString()

            binding.tvOrderNumber.text = itemView.context.getString(
                R.string.order_number_title, order.id.formatNumber()
            )
            binding.orderDateView.text = order.created.formatDate()

            val invoice = order.invoice
            // Unpaid, surcharge and suspended invoices show the invoice's own status in fixed
            // colors; any other invoice status, or no invoice, shows the order status in its
            // server-provided color.
            when (invoice?.status) {
                "unpaid", "order_change_must_surcharge" -> {
                    binding.statusView.text = order.invoice?.statusTitle
                    binding.statusView.setTextColor(
                        itemView.context.getColorCompat(R.color.rozetka_yellow)
                    )
                }
                "suspended" -> {
                    binding.statusView.text = order.invoice?.statusTitle
                    binding.statusView.setTextColor(
                        itemView.context.getColorCompat(R.color.mighty_orange)
                    )
                }
                else -> {
                    binding.statusView.text = order.statusTitle
                    binding.statusView.setTextColor(order.statusColor.parseColor())
                }
            }

            binding.payButton.run {
                // A paid invoice or a complete order offers credit; every other case offers
                // payment.
                if ((invoice?.status == "paid") || (order.status == "complete")) {
                    setText(R.string.buy_in_credit)
                } else {
                    setText(R.string.order_pay)
                }
            }
            binding.vPrice.setPrice(order.discountCost, order.orderPrice)

            if (order.isCanceled) {
                // Views are recycled, so the flag is checked before striking, and the else branch
                // clears a strike left by a canceled order bound earlier.
                if ((binding.tvOrderNumber.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG) == 0) {
                    binding.tvOrderNumber.strikeThrough()
                }
            } else {
                if ((binding.tvOrderNumber.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                    binding.tvOrderNumber.paintFlags =
                        binding.tvOrderNumber.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
            }

            // For each purchase the images are collected in order: the offer, then the kit's
            // offer, then the kit's units, skipping anything with status canceled and anything
            // without an image.
            var images = order.purchases.flatMap { purchase ->
                val offerImage = purchase.offer
                    ?.takeIf { it.status != "canceled" }
                    ?.image

                val kit = purchase.kit
                val kitImage = kit?.offer
                    ?.takeIf { it.status != "canceled" }
                    ?.image
                val units = kit
                    ?.units
                    ?.filter { it.status != "canceled" }
                    ?.mapNotNull { it.image }
                    ?: emptyList()

                listOfNotNull(offerImage, kitImage) + units
            }
            val displayFullList = order.id in expandedOrderIds
            // Collapsed cards show at most two rows: with 4 columns and 11 images, the first 8 are
            // shown and the show-all link appears.
            if (!displayFullList && (images.size > spanCount * 2)) {
                images = images.take(spanCount * 2).toArrayList()
                binding.tvShowAllOffers.isVisible = true
            } else {
                binding.tvShowAllOffers.isVisible = false
            }
            with(binding.offersRecycler) {
                // A new inner adapter and grid are built on each bind; suppressLayout makes the
                // grid ignore layout requests and scrolling, so it acts as a static block inside
                // the card.
                adapter = ImagesAdapter().apply {
                    submitList(images.map { PhotoListItem.ImageItem(it) })
                }
                layoutManager = GridLayoutManager(context, spanCount)
                setHasFixedSize(true)
                suppressLayout(true)
                alpha = if (order.isCanceled) 0.4f else 1f
            }

            binding.tvShowAllOffers.setOnClickListener {
                (getItem() as? OrderListItems.OrderItem)?.let { orderItem ->
                    expandedOrderIds.add(orderItem.order.id)
                    // Rebinding this row finds its id in expandedOrderIds and draws the full list
                    // without the link.
                    notifyItemChanged(absoluteAdapterPosition)
                }
            }

            with(binding.vGetTicket) {
                isVisible = item.showGetTicket
                setOutlinedStyle(item.outlined)
                // A missing info message becomes an empty string, never null.
                setInfoMessage(order.queueInfo?.infoMessage.orEmpty())
            }
            with(binding.vQueue) {
                isVisible = order.queueTicket != null
                order.queueTicket?.let { bind(it) }
            }
            binding.tvTicketMessage.run {
                text = item.ticketMessage
                isVisible = !item.ticketMessage.isNullOrEmpty()
            }

            // When payment info is shown it takes over the card: the delivery interval set above
            // is hidden again.
            if (item.showPaymentInfo) {
                binding.tvDeliveryInterval.isVisible = false
                // Cleared first so a recycled card without an expiry does not keep the previous
                // order's text.
                binding.paymentBlock.expireView.text = null
                invoice?.expire?.let { expire ->
                    binding.paymentBlock.expireView.text = itemView.context.getString(
                        R.string.payment_expire_date,
                        expire.formatDate("HH:mm"),
                        expire.formatDate().capitalizeFirst()
                    )
                }
                // let runs even when the payment type is null, in which case the regular pay
                // button shows and the Google Pay card is hidden.
                order.payment?.type.let { paymentType ->
                    binding.paymentBlock.tvPay.isGone = paymentType == "google_pay"
                    binding.paymentBlock.tvPay.setOnClickListener {
                        (getItem() as? OrderListItems.OrderItem)?.let { orderItem ->
                            listener.onPayClick(orderItem.order)
                        }
                    }
                    binding.paymentBlock.cvGooglePay.isGone = paymentType != "google_pay"
                    binding.paymentBlock.cvGooglePay.setOnClickListener {
                        (getItem() as? OrderListItems.OrderItem)?.let { orderItem ->
                            listener.onGooglePayClick(orderItem.order)
                        }
                    }
                }
                binding.tvPaymentWarning.isVisible = true
                binding.paymentBlock.root.isVisible = true
            } else {
                binding.tvPaymentWarning.isVisible = false
                binding.paymentBlock.root.isVisible = false
            }

            // With no credit data both credit views are hidden; otherwise the warning shows only
            // when non-empty.
            order.credit.also { credit ->
                if (credit == null) {
                    binding.tvCreditBrokerMessage.isGone = true
                    binding.bCreditBrokerForm.isGone = true
                } else {
                    credit.warningText.let { warningText ->
                        binding.tvCreditBrokerMessage.isVisible = !warningText.isNullOrEmpty()
                        binding.tvCreditBrokerMessage.text = warningText
                    }
                    // The form button shows only while a form is required and no form id has been
                    // set yet.
                    binding.bCreditBrokerForm.isVisible =
                        (credit.formId == null) && credit.formIdIsRequired
                }
            }
        }
    }

    private inner class QueueTicketsViewHolder(itemView: View) :
        ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val vQueueTickets: Button = itemView.findViewById(R.id.queueTicketsButton)

        fun bind(count: Int) {
            // The count of tickets is formatted into the button label.
            vQueueTickets.text = itemView.context.getString(R.string.btn_queue_view_orders, count)
            // The listener is set again on every bind, replacing the previous one.
            vQueueTickets.setDebouncedClickListener {
                listener.onQueueTicketsClick()
            }
        }
    }

    private inner class ByPhoneViewHolder(itemView: View) :
        ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val vByPhone: Button = itemView.findViewById(R.id.phoneButton)

        init {
            vByPhone.setDebouncedClickListener {
                listener.onByPhoneClick()
            }
        }
    }

    /**
     * Callbacks for every action on the list; the ticket request passes only the order id, the
     * broker tap the whole list item.
     */
    interface OrderListener : ItemsListAdapter.ItemListener {
        fun onByPhoneClick()

        fun onQueueTicketClick(queueTicket: Order.QueueTicket)

        fun onMessage(message: String)

        fun onPayClick(order: Order)

        fun onGooglePayClick(order: Order)

        fun onOrderClick(order: Order)

        fun onQueueTicketsClick()

        fun onCreditBrokerClick(broker: OrderListItems.OrderItem)

        fun onGetTicketClick(orderId: Int)
    }
}
