/*
 * Holds paging state for the market chat list and wraps the calls behind it. These are the unread
 * count and a page of chats from the API repository, and a chat sync for an order through
 * DataManager. It also stores a preference flag that records whether the chats screen was shown.
 */
package ua.com.eldera.shop.ui.market.chats

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.response.result.GetUnreadMessagesCountResult
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.MarketChat
import ua.com.eldera.shop.ui.base.BaseModel

/**
 * orderId defaults to -1, the same value the activity uses when no order is passed. nextPage
 * starts at 1 and total at 0 until a page has been loaded.
 */
class MarketChatsModel(var orderId: Int = -1) : BaseModel() {
    val marketChats: MutableList<MarketChat> = mutableListOf()
    var total = 0
    var nextPage = 1

    suspend fun getUnreadMessagesCount(): ApiResult<GetUnreadMessagesCountResult> {
        return ApiRepository.instance.getUnreadMessagesCount()
    }

    suspend fun refreshChats(orderId: Int) {
        DataManager.instance.syncChats(orderId)
    }

    fun setMarketChatsShown(shown: Boolean) {
        PreferencesManager.instance.putBoolean("was_market_chats_shown", shown)
    }

    suspend fun loadChats(page: Int): ApiResult<BaseListResult<MarketChat>> {
        return ApiRepository.instance.getChatList(page)
    }
}
