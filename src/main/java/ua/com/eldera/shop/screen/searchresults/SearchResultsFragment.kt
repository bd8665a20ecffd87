/*
 * Shows search results as a grid of offers, with a filter and sort drawer, and forwards every user
 * action to SearchResultsViewModel. onViewCreated builds the views first, then observes two
 * LiveData streams: uiStateLive drives the toolbar, counter and list, and filterStateLive drives
 * the drawer's FiltersView. The view model answers with events that onUnhandledEvent turns into
 * navigation, scrolling or an animated change of grid layout. Each view getter looks its view up
 * by id on every access and asserts non-null, so the getters work only while the fragment's view
 * exists.
 */
package ua.com.eldera.shop.screen.searchresults

import android.os.Bundle
import android.view.View
import android.view.View.INVISIBLE
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.fatmenu.FatMenuViewModel
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.adapter.OffersCarouselAdapter
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.base.FiltersView
import ua.com.eldera.shop.ui.portal.PortalFragment
import ua.com.eldera.shop.ui.search.SearchFragment
import ua.com.eldera.shop.ui.view.CounterView
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.util.ext.getSpanCount
import ua.com.eldera.shop.utils.exts.iconRes
import ua.com.eldera.shop.utils.exts.listenForResult
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.ui.util.ext.animateHide

/**
 * Passes the layout resource, a view id and a string name to BaseViewModelFragment.
 */
