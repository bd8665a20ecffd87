/*
 * Shows an offer's comments in a paged list whose state comes from a CommentsViewModel shared with
 * the parent fragment. The recycler is set up before the LiveData observers are attached, so
 * renderState finds the OfferCommentsAdapter already installed. Each state emission passes loading
 * and error to the base class, submits the items and toggles the empty view. Adapter events,
 * scroll paging and the empty view's click are all forwarded to the view model.
 */
package ua.com.eldera.shop.ui.comments.tab_offer_comments

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.listeners.LoadMoreScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentTabOfferCommentsBinding
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.comments.CommentsViewModel

class TabOfferCommentsFragment : TabOfferCommentsFragmentBase(R.layout.fragment_tab_offer_comments, "") {

    private val binding by viewBinding(FragmentTabOfferCommentsBinding::bind)

    /**
     * The parent fragment owns this view model, so other fragments that use the same parent as
     * owner get the same instance and its state.
     */
    private val commentsViewModel by viewModels<CommentsViewModel>(ownerProducer = { requireParentFragment() })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        observeViewModel()
    }

    fun setupRecycler() {
        with(binding.rvComments) {
            layoutManager = LinearLayoutManager(context)
            adapter = OfferCommentsAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                    commentsViewModel.onAdapterAction(action)
                }
            })
            // The page number and item count from the listener are ignored; the call is only
            // forwarded to the view model.
            addOnScrollListener(object : LoadMoreScrollListener() {
                override fun onLoadMore(currentPage: Int, totalItemsCount: Int) =
                    commentsViewModel.loadMoreOfferComments()
            })
        }

        binding.vEmpty.setOnClick { openCatalog() }
    }

    private fun observeViewModel() = with(commentsViewModel) {
        offerCommentsStateLiveData.observe(viewLifecycleOwner) { state ->
            renderState(state)
        }

        // The emitted value is not used; any emission scrolls the list back to its first item.
        offerCommentsResetLiveData.observe(viewLifecycleOwner) {
            binding.rvComments.scrollToPosition(0)
        }
    }

    /**
     * The cast works only after setupRecycler has installed the adapter; reading this earlier
     * would throw.
     */
    private val commentsAdapter: OfferCommentsAdapter
        get() = binding.rvComments.adapter as OfferCommentsAdapter

    private fun renderState(state: CommentsViewModel.TabOfferCommentsUiState) {
        updateState(state.loadingType, state.errorType)
        commentsAdapter.submitList(state.items)

        // The list keeps a bottom gap only while the empty view is hidden
        binding.rvComments.updatePadding(
            bottom = if (state.showEmpty) 0 else getRequiredContext().resources.getDimensionPixelSize(R.dimen.dp48)
        )
        binding.vEmpty.isVisible = state.showEmpty
    }

    private fun openCatalog() {
        commentsViewModel.onCatalogClick()
    }

    /**
     * Base retry continues paging, while a click on the empty view goes through onCatalogClick
     * instead.
     */
    override fun onRetry() {
        commentsViewModel.loadOfferCommentsNextPage()
    }
}
