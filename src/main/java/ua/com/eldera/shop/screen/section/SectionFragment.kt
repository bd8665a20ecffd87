/*
 * Drives the catalog section screen: a grid of sections, banners and offers backed by
 * SectionViewModel, plus an end-side drawer holding filters and sorts. onCreate registers fragment
 * result listeners for the age, size and tire-parameter dialogs, and onViewCreated builds the list
 * and drawer before subscribing to the view model. View-model LiveData and events then update the
 * adapter, counters, titles and layout, or navigate elsewhere. User input in the list, drawer and
 * header is forwarded to the view model rather than handled here. Every view lookup goes through
 * requireView(), so these handlers assume the fragment's view exists.
 */
package ua.com.eldera.shop.screen.section

import android.os.Bundle
import android.view.View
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
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.CatalogOffersResult
import ua.com.eldera.shop.listener.ScrollListener
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.adapter.ViewType.BANNER
import ua.com.eldera.shop.ui.adapter.ViewType.FASHION_OFFER
import ua.com.eldera.shop.ui.adapter.ViewType.LOADER
import ua.com.eldera.shop.ui.adapter.ViewType.OFFER
import ua.com.eldera.shop.ui.adapter.ViewType.SECTIONS
import ua.com.eldera.shop.ui.adapter.ViewType.TIRES
import ua.com.eldera.shop.ui.base.FiltersView
import ua.com.eldera.shop.ui.dialog.ConfirmAgeDialog
import ua.com.eldera.shop.ui.view.CounterView
import ua.com.eldera.shop.utils.AnimationListener
import app.ui.views.ListDividerDecoration
import app.ui.listeners.DrawerCallbacks
import ua.com.eldera.shop.utils.OnItemsChangedObserver
import ua.com.eldera.shop.utils.SectionsItemDecoration
import ua.com.eldera.shop.utils.exts.displayTypeIcon
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.navigateSafely
import ua.com.eldera.shop.utils.exts.setViewResultListener
import ua.com.eldera.shop.utils.exts.spanCount
import ua.com.eldera.shop.ui.util.ext.animateHide
import app.ui.ext.hideKeyboard
import app.ui.ext.setOnDebouncedClickListener

class SectionFragment : BaseViewModelFragment(R.layout.fragment_section, R.id.sectionFragment, "Catalog"), MainActivity.BackPressHandler {
    override val viewModel: SectionViewModel by viewModels()
    private var needsRefresh = false

    /**
     * Each finder does a fresh findViewById on the receiver view; nothing is cached, so the
     * helpers stay valid after the view is recreated.
     */
    private fun View.findShareButton(): ImageView = findViewById(ViewIds.section_share)
    private fun View.findSortLayout(): LinearLayout = findViewById(ViewIds.section_sort)
    private fun View.findTitleText(): TextView = findViewById(ViewIds.section_sort_title)
    private fun View.findCountText(): TextView = findViewById(ViewIds.section_count)
    private fun View.findFilterButton(): LinearLayout = findViewById(ViewIds.section_filter)
    private fun View.findDisplayTypeLayout(): FrameLayout = findViewById(ViewIds.section_layout_display_type)
    private fun View.findDisplayTypeIcon(): ImageView = findViewById(ViewIds.section_display_type)
    private fun View.findCounter(): CounterView  = findViewById(ViewIds.section_counter)
    private fun View.findButtonUp(): FloatingActionButton = findViewById(ViewIds.section_button_up)
    private fun View.findDrawer(): DrawerLayout = findViewById(ViewIds.drawer_layout)
    private fun View.findFiltersView(): FiltersView = findViewById(ViewIds.section_filters_view)

    private fun View.findRecyclerView(): RecyclerView = findViewById(ViewIds.section_offers_list)

    /**
     * Casts throw if the list has no layout manager or adapter yet, or one of another type, so
     * these are only usable after initView has installed them.
     */
    private fun View.requireLayoutManager(): GridLayoutManager = (findRecyclerView().layoutManager as GridLayoutManager)
    private fun View.requireAdapter(): SectionItemsAdapter = (findRecyclerView().adapter as SectionItemsAdapter)

    private fun View.setSpanCount(spanCount: Int) = requireLayoutManager().setSpanCount(spanCount)

