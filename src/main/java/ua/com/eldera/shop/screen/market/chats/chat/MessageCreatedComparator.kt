/*
 * Orders chat messages by creation time, earliest first, using compareValues.
 */
package ua.com.eldera.shop.screen.market.chats.chat

import ua.com.eldera.shop.model.dto.MarketChatMessage

class MessageCreatedComparator : Comparator<MarketChatMessage> {

    override fun compare(o1: MarketChatMessage, o2: MarketChatMessage) = compareValues(o1.created, o2.created)
}
