/*
 * Shows phones as rows, each with a title and one action button, and reports button taps to the
 * PhoneActionListener the host passes in. The host hands over a whole new list through setPhones,
 * which replaces the list and redraws every row. Each ViewHolder looks up its phone in that same
 * list by adapter position when tapped, so a tap acts on the current list.
 */
package ua.com.eldera.shop.screen.personal_info_edit.change_auth_phone

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.utils.exts.toDisplayText
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.setOnDebouncedClickListener

class ChangeAuthPhoneAdapter(
    private val listener: PhoneActionListener,
) : RecyclerView.Adapter<ChangeAuthPhoneAdapter.ViewHolder>() {
    interface PhoneActionListener {
        fun onPhoneConfirm(phone: Phone)
        fun onPhoneSelect(phone: Phone)
    }

    private var phones: List<Phone> = emptyList()

    fun getPhones(): List<Phone> = phones

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position comes from the RecyclerView and stays within getItemCount, which is the size of
        // this same list.
        holder.bind(phones[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = parent.inflate(R.layout.item_change_auth_phone, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = phones.size

    fun setPhones(value: List<Phone>) {
        phones = value
        // notifyDataSetChanged rebinds every visible row, because the new list is not compared
        // with the old one.
        notifyDataSetChanged()
    }

    inner class ViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(ViewIds.vTitle)
        private val actionButton: Button = itemView.findViewById(ViewIds.vAction)

        init {
            // A confirmed phone is selected directly, an unconfirmed one has to be confirmed first
            actionButton.setOnDebouncedClickListener {
                // bindingAdapterPosition is NO_POSITION (-1) while a row is being removed or is
                // not bound yet. getOrNull turns that, or a position past the end after a list
                // swap, into null, and the tap is then dropped.
                val phone = phones.getOrNull(bindingAdapterPosition) ?: return@setOnDebouncedClickListener
                if (phone.isConfirmed) listener.onPhoneSelect(phone) else listener.onPhoneConfirm(phone)
            }
        }

        fun bind(phone: Phone) {
            titleView.text = phone.title.toDisplayText()
        }
    }
}
