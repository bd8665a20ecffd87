package ua.com.eldera.shop.ui.market.chats.chat

import java.util.Date
import ua.com.eldera.shop.model.dto.MarketChatMessage

/** A row of a chat's message list: a day's header, or a message of that day. */
sealed class ChatListItem {
    data class DateItem(val date: Date) : ChatListItem()

    data class MessageItem(val message: MarketChatMessage) : ChatListItem()
}
