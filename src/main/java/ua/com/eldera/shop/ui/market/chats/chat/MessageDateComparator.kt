/*
 * Orders chat messages by their created value, ascending.
 */
package ua.com.eldera.shop.ui.market.chats.chat

import java.util.Comparator
import ua.com.eldera.shop.model.dto.MarketChatMessage

internal class MessageDateComparator<T : MarketChatMessage> : Comparator<T> {
    override fun compare(a: T, b: T) = compareValues(a.created, b.created)
}
