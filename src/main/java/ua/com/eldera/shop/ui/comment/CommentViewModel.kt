/*
 * Drives a screen that shows one comment, looked up by an id from saved state, together with the
 * offer that comment belongs to. Loading is chained: a successful comment fetch starts an offer
 * fetch for the user's locality, and both share the base class's loadingType, so only one request
 * runs at a time. Loaded data goes into a single UiState flow that is exposed as LiveData, while
 * navigation and one-off actions go out through sendEvent. An id of -1 means no id was supplied,
 * and actions then either call close() or do nothing.
 */
package ua.com.eldera.shop.ui.comment

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class CommentViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Kept in step with UiState.isRepliesExpanded and flipped only by toggleReplies.
     */
    private var repliesExpanded = false

    /**
     * Cached results of the last successful loads; null means not loaded yet, which onActivated
     * and loadComment use to decide what to fetch and how.
     */
    private var comment: Comment? = null
    private var offer: Offer? = null

    private val stateFlow = MutableStateFlow(UiState())
    private val stateLiveData = stateFlow.asLiveData()

    /**
     * Falls back to -1 when the argument is absent, and every caller checks for that value.
     */
    private val commentId = savedStateHandle.get<Int>(ARG_COMMENT_ID) ?: -1

    data class UiState(
        val offer: Offer? = null,
        val comment: Comment? = null,
        val isRepliesExpanded: Boolean = false
    )

    fun getUiState(): LiveData<UiState> = stateLiveData

    fun onVisibilityChanged(visible: Boolean) {
        if (commentId == -1) {
            close()
        } else {
            if (visible) loadComment()
        }
    }

    private fun loadComment() {
        // Ignores the call while any load is running. The first load blocks the screen; a reload
        // once a comment exists does not.
        if (loadingType != LoadingType.NONE) return
        loadingType = if (comment == null) LoadingType.BLOCKING else LoadingType.NON_BLOCKING

        viewModelScope.launch {
            val response = apiRepository.getComment(commentId)
            // Reset before handling the result, because loadOffer returns early unless loadingType
            // is NONE.
            loadingType = LoadingType.NONE

            when (response) {
                is ApiResult.Success -> {
                    comment = response.data
                    stateFlow.update { it.copy(comment = comment) }
                    loadOffer()
                }

                is ApiResult.Failure -> if (response.code == 3) {
                    // Failure code 3 is treated as a missing comment; any other code becomes a
                    // generic bad-request error.
                    sendEvent(CommentNotFound)
                } else {
                    errorType = ErrorType.BAD_REQUEST
                }

                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    private fun loadOffer() {
        // Uses the chosen locality, else the default one. Without a locality or an offerId, the
        // offer is not requested and no error is set.
        val localityAddress = userManager.user.localityAddress ?: userManager.user.defaultLocalityAddress
        val offerId = comment?.offerId

        if (loadingType != LoadingType.NONE || localityAddress == null || offerId == null) return
        loadingType = LoadingType.NON_BLOCKING

        viewModelScope.launch {
            val response = apiRepository.offer(offerId, cityMdmId = localityAddress.mdmId)
            loadingType = LoadingType.NONE

            when (response) {
                is ApiResult.Success -> {
                    offer = response.data.record
                    stateFlow.update { it.copy(offer = offer) }
                }

                is ApiResult.Failure -> errorType = ErrorType.BAD_REQUEST
                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    fun showAnswer() {
        // Does nothing until a comment with an offerId has loaded.
        comment?.offerId?.let { offerId ->
            if (commentId != -1) {
                if (userManager.isLogged()) {
                    sendEvent(ShowCommentAnswer(offerId, commentId))
                } else {
                    sendEvent(ShowAuth())
                }
            }
        }
    }

    fun onAttachmentClick(position: Int, attachment: Attachment) {
        val type = attachment.type
        // For an image tap, collects every image href and every video with a non-empty source, and
        // passes the caller's position unchanged to the viewer.
        if (type == "images") {
            val images: List<String> = comment?.images?.filter {
                it.type == "images"
            }?.map { it.href } ?: emptyList()
            val videos: List<Video> = comment?.videos?.filter {
                !it.source.isNullOrEmpty()
            }?.map { Video(it) } ?: emptyList()
            sendEvent(ShowFullSizePhotos(images, videos, position))
        } else if (type == "video") {
            // A video attachment without a sourceId is ignored.
            attachment.sourceId?.let { sendEvent(ShowYouTubePlayer(it)) }
        }
    }

    fun showComplaint() {
        if (commentId == -1) return

        if (userManager.isLogged()) {
            sendEvent(ShowCommentComplaint(commentId))
        } else {
            sendEvent(ShowAuth())
        }
    }

    fun voteNegative() = voteComment("negative")

    fun votePositive() = voteComment("positive")

    private fun voteComment(vote: String) {
        if (commentId == -1) return

        if (userManager.isLogged()) {
            viewModelScope.launch {
                // Errors are not reported. On success only the first returned record updates the
                // counts, and if no comment is cached the copy stays null.
                val response = apiRepository.addCommentVote(commentId, vote)
                if (response is ApiResult.Success) {
                    response.data.records.firstOrNull()
                        ?.let {
                            comment = comment?.copy(
                                positiveVoteCount = it.positiveVoteCount,
                                negativeVoteCount = it.negativeVoteCount,
                                voting = it.voting
                            )
                            stateFlow.update { state -> state.copy(comment = comment) }
                        }
                }
            }
        } else {
            sendEvent(ShowAuth())
        }
    }

    fun copyComment(comment: String) = sendEvent(ShowCommentCopied(comment))

    fun toggleReplies() {
        // Flips the flag, notifies the view through an event, then stores the new value in the
        // state.
        repliesExpanded = !repliesExpanded
        sendEvent(ExpandReplies(repliesExpanded))
        stateFlow.update { it.copy(isRepliesExpanded = repliesExpanded) }
    }

    fun openOffer() {
        offer?.let { sendEvent(ShowOfferById(it.id)) }
    }

    fun reload() = loadComment()

    /**
     * Closes when there is no id; otherwise it fetches only what is missing. Note that a failed
     * offer fetch is retried here without reloading the comment.
     */
    override fun onActivated() {
        if (commentId == -1) {
            close()
        } else {
            if (comment == null) {
                loadComment()
            } else if (offer == null) {
                loadOffer()
            }
        }
    }

    data class ShowCommentAnswer(val offerId: Int, val commentId: Int) : Event
    data class ShowCommentComplaint(val commentId: Int) : Event
    data class ShowCommentCopied(val comment: String) : Event
    data class ExpandReplies(val isRepliesExpanded: Boolean) : Event
    object CommentNotFound : Event
    data class ShowFullSizePhotos(
        val images: List<String>,
        val videos: List<Video>,
        val position: Int
    ) : Event

    data class ShowYouTubePlayer(val sourceId: String) : Event

    companion object {
        private const val ARG_COMMENT_ID = "commentId"
    }
}
