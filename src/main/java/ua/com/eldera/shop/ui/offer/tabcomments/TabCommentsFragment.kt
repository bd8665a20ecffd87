/*
 * Displays the comments tab of an offer, backed by an OfferViewModel scoped to the parent fragment
 * so both share comment state. Each comments state replaces the adapter's rows, passes the loading
 * and error types on and rebinds the empty view, while a separate stream scrolls the list. Row
 * actions, scrolling and the empty view's buttons go to the view model, except complaints and
 * links, which the fragment handles through navigate and openLink. onViewCreated builds the list
 * before it starts observing.
 */
package ua.com.eldera.shop.ui.offer.tabcomments

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ext.getRequiredContext
import app.ui.listeners.LoadMoreScrollListener
import app.ui.listeners.ScrollToggleListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentOfferTabCommentsBinding
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.offer.OfferViewModel
import ua.com.eldera.shop.ui.offer.tabcomments.complaint.ComplaintFragment
import viewbinding.viewBinding

class TabCommentsFragment : BaseScreenFragment(R.layout.fragment_offer_tab_comments, "comments") {

  // Shared with the parent offer fragment
  private val viewModel: OfferViewModel by viewModels(ownerProducer = { requireParentFragment() })

  private val binding by viewBinding(FragmentOfferTabCommentsBinding::bind)
  /**
   * Casts on each access, so it works only after setupCommentsList has installed a
   * CommentItemsAdapter; that is why observing starts after the list is set up.
   */
  private val commentsAdapter get() = binding.list.adapter as CommentItemsAdapter

  private fun observeViewModel() {
    viewModel.commentsLiveData.observe(viewLifecycleOwner) { state ->
      commentsAdapter.submitList(state.items)
      showLoadingState(state.loadingType)
      showErrorState(state.errorType)
      binding.vEmpty.bindState(state.showEmpty, state.commentBonus, state.showLeaveQuestion)
    }

    // Scroll positions come from their own stream, apart from the comments state.
    viewModel.commentsScrollLiveData.observe(viewLifecycleOwner) { position -> binding.list.scrollToPosition(position) }
  }

  private fun setupCommentsList() {
    binding.list.apply {
      layoutManager = LinearLayoutManager(getRequiredContext())
      adapter = CommentItemsAdapter(object : CommentItemsAdapter.CommentListener {
        override fun onVoteClick(commentId: Int, vote: String) = viewModel.onCommentVoteClick(commentId, vote)
        override fun onCommentReply(commentId: Int) = viewModel.showCommentAnswer(commentId)
        override fun onTextLongClick(comment: String) = viewModel.copyComment(comment)
        override fun onCommentComplain(commentId: Int) = navigate(ComplaintFragment.create(commentId))
        override fun onLinkClick(url: String) = openLink(url)
        override fun onAttachmentPreviewClick(position: Int) = viewModel.onAttachmentClick(position)
        override fun onAttachmentClick(position: Int, attachment: Attachment) = viewModel.openAttachment(position, attachment)
        override fun onAttachmentsMoreClick() = viewModel.onAttachmentsClick()
        override fun onShowAllClick() = viewModel.showReviews()
      })
      addOnScrollListener(object : LoadMoreScrollListener() {
        // The visible range arguments are not used; each load-more trigger just calls
        // checkLoadMoreComments.
        override fun onLoadMore(firstVisibleItem: Int, visibleItemCount: Int) = viewModel.checkLoadMoreComments()
      })
      // Scrolling shows the bottom bar through showBottomBar or hands it back through
      // resetBottomBar.
      addOnScrollListener(object : ScrollToggleListener() {
        override fun onShow() = viewModel.showBottomBar()
        override fun onHide() = viewModel.resetBottomBar()
      })
    }

    // In order, the three callbacks start a new comment, start a new question, and open the
    // reviews.
    binding.vEmpty.setCallbacks(
      { viewModel.showNewComment("comment") },
      { viewModel.showNewComment("question") },
      { viewModel.showReviews() }
    )
  }

  override fun onConnectionRestored() {
    // The empty view is hidden before loading is requested again after the connection returns.
    binding.vEmpty.isVisible = false
    viewModel.checkLoadMoreComments()
  }

  override fun onRetry() {
    // A retry runs the same load-more check that scrolling triggers.
    viewModel.checkLoadMoreComments()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    setupCommentsList()

    observeViewModel()
  }
}
