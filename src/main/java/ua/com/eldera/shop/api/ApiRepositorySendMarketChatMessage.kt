package ua.com.eldera.shop.api

import ua.com.eldera.shop.api.v2.model.base.toApiResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.model.dto.MarketChatMessage

/** Sends a message to a seller's chat (the retail client's addChatMessage) and hands back the message as the shop keeps it. */
suspend fun ApiRepository.sendMarketChatMessage(chatId: Int, message: String): ApiResult<MarketChatMessage> =
    RetailApiRepository.getInstance().addChatMessage(chatId, message).toApiResult()
