/*
 * Shows the add-comment tab as a list of comment items with an empty-state view, driven by a view
 * model shared with the parent fragment. User clicks and scroll events go straight to the view
 * model, and each viewState update sets the loading state, the list contents and the empty view's
 * visibility.
 */
package ua.com.eldera.shop.ui.comments

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.FragmentTabCommentsAddCommentBinding
import listener.ScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import viewbinding.viewBinding

class TabAddCommentFragment : BaseTabFragment(R.layout.fragment_tab_comments_add_comment, "") {

    // Shared with the parent fragment
    private val viewModel by viewModels<CommentsViewModel>(ownerProducer = { requireParentFragment() })
    private val binding by viewBinding(FragmentTabCommentsAddCommentBinding::bind)

    override fun onRefresh() = viewModel.reload()

    fun initViews() {
        with(binding.recycler) {
            layoutManager = LinearLayoutManager(context)
            adapter = CommentItemsAdapter(object : CommentItemsAdapter.ReviewActionListener {
                // Only the adapter position is passed, so the view model must resolve it against
                // the list it last emitted.
                override fun onWriteReviewClick(position: Int) = viewModel.onWriteReviewClick(position)
                override fun onOfferClick(offer: Offer) = viewModel.onOfferClick(offer)
            })
            addOnScrollListener(object : ScrollListener() {
                // Every onScrolled callback is forwarded without the dx and dy offsets.
                override fun onScrolled(dx: Int, dy: Int) = viewModel.onScrolledToEnd()
            })
        }
        binding.vEmpty.setOnClick { viewModel.onAddCommentClick() }
    }

    private fun initData() {
        viewModel.viewState.observe(viewLifecycleOwner, Observer {
            updateLoadingState(it.loadingType, it.errorType)
            (binding.recycler.adapter as CommentItemsAdapter).submitList(it.items)
            binding.vEmpty.isVisible = it.isEmptyVisible
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Views are set up first so that the adapter exists before the observer casts it on the
        // first state.
        initData()
    }
}
