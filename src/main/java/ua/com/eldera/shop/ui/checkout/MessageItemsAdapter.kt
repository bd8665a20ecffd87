/*
 * Renders checkout messages inside a generic items list. It adds its own view type for message
 * rows and leaves every other type to the base adapter. Message rows show HTML text on a
 * background chosen per message. Taps on their info icon and button reach the supplied listener as
 * link and content item events.
 */
package ua.com.eldera.shop.ui.checkout

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemCheckoutMessageBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.util.ext.toHtml

class MessageItemsAdapter(
    val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // View types are layout resource ids, so the type is inflated directly and compared with
        // the message layout.
        val v = parent.inflate(viewType)
        return if (viewType == R.layout.item_checkout_message) {
            ViewHolder(v)
        } else {
            super.createItemViewHolder(parent, viewType)
        }
    }

    private inner class ViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ItemCheckoutMessageBinding.bind(itemView)

        init {
            // Both taps read the holder's current item when they happen, so nothing is sent when
            // that message has no link or no button.
            binding.ivMessageInfo.setDebouncedClickListener { (item as CheckoutMessageItem?)?.message?.linkMore?.let { link -> listener.onItemEvent(LinkItem(link)) } }
            binding.bMessage.setDebouncedClickListener { (item as CheckoutMessageItem?)?.message?.button?.let { btn -> listener.onItemEvent(ContentItem(btn.content)) } }
        }

        fun bind(message: CheckoutCalculateResult.Order.Message) {
            binding.tvMessage.text = message.message.toHtml()
            binding.vMessageBackground.setBackgroundResource(message.backgroundResource)
            // The icon is shown only for a non-empty link, and the button only when one exists,
            // matching what the tap handlers can send.
            binding.ivMessageInfo.isVisible = !message.linkMore.isNullOrEmpty()
            binding.bMessage.isVisible = message.button != null
            binding.bMessage.text = message.button?.title
        }
    }

    /**
     * Only CheckoutMessageItem rows are bound here; items of any other type are left untouched by
     * this method.
     */
    fun bindItem(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        when (item) {
            is CheckoutMessageItem -> (holder as ViewHolder).bind(item.message)
        }
    }

    /**
     * Every bind goes through bindItem, so the base adapter's binding is not called for any row.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItem(holder as ItemViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        createItemViewHolder(parent, viewType)
}
