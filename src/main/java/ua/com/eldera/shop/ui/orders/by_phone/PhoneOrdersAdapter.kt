/*
 * Renders a list of phone orders plus a ticket-count button row, using each row's layout resource
 * id as its view type. onCreateViewHolder picks a holder from that id, and onBindViewHolder casts
 * the holder by item kind, so an OrderByPhoneItem must come with item_phone_order and a
 * PlaceholderItem with list_item_queue_tickets. Order rows show a grid of offer images, trimmed to
 * two rows until the user taps show all, which records the order id in expandedPhoneIds and
 * rebinds that row. Ticket actions from both row kinds are forwarded to the OrderActionListener.
 */
package ua.com.eldera.shop.ui.orders.by_phone

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import databinding.ItemPhoneOrderBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.resources
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.orders.OrderListItem.OrderByPhoneItem
import ua.com.eldera.shop.ui.orders.OrderListItem.PlaceholderItem
import ua.com.eldera.shop.ui.orders.OrdersAdapter
import ua.com.eldera.shop.ui.orders.PhotoListItem
import ua.com.eldera.shop.ui.view.QueueGetTicketView
import ua.com.eldera.shop.ui.view.QueueTicketView
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.getScreenWidth
import ua.com.eldera.shop.util.ext.toArrayList

class PhoneOrdersAdapter(private val listener: OrderActionListener) : ItemsListAdapter() {
    /**
     * Receives the ticket-related actions from both row kinds; the show all tap is handled inside
     * the adapter instead.
     */
    interface OrderActionListener {
        fun onTicketsButtonClick()
        fun onTicketMessage(message: String)
        fun onQueueTicketClick(ticket: Order.QueueTicket)
        fun onGetTicketClick(orderNumber: String)
    }

    /**
     * Ids of orders whose full image grid is shown, shared by all order holders and read on every
     * bind. Nothing here removes ids, so an order stays expanded while this list is kept.
     */
    val expandedPhoneIds: ArrayList<Int> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is the layout resource itself, so inflation needs no lookup table.
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_phone_order -> {
                PhoneOrderViewHolder(view)
            }
            R.layout.list_item_queue_tickets -> {
                TicketsButtonViewHolder(view)
            }
            else -> throwUnknownViewType(viewType)
        }
    }

    inner class PhoneOrderViewHolder(
            itemView: View,
    ) : InnerItemViewHolder(itemView) {
        private val binding = ItemPhoneOrderBinding.bind(itemView)
        private val columnCount: Int

        init {
            val horizontalPadding = resources.getDimensionPixelOffset(R.dimen.order_list_horizontal_padding)
            val imageSpacing = resources.getDimensionPixelOffset(R.dimen.item_order_image_spacing)
            val elementWidth = horizontalPadding + imageSpacing * 2
            // Integer division: a 1080 px screen with 100 px padding and 40 px spacing gives 1080
            // / 180 = 6 columns.
            columnCount = context.getScreenWidth() / elementWidth

            // Listeners are set once per holder and read the holder's current item at click time,
            // so they follow recycling without being set again in bind; a null item ignores the
            // click.
            binding.vGetTicket.setOnClickListener(object : QueueGetTicketView.GetTicketListener {
                override fun onInfoClick(message: String) {
                    listener.onTicketMessage(message)
                }

                // The order's number, not its id, is passed on.
                override fun onGetNumberClick() {
                    (item as OrderByPhoneItem?)?.order?.let { listener.onGetTicketClick(it.number) }
                }
            })
            binding.vQueue.setOnClickListener(object : QueueTicketView.QueueTicketListener {
                override fun onTicketClick() {
                    (item as OrderByPhoneItem?)?.order?.queueTicket?.let(listener::onQueueTicketClick)
                }
            })
        }

        fun bind(item: OrderByPhoneItem) {
            val phoneOrder = item.order

            // A positive id is shown formatted; an id of zero or below falls back to the order's
            // number string.
            val orderNumber = phoneOrder.id.takeIf { it > 0 }?.formatInteger() ?: phoneOrder.number

            binding.labelFour.text = context.getString(R.string.phone_order_number, String.format(orderNumber))
            binding.labelThree.text = phoneOrder.created.formatDate()
            binding.noteText.text = phoneOrder.statusTitle
            binding.noteText.setTextColor(ContextCompat.getColor(context, phoneOrder.getStatusColorResId()))

            val horizontalPadding = resources.getDimensionPixelOffset(R.dimen.order_list_horizontal_padding)
            val imageSpacing = resources.getDimensionPixelOffset(R.dimen.item_order_image_spacing)
            val elementWidth = horizontalPadding + imageSpacing * 2
            val columnCount = context.getScreenWidth() / elementWidth

            val images = phoneOrder.offers.map { it.image }
            // With 6 columns, 12 images fit: an unexpanded order with 15 offers shows 12 and the
            // show all link, while one with 12 or fewer shows all of them with the link hidden.
            val imageCount = columnCount * 2

            // Collapsed orders show only two rows of images
            val trimmedImages = if (phoneOrder.id !in expandedPhoneIds && imageCount < images.size) {
                binding.tvShowAllOffers.isVisible = true
                images.take(imageCount).toArrayList()
            } else {
                binding.tvShowAllOffers.isVisible = false
                images
            }

            binding.list.run {
                // A new inner adapter is built on every bind, so the grid always matches the
                // trimmed list and the current column count.
                adapter = OrdersAdapter().apply {
                    submitList(trimmedImages.map { PhotoListItem.ImageItem(it) })
                }
                layoutManager = GridLayoutManager(this@PhoneOrderViewHolder.context, columnCount)
                setHasFixedSize(true)
                suppressLayout(true)
            }

            // Adds the id and rebinds only this row; on rebind the id check shows the whole list
            // and hides this link.
            binding.tvShowAllOffers.setOnClickListener {
                val currentItem = this@PhoneOrderViewHolder.item as OrderByPhoneItem?
                if (currentItem != null) {
                    expandedPhoneIds.add(currentItem.order.id)
                    notifyItemChanged(absoluteAdapterPosition)
                }
            }

            // At most one ticket view shows: the queue view when a ticket exists, the get-ticket
            // view only when none exists and the order allows getting one; otherwise both are
            // hidden.
            binding.vGetTicket.isVisible = phoneOrder.queueTicket == null && phoneOrder.isGetTicketAvailable()
            binding.vGetTicket.setOutlinedStyle(item.highlighted)
            binding.vQueue.isVisible = phoneOrder.queueTicket != null
            phoneOrder.queueTicket?.let(binding.vQueue::bind)

            binding.tvTicketMessage.text = item.phone
            // The message line shows the item's phone and is hidden when it is null or empty.
            binding.tvTicketMessage.isVisible = !item.phone.isNullOrEmpty()
        }
    }

    private inner class TicketsButtonViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val button = itemView.findViewById<Button>(R.id.vQueueTickets)

        init {
            // Debounced so rapid repeat taps do not call onTicketsButtonClick several times.
            button.setOnDebouncedClickListener {
                listener.onTicketsButtonClick()
            }
        }

        fun setTicketCount(count: Int) {
            // The count is put into the button title string, so the label always shows the value
            // from the latest bind.
            button.text = context.getString(R.string.ticket_button_title, count)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Any other item kind is left unbound.
        when (val listItem = getItem(position)) {
            is OrderByPhoneItem -> (holder as PhoneOrderViewHolder).bind(listItem)
            is PlaceholderItem -> (holder as TicketsButtonViewHolder).setTicketCount(listItem.value)
        }
    }
}