    /**
     * Must run after initView, because several handlers reach the adapter through requireAdapter,
     * whose cast fails while the adapter is still unset.
     */
    private fun observeViewModel() {
        viewModel.offersState.observe(viewLifecycleOwner, { handleItems(it) })
        viewModel.filterState.observe(viewLifecycleOwner, { updateFilters(it) })
        viewModel.filtersLoading.observe(viewLifecycleOwner, { updateFiltersVisibility(it) })
        viewModel.layoutTypeLive.observe(viewLifecycleOwner, { updateDisplayType(it) })
        viewModel.titleLive.observe(viewLifecycleOwner, { setTitleFromState(it) })
        viewModel.navigateEvent.observe(viewLifecycleOwner, { scrollOnAdapterChange(it) })
        viewModel.layoutEvent.observe(viewLifecycleOwner, { animateDisplayTypeChange(it) })
        viewModel.photoSizeEvent.observe(viewLifecycleOwner, { openWishlist(it) })
        viewModel.sortTitleLive.observe(viewLifecycleOwner, { setTitleText(it) })
        viewModel.sortsEvent.observe(viewLifecycleOwner, { showSorts(it) })
        // Clearing observers tied to the current view owner first means repeated calls leave a
        // single navigation observer on filters2.
        viewModel.filters2.removeObservers(viewLifecycleOwner)
        viewModel.filters2.observe(viewLifecycleOwner, { openSectionDirections(it) })
        viewModel.sortTitleEvent.observe(viewLifecycleOwner, { openAgeDialog(it) })
    }

    /**
     * Called from onCreate, so these listeners are bound to the fragment rather than its view and
     * are registered only once per fragment instance.
     */
    private fun initResults() {
        // The age dialog reports one of two click strings; any other or missing value is ignored.
        setFragmentResultListener("ConfirmAgeDialog") { _, bundle ->
            when (bundle.getString("ConfirmAgeDialog_RESULT")) {
                "ConfirmAgeDialog_CONFIRM_CLICK" -> {
                    viewModel.onConfirmAge()
                }
                "ConfirmAgeDialog_NOT_CONFIRM_CLICK" -> {
                    viewModel.onConfirmAgeContentClick()
                }
            }
        }
        setFragmentResultListener("CHOOSE_SIZE_DIALOG") { _, bundle ->
            if (bundle.getBoolean("RESULT_CANCELLED", false)) {
                viewModel.onOfferDismissed()
                return@setFragmentResultListener
            }

            bundle.getParcelable<Offer.GroupVariant.Variant>("RESULT_CHOSEN_VARIANT")?.let {
                viewModel.onSizeChosen(it)
            }
        }
        // Any result from the tire parameters screen reloads offers; the bundle content is not
        // read.
        setFragmentResultListener("tires_params_fragment") { _, _ ->
            viewModel.reloadOffers()
        }
    }

