/*
 * Shows search results as a grid of offers, with a side drawer that holds either filters or sorts,
 * all driven by SearchResultsViewModel. onViewCreated builds the views first, then observes
 * uiState and filterUiState, then registers fragment result listeners. User actions go straight to
 * view-model methods. Replies come back either through the two observed states or as events passed
 * to onUnhandledEvent. The grid's span count follows the view mode, and a span-size lookup
 * stretches some row types across the whole row.
 */
package ua.com.eldera.shop.ui.searchresults

import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.hideInvisible
import app.ui.ext.requiredContext
import app.ui.ext.scrollToTopFast
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.LoadMoreScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSearchResultsBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.fatmenu.FatMenuFragment
import ua.com.eldera.shop.ui.fatmenu.FatMenuViewModel
import ua.com.eldera.shop.ui.portal.PortalFragment
import ua.com.eldera.shop.ui.search.SearchFragment
import ua.com.eldera.shop.ui.search.SearchViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.util.ScrollUpFABBehavior
import ua.com.eldera.shop.ui.view.FiltersView
import ua.com.eldera.shop.util.ext.animateImageSwap
import ua.com.eldera.shop.util.ext.fadeOutInAndRun
import ua.com.eldera.shop.util.ext.getSpanCount
import ua.com.eldera.shop.util.ext.getStatusIcon
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import viewbinding.viewBinding
import app.ui.views.ListDividerDecoration

class SearchResultsFragment : SearchResultsFragmentBase(R.layout.fragment_search_results, R.id.app_bar, "search_results") {
    companion object {
        /**
         * "redirected" is stored as a Boolean that is true only when the argument equals 1. For
         * example, 1 gives true, while 0 or 2 give false.
         */
        fun forSection(query: String, sectionId: Int, redirected: Int): NavDirections {
            val bundle = bundleOf("query" to query, "section_id" to sectionId, "redirected" to (redirected == 1))
            return NavigationDirectionsWrapper(R.id.action_search_results, bundle)
        }

        /**
         * requestParams and tags default to null and are then stored as null entries under their
         * keys. The key strings must match whatever reads these arguments.
         */
        fun forQuery(query: String, requestParams: Map<String, String>? = null, barcode: Boolean = false, tags: UtmTags? = null): NavDirections {
            val bundle = bundleOf("query" to query, "request_params" to requestParams, "barcode" to barcode, "ARG_UTM_TAGS" to tags)
            return NavigationDirectionsWrapper(R.id.action_search_results, bundle)
        }
    }

    override val viewModel: SearchResultsViewModel by viewModels()
    private val binding by viewBinding(FragmentSearchResultsBinding::bind)

    /**
     * The first visible position is read before the fade because changing the span count reflows
     * every row. That position is passed into the block that fadeOutInAndRun executes, so the list
     * can return to the same item.
     */
    private fun applyDisplayType(displayType: Int) {
        val lm = binding.rvOffers.layoutManager as GridLayoutManager
        val firstItemPosition = lm.findFirstVisibleItemPosition()
        binding.rvOffers.fadeOutInAndRun { applySpanCountAndScroll(lm, displayType, firstItemPosition) }
        binding.ivDisplayType.animateImageSwap(displayType)
    }

    private fun applySpanCountAndScroll(lm: GridLayoutManager, displayType: Int, lastVisiblePosition: Int) {
        // The scroll-up button is hidden before the reflow, the new span count is applied, and
        // layout is requested. The list then scrolls back to the remembered item. For example,
        // switching from one column to two keeps item 10 on screen instead of leaving it wherever
        // the new row heights would put it.
        binding.fabUp.hideInvisible()
        lm.spanCount = requiredContext.getSpanCount(displayType)
        lm.requestLayout()
        lm.scrollToPosition(lastVisiblePosition)
    }

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            setTitle(state.title)

            binding.ivShare.isVisible = state.showShare

            // A total of -1 means there is no count to show, so the counter is hidden; any other
            // value, including 0, shows it.
            binding.vCounter.isVisible = state.total != -1
            binding.vCounter.setTotal(state.total)

            (binding.rvOffers.adapter as SearchResultsItemsAdapter).submitList(state.items)

            binding.emptyView.showState(state.empty)

