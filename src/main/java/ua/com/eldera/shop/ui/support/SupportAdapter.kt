/*
 * Renders a support list of section titles and contact channels. onCreateViewHolder picks a holder
 * by the view type, read as a layout id, and falls back to the base adapter for other ids.
 * onBindViewHolder matches each item to SupportItem.Title or SupportItem.Contact and casts the
 * holder to match, so each item's layout and holder must agree. Contact rows pass clicks to the
 * listener as a ContactClickEvent.
 */
package ua.com.eldera.shop.ui.support

import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible

import binding.LinearImageTextBinding
import app.ui.binding.SingleTextViewBinding

import app.ui.ext.getContext2
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithCallback
import ua.com.eldera.shop.utils.exts.view.setThrottledClickListener

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.ContactChannel
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2

class SupportAdapter(private val listener: ItemsListAdapter.ItemListener): ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is inflated directly as a layout resource, the same ids that SupportItem
        // types return.
        val view = parent.inflateView(viewType)
        return when(viewType){
            R.layout.item_linear_image_text_view -> ContactViewHolder(view)
            R.layout.item_single_text_view -> TitleViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Items of any other type are left unbound here.
        when(val item: ListItem2? = getItem(position)){
            is SupportItem.Title-> (holder as TitleViewHolder).bindTitle(item.titleResId)
            is SupportItem.Contact -> (holder as ContactViewHolder).bindContact(item.contactChannel)
        }
    }

    inner class TitleViewHolder(itemView: View): InnerItemViewHolder(itemView){
        private val binding = SingleTextViewBinding.bind(itemView)
        fun bindTitle(titleResId: Int) { binding.textView.text= context.getString(titleResId) }
    }

    inner class ContactViewHolder(itemView: View): InnerItemViewHolder(itemView){
        private val binding =LinearImageTextBinding.bind(itemView)
        init {
            // Set once per holder, so the handler reads the bound item at click time and a
            // recycled holder reports its current contact.
            binding.llBackground.setThrottledClickListener(listener = this::onContactClicked)
        }
        private fun onContactClicked(v: View){
            (item as SupportItem.Contact?)?.let { listener.onItemEvent(ContactClickEvent(it.contactChannel)) }
        }

        fun bindContact(contactChannel: ContactChannel) {
            // The icon shows only when the logo is neither null nor empty.
            binding.ivIcon.isVisible = !contactChannel.logo.isNullOrEmpty()
            contactChannel.logo?.let { binding.ivIcon.loadUrlWithCallback(it) }
            binding.titleText.text = contactChannel.title
        }
    }

    class ContactClickEvent(val contactChannel: ContactChannel): ItemsListAdapter.ListEvent
}
