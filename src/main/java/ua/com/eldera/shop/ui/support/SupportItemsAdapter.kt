/*
 * Binds a support screen list of two row kinds, text rows and contact channel rows.
 * onCreateViewHolder inflates the layout whose resource id is the view type and picks the matching
 * holder. onBindViewHolder routes each row to bindItem, which chooses the holder type from the
 * item's subtype. Tapping a contact row sends a ContactItem event with that row's channel to the
 * listener passed to the constructor.
 */
package ua.com.eldera.shop.ui.support

import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import databinding.ContactItemBinding
import databinding.TextItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.ContactChannel
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class SupportItemsAdapter(
    private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is itself a layout resource id, so the view is inflated before the holder
        // is chosen; unknown types go to the base class.
        val view = parent.inflate(viewType)
        return when (viewType) {
            R.layout.contact_item -> ContactViewHolder(view)
            R.layout.text_item -> TextViewHolder(view)
            else -> super.createItemViewHolder(parent, viewType)
        }
    }

    fun bindItem(holder: ItemViewHolder, position: Int) {
        // Each cast requires the holder made for this position to match the item's subtype, or it
        // throws ClassCastException.
        when (val item = getItem(position)) {
            is SupportItem.TextItem -> (holder as TextViewHolder).bindTitle(item.titleRes)
            is SupportItem.ContactItem -> (holder as ContactViewHolder).bind(item.contactChannel)
        }
    }

    inner class ContactViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding: ContactItemBinding = ContactItemBinding.bind(itemView)

        init {
            // The item is read at click time, so the event carries whatever row is bound now; a
            // null item sends nothing.
            binding.llBackground.setDebouncedClickListener {
                (item as SupportItem.ContactItem?)?.let { listener.onItemEvent(ContactItem(it.contactChannel)) }
            }
        }

        fun bind(contactChannel: ContactChannel) {
            contactChannel.run {
                // The icon is hidden for a null or empty logo, but loadImage still runs for any
                // non-null logo.
                binding.ivIcon.visibility = if (logo.isNullOrEmpty()) View.GONE else View.VISIBLE
                logo?.let { binding.ivIcon.loadImage(it) }
                binding.tvTitle.text = title
            }
        }

    }

    inner class TextViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding: TextItemBinding = TextItemBinding.bind(itemView)

        fun bindTitle(@StringRes titleRes: Int) {
            binding.tvText.text = context().getString(titleRes)
        }

    }

    /**
     * Event passed to onItemEvent when a contact row is tapped.
     */
    class ContactItem(val contactChannel: ContactChannel) : ItemsListAdapter.ListEvent

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItem(holder as ItemViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        createItemViewHolder(parent, viewType)
}
