/*
 * SectionViewModel drives the screen through two streams. uiState feeds the title, the position
 * counter, the adapter's list and the bar's filter and sort labels; filterState feeds the drawer's
 * FiltersView. Taps, scrolls, drawer callbacks and fragment results all go back as calls on the
 * view model. One-off events come in through onUnhandledEvent; that is how a view switch, a scroll
 * to the top, the sorts and navigation reach the screen. onViewCreated must set up the views
 * before observing, because rendering reaches the adapter and the layout manager through casts.
 */
package ua.com.eldera.shop.ui.section

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.getRequiredContext
import app.ui.ext.hideInvisible
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.LoadMoreScrollListener
import app.ui.views.ListDividerDecoration
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSectionBinding
import ua.com.eldera.shop.model.CarParams
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.section.car_params.CarParamsFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.view.FiltersView
import ua.com.eldera.shop.util.ext.animateImageSwap
import ua.com.eldera.shop.util.ext.fadeOutInAndRun
import ua.com.eldera.shop.util.ext.getSpanCount
import ua.com.eldera.shop.util.ext.getStatusIcon
import viewbinding.viewBinding

/**
 * A catalogue section: its sub-sections, banners and goods in a grid that pages as it scrolls, with
 * the filters and sorts of SectionViewModel in the end-side drawer. Car and size choices come back
 * from CarParamsFragment and ChooseSizeDialog as fragment results.
 */
@AndroidEntryPoint
class SectionFragment : SectionFragmentBase(R.layout.fragment_section, R.id.sectionFragment, "catalog") {

    /**
     * The view model is scoped to this fragment, so it outlives view recreation and keeps the
     * loaded pages.
     */
    override val viewModel: SectionViewModel by viewModels()
    private val binding by viewBinding(FragmentSectionBinding::bind)
    /**
     * Both getters cast on every access; before setupViews sets the adapter and the layout
     * manager, the casts fail.
     */
    private val itemsAdapter: SectionItemsAdapter get() = binding.rvOffers.adapter as SectionItemsAdapter
    private val layoutManager: GridLayoutManager get() = binding.rvOffers.layoutManager as GridLayoutManager

    private fun applyDisplayType(viewType: Int) {
        // The first visible position is read before the fade, so that after a span change (e.g. 2
        // columns to 1) the list goes back to the same item and not to a stale offset.
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        binding.rvOffers.fadeOutInAndRun {
            binding.fabUp.hideInvisible()
            layoutManager.spanCount = getRequiredContext().getSpanCount(viewType)
            layoutManager.requestLayout()
            layoutManager.scrollToPosition(firstVisibleItem)
        }
        binding.ivDisplayType.animateImageSwap(viewType)
    }

    private fun observeViewModel() {
        // Tying the observers to the view's lifecycle stops them when the view is destroyed and
        // re-registers them with the next view.
        viewModel.uiState.observe(viewLifecycleOwner, ::renderState)
        viewModel.filterState.observe(viewLifecycleOwner, ::renderFilters)
    }

    private fun renderState(state: SectionViewModel.UiState) {
        setTitle(state.title)
        binding.vCounter.setOffset(state.offset)
        binding.vCounter.setTotal(state.total)
        itemsAdapter.submitList(state.items)
        // With filters chosen the button reads like "Filters (3)" and the counter is hidden.
        if (state.filtersCount > 0) {
            binding.text2.text = "%s (%d)".format(getString(R.string.button_filters), state.filtersCount)
            binding.text1.text = getString(R.string.filter_filters_clean)
            binding.image2.setImageResource(R.drawable.ic_going_back)
        } else {
            binding.text2.setText(R.string.button_filters)
            binding.text1.setText(R.string.filter_sort_clean)
            binding.image2.setImageResource(R.drawable.ic_arrow)
        }
        // The counter shows only while no filter is chosen and the empty state is off.
        binding.vCounter.isVisible = state.filtersCount == 0 && !state.showEmpty
        binding.text3.text = state.sortTitle
        // A negative total shows as 0 in the subtitle.
        binding.filters.setSelectedCountSubtitle(state.total.coerceAtLeast(0), state.isFiltered)
    }

