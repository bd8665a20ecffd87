package ua.com.eldera.shop.ui.market.chats

import ua.com.eldera.shop.ui.base.BaseView

/**
 * The first app's list of chats with sellers as MarketChatsPresenter drives it: the chats loaded so far, the progress
 * of the first page and the loading row of the next one.
 */
interface MarketChatsView : BaseView {
    fun showChats(marketChats: List<MarketChatListItem>)

    /** The user has no chats yet. */
    fun showEmptyState()

    fun showProgress(isVisible: Boolean)

    /** The loading row after the chats, shown while the next page loads. */
    fun setLoadMoreVisible(visible: Boolean)

    /** The user is not signed in: the sign-in opens. */
    fun openAuth()

    /** The chats are loaded again from their first page. */
    fun refreshChats()

    fun openChat(chatId: Int)
}
