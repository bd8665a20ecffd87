/*
 * Shows the user's chats with sellers as list rows, optionally followed by a loading row while the
 * next page loads. The chats and the loading flag are kept apart, and changing either one submits
 * the list again from both. This means setting the chats never drops a visible loading row, and
 * hiding the row never drops chats. Chat rows get a ChatViewHolder, which reports taps to the
 * listener by chat id. Every other view type is built by the base adapter.
 */
package ua.com.eldera.shop.ui.market.chats

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MarketChat
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.LoadingItem
import ua.com.eldera.shop.util.ext.formatDate

/**
 * One row of the chats list. Rows are the same chat when the ids match; a changed read flag or
 * subject rebinds the row.
 */
class MarketChatListItem(val chat: MarketChat) : ListItem2 {
    /**
     * The view type is the row's layout resource, which onCreateViewHolder inflates directly.
     */
    override val type: Int = R.layout.item_market_chat_list
    override fun isSameItem(otherItem: ListItem2) = otherItem is MarketChatListItem && chat == otherItem.chat
    override fun hasSameContent(otherItem: ListItem2) = otherItem is MarketChatListItem && chat.id == otherItem.chat.id
}

class MarketChatsAdapter(private val listener: OnChatClickListener) : ItemsListAdapter() {

    interface OnChatClickListener {
        fun onChatClick(id: Int)
    }

    private var chatItems: List<MarketChatListItem> = emptyList()

    private var isLoadMoreVisible = false

    /** The chats listed, as the first app's chats screen hands them; its loading row stays after them. */
    var items: List<MarketChatListItem>
        get() = chatItems
        set(value) {
            chatItems = value
            submitRows()
        }

    /** Shows or hides the loading row after the chats, while their next page loads. */
    fun setLoadMoreVisible(visible: Boolean) {
        isLoadMoreVisible = visible
        submitRows()
    }

    /**
     * For example, three chats with the loading row visible submit four rows; the LoadingItem is
     * never stored in chatItems.
     */
    private fun submitRows() = submitList(if (isLoadMoreVisible) chatItems + LoadingItem() else chatItems)

    inner class ChatViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val seller: TextView = itemView.findViewById(R.id.tvChatSeller)
        private val subject: TextView = itemView.findViewById(R.id.tvChatSubject)
        private val date: TextView = itemView.findViewById(R.id.tvChatDate)
        private val unread: View = itemView.findViewById(R.id.vChatUnread)

        init {
            // A holder with no item bound reports no tap.
            itemView.setOnDebouncedClickListener {
                (item as MarketChatListItem?)?.let { listener.onChatClick(it.chat.id) }
            }
        }

        // Inside with, seller and subject are the chat's fields, so the views of the same names
        // need the this@ChatViewHolder qualifier.
        fun bind(item: MarketChatListItem) = with(item.chat) {
            this@ChatViewHolder.seller.text = seller
            this@ChatViewHolder.subject.text = subject
            // Shows the update date, or the creation date if there was no update, or empty text if
            // there is neither.
            date.text = (updated ?: created)?.formatDate().orEmpty()
            unread.isVisible = !isRead
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = when (viewType) {
        R.layout.item_market_chat_list -> ChatViewHolder(parent.inflateView(viewType))
        else -> createItemViewHolder(parent, viewType)
    }

    /**
     * Rows that are not chats, such as the loading row, are left unbound here.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        (getItem(position) as? MarketChatListItem)?.let { (holder as ChatViewHolder).bind(it) }
    }
}
