/*
 * Shows the offer's question comments in a list driven by the parent screen's OfferViewModel.
 * onViewCreated builds a comment adapter whose listener sends each item action to the view model
 * or to a link or complaint screen, attaches paging and edge scroll listeners, and only then
 * starts observing questionsState. Each emitted state replaces the list and updates the loading
 * and error display together. The empty-view action and the retry callbacks also go back into the
 * same view model.
 */
package ua.com.eldera.shop.screen.offer.tabquestions

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listener.ScrollEdgeListener
import ua.com.eldera.shop.listener.ScrollListener
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.screen.base.BaseFragment
import ua.com.eldera.shop.screen.offer.OfferViewModel
import ua.com.eldera.shop.screen.offer.tabcomments.CommentItemsAdapter
import ua.com.eldera.shop.screen.offer.tabcomments.CommentItemsAdapter.CommentActionListener
import ua.com.eldera.shop.screen.offer.tabcomments.comments.complaint.ComplaintActivity
import ua.com.eldera.shop.utils.exts.hostContext

class TabQuestionsFragment : BaseFragment(R.layout.fragment_offer_tab_questions, "Questions") {

    // Shared with the parent offer screen
    private val viewModel by viewModels<OfferViewModel>(ownerProducer = { requireParentFragment() })

    /**
     * Looked up on every access; view!! throws if it is read before the view exists or after it is
     * destroyed.
     */
    private val recyclerView: RecyclerView
        get() = view!!.findViewById(ViewIds.questionsList)

    /**
     * Assigned in onViewCreated before observeComments runs, because applyState reads it and would
     * otherwise throw UninitializedPropertyAccessException.
     */
    private lateinit var commentItemsAdapter: CommentItemsAdapter

    private fun observeComments() {
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and resume when
        // it is recreated.
        viewModel.questionsState.observe(viewLifecycleOwner, ::applyState)
    }

    private fun applyState(state: OfferViewModel.QuestionsState) {
        // One state drives the list, loading indicator and error together, so all three reflect
        // the same emission.
        commentItemsAdapter.submitList(state.items)
        showLoading(state.loadingType)
        showError(state.errorType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val commentActionListener = object : CommentActionListener {
            override fun onLinkClick(url: String) = openLink(url)
            override fun onComplaintClick(position: Int) = ComplaintActivity.start(hostContext(), position)
            override fun onAttachmentClick(position: Int, attachment: Attachment) = viewModel.onAttachmentClick(position, attachment)
            override fun onCommentReply(position: Int) = viewModel.showImageGallery(position)
            override fun onVote(position: Int, vote: String) = viewModel.voteComment(position, vote)
            override fun onMoreAttachmentsClick() = viewModel.showAllComments()
            override fun onCopyComment(comment: String) = viewModel.onCopyComment(comment)
            override fun onPhotoClick(position: Int) = viewModel.selectAttachmentById(position)
        }
        commentItemsAdapter = CommentItemsAdapter(commentActionListener)

        recyclerView.run {
            layoutManager = LinearLayoutManager(hostContext())
            // The RecyclerView holds the wrapper returned by concatWithLoading, not
            // commentItemsAdapter itself, so list updates go through the kept field.
            adapter = concatWithLoading(commentItemsAdapter)
            addOnScrollListener(object : ScrollListener() {
                // dx and dy are ignored, so every scroll callback asks the view model for more
                // comments.
                override fun onScrolled(dx: Int, dy: Int) = viewModel.loadMoreComments()
            })
            addOnScrollListener(object : ScrollEdgeListener() {
                override fun onTopReached() = viewModel.resetContentState()
                override fun onBottomReached() = viewModel.reloadOffer()
            })
        }
        observeComments()
    }

    override fun showEmpty() {
        // The empty view's action switches the comment type to "question".
        emptyView?.showByType { viewModel.onCommentTypeSelected("question") }
    }

    override fun onConnectionRestored() {
        // Hides the empty view before retrying the load.
        emptyView?.visibility = View.GONE
        viewModel.loadMoreComments()
    }

    override fun onErrorCleared() {
        viewModel.loadMoreComments()
    }
}