    private fun renderFilters(state: SectionViewModel.FilterUiState) {
        binding.filters.setLoading(state.showLoading)
        binding.filters.showFilters(state.items, state.showApply, state.showApply)
    }

    private fun registerResultListeners() {
        // Each key and bundle key must match what the sending screen sets; a missing popup id
        // arrives as -1 and missing button text as an empty string.
        setFragmentResultListener("new_wishlist_fragment") { _, bundle ->
            viewModel.onWishlistChosen(bundle.getInt("result_wishlist_id"), bundle.getInt("result_offer_id"))
        }
        setFragmentResultListener("CONFIRM_DIALOG") { _, bundle ->
            viewModel.onConfirmPopupResult(bundle.getInt("RESULT_POPUP_ID", -1), bundle.getString("RESULT_BUTTON_TEXT").orEmpty())
        }
        setFragmentResultListener("CAR_PARAMS_FRAGMENT") { _, bundle ->
            bundle.parcelable<CarParams>("RESULT_CAR_PARAMS")?.let(viewModel::setCarParams)
        }
        setFragmentResultListener("CHOOSE_SIZE_DIALOG") { _, bundle ->
            // A cancelled choice forgets the good that waited for its size.
            val variant = bundle.parcelable<Offer.GroupVariant.Variant>("RESULT_CHOSEN_VARIANT")
            if (variant != null) viewModel.onVariantSelected(variant) else viewModel.clearSelectedOffer()
        }
    }

