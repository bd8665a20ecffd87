package ua.com.eldera.shop.ui.market.chats

import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * Loads the user's chats with sellers page by page (pages start at 1) into its model. Each load shows the chats again
 * from the first page; once a page has come, the unread messages count is brought up to date (for the order that the
 * screen was opened from, when it was) and the chats count as shown in the menu.
 */
class MarketChatsPresenter(orderId: Int = -1) :
    BasePresenter<MarketChatsModel, MarketChatsView>(MarketChatsModel(orderId)) {

    /** A user who is not signed in is asked to sign in first. */
    override fun load() {
        if (!model.isLoggedIn()) {
            view?.openAuth()
            return
        }
        loadChats(page = 1)
    }

    /** The list was scrolled to its end: the next page loads while chats remain. */
    fun onLoadMore() {
        if (model.marketChats.size < model.total) loadChats(model.nextPage)
    }

    private fun loadChats(page: Int) {
        if (mIsDataLoading) return
        mIsDataLoading = true
        launch {
            // The first page covers the screen only while no chat is shown yet.
            if (page == 1) view?.showProgress(model.marketChats.isEmpty()) else view?.setLoadMoreVisible(true)
            val result = model.loadChats(page)
            mIsDataLoading = false
            view?.showProgress(false)
            view?.setLoadMoreVisible(false)
            when (result) {
                is ApiResult.Success -> {
                    if (page == 1) model.marketChats.clear()
                    model.marketChats += result.data.records
                    model.total = result.data.total
                    model.nextPage = page + 1
                    showChats()
                    if (page == 1) {
                        model.setMarketChatsShown(true)
                        model.refreshChats(model.orderId)
                    }
                }
                is ApiResult.ConnectionError -> showConnectionError()
                is ApiResult.Failure -> showLoadError()
            }
        }
    }

    private fun showChats() {
        if (model.marketChats.isEmpty()) {
            view?.showEmptyState()
        } else {
            view?.showChats(model.marketChats.map(::MarketChatListItem))
        }
    }
}
