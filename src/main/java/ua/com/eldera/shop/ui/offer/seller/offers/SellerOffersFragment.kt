/*
 * Shows a seller's offers in a grid, driven by a SellerViewModel that is shared through the
 * navigation graph. The fragment turns the view model's offers and filter states into list,
 * counter, title and empty-view updates. Toolbar clicks and adapter row callbacks go straight to
 * view-model calls. Scrolling both asks for more offers and updates the counter's last visible
 * position. When the view model emits a display-type change, the grid's span count is swapped and
 * the first visible row is kept in place, while ask, review and loading rows span the full width
 * through a custom span lookup.
 */
package ua.com.eldera.shop.ui.offer.seller.offers

import android.os.Bundle
import android.view.View
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.hideInvisible
import app.ui.ext.scrollToTopFast
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.LoadMoreScrollListener
import app.ui.views.HorizontalDividerDecoration
import app.ui.views.ListDividerDecoration
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSellerOffersBinding
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.offer.seller.SellerViewModel
import ua.com.eldera.shop.util.ext.animateImageSwap
import ua.com.eldera.shop.util.ext.fadeOutInAndRun
import ua.com.eldera.shop.util.ext.getSpanCount
import ua.com.eldera.shop.util.ext.getStatusIcon

@AndroidEntryPoint
class SellerOffersFragment : SellerOffersFragmentBase(R.layout.fragment_seller_offers, "") {

    /**
     * Scoped to the nav_seller graph, so every destination in that graph shares this instance and
     * its state while the graph stays on the back stack.
     */
    private val viewModel: SellerViewModel by hiltNavGraphViewModels(R.id.nav_seller)
    private val binding by viewBinding(FragmentSellerOffersBinding::bind)

    /**
     * Both getters cast on every access and depend on setupViews having installed the adapter and
     * layout manager, so using them before that fails.
     */
    private val itemsAdapter get() = binding.rvOffers.adapter as SellerItemsAdapter
    private val layoutManager get() = binding.rvOffers.layoutManager as GridLayoutManager

    /**
     * The subtitle adds the filter count only when filtering is on and the count is positive. With
     * three filters it reads as the list title followed by " (3)", and with zero filters it is
     * just the title. The empty view's button shows only in the filtered case, where its click
     * clears the filters.
     */
    private fun bindState(state: SellerViewModel.OffersUiState) {
        updateState(state.loadingType, state.errorType)
        itemsAdapter.submitList(state.items)
        binding.counterView.setTotal(state.totalOffers)
        binding.subtitleText.text =
            if (state.isFiltered && state.filtersCount > 0) "%s (%d)".format(getString(R.string.cart_list_title), state.filtersCount)
            else getString(R.string.cart_list_title)
        binding.titleText.text = getString(if (state.isFiltered) R.string.offer_cart_title_nothing_found else R.string.cart_title_nothing)
        binding.centerImage.setImageResource(if (state.isFiltered) R.drawable.ic_range else R.drawable.ic_cart_big)
        binding.vEmpty.visibility = if (state.showEmpty) View.VISIBLE else View.GONE
        binding.vEmpty.setButtonVisible(state.isFiltered)
    }

    private fun bindTitle(state: SellerViewModel.FiltersUiState) {
        binding.priceText.text = state.sortTitle
    }

