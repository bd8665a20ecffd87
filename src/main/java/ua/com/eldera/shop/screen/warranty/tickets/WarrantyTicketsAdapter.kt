/*
 * Shows warranty tickets as RecyclerView rows and passes each row tap to the listener given by the
 * caller. The adapter keeps its own copy of the list. setTickets replaces that copy whole and
 * redraws every row, so callers must pass the full list each time. onCreateViewHolder inflates one
 * layout for all rows, and each holder finds its subviews once. bind then fills them from the
 * ticket at that position.
 */
package ua.com.eldera.shop.screen.warranty.tickets

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.WarrantyTicket
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.util.ext.formatDate
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.debounceClick
import ua.com.eldera.shop.utils.exts.view.inflate

class WarrantyTicketsAdapter(
    private val listener: OnTicketClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * addAll copies the elements into this list, so later changes to the caller's list reach the
     * rows only through another setTickets call.
     */
    private val tickets = ArrayList<WarrantyTicket>()

    fun setTickets(list: List<WarrantyTicket>) {
        tickets.clear()
        tickets.addAll(list)
        // No per-item diff is computed, so every visible row is rebound without item animations.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = tickets.size

    /**
     * The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(tickets[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_warranty_ticket))
    }

    /**
     * Declared inner so that bind can reach the adapter's listener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val layoutTicket: LinearLayout = itemView.findViewById(ViewIds.warrantyTicketLayout)
        private val tvCreated: TextView = itemView.findViewById(ViewIds.warrantyTicketCreated)
        private val tvTrackingCode: TextView = itemView.findViewById(ViewIds.warrantyTicketTrackingCode)

        private val layoutProduct: LinearLayout = itemView.findViewById(ViewIds.warrantyTicketProduct)
        private val imageProduct: LoadableImageView = itemView.findViewById(ViewIds.warrantyTicketProductImage)
        private val tvProductTitle: TextView = itemView.findViewById(ViewIds.warrantyTicketProductTitle)

        private val tvStatus: TextView = itemView.findViewById(ViewIds.warrantyTicketStatus)
        private val tvType: TextView = itemView.findViewById(ViewIds.warrantyTicketType)

        fun bind(ticket: WarrantyTicket) {
            // The click reports the ticket this row was bound to, the one shown to the user.
            layoutTicket.debounceClick { listener.onTicketClick(ticket) }
            // The tracking code is inserted into the order_no format string.
            tvTrackingCode.text = context.getString(R.string.order_no, ticket.trackingCode)
            tvCreated.text = ticket.created.formatDate()

            // Visibility is set on every bind, not only when the product is null, because a
            // recycled row may still show an earlier ticket's product. With no product, the image
            // and title keep stale values but stay hidden.
            layoutProduct.isVisible = ticket.product != null
            ticket.product?.also {
                imageProduct.loadImageForSize(it.image, PhotoSize.SMALL)
                tvProductTitle.text = it.title
            }

            tvStatus.text = ticket.status.title

            // Only the exact string "return" selects the return label. Any other type value falls
            // through to the service label.
            tvType.text = if (ticket.type == "return") {
                context.getString(R.string.order_warranty_return)
            } else {
                context.getString(R.string.order_waranty_service)
            }
        }
    }

    /**
     * WarrantyTicketsFragment implements this with an object that notifies the view model and then
     * navigates to the ticket screen.
     */
    interface OnTicketClickListener {
        fun onTicketClick(ticket: WarrantyTicket)
    }
}