class SearchResultsFragment : BaseViewModelFragment<SearchResultsViewModel>(
    R.layout.activity_section_old,
    R.id.search_results,
    "SearchResults"
) {
    override val viewModel by viewModels<SearchResultsViewModel>()

    /**
     * Each getter calls findViewById on every access; `!!` throws NullPointerException before
     * onCreateView, after onDestroyView, or when the id is absent from the layout.
     */
    private val scrollUpButton: FloatingActionButton
        get() = view?.findViewById<FloatingActionButton>(ViewIds.vButtonUp)!!
    /**
     * The cast throws ClassCastException until setupViews has installed a SearchResultsAdapter, so
     * nothing that calls this may run before setupViews.
     */
    private val searchAdapter get() = recyclerView.adapter as SearchResultsAdapter
    private val counterView: CounterView
        get() = view?.findViewById<CounterView>(ViewIds.vCounter)!!
    private val iconView: ImageView
        get() = view?.findViewById<ImageView>(ViewIds.vDisplayTypeIcon)!!
    private val drawerLayout: DrawerLayout
        get() = view?.findViewById<DrawerLayout>(ViewIds.vDrawerLayout)!!
    private val countText: TextView
        get() = view?.findViewById<TextView>(ViewIds.vOffersCount)!!
    private val filtersView: FiltersView
        get() = view?.findViewById<FiltersView>(ViewIds.vFiltersView)!!
    private val frameContainer: FrameLayout
        get() = view?.findViewById<FrameLayout>(ViewIds.vDisplayTypeLayout)!!
    private val sortButton: LinearLayout
        get() = view?.findViewById<LinearLayout>(ViewIds.vSortButton)!!
    private val filterButton: LinearLayout
        get() = view?.findViewById<LinearLayout>(ViewIds.vFilterButton)!!
    private val recyclerView: RecyclerView
        get() = view?.findViewById<RecyclerView>(ViewIds.vRecyclerView)!!
    private val shareView: ImageView
        get() = view?.findViewById<ImageView>(ViewIds.vShare)!!
    private val sortText: TextView
        get() = view?.findViewById<TextView>(ViewIds.vSort)!!
    /**
     * Valid only after setupViews has set a GridLayoutManager; animateSpanChange relies on it to
     * change the span count in place.
     */
    private val gridLayoutManager get() = recyclerView.layoutManager as GridLayoutManager

    /**
     * Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
     * never reach the view getters after that.
     */
    private fun observeViewModel() = viewModel.run {
        uiStateLive.observe(viewLifecycleOwner, ::applyState)
        filterStateLive.observe(viewLifecycleOwner, ::applyResultsInfo)
    }

    /**
     * Every emission replaces the whole screen state, with the full item list passed to the
     * adapter, rather than applying changes incrementally.
     */
    private fun applyState(state: SearchResultsViewModel.SearchResultsUiState) = with(state) {
        setToolbarTitle(title)
        shareView.isVisible = showShare
        counterView.setTotal(total)
        searchAdapter.setItems(items)
        showError(errorType)
    }

    /**
     * Fills the drawer and the count line from one filter state, so the counts in the header and
     * in the drawer come from the same offersTotal.
     */
    private fun applyResultsInfo(
        filterState: SearchResultsViewModel.FilterUiState
    ) = with(filterState) {
        sortText.text = sortTitle
        sortText.isVisible = sortTitle != null

        // When showOffersFiltered is true, offersTotal picks the plural form and also fills the
        // number, so 5 gives the plural text for 5. Otherwise the text is the fixed no-filter
        // string.
        countText.text =
            if (showOffersFiltered) resources.getQuantityString(
                R.plurals.offers_search_count,
                offersTotal,
                offersTotal
            ) else getString(R.string.common_filter_no)

        filtersView.setLoading(showFilterLoading)

        // showFilters wins when both flags are set; when neither is set, the drawer keeps whatever
        // panel it last showed.
        when {
            showFilters -> filtersView.showFilters(filterItems, showBack, showApply)
            showSorts -> filtersView.showSorts(sortItems)
        }
        filtersView.showOffersCount(offersTotal, showOffersFiltered)
    }

    /**
     * Waits for a result from the new-wishlist screen; if the bundle has no Wishlist or its id is
     * null, the result is dropped without calling the view model.
     */
    private fun registerWishlistListener() {
        listenForResult("NEW_WISHLIST_FRAGMENT") { _, bundle ->
            bundle.getParcelable<Wishlist>("RESULT_NEW_WISHLIST")?.id?.let { wishListId ->
                viewModel.onSelectedOfferWishClick(wishListId)
            }
        }
    }

    private fun setupViews() {
        toolbar?.apply {
            inflateMenu(R.menu.search_results)
            setOnMenuItemClickListener {
                when (it.itemId) {
                    // `let { true }` marks the search item as handled; other items return false
                    // and fall through to default handling.
                    R.id.menu_item_search -> viewModel.onSearchClick().let { true }
                    else -> false
                }
            }
            // A tap anywhere on the toolbar starts the same search flow as the menu item.
            setOnClickListener {
                viewModel.onSearchClick()
            }
        }

        iconView.setImageResource(viewModel.displayType.iconRes)

        // The span count comes from the current display type, so the grid's column count matches
        // the layout chosen in the view model.
        val layoutManager = GridLayoutManager(
            fragmentContext(),
            fragmentContext().getSpanCount(viewModel.displayType)
        )
        // Carousel, second header and loader rows fill a whole row; each offer takes one column.
        // With 2 spans, offers sit two per row, and a loader at the end covers both columns.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = when (searchAdapter.getItemViewType(position)) {
                ViewType.CAROUSEL_OFFERS.ordinal -> layoutManager.spanCount
                ViewType.HEADER_SECOND.ordinal -> layoutManager.spanCount
                ViewType.LOADER.ordinal -> layoutManager.spanCount
                else -> 1
            }
        }

        recyclerView.layoutManager = layoutManager
        // A photo tap records analytics and opens OfferActivity directly, without going through
        // the view model; the other callbacks only forward to the view model.
        val offerListener = object : OffersItemsAdapter.OffersListener {
            override fun onPhotoClick(position: Int, offer: Offer, startFrom: Int) {
                analyticsManager.trackOfferClick(offer, position, "SearchResults")
                OfferActivity.start(recyclerView.context, offer, photoPosition = startFrom)
            }

            override fun onWishlistSelected(position: Int, wishlistPosition: Int, offer: Offer) =
                viewModel.onWishClick(offer, wishlistPosition, position)

            override fun onCartClick(position: Int, offer: Offer) =
                viewModel.onCartClick(position, offer)

            override fun onInfoClick() {
                viewModel.showAdvertisedInfo()
            }
        }

        val offerCarousel = object : OffersCarouselAdapter.OfferListener {
            override fun onOfferClick(position: Int, offer: Offer, source: String) {
                viewModel.onAdvertisedOfferClick(position, offer)
            }

            override fun onOfferAttached(position: Int, offer: Offer, source: String) {
                viewModel.onAdvertisedOfferShow(position, offer)
            }
        }
        // The photo limit is set from the same display type as the span count; animateSpanChange
        // updates both when the type changes.
        val adapter = SearchResultsAdapter(offerListener, offerCarousel).also {
            it.setPhotosLimit(viewModel.displayType)
        }
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ListDividerDecoration(recyclerView.context))

        // The page and item count from ScrollListener are ignored; onLoadMore leaves all paging
        // state to the view model.
        recyclerView.addOnScrollListener(object : ScrollListener() {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                viewModel.onLoadMore()
            }
        })
        // On every scroll the counter gets the last visible adapter position, which it shows
        // against the total set in applyState.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                counterView.setLastVisible(layoutManager.findLastVisibleItemPosition())
            }
        })
        counterView.setOffset(1)
        // Each button tells the view model which panel to prepare, then opens the drawer from the
        // end edge. What FiltersView shows then follows the showFilters and showSorts flags in the
        // next filter state.
        filterButton.setOnClickListener {
            viewModel.onSortPanelOpen()
            drawerLayout.openDrawer(GravityCompat.END)
        }
        // INVISIBLE keeps the sort label's space in the layout until applyResultsInfo sets
        // isVisible, which switches between VISIBLE and GONE.
        sortText.visibility = INVISIBLE
        sortButton.setOnClickListener {
            viewModel.onFilterPanelOpen()
            drawerLayout.openDrawer(GravityCompat.END)
        }
        frameContainer.setOnClickListener {
            viewModel.onDisplayTypeClick()
        }
        shareView.setOnClickListener {
            viewModel.saveSearchHistory()
        }

        // Only a sort choice or the apply action closes the drawer; the other callbacks keep it
        // open while the view model recomputes the filter state.
        filtersView.clickListener = object : FiltersView.ClickListener {
            override fun onFilterExpand(name: String) {
                viewModel.onSectionToggle(name)
            }

            override fun onFilterCollapse(name: String) {
                viewModel.onHiddenFiltersToggle(name)
            }

            override fun onFilterToggle(name: String) {
                viewModel.onFilterRemoved(name)
            }

            override fun onSubsectionOpened(subsectionId: String) {
                viewModel.onSubsectionSelected(subsectionId)
            }

            override fun onFilterValueSelected(name: String, value: String) {
                viewModel.onFilterValueSelected(name, value)
            }

            override fun onResetFilters() {
                viewModel.onFiltersClear()
            }

            override fun onSortSelected(name: String) {
                viewModel.onSortSelected(name)
                drawerLayout.closeDrawer(GravityCompat.END)
            }

            // The title argument is ignored; any section title click triggers the same portal
            // request.
            override fun onSectionTitleClick(title: String) {
                viewModel.onPortalClick()
            }

            override fun onApplyFilters() = drawerLayout.closeDrawer(GravityCompat.END)

            override fun onRetryClick() {
                viewModel.retryLoad()
            }
        }

        // The button is hidden before the smooth scroll starts.
        scrollUpButton.setOnClickListener {
            scrollUpButton.animateHide()
            recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * Fades the list out over 400 ms and changes the span count only when the fade ends, then
     * fades it back in over 400 ms while the display-type icon spins. The photo limit changes
     * first, so rebinding during relayout already uses the new limit.
     */
    private fun animateSpanChange(displayType: Int) {
        searchAdapter.setPhotosLimit(displayType)
        // Taken before the fade, so after the relayout the list goes back to the item that was
        // first on screen.
        val firstVisible = gridLayoutManager.findFirstVisibleItemPosition()
        val decelAlpha = AlphaAnimation(1f, 0f).apply {
            interpolator = DecelerateInterpolator()
            duration = 400
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) = Unit

                override fun onAnimationEnd(animation: Animation) {
                    // Setting the adapter again after the span change drops the old view holders
                    // and rebuilds rows for the new column count; scrollToPosition then restores
                    // the captured position.
                    gridLayoutManager.spanCount = fragmentContext().getSpanCount(displayType)
                    searchAdapter.notifyDataSetChanged()
                    recyclerView.adapter = searchAdapter
                    gridLayoutManager.requestLayout()
                    gridLayoutManager.scrollToPosition(firstVisible)

                    AlphaAnimation(0f, 1f).apply {
                        interpolator = AccelerateInterpolator()
                        duration = 400
                    }.also {
                        recyclerView.startAnimation(it)
                    }
                }

                override fun onAnimationStart(animation: Animation) = Unit
            })
        }

        recyclerView.startAnimation(decelAlpha)

        // The icon shows the new type at once. The spin turns it 720 degrees about its own centre
        // in 300 ms with an accelerating interpolator.
        iconView.setImageResource(displayType.iconRes)
        val rotateAccel = RotateAnimation(
            0f,
            720f,
            Animation.RELATIVE_TO_SELF,
            .5f,
            Animation.RELATIVE_TO_SELF,
            .5f
        ).apply {
            interpolator = AccelerateInterpolator()
            duration = 300
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) = Unit

                override fun onAnimationStart(animation: Animation) = Unit

                // If the spin repeats, this callback sets the icon again and starts a second
                // 720-degree spin that decelerates.
                override fun onAnimationRepeat(animation: Animation) {
                    iconView.setImageResource(displayType.iconRes)
                    val rotateDecel = RotateAnimation(
                        0f,
                        720f,
                        Animation.RELATIVE_TO_SELF,
                        .5f,
                        Animation.RELATIVE_TO_SELF,
                        .5f
                    ).apply {
                        interpolator = DecelerateInterpolator()
                        duration = 300
                    }
                    iconView.startAnimation(rotateDecel)
                }
            })
        }
        iconView.startAnimation(rotateAccel)
    }

    /**
     * Besides the base loading indicator, the adapter's loader row is toggled; spanSizeLookup
     * makes that row fill the full width of the grid.
     */
    override fun showListLoading(loading: Boolean) {
        super.showListLoading(loading)
        searchAdapter.setLoaderVisible(loading)
    }

    /**
     * The base class sees each event first; events this when does not match are ignored here.
     * Close only scrolls the list back to the top.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)
        when (event) {
            is SearchResultsViewModel.ShowDisplayTypeChange -> animateSpanChange(event.displayType)
            is SearchResultsViewModel.ShowWishList -> navigateToTab(
                Tab.WISHLISTS,
                WishlistFragment.actionToWishlist(event.wishListId)
            )
            is SearchResultsViewModel.ShowPortal -> navigateTo(
                findNavController(),
                PortalFragment.portalDirections(
                    event.sectionId
                )
            )
            is FatMenuViewModel.SearchEvent -> {
                // The search text goes to the fat-menu tab through SearchFragment's directions
                // rather than through this screen's navigation.
                navigateToTab(Tab.FAT_MENU, SearchFragment.searchDirections(event.text))
            }
            is BaseViewModel.Close -> recyclerView.scrollToPosition(0)
        }
    }

    /**
     * setupViews must run before observeViewModel, because applyState and applyResultsInfo use the
     * adapter and listeners that setupViews installs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        registerWishlistListener()
    }

    companion object {
        /**
         * Builds directions for the global search-results action, carrying the query, section id
         * and redirected value as bundle arguments.
         */
        fun searchDirections(query: String, sectionId: Int, redirected: Int): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_global_search_results, bundleOf(
                    "query" to query,
                    "section_id" to sectionId,
                    "redirected" to redirected
                )
            )

        /**
         * requestParams may be null and is stored under its key as-is, which bundleOf allows.
         * barcode defaults to false when the call gives only a query.
         */
        fun searchDirectionsWithParams(
            query: String,
            requestParams: Map<String, List<String>>? = null,
            barcode: Boolean = false
        ): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_global_search_results, bundleOf(
                    "query" to query,
                    "request_params" to requestParams,
                    "barcode" to barcode
                )
            )
    }
}
