/*
 * Shows delivery recipients in a RecyclerView, one row per recipient with a default marker, name
 * text and formatted phone. Tapping a row's edit icon passes that recipient to the listener the
 * owner supplies.
 */
package ua.com.eldera.shop.ui.recipients

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemRecipientBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setOnClick
import ua.com.eldera.shop.util.ext.formatPhone

class RecipientsAdapter(private val listener: RecipientClickListener) :
    RecyclerView.Adapter<RecipientsAdapter.RecipientViewHolder>() {
    /**
     * Starts empty, so no rows show until setRecipients runs, and each call replaces the whole
     * list.
     */
    private var recipients: List<DeliveryRecipient> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RecipientViewHolder(parent.inflate(R.layout.item_recipient))

    override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) =
        holder.bind(recipients[position])

    override fun getItemCount() = recipients.size

    fun setRecipients(items: List<DeliveryRecipient>) {
        recipients = items
        // Every row is redrawn on each update, because no difference between the old and new lists
        // is computed.
        notifyDataSetChanged()
    }

    inner class RecipientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemRecipientBinding.bind(itemView)

        @SuppressLint("SetTextI18n")
        fun bind(recipient: DeliveryRecipient) {
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
            // the recipient is the default.
            binding.ivPerson.visibility = if (recipient.isDefault) View.VISIBLE else View.INVISIBLE
            binding.tvName.text = recipient.toString()
            binding.tvPhone.text = recipient.phone.formatPhone()

            // Each bind sets a new lambda holding the current recipient, so a recycled row reports
            // the item it now shows.
            binding.ivEdit.setOnClick { listener.onRecipientClick(recipient) }
        }

    }

    interface RecipientClickListener {
        fun onRecipientClick(recipient: DeliveryRecipient)
    }
}
