/*
 * Shows a seller's offers in a grid and forwards every user action (sort, filter, display type,
 * offer clicks, list events, paging) to a SellerViewModel. onViewCreated wires the views once in
 * initViews, then initData subscribes to state, header and events. State drives the loading and
 * error indicators, the list contents, the load-more total and the filter and empty texts. A
 * ChangeDisplayType event changes the grid's column count while keeping the first visible item in
 * view.
 */
package ua.com.eldera.shop.ui.offer.seller

import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import listeners.OnLoadMoreListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSellerOffersBinding
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.ui.util.ListSpacingDecoration
import ua.com.eldera.shop.ui.util.ext.animateHide
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.util.ext.iconResFor
import ua.com.eldera.shop.util.ext.runAfterLayout
import ua.com.eldera.shop.util.ext.setDisplayTypeIcon
import ua.com.eldera.shop.util.ext.spanCountFor
import viewbinding.viewBinding

@AndroidEntryPoint(ua.com.eldera.shop.ui.base.BaseScreenFragment::class)
class SellerOffersFragment : Hilt_SellerOffersFragment(R.layout.fragment_seller_offers, "") {
    /**
     * Lazy, so the back stack entry of seller_nav_graph is looked up only on first view model
     * access; getBackStackEntry throws if that graph is not on the back stack.
     */
    private val backStackEntryDelegate = lazy { findNavController().getBackStackEntry(R.id.seller_nav_graph) }
    /**
     * Scoped to the graph's back stack entry rather than this fragment, so screens in the same
     * graph share one SellerViewModel instance.
     */
    private val viewModelDelegate = createViewModelLazy(SellerViewModel::class,
        { backStackEntryDelegate.value.viewModelStore },
        { backStackEntryDelegate.value.defaultViewModelCreationExtras },
        { HiltViewModelFactory.create(requireActivity(), backStackEntryDelegate.value.defaultViewModelProviderFactory) })
    private val binding by viewBinding(FragmentSellerOffersBinding::bind)
    private val viewModel by viewModelDelegate
    /**
     * Both getters cast whatever initViews installed, so they fail if used before initViews has
     * run.
     */
    private val itemsAdapter get() = binding.rvOffers.adapter as SellerItemsAdapter
    private val gridLayoutManager get() = binding.rvOffers.layoutManager as GridLayoutManager

    override fun reload() = viewModel.reloadItems()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first, because the observers set up in initData use itemsAdapter and
        // divLoadMore.
        initViews()
        initData()
    }

    private fun initViews() {
        with(binding) {
            // buttons
            llSort.setDebouncedClickListener { viewModel.onSortClick() }
            llFilter.setDebouncedClickListener { viewModel.onFilterClick() }
            ivDisplayType.setImageResource(viewModel.listDisplayType.iconResFor)
            flDisplayType.setDebouncedClickListener { viewModel.onDisplayTypeClick() }
            // list
            rvOffers.apply {
                setHasFixedSize(true)
                addItemDecoration(SimpleDividerItemDecoration(context))
                addItemDecoration(ListSpacingDecoration(context, listOf(R.layout.offer_list_filter)))
                // Initial column count comes from the view model's current display type; later
                // changes go through changeListDisplayType.
                layoutManager = GridLayoutManager(fragmentContext, fragmentContext.spanCountFor(viewModel.listDisplayType)).apply {
                    // The lookup reads view types from this RecyclerView's adapter and the live
                    // span count from this manager.
                    spanSizeLookup = SellerOffersSpanSizeLookup(rvOffers, this@apply)
                }
                adapter = SellerItemsAdapter(object : SellerItemsAdapter.SellerListener {
                    override fun onOfferClick(offer: Offer, position: Int) = viewModel.onOfferClick(offer, position)
                    override fun onOfferCartClick(offer: Offer) = viewModel.onOfferCartClick(offer)
                    override fun onOfferFavoriteClick(offer: Offer) = viewModel.onOfferFavoriteClick(offer)
                    override fun onOfferPositionChanged(offer: Offer, position: Int) {
                        // The view model takes the position first and the offer id second, the
                        // reverse of this callback's order.
                        viewModel.onOfferPositionChanged(position, offer.id)
                    }

                    override fun onAskClick() = viewModel.onAskClick()
                    override fun onListAction(listAction: ItemsListAdapter.ListEvent) = viewModel.onListAction(listAction)
                })
                addOnScrollListener(object : OnLoadMoreListener() {
                    override fun onLoadMore(visibleItemCount: Int, lastVisibleItem: Int) = viewModel.loadMore()
                })
                // Reports the last visible position to divLoadMore on every scroll; it pairs with
                // the total set from state.
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        (rvOffers.layoutManager as GridLayoutManager).findLastVisibleItemPosition().let(divLoadMore::setLastVisible)
                    }
                })
            }
            // indicators
            divLoadMore.setOffset(1)
            // fab
            fabUp.setDebouncedClickListener {
                // Hides the button before the smooth scroll to the top starts.
                fabUp.animateHide()
                rvOffers.smoothScrollToPosition(0)
            }
        }
    }

    private fun changeListDisplayType(listDisplayType: Int) {
        with(binding) {
            // Captured before the span change so the same item can be restored; for example, item
            // 10 of a two-column grid is scrolled back into view after switching to one column.
            val position = gridLayoutManager.findFirstVisibleItemPosition()
            // Waits for the current layout pass to finish, so the span change does not interfere
            // with a layout already in progress.
            rvOffers.runAfterLayout {
                fabUp.animateHide()
                gridLayoutManager.apply {
                    spanCount = fragmentContext.spanCountFor(listDisplayType)
                    // Forces a layout so the new span count takes effect before scrolling back to
                    // the saved position.
                    requestLayout()
                    scrollToPosition(position)
                }
            }
            // The icon is updated at once, not after the deferred layout.
            ivDisplayType.setDisplayTypeIcon(listDisplayType)
        }
    }

    private fun initData() {
        viewModel.state.observe(viewLifecycleOwner, { state ->
            with(binding) {
                showLoading(state.loadingType)
                showError(state.errorType)
                itemsAdapter.submitList(state.items)
                divLoadMore.setTotal(state.total)
                // With filters active and filtersCount 3, the label reads "<filter label> (3)";
                // with no filters or a count of 0, only the label is shown.
                tvFilters.text =
                    if (state.hasFilters && state.filtersCount > 0) String.format("%s (%d)", getString(R.string.catalog_bottom_filter), state.filtersCount)
                    else getString(R.string.catalog_bottom_filter)
                // The empty-state text and image both depend on hasFilters, telling "nothing
                // matches the filter" apart from "no offers".
                tvEmpty.text = getString(if (state.hasFilters) R.string.catalog_empty_by_filter else R.string.seller_empty_offers)
                ivEmpty.setImageResource(if (state.hasFilters) R.drawable.ill_empty_filters else R.drawable.ill_empty_cart)
            }
        })
        viewModel.header.observe(viewLifecycleOwner, { header ->
            binding.tvTitle.text = header.title
        })
        // Only ChangeDisplayType is handled; any other event type is ignored here.
        viewModel.events.observe(viewLifecycleOwner, { event ->
            when (event) {
                is BaseViewModel.ChangeDisplayType -> changeListDisplayType(event.type)
            }
        })
    }
}