    private fun setupViews() = with(binding) {
        drawer.interceptTouchEventChildId = R.id.grid_filters
        llSort.setOnDebouncedClickListener { viewModel.onSortsClick() }
        // The filters are requested through the same call that onRetry uses, then the drawer
        // opens.
        llFilter.setOnDebouncedClickListener {
            viewModel.onFiltersApply()
            drawer.openDrawer(GravityCompat.END)
        }
        ivDisplayType.setOnDebouncedClickListener { viewModel.toggleViewMode() }
        ivDisplayType.setImageResource(configurationsManager.goodsLayoutViewType.getStatusIcon())
        ivShare.setOnDebouncedClickListener { viewModel.onShareClick() }
        // The span count comes from the same getSpanCount that applyDisplayType uses, so the first
        // layout matches later switches.
        val spanCount = getRequiredContext().getSpanCount(configurationsManager.goodsLayoutViewType)
        rvOffers.layoutManager = GridLayoutManager(getRequiredContext(), spanCount).apply {
            // Titles, banners, sub-sections and the loader take the whole row; goods one cell each.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // With spanCount 2, goods fill one cell each, two to a row, while other rows take
                // both. spanCount is read at each call, so full-width rows follow later span
                // changes.
                override fun getSpanSize(position: Int): Int =
                    when (rvOffers.adapter?.getItemViewType(position)) {
                        R.layout.item_offer_grid, R.layout.item_offer_list, R.layout.item_offer_default,
                        R.layout.item_list_offer_tile, R.layout.item_section_offer_fashion_tile -> 1
                        else -> this@apply.spanCount
                    }
            }
        }
        // This tells RecyclerView that adapter changes don't change its own size, so they don't
        // trigger a new layout of the list's bounds.
        rvOffers.setHasFixedSize(true)
        rvOffers.addItemDecoration(ListDividerDecoration(rvOffers.context))
        rvOffers.adapter = SectionItemsAdapter(object : OfferItemsListAdapter.OfferListener {
            override fun onOfferClicked(offer: Offer) = viewModel.onCartClick(offer)
            override fun onBuyClicked(offer: Offer) = viewModel.onCompareClick(offer)
            override fun onItemEvent(action: ItemsListAdapter.ListEvent) = viewModel.onAdapterAction(action)
            override fun onQuantityChanged(offer: Offer, quantity: Int) = viewModel.onOfferClick(offer, quantity)
            override fun onOfferMoved(offer: Offer, position: Int) = viewModel.onWishlistChosen(position, offer.id)
        })
        // Two listeners: this one feeds the counter the last visible position, and the next one
        // asks for more pages.
        rvOffers.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                binding.vCounter.setLastVisible(layoutManager.findLastVisibleItemPosition())
            }
        })
        rvOffers.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // The paging state is kept by the view model; the listener's page and count are
                // not passed on.
                viewModel.onLoadMore()
            }
        })
        filters.setClickListener(object : FiltersView.FiltersListener {
            // Filter changes reach the view model one at a time as they are made, so apply only
            // has to close the drawer.
            override fun onApply() {
                drawer.closeDrawer(GravityCompat.END)
            }

            override fun onReset() = viewModel.onClearFilters()

            override fun onRetry() = viewModel.onFiltersApply()

            override fun onSortSelected(sortId: String) {
                viewModel.onSortSelected(sortId)
                drawer.closeDrawer(GravityCompat.END)
            }

            override fun onFilterValueSelected(name: String, value: String) = viewModel.onFilterChange(name, value)

            override fun onFilterValueRemoved(name: String, value: String) = viewModel.onFilterRemove(name, value)

            override fun onFilterExpanded(name: String) = viewModel.toggleExpandedFilter(name)

            override fun onFilterGroupCleared(name: String) = viewModel.onFilterCollapseToggle(name)

            // The filter name is not passed on; an empty query clears the search, anything else
            // searches producers.
            override fun onSearchQueryChanged(name: String, query: String) =
                if (query.isEmpty()) viewModel.onSearchCleared() else viewModel.onProducerSearch(query)

            override fun onSubsectionSelected(subsectionId: String) {
                // Subsection ids arrive as strings; one that isn't an integer is ignored.
                subsectionId.toIntOrNull()?.let(viewModel::onSectionClick)
            }
        })
        fabUp.setOnDebouncedClickListener {
            // The button hides at once rather than waiting for the smooth scroll to reach the top.
            fabUp.hideInvisible()
            rvOffers.smoothScrollToPosition(0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views go first: the observers reach the adapter and the layout manager by casts.
        setupViews()
        observeViewModel()
        registerResultListeners()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // Only these events are handled here; any other unhandled event is ignored.
        when (event) {
            is BaseViewModel.ChangeListDisplayType -> applyDisplayType(event.listDisplayType)
            is BaseViewModel.ScrollToBegin -> binding.rvOffers.scrollToPosition(0)
            is SectionViewModel.ShowSorts -> {
                // The sorts open in the same end-side drawer as the filters.
                binding.filters.showSorts(event.sorts)
                binding.drawer.openDrawer(GravityCompat.END)
            }
            is SectionViewModel.ShowCarParamsFragment -> navigate(CarParamsFragment.toCarParams(event.sectionId))
            is SectionViewModel.ShowChooseSizeDialog -> navigate(SectionFragmentDirections.toChooseSizeDialog(event.groupVariant))
        }
    }

    /**
     * From API 33 the type-checked getParcelable is used; older versions use the deprecated
     * untyped call, whose result is taken as T.
     */
    @Suppress("DEPRECATION")
    private inline fun <reified T : android.os.Parcelable> Bundle.parcelable(key: String): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelable(key, T::class.java)
        else getParcelable(key)

    /**
     * The global action lets any destination open a section; arguments left out go into the bundle
     * as null or false.
     */
    companion object {
        /**
         * The keys are the ones SectionViewModel reads from its SavedStateHandle.
         */
        fun createNavigation(
            sectionId: Int,
            title: String? = null,
            requestParams: Map<*, *>? = null,
            search: String? = null,
            offerId: Int? = null,
            withUseCarIdFilter: Boolean = false,
            tags: UtmTags? = null,
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_sectionFragment,
            bundleOf(
                "ARG_SECTION_ID" to sectionId,
                "ARG_TITLE" to title,
                "ARG_REQUEST_PARAMS" to requestParams,
                "ARG_SEARCH_TERM" to search,
                "ARG_SOURCE_OFFER_ID" to offerId,
                "ARG_USE_CAR_ID_FILTER" to withUseCarIdFilter,
                "ARG_UTM_TAGS" to tags,
            )
        )
    }
}
