/*
 * Shows an editable list of phones. Each row gets a status icon and action buttons that depend on
 * the phone's flags, and taps go to the PhoneActionListener passed in by the owner. Assigning
 * phones rebinds the whole list. The ViewHolder's bind then picks one of three layouts: an auth
 * phone, a confirmed phone or an unconfirmed phone.
 */
package ua.com.eldera.shop.ui.personal_info_edit

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.PersonalInfoEditPhoneBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setOnSingleClickListener
import ua.com.eldera.shop.util.ext.formatPhone

class PersonalInfoPhonesEditAdapter(private val listener: PhoneActionListener) :
        RecyclerView.Adapter<PersonalInfoPhonesEditAdapter.ViewHolder>() {

    /**
     * Replacing the list calls notifyDataSetChanged, so every visible row is rebound with no
     * per-item diffing.
     */
    var phones: List<Phone> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_personal_info_edit_phone))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(phones[position])
    }

    override fun getItemCount(): Int {
        return phones.size
    }

    interface PhoneActionListener {
        fun onPhoneDelete(phone: Phone)
        fun onPhoneEdit(phone: Phone)
        fun onPhoneConfirm(phone: Phone)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = PersonalInfoEditPhoneBinding.bind(itemView)

        /**
         * Each branch sets ivStatus visibility and the bDelete handler, and hides or shows
         * bConfirm, because a recycled holder keeps the views' state from the phone it showed
         * before.
         */
        fun bind(phone: Phone) {
            binding.tvPhone.text = phone.title.formatPhone()

            // isAuth is checked first, so an auth phone gets the edit action even when isConfirmed
            // is also true.
            if (phone.isAuth) {
                binding.ivStatus.setImageResource(R.drawable.ic_person)
                binding.ivStatus.visibility = View.VISIBLE

                binding.bDelete.setImageResource(R.drawable.ic_edit)
                binding.bDelete.setOnSingleClickListener { listener.onPhoneEdit(phone) }

                binding.bConfirm.visibility = View.GONE
            } else {
                if (phone.isConfirmed) {
                    binding.ivStatus.
                            setImageResource(R.drawable.ic_confirmed)
                    binding.ivStatus.visibility = View.VISIBLE

                    binding.bDelete.setImageResource(R.drawable.ic_delete)
                    binding.bDelete.setOnSingleClickListener { listener.onPhoneDelete(phone) }

                    binding.bConfirm.visibility = View.GONE
                } else {
                    // INVISIBLE keeps the icon's space in the layout, so rows stay aligned with
                    // those that show an icon.
                    binding.ivStatus.visibility = View.INVISIBLE

                    binding.bDelete.setImageResource(R.drawable.ic_delete)
                    binding.bDelete.setOnSingleClickListener { listener.onPhoneDelete(phone) }

                    // bConfirm is only wired here. The other branches hide it, so a listener left
                    // over from an earlier binding cannot be tapped.
                    binding.bConfirm.setOnSingleClickListener { listener.onPhoneConfirm(phone) }
                    binding.bConfirm.visibility = View.VISIBLE
                }
            }
        }
    }
}
