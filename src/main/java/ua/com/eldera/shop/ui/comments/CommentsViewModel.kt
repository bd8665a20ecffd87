/*
 * Drives a two-tab "my comments" screen: one tab lists the user's product comments, or the offers
 * still waiting for one, and the other lists seller reviews per order. Paging runs through
 * loadOfferComments and loadSellerReviews, which append pages to the in-memory lists offerComments
 * and sellerReviews. showItemsOfferComments and showItemsSellerReviews then rebuild adapter items
 * from those lists into the StateFlows that back the exposed LiveData. Each load checks
 * loadingType and returns early while another request is running, so loadingType must go back to
 * NONE before a follow-up load is chained. Adapter clicks arrive through onAdapterAction, log an
 * analytics event and mostly emit navigation events through sendEvent.
 */
package ua.com.eldera.shop.ui.comments

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.views.SingleLiveEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.SellerOrderReviewResult
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.BLOCKING
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.NONE
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.NON_BLOCKING
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.base.adapter.LocationItem
import ua.com.eldera.shop.ui.comments.tab_offer_comments.LeaveCommentItem
import ua.com.eldera.shop.ui.comments.tab_offer_comments.OfferCommentItem
import ua.com.eldera.shop.ui.comments.tab_offer_comments.OfferCommentType
import ua.com.eldera.shop.ui.comments.tab_offer_comments.OfferCommentsAdapter
import ua.com.eldera.shop.ui.comments.tab_offer_comments.TypeSelectorItem
import ua.com.eldera.shop.ui.comments.tab_seller_reviews.LeaveReviewItem
import ua.com.eldera.shop.ui.comments.tab_seller_reviews.ReviewItem
import ua.com.eldera.shop.ui.comments.tab_seller_reviews.SellerReviewsAdapter

/**
 * Tab selection survives restarts by being stored under the "comments_tab" preference, and the
 * navigation argument ARG_TAB_POSITION overrides it.
 */
