/*
 * Lists a user's phones as rows in a RecyclerView. setPhones swaps in a whole new list and redraws
 * every row. Each row picks one of three looks from the phone's isAuth and isConfirmed flags. Taps
 * on a row's buttons hand that row's Phone to the PhoneActionListener given at construction.
 */
package ua.com.eldera.shop.screen.personal_info_edit

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.utils.exts.formatTitle
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class PersonalInfoPhonesEditAdapter(
    private val listener: PhoneActionListener
) : RecyclerView.Adapter<PersonalInfoPhonesEditAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(phones[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_personal_info_edit_phone))

    override fun getItemCount() = phones.size

    /**
     * Starts empty, so the list shows no rows until setPhones is first called.
     */
    private var phones: List<Phone> = emptyList()

    /**
     * Keeps the caller's list reference as it is and redraws all rows, with no per-item diff.
     */
    fun setPhones(value: List<Phone>) {
        phones = value
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val statusIcon: ImageView = itemView.findViewById(ViewIds.vStatus)
        private val titleView: TextView = itemView.findViewById(ViewIds.vTitle)
        private val actionIcon: ImageView = itemView.findViewById(ViewIds.vAction)
        private val confirmButton: Button = itemView.findViewById(ViewIds.vConfirm)

        /**
         * Views are recycled, so each branch resets the status and confirm visibility and rebinds
         * the action listener to the current phone.
         */
        fun bind(phone: Phone) = with(phone) {
            titleView.text = title.formatTitle()
            // isAuth is checked first, so a phone that is both auth and confirmed shows the edit
            // action, not delete.
            if (isAuth) {
                statusIcon.setImageResource(R.drawable.ic_person)
                statusIcon.visibility = View.VISIBLE
                actionIcon.setImageResource(R.drawable.ic_edit)
                actionIcon.setDebouncedClickListener {
                    listener.onEditClick(this)
                }
                confirmButton.visibility = View.GONE
            } else if (isConfirmed) {
                statusIcon.setImageResource(R.drawable.ic_confirmed)
                statusIcon.visibility = View.VISIBLE
                actionIcon.setImageResource(R.drawable.ic_delete)
                actionIcon.setDebouncedClickListener {
                    listener.onDeleteClick(this)
                }
                confirmButton.visibility = View.GONE
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned with
                // the rows that show an icon.
                statusIcon.visibility = View.INVISIBLE
                actionIcon.setImageResource(R.drawable.ic_delete)
                actionIcon.setDebouncedClickListener {
                    listener.onDeleteClick(this)
                }
                confirmButton.setDebouncedClickListener {
                    listener.onConfirmClick(this)
                }
                confirmButton.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Receives the tapped row's Phone, with edit, confirm or delete chosen by that row's state.
     */
    interface PhoneActionListener {

        fun onEditClick(phone: Phone)

        fun onConfirmClick(phone: Phone)

        fun onDeleteClick(phone: Phone)
    }
}
