/*
 * Shows warranty tickets in a RecyclerView and passes row clicks back to a listener. setTickets
 * replaces the whole backing list and redraws every row. onBindViewHolder hands each position's
 * ticket to a ViewHolder. The holder fills in the number, date, optional product block, status and
 * type, and attaches a debounced click listener.
 */
package ua.com.eldera.shop.ui.warranty.tickets

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import databinding.WarrantyTicketItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.WarrantyTicket
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.util.ext.formatDate

class WarrantyTicketsAdapter(private val listener: OnTicketClickListener) :
    RecyclerView.Adapter<WarrantyTicketsAdapter.ViewHolder>() {

    /**
     * The adapter's own copy of the list, so later changes to the caller's list do not reach the
     * rows until setTickets runs again.
     */
    private val tickets = ArrayList<WarrantyTicket>()

    fun setTickets(list: List<WarrantyTicket>) {
        tickets.clear()
        tickets.addAll(list)
        // A full refresh with no diffing, so every visible row is bound again.
        notifyDataSetChanged()
    }

    interface OnTicketClickListener {
        fun onTicketClick(ticket: WarrantyTicket)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.warranty_ticket_item))

    override fun getItemCount(): Int = tickets.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(tickets[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = WarrantyTicketItemBinding.bind(itemView)

        fun bind(ticket: WarrantyTicket) {
            // The click reports the ticket this row was bound to, the one shown to the user.
            binding.llBackground.setDebouncedClickListener { listener.onTicketClick(ticket) }

            binding.tvNumber.text = contextOf().getString(R.string.ticket_number, ticket.trackingCode)
            binding.tvDate.text = ticket.created.formatDate()

            // Holders are reused, so visibility is set on every bind to keep a previous ticket's
            // product from showing.
            binding.llProduct.isVisible = ticket.product != null
            ticket.product?.let { product ->
                binding.ivPhoto.loadPhoto(product.image, PhotoSize.SMALL)
                binding.tvTitle.text = product.title
            }

            binding.tvStatus.text = ticket.status.title
            // Any type other than exactly "return", including other casing, shows the exchange
            // label.
            binding.tvType.text = contextOf().getString(
                if (ticket.type == "return") R.string.warranty_return_product else R.string.warranty_exchange_product
            )
        }
    }
}
