/*
 * Renders phone rows for the shared items-list adapter and turns their taps into list events for a
 * single listener. An auth phone shows an edit icon, and any other phone shows a delete icon. A
 * status icon or a confirm button then marks the phone as auth, confirmed or neither. Confirm and
 * delete events carry the phone bound to the row, while the edit event carries no data.
 */
package ua.com.eldera.shop.ui.profile.contacts

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import databinding.ItemPhoneBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.toDisplayText

class PhoneItemsAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    data class OnConfirmPhoneClick(val phone: Phone) : ItemsListAdapter.ListEvent
    object OnEditPhoneClick : ItemsListAdapter.ListEvent
    data class OnDeletePhoneClick(val phone: Phone) : ItemsListAdapter.ListEvent

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type doubles as a layout resource id, so the view is inflated before the
        // branch. For any other type, the base class creates the holder itself.
        val view = parent.inflate(viewType)
        return when (viewType) {
            R.layout.item_phone -> ViewHolder(view)
            else -> super.createItemViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        (holder as ViewHolder).bindItem(getItem(position) as PhoneItem)
    }

    inner class ViewHolder(view: View) : InnerItemViewHolder(view) {

        private val binding: ItemPhoneBinding = ItemPhoneBinding.bind(view)

        init {
            // The holder's item is read when the button is tapped, and a null item sends no event.
            binding.bConfirm.setDebouncedClickListener { (item as PhoneItem?)?.let { listener.onItemEvent(OnConfirmPhoneClick(it.phone)) } }
            binding.ivEdit.setDebouncedClickListener { listener.onItemEvent(OnEditPhoneClick) }
            binding.ivDelete.setDebouncedClickListener { (item as PhoneItem?)?.let { listener.onItemEvent(OnDeletePhoneClick(it.phone)) } }
        }

        fun bindItem(item: PhoneItem) {
            val phone = item.phone
            binding.tvTitle.text = phone.title.toDisplayText()
            binding.ivEdit.isVisible = phone.isAuth
            binding.ivDelete.isVisible = !phone.isAuth
            binding.ivStatus.run {
                // Auth is checked before confirmed, so an auth phone that is also confirmed shows
                // the auth icon. Only a phone that is neither gets the confirm button.
                if (phone.isAuth) {
                    setImageResource(R.drawable.ic_address_auth_phone)
                    binding.ivStatus.isVisible = true
                    binding.bConfirm.isVisible = false
                } else if (phone.isConfirmed) {
                    setImageResource(R.drawable.ic_address_confirmed_phone)
                    binding.ivStatus.isVisible = true
                    binding.bConfirm.isVisible = false
                } else {
                    // Keeps its space in the layout while hidden
                    binding.ivStatus.isInvisible = true
                    binding.bConfirm.isVisible = true
                }
            }
        }
    }
}
