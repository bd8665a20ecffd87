/*
 * Shows an offer's comments in a list, driven by the OfferViewModel that this fragment shares with
 * its parent fragment. User actions flow to the view model: comments load on each resume, more are
 * requested on scroll, the list edges reset or reload, and item actions pass through
 * CommentActionsListener. The view model answers through two LiveData streams: a count used as a
 * scroll position, and a CommentsState carrying items, loading type and error type. The adapter is
 * created in setupRecycler before observing starts, because each incoming state is submitted to
 * it.
 */
package ua.com.eldera.shop.screen.offer.tabcomments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.ScrollEdgeListener
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.screen.base.BaseFragment
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.offer.OfferViewModel
import ua.com.eldera.shop.screen.offer.tabcomments.comments.complaint.ComplaintActivity
import ua.com.eldera.shop.utils.exts.appContext

class TabCommentsFragment : BaseFragment(R.layout.fragment_offer_tab_comments, "Comments") {


    /**
     * Assigned in setupRecycler; showState reads it, so it must be set before any state is
     * observed.
     */
    private lateinit var commentItemsAdapter: CommentItemsAdapter

    // The view model is shared with the parent offer fragment
    private val viewModelDelegate = viewModels<OfferViewModel>(ownerProducer = { requireParentFragment() })
    private val viewModel: OfferViewModel get() = viewModelDelegate.value

    /**
     * Looked up on each access, so it is null whenever the fragment has no view.
     */
    private val errorView get() = view?.findViewById<CommentsErrorView>(ViewIds.commentsErrorView)


    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first, so returning to the tab asks for comments
        // again.
        viewModel.loadComments()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        // This order matters: setupRecycler creates commentItemsAdapter, and the observers in
        // observeLiveData submit lists to it. Observing first would read the lateinit field before
        // it is assigned.
        observeLiveData()
    }

    private fun setupRecycler() {
        commentItemsAdapter = CommentItemsAdapter(
            CommentActionsListener(
                this
            )
        )
        findRecyclerView()!!.run {
            layoutManager = LinearLayoutManager(appContext())
            // The recycler gets the adapter returned by concatWithLoading, with
            // commentItemsAdapter passed in, rather than commentItemsAdapter itself.
            adapter = concatWithLoading(commentItemsAdapter)
            addOnScrollListener(EndlessScrollListener(this@TabCommentsFragment))
            addOnScrollListener(PagingCallbacks(this@TabCommentsFragment))
        }
    }

    override fun onConnectionRestored() {
        // The error view is hidden before the refresh starts, so the old error is not left on
        // screen while comments reload.
        errorView?.visibility = View.GONE
        viewModel.refreshComments()
    }

    private fun observeLiveData(): Unit = with(viewModel) {

        commentCount.observe(viewLifecycleOwner) {
            // The emitted number is used directly as the adapter position to scroll to.
            scrollCommentsTo(it)
        }

        emptyState.observe(viewLifecycleOwner) {
            showState(it)
        }
    }

    /**
     * Each state updates three things in order: it submits the items, sets the loading indicator
     * and then sets the error view.
     */
    private fun showState(state: OfferViewModel.CommentsState) = with(state) {
        commentItemsAdapter.submitList(items)
        showLoading(loadingType)

        when (errorType) {
            BaseViewModel.ErrorType.NONE -> {
                errorView?.visibility = View.GONE
            }

            BaseViewModel.ErrorType.BAD_CONNECTION -> {
                errorView?.showNoConnection {
                    // For both connection and request errors, the retry action calls
                    // viewModel.reset().
                    viewModel.reset()
                }
            }

            BaseViewModel.ErrorType.BAD_REQUEST -> {
                errorView?.showBadRequest {
                    viewModel.reset()
                }
            }

            BaseViewModel.ErrorType.EMPTY -> {
                errorView!!.showEmpty(
                    commentBonus,
                    showLeaveQuestion,
                    { viewModel.goToWrite("comment") },
                    { viewModel.goToWrite("question") },
                    { viewModel.onCommentBonusClick() }
                )
            }

            else -> Unit
        }
    }

    /**
     * Reacts only at the list edges. Reaching the start resets the content state, and reaching the
     * end reloads the offer.
     */
    private class PagingCallbacks(
        private val tabCommentsFragment: TabCommentsFragment
    ) : ScrollEdgeListener() {

        override fun onStartReached() {
            tabCommentsFragment.viewModel.resetContentState()
        }

        override fun onEndReached() {
            tabCommentsFragment.viewModel.reloadOffer()
        }
    }

    private class EndlessScrollListener(
        private val tabCommentsFragment: TabCommentsFragment
    ) : ScrollListener() {

        /**
         * Requests more comments on every scroll callback, whatever the direction or distance,
         * because dx and dy are ignored.
         */
        override fun onScrolled(dx: Int, dy: Int) {
            tabCommentsFragment.viewModel.loadMoreComments()
        }
    }

    private fun findRecyclerView() = view?.findViewById<RecyclerView>(ViewIds.commentsRecyclerView)

    private fun scrollCommentsTo(position: Int) = findRecyclerView()!!.scrollToPosition(position)

    /**
     * Passes adapter item actions on, mostly to the shared view model. Link clicks go to the
     * fragment's openLink instead.
     */
    private class CommentActionsListener(
        private val tabCommentsFragment: TabCommentsFragment
    ) : CommentItemsAdapter.CommentActionListener {

        override fun onCopyComment(comment: String) {
            tabCommentsFragment.viewModel.onCopyComment(comment)
        }

        override fun onBonusClick() {
            tabCommentsFragment.viewModel.onCommentBonusClick()
        }

        override fun onLinkClick(url: String) {
            tabCommentsFragment.openLink(url)
        }

        override fun onVote(position: Int, vote: String) {
            tabCommentsFragment.viewModel.voteComment(position, vote)
        }

        override fun onAttachmentClick(position: Int, attachment: Attachment) {
            tabCommentsFragment.viewModel.onAttachmentClick(position, attachment)
        }

        override fun onCommentReply(position: Int) {
            tabCommentsFragment.viewModel.showImageGallery(position)
        }

        override fun onMoreAttachmentsClick() {
            tabCommentsFragment.viewModel.showAllComments()
        }

        override fun onComplaintClick(position: Int) {
            // The complaint screen is started from the application context and gets only the item
            // position.
            ComplaintActivity.start(tabCommentsFragment.appContext(), position)
        }

        override fun onPhotoClick(position: Int) {
            tabCommentsFragment.viewModel.selectAttachmentById(position)
        }
    }

}
