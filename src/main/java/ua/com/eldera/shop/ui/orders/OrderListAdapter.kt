/*
 * Shows a list of orders, a by-phone row and a queue-tickets row, and turns each click into a
 * ListEvent sent to the listener passed in. onCreateViewHolder picks the holder by view type,
 * which is a layout resource id. onBindViewHolder fills order rows and the queue-tickets count;
 * the by-phone row only gets its click wiring when created. An order row shows status,
 * strike-through for cancelled orders, a grid of purchase photos, queue views, a payment block and
 * a credit broker block. expandedOrderIds is shared between bindings: tapping "show all" adds the
 * order id and rebinds the row, so its photo grid is no longer cut short.
 */
package ua.com.eldera.shop.ui.orders

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import databinding.ListItemOrderBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.resources
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.setStrikeThrough
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.orders.OrderListItem.OrderItem
import ua.com.eldera.shop.ui.orders.OrderListItem.PlaceholderItem
import ua.com.eldera.shop.ui.view.QueueGetTicketView
import ua.com.eldera.shop.ui.view.QueueTicketView
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.getScreenWidth
import ua.com.eldera.shop.util.ext.parseColor
import ua.com.eldera.shop.util.ext.replaceSpacesWithNbsp
import ua.com.eldera.shop.util.ext.toArrayList

class OrderListAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    /**
     * These carry no data, so the listener learns only which button was pressed.
     */
    object OnTrackingClick : ListEvent
    object OnByPhoneClick : ListEvent
    object OnQueueTicketsClick : ListEvent

    /**
     * These carry the order, or part of it, so the listener can act on the row that was tapped.
     */
    data class OnOrderClick(val order: Order) : ListEvent
    data class OnPayClick(val order: Order) : ListEvent
    data class OnGooglePayClick(val order: Order) : ListEvent
    data class OnFillCreditBrokerFormClick(val order: Order) : ListEvent
    data class OnQueueMoreDetailsClick(val queueTicket: Order.QueueTicket) : ListEvent
    data class OnQueueGetTicketClick(val orderId: Int) : ListEvent
    data class OnQueueInfoClick(val message: String) : ListEvent

    /**
     * Ids are added by the show-all click and checked in bindOrder. A second tap before rebinding
     * can add a duplicate, which contains() still handles.
     */
    val expandedOrderIds = ArrayList<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is itself a layout id, so it is inflated directly and then matched to a
        // holder.
        val view = parent.inflateView(viewType, false)
        return when (viewType) {
            R.layout.list_item_by_phone -> ByPhoneViewHolder(view)
            R.layout.list_item_order -> OrderViewHolder(view)
            R.layout.list_item_queue_tickets -> QueueTicketsViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The casts assume each item type always comes with the matching holder type; other item
        // types get nothing bound here.
        when (val item = getItem(position)) {
            is OrderItem -> (holder as OrderViewHolder).bindOrder(item)
            is PlaceholderItem -> (holder as QueueTicketsViewHolder).bindCount(item.value)
        }
    }

    private inner class ByPhoneViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val vByPhone = itemView.findViewById<Button>(R.id.vByPhone)

        init {
            vByPhone.setOnDebouncedClickListener { listener.onItemEvent(OnByPhoneClick) }
        }
    }

    private inner class OrderViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ListItemOrderBinding.bind(itemView)
        private val spanCount: Int

        init {
            binding.flTracking.setOnDebouncedClickListener { listener.onItemEvent(OnTrackingClick) }
            // The holder's current item is read when the click happens, not when it is wired, so a
            // recycled holder reports the order it now shows.
            binding.bCreditBrokerForm.setOnDebouncedClickListener { (item as OrderItem?)?.run { listener.onItemEvent(OnFillCreditBrokerFormClick(order)) } }

            binding.vGetTicket.setOnClickListener(object : QueueGetTicketView.GetTicketListener {
                override fun onGetNumberClick() {
                    (item as OrderItem?)?.order?.let { listener.onItemEvent(OnQueueGetTicketClick(it.id)) }
                }

                override fun onInfoClick(message: String) {
                    listener.onItemEvent(OnQueueInfoClick(message))
                }
            })

            binding.vQueue.setOnClickListener(object : QueueTicketView.QueueTicketListener {
                override fun onTicketClick() {
                    (item as OrderItem?)?.order?.queueTicket?.let { listener.onItemEvent(OnQueueMoreDetailsClick(it)) }
                }
            })

            // Example: a 1080 px screen, 160 px photos and 16 px spacing give 1080 / (160 + 32) =
            // 5 columns; integer division drops the remainder.
            val photoSize = resources.getDimensionPixelOffset(R.dimen.item_order_photo_size)
            val listSpace = resources.getDimensionPixelOffset(R.dimen.default_list_space)
            // Number of photo columns that fit into the screen width
            spanCount = context.getScreenWidth() / (photoSize + listSpace * 2)
        }

        fun bindOrder(item: OrderItem) = with(binding) {
            with(item.order) {
                // The order is read at click time, so this listener stays correct after the holder
                // is reused.
                itemView.setOnClickListener {
                    (this@OrderViewHolder.item as OrderItem?)?.run { listener.onItemEvent(OnOrderClick(order)) }
                }
                // Visibility depends on the window title, but the text comes from the window's
                // toString().
                tvDeliveryInterval.isVisible = !delivery?.deliveryWindow?.title.isNullOrEmpty()
                tvDeliveryInterval.text = delivery?.deliveryWindow?.toString()
                tvOrderNumber.text = context.getString(R.string.order_title, id.formatInteger())
                labelThree.text = created.formatDate()

                // The tracking button appears only for archived orders that have tracking.
                flTracking.isVisible = tracking && item.isArchived
                // Unpaid and surcharge invoices show the invoice title in blue, and suspended ones
                // show it in grey. Any other status, including no invoice, uses the order's own
                // title and colour.
                when (invoice?.status) {
                    "unpaid", "order_change_must_surcharge" -> {
                        noteText.text = invoice?.statusTitle
                        noteText.setTextColor(context.getColorCompat(R.color.baby_blue))
                    }
                    "suspended" -> {
                        noteText.text = invoice?.statusTitle
                        noteText.setTextColor(context.getColorCompat(R.color.brown_grey))
                    }
                    else -> {
                        noteText.text = statusTitle
                        noteText.setTextColor(statusColor.parseColor())
                    }
                }

                if (isCanceled) {
                    // Holders are reused, so the flag must be set or cleared on every bind. Each
                    // check skips the change when the flag is already right.
                    if ((tvOrderNumber.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG) == 0) {
                        tvOrderNumber.setStrikeThrough()
                    }
                } else if ((tvOrderNumber.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
                    tvOrderNumber.paintFlags = tvOrderNumber.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }

                // Images come from each purchase's offer, its kit offer and kit units. Anything
                // with status "canceled" and any null image are skipped.
                var images = ArrayList<String>()
                for (purchase in purchases) {
                    purchase.offer?.takeIf { it.status != "canceled" }?.image?.let { images.add(it) }
                    purchase.kit?.let { kit ->
                        kit.offer.takeIf { it.status != "canceled" }?.image?.let { images.add(it) }
                        images.addAll(kit.units.filter { it.status != "canceled" }.mapNotNull { it.image })
                    }
                }

                images = when {
                    // The limit is two grid rows. Example: with spanCount 5 and 12 images on an
                    // order that is not expanded, 10 are shown with the link. With exactly 10, all
                    // are shown and the link is hidden.
                    !expandedOrderIds.contains(id) && spanCount * 2 < images.size -> {
                        tvShowAllOffers.isVisible = true
                        images.take(spanCount * 2).toArrayList()
                    }
                    else -> {
                        tvShowAllOffers.isVisible = false
                        images
                    }
                }

                with(list) {
                    // Each bind builds a new inner adapter and grid. suppressLayout(true) stops
                    // the inner grid from scrolling inside the outer list.
                    adapter = OrdersAdapter().apply {
                        submitList(images.map { PhotoListItem.ImageItem(it) })
                    }
                    layoutManager = GridLayoutManager(this@OrderViewHolder.context, spanCount)
                    setHasFixedSize(true)
                    suppressLayout(true)
                    alpha = if (isCanceled) 0.4f else 1f
                }

                tvShowAllOffers.setOnClickListener {
                    (this@OrderViewHolder.item as OrderItem?)?.run {
                        expandedOrderIds.add(order.id)
                        // Rebinding this row finds the id in expandedOrderIds, so it goes to the
                        // branch that shows every image and hides the link.
                        notifyItemChanged(absoluteAdapterPosition)
                    }
                }

                llVendor.isVisible = isVendor()
                // 0 is used when there is no vendor icon.
                image.setImageResource(getVendorIcon() ?: 0)

                // The get-ticket view shows only for selected items, and it is drawn outlined when
                // the item is paid.
                vGetTicket.isVisible = item.isSelected
                vGetTicket.setOutlinedStyle(item.isPaid)
                vGetTicket.setInfoMessage(item.order.queueInfo?.infoMessage.orEmpty())

                vQueue.isVisible = queueTicket != null
                queueTicket?.let { vQueue.bind(it) }

                tvTicketMessage.text = item.trackingCode
                tvTicketMessage.isVisible = !item.trackingCode.isNullOrEmpty()

                // For cancelable orders the delivery interval is hidden even if set above. The pay
                // time is cleared first, so a reused holder keeps no old time when there is no
                // expiry. Google Pay orders get the Google Pay card; all others get the plain pay
                // button.
                if (item.isCancelable) {
                    tvDeliveryInterval.isVisible = false
                    ticketInfo.tvPayTime.text = null
                    invoice?.expire?.let {
                        ticketInfo.tvPayTime.text = context.getString(R.string.order_ticket_pay_time, it.formatDate("HH:mm"), it.formatDate().replaceSpacesWithNbsp())
                    }
                    val paymentType = payment?.type
                    ticketInfo.tvPay.isVisible = paymentType != "google_pay"
                    ticketInfo.tvPay.setOnClickListener {
                        (this@OrderViewHolder.item as OrderItem?)?.run { listener.onItemEvent(OnPayClick(order)) }
                    }
                    ticketInfo.cvGooglePay.isVisible = paymentType == "google_pay"
                    ticketInfo.cvGooglePay.setOnClickListener {
                        (this@OrderViewHolder.item as OrderItem?)?.run { listener.onItemEvent(OnGooglePayClick(order)) }
                    }
                    tvPaymentWarning.isVisible = true
                    ticketInfo.root.isVisible = true
                } else {
                    tvPaymentWarning.isGone = true
                    ticketInfo.root.isGone = true
                }

                // The form button shows only when a form is required and no form id exists yet.
                // The elvis branch runs only when credit is null, because the let block returns
                // Unit.
                item.order.credit?.let {
                    tvCreditBrokerMessage.isVisible = !it.warningText.isNullOrEmpty()
                    tvCreditBrokerMessage.text = it.warningText
                    bCreditBrokerForm.isVisible = it.formId == null && it.formIdIsRequired
                } ?: let {
                    tvCreditBrokerMessage.isGone = true
                    bCreditBrokerForm.isGone = true
                }
            }
        }
    }

    private inner class QueueTicketsViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val vQueueTickets = itemView.findViewById<Button>(R.id.vQueueTickets)

        fun bindCount(count: Int) {
            // The count is put into the button text. The click listener is set again on each bind.
            vQueueTickets.text = context.getString(R.string.queue_ticket_button_show_more, count)
            vQueueTickets.setOnDebouncedClickListener { listener.onItemEvent(OnQueueTicketsClick) }
        }
    }
}
