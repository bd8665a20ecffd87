/*
 * Shows a seller's reviews as a paged list inside the parent comments screen, with state read from
 * the parent's CommentsViewModel. onViewCreated builds the list first and then observes the view
 * model's LiveData, so each state it emits goes to the base class and the adapter. Item events,
 * scrolling near the end, retry and the empty view's click all go to the view model, and the
 * fragment keeps no list data of its own.
 */
package ua.com.eldera.shop.ui.comments.tab_seller_reviews

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.listeners.LoadMoreScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentTabSellerReviewsBinding
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.comments.CommentsViewModel
import viewbinding.viewBinding

class TabSellerReviewsFragment :
    TabSellerReviewsFragmentBase(R.layout.fragment_tab_seller_reviews, "") {

    private val binding: FragmentTabSellerReviewsBinding by viewBinding(FragmentTabSellerReviewsBinding::bind)
    /**
     * Casts whatever setupList installed, so it must not be read before setupList has run.
     */
    private val reviewsAdapter: SellerReviewsAdapter
        get() = binding.recyclerView.adapter as SellerReviewsAdapter

    // Shared with the parent comments screen
    private val viewModel: CommentsViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * The base class's retry asks for the next page. The empty view's button goes through
     * onCatalogClick instead.
     */
    override fun onRetry() {
        viewModel.loadSellerReviewsNextPage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupList()
        // Must come after setupList, because renderState goes through reviewsAdapter.
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.sellerReviewsStateLiveData.observe(viewLifecycleOwner) { renderState(it) }
    }

    private fun renderState(state: CommentsViewModel.TabSellerReviewsUiState) {
        // The base class shows the loading and error views from these two values.
        updateState(state.loadingType, state.errorType)
        reviewsAdapter.submitList(state.items)
        // Follows the state's own flag, not whether items is empty.
        binding.vEmpty.isVisible = state.showEmpty
    }

    fun setupList() {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = SellerReviewsAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                    viewModel.onAdapterAction(action)
                }
            })

            addOnScrollListener(object : LoadMoreScrollListener() {
                // The position arguments are ignored, and the view model decides what to load
                // next.
                override fun onLoadMore(firstVisibleItemPosition: Int, visibleItemCount: Int) {
                    viewModel.loadMoreSellerReviews()
                }
            })
        }

        with(binding) {
            vEmpty.setOnClick { openCatalog() }
        }
    }

    private fun openCatalog() {
        viewModel.onCatalogClick()
    }

}