@HiltViewModel
class CommentsViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val preferencesManager: PreferencesManager,
    private val defaultDispatcher: CoroutineDispatcher,
    private val configurationsManager: ConfigurationsManager,
    private val firebaseClient: FirebaseAnalyticsTracker,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * Holds the position of the selected tab and is rebuilt from selectedTab by updateTabUiState.
     */
    data class CommentsUiState(val tabPosition: Int)

    // tabs
    private val tabs = MutableStateFlow(
        mutableListOf<CommentsTab>(CommentsTab.TabOfferCommentsFragment).apply {
            /**
             * The seller reviews tab exists only when debugFlag is on; onActivated checks the same
             * flag before loading reviews.
             */
            if (configurationsManager.debugFlag) add(CommentsTab.TabSellerReviews)
        },
    )
    val tabsLiveData = tabs.asLiveData()
    private var selectedTab: CommentsTab = CommentsTab.TabOfferCommentsFragment

    /**
     * Property initializers and init blocks run in declaration order, so tabs already exists here,
     * and tabUiState, declared below, starts from the selectedTab restored here. Example: with no
     * argument and a stored value of 1, tab position 1 is used if TabFactory knows it; otherwise
     * the offer comments tab is kept.
     */
    init {
        val tabPosition = savedStateHandle.get<Int>(ARG_TAB_POSITION)
            ?: preferencesManager.getInt("comments_tab", selectedTab.position)
        selectedTab = CommentsTab.TabFactory.fromPosition(tabPosition) ?: selectedTab
        sendEvent(ShowTab(selectedTab))
    }

    // tab data
    private val tabUiState = MutableStateFlow(CommentsUiState(selectedTab.position))
    val tabUiStateLiveData = tabUiState.asLiveData()

    /**
     * Reset signal for the offer comments list, fired through clear() when the comment type
     * changes or after a comment becomes active.
     */
    private val offerCommentsReset = SingleLiveEvent<Unit>()
    val offerCommentsResetLiveData: LiveData<Unit?> = offerCommentsReset
    private val offerCommentsState = MutableStateFlow(TabOfferCommentsUiState())
    val offerCommentsStateLiveData = offerCommentsState.asLiveData()

    private val sellerReviewsState = MutableStateFlow(TabSellerReviewsUiState())
    val sellerReviewsStateLiveData = sellerReviewsState.asLiveData()

    // offer comments data
    private var offerPage = 0
    /**
     * -1 means no page has loaded yet, so the total page count is unknown. onActivated and
     * loadOfferCommentsNextPage treat that value as "load the first page".
     */
    private var offerTotalPages = -1
    /**
     * Chooses between offers still awaiting a comment (LEAVE_COMMENT) and comments already written
     * (COMMENTS). It drives both the request's withOffers flag and the filter in
     * showItemsOfferComments.
     */
    private var offerCommentType = OfferCommentType.LEAVE_COMMENT

    // seller reviews data
    private var sellerReviewPage = 0
    private var sellerTotalPages = -1
    /**
     * Lets the auth screen be shown once per logged-out stretch. A second activation while still
     * logged out closes the screen.
     */
    private var loginShown = false

    /**
     * Each wrapper remembers the page it came from, which onDeleteCommentConfirmed uses to decide
     * how much to reload.
     */
    private val offerComments = mutableListOf<OfferCommentWrapper>()
    private val sellerReviews = mutableListOf<SellerOrderReviewResult.SellerOrderReview>()

    /**
     * Runs on each activation. For a logged-in user, the first page of each list is requested only
     * while its total is still -1, so returning to the screen does not reload it. Example: logged
     * out → ShowAuth and loginShown=true. If still logged out on the next activation, the screen
     * closes.
     */
    override fun onActivated() {
        if (userManager.isLogged()) {
            loginShown = false
            if (offerTotalPages == -1) loadOfferComments()
            if (sellerTotalPages == -1 && configurationsManager.debugFlag) loadSellerReviews()
            updateTabUiState()
        } else if (!loginShown) {
            loginShown = true
            sendEvent(ShowAuth())
        } else close()
    }

    fun onCatalogClick() {
        sendEvent(ShowCatalog)
    }

    /**
     * Deleting a comment shifts every later page on the server. The method therefore drops the
     * deleted comment's page and all pages after it, then refetches from that page. Detailed
     * wrappers are kept aside so their extra data survives the reload.
     */
    fun onDeleteCommentConfirmed(commentId: Int) {
        viewModelScope.launch {
            val page = offerComments.find { it.comment?.id == commentId }?.page
            // Stops when a request is already running or the comment is no longer in the list.
            if (offerCommentsState.value.loadingType != NONE || page == null) return@launch

            offerCommentsState.update { it.copy(loadingType = BLOCKING, errorType = ErrorType.NONE) }
            when (val response = apiRepository.deleteComment(commentId)) {
                is ApiResult2.Success -> {
                    // Example: the comment sits on page 3 and pages 1–5 are loaded. offerPage
                    // becomes 2, so the next request asks for page 3. offerTotalPages is set to 3
                    // only until that response replaces it with the server's count.
                    offerPage = (page - 1).coerceAtLeast(0)
                    offerTotalPages = page
                    val list = mutableListOf<OfferCommentWrapper>()
                    val iterator = offerComments.iterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        // Wrappers from the affected pages leave offerComments. Only detailed ones
                        // that still have a comment are passed on for re-merging.
                        if (item.page >= page) {
                            if (item.detailed && item.comment != null) list.add(item)
                            iterator.remove()
                        }
                    }
                    // Must be reset first, because loadOfferComments returns at once while
                    // loadingType is not NONE.
                    offerCommentsState.update { it.copy(loadingType = NONE) }
                    loadOfferComments(list)
                }

                is ApiResult2.ConnectionError -> offerCommentsState.update {
                    it.copy(
                        loadingType = NONE,
                        errorType = ErrorType.BAD_CONNECTION,
                    )
                }

                is ApiResult2.Failure -> offerCommentsState.update {
                    it.copy(
                        loadingType = NONE,
                        errorType = ErrorType.BAD_REQUEST,
                    )
                }
            }
        }
    }

    /**
     * Called with the result of leaving a comment on an offer. The offer's pending rows are
     * removed at once. For the two statuses checked below, the whole list is also cleared and
     * paging restarts from page 1.
     */
    fun onOfferCommentLeftResult(offerId: Int, status: String) {
        viewModelScope.launch {
            offerComments.removeAll { it.offer?.id == offerId }
            showItemsOfferComments()
        }
        if (status == "active" || status == "auto_activated") {
            offerPage = 0
            offerComments.clear()
            offerCommentsState.update {
                it.copy(
                    items = listOf(TypeSelectorItem(offerCommentType.id)),
                )
            }
            // Emits the reset signal before the reload starts.
            offerCommentsReset.clear()
            // Reloads only if offerTotalPages is already known and above 0, because
            // loadMoreOfferComments never loads while it is -1.
            loadMoreOfferComments()
        }
    }

    /**
     * Drops the rows for the reviewed order and redraws the seller list without refetching.
     */
    fun onSellerCommentLeftResult(orderId: Int) {
        viewModelScope.launch {
            sellerReviews.removeAll { it.order?.id == orderId }
            showItemsSellerReviews()
        }
    }

    /**
     * Also loads while the total is unknown (-1). Example: a fresh state triggers page 1, and
     * offerPage 4 of 4 does nothing.
     */
    fun loadOfferCommentsNextPage() {
        if (offerTotalPages == -1 || offerPage < offerTotalPages) loadOfferComments()
    }

    fun loadSellerReviewsNextPage() {
        if (sellerTotalPages == -1 || sellerReviewPage < sellerTotalPages) loadSellerReviews()
    }

    /**
     * Unlike loadOfferCommentsNextPage, this does nothing until a page has set the total. Example:
     * offerTotalPages -1 → no request.
     */
    fun loadMoreOfferComments() = if (offerPage < offerTotalPages) loadOfferComments() else Unit

    fun loadMoreSellerReviews() = if (sellerReviewPage < sellerTotalPages) loadSellerReviews() else Unit

    /**
     * Sends each adapter event to its handler. Copy and link clicks from both adapters share one
     * handler and differ only by the analytics source string.
     */
    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is OfferCommentsAdapter.OnOfferClick -> onProductClick(action.offer)
            is OfferCommentsAdapter.OnCommentTypeClick -> onCommentTypeSelected(action.typeId)
            is OfferCommentsAdapter.OnLeaveCommentClick -> onLeaveCommentClick(action.offerId)
            is OfferCommentsAdapter.OnShareCommentClick -> onShareCommentClick(action.commentId)
            is OfferCommentsAdapter.OnDeleteCommentClick -> onDeleteCommentClick(action.commentId)
            is OfferCommentsAdapter.OnCommentDetailsClick -> loadCommentDetails(action.commentId)
            is OfferCommentsAdapter.OnCommentAnswerClick -> onCommentAnswerClick(action.commentId)
            is OfferCommentsAdapter.OnCommentLikeClick -> voteComment(action.commentId, "positive")
            is OfferCommentsAdapter.OnCommentDislikeClick -> voteComment(action.commentId, "negative")
            is OfferCommentsAdapter.OnCommentComplaintClick -> onComplaintClick(action.commentId)
            is OfferCommentsAdapter.OnExpandRepliesClick -> onExpandRepliesClick(action.commentId, action.expand)
            is OfferCommentsAdapter.OnCommentLongClick -> onCopyClick(action.commentText, "my_product_comments")
            is OfferCommentsAdapter.OnLinkClick -> onCommentLinkClick(action.url, "my_product_comments")
            is OfferCommentsAdapter.OnCommentAttachmentClick -> onAttachmentClick(
                action.commentId,
                action.attachmentPosition,
                action.attachment,
            )

            is SellerReviewsAdapter.OnOrderClick -> onOrderClick(action.order)
            is SellerReviewsAdapter.OnLeaveReviewClick -> onLeaveShopReviewClick(action.orderId)
            is SellerReviewsAdapter.OnCommentLongClick -> onCopyClick(action.commentText, "my_seller_reviews")
            is SellerReviewsAdapter.OnLinkClick -> onCommentLinkClick(action.url, "my_seller_reviews")
        }
    }

    // private functions
    private fun updateTabUiState() {
        tabUiState.update { it.copy(tabPosition = selectedTab.position) }
    }

    /**
     * Fetches the next offer comments page and appends it. detailedComments, passed only after a
     * delete, carries previously expanded comments whose fuller data replaces the plain records.
     */
    private fun loadOfferComments(detailedComments: List<OfferCommentWrapper>? = null) {
        if (offerCommentsState.value.loadingType != NONE) return
        viewModelScope.launch {
            // A full blocking loader is shown only for the first page, and later pages use the
            // non-blocking style.
            val loadingType = if (offerPage == 0) BLOCKING else NON_BLOCKING
            offerCommentsState.update {
                it.copy(
                    loadingType = loadingType,
                    errorType = ErrorType.NONE,
                )
            }
            when (
                val response = apiRepository.getOfferComments(
                    page = offerPage + 1,
                    withOffers = offerCommentType == OfferCommentType.LEAVE_COMMENT,
                )
            ) {
                is ApiResult2.Success -> {
                    // Incremented before mapping, so every new wrapper is tagged with the page
                    // just received.
                    offerPage++
                    offerTotalPages = response.data.totalPages
                    offerComments.addAll(
                        response.data.records.map {
                            // When a record matches a kept detailed comment by id, that comment's
                            // richer data and its repliesExpanded flag are reused, and the row
                            // stays detailed.
                            val comment =
                                detailedComments?.find { comment -> comment.comment?.id == it.comment?.id }
                            OfferCommentWrapper(
                                page = offerPage,
                                comment = comment?.comment ?: it.comment,
                                offer = it.offer,
                                detailed = comment != null,
                                repliesExpanded = comment != null && comment.repliesExpanded,
                            )
                        },
                    )
                    // Cleared before redrawing, because showItemsOfferComments may immediately
                    // chain another loadOfferComments, which requires NONE.
                    offerCommentsState.update { it.copy(loadingType = NONE) }
                    showItemsOfferComments()
                }

                is ApiResult2.ConnectionError -> offerCommentsState.update {
                    it.copy(
                        loadingType = NONE,
                        errorType = ErrorType.BAD_CONNECTION,
                    )
                }

                is ApiResult2.Failure -> offerCommentsState.update {
                    it.copy(
                        loadingType = NONE,
                        errorType = ErrorType.BAD_REQUEST,
                    )
                }
            }
        }
    }

    /**
     * Fetches one comment in full and merges it into its wrapper. If the wrapper disappeared while
     * the request ran (index -1), only the loading state is reset.
     */
    private fun loadCommentDetails(commentId: Int) {
        if (offerCommentsState.value.loadingType != NONE) return
        val firebaseEvent = FirebaseEvent("click_show_comment_details", "my_product_comments")
            .context(commentId.toString())
            .location("screen")
        firebaseClient.logFirebaseEvent(firebaseEvent)
        viewModelScope.launch {
            offerCommentsState.update { it.copy(loadingType = BLOCKING) }
            when (val response = apiRepository.getComment(commentId)) {
                is ApiResult2.Success -> {
                    val comment = response.data
                    val index = offerComments.indexOfFirst { it.comment?.id == commentId }
                    offerCommentsState.update { it.copy(loadingType = NONE) }
                    if (index != -1) {
                        val item = offerComments[index]
                        // Only the listed fields are replaced. Fields not listed, such as id, keep
                        // the values from the list response, and the row is marked detailed.
                        offerComments[index] = item.copy(
                            comment = item.comment?.copy(
                                created = comment.created,
                                positiveVoteCount = comment.positiveVoteCount,
                                negativeVoteCount = comment.negativeVoteCount,
                                positive = comment.positive,
                                negative = comment.negative,
                                fromCustomer = comment.fromCustomer,
                                mark = comment.mark,
                                voting = comment.voting,
                                isSolved = comment.isSolved,
                                images = comment.images,
                                videos = comment.videos,
                                relations = comment.relations,
                                replies = comment.replies,
                            ),
                            detailed = true,
                        )
                        showItemsOfferComments()
                    }
                }

                is ApiResult2.ConnectionError -> offerCommentsState.update {
                    it.copy(
                        loadingType = NONE,
                        errorType = ErrorType.BAD_CONNECTION,
                    )
                }

                is ApiResult2.Failure -> offerCommentsState.update {
                    it.copy(
                        loadingType = NONE,
                        errorType = ErrorType.BAD_REQUEST,
                    )
                }
            }
        }
    }

    /**
     * The snapshot is taken before switching dispatchers so the item build works on a fixed copy
     * of offerComments.
     */
    private suspend fun showItemsOfferComments() {
        val snapshot = offerComments.toList()
        withContext(defaultDispatcher) {
            val items = mutableListOf<ListItem>()
            // The type selector is always the first item, even when the list is empty.
            items.add(TypeSelectorItem(offerCommentType.id))
            var showEmpty = true
            snapshot.forEach {
                val offer = it.offer
                val comment = it.comment
                when {
                    // Rows that do not match the current type, for example wrappers with a comment
                    // while in LEAVE_COMMENT mode, are skipped. showEmpty stays true only when
                    // none match.
                    offerCommentType == OfferCommentType.LEAVE_COMMENT && offer != null && comment == null -> {
                        showEmpty = false
                        items.add(LeaveCommentItem(offer, configurationsManager.isLoyaltyActive()))
                    }

                    offerCommentType == OfferCommentType.COMMENTS && offer != null && comment != null -> {
                        showEmpty = false
                        items.add(
                            OfferCommentItem(
                                offer,
                                comment,
                                configurationsManager.isLoyaltyActive(),
                                it.detailed,
                                it.repliesExpanded,
                            ),
                        )
                    }
                }
            }
            if (offerPage < offerTotalPages) {
                // When few rows are visible, the next page is fetched automatically to fill the
                // screen. Example: the selector plus 6 rows gives 7 items, so another page is
                // requested. The trailing LocationItem marks that more pages exist.
                if (items.size <= 7) loadOfferComments()
                items.add(LocationItem())
            }
            offerCommentsState.update {
                it.copy(
                    items = items,
                    showEmpty = showEmpty,
                )
            }
        }
    }

    /**
     * Sends a "positive" or "negative" vote and copies only the vote counts and voting state from
     * the first returned record. Failures leave the list unchanged, and id -1 is ignored.
     */
    private fun voteComment(commentId: Int, vote: String) {
        if (commentId == -1) return
        val firebaseEvent = FirebaseEvent("click_comment_vote", "my_product_comments")
            .context(commentId.toString())
            .content(vote)
            .location("screen")
        firebaseClient.logFirebaseEvent(firebaseEvent)
        viewModelScope.launch {
            when (val response = apiRepository.addCommentVote(commentId, vote)) {
                is ApiResult2.Success -> {
                    val comment = response.data.records.firstOrNull()
                    if (comment != null) {
                        val index = offerComments.indexOfFirst { it.comment?.id == commentId }
                        if (index != -1) {
                            val item = offerComments[index]
                            offerComments[index] = item.copy(
                                comment = item.comment?.copy(
                                    positiveVoteCount = comment.positiveVoteCount,
                                    negativeVoteCount = comment.negativeVoteCount,
                                    voting = comment.voting,
                                ),
                            )
                            showItemsOfferComments()
                        }
                    }
                }

                else -> Unit
            }
        }
    }

    /**
     * Stores only the flag on the wrapper. The loadOfferComments merge later preserves it for
     * detailed comments.
     */
    private fun onExpandRepliesClick(commentId: Int, expand: Boolean) {
        if (commentId == -1) return
        val event = if (expand) {
            "click_comment_expand_replies"
        } else {
            "click_comment_collapse_replies"
        }
        val firebaseEvent = FirebaseEvent(event, "my_product_comments")
            .context(commentId.toString())
            .location("screen")
        firebaseClient.logFirebaseEvent(firebaseEvent)
        viewModelScope.launch {
            val index = offerComments.indexOfFirst { it.comment?.id == commentId }
            if (index != -1) offerComments[index] = offerComments[index].copy(repliesExpanded = expand)
        }
    }

    /**
     * Needs the comment's offer id for the answer screen, so comments not found in the list, or id
     * -1, produce no event.
     */
    private fun onCommentAnswerClick(commentId: Int) {
        val offerId = offerComments.find { it.comment?.id == commentId }?.offer?.id
        if (offerId != null && commentId != -1) {
            val firebaseEvent = FirebaseEvent("click_comment_answer", "my_product_comments")
                .context(commentId.toString())
                .location("screen")
            firebaseClient.logFirebaseEvent(firebaseEvent)
            sendEvent(ShowCommentAnswer(offerId, commentId))
        }
    }

    private fun onCommentLinkClick(url: String, source: String) {
        val firebaseEvent = FirebaseEvent("click_comment_link", source)
            .context(url)
            .location("screen")
        firebaseClient.logFirebaseEvent(firebaseEvent)
        sendEvent(OpenLink(url))
    }

    /**
     * For an image click, the gallery gets every image of type "images" and every video with a
     * non-empty source from that comment, opened at the clicked position. For a video click, the
     * source id opens the player. Other types are ignored.
     */
    private fun onAttachmentClick(commentId: Int, attachmentPosition: Int, attachment: Attachment) {
        val comment = offerComments.find { it.comment?.id == commentId }?.comment ?: return
        when (attachment.type) {
            "images" -> { // Click on image
                sendEvent(
                    ShowFullSizePhotos(
                        images = comment.images.filter { it.type == "images" }.map { it.href },
                        videos = comment.videos.filterNot { it.source.isNullOrEmpty() }.map { Video(it) },
                        position = attachmentPosition,
                    ),
                )
            }

            "video" -> { // Click on video
                attachment.sourceId?.let { sendEvent(ShowYouTubePlayer(it)) }
            }
        }
    }

    private fun onComplaintClick(commentId: Int) {
        if (commentId == -1) return
        val firebaseEvent = FirebaseEvent("click_comment_complaint", "my_product_comments")
            .context(commentId.toString())
            .location("screen")
        firebaseClient.logFirebaseEvent(firebaseEvent)
        sendEvent(ShowCommentComplaint(commentId))
    }

    private fun onCopyClick(comment: String, source: String) {
        val firebaseEvent = FirebaseEvent("click_comment_copy", source)
            .context(comment)
            .location("screen")
        firebaseClient.logFirebaseEvent(firebaseEvent)
        sendEvent(ShowCommentCopied(comment))
    }

    private fun onDeleteCommentClick(commentId: Int) {
        val firebaseEvent = FirebaseEvent("click_delete_comment", "my_product_comments")
            .context(commentId.toString())
            .location("screen")
        firebaseClient.logFirebaseEvent(firebaseEvent)
        sendEvent(ShowDeleteComment(commentId))
    }

    private fun onLeaveCommentClick(offerId: Int) {
        val firebaseEvent = FirebaseEvent("click_leave_comment", "my_product_comments")
            .context(offerId.toString())
            .location("screen")
        firebaseClient.logFirebaseEvent(firebaseEvent)
        sendEvent(ShowNewComment(offerId))
    }

    private fun onShareCommentClick(commentId: Int) {
        // Comments without an href are not shared, and no analytics event is logged for them.
        val comment = offerComments.find { it.comment?.id == commentId }?.comment
        val href = comment?.href ?: return
        val firebaseEvent = FirebaseEvent("click_share_comment", "my_product_comments")
            .context(commentId.toString())
            .location("screen")
        firebaseClient.logFirebaseEvent(firebaseEvent)
        sendEvent(ShareLink(href))
    }

    /**
     * Unknown ids fall back to LEAVE_COMMENT. Picking the current type again does nothing. A real
     * change resets paging to the "unknown total" state and loads page 1 of the new type.
     */
    private fun onCommentTypeSelected(typeId: Int) {
        val commentType = OfferCommentType.fromId(typeId) ?: OfferCommentType.LEAVE_COMMENT
        if (offerCommentType != commentType) {
            offerCommentType = commentType
            offerPage = 0
            offerTotalPages = -1
            offerComments.clear()
            offerCommentsState.update { it.copy(items = listOf(TypeSelectorItem(offerCommentType.id))) }
            offerCommentsReset.clear()
            loadOfferComments()
        }
    }

    private fun onProductClick(offer: Offer) {
        val firebaseEvent = FirebaseEvent("click_product", "my_product_comments")
            .context(offer.id.toString())
            .location("screen")
        firebaseClient.logFirebaseEvent(firebaseEvent)
        sendEvent(ShowOfferById(offer.id))
    }

    /**
     * Orders without a review become leave-review rows, and the rest become review rows. Unlike
     * the offer list, this one never auto-fetches to fill the screen.
     */
    private suspend fun showItemsSellerReviews() {
        withContext(defaultDispatcher) {
            val items = mutableListOf<ListItem>()
            sellerReviews.forEach {
                if (it.review == null) {
                    items.add(LeaveReviewItem(it))
                } else {
                    items.add(ReviewItem(it))
                }
            }
            if (sellerReviewPage < sellerTotalPages) items.add(LocationItem())
            sellerReviewsState.update {
                it.copy(
                    items = items,
                    showEmpty = sellerReviews.isEmpty(),
                )
            }
        }
    }

    /**
     * Works like loadOfferComments without the detailed merge. Server pages are again counted from
     * 1 via sellerReviewPage + 1.
     */
    private fun loadSellerReviews() {
        if (sellerReviewsState.value.loadingType != NONE) return
        viewModelScope.launch {
            val loadingType = if (sellerReviewPage == 0) BLOCKING else NON_BLOCKING
            sellerReviewsState.update {
                it.copy(
                    loadingType = loadingType,
                    errorType = ErrorType.NONE,
                )
            }
            when (val response = apiRepository.getSellerReviews(sellerReviewPage + 1)) {
                is ApiResult2.Success -> {
                    sellerReviewPage++
                    sellerTotalPages = response.data.totalPages
                    sellerReviews.addAll(response.data.records)
                    sellerReviewsState.update { it.copy(loadingType = NONE) }
                    showItemsSellerReviews()
                }

                is ApiResult2.ConnectionError -> sellerReviewsState.update {
                    it.copy(
                        loadingType = NONE,
                        errorType = ErrorType.BAD_CONNECTION,
                    )
                }

                is ApiResult2.Failure -> sellerReviewsState.update {
                    it.copy(
                        loadingType = NONE,
                        errorType = ErrorType.BAD_REQUEST,
                    )
                }
            }
        }
    }

    private fun onOrderClick(order: Order) {
        val firebaseEvent = FirebaseEvent("click_comment_order", "my_seller_reviews")
            .context(order.id.toString())
            .location("screen")
        firebaseClient.logFirebaseEvent(firebaseEvent)
        sendEvent(ShowOrder(order))
    }

    private fun onLeaveShopReviewClick(orderId: Int) {
        val firebaseEvent = FirebaseEvent("click_leave_comment", "my_seller_reviews")
            .context(orderId.toString())
            .location("screen")
        firebaseClient.logFirebaseEvent(firebaseEvent)
        sendEvent(ShowShopReview(orderId))
    }

    /**
     * Unknown positions fall back to the offer comments tab for the UI, but the raw position is
     * still stored and read back in init.
     */
    fun onTabSelected(position: Int) {
        val tab = CommentsTab.TabFactory.fromPosition(position) ?: CommentsTab.TabOfferCommentsFragment
        selectedTab = tab
        preferencesManager.storeInt("comments_tab", position)
        updateTabUiState()
    }

    /**
     * page is the server page the row came from. A null comment with a non-null offer represents
     * an offer still awaiting a comment.
     */
    data class OfferCommentWrapper(
        val page: Int,
        val comment: Comment?,
        val offer: Offer?,
        val detailed: Boolean,
        val repliesExpanded: Boolean,
    )

    data class TabOfferCommentsUiState(
        val items: List<ListItem> = listOf(),
        val loadingType: LoadingType = NONE,
        val errorType: ErrorType = ErrorType.NONE,
        val showEmpty: Boolean = false,
    )

    data class TabSellerReviewsUiState(
        val items: List<ListItem> = listOf(),
        val loadingType: LoadingType = NONE,
        val errorType: ErrorType = ErrorType.NONE,
        val showEmpty: Boolean = false,
    )

    // Events
    object ShowCatalog : Event

    /**
     * Value-based equals and hashCode let two events for the same tab compare equal.
     */
    class ShowTab(val tab: CommentsTab) : Event {
        override fun equals(other: Any?) = other is ShowTab && tab == other.tab
        override fun hashCode() = tab.hashCode()
        override fun toString() = "ShowTab(tab=$tab)"
    }

    class ShowCommentCopied(val comment: String) : Event {
        override fun equals(other: Any?) = other is ShowCommentCopied && comment == other.comment
        override fun hashCode() = comment.hashCode()
        override fun toString() = "ShowCommentCopied(comment=$comment)"
    }

    class ShowCommentComplaint(val commentId: Int) : Event {
        override fun equals(other: Any?) = other is ShowCommentComplaint && commentId == other.commentId
        override fun hashCode() = commentId
        override fun toString() = "ShowCommentComplaintFragment(commentId=$commentId)"
    }

    class ShowCommentAnswer(val offerId: Int, val commentId: Int) : Event {
        override fun equals(other: Any?) =
            other is ShowCommentAnswer && offerId == other.offerId && commentId == other.commentId

        /**
         * Combines both ids with the usual 31 multiplier. Example: offerId 2, commentId 5 → 67.
         */
        override fun hashCode() = offerId * 31 + commentId
        override fun toString() = "ShowCommentAnswerFragment(offerId=$offerId, commentId=$commentId)"
    }

    class ShowDeleteComment(val commentId: Int) : Event {
        override fun equals(other: Any?) = other is ShowDeleteComment && commentId == other.commentId
        override fun hashCode() = commentId
        override fun toString() = "ShowDeleteComment(commentId=$commentId)"
    }

    class ShowYouTubePlayer(val sourceId: String) : Event {
        override fun equals(other: Any?) = other is ShowYouTubePlayer && sourceId == other.sourceId
        override fun hashCode() = sourceId.hashCode()
        override fun toString() = "ShowYouTubePlayer(sourceId=$sourceId)"
    }

    class ShowFullSizePhotos(val images: List<String>, val videos: List<Video>, val position: Int) : Event {
        override fun equals(other: Any?) =
            other is ShowFullSizePhotos && images == other.images && videos == other.videos && position == other.position

        /**
         * Example: image hash 1, video hash 2 and position 3 give (1*31+2)*31+3 = 1026.
         */
        override fun hashCode() = (images.hashCode() * 31 + videos.hashCode()) * 31 + position
        override fun toString() = "ShowFullSizePhotos(images=$images, videos=$videos, position=$position)"
    }

    class ShowNewComment(val offerId: Int) : Event {
        override fun equals(other: Any?) = other is ShowNewComment && offerId == other.offerId
        override fun hashCode() = offerId
        override fun toString() = "ShowNewCommentFragment(offerId=$offerId)"
    }

    class ShowOrder(val order: Order) : Event {
        override fun equals(other: Any?) = other is ShowOrder && order == other.order
        override fun hashCode() = order.hashCode()
        override fun toString() = "ShowOrderFragment(order=$order)"
    }

    class ShowShopReview(val orderId: Int) : Event {
        override fun equals(other: Any?) = other is ShowShopReview && orderId == other.orderId
        override fun hashCode() = orderId
        override fun toString() = "ShowShopReviewFragment(orderId=$orderId)"
    }

    companion object {
        /**
         * Saved-state key read in init to choose the starting tab.
         */
        const val ARG_TAB_POSITION = "ARG_TAB_POSITION"
    }
}