    /**
     * Only display-type changes are handled, and any other event passes through the when with no
     * effect.
     */
    private fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is BaseViewModel.ChangeListDisplayType -> applyDisplayType(event.listDisplayType)
        }
    }

    /**
     * Views are set up before observing because LiveData may deliver a stored value at once, and
     * bindState casts the adapter set up in setupViews.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    private fun setupViews() {
        binding.llSort.setOnDebouncedClickListener { onSortClick(it) }
        binding.llFilter.setOnDebouncedClickListener { onFilterClick(it) }
        binding.ivDisplayType.setImageResource(getStatusIcon(viewModel.getViewType()))
        binding.flDisplayType.setOnDebouncedClickListener { onDisplayTypeClick(it) }
        binding.rvOffers.apply {
            setHasFixedSize(true)
            addItemDecoration(ListDividerDecoration(context))
            addItemDecoration(HorizontalDividerDecoration(context, listOf(R.layout.item_seller_ask)))

            // The first span count comes from the stored view type. The span lookup reads
            // manager.spanCount on each call, so later changes made in applySpanCount reach it
            // too.
            layoutManager = getRequiredContext().getSpanCount(viewModel.getViewType())
                .let { GridLayoutManager(getRequiredContext(), it) }
                .apply { spanSizeLookup = ItemSpanSizeLookup(recyclerView = binding.rvOffers, manager = this) }

            adapter = SellerItemsAdapter(object : SellerItemsAdapter.SellerItemsListener {
                override fun onBuyClicked(offer: Offer) = viewModel.toggleComparison(offer)
                override fun onOfferClicked(offer: Offer) = viewModel.toggleCart(offer)
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) = viewModel.onAdapterAction(action)
                override fun onAskClicked() = viewModel.askQuestion()
                override fun onOfferMoved(offer: Offer, position: Int) = viewModel.onWishlistChosen(position, offer.id)
                override fun onQuantityChanged(offer: Offer, position: Int) = viewModel.openOffer(offer, position)

                // The offers tab lists no reviews, so the reply callbacks do nothing here.
                override fun onLinkClick(url: String) = Unit
                override fun onTextLongClick(text: String) = Unit
                override fun onReplyClick(reply: String) = Unit
            })

            // Paging is left to the view model, and the sizes passed by the listener are not used
            // here.
            addOnScrollListener(object : LoadMoreScrollListener() {
                override fun onLoadMore(currentSize: Int, totalSize: Int) {
                    viewModel.loadMoreOffers()
                }
            })

            // Each scroll event passes the last visible position to the counter, which was given
            // an offset of 1 below.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    binding.counterView.setLastVisible(this@SellerOffersFragment.layoutManager.findLastVisibleItemPosition())
                }
            })
        }

        binding.counterView.setOffset(offset = 1)
        binding.fabUp.setOnDebouncedClickListener { onFabUpClick(it) }
        binding.vEmpty.setOnClick { onReloadClick() }
    }

    private fun onSortClick(v: View) = viewModel.openOfferSorts()

    private fun onFilterClick(v: View) = viewModel.openFilters()

    private fun onDisplayTypeClick(v: View) = viewModel.toggleViewType()

    private fun onFabUpClick(v: View) {
        binding.fabUp.hideInvisible()
        binding.rvOffers.scrollToTopFast()
    }

    private fun onReloadClick() = viewModel.clearFilters()

    /**
     * The first visible position is read before the fade starts, so the same row can be scrolled
     * back into view once the new span count is applied. The icon swap runs alongside the fade.
     */
    private fun applyDisplayType(viewType: Int) {
        val currentPosition = layoutManager.findFirstVisibleItemPosition()
        binding.rvOffers.fadeOutInAndRun { applySpanCount(viewType, currentPosition) }
        binding.ivDisplayType.animateImageSwap(viewType)
    }

    /**
     * After the span count changes, a layout is requested and the list is scrolled to the saved
     * position, so rows move into the new columns without losing the user's place.
     */
    private fun applySpanCount(viewType: Int, position: Int) {
        binding.fabUp.hideInvisible()
        layoutManager.spanCount = getRequiredContext().getSpanCount(viewType)
        layoutManager.requestLayout()
        layoutManager.scrollToPosition(position)
    }

    private fun observeViewModel() {
        // The observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are not added twice when it is recreated.
        viewModel.offersState.observe(viewLifecycleOwner) { bindState(it) }
        viewModel.filtersState.observe(viewLifecycleOwner) { bindTitle(it) }
        viewModel.actions.observe(viewLifecycleOwner) { handleEvent(it) }
    }

    // These item types fill the whole row; all others take one column.
    private class ItemSpanSizeLookup(
        private val recyclerView: RecyclerView,
        private val manager: GridLayoutManager
    ) : GridLayoutManager.SpanSizeLookup() {
        /**
         * With a span count of 2, an ask row takes both columns while an offer row takes one. If
         * the adapter is missing, the view type is null and every position gets a span of 1.
         */
        override fun getSpanSize(position: Int): Int {
            return when (recyclerView.adapter?.getItemViewType(position)) {
                R.layout.item_seller_ask,
                R.layout.item_seller_review,
                R.layout.item_loading,
                -> manager.spanCount
                else -> 1
            }
        }
    }
}
