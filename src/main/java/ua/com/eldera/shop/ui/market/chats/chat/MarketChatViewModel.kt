/*
 * Drives one market chat screen. It loads the chat, or the tracking chat, from the API and keeps
 * its messages, buttons, offer and flags in private fields. It publishes them as a single UiState
 * through uiStateLiveData. Most changes go through showItems, which rebuilds the date-grouped list
 * from those fields, and through showAttachmentsItems, which rebuilds the pending attachments.
 * When the server marks the chat as auto-reloading, one poll job re-fetches it with a growing
 * delay and reacts only when messages or buttons change. Sending splits pending attachments into
 * chunks and posts them in turn, while the draft text is kept in preferences per chat id.
 */
package ua.com.eldera.shop.ui.market.chats.chat

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.upload.UriRequestBody
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.GetChatResult
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel.ErrorType.BAD_CONNECTION
import ua.com.eldera.shop.ui.base.BaseViewModel.ErrorType.BAD_REQUEST
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.BLOCKING
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.NONE
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.NON_BLOCKING
import ua.com.eldera.shop.ui.util.helper.FileHelper
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.notContains

@HiltViewModel
class MarketChatViewModel @Inject constructor(
    private val userManager: UserManager,
    private val preferencesManager: PreferencesManager,
    private val apiRepository: ApiRepository,
    private val dataRepository: DataRepository,
    internal val fileHelper: FileHelper,
    private val defaultDispatcher: CoroutineDispatcher,
    internal val mainImmediateDispatcher: CoroutineDispatcher,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Chat to show, or -1 when the argument is absent. It is replaced by the id the server returns
     * after a load or a sent message, so the tracking chat gets its real id here.
     */
    private var chatId = savedStateHandle.get<Int>("market_chat_id") ?: -1
    /**
     * Picks getChatTracking over getChat for the visible load only; silent reloads always call
     * getChat with chatId.
     */
    private val isTrackingChat = savedStateHandle.get<Boolean>("is_tracking_chat") ?: false
    /**
     * Set on the first logged-out activation so the auth screen is offered once; a second
     * logged-out activation closes instead.
     */
    private var connectionErrorShown = false
    private var title = ""
    private var chatButtons = listOf<List<GetChatResult.Button>>()
    /**
     * Keeps the answer-loading indicator on from a button tap until a poll brings changed messages
     * whose last one is not the buyer's.
     */
    private var chatButtonsLoading = false
    private var readOnly = false
    private var messages = listOf<MarketChatMessage>()
    private var autoReload = false
    private var pollJob: Job? = null
    /**
     * Poll back-off: 0 at start, plus 300 ms per poll, capped at ORDER_MAX_DELAY; it is reset
     * together with pollRetryCount when the poll job completes.
     */
    private var pollDelay = 0L
    private var pollRetryCount = 0
    private var offer: GetChatResult.Offer? = null
    private var draftMessage = ""
    private var attachmentsExpanded = false
    /**
     * Attachments picked but not yet sent; cleared once onSendClick has posted every chunk.
     */
    internal val attachmentUris = mutableListOf<Uri>()

    private val uiState = MutableStateFlow(UiState())
    val uiStateLiveData = uiState.asLiveData()

    init {
        // Without a chat id there is nothing to load, unless this is the tracking chat.
        if (chatId == -1 && !isTrackingChat) close()
    }

    override fun onActivated() {
        if (userManager.isLogged()) {
            connectionErrorShown = false
            loadDraft()
            loadChat()
        } else {
            if (!connectionErrorShown) {
                connectionErrorShown = true
                sendEvent(ShowAuth())
            } else {
                close()
            }
        }
    }

    private fun loadDraft() {
        // Key is the prefix plus the chat id, e.g. chat 42 reads draft_by_chat_id42, the same key
        // onDraftChanged writes.
        val message = preferencesManager.getStringOrDefault(
            "${PREF_FIELD_MARKET_CHAT}${chatId}",
            ""
        )
        sendEvent(ShowUserDraftMessage(message))
    }

    internal fun showAttachmentsItems() {
        // Snapshot taken on the calling thread, so the background mapping does not see later adds
        // or removes.
        val uris = attachmentUris.toList()
        viewModelScope.launch(defaultDispatcher) {
            val items = uris.map { uri ->
                AddedAttachmentItem(
                    uri,
                    fileHelper.getDisplayName(uri),
                    fileHelper.getMimeType(uri)
                )
            }
            uiState.update { it.copy(attachmentItems = items) }
        }
    }

    internal fun showItems() {
        viewModelScope.launch(defaultDispatcher) {
            val items = mutableListOf<ChatItem>()
            // Groups by day string. groupBy keeps first-seen order, so with messages sorted by
            // created the days come out oldest first.
            messages.groupBy { it.created.formatDate("dd/MM/yyyy", Locale.getDefault()) }
                .values.forEach {
                    items.add(ChatItem.DateItem(it.first().created))
                    // The flags tell whether the previous and next message of the same day share
                    // the sender. For example, buyer, buyer, seller gives (false, true), (true,
                    // false), (false, false). Neighbours on another day are not compared, so each
                    // day starts a new run.
                    it.forEachIndexed { index, message ->
                        items.add(
                            ChatItem.MessageItem(
                                message,
                                it.getOrNull(index - 1)?.from == message.from,
                                it.getOrNull(index + 1)?.from == message.from
                            )
                        )
                    }
                }
            uiState.update {
                it.copy(
                    title = title,
                    showEmpty = items.isEmpty(),
                    items = items,
                    readOnly = readOnly,
                    showSendMessage = draftMessage.isNotEmpty() || attachmentUris.isNotEmpty(),
                    showCallChatButtons = draftMessage.isEmpty() && chatButtons.isNotEmpty(),
                    chatButtons = chatButtons,
                    chatButtonsVisible = (draftMessage.isEmpty() && chatButtons.isNotEmpty()) && !attachmentsExpanded,
                    showMessageAnswerLoading = chatButtonsLoading,
                    messageFocused = attachmentsExpanded,
                    offer = offer
                )
            }
        }
    }

    private fun loadChat() {
        // One load at a time; a load or send already running makes this a no-op.
        if (loadingType != NONE) return
        viewModelScope.launch {
            // Blocking load only when nothing is shown yet; reloads keep the list visible.
            loadingType = if (messages.isEmpty()) BLOCKING else NON_BLOCKING
            val result = if (!isTrackingChat) {
                apiRepository.getChat(chatId)
            } else {
                apiRepository.getChatTracking()
            }
            loadingType = NONE
            when (result) {
                is ApiResult2.Success -> {
                    with(result.data) {
                        dataRepository.checkUnreadMessagesCount()
                        chatId = id
                        this@MarketChatViewModel.title = this.title.orEmpty()
                        messages = records.sortedBy { it.created }
                        this@MarketChatViewModel.offer = this.offer
                        this@MarketChatViewModel.readOnly = this.readOnly
                        this@MarketChatViewModel.autoReload = this.autoReload
                        chatButtons = this.buttons.orEmpty()
                        // With no buttons and a writable chat, the attachment and input area opens
                        // by default.
                        attachmentsExpanded = chatButtons.isEmpty() && !readOnly
                        uiState.update { it.copy(enableChatButtons = chatButtons.isNotEmpty()) }
                        showItems()
                        // A running poll keeps its own back-off; a reload never starts a second
                        // one.
                        if (pollJob?.isActive == true) return@launch
                        if (autoReload) {
                            startLoadChatSilent()
                        }
                    }
                }
                is ApiResult2.Failure -> {
                    // code 3: the chat was not found
                    if (result.code == 3) {
                        if (result.errorMessage.isNotEmpty()) {
                            sendEvent(ShowToast(result.errorMessage))
                        }
                        sendEvent(ChatNotFound)
                    } else {
                        errorType = BAD_REQUEST
                    }
                }
                is ApiResult2.ConnectionError -> errorType = BAD_CONNECTION
            }
        }
    }

    private suspend fun loadChatSilent() {
        // Skips this poll while a visible load or send runs. Any non-success result is dropped
        // silently, and the loop just tries again.
        if (loadingType != NONE) return
        val result = apiRepository.getChat(chatId)
        if (result !is ApiResult2.Success) return
        with(result.data) {
            this@MarketChatViewModel.offer = this.offer
            this@MarketChatViewModel.readOnly = this.readOnly
            this@MarketChatViewModel.autoReload = this.autoReload
            val newMessages = records.sortedBy { it.created }
            val newChatButtons = this.buttons.orEmpty()
            val oldButtons = chatButtons.flatten()
            val newButtons = newChatButtons.flatten()
            val oldMessageIds = messages.map { it.id }
            val newMessageIds = newMessages.map { it.id }
            // Ids are compared as sets in both directions, so reordering or duplicates are not a
            // change. For example, old [1, 2] against new [2, 1] gives false, while new [1, 2, 3]
            // gives true.
            val messagesChanged =
                !(oldMessageIds.containsAll(newMessageIds) && newMessageIds.containsAll(
                    oldMessageIds
                ))
            // Same set test over the buttons flattened across rows, so moving a button to another
            // row is not a change.
            val buttonsChanged =
                !(oldButtons.containsAll(newButtons) && newButtons.containsAll(oldButtons))
            messages = newMessages
            // If the buyer wrote last, the reply is still awaited: the indicator stays on and the
            // old buttons are kept.
            val isLastMessageBuyers = messages.lastOrNull()?.fromType == "buyer"
            if (messagesChanged && !isLastMessageBuyers) {
                chatButtonsLoading = false
            }
            if (buttonsChanged && !isLastMessageBuyers) {
                chatButtons = newChatButtons
            }
            uiState.update {
                it.copy(
                    enableChatButtons = (messagesChanged || buttonsChanged) && chatButtons.isNotEmpty()
                )
            }
            showItems()

            if (messagesChanged) {
                dataRepository.checkUnreadMessagesCount()
            }
            // A change restarts polling through startLoadChatSilent, which cancels this very job.
            // Once the server turns auto-reload off, the job is cancelled.
            if (messagesChanged && autoReload) {
                startLoadChatSilent()
            } else if (!autoReload) {
                pollJob?.cancel()
            }
        }
    }

    private fun startLoadChatSilent() {
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            // The loop also ends as soon as a reload clears autoReload.
            while (pollRetryCount <= MAX_POLL_RETRY && autoReload) {
                // Delays run 0, 300, 600 ms and so on. After 17 polls, 300 × 17 = 5100 is capped
                // to 5000, so later polls wait 5 s each.
                delay(pollDelay)
                loadChatSilent()
                pollRetryCount++
                pollDelay += 300L
                // time to wait between polls increase by 300ms, max 5000ms
                pollDelay = minOf(pollDelay, ORDER_MAX_DELAY)
            }
        }
        // Runs on finish or cancel, including cancelPolling and restarts. It resets the back-off
        // and retry count and re-enables buttons when any exist.
        pollJob?.invokeOnCompletion {
            pollDelay = 0L
            pollRetryCount = 0
            uiState.update { it.copy(enableChatButtons = chatButtons.isNotEmpty()) }
        }
    }

    private suspend fun addChatMessage(message: String, attachmentUris: List<Uri>) {
        withContext(defaultDispatcher) {
            // Returns without sending while another load or send runs.
            if (loadingType != NONE) return@withContext
            // Attachment uploads block the screen; text-only sends do not.
            val type = if (attachmentUris.isEmpty()) NON_BLOCKING else BLOCKING
            withContext(mainImmediateDispatcher) {
                // loadingType is written on mainImmediateDispatcher, while the request itself is
                // built and sent from defaultDispatcher.
                loadingType = type
            }
            val plainTextMediaType = "text/plain".toMediaType()
            val chatIdRequestBody = chatId.toString().toRequestBody(plainTextMediaType)
            val messageRequestBody = message.toRequestBody(plainTextMediaType)
            // Null when there are no attachments, so only chat id and text are posted. Otherwise
            // each file becomes a files part named by its display name, with its body read from
            // the URI by UriRequestBody.
            val attachmentsMultipartBody =
                attachmentUris.takeIf { it.isNotEmpty() }?.map { attachmentUri ->
                    MultipartBody.Part.createFormData(
                        "files",
                        fileHelper.getDisplayName(attachmentUri),
                        UriRequestBody(fileHelper, attachmentUri)
                    )
                }
            val result = apiRepository.addChatMessage(
                chatIdRequestBody, messageRequestBody, attachmentsMultipartBody
            )
            withContext(mainImmediateDispatcher) { loadingType = NONE }
            when (result) {
                is ApiResult2.Success -> {
                    with(result.data) {
                        this@MarketChatViewModel.chatId = this.chatId
                        withContext(Dispatchers.Main.immediate) {
                            // The returned message is appended at the end without re-sorting.
                            messages = messages.plus(result.data).toMutableList()
                        }
                        showItems()
                    }
                }
                is ApiResult2.Failure -> errorType = BAD_REQUEST
                is ApiResult2.ConnectionError -> errorType = BAD_CONNECTION
            }
        }
    }

    fun onSendClick() {
        viewModelScope.launch {
            // && binds tighter than ||. The send is skipped when there is neither text nor an
            // attachment, or when the chat is read-only or a load is running.
            if (draftMessage.isEmpty() && attachmentUris.isEmpty() || readOnly || loadingType != NONE) return@launch
            // если размер вложений > 20 Мб, надо отправить часть сообщений и вложений за раз,
            // потом вызвать метод для следующих
            var sizeCounter = 0L
            // Starts with one empty chunk, which carries the draft text; with no attachments it
            // stays empty and only the text is sent.
            val attachmentUriChunks: MutableList<MutableList<Uri>> = mutableListOf(mutableListOf())
            attachmentUris.forEach {
                val attachmentFileSize = fileHelper.getFileSize(it)
                sizeCounter += attachmentFileSize
                // at most 20 MB and 5 files per chunk
                if (sizeCounter > 20_971_520L || attachmentUriChunks.last().size >= 5) {
                    // The new chunk's total starts from the file that opened it.
                    sizeCounter = attachmentFileSize
                    attachmentUriChunks.add(mutableListOf(it))
                } else {
                    attachmentUriChunks.last().add(it)
                }
            }

            uiState.update { it.copy(enableChatButtons = false) }
            // Text goes only with the first chunk; later chunks are sent with an empty message.
            addChatMessage(draftMessage, attachmentUriChunks[0])
            // True when some loaded message body equals the draft text. With auto-reload this
            // starts polling for an answer; otherwise buttons are re-enabled at once.
            val isMessageNotAdded = messages.map { it.body }.contains(draftMessage)
            if (isMessageNotAdded && autoReload) {
                startLoadChatSilent()
            } else {
                uiState.update { it.copy(enableChatButtons = chatButtons.isNotEmpty()) }
            }

            for (attachmentUriChunk in attachmentUriChunks.drop(1)) {
                addChatMessage("", attachmentUriChunk)
            }
            // Draft, input field and pending attachments are cleared after every chunk call
            // returns, whether or not each one succeeded.
            draftMessage = ""
            withContext(mainImmediateDispatcher) { sendEvent(ShowUserDraftMessage("")) }
            attachmentUris.clear()
            showAttachmentsItems()
        }
    }

    private fun matchesAttachment(item: AddedAttachmentItem, uri: Uri) = uri == item.uri

    fun onChatButtonClick(button: GetChatResult.Button) {
        viewModelScope.launch {
            // Shows the answer-loading indicator before the button's value is sent as a plain text
            // message.
            chatButtonsLoading = true
            showItems()
            addChatMessage(button.value, listOf())
            // If the value appears and the chat auto-reloads, the indicator stays until a poll
            // brings a non-buyer last message; otherwise it is cleared here.
            if (messages.map { it.body }.contains(button.value) && autoReload) {
                startLoadChatSilent()
            } else {
                chatButtonsLoading = false
            }
            showItems()
        }
    }

    fun onAddAttachmentResult(attachmentUris: List<Uri>) {
        viewModelScope.launch {
            // Adds every URI as given, with no duplicate or size filtering.
            this@MarketChatViewModel.attachmentUris.addAll(attachmentUris)
            showAttachmentsItems()
            showItems()
        }
    }

    fun onCloseClick() {
        sendEvent(CloseWithResult(chatId))
    }

    fun onUrlClick(url: String) {
        // Adds a trailing slash unless there is a query or one is already there: shop/item becomes
        // shop/item/, while shop?id=1 stays as is.
        val correctUrl = if (url.contains("?") || url.endsWith("/")) url else "$url/"
        sendEvent(OpenLink(correctUrl))
    }

    fun onAttachmentClick(messageItem: ChatItem.MessageItem, attachment: MarketChatMessage.Attachment) {
        // indexOf gives the first equal attachment, or -1 if the list lacks it.
        val position = messageItem.marketChatMessage.attachments.indexOf(attachment)
        sendEvent(ShowAttachments(position, messageItem.marketChatMessage.attachments))
    }

    fun onDraftChanged(message: CharSequence?) {
        // Trimmed, with null taken as empty. It is stored under the per-chat key on every change,
        // so a whitespace-only draft is saved as empty.
        draftMessage = message?.trim()?.toString().orEmpty()
        preferencesManager.storeString(PREF_FIELD_MARKET_CHAT + chatId, draftMessage)
        showItems()
    }

    fun removeAttachment(item: AddedAttachmentItem) {
        // Removes every pending URI equal to the item's, duplicates included; only the attachment
        // list is redrawn.
        attachmentUris.removeAll { matchesAttachment(item, it) }
        showAttachmentsItems()
    }

    fun toggleAttachments() {
        attachmentsExpanded = !attachmentsExpanded
        showItems()
    }

    fun updateAttachmentsExpanded(expanded: Boolean) {
        attachmentsExpanded = expanded
        showItems()
    }

    fun onAttachClick() {
        attachmentsExpanded = true
        showItems()
        sendEvent(ShowAttachmentPicker)
    }

    fun checkChatId(chatId: Int?): Boolean {
        // Only a matching non-null id triggers a reload; the caller learns whether it matched.
        val result = chatId != null && chatId == this@MarketChatViewModel.chatId
        if (result) loadChat()
        return result
    }

    fun onOfferClick() {
        // Does nothing until a load has supplied an offer.
        offer?.let { sendEvent(ShowOfferById(it.id)) }
    }

    fun cancelPolling() {
        pollJob?.cancel()
    }

    object NavigateBack : Event

    data class CloseWithResult(val chatId: Int) : Event

    object ShowAttachmentPicker : Event

    object ClearMessage : Event

    data class ShowAttachments(val position: Int, val attachments: List<MarketChatMessage.Attachment>) : Event

    object ChatNotFound : Event

    data class ShowUserDraftMessage(val message: String) : Event

    /**
     * One snapshot of everything the screen draws. Each update copies it, so fields not named keep
     * their previous values.
     */
    data class UiState(
        val items: List<ChatItem> = listOf(),
        val attachmentItems: List<AddedAttachmentItem> = listOf(),
        val offer: GetChatResult.Offer? = null,
        val title: String = "",
        val readOnly: Boolean = false,
        val messageFocused: Boolean = false,
        val showSendMessage: Boolean = false,
        val showCallChatButtons: Boolean = false,
        val chatButtons: List<List<GetChatResult.Button>> = listOf(),
        val chatButtonsVisible: Boolean = false,
        val enableChatButtons: Boolean = false,
        val showMessageAnswerLoading: Boolean = false,
        val showEmpty: Boolean = false
    )

    companion object {
        /**
         * Upper bound in milliseconds for the poll delay.
         */
        const val ORDER_MAX_DELAY = 5_000L
        /**
         * The loop runs while the count is at most this, so one job polls up to 101 times.
         */
        const val MAX_POLL_RETRY = 100
        /**
         * Preference key prefix; the chat id is appended to it.
         */
        const val PREF_FIELD_MARKET_CHAT = "draft_by_chat_id"
    }
}


