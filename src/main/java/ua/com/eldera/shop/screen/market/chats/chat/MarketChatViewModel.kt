/*
 * Drives one market chat screen: it loads the messages, offer and seller for the chat id taken
 * from saved state, sends new messages and keeps a per-chat draft in preferences. Loading and
 * sending run in viewModelScope, write one MutableStateFlow exposed as LiveData, and share its
 * loadingType as a guard against overlapping requests. After each success the cached messages are
 * regrouped by day into list items.
 */
package ua.com.eldera.shop.screen.market.chats.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.GetChatResult
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.util.ext.formatDate

class MarketChatViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager,
    private val apiRepository: ApiRepository,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * Falls back to -1 when the argument is absent; loadChat treats any id of 0 or below as no
     * chat.
     */
    val chatId: Int = savedStateHandle.get<Int>("market_chat_id") ?: -1
    private val stateFlow = MutableStateFlow(MarketChatUiState())
    val state: LiveData<MarketChatUiState> = stateFlow.asLiveData()
    /**
     * Cached results kept apart from the UI state; groupMessagesByDate rebuilds items, offer and
     * seller from them.
     */
    private var messages = emptyList<MarketChatMessage>()
    private var offer: GetChatResult.Offer? = null
    private var seller: GetChatResult.Seller? = null

    private fun loadChat() = viewModelScope.launch {
        with(stateFlow) {
            // Returns while any load or send is running, so requests never overlap; a send made
            // meanwhile is dropped too.
            if (value.loadingType != LoadingType.NONE) return@launch
            value = value.copy(
                loadingType = if (messages.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            )

            // With no valid id no request is made; the loading flag is cleared and emitReload is
            // called instead.
            if (chatId <= 0) {
                value = value.copy(loadingType = LoadingType.NONE)
                return@launch emitReload()
            }

            when (val result = apiRepository.getChat(chatId)) {
                is ApiResult2.Success -> {
                    // Sorted oldest first by creation time so the day groups come out in order.
                    messages = result.data.records.sortedWith(MessageCreatedComparator())
                    offer = result.data.offer
                    seller = result.data.seller
                    value = value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.NONE
                    )
                    // Offer and seller reach the UI state only through this call.
                    groupMessagesByDate()
                }

                is ApiResult2.Error -> {
                    value = value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_REQUEST
                    )
                }

                is ApiResult2.ConnectionError -> {
                    value = value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_CONNECTION
                    )
                }
            }
        }
    }

    private fun loadDraft() {
        // Reads the draft under the same key saveDraft writes, with empty text as default, and
        // posts it as a ChatDraft event.
        val text = preferencesManager.getString("draft_by_chat_id" + chatId, "")
        eventSource.value = ChatDraft(text)
    }

    private fun sendMessage(text: String) = viewModelScope.launch {
        with(stateFlow) {
            if (value.loadingType != LoadingType.NONE) return@launch
            value = value.copy(
                loadingType = LoadingType.NON_BLOCKING
            )

            when (val result = apiRepository.sendMessage(chatId, text)) {
                is ApiResult2.Success -> {
                    // The returned message is appended after the sorted list without re-sorting.
                    messages = messages + result.data
                    value = value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.NONE
                    )
                    groupMessagesByDate()
                }

                is ApiResult2.Error -> {
                    value = value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_REQUEST
                    )
                }

                is ApiResult2.ConnectionError -> {
                    value = value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_CONNECTION
                    )
                }
            }
        }
    }

    // Messages are grouped by day, each group preceded by a date header
    private fun groupMessagesByDate() {
        // groupBy keeps keys in first-seen order, so with sorted messages the days stay
        // chronological. Example: messages at 01/03 10:00, 01/03 12:00 and 02/03 09:00 give
        // [header 01/03 10:00, m1, m2, header 02/03 09:00, m3]; each header holds the full
        // timestamp of its day's first message.
        stateFlow.value = stateFlow.value.copy(
            items = messages.groupBy { formatDate(it.created, "dd/MM/yyyy", Locale.getDefault()) }
                .values
                .flatMap {
                    listOf(createDateHeader(it.first().created)) + it.map { message -> createMessageItem(message) }
                }, offer = offer, seller = seller
        )
    }

    private fun createDateHeader(date: Date): ChatItem.DateHeader {
        return ChatItem.DateHeader(date)
    }

    private fun createMessageItem(message: MarketChatMessage): ChatItem.Message {
        return ChatItem.Message(message)
    }

    fun reload() {
        loadChat()
    }

    fun openOffer() {
        this.offer?.let {
            // Does nothing until a successful load has set the offer.
            eventSource.value = ShowOfferById(it.id)
        }
    }

    fun onSendClick(message: String) {
        // Surrounding whitespace is removed before sending, and blank input sends nothing.
        val text = message.trim()
        if (text.isNotEmpty()) {
            sendMessage(text)
        }
    }

    fun saveDraft(message: String) {
        preferencesManager.putString("draft_by_chat_id" + chatId, message)
    }

    /**
     * Runs the base reset first, then restores the draft before starting the chat load.
     */
    override fun reset() {
        super.reset()
        loadDraft()
        loadChat()
    }

    /**
     * Immutable screen snapshot; every change replaces it through copy.
     */
    data class MarketChatUiState(
        val items: List<ChatItem> = emptyList(),
        val offer: GetChatResult.Offer? = null,
        val seller: GetChatResult.Seller? = null,
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE,
    )
}
