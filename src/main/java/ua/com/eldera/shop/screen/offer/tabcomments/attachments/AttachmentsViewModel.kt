/*
 * Keeps one offer's attachments and loaded comments, restored from SavedStateHandle, and publishes
 * them through two state flows, each exposed as LiveData with its own loading and error flags.
 * loadAttachments fetches the next page, using the current list size as the offset, appends it and
 * updates both flows. loadMoreAttachments starts it only while the known total is larger than the
 * list. loadComment fetches single comments by id and reports them as an event. Clicks, init and
 * reset send navigation and scroll events through the base class's events.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.attachments

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType

class AttachmentsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    firebaseManager: FirebaseManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * -1 and empty lists mark values absent from saved state; an attachmentsTotal of -1 means no
     * page has loaded yet.
     */
    private val offerId: Int = savedStateHandle["offerId"] ?: -1
    private var attachments: List<Attachment> = savedStateHandle["attachments"] ?: listOf()
    private var attachmentsTotal: Int = savedStateHandle["attachments_total"] ?: -1
    private var comments: List<Comment> = savedStateHandle["comments"] ?: listOf()
    private var position: Int = savedStateHandle["position"] ?: -1

    /**
     * Ids of comment requests in flight, so repeated taps on one comment start only one request
     * until it finishes.
     */
    private val loadingCommentIds = linkedSetOf<Int>()

    private val uiStateFlow = MutableStateFlow(AttachmentsUiState(attachments))
    val uiState: LiveData<AttachmentsUiState> = uiStateFlow.asLiveData()

    /**
     * The list shows a total of 0 until the real total is known.
     */
    private val listStateFlow =
        MutableStateFlow(
            AttachmentUiState(
                attachments,
                if (attachmentsTotal == -1) 0 else attachmentsTotal,
                comments
            )
        )
    val listState: LiveData<AttachmentUiState> = listStateFlow.asLiveData()

    /**
     * With no offer id, emitReload is called; with an id but no saved position, the id goes to
     * appendActionId; only a restored position leads to AttachmentsNavigation.
     */
    init {
        if (offerId == -1) {
            emitReload()
        } else if (position == -1) {
            firebaseManager.appendActionId(offerId)
        } else {
            events.value = AttachmentsNavigation
        }
    }

    private fun loadAttachments() {
        viewModelScope.launch {
            // Returns if either flow is still loading, so overlapping calls never fetch the same
            // offset twice.
            if (uiStateFlow.value.loadingType != LoadingType.NONE || listStateFlow.value.loadingType != LoadingType.NONE) return@launch

            // The first load (total -1) blocks the screen, while later pages use LIST loading.
            uiStateFlow.value = uiStateFlow.value.copy(
                loadingType = if (attachmentsTotal == -1) LoadingType.BLOCKING else LoadingType.LIST,
                errorType = ErrorType.NONE
            )
            listStateFlow.value = listStateFlow.value.copy(
                loadingType = LoadingType.BLOCKING,
                errorType = ErrorType.NONE
            )

            // The offset is the count already held: with 20 attachments the request starts at 20.
            when (val result = apiRepository.getOfferAttachments(offerId, attachments.size)) {
                is ApiResult2.Success -> {
                    attachmentsTotal = result.result.total
                    val records = result.result.records
                    // An empty page ends paging: if the server reports 30 but returns nothing at
                    // offset 25, the total becomes 25 and loadMoreAttachments stops.
                    if (records.isEmpty()) attachmentsTotal = attachments.size
                    attachments = attachments.plus(records)
                    uiStateFlow.value = uiStateFlow.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.NONE
                    )
                    listStateFlow.value = listStateFlow.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.NONE
                    )

                    publishUiState()
                    publishListState()
                }
                is ApiResult2.ConnectionError -> {
                    // On failure only the flags change; the total is kept, so with -1 only reset
                    // starts a new first load.
                    uiStateFlow.value = uiStateFlow.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_CONNECTION
                    )
                    listStateFlow.value = listStateFlow.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_CONNECTION
                    )
                }
                is ApiResult2.Error -> {
                    uiStateFlow.value = uiStateFlow.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_REQUEST
                    )
                    listStateFlow.value = listStateFlow.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_REQUEST
                    )
                }
            }
        }
    }

    /**
     * Also carries comments added by loadComment since the last publish.
     */
    private fun publishListState() {
        listStateFlow.value = listStateFlow.value.copy(
            attachments = attachments,
            attachmentsTotal = attachmentsTotal,
            comments = comments
        )
    }

    private fun publishUiState() {
        uiStateFlow.value = uiStateFlow.value.copy(
            attachments = attachments
        )
    }

    fun loadComment(commentId: Int) {
        viewModelScope.launch {
            // The id is added before the suspending call and removed in every branch, so a failed
            // id can be retried.
            if (loadingCommentIds.contains(commentId)) return@launch

            loadingCommentIds.add(commentId)
            when (val result = apiRepository.getCommentsByIds(listOf(commentId))) {
                is ApiResult2.Success -> {
                    loadingCommentIds.remove(commentId)
                    val records = result.result.records
                    // New comments reach listState only at the next publishListState; the event
                    // delivers them at once.
                    comments = comments.plus(records)
                    events.value = CommentsLoaded(records)
                }
                is ApiResult2.Error -> {
                    loadingCommentIds.remove(commentId)
                    setCounter(R.string.request_failure)
                }
                is ApiResult2.ConnectionError -> {
                    loadingCommentIds.remove(commentId)
                    setCounter(R.string.common_no_internet)
                }
            }
        }
    }

    fun loadMoreAttachments() {
        // With the total still -1, the size is never below it, so nothing loads here.
        if (attachments.size < attachmentsTotal) {
            loadAttachments()
        }
    }

    fun onAttachmentClick(attachment: Attachment) {
        if (!attachment.isVideo) {
            // Found by id, so an equal copy of the attachment still matches.
            val index = attachments.indexOfFirst { it.id == attachment.id }
            if (index != -1) {
                position = index
                events.value = GalleryNavigation
                publishListState()
            }
        } else {
            // Videos open by sourceId; a null sourceId does nothing.
            attachment.sourceId?.let { events.value = OpenVideo(it) }
        }
    }

    /**
     * Only stores the position; no event is sent.
     */
    fun setPosition(position: Int) {
        this.position = position
    }

    /**
     * Loads attachments only if no page has arrived yet, then scrolls to the stored position,
     * which is -1 if none was set.
     */
    override fun reset() {
        super.reset()
        if (attachmentsTotal == -1) loadAttachments()

        events.value = ScrollToPage(position)
    }

    /**
     * State with the attachments alone.
     */
    data class AttachmentsUiState(
        val attachments: List<Attachment> = listOf(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE,
    )

    /**
     * List state that also holds the total and the comments.
     */
    data class AttachmentUiState(
        val attachments: List<Attachment> = listOf(),
        val attachmentsTotal: Int = 0,
        val comments: List<Comment> = listOf(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE,
    )
}
