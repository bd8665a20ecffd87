/*
 * Binds a mixed list of phone-order cards and a queue-tickets button row. The view type doubles as
 * the layout resource id: onCreateViewHolder inflates that layout and picks the matching holder,
 * and onBindViewHolder casts both the item and the holder to the paired types. Each order card
 * shows its offer images in a grid limited to two rows unless its id is in expandedOrderIds.
 * Tapping "show all" adds the id and rebinds the row so the full grid appears. Ticket, queue and
 * info taps are passed on to the OrderListener supplied at construction.
 */
package ua.com.eldera.shop.ui.orders.by_phone

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import databinding.OrdersByPhoneItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.orders.ImagesAdapter
import ua.com.eldera.shop.ui.orders.OrderItem
import ua.com.eldera.shop.ui.orders.PhotoListItem
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.resourcesOf
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.util.ext.unsupportedViewType
import ua.com.eldera.shop.ui.view.QueueGetTicketView
import ua.com.eldera.shop.ui.view.QueueTicketView
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.utils.exts.formatNumber
import ua.com.eldera.shop.utils.exts.screenWidth
import ua.com.eldera.shop.util.ext.toArrayList

class OrdersByPhoneAdapter(
    private val listener: OrderListener
) : ItemsListAdapter() {

    /**
     * Ids of orders whose image grid the user expanded, shared by every order holder and kept
     * across rebinds. Ids are only added here, so an expanded card stays expanded when it is
     * recycled and bound again.
     */
    val expandedOrderIds = arrayListOf<Int?>()

    /**
     * Receives every user action from the rows; the adapter itself starts no navigation or
     * requests.
     */
    interface OrderListener {
        fun onGetTicketClick(orderNumber: String)
        fun showMessage(message: String)
        fun onQueueTicketsClick()
        fun onQueueTicketClick(queueTicket: Order.QueueTicket)
    }

    private inner class OrderViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = OrdersByPhoneItemBinding.bind(itemView)

        // Number of image columns that fit into the screen width
        private val columnCount =
            screenWidth(contextOf) /
                    (resourcesOf.getDimensionPixelOffset(R.dimen.orders_image_item_width) +
                            resourcesOf.getDimensionPixelOffset(R.dimen.card_order_item_top_padding) * 2)

        init {
            binding.vGetTicket.setOnClickListener(object : QueueGetTicketView.GetTicketListener {
                override fun onGetNumberClick() {
                    // The item is read when the tap happens, not when the holder is created, so
                    // the order currently bound is reported. If there is no item or no number, the
                    // tap is dropped.
                    listener.onGetTicketClick(
                        (item as OrderItem.OrderByPhoneItem?)
                            ?.order
                            ?.number
                            ?: return
                    )
                }

                override fun onInfoClick(message: String) {
                    listener.showMessage(message)
                }
            })
            binding.vQueue.setOnClickListener(object : QueueTicketView.QueueTicketListener {
                override fun onTicketClick() {
                    listener.onQueueTicketClick(
                        (item as OrderItem.OrderByPhoneItem?)
                            ?.order
                            ?.queueTicket
                            ?: return
                    )
                }
            })
        }

        fun bindItem(item: OrderItem.OrderByPhoneItem) {
            val order = item.order

            // A positive id is shown formatted. A zero or negative id falls back to the order's
            // number text.
            val id = order.id.takeIf { it > 0 }?.formatNumber() ?: order.number
            binding.byPhoneItemNumber.text = contextOf.getString(R.string.order_item_id, id.format())
            binding.byPhoneItemOrderDate.text = order.created.formatDate()

            binding.byPhoneItemStatus.text = order.statusTitle
            binding.byPhoneItemStatus.setTextColor(ContextCompat.getColor(contextOf, order.getStatusColorResId()))
            if (order.alreadyPaid) {
                binding.byPhoneItemPayStatus.setText(R.string.orders_item_already_paid)
            } else {
                binding.byPhoneItemPayStatus.setText(R.string.orders_item_not_paid)
            }
            binding.vPrice.setPrice(order.orderPrice)

            // Integer division gives whole columns. For example, a 1080 px screen with 200 px
            // images and 20 px padding gives 1080 / 240 = 4 columns, so 8 images are shown while
            // collapsed.
            val columns = screenWidth(contextOf) /
                    (resourcesOf.getDimensionPixelOffset(R.dimen.orders_image_item_width) +
                            resourcesOf.getDimensionPixelOffset(R.dimen.card_order_item_top_padding) * 2)
            // Collapsed orders show at most two rows of images
            val attachedIdCount = columns * 2
            // The list is trimmed only when the order is not expanded and has more offers than
            // fit. With the numbers above, 10 offers become 8, while 8 or fewer are shown whole.
            val offers = if (!expandedOrderIds.contains(order.id) && attachedIdCount < order.offers.size)
                order.offers.map { it.image }.take(attachedIdCount).toArrayList()
            else order.offers.map { it.image }.toArrayList()

            // The button stays hidden when nothing was trimmed, matching the condition above.
            binding.tvShowAllOffers.isGone = expandedOrderIds.contains(order.id) || attachedIdCount >= order.offers.size

            binding.imageRecycler.apply {
                // A fresh image adapter is created on each bind, so no image list carries over
                // from a recycled card.
                adapter = ImagesAdapter().apply {
                    submitList(offers.map { PhotoListItem.ImageItem(it) })
                }
                layoutManager = GridLayoutManager(contextOf, columnCount)
                setHasFixedSize(true)
                // Suppressing layout stops the inner grid from scrolling or laying out on its own
                // inside the card.
                suppressLayout(true)
            }
            binding.tvShowAllOffers.setOnClickListener {
                (this@OrderViewHolder.item as OrderItem.OrderByPhoneItem?)
                    ?.order
                    ?.id
                    ?.let {
                        expandedOrderIds.add(it)
                        // Rebinding this position runs bindItem again, which now finds the id in
                        // expandedOrderIds and shows every image.
                        notifyItemChanged(absoluteAdapterPosition)
                    }
            }
            // The get-ticket view appears only when the order has no ticket yet and one can still
            // be requested. Once a ticket exists, the queue view below replaces it.
            if (order.queueTicket == null && order.isGetTicketAvailable())
                binding.vGetTicket.isVisible = true
            else
                binding.vGetTicket.isGone = true
            binding.vGetTicket.setOutlinedStyle(item.outlinedStyle)
            if (order.queueTicket == null)
                binding.vQueue.isGone = true
            else
                binding.vQueue.isVisible = true
            order.queueTicket?.let { binding.vQueue.bind(it) }
            binding.tvTicketMessage.text = item.message
            // A null or empty message hides the text view rather than leaving an empty gap.
            binding.tvTicketMessage.isGone = item.message.isNullOrEmpty()
        }
    }

    private inner class QueueTicketsViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        /**
         * Looked up by id rather than through a binding, so the ordered_queue_item layout must
         * contain vQueueTickets.
         */
        private val ticketsButton: Button = itemView.findViewById(R.id.vQueueTickets)

        init {
            ticketsButton.setDebouncedClickListener { listener.onQueueTicketsClick() }
        }

        fun setTicketCount(ticketCount: Int) {
            ticketsButton.text = contextOf.getString(R.string.order_queue_tickets_btn, ticketCount)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // viewType is inflated as a layout id before it is checked, so any unsupported value fails
        // in unsupportedViewType only after inflation.
        val view = parent.inflate(viewType)
        return when (viewType) {
            R.layout.ordered_queue_item -> QueueTicketsViewHolder(view)
            R.layout.orders_by_phone_item -> OrderViewHolder(view)
            else -> unsupportedViewType(viewType)
        }
    }

    /**
     * Items of any other type are left unbound. A holder that does not match its item would fail
     * on the cast.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position) as ListItem) {
            is OrderItem.OrderByPhoneItem -> (holder as OrderViewHolder).bindItem(item)
            is OrderItem.QueueTicketItem -> (holder as QueueTicketsViewHolder).setTicketCount(item.ticketCount)
        }
    }
}