private fun MarketChatViewModel.applyLoadingType(loadingType: BaseViewModel.LoadingType) {
    this.loadingType = loadingType
}

/**
 * Back to NONE, which lets loadChat, loadChatSilent and sends run again.
 */
private fun MarketChatViewModel.resetLoadingType() {
    loadingType = BaseViewModel.LoadingType.NONE
}

private suspend fun MarketChatViewModel.notifyNavigateBack() {
    sendEvent(MarketChatViewModel.NavigateBack)
}

/**
 * Filters a picked batch. URIs already pending are dropped with the chat_images_exist message. New
 * files over 20 × 1024 × 1024 bytes, the same limit the send chunks use, are dropped with
 * chat_images_limit. The rest are appended before both lists are redrawn.
 */
private suspend fun MarketChatViewModel.onAddAttachmentResult(attachmentUris: List<Uri>) {
    val (newUris, existingUris) = attachmentUris.partition { this.attachmentUris.notContains(it) }
    if (existingUris.isNotEmpty()) {
        withContext(mainImmediateDispatcher) {
            sendEvent(BaseViewModel.ShowMessage(resId = R.string.chat_images_exist))
        }
    }

    val maxSize = 20 * 1024 * 1024 // 20MB.
    val (smallUris, largeUris) = newUris.partition { uri -> fileHelper.getFileSize(uri) <= maxSize }
    if (largeUris.isNotEmpty()) {
        withContext(mainImmediateDispatcher) {
            sendEvent(BaseViewModel.ShowMessage(resId = R.string.chat_images_limit))
        }
    }

    this.attachmentUris += smallUris
    showItems()
    showAttachmentsItems()
}

/**
 * Orders messages by created, oldest first, matching the sortedBy calls in the loads.
 */
private class CreatedComparator : Comparator<MarketChatMessage> {
    override fun compare(o1: MarketChatMessage, o2: MarketChatMessage): Int {
        return compareValues(o1.created, o2.created)
    }
}
