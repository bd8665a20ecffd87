/*
 * Lists the replies to a comment on top of ItemsListAdapter, which uses layout resource ids as
 * view types. The item_info type gets a ReplyViewHolder and other types fall back to the base
 * adapter. Binding highlights vendor replies with a background and badge and renders the reply
 * text as HTML with links. Link taps and long presses on the text go to the ReplyListener supplied
 * by the owner.
 */
package ua.com.eldera.shop.ui.offer.tabcomments

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import databinding.ItemInfoBinding
import app.ui.ext.getContext
import app.ui.ext.inflateView
import app.ui.ext.setHtmlWithLinks
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.formatDate

/**
 * Adapter for list items and replies.
 */
class ReplyItemsAdapter(
    private val listener: ReplyListener
) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.item_info -> ReplyViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Only ReplyItem rows are bound here, and the cast relies on those rows using the
        // item_info layout.
        when (val listItem = getItem(position)) {
            is ReplyItem -> (holder as ReplyViewHolder).bind(listItem)
        }
    }

    inner class ReplyViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemInfoBinding.bind(itemView)

        init {
            // The listener is set once per holder and reads the current item at click time, so a
            // recycled holder reports the text it now shows. Returning true consumes the long
            // press.
            binding.tvText.setOnLongClickListener {
                (getItem() as ReplyItem?)?.let {
                    listener.onTextLongClick(it.reply.text)
                }
                true
            }
        }

        fun bind(item: ReplyItem) {
            val reply = item.reply

            // The transparent case is set explicitly, so a recycled holder doesn't keep a vendor
            // background.
            val profileBgColor = if (reply.isVendorComment) R.color.main3 else android.R.color.transparent
            itemView.setBackgroundColor(ContextCompat.getColor(getContext(), profileBgColor))

            binding.ivVendor.isVisible = reply.isVendorComment

            binding.tvUserComment.isVisible = reply.fromCustomer
            binding.tvUserTitle.text = reply.userTitle
            binding.tvDate.text = reply.created.formatDate()

            // Empty text skips HTML parsing and is assigned directly, which clears any text left
            // from a previous reply.
            if (reply.text.isNotEmpty()) {
                binding.tvText.setHtmlWithLinks(
                    html = reply.text,
                    maskedLinkColor = ContextCompat.getColor(getContext(), R.color.text),
                    onLinkClick = listener::onLinkClick
                )
            } else binding.tvText.text = reply.text
        }
    }

    interface ReplyListener {
        fun onLinkClick(link: String)

        fun onTextLongClick(text: String)
    }
}
