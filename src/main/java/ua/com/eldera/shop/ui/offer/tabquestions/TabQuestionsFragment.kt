/*
 * Shows an offer's question thread by rendering each state from OfferViewModel.questionsLiveData
 * and forwarding list taps, paging and bottom-bar toggling back to that view model. The view model
 * is taken from the parent fragment, so its state and actions are shared with whatever else scopes
 * to that parent. onViewCreated must set up the list before observing, since renderState reaches
 * the adapter through a cast of vList.adapter.
 */
package ua.com.eldera.shop.ui.offer.tabquestions

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ext.getRequiredContext
import app.ui.listeners.LoadMoreScrollListener
import app.ui.listeners.ScrollToggleListener
import ua.com.eldera.shop.R
import app.ui.binding.FragmentOfferTabQuestionsBinding
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.offer.OfferViewModel
import ua.com.eldera.shop.ui.offer.tabcomments.CommentItemsAdapter
import ua.com.eldera.shop.ui.offer.tabcomments.complaint.ComplaintFragment
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import viewbinding.viewBinding

class TabQuestionsFragment : BaseScreenFragment(R.layout.fragment_offer_tab_questions, "questions") {
    private val viewModel by viewModels<OfferViewModel>({ requireParentFragment() })
    private val binding by viewBinding(FragmentOfferTabQuestionsBinding::bind)
    /**
     * Valid only after setupCommentsList has set the adapter; before that the cast of a null
     * adapter throws.
     */
    private val commentsAdapter get() = binding.vList.adapter as CommentItemsAdapter

    private fun observeViewModel() {
        viewModel.questionsLiveData.observe(viewLifecycleOwner) { state ->
            renderState(state)
        }
    }

    private fun renderState(state: OfferViewModel.QuestionsUiState) {
        // Each state replaces the whole list, and the loading, error and empty views all follow
        // from that same state.
        commentsAdapter.submitList(state.items)
        showLoadingState(state.loadingType)
        showErrorState(state.errorType)

        binding.vEmpty.isVisible = state.showEmpty
    }

    private fun setupCommentsList() = with(binding) {
        vList.layoutManager = LinearLayoutManager(getRequiredContext())
        // Every callback forwards to the view model except link opening and complaints, which are
        // handled in this fragment.
        vList.adapter = CommentItemsAdapter(object : CommentItemsAdapter.CommentListener {
            override fun onVoteClick(commentId: Int, vote: String) = viewModel.onCommentVoteClick(commentId, vote)

            override fun onLinkClick(url: String) = openLink(url)
            override fun onAttachmentPreviewClick(position: Int) = viewModel.onAttachmentClick(position)
            override fun onAttachmentClick(position: Int, attachment: Attachment) =
                viewModel.openAttachment(position, attachment)

            override fun onTextLongClick(comment: String) = viewModel.copyComment(comment)
            override fun onAttachmentsMoreClick() = viewModel.onAttachmentsClick()
            override fun onCommentReply(commentId: Int) = viewModel.showCommentAnswer(commentId)
            override fun onCommentComplain(commentId: Int) {
                findNavController().navigateIfAvailable(
                    ComplaintFragment.create(
                        commentId
                    )
                )
            }
        })
        vList.addOnScrollListener(
            object : LoadMoreScrollListener() {
                override fun onLoadMore(dx: Int, dy: Int) {
                    // This is the same call that onRetry and onConnectionRestored make, so
                    // scrolling, retry and reconnection all request questions the same way.
                    viewModel.checkLoadMoreQuestions()
                }
            }
        )
        vList.addOnScrollListener(
            object : ScrollToggleListener() {
                override fun onHide() {
                    viewModel.resetBottomBar()
                }

                override fun onShow() {
                    viewModel.showBottomBar()
                }
            }
        )
        // The empty view also serves as the prompt to ask the first question, opening the
        // new-comment flow with the "question" kind.
        vEmpty.setOnClick {
            viewModel.showNewComment("question")
        }
    }

    override fun onConnectionRestored() {
        // Hides the empty view first so it does not linger while questions reload; the next
        // rendered state sets it again.
        binding.vEmpty.isVisible = false
        viewModel.checkLoadMoreQuestions()
    }

    override fun onRetry() {
        viewModel.checkLoadMoreQuestions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupCommentsList()
        observeViewModel()
    }
}
