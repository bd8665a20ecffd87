/*
 * Shows a scrolling list of comments as a tab inside a parent fragment, using a CommentsViewModel
 * owned by that parent. onViewCreated first builds the RecyclerView and its adapter, then
 * subscribes to the view model. User actions on a comment are passed to the view model by adapter
 * position. Each uiState emission redraws the list, the loading or error state and the empty view.
 */
package ua.com.eldera.shop.ui.comments

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.FragmentTabCommentsOnlyBinding
import listeners.ScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Offer
import viewbinding.viewBinding

class TabCommentsOnlyFragment : CommentsBaseFragment(R.layout.fragment_tab_comments_only, "") {
    private val binding by viewBinding(FragmentTabCommentsOnlyBinding::bind)
    override fun reload() = viewModel.onRefresh()

    // The view model is shared with the parent fragment
    private val viewModel by viewModels<CommentsViewModel>(ownerProducer = { requireParentFragment() })
    /**
     * Reading this before initViews has set the adapter makes the cast fail.
     */
    private val commentsAdapter
        get() = binding.rvComments.adapter as CommentItemsAdapter

    fun initViews() {
        binding.rvComments.run {
            layoutManager = LinearLayoutManager(context)
            // Callbacks carry only the adapter position, so the view model must find the item for
            // that position in its own list.
            adapter = CommentItemsAdapter(object : CommentItemsAdapter.CommentActionListener {
                override fun onReportClick(position: Int) {
                    viewModel.onReportClick(position)
                }

                override fun onAttachmentClick(position: Int, attachmentIndex: Int, attachment: Attachment) {
                    viewModel.onAttachmentClick(position, attachmentIndex, attachment)
                }

                override fun onReplySent(position: Int, comment: String) {
                    viewModel.onReplySent(position, comment)
                }

                override fun onRepliesToggled(position: Int, show: Boolean) {
                    viewModel.onRepliesToggled(position, show)
                }

                override fun onLikeClick(position: Int) {
                    viewModel.onLikeClick(position)
                }

                override fun onDislikeClick(position: Int) {
                    viewModel.onDislikeClick(position)
                }

                override fun onAnswerClick(position: Int) {
                    viewModel.onAnswerClick(position)
                }

                override fun onDeleteClick(position: Int) {
                    viewModel.onDeleteClick(position)
                }

                // Links are opened by the fragment itself through openUrl rather than through the
                // view model.
                override fun onUrlClick(link: String) {
                    openUrl(link)
                }

                override fun onOfferClick(offer: Offer) {
                    viewModel.onOfferClick(offer)
                }

                override fun onCommentOpen(position: Int) {
                    viewModel.onCommentOpen(position)
                }

                override fun onShareClick(position: Int) {
                    viewModel.onShareClick(position)
                }
            })
            // Asks for more items each time onScroll is called and ignores the x and y values.
            addOnScrollListener(object : ScrollListener() {
                override fun onScroll(x: Int, y: Int) {
                    viewModel.onLoadMore()
                }
            })
        }
        binding.vEmpty.setOnClick { viewModel.onEmptyViewClick() }
    }

    private fun initData() {
        // Bound to viewLifecycleOwner, so updates stop when the fragment's view is destroyed.
        viewModel.uiState.observe(viewLifecycleOwner) {
            updateLoadingState(it.loadingType, it.errorType)
            commentsAdapter.submitList(it.items)
            binding.vEmpty.isVisible = it.showEmpty

        }
        // The emitted value is unused; every emission jumps the list to its first item.
        viewModel.scrollToTop.observe(viewLifecycleOwner) {
            binding.rvComments.scrollToPosition(0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initData, whose observers use the adapter created here.
        initViews()
        initData()
    }
}