    private fun View.initView() {
        // The title argument falls back to the app name when it is null or empty.
        val args: SectionFragmentArgs by navArgs()
        val toolbarTitle = args.title
        setToolbarTitle(if (!toolbarTitle.isNullOrEmpty()) toolbarTitle else getString(R.string.app_name))
        findSortLayout().setOnDebouncedClickListener { viewModel.onSortOpen() }
        // The filter view model call is made before the drawer is opened.
        findFilterButton().setOnDebouncedClickListener {
            viewModel.onFilterOpen()
            findDrawer().openDrawer(GravityCompat.END)
        }
        findDisplayTypeLayout().setOnDebouncedClickListener { viewModel.toggleLayoutType() }
        findShareButton().setOnDebouncedClickListener { viewModel.sendCategoryEvent() }
        findRecyclerView().apply {
            setHasFixedSize(true)
            // Dividers apply to offer-like rows, while section and banner rows get their own
            // decoration.
            addItemDecoration(ListDividerDecoration(context, listOf(OFFER.ordinal, FASHION_OFFER.ordinal, TIRES.ordinal)))
            addItemDecoration(SectionsItemDecoration(context, listOf(SECTIONS.ordinal, BANNER.ordinal)))
            layoutManager = GridLayoutManager(fragmentContext(), 1).apply {
                // Sections, banners, tires and the loader take the full row width
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // spanCount here is the layout manager's current count, read on every call, so
                    // full-width rows follow later setSpanCount changes. With 2 spans, an offer
                    // takes 1 cell, so two share a row, while a banner takes 2. A missing adapter
                    // falls to the single-cell branch.
                    override fun getSpanSize(position: Int): Int {
                        return when (findRecyclerView().adapter?.getItemViewType(position)) {
                            SECTIONS.ordinal, BANNER.ordinal, TIRES.ordinal, LOADER.ordinal -> spanCount
                            else -> 1
                        }
                    }
                }
            }
            adapter = SectionItemsAdapter(object : SectionItemsAdapter.Listener {
                override fun onPhotoClick(position: Int, offer: Offer, itemPositionInList: Int) = viewModel.onOfferClick(offer, itemPositionInList)
                override fun onWishlistSelected(position: Int, itemPositionInList: Int, offer: Offer) = viewModel.onOfferWishlistClick(offer, itemPositionInList)
                override fun onBannerClick(banner: MarketingBanner) = viewModel.onBannerClick(banner)
                override fun onCartClick(position: Int, offer: Offer) = viewModel.onCartClick(offer)
                override fun onInfoClick() = viewModel.onInfoClick()
                override fun onTiresParamsClick() = viewModel.onTiresParamsClick()
                override fun onSectionClick(section: CatalogOffersResult.Section) = viewModel.onSectionClick(section)
                override fun onOfferAttached(position: Int, offer: Offer) = viewModel.onOfferShown(position, offer)
            })
            addOnScrollListener(object : ScrollListener() {
                // Every scroll callback asks the view model for the next page.
                override fun onScrolled(xDiff: Int, yDiff: Int) = viewModel.loadNextPage()
            })
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Feeds the counter the last visible adapter position on every scroll,
                    // alongside the total and offset set in handleItems.
                    this@initView.findCounter().setLastVisible(this@initView.requireLayoutManager().findLastVisibleItemPosition())
                }
            })
        }
        findDrawer().addDrawerListener(object : DrawerCallbacks {
            // Hides the keyboard the filter search may have opened once the drawer closes.
            override fun onDrawerClosed(drawerView: View) = drawerView.hideKeyboard()
        })
        findFiltersView().setClickListener(object : FiltersView.ClickListener {
            override fun onFilterExpand(filterName: String) = viewModel.toggleFilterCollapsed(filterName)
            // Collapsing routes to toggleSelectedFilter and toggling to removeFilter, as wired
            // here.
            override fun onFilterCollapse(filterName: String) = viewModel.toggleSelectedFilter(filterName)
            override fun onFilterToggle(filterName: String) = viewModel.removeFilter(filterName)
            override fun onFilterValueSelected(filterTag: String, itemTag: String) = viewModel.onFilterChange(filterTag, itemTag)
            override fun onFilterSearch(filterTag: String, query: String) = viewModel.searchFilter(filterTag, query)
            override fun onResetFilters() = viewModel.resetFilters()
            override fun onSortSelected(sortTag: String) {
                viewModel.onSortClick(sortTag)
                findDrawer().closeDrawer(GravityCompat.END)
            }
            // Applying only closes the drawer; filter value changes were already sent one by one
            // through onFilterValueSelected.
            override fun onApplyFilters() {
                findDrawer().closeDrawer(GravityCompat.END)
            }
            override fun onRetryClick() = viewModel.retryFilters()
        })
        findButtonUp().setOnDebouncedClickListener {
            // The button hides before the smooth scroll starts.
            findButtonUp().animateHide()
            findRecyclerView().smoothScrollToPosition(0)
        }
    }

    private fun View.initViewResults() {
        // A newly created wishlist's id is passed on and the whole list is rebound; a result
        // without a wishlist or id does nothing.
        setViewResultListener("NEW_WISHLIST_FRAGMENT") { _, bundle ->
            bundle.getParcelable<Wishlist?>("RESULT_NEW_WISHLIST")?.id?.let { id ->
                viewModel.retryWishlist(id)
                requireAdapter().notifyDataSetChanged()
            }
        }
    }

    /**
     * The clear-filter button appears only for a filtered empty result; clicking it resets filters
     * and hides the error view.
     */
    fun showEmpty(isFiltered: Boolean) {
        getErrorView()?.show(
            title = R.string.catalog_zero_title,
            text = if (isFiltered) R.string.catalog_zero_by_filter else R.string.catalog_zero_default,
            buttonText = if (isFiltered) R.string.catalog_clear_filter else null,
            onButtonClickListener = {
                viewModel.resetFilters()
                getErrorView()?.isVisible = false
            })
    }

    override fun showListLoading(show: Boolean) {
        requireView().requireAdapter().setLoaderVisible(show)
    }

    /**
     * Consumes back only while the end drawer is open, closing it; otherwise returns false so the
     * press goes elsewhere.
     */
    override fun canHandleBack(): Boolean {
        return requireView().findDrawer().let {
            if (it.isDrawerOpen(GravityCompat.END)) {
                it.closeDrawers()
                true
            } else false
        }
    }

    /**
     * Handles the three view model event types shown here and ignores any other.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        if (event is SectionViewModel.ShowChooseSizeDialog) {
            findNavController().navigateSafely(NavActions.toChooseSize(event.sizes))
        } else if (event is SectionViewModel.ResetOffersEvent) {
            // Clears banner and offer rows but keeps section, tire and loader rows.
            requireView().requireAdapter().apply {
                clearByType(BANNER)
                clearByType(OFFER)
                clearByType(FASHION_OFFER)
            }
        } else if (event is SectionViewModel.ShowTiresParamsFragment) {
            findNavController().navigateSafely(TiresParamsFragment.tiresParamsDirections(event.params))
        }
    }

    override fun isRefreshable(): Boolean {
        return needsRefresh
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initResults()
    }

    override fun onResume() {
        super.onResume()
        // Closes the end drawer whenever the screen resumes, so the list is shown on return.
        requireView().findDrawer().closeDrawer(GravityCompat.END)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initView installs the adapter and layout manager that the observers and
        // view result listener reach through requireAdapter.
        view.initView()
        observeViewModel()
        view.initViewResults()
    }

    private fun handleItems(state: SectionViewModel.UiState) {
        // An EMPTY error type shows the empty state; any other value goes to showError.
        if (state.errorType == BaseViewModel.ErrorType.EMPTY) showEmpty(state.isFiltered) else showError(state.errorType)
        requireView().requireAdapter().setItems(state.items)
        // The scroll-up button is hidden on each new list state.
        requireView().findButtonUp().animateHide()
        // Count texts and the counter are updated only for a positive total, so a zero total
        // leaves the previous values on screen. With total 37 and a filter active, the count text
        // is the plural string formatted with 37; unfiltered, a fixed string is used.
        if (state.total > 0) {
            val titleText = if (state.isFiltered) {
                resources.getQuantityString(R.plurals.offers_search_count, state.total, state.total)
            } else getString(R.string.common_filter_no)
            requireView().findCountText().text = titleText
            requireView().findFiltersView().showOffersCount(state.total, state.isFiltered)
            requireView().findCounter().setTotal(state.total)
            requireView().findCounter().setOffset(state.offset)
        }
    }

    private fun updateFilters(state: SectionViewModel.FilterUiState) {
        requireView().findFiltersView().showFilters(state.filters, visibleCounter = false, animate = state.isFiltered)
    }

    private fun updateFiltersVisibility(state: Boolean) {
        requireView().findFiltersView().setLoading(state)
    }

    /**
     * Applies a display type at once, without animation: icon, adapter photo limit and grid span
     * count.
     */
    private fun updateDisplayType(displayType: Int) {
        requireView().findDisplayTypeIcon().setImageResource(displayTypeIcon(displayType))
        requireView().requireAdapter().setPhotosLimit(displayType)
        requireView().setSpanCount(fragmentContext().spanCount(displayType))
    }

    /**
     * Animated version of updateDisplayType: the list fades out for 400 ms, is rebuilt under the
     * new span count and fades back in for 400 ms, while the icon spins twice, 720 degrees
     * accelerating then 720 degrees decelerating, 300 ms each. The view model's updateLayoutType
     * is called only after the fade-in ends, about 800 ms after start.
     */
    private fun animateDisplayTypeChange(displayType: Int) {
        val adapter = requireView().requireAdapter().apply { setPhotosLimit(displayType) }
        // The first visible position is captured before the fade, so the same item is scrolled
        // back into view after relayout.
        val position = requireView().requireLayoutManager().findFirstVisibleItemPosition()
        val firstAlphaAnimation = AlphaAnimation(1.0f, 0.0f).apply {
            interpolator = DecelerateInterpolator()
            duration = 400L
            setAnimationListener(object : AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    requireView().findButtonUp().animateHide()
                    requireView().setSpanCount(fragmentContext().spanCount(displayType))
                    adapter.notifyDataSetChanged()
                    // Reassigning the adapter and requesting layout rebuild the rows under the new
                    // span count before the fade-in.
                    requireView().findRecyclerView().adapter = adapter
                    requireView().requireLayoutManager().run {
                        requestLayout()
                        scrollToPosition(position)
                    }
                    val secondAlphaAnimation = AlphaAnimation(0.0f, 1.0f).apply {
                        interpolator = AccelerateInterpolator()
                        duration = 400L
                        setAnimationListener(object : AnimationListener {
                            override fun onAnimationEnd(animation: Animation) {
                                viewModel.updateLayoutType()
                            }
                        })
                    }
                    requireView().findRecyclerView().startAnimation(secondAlphaAnimation)
                }
            })
        }
        requireView().findRecyclerView().startAnimation(firstAlphaAnimation)
        requireView().findDisplayTypeIcon().setImageResource(displayTypeIcon(displayType))
        val firstRotateAnimation = RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f).apply {
            interpolator = AccelerateInterpolator()
            duration = 300L
            setAnimationListener(object : AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    // The icon is set again between the two spins.
                    requireView().findDisplayTypeIcon().setImageResource(displayTypeIcon(displayType))
                    val secondRotateAnimation = RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f).apply {
                        interpolator = DecelerateInterpolator()
                        duration = 300L
                    }
                    requireView().findDisplayTypeIcon().startAnimation(secondRotateAnimation)
                }
            })
        }
        requireView().findDisplayTypeIcon().startAnimation(firstRotateAnimation)
    }

    private fun setTitleFromState(title: String) {
        setToolbarTitle(title)
    }

    private fun openWishlist(wishlistId: Int) {
        navigateToTab(Tab.WISHLISTS, WishlistFragment.wishlistDirections(wishlistId))
    }

    private fun setTitleText(title: String) {
        requireView().findTitleText().text = title
    }

    private fun showSorts(sorts: List<String>) {
        requireView().findFiltersView().showSorts(sorts)
        requireView().findDrawer().openDrawer(GravityCompat.END)
    }

    /**
     * Each navigate event installs a one-shot observer: on the next adapter data change it scrolls
     * to the top and unregisters itself, so later changes do not scroll.
     */
    private fun scrollOnAdapterChange(unit: Unit) {
        requireView().requireAdapter().registerAdapterDataObserver(OnItemsChangedObserver {
            requireView().findRecyclerView().scrollToPosition(0)
            requireView().requireAdapter().unregisterAdapterDataObserver(this)
        })
    }

    private fun openSectionDirections(data: BaseViewModel.ShowFilters) {
        // Opens another instance of this screen, built by createDirections, for the given
        // category, title and filters.
        findNavController().navigateSafely(createDirections(data.categoryId, data.title, data.filters))
    }

    private fun openAgeDialog(data: String) {
        findNavController().navigateSafely(ConfirmAgeDialog.confirmAgeDirections(data))
    }

    companion object {
        /**
         * Builds the global action to this fragment. The bundle keys are the argument names read
         * on arrival, such as title through args.title; omitted values are stored as null.
         */
        fun createDirections(
            categoryId: Int,
            title: String? = null,
            requestParams: Map<String, ArrayList<String>>? = null,
            utmTags: UtmTags? = null
        ): NavigationDirectionsWrapper {
            return NavigationDirectionsWrapper(
                R.id.action_global_sectionFragment, bundleOf(
                    "section_id" to categoryId,
                    "title" to title,
                    "requestParams" to requestParams,
                    "utmTags" to utmTags
                )
            )
        }
    }
}
