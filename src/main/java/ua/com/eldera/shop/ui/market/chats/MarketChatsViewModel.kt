package ua.com.eldera.shop.ui.market.chats

import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.MarketChat
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.LoadingItem

/**
 * The user's chats with marketplace sellers, loaded page by page (pages start at 1). Opening a
 * chat marks it read in the list.
 */
@HiltViewModel
class MarketChatsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager
) : BaseViewModel() {

    data class UiState(val items: List<ListItem2> = emptyList())

    data class ShowMarketChat(val chatId: Int) : Event

    private val chats = mutableListOf<MarketChat>()
    private var nextPage = 1
    /**
     * -1 until the first page arrives, so onActivated loads only then.
     */
    private var total = -1

    private val stateFlow = MutableStateFlow(UiState())
    val itemsLiveData = stateFlow.asLiveData()

    private fun loadChats() {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = if (chats.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            val result = apiRepository.getChatList(nextPage)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    chats += result.data.records
                    total = result.data.total
                    nextPage++
                    updateState()
                }
                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult.Failure -> errorType = ErrorType.BAD_REQUEST
            }
        }
    }

    private fun updateState() {
        val items = mutableListOf<ListItem2>()
        items += chats.map(::MarketChatListItem)
        // A trailing loading row while more chats remain.
        if (chats.size < total) items += LoadingItem()
        if (chats.isEmpty()) errorType = ErrorType.EMPTY
        stateFlow.update { it.copy(items = items) }
    }

    fun loadMore() {
        if (chats.size < total) loadChats()
    }

    fun markChatAsRead(id: Int) {
        val index = chats.indexOfFirst { it.id == id }
        if (index != -1) {
            chats[index] = chats[index].copy(read = 0)
            updateState()
        }
        sendEvent(ShowMarketChat(id))
    }

    /**
     * A chat that came back with an id this list does not hold (for example a new one) reloads the
     * list from its first page.
     */
    fun reloadIfChatMissing(chatId: Int) {
        if (chats.none { it.id == chatId }) {
            chats.clear()
            nextPage = 1
            total = -1
            loadChats()
        }
    }

    override fun onActivated() {
        if (!userManager.isLogged()) sendEvent(ShowAuth())
        else if (total == -1) loadChats()
    }
}
