/*
 * Drives a paged full-size gallery of an offer's comment attachments, starting from the list,
 * position and total passed in saved state. onActivated and onPositionChanged start
 * loadAttachments, which appends the next page, and loadComments, which fetches missing comments
 * in bulk into the comments map. Both end in showItems, which rebuilds page items from snapshots
 * off the main thread and publishes them through uiStateFlow, exposed as LiveData. Adapter actions
 * are forwarded as events.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.attachments

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2.ConnectionError
import ua.com.eldera.shop.api.ApiResult2.Failure
import ua.com.eldera.shop.api.ApiResult2.Success
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.offer.OfferViewModel

@HiltViewModel
class FullSizeAttachmentViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    savedStateHandle: SavedStateHandle,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {
    /**
     * Required argument; any Number is accepted and narrowed to Int.
     */
    private val offerId = savedStateHandle.get<Number>("offerId")!!.toInt()
    private var attachments: List<Attachment> = savedStateHandle["attachments"] ?: emptyList<Attachment>()
    private var position = savedStateHandle["position"] ?: 0
    /**
     * -1 marks the total as unknown until the first page arrives.
     */
    private var attachmentsTotal = savedStateHandle["attachments_total"] ?: -1
    /**
     * A missing or null entry means that comment hasn't been fetched yet.
     */
    private val comments = HashMap<Int, Comment?>() // hashmap<commentId, comment>
    private var showItemsJob: Job? = null

    private val uiStateFlow = MutableStateFlow(UiState(position = position))
    private val uiStateLiveData = uiStateFlow.asLiveData()
    val uiState: LiveData<UiState> get() = uiStateLiveData

    data class UiState(
        val items: List<ListItem2> = emptyList(),
        var position: Int = 0,
        val errorType: ErrorType = ErrorType.NONE,
    )

    init {
        showItems()
    }

    fun onPositionChanged(position: Int) {
        this.position = position
        // Written into the current state in place, so nothing is emitted; the value rides along
        // with the next copy.
        uiStateFlow.value.position = position

        // With 20 loaded of 50 in total, reaching position 14 leaves 6 ahead and fetches the next
        // page.
        if (attachments.size - position <= 6 && attachments.size < attachmentsTotal) {
            loadAttachments()
        }
        if (comments[attachments[position].commentId] == null) {
            loadComments()
        }
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is AttachmentsAdapter.OpenSourceAction -> sendEvent(OfferViewModel.PlayYoutubeEvent(sourceId = action.sourceId))
            is AttachmentsAdapter.OpenUrlAction -> sendEvent(OpenLink(action.url))
        }
    }

    override fun onActivated() {
        // An unknown total means no page has been fetched in this instance yet.
        if (attachmentsTotal == -1) loadAttachments()
        if (comments.isEmpty()) loadComments()
    }

    private fun loadAttachments() {
        // The shared loadingType keeps page loads from overlapping.
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            uiStateFlow.update { it.copy(errorType = ErrorType.NONE) }

            // The offset equals the count already loaded, so each page continues the list.
            val result = apiRepository.getOfferCommentsGallery(offerId, attachments.size)
            // Reset before the result is handled, so a later call can retry after an error.
            loadingType = LoadingType.NONE

            when (result) {
                is Success -> {
                    attachmentsTotal = result.data.total
                    attachments = attachments + result.data.records
                    showItems()
                }
                is ConnectionError -> uiStateFlow.update { it.copy(errorType = ErrorType.BAD_CONNECTION) }
                is Failure -> uiStateFlow.update { it.copy(errorType = ErrorType.BAD_REQUEST) }
            }
        }
    }

    private fun loadComments() {
        viewModelScope.launch {
            // Example: with 30 pending ids and the current one at index 20, startIndex is 14 and
            // ids 14 to 25 are requested; if the current id isn't pending, indexOf gives -1 and
            // the window starts at 0.
            var commentsToLoad = attachments.map { it.commentId }.distinct().filter { comments[it] == null }
            // request at most 12 comments around the current one
            if (commentsToLoad.size > 12) {
                val currentCommentId = attachments[position].commentId
                val startIndex = (commentsToLoad.indexOf(currentCommentId) - 6).coerceAtLeast(0)
                commentsToLoad = commentsToLoad
                    .subList(startIndex, (startIndex + 12).coerceAtMost(commentsToLoad.size))
            }

            val result = apiRepository.getCommentsByIds(commentsToLoad)

            when (result) {
                is Success -> {
                    // Merged by id, keeping comments fetched earlier.
                    comments.putAll(result.data.records.map { it.id to it })
                    showItems()
                }
                is Failure -> showMessageRes(R.string.error_bad_request)
                is ConnectionError -> showMessageRes(R.string.error_internet)
            }
        }
    }

    private fun showItems() {
        // Snapshots taken on the caller's thread so the background build doesn't read fields that
        // later loads replace or mutate.
        val attachments = attachments
        val comments = HashMap(comments)
        val attachmentsTotal = attachmentsTotal
        // Cancelling the previous build means only the newest list gets published.
        showItemsJob?.cancel()
        showItemsJob = viewModelScope.launch {
            val items = withContext(defaultDispatcher) {
                val items = ArrayList<ListItem2>()
                attachments.forEachIndexed { index, attachment ->
                    items.add(
                        AttachmentFullSize(
                            attachment = attachment,
                            position = index + 1,
                            total = attachmentsTotal,
                            comment = comments[attachment.commentId]
                        )
                    )
                }
                items
            }
            // A successful rebuild also clears any shown load error.
            uiStateFlow.update { it.copy(items = items, errorType = ErrorType.NONE) }
        }
    }
}
