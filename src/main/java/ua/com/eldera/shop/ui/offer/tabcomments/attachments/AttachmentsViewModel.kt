/*
 * Loads an offer's comment attachments page by page from the repository, turns them into UI list
 * items and turns taps into navigation events. The offer id, the loaded attachments and the total
 * are restored from the saved state. Every load appends records and rebuilds uiState through
 * updateState.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.attachments

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.LocationItem
import ua.com.eldera.shop.ui.offer.tabcomments.AttachmentListItem

@HiltViewModel
class AttachmentsViewModel @Inject constructor(
    private val repository: ApiRepository,
    firebaseClient: FirebaseAnalyticsTracker,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    private var offerId: Int = savedStateHandle["offerId"] ?: -1
    private var attachments: List<Attachment> = savedStateHandle["attachments"] ?: listOf()
    /**
     * -1 means no page has loaded yet. While it stays -1, loadMore does nothing and updateState
     * adds no trailing item, because no size is below -1.
     */
    private var total: Int = savedStateHandle["attachments_total"] ?: -1

    private val uiState = MutableStateFlow(UiState())
    val uiStateLive: LiveData<UiState> = uiState.asLiveData()

    init {
        firebaseClient.recordScreenHistory("attachments: $offerId")
        updateState()
        // updateState runs first, so restored attachments are already in uiState before close() is
        // reached.
        if (offerId == -1) close()
    }

    data class ShowYoutube(val sourceId: String) : Event
    data class ShowFullSizeAttachmentFragment(val offerId: Int, val attachments: List<Attachment>, val position: Int, val total: Int) : Event

    data class UiState(
        val items: List<ListItem2> = listOf()
    )

    override fun onActivated() {
        if (total == -1) {
            loadAttachments()
        }
    }

    private fun loadAttachments() {
        // Only one request runs at a time; calls made while loadingType is not NONE are dropped.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // Loading blocks only when nothing is shown yet.
            loadingType = if (attachments.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            // The offset is the count already held: with 20 loaded, the request starts at 20.
            val response = repository.getOfferCommentsGallery(offerId, attachments.size)
            loadingType = LoadingType.NONE
            when (response) {
                is ApiResult2.Success -> {
                    total = response.data.total
                    attachments = attachments + response.data.records
                    updateState()
                }
                is ApiResult2.ConnectionError -> {
                    // On either error, attachments and total stay unchanged, so the next load
                    // retries the same offset.
                    errorType = ErrorType.BAD_CONNECTION
                }
                is ApiResult2.Failure -> {
                    errorType = ErrorType.BAD_REQUEST
                }
            }
        }
    }

    private fun updateState() {
        // With 20 attachments loaded and a total of 35, the list holds 20 video items plus one
        // trailing item.
        val newItems = mutableListOf<ListItem2>()
        newItems.addAll(attachments.map {
            AttachmentListItem.VideoAttachmentItem(it)
        })
        // a trailing item is shown while more attachments remain to be loaded
        if (attachments.size < total) newItems += LocationItem()
        uiState.value = uiState.value.copy(items = newItems)
    }

    fun openAttachment(attachment: Attachment) {
        val sourceId = attachment.sourceId
        // A null or empty sourceId opens the full-size viewer at the tapped attachment's index in
        // the current list.
        if (sourceId.isNullOrEmpty())
            sendEvent(ShowFullSizeAttachmentFragment(offerId, attachments, attachments.indexOf(attachment), total))
        else
            sendEvent(ShowYoutube(sourceId))
    }

    fun loadMore() {
        if (attachments.size < total) loadAttachments()
    }

    fun refresh() {
        // This uses the same loader, so it also appends from offset attachments.size.
        loadAttachments()
    }
}
