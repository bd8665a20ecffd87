package ua.com.eldera.shop.ui.market.chats.chat

import ua.com.eldera.shop.api.v2.model.results.GetChatResult
import ua.com.eldera.shop.ui.base.BaseView

/**
 * What MarketChatPresenter shows on a chat with a seller: the messages by day, the seller and the
 * item the chat is about, the draft, and the chat it has loaded or been bound to.
 */
interface MarketChatView : BaseView {
    fun onChatLoaded(chatId: Int)

    fun onChatAttached(chatId: Int)

    fun onPresenterDestroy()

    fun showAuthRequired()

    fun showItem(id: Int)

    fun showItemInfo(itemInfo: GetChatResult.ItemInfo)

    fun hideItemInfo()

    fun showSellerTitle(title: String)

    fun hideSellerInfo()

    fun setMessageText(text: String)

    fun setItems(items: List<ChatListItem>)

    fun hideLoadingView()

    fun hideRefreshing()
}