            // A non-null empty state hides the filter bar and detaches ScrollUpFABBehavior, so the
            // button stops reacting to scrolls while there is no list. The safe cast skips this
            // step if the button's parent is not a CoordinatorLayout.
            binding.appBarFilter.isVisible = state.empty == null
            (binding.fabUp.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior =
                if (state.empty == null) ScrollUpFABBehavior(requiredContext, null) else null
        }
        viewModel.filterUiState.observe(viewLifecycleOwner) { state ->
            binding.tvSort.text = state.sortTitle
            // isVisible = false uses GONE, so a null sortTitle removes the view from layout. This
            // differs from the INVISIBLE start it gets in setupViews.
            binding.tvSort.isVisible = state.sortTitle != null

            // When filters narrow the results, the title becomes a plural string built from
            // offersTotal, and the icon switches to the applied variant. For example, with
            // offersTotal = 5 the plural form for 5 is chosen.
            if (state.showOffersFiltered) {
                binding.titleView.text = resources.getQuantityString(
                        R.plurals.products_left,
                        state.offersTotal,
                        state.offersTotal
                )
                binding.imageSecond.setImageResource(R.drawable.ic_filters_applied)
            } else {
                binding.titleView.text = getString(R.string.filter)
                binding.imageSecond.setImageResource(R.drawable.ic_filters)
            }
            binding.subtitleView.text =
                if (state.showOffersFiltered && state.filtersCount > 0) {
                    String.format("%s (%d)", getString(R.string.all_entries), state.filtersCount)
                } else {
                    getString(R.string.all_entries)
                }

            binding.filtersView.setLoading(state.showFilterLoading)

            // showFilters wins over showSorts. If neither is set, the drawer keeps whatever
            // content it already had.
            if (state.showFilters) {
                binding.filtersView.showFilters(state.filterItems, state.showBack, state.showApply)
            } else if (state.showSorts) {
                binding.filtersView.showSorts(state.sortItems)
            }

            binding.filtersView.setSelectedCountSubtitle(state.offersTotal, state.showOffersFiltered)
        }
    }

    private fun registerFragmentResultListeners() {
        setFragmentResultListener("new_wishlist_fragment") { _, bundle ->
            val selectedWishlist = bundle.getInt("result_wishlist_id")
            val itemId = bundle.getInt("result_offer_id")
            viewModel.onWishlistChosen(selectedWishlist, itemId)
        }
        setFragmentResultListener("CONFIRM_DIALOG") { _, bundle ->
            val popupId = bundle.getInt("RESULT_POPUP_ID", -1)
            val buttonText = bundle.getString("RESULT_BUTTON_TEXT")
            viewModel.onConfirmPopupResult(popupId, buttonText)
        }
    }

    private fun setupViews() {
        binding.drawer.interceptTouchEventChildId = R.id.fl_for_block_drawer

        toolbar?.run {
            inflateMenu(R.menu.fragment_search_results)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // let { true } reports the click as consumed no matter what openFatMenu
                    // returns.
                    R.id.item_fat_menu -> viewModel.openFatMenu().let { true }
                    else -> false
                }
            }
            // Clicking the toolbar itself, not only its menu item, also opens the fat menu.
            setOnDebouncedClickListener { viewModel.openFatMenu() }
        }

        // The first span count comes from the view model's current mode, so a recreated view
        // starts in the mode that was last chosen.
        binding.rvOffers.layoutManager = GridLayoutManager(requiredContext, requiredContext.getSpanCount(viewModel.viewMode)).apply {
            // Loaders, the corrected phrase and the goods' count take the whole row
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (binding.rvOffers.adapter?.getItemViewType(position)) {
                        R.layout.item_loading,
                        R.layout.recycler_item__search_result_wrong_phrase,
                        R.layout.recycler_item__search_result_offers_section -> spanCount
                        else -> 1
                    }
                }
            }
        }
        binding.rvOffers.adapter = SearchResultsItemsAdapter(object : OfferItemsListAdapter.OfferListener {
            override fun onOfferClicked(offer: Offer) {
                viewModel.onCartToggle(offer)
            }

            override fun onBuyClicked(offer: Offer) {
                viewModel.onCompareClick(offer)
            }

            override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                viewModel.onAdapterAction(action)
            }

            override fun onQuantityChanged(offer: Offer, quantity: Int) = Unit

            override fun onOfferMoved(offer: Offer, position: Int) {
                viewModel.onWishlistChosen(position, offer.id)
            }
        })
        binding.rvOffers.addItemDecoration(ListDividerDecoration(binding.rvOffers.context))
        // The page and item-count arguments are not used; the view model decides what to load
        // next.
        binding.rvOffers.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                viewModel.onLoadMore()
            }
        })
        // Every scroll passes the last visible position to the counter so it can track how far the
        // user has scrolled.
        binding.rvOffers.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lm = binding.rvOffers.layoutManager as GridLayoutManager
                val lastVisiblePosition = lm.findLastVisibleItemPosition()
                binding.vCounter.setLastVisible(lastVisiblePosition)
            }
        })
        binding.vCounter.setOffset(2)

        // The view model is told which content to show before the drawer opens, so the drawer
        // opens onto sorts or filters as requested.
        binding.llSort.setOnDebouncedClickListener { viewModel.openSorts(); binding.drawer.openDrawer(GravityCompat.END) }
        // The view starts INVISIBLE, keeping its space, until the first filter state sets its
        // visibility.
        binding.tvSort.isInvisible = true
        binding.llFilter.setOnDebouncedClickListener { viewModel.openFilters(); binding.drawer.openDrawer(GravityCompat.END) }
        // This only draws the starting mode; later mode changes update the icon through
        // applyDisplayType.
        binding.ivDisplayType.setImageResource(viewModel.viewMode.getStatusIcon())
        binding.ivDisplayType.setOnDebouncedClickListener { viewModel.toggleViewMode() }
        binding.ivShare.setOnClickListener { viewModel.shareHref() }

        binding.filtersView.setClickListener(object : FiltersView.FiltersListener {
            override fun onRetry() {
                viewModel.onFiltersRetry()
            }

            override fun onReset() {
                viewModel.onFiltersReset()
            }

            override fun onFilterRemoved(name: String) {
                viewModel.onFilterRemoved(name)
            }

            override fun onFilterValueSelected(name: String, value: String) {
                viewModel.onFilterValueSelected(name, value)
            }

            override fun onFilterValueRemoved(name: String, value: String) {
                viewModel.onFilterValueRemoved(name, value)
            }

            override fun onSearchQueryChanged(name: String, query: String) {
                // Only the query is forwarded; the filter name is dropped.
                viewModel.onFilterSearchQueryChanged(query)
            }

            override fun onFilterExpanded(name: String) {
                viewModel.onFilterExpanded(name)
            }

            override fun onFilterListCleared() {
                viewModel.onFilterListCleared()
            }

            override fun onSortSelected(name: String) {
                // Picking a sort closes the drawer at once. Filter changes keep it open until
                // onApply.
                viewModel.onSortSelected(name)
                binding.drawer.closeDrawer(GravityCompat.END)
            }

            override fun onFilterGroupCleared(name: String) {
                viewModel.onFilterGroupCleared(name)
            }

            override fun onSubsectionSelected(subsectionId: String) {
                viewModel.onSubsectionSelected(subsectionId)
            }

            // Apply only closes the drawer and sends nothing to the view model; filter choices
            // have already been reported one by one.
            override fun onApply() {
                binding.drawer.closeDrawer(GravityCompat.END)
            }
        })

        binding.fabUp.setOnClickListener {
            // The button hides itself before the fast scroll so it does not stay visible during
            // the jump.
            binding.fabUp.hideInvisible()
            binding.rvOffers.scrollToTopFast()
        }

        // Actions from the empty view take the same route as actions from list items.
        binding.emptyView.setListener(object : ItemsListAdapter.ItemListener {
            override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                viewModel.onAdapterAction(action)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order matters: the observers in observeViewModel cast the adapter and layout manager
        // that setupViews creates.
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        registerFragmentResultListeners()
    }

    /**
     * ScrollToBegin jumps to position 0 without the fast-scroll helper that the button uses.
     * CloseFilters closes the same end drawer that the sort and apply callbacks close.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // The base class has handled its own events; events not listed here are ignored.
        when (event) {
            is BaseViewModel.ChangeListDisplayType -> applyDisplayType(event.listDisplayType)
            is SearchViewModel.ShowPortalFragment -> findNavController().navigateIfAvailable(PortalFragment.create(event.categoryId))
            is FatMenuViewModel.SearchAction -> navigate(SearchFragment.createNavigation(event.text))
            is BaseViewModel.ScrollToBegin -> binding.rvOffers.scrollToPosition(0)
            is SearchResultsViewModel.CloseFilters -> binding.drawer.closeDrawer(GravityCompat.END)
            is SearchResultsViewModel.ShowCatalog -> navigate(FatMenuFragment.navigationDirections)
        }
    }
}
