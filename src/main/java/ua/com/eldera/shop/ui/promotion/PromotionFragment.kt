/*
 * Shows a promotion's offers in a grid list with a sort-and-filter side drawer, passing taps to
 * PromotionViewModel and drawing what it publishes. onViewCreated first wires the views, then
 * observes two LiveData streams, then listens for results from a confirm dialog and a wishlist
 * picker. uiState fills the title, sort label, list items and empty view. filterState fills the
 * counter, the filter button's label and icon, and the drawer panel. One-off events reach
 * handleEvent, which navigates to registration, scrolls, opens the sorts drawer, changes the
 * grid's column count or opens a URL.
 */
package ua.com.eldera.shop.ui.promotion

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.views.ListDividerDecoration
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.hideInvisible
import app.ui.ext.hideKeyboard
import app.ui.ext.scrollToTopFast
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.DrawerCallbacks
import app.ui.listeners.LoadMoreScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentPromotionBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.promotion.registration.PromotionRegistrationFragment
import ua.com.eldera.shop.ui.section.SectionViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.view.FiltersView
import ua.com.eldera.shop.util.ext.animateImageSwap
import ua.com.eldera.shop.util.ext.chooseAndOpenUrl
import ua.com.eldera.shop.util.ext.fadeOutInAndRun
import ua.com.eldera.shop.util.ext.getSpanCount
import ua.com.eldera.shop.util.ext.getStatusIcon

class PromotionFragment : PromotionFragmentBase(R.layout.fragment_promotion, R.id.layout_root, "") {

    override val viewModel: PromotionViewModel by viewModels()
    private val binding: FragmentPromotionBinding by viewBinding(FragmentPromotionBinding::bind)
    /**
     * The getter casts whatever adapter is on rvList at each call, so it only works once
     * setupViews has attached a PromotionItemsAdapter and while the view binding is alive.
     */
    private val promotionAdapter get() = binding.rvList.adapter as PromotionItemsAdapter

    private val isFilterEnabled: Boolean = false

