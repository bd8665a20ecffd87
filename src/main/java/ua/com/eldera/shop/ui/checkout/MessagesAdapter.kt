/*
 * Shows server messages as HTML text with an optional info icon and button. Taps send a LinkItem
 * or a ContentItem to the listener.
 */
package ua.com.eldera.shop.ui.checkout

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.ui.binding.ButtonImageTextBinding
import app.ui.ext.inflateView
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.parseHtml

class MessagesAdapter(val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        parent.inflateView(viewType).let {
            // The view type is the item's layout id; only the message layout gets a
            // MessageViewHolder.
            when (viewType) {
                R.layout.button_image_text -> MessageViewHolder(it)
                else -> super.onCreateViewHolder(parent, viewType)
            }
        }

    /**
     * Items other than MessageItem are not bound here.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        (getItem(position) as? MessageItem)?.also { item ->
            (holder as MessageViewHolder).bind(item.message)
        }
    }

    private inner class MessageViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ButtonImageTextBinding.bind(itemView)

        init {
            // Clicks read the holder's current item, so the listener receives the link or button
            // content of the message bound at that moment.
            binding.ivMessageInfo.setDebouncedClickListener {
                (item as MessageItem?)?.message?.linkMore
                    ?.also { listener.onItemEvent(LinkItem(it)) }
            }
            binding.bMessage.setDebouncedClickListener {
                (item as MessageItem?)?.message?.button
                    ?.also { listener.onItemEvent(ContentItem(it.content)) }
            }
        }

        /**
         * The info icon shows only when there is a link, and the button only when one is present.
         */
        fun bind(message: CheckoutCalculateResult.Order.Message) {
            binding.titleText.text = message.message.parseHtml()
            binding.layout.setBackgroundResource(message.backgroundResource)
            binding.ivMessageInfo.isVisible = !message.linkMore.isNullOrEmpty()
            binding.bMessage.isGone = message.button == null
            binding.bMessage.text = message.button?.title
        }
    }
}
