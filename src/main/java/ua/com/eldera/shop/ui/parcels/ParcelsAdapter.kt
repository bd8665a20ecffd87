/*
 * Builds the rows of the parcels list and turns taps on them into ListEvent values, which it
 * passes to the onAction callback. onCreateViewHolder inflates the layout that the view type names
 * and picks a holder for it. The auth and by-number holders only wire their buttons, once.
 * ParcelViewHolder fills the text, colors, price and queue views on every bind. Click handlers
 * read the holder's current item when tapped, so a recycled holder reports the row it shows now.
 */
package ua.com.eldera.shop.ui.parcels

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import databinding.ItemAuthButtonBinding
import databinding.ItemButtonLinearBinding
import databinding.ItemParcelBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.parcels.ParcelListItem.ParcelItem
import ua.com.eldera.shop.ui.view.QueueGetTicketView
import ua.com.eldera.shop.ui.view.QueueTicketView
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatDecimal
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.parseColor

class ParcelsAdapter(
    private val onAction: (s: ItemsListAdapter.ListEvent?) -> Unit
) : ItemsListAdapter() {

    /**
     * Uses the view type directly as the layout id. The three known layouts get their own holders,
     * and any other type goes to the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = inflateView(parent, viewType)
        return when (viewType) {
            R.layout.item_parcel -> ParcelViewHolder(view)
            R.layout.item_button_linear -> ByNumberViewHolder(view)
            R.layout.item_auth_button -> AuthViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Only parcel rows need data per position, because the auth and by-number rows have fixed
     * content set up in their holders' init blocks. The cast depends on onCreateViewHolder mapping
     * item_parcel to ParcelViewHolder.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        if (item is ParcelItem) {
            (holder as ParcelViewHolder).bind(item)
        }
    }

    /**
     * Events that carry no data are singletons. The classes below carry the parcel id, message
     * text or ticket that the host needs in order to act.
     */
    object AuthAction : ListEvent
    object ByNumberAction : ListEvent
    class OpenParcelAction(val id: String): ListEvent
    class GetTicketAction(val id: String): ListEvent

    class InfoMessageAction(val message: String) : ListEvent

    class QueueTicketAction(val queueTicket: Order.QueueTicket): ListEvent

    private inner class ByNumberViewHolder(
        itemView: View
    ) : InnerItemViewHolder(itemView) {

        private val binding = ItemButtonLinearBinding.bind(itemView)

        init {
            binding.bByNumber.setOnDebouncedClickListener {
                onAction(ByNumberAction)
            }
        }

    }

    /**
     * The auth row also offers the by-number button, so both kinds of button row can emit
     * ByNumberAction.
     */
    private inner class AuthViewHolder(
        itemView: View
    ) : InnerItemViewHolder(itemView) {

        private val binding = ItemAuthButtonBinding.bind(itemView)

        init {
            binding.bAuth.setOnDebouncedClickListener {
                onAction(AuthAction)
            }
            binding.bByNumber.setOnDebouncedClickListener {
                onAction(ByNumberAction)
            }
        }

    }

    private inner class ParcelViewHolder(
        itemView: View
    ) : InnerItemViewHolder(itemView) {
        private val binding = ItemParcelBinding.bind(itemView)

        /**
         * Runs on every rebind, so it sets each view in both its shown and hidden state and clears
         * whatever a recycled holder showed before.
         */
        fun bind(item: ParcelItem) {
            binding.statusText.text = item.parcel.id
            binding.hintText.text = item.parcel.statusTitle
            // A parsed color of 0 means no usable status color
            val color = item.parcel.statusColor.parseColor().takeIf { it != 0 } ?: context.getColorCompat(R.color.rz_secondary)
            // The divider and the status title share one color, so they always match.
            binding.divider.setBackgroundColor(color)
            binding.hintText.setTextColor(color)
            // Each title and its value are shown or hidden together on the same null check, so a
            // label never appears without its value.
            binding.tvAddressTitle.isVisible = item.parcel.recipient.address != null
            binding.tvAddress.isVisible = item.parcel.recipient.address != null
            binding.tvAddress.text = item.parcel.recipient.address
            binding.tvDeliveryDateTitle.isVisible = item.parcel.deliveryDate != null
            binding.tvDeliveryDate.isVisible = item.parcel.deliveryDate != null
            binding.tvDeliveryDate.text = item.parcel.deliveryDate?.formatDate("dd.MM.yyyy, HH:mm")
            // Starts the price line as the formatted cost followed by the hryvnia sign. A cost of
            // exactly 0.0 replaces it with the free text. A payer of sender or receiver appends a
            // bullet and the matching note, so a cost of 50.0 with payer sender gives the
            // formatted cost, the sign, a bullet and the sender note. Any other payer leaves just
            // the price.
            var time = String.format("%s %s", item.parcel.shippingCost.formatDecimal(), "\u20b4")
            if (item.parcel.shippingCost == 0.0)
                time = context.getString(R.string.free)
            else if (item.parcel.deliveryPayer == "sender")
                time = String.format("%s \u2022 %s", time, context.getString(R.string.shipping_pay_sender))
            else if (item.parcel.deliveryPayer == "receiver")
                time = String.format("%s \u2022 %s", time, context.getString(R.string.shipping_pay_receiver))
            binding.timeText.text = time

            // Sets the message even when queueInfo is null, using an empty string, so a reused
            // view drops its old text.
            binding.vGetTicket.isVisible = item.queueInfo != null
            binding.vGetTicket.setInfoMessage(item.queueInfo?.infoMessage ?: "")
            // When queueTicket is null, the view is only hidden and not rebound.
            binding.vQueue.isVisible = item.queueTicket != null
            item.queueTicket?.let { binding.vQueue.bind(it) }
        }

        /**
         * Attaches the listeners once per holder. They read item at click time rather than at
         * construction, because a later bind for another position replaces it.
         */
        init {
            binding.llBackground.setOnDebouncedClickListener {
                (item as ParcelItem?)?.let { onAction(GetTicketAction(it.parcel.id)) }
            }
            binding.vGetTicket.setOnClickListener(object : QueueGetTicketView.GetTicketListener {
                // Forwards the message only when the current row has queue info that carries a
                // message.
                override fun onInfoClick(message: String) {
                    (item as ParcelItem?)?.queueInfo?.infoMessage?.let { onAction(InfoMessageAction(it)) }
                }

                override fun onGetNumberClick() {
                    (item as ParcelItem?)?.let { onAction(OpenParcelAction(it.parcel.id)) }
                }
            })
            binding.vQueue.setOnClickListener(object : QueueTicketView.QueueTicketListener {
                // Passes the whole ticket, and does nothing if the current row has no ticket.
                override fun onTicketClick() {
                    (item as ParcelItem?)?.queueTicket?.let { onAction(QueueTicketAction(it)) }
                }
            })
        }
    }

}