    /**
     * setupViews runs before observeViewModel so the adapter and layout manager exist before any
     * state is drawn into them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        registerResultListeners()
    }

    private fun observeViewModel() {
        // Each emission replaces the whole list and resets the title and sort label; showEmpty
        // alone decides whether the empty view is visible.
        viewModel.uiState.observe(viewLifecycleOwner) { filterUiState ->
            setTitle(filterUiState.title)
            binding.thirdText.text = filterUiState.sortTitle
            promotionAdapter.submitList(filterUiState.items)
            binding.vEmpty.isVisible = filterUiState.showEmpty
        }
        viewModel.filterState.observe(viewLifecycleOwner) { uiState ->
            with(binding) {
                counterView.setTotal(uiState.total)

                llFilter.isVisible = uiState.showFilter
                // The count is shown only when filters are applied and at least one is set, so
                // showFiltered with filtersCount 3 yields the filter label followed by " (3)",
                // while a count of 0 leaves the bare label.
                val filtersTitle = if (uiState.showFiltered && uiState.filtersCount > 0) {
                    "%s (%d)".format(getString(R.string.filter), uiState.filtersCount)
                } else {
                    getString(R.string.filter)
                }
                secondText.text = filtersTitle

                val base = if (uiState.showFiltered) {
                    // total is passed both as the plural quantity and as the format argument, so a
                    // total of 5 picks the plural form for 5 and prints 5 in it.
                    resources.getQuantityString(R.plurals.goods, uiState.total, uiState.total)
                } else {
                    getString(R.string.main_sales)
                }
                firstText.text = base

                imageTwo.setImageResource(
                    if (uiState.showFiltered) R.drawable.ic_composite_filter_applied
                    else R.drawable.ic_composite_filter
                )

                // The drawer panel is refreshed on every filterState emission, even while the
                // drawer is closed.
                filtersView.setSelectedCountSubtitle(uiState.total, uiState.showFiltered)
                filtersView.setLoading(uiState.showLoading)
                filtersView.showFilters(uiState.items, false, uiState.showApply)
            }
        }
    }

    private fun registerResultListeners() {
        setFragmentResultListener("CONFIRM_DIALOG") { _, bundle ->
            val popupId = bundle.getInt("RESULT_POPUP_ID", -1)
            val buttonText = bundle.getString("RESULT_BUTTON_TEXT")
            viewModel.onConfirmPopupResult(popupId, buttonText)
        }
        setFragmentResultListener("new_wishlist_fragment") { _, bundle ->
            val wishlistId = bundle.getInt("result_wishlist_id")
            val productId = bundle.getInt("result_offer_id")
            viewModel.onWishlistChosen(wishlistId, productId)
        }
    }

    private fun setupViews() {
        with(binding) {
            drawerLayout.interceptTouchEventChildId = R.id.filtersView
            llSort.setOnDebouncedClickListener { viewModel.showSorts() }
            // The drawer opens at once; its contents arrive afterwards through filterState.
            llFilter.setOnDebouncedClickListener {
                viewModel.showFilters()
                drawerLayout.openDrawer(GravityCompat.END)
            }
            ivShare.setOnDebouncedClickListener { viewModel.sharePromotionLink() }
            // Only the starting icon is taken from viewMode here; later changes go through the
            // ChangeListDisplayType event.
            ivDisplayType.setImageResource(getStatusIcon(viewModel.viewMode))
            ivDisplayType.setOnDebouncedClickListener { viewModel.toggleViewMode() }
            //counter
            counterView.setOffset(2)

            //recycler
            rvList.run {
                // Declares that the list's own size doesn't depend on its contents, so adapter
                // updates don't force it to re-measure itself.
                setHasFixedSize(true)
                addItemDecoration(ListDividerDecoration(context))
                adapter = PromotionItemsAdapter(object : OfferItemsListAdapter.OfferListener {
                    override fun onOfferClicked(offer: Offer) {
                        viewModel.addToCart(offer)
                    }

                    override fun onBuyClicked(offer: Offer) {
                        viewModel.toggleComparison(offer)
                    }

                    override fun onItemEvent(actionEvent: ItemsListAdapter.ListEvent) {
                        viewModel.onAdapterAction(actionEvent)
                    }

                    override fun onQuantityChanged(offer: Offer, quantity: Int) {
                        viewModel.onOfferClicked(offer)
                    }

                    override fun onOfferMoved(offer: Offer, wishlistId: Int) {
                        viewModel.onWishlistChosen(wishlistId, offer.id)
                    }
                })
                // The column count comes from the current view mode, and the span lookup holds the
                // same manager so full-width rows track later spanCount changes.
                val spanCount = getSpanCount(getRequiredContext(), viewModel.viewMode)
                val layoutManager = GridLayoutManager(getRequiredContext(), spanCount)
                layoutManager.spanSizeLookup = PromotionSpanSizeLookup(this, layoutManager)
                this.layoutManager = layoutManager
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // The cast works because GridLayoutManager is a LinearLayoutManager; the
                        // counter gets the last visible position on every scroll.
                        binding.counterView.setLastVisible(
                            (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
                    }
                })
                addOnScrollListener(object : LoadMoreScrollListener() {
                    // The page numbers the listener supplies are ignored, as loadNextPage takes no
                    // arguments.
                    override fun onLoadMore(currentPage: Int, itemsOnPage: Int) = viewModel.loadNextPage()
                })
            }
            //drawer
            drawerLayout.addDrawerListener(object : DrawerCallbacks {
                override fun onDrawerClosed(drawerView: View) {
                    // Closing the drawer hides the keyboard in case the search field inside the
                    // panel still holds focus.
                    hideKeyboard(binding.drawerLayout)
                }
            })
            //filters
            filtersView.setClickListener(object : FiltersView.FiltersListener {
                override fun onFilterExpanded(name: String) {
                    viewModel.toggleFilterExpanded(name)
                }

                override fun onSearchQueryChanged(name: String, query: String) {
                    // The filter name is dropped; every search query goes to the producer search.
                    viewModel.searchProducers(query)
                }

                override fun onFilterValueSelected(name: String, value: String) {
                    viewModel.selectFilterValue(name, value)
                }

                override fun onFilterValueRemoved(name: String, value: String) {
                    viewModel.removeFilterValue(name, value)
                }

                override fun onSortSelected(name: String) {
                    viewModel.selectSort(name)
                    // Sorts are shown in the same panel as filters, so choosing one also closes
                    // the drawer.
                    drawerLayout.closeDrawer(GravityCompat.END)
                }

                fun onSectionClick(name: String) {
                    viewModel.toggleSection(name)
                }

                override fun onSubsectionSelected(subsectionId: String) {
                    viewModel.selectSection(subsectionId)
                    // The keyboard is hidden but the drawer stays open after a subsection is
                    // picked.
                    hideKeyboard(drawerLayout)
                }

                override fun onApply() {
                    viewModel.applyFilters()
                    drawerLayout.closeDrawer(GravityCompat.END)
                }

                override fun onRetry() {
                    viewModel.refresh()
                }

                override fun onReset() {
                    // Reset asks the view model to reload filters rather than clearing any
                    // selection in the view.
                    viewModel.reloadFilters()
                }

                override fun onFilterPanelClosed() {
                    drawerLayout.closeDrawer(GravityCompat.END)
                }
            })
            //floating button
            fabUp.setOnDebouncedClickListener {
                // The button is hidden before the jump so it doesn't stay visible at the top of
                // the list.
                fabUp.hideInvisible()
                rvList.scrollToTopFast()
            }
            //no goods
            vEmpty.setOnClick { viewModel.applyFilters() }
        }
    }

    override fun onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when no end drawer is open.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.END)) {
            binding.drawerLayout.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        // The base class handles the event first; this when is not exhaustive, so event types not
        // listed here are left to the base class only.
        super.handleEvent(event)
        when (event) {
            is PromotionViewModel.RegistrationEvent -> navigate(
                PromotionRegistrationFragment.createDirections(
                    promotionId = event.promotionId,
                    info = event.registrationInfo
                )
            )
            is BaseViewModel.ScrollToBegin -> {
                // Jumps straight to the first item without animating.
                binding.rvList.scrollToPosition(0)
            }
            is SectionViewModel.ShowSorts -> {
                with(binding) {
                    filtersView.showSorts(event.sorts)
                    drawerLayout.openDrawer(GravityCompat.END)
                }
            }
            is BaseViewModel.ChangeListDisplayType -> {
                updateSpanCount(event.listDisplayType)
            }
            is PromotionViewModel.OpenPromotionEvent -> {
                getRequiredContext().chooseAndOpenUrl(event.url)
            }
        }
    }

    private fun updateSpanCount(listDisplayType: Int) {
        with(binding.rvList.layoutManager as GridLayoutManager) {
            // Remember first visible view
            val firstPosition = findFirstVisibleItemPosition()
            val view = binding.rvList
            // The column change, relayout and scroll restore all run inside the fade so the jump
            // isn't seen.
            view.fadeOutInAndRun {
                binding.fabUp.hideInvisible()
                spanCount = getSpanCount(getRequiredContext(), listDisplayType)
                requestLayout()
                // Restore position
                scrollToPosition(firstPosition)
            }
            // The icon swap starts right away instead of waiting for the fade to finish.
            binding.ivDisplayType.animateImageSwap(listDisplayType)
        }
    }

    class PromotionSpanSizeLookup(
        private val recyclerView: RecyclerView,
        private val manager: GridLayoutManager
    ) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // Full-width rows are picked by view type, and the view types are layout ids: the
            // banner and the promotion card fill every column and all other items take one cell, so
            // with a span count of 2 the banner covers 2 columns and offers sit two per row. With no
            // adapter attached, every position gets 1.
            return when (recyclerView.adapter?.getItemViewType(position)) {
                R.layout.item_promotion_banner -> manager.spanCount
                R.layout.item_promotion -> manager.spanCount
                else -> 1
            }
        }
    }
    companion object {
        /**
         * Every argument is put into the bundle under its string key even when null, and the
         * result navigates through the global promotion action; only promotionName has no default.
         */
        fun createDirections(
            promotionName: String?,
            promotionId: Int? = null,
            promotionTitle: String? = null,
            promotionImage: String? = null,
            params: Map<String, List<String>>? = null,
            tags: UtmTags? = null
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_promotionFragment,
            bundleOf(
                "ARG_PROMOTION_NAME" to promotionName,
                "ARG_PROMOTION_ID" to promotionId,
                "ARG_PROMOTION_TITLE" to promotionTitle,
                "ARG_PROMOTION_IMAGE" to promotionImage,
                "request_params" to params,
                "ARG_UTM_TAGS" to tags
            )
        )
    }
}
