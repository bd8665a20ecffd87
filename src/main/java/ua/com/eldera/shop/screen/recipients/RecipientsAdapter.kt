/*
 * Shows delivery recipients as list rows, each with the full name, a formatted phone and an edit
 * icon. The owner pushes the whole list through setItems. A tap on a row's edit icon goes back
 * through the listener with that row's recipient.
 */
package ua.com.eldera.shop.screen.recipients

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class RecipientsAdapter(private val listener: OnRecipientEditListener) :
    RecyclerView.Adapter<RecipientsAdapter.RecipientViewHolder>() {

    /**
     * Starts empty, so getItemCount is zero until setItems is first called.
     */
    private var items: List<DeliveryRecipient> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RecipientViewHolder(parent.inflate(R.layout.item_recipient))

    override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Stores the given list by reference without copying it, and redraws the rows.
     */
    fun setItems(items: List<DeliveryRecipient>) {
        this.items = items
        // Every row is rebound, since no difference between the old and new lists is worked out.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    inner class RecipientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView = itemView.findViewById<TextView>(ViewIds.name)
        private val phoneView = itemView.findViewById<TextView>(ViewIds.phone)
        private val editView = itemView.findViewById<ImageView>(ViewIds.edit)

        @SuppressLint("SetTextI18n")
        fun bind(recipient: DeliveryRecipient) {
            // Joins last, first and second name in that order, with single spaces between them.
            nameView.text =
                "${recipient.lastName} ${recipient.firstName} ${recipient.secondName}"
            phoneView.text = recipient.phone.formatPhone()
            // Each bind replaces the click handler and captures the recipient bound now, so a
            // recycled holder reports the row it currently shows.
            editView.setDebouncedClickListener { listener.onRecipientEdit(recipient) }
        }
    }

    /**
     * Implemented by the owner of the adapter to react when the edit icon of a row is tapped.
     */
    interface OnRecipientEditListener {
        fun onRecipientEdit(recipient: DeliveryRecipient)
    }
}
