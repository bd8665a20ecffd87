/*
 * Shows a list of phones in a RecyclerView. Each row displays the formatted title and has an
 * action button that sends the unformatted title to the listener. Assigning phones replaces the
 * whole list and redraws every row.
 */
package ua.com.eldera.shop.ui.profile.change_auth_phone

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.util.ext.formatPhone

class PhonesAdapter(private val listener: OnPhoneClickListener) : RecyclerView.Adapter<PhonesAdapter.PhoneViewHolder>() {

    var phones: List<Phone> = emptyList()
        set(value) {
            field = value
            // Every assignment refreshes all rows, with no diffing, even when the list is
            // unchanged.
            notifyDataSetChanged()
        }

    inner class PhoneViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        private val titleView = itemView.findViewById<TextView>(R.id.title)
        private val vAction = itemView.findViewById<Button>(R.id.action)

        init {
            vAction.setOnDebouncedClickListener {
                // The position is read when the button is clicked, not when the row is bound, so
                // it matches the current list. NO_POSITION appears while the item is being removed
                // or its layout is pending.
                val position = bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnDebouncedClickListener
                // The raw title is passed here, not the formatted text shown in titleView.
                listener.onPhoneClick(phones[position].title)
            }
        }

        fun bind(phone: Phone) {
            titleView.text = phone.title.formatPhone()
        }
    }

    override fun getItemCount(): Int = phones.size

    override fun onBindViewHolder(holder: PhoneViewHolder, i: Int) {
        holder.bind(phones[i])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneViewHolder {
        val view = parent.inflateView(R.layout.item_phone)
        return PhoneViewHolder(view)
    }

    interface OnPhoneClickListener {
        fun onPhoneClick(title: String)
    }
}
