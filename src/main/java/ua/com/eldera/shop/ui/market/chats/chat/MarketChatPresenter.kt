/*
 * Drives one market chat screen: it loads a chat through MarketChatModel, keeps its messages as
 * per-day groups in model.messagesByDate, and sends a flattened list of date headers and messages
 * to the view. Loading and sending run in runInScope behind the isLoading guard. Both show
 * progress before the model call and call hideLoader after it. A sent message is merged into the
 * stored groups rather than reloading the chat. switchChat only resets the stored state, and a
 * following load fetches the new chat.
 */
package ua.com.eldera.shop.ui.market.chats.chat

import java.util.Date
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.util.ext.formatDate

class MarketChatPresenter(
    chatId: Int,
    model: MarketChatModel = MarketChatModel(chatId)
) : BasePresenter<MarketChatModel, MarketChatView>(model) {

    /**
     * Replaces all stored chat state from the server. Records are sorted by created time first,
     * because groupBy keeps groups in the order their keys first appear. Messages at 23:50 on
     * 01/02/2024 and 00:10 on 02/02/2024 therefore land in two groups in that order.
     */
    internal suspend fun getChat() {
        runInScope {
            // A call made while a request is in flight is dropped, not queued.
            if (isLoading) {
                return@runInScope
            }

            showProgress()
            val result = model.loadChat(model.chatId)
            hideLoader()
            when (result) {
                is ApiResult.Success -> {
                    val chat = result.data
                    model.sellerInfo = chat.sellerInfo
                    model.itemInfo = chat.itemInfo

                    // messages sorted by time and grouped by calendar day
                    model.messagesByDate = chat.records
                        .sortedWith(MessageDateComparator())
                        .groupBy { record ->
                            record.created.formatDate(FORMAT_DATE_ONLY, model.locale)
                        }.values.toMutableList()

                    view?.onChatLoaded(model.chatId)

                    showSellerInfo()
                    showItemInfo()
                    showMessages()
                }
                is ApiResult.Failure -> hideProgress()
                is ApiResult.NoInternetConnection -> showNoInternetError()
            }
        }
    }

    internal suspend fun addChatMessage(message: String) {
        runInScope {
            if (isLoading) {
                return@runInScope
            }

            showProgress()
            val result = model.sendMessage(model.chatId, message)
            hideLoader()
            when (result) {
                is ApiResult.Success -> {
                    val sentMessage = result.data
                    // The new message is assumed to be the newest, so only the last group is
                    // checked for the same day key.
                    val lastGroup = model.messagesByDate.lastOrNull()

                    // a message from the same day joins the last group, otherwise it starts a new one
                    if (lastGroup != null &&
                        lastGroup.first().created.formatDate(FORMAT_DATE_ONLY, model.locale) ==
                        sentMessage.created.formatDate(FORMAT_DATE_ONLY, model.locale)
                    ) {
                        // The group is rebuilt as a new list with the message appended, because
                        // the stored groups are read-only lists.
                        model.messagesByDate[model.messagesByDate.lastIndex] =
                            listOf(*lastGroup.toTypedArray(), sentMessage)
                    } else {
                        model.messagesByDate.add(listOf(sentMessage))
                    }

                    showMessages()
                }
                is ApiResult.Failure, is ApiResult.NoInternetConnection -> {
                    showError(R.string.market_chat_send_error)
                }
            }
        }
    }

    override fun attachView(view: MarketChatView) {
        super.attachView(view)
        this.view?.onChatAttached(model.chatId)
    }

    override fun load() {
        launch {
            // Without a logged-in user nothing is fetched.
            if (!model.isUserLoggedIn) {
                view?.showAuthRequired()
            } else {
                // Puts a saved draft into the input field when it belongs to this chat.
                showChatTitle()
                getChat()
                showSellerInfo()
                showItemInfo()
                showMessages()
            }
        }
    }

    /**
     * Refetches the whole chat instead of inserting the received message.
     */
    fun onNewMessageReceived() {
        launch { getChat() }
    }

    fun openItem() {
        model.itemInfo?.let { view?.showItem(it.id) }
    }

    /**
     * Whitespace-only input is ignored, and surrounding spaces are trimmed before sending.
     */
    fun onSendClick(message: String) {
        launch {
            val messageText = message.trim()
            if (messageText.isNotEmpty()) {
                addChatMessage(messageText)
            }
        }
    }

    fun sendMessage(message: String) {
        model.saveDraft(model.chatId, message)
    }

    /**
     * Switching to the same id keeps the loaded data. A different id clears it without fetching.
     */
    fun switchChat(chatId: Int) {
        if (model.chatId != chatId) {
            model.chatId = chatId
            model.messagesByDate.clear()
            model.sellerInfo = null
            model.itemInfo = null
        }
    }

    override fun onDestroy() {
        view?.onPresenterDestroy()
        super.onDestroy()
    }

    private fun createDateItem(date: Date) =
        ChatListItem.DateItem(date)

    private fun createMessageItem(message: MarketChatMessage) =
        ChatListItem.MessageItem(message)

    override fun hideProgress() {
        super.hideProgress()
        view?.hideLoadingView()
        view?.hideRefreshing()
    }

    private fun showChatTitle() {
        // The draft is a pair of chat id and text, and it is used only when the id matches.
        model.draft?.takeIf {
            model.chatId == it.first
        }?.second?.let { view?.setMessageText(it) }
    }

    private fun showItemInfo() {
        // A null item hides the item panel.
        model.itemInfo.let { itemInfo ->
            itemInfo?.let { view?.showItemInfo(it) } ?: view?.hideItemInfo()
        }
    }

    private fun showMessages() {
        val messages = arrayListOf<ChatListItem>()
        model.messagesByDate.forEach {
            // Each group gets a header with the date of its first message. groupBy never yields
            // empty groups, so first() has an element.
            messages.add(it.first().created.run { createDateItem(this) })
            messages.addAll(it.map { message -> createMessageItem(message) })
        }

        view?.setItems(messages)
    }

    private fun showSellerInfo() {
        model.sellerInfo.let { sellerInfo ->
            sellerInfo?.let { view?.showSellerTitle(it.title) } ?: view?.hideSellerInfo()
        }
    }

    companion object {
        private const val FORMAT_DATE_ONLY = "dd/MM/yyyy"
    }
}
