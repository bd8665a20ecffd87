/*
 * Models the rows of a market chat list, date separators and messages. Each row gives its layout
 * id as its type, plus the two checks the list uses to match and compare rows.
 */
package ua.com.eldera.shop.ui.market.chats.chat

import java.util.Date
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class ChatItem : ListItem2 {
    data class DateItem(val created: Date) : ChatItem() {
        override val type: Int = R.layout.item_market_chat_date

        /**
         * Two date rows match when their dates are equal. Content is then checked only by type,
         * since a date row holds nothing else.
         */
        override fun isSameItem(other: ListItem2): Boolean =
            other is DateItem && created == other.created

        override fun hasSameContent(other: ListItem2): Boolean =
            other is DateItem
    }

    data class MessageItem(
        val marketChatMessage: MarketChatMessage,
        val hasPrevious: Boolean,
        val hasNext: Boolean
    ) : ChatItem() {
        override val type: Int = R.layout.item_market_chat_message

        /**
         * Matching needs the whole message and both neighbour flags to be equal, so a flag change
         * makes a different item. Content compares message ids only.
         */
        override fun isSameItem(other: ListItem2): Boolean =
            other is MessageItem && marketChatMessage == other.marketChatMessage &&
                    hasPrevious == other.hasPrevious && hasNext == other.hasNext

        override fun hasSameContent(other: ListItem2): Boolean =
            other is MessageItem && marketChatMessage.id == other.marketChatMessage.id
    }
}
