/*
 * Shows a chat as a list of message bubbles and date headers in a RecyclerView. The owner passes a
 * whole new list of ChatItem values to updateItems, which diffs it against the current list so
 * only changed rows are rebound. Each item's viewType picks the holder in onCreateViewHolder, and
 * onBindViewHolder casts the item to the matching ChatItem subtype. Buyer messages sit on the end
 * side of the row and all others on the start side. Links in message text are passed to listener,
 * which must be set before any message row is bound.
 */
package ua.com.eldera.shop.screen.market.chats.chat

import android.text.format.DateUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import java.util.Date
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.util.ext.formatDate
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setLinkedText
import ua.com.eldera.shop.utils.exts.view.viewContext

class MarketChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<ChatItem> = emptyList()
    override fun getItemCount() = items.size
    override fun getItemViewType(position: Int) = items[position].viewType

    fun updateItems(newItems: List<ChatItem>) {
        // The diff must be computed against the old list before items is replaced, and dispatched
        // only after, because the dispatched notifications make the RecyclerView read items at the
        // new positions.
        val diffResult = DiffUtil.calculateDiff(MarketChatDiffCallback(items, newItems))
        items = newItems
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on each item's viewType matching its subtype; a message item reporting
        // the date type would fail here with ClassCastException.
        when (holder) {
            is MessageViewHolder -> holder.bind((items[position] as ChatItem.ChatItemMessage).message)
            is DateViewHolder -> holder.bind((items[position] as ChatItem.ChatItemDateHeader).date)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_MESSAGE -> MessageViewHolder(parent.inflate(R.layout.item_market_chat_message))
            // Only TYPE_MESSAGE and TYPE_DATE are accepted; any other viewType reported by an item
            // goes to throwUnknownViewType.
            TYPE_DATE -> DateViewHolder(parent.inflate(R.layout.item_market_chat_date))
            else -> throwUnknownViewType(viewType)
        }
    }

    inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rowLayout = itemView.findViewById<LinearLayout>(ViewIds.chatMessageRow)
        private val bubbleLayout = itemView.findViewById<LinearLayout>(ViewIds.chatMessageBubble)
        private val cardView = itemView.findViewById<MaterialCardView>(ViewIds.chatMessageCard)
        private val messageText = itemView.findViewById<TextView>(ViewIds.chatMessageText)
        private val timeText = itemView.findViewById<TextView>(ViewIds.chatMessageTime)
        private val statusText = itemView.findViewById<TextView>(ViewIds.chatMessageStatus)

        /**
         * Holders are reused, so every bind sets gravity, card colours, status visibility and text
         * again rather than relying on whatever the previous row left.
         */
        fun bind(marketChatMessage: MarketChatMessage) {
            // Only the exact value "buyer" counts as outgoing; any other fromType is drawn as
            // incoming.
            if (marketChatMessage.fromType == "buyer") {
                bindOutgoing(marketChatMessage)
            } else {
                bindIncoming(marketChatMessage)
            }

            timeText.text = marketChatMessage.created.formatDate("HH:mm")
        }

        private fun bindIncoming(message: MarketChatMessage) = with(cardView) {
            rowLayout.gravity = Gravity.START
            bubbleLayout.gravity = Gravity.START

            setCardBackgroundColor(ContextCompat.getColor(viewContext, android.R.color.white))
            setStrokeColor(ContextCompat.getColor(viewContext, R.color.black_10))
            // Incoming rows never show a status, which also hides a status left visible by an
            // outgoing message previously bound to this holder.
            statusText.visibility = View.GONE
            messageText.setLinkedText(
                message.body,
                ContextCompat.getColor(viewContext, R.color.rozetka_green),
                listener::onLinkClick
            )
        }

        private fun bindOutgoing(message: MarketChatMessage) = with(cardView) {
            rowLayout.gravity = Gravity.END
            bubbleLayout.gravity = Gravity.END

            setCardBackgroundColor(ContextCompat.getColor(viewContext, R.color.green_10))
            setStrokeColor(ContextCompat.getColor(viewContext, android.R.color.white))
            messageText.setLinkedText(
                message.body,
                ContextCompat.getColor(viewContext, R.color.rozetka_green),
                listener::onLinkClick
            )

            // A null statusTitle leaves the old text in place, but the next statement hides the
            // view in that case, as it does for an empty string: "" gives GONE, while "Sent" gives
            // VISIBLE with that text.
            message.statusTitle?.let {
                statusText.text = it
            }
            statusText.visibility = message.statusTitle.takeUnless { it.isNullOrEmpty() }
                ?.let { View.VISIBLE }
                ?: View.GONE
        }
    }

    inner class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dateText = itemView.findViewById<TextView>(ViewIds.chatDateText)

        fun bind(created: Date) {
            // A date from today shows the common_today string with its first character made
            // lowercase; any other date uses formatDate with its default pattern.
            dateText.text = when (DateUtils.isToday(created.time)) {
                true -> viewContext.getString(R.string.common_today)
                    .replaceFirstChar { it.lowercase() }
                false -> created.formatDate()
            }
        }
    }

    interface OnLinkClickListener {
        fun onLinkClick(url: String)
    }

    companion object {
        private const val TYPE_MESSAGE = 1
        private const val TYPE_DATE = 2
    }

    /**
     * Read every time a message row is bound, so it must be assigned before the adapter receives
     * messages, or binding throws UninitializedPropertyAccessException.
     */
    lateinit var listener: OnLinkClickListener
}
