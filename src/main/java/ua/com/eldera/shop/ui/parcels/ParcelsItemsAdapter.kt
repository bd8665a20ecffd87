/*
 * Shows the parcels list as three kinds of rows, an order card, a phone-lookup prompt and a
 * sign-in prompt, using the layout resource id as the view type. Each holder sets its click
 * listeners once in init and reads the holder's currently bound item when a click happens, so
 * rebinding never has to touch the listeners. Every click becomes a ListEvent passed to the
 * onAction callback given by the owner. Only order cards receive data in onBindViewHolder, and the
 * prompt rows stay as inflated.
 */
package ua.com.eldera.shop.ui.parcels

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import databinding.ByPhoneItemBinding
import databinding.NeedAuthItemBinding
import databinding.ParcelItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.requireContext
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.view.QueueGetTicketView
import ua.com.eldera.shop.ui.view.QueueTicketView
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.parseColor

class ParcelsItemsAdapter(private val onAction: (ItemsListAdapter.ListEvent) -> Unit) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is itself a layout id, so it is inflated directly, and ids not handled
        // here go to the base adapter.
        val view = parent.inflate(viewType)
        return when (viewType) {
            R.layout.parcel_item -> ParcelViewHolder(view)
            R.layout.by_phone_item -> ByPhoneViewHolder(view)
            R.layout.need_auth_item -> NeedAuthViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Only Parcel items have fields to show, so other items are left as created.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) = when (val item = getItem(position)) {
        is ParcelsItem.Parcel -> (holder as ParcelViewHolder).bind(item)
        else -> Unit
    }

    inner class ParcelViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ParcelItemBinding.bind(itemView)

        init {
            // A click before any item is bound finds a null item and sends nothing.
            binding.llBackground.setDebouncedClickListener {
                (item as ParcelsItem.Parcel?)?.run {
                    onAction(ParcelClick(order.id))
                }
            }
            binding.vGetTicket.setOnClickListener(object : QueueGetTicketView.GetTicketListener {
                override fun onGetNumberClick() {
                    (item as ParcelsItem.Parcel?)?.run {
                        onAction(GetTicketClick(order.id))
                    }
                }

                // The event takes the bound item's queue info message, not the listener's
                // argument, and nothing is sent when that message is null.
                override fun onInfoClick(message: String) {
                    (item as ParcelsItem.Parcel?)?.run {
                        queueInfo?.infoMessage?.let {
                            onAction(InfoMessageClick(it))
                        }
                    }
                }
            })
            binding.vQueue.setOnClickListener(object : QueueTicketView.QueueTicketListener {
                override fun onTicketClick() {
                    (item as ParcelsItem.Parcel?)?.run {
                        // No event is sent when the card has no queue ticket.
                        queueTicket?.let {
                            onAction(QueueTicketClick(it))
                        }
                    }
                }
            })
        }

        fun bind(item: ParcelsItem.Parcel) {
            binding.tvId.text = item.order.id
            binding.tvStatus.text = item.order.statusTitle
            // Falls back to the default colour when the status colour can't be parsed
            (item.order.statusColor.parseColor().takeIf { it != Color.TRANSPARENT }
                ?: requireContext().getColorCompat(R.color.grey_background)).let {
                binding.vStatusColor.setBackgroundColor(it)
                binding.tvStatus.setTextColor(it)
            }
            // The title and the value are shown or hidden together, so no empty label is left when
            // the address is null.
            binding.tvAddressTitle.isVisible = item.order.recipient.address != null
            binding.tvAddress.isVisible = item.order.recipient.address != null
            binding.tvAddress.text = item.order.recipient.address
            binding.tvDeliveryDateTitle.isVisible = item.order.deliveryDate != null
            binding.tvDeliveryDate.isVisible = item.order.deliveryDate != null
            binding.tvDeliveryDate.text = item.order.deliveryDate?.formatDate("dd.MM.yyyy, HH:mm")
            // The formatted price followed by the hryvnia sign is the base text for the paid and
            // unpaid cases.
            val shippingText = "${item.order.shippingCost.formatPrice()} ₴"
            // Branches are checked in order, so a cost of 0.0 shows free delivery whoever the
            // payer is. A cost of 50.0 with payer "receiver" becomes the price text, a bullet and
            // the waiting-for-payment string. Payer values other than "sender" or "receiver" keep
            // the bare price.
            binding.tvShippingCost.text = when {
                item.order.shippingCost == 0.0 -> requireContext().getString(R.string.free_delivery)
                item.order.deliveryPayer == "sender" -> "$shippingText • ${requireContext().getString(R.string.paid)}"
                item.order.deliveryPayer == "receiver" -> "$shippingText • ${requireContext().getString(R.string.waiting_for_payment)}"
                else -> shippingText
            }

            binding.vGetTicket.isVisible = item.queueInfo != null
            // An empty string is passed when there is no queue info, so the view never gets null.
            binding.vGetTicket.setInfoMessage(item.queueInfo?.infoMessage.orEmpty())

            // When the ticket is null the view is only hidden, not rebound, so it keeps whatever
            // it showed before.
            binding.vQueue.isGone = item.queueTicket == null
            item.queueTicket?.let {
                binding.vQueue.bind(it)
            }
        }
    }

    inner class ByPhoneViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ByPhoneItemBinding.bind(itemView)

        init {
            binding.bByNumber.setDebouncedClickListener {
                onAction(ByPhoneClick)
            }
        }
    }

    inner class NeedAuthViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = NeedAuthItemBinding.bind(itemView)

        init {
            binding.bAuth.setDebouncedClickListener {
                onAction(AuthClick)
            }
            // This row offers phone lookup as well as sign-in, and its phone button sends the same
            // ByPhoneClick as the phone-lookup row.
            binding.bByNumber.setDebouncedClickListener {
                onAction(ByPhoneClick)
            }
        }
    }

    /**
     * Events with no payload are single objects, while the others carry the order id, info message
     * or queue ticket their handler needs.
     */
    object AuthClick : ListEvent
    object ByPhoneClick : ListEvent
    class GetTicketClick(val id: String) : ListEvent
    class ParcelClick(val id: String) : ListEvent
    class InfoMessageClick(val message: String) : ListEvent
    class QueueTicketClick(val queueTicket: Order.QueueTicket) : ListEvent
}
