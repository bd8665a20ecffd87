/*
 * Shows a seller's paged review list backed by a view model scoped to the nav_seller graph, so the
 * other screens in that graph share its state. onViewCreated builds the list, sort button, counter
 * and scroll-to-top button, then observes reviewsState and redraws everything from each emitted
 * state. Scroll callbacks go both ways: reaching the list end asks the view model for the next
 * page, and every scroll updates the counter's last-visible position.
 */
package ua.com.eldera.shop.ui.offer.seller

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.FragmentSellerReviewsBinding
import scroll.ListEndScrollListener
import viewbinding.viewBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.BaseFragment
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.ui.util.ext.animateHide
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class SellerReviewsFragment: BaseFragment(R.layout.fragment_seller_reviews, "") {
    private val viewModel: SellerViewModel by hiltNavGraphViewModels(R.id.nav_seller)
    private val binding by viewBinding(FragmentSellerReviewsBinding::bind)

    /**
     * Retrying is delegated entirely to the shared view model.
     */
    override fun reload() = viewModel.reload()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list must be set up before observing, because the observer reaches the adapter
        // through itemsAdapter's cast.
        initViews()
        initData()
    }

    private fun initViews() {
        binding.clSort.setDebouncedClickListener { viewModel.onSortClick() }
        binding.rvItems.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = true
            addItemDecoration(SimpleDividerItemDecoration(context, drawFirstDivider = true, drawLastDivider = true, viewTypes = listOf(R.layout.item_seller_review)))
            layoutManager = LinearLayoutManager(this@SellerReviewsFragment.contextOf())
            adapter = SellerItemsAdapter(
                object : SellerItemsAdapter.SellerListener {
                    override fun onAskClick() = viewModel.onAskClick()
                    // Adapter list events go to the view model unchanged.
                    override fun onListAction(action: ItemsListAdapter.ListEvent) = viewModel.onListAction(action)
                }
            )
            
            addOnScrollListener(object : ListEndScrollListener() {
                // The page and item count passed in are ignored; the view model keeps track of
                // paging itself.
                override fun onListEndReached(page: Int, totalItemsCount: Int) = viewModel.loadNextPage()
            })
            
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Turns the zero-based position into a one-based count, e.g. last visible
                    // index 9 shows 10. An empty list gives -1 + 1 = 0.
                    binding.tvCounter.setLastVisible((layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1)
                }
            })
        }
        
        binding.tvCounter.setOffset(2)
        
        binding.fabUp.setDebouncedClickListener {
            // The button is hidden as soon as it is tapped, before the smooth scroll to the top
            // starts.
            binding.fabUp.animateHide()
            binding.rvItems.smoothScrollToPosition(0)
        }
    }
    
    private fun initData() {
        viewModel.reviewsState.observe(viewLifecycleOwner) { state ->
            renderState(state.loadingType, state.errorType)
            
            // With zero reviews the sort control is hidden.
            binding.clSort.isVisible = state.total > 0
            binding.tvSort.text = state.sortTitle
            // The total picks the plural form and also fills the number in the text.
            binding.tvCounterInfo.text = resources.getQuantityString(R.plurals.seller_review_submit_review_ability_items_quantity, state.total, state.total)
            itemsAdapter.submitList(state.items)
            binding.tvCounter.setTotal(state.total)
            binding.vEmpty.isVisible = state.showEmpty
        }
    }
    
    /**
     * The adapter is looked up again on every access, and the cast fails if the adapter set in
     * initViews is replaced.
     */
    private val itemsAdapter get() = binding.rvItems.adapter as SellerItemsAdapter
}
