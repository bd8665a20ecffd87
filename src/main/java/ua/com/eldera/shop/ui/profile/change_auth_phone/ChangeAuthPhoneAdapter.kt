/*
 * Shows a list of phones, one row per phone, each with a button that reports that phone's title to
 * the listener. Assigning phones replaces the whole list and redraws every row. Each holder reads
 * the current list when tapped, so a click follows the latest data rather than the list that was
 * there when the row was bound.
 */
package ua.com.eldera.shop.ui.profile.change_auth_phone

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.toDisplayText

class ChangeAuthPhoneAdapter(private val listener: OnPhoneSelectedListener):
    RecyclerView.Adapter<ChangeAuthPhoneAdapter.ViewHolder>() {

    /**
     * Assigning a new list redraws every row through notifyDataSetChanged, with no per-item
     * diffing, even when only one phone changed.
     */
    var phones: List<Phone> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    interface OnPhoneSelectedListener {
        /**
         * Receives the phone's raw title, not the display text shown in the row.
         */
        fun onPhoneSelected(phone: String)
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.phoneNumber)
        private val actionButton: Button = itemView.findViewById(R.id.bConfirm)

        init {
            actionButton.setDebouncedClickListener {
                // Finds the phone by the holder's current adapter position at click time.
                // getOrNull skips the click when the position is NO_POSITION (-1) or beyond the
                // end of a list replaced since binding.
                listener.onPhoneSelected((phones.getOrNull(bindingAdapterPosition) ?: return@setDebouncedClickListener).title)
            }
        }

        fun bindPhone(phone: Phone) {
            titleView.text = phone.title.toDisplayText()
        }
    }

    override fun getItemCount(): Int = phones.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_change_auth_phone))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindPhone(phones[position])
    }

}
