/*
 * Lists phones for choosing one. Each row shows the formatted number, and its button reports that
 * phone's unformatted title through ChangeAuthPhoneListener.
 */
package ua.com.eldera.shop.ui.personal_info_edit.change_auth_phone

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setOnSingleClickListener
import ua.com.eldera.shop.util.ext.formatPhone

class ChangeAuthPhoneAdapter(private val listener: ChangeAuthPhoneListener) :
        RecyclerView.Adapter<ChangeAuthPhoneAdapter.ViewHolder>() {

    /**
     * Setting the list rebinds all rows. Clicks read this property at tap time, so they always use
     * the current list.
     */
    var phones: List<Phone> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_change_auth_phone))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(phones[position])
    }

    override fun getItemCount(): Int {
        return phones.size
    }

    interface ChangeAuthPhoneListener {
        fun onPhoneSelected(title: String)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.tv_phone)
        private val actionButton: Button = itemView.findViewById(R.id.b_action)

        fun bind(phone: Phone) {
            // Only the text is bound here, because the click handler finds its phone itself when
            // tapped.
            title.text = phone.title.formatPhone()
        }

        init {
            // The handler is set once per holder. getOrNull skips taps while the position is
            // NO_POSITION (-1) or past the end of a replaced, shorter list.
            actionButton.setOnSingleClickListener { phones.getOrNull(bindingAdapterPosition)?.let { listener.onPhoneSelected(it.title) } }
        }
    }
}
