/*
 * Shows a seller's reviews in a paged list, using the SellerViewModel shared with the rest of the
 * seller page. onViewCreated wires the list, scroll listeners and buttons first, then observes
 * reviewsState. Each emitted state redraws the sort row, total text, adapter items, counter and
 * empty view together. Scrolling near the end and retrying after an error both go through
 * loadMoreReviews, so the view model decides which page comes next.
 */
package ua.com.eldera.shop.ui.offer.seller.reviews

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.views.FilteredSpaceDecoration
import ua.com.eldera.shop.utils.exts.fragmentContext
import app.ui.ext.hideInvisible
import app.ui.ext.onDebouncedClick
import app.ui.listeners.LoadMoreScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.databinding.FragmentSellerReviewsBinding
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.offer.seller.SellerViewModel
import ua.com.eldera.shop.ui.offer.seller.offers.SellerItemsAdapter
import viewbinding.viewBinding

class SellerReviewsFragment : BaseScreenFragment(R.layout.fragment_seller_reviews, "") {
    private val binding by viewBinding(FragmentSellerReviewsBinding::bind)
    /**
     * Scoped to the seller page's back-stack entry (nav_seller), so this tab gets the page's
     * SellerViewModel instance.
     */
    private val viewModel by hiltNavGraphViewModels<SellerViewModel>(R.id.nav_seller)

    /**
     * Casts the adapter installed in setupViews, so it only works after setupViews has run and
     * while the view binding exists.
     */
    private val itemsAdapter: SellerItemsAdapter
        get() = binding.recyclerView.adapter as SellerItemsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This order puts the adapter in place before any state arrives, which the itemsAdapter
        // cast needs.
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Tied to viewLifecycleOwner so updates stop once the view is destroyed and never touch a
        // stale binding.
        viewModel.reviewsState.observe(viewLifecycleOwner) { state ->
            updateState(state.loadingType, state.errorType)

            // Hides the sort control while there are no reviews to sort.
            binding.clSort.isVisible = state.totalReviews > 0
            binding.sortTitle.text = state.sortTitle

            // The count both selects the plural form and fills the format argument, so 1 and 5 can
            // get different wordings.
            binding.totalText.text = resources.getQuantityString(
                ua.com.eldera.shop.R.plurals.total_reviews,
                state.totalReviews,
                state.totalReviews
            )
            itemsAdapter.submitList(state.items)
            binding.counterView.setTotal(state.totalReviews)
            binding.vEmpty.isVisible = state.showEmpty
        }
    }

    private fun setupViews() {
        binding.clSort.onDebouncedClick { viewModel.openReviewSorts() }

        with(binding.recyclerView) {
            setHasFixedSize(true)
            isNestedScrollingEnabled = true
            addItemDecoration(
                FilteredSpaceDecoration(
                    context,
                    drawTop = true,
                    drawBottom = true,
                    items = listOf(
                        R.layout.item_review
                    )
                )
            )
            layoutManager = LinearLayoutManager(fragmentContext())
            adapter = SellerItemsAdapter(object : SellerItemsAdapter.SellerItemsListener {
                override fun onAskClicked() {
                    viewModel.askQuestion()
                }

                override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                    viewModel.onAdapterAction(action)
                }

                // The reviews tab lists no offers, so the offer callbacks do nothing here.
                override fun onOfferClicked(offer: Offer) = Unit
                override fun onBuyClicked(offer: Offer) = Unit
                override fun onQuantityChanged(offer: Offer, quantity: Int) = Unit
                override fun onOfferMoved(offer: Offer, position: Int) = Unit
                // Links inside reviews are still opened, unlike the offer callbacks.
                override fun onLinkClick(url: String) = openLink(url)
                override fun onTextLongClick(text: String) = Unit
                override fun onReplyClick(reply: String) = Unit
            })

            addOnScrollListener(object : LoadMoreScrollListener() {
                override fun onLoadMore(page: Int, total: Int) {
                    // The page and total arguments are ignored because the view model tracks its
                    // own paging.
                    viewModel.loadMoreReviews()
                }
            })

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The layout manager returns a 0-based index, or -1 when nothing is visible,
                    // so adding 1 gives a count: a last visible index of 9 shows 10, and an empty
                    // list shows 0.
                    binding.counterView.setLastVisible(
                        (layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1)
                }
            })
        }

        binding.counterView.setOffset(2)

        binding.fabUp.onDebouncedClick {
            // The button is hidden before the smooth scroll to the first item starts.
            binding.fabUp.hideInvisible()
            binding.recyclerView.smoothScrollToPosition(0)
        }
    }

    override fun onRetry() {
        // A retry requests the next page the same way scrolling does.
        viewModel.loadMoreReviews()
    }
}
