/*
 * Shows warranty tickets as clickable cards and passes taps to the caller's listener.
 * updateTickets swaps in a whole new list and redraws every row. Each card reuses the product card
 * layout, filling its views with the tracking code, creation date, optional product, status and
 * ticket type.
 */
package ua.com.eldera.shop.ui.warranty.tickets

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import binding.ProductCardBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.WarrantyTicket
import ua.com.eldera.shop.util.ext.formatDate

class TicketsAdapter(private val listener: OnTicketClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val tickets = mutableListOf<WarrantyTicket>()

    interface OnTicketClickListener {
        fun onTicketClick(ticket: WarrantyTicket)
    }

    /**
     * Replaces the contents rather than appending, so the caller must pass the full list each
     * time; notifyDataSetChanged then rebinds every visible row.
     */
    fun updateTickets(list: List<WarrantyTicket>) {
        tickets.clear()
        tickets.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        TicketViewHolder(parent.inflateView(R.layout.product_card))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates TicketViewHolder.
        with(holder as TicketViewHolder) {
            bind(tickets[position])
        }
    }

    override fun getItemCount(): Int = tickets.size

    private inner class TicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ProductCardBinding.bind(itemView)

        fun bind(ticket: WarrantyTicket) = with(binding) {
            // The ticket is looked up by position when the tap happens, not taken from the bound
            // value, so it matches the list as it stands at tap time.
            llBackground.setOnDebouncedClickListener { listener.onTicketClick(tickets[absoluteAdapterPosition]) }
            rating.text = context.getString(R.string.warranty_tickets_number, ticket.trackingCode)
            title.text = ticket.created.formatDate()
            // The product block is hidden when there is no product; its image and title are only
            // refreshed when a product exists.
            llProduct.isVisible = ticket.product != null
            ticket.product?.let {
                image.loadImageForSize(it.image, PhotoSize.SMALL)
                oldPrice.text = it.title
            }
            price.text = ticket.status.title
            // Any type other than "return" gets the replacement label.
            reviewCount.text = if (ticket.type == "return") {
                context.getString(R.string.warranty_tickets_return)
            } else context.getString(R.string.warranty_tickets_replacement)
        }
    }
}
