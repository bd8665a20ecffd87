/*
 * Shows a producer's offers in a grid list, with a side drawer for sorting and filtering and an
 * animated switch between layouts. Each view is looked up through `requireView()` each time it is
 * used, so none of them can be touched before the view exists or after it is destroyed.
 * `onViewCreated` wires the listeners and the adapter first, then observes two streams from the
 * view model. `uiState` drives the title, counter, items, loading and error; `filtersState` drives
 * the filter label, sort subtitle and drawer contents. User actions go to the view model, and the
 * events it sends back arrive in `onUnhandledEvent`, which either switches the layout or opens
 * another tab.
 */
package ua.com.eldera.shop.screen.offer.producer

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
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
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listener.ScrollListener
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.section.SectionFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.base.FiltersView
import ua.com.eldera.shop.ui.view.CounterView
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.utils.exts.columnsCount
import ua.com.eldera.shop.utils.exts.displayTypeIcon
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.listenFragmentResult
import ua.com.eldera.shop.utils.exts.view.hideAnimated
import app.ui.ext.setOnDebouncedClickListener

class ProducerOffersFragment :
    BaseViewModelFragment<ProducerOffersViewModel>(
        R.layout.activity_section_old,
        R.id.producer_offers,
        "ProducerOffers"
    ) {

    companion object Directions {
        /**
         * Packs the arguments into a bundle under fixed string keys for the global action to this
         * screen. Request params default to an empty map, and `utmTags` is stored as null when not
         * given.
         */
        fun buildDirections(
            producerTitle: String,
            producerName: String,
            requestParams: Map<String, List<String>> = emptyMap(),
            utmTags: UtmTags? = null
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_producer_offers,
            bundleOf(
                "producer_title" to producerTitle,
                "producer_name" to producerName,
                "request_params" to requestParams,
                "utmTags" to utmTags
            )
        )
    }

    override val viewModel: ProducerOffersViewModel by viewModels()

    /**
     * The cast fails if this is read before `initViews` assigns the adapter, so every caller must
     * run after `onViewCreated` has set it up.
     */
    private val producerAdapter: ProducerOffersAdapter
        get() = recycler.adapter as ProducerOffersAdapter
    /**
     * Valid only after `initViews` has installed the grid manager; the cast would fail on any
     * other layout manager.
     */
    private val gridLayoutManager: GridLayoutManager
        get() = recycler.layoutManager as GridLayoutManager

    /**
     * This getter and the ones below call `findViewById` on every access with no caching, and
     * `requireView()` throws when no view is attached.
     */
    private val buttonUp: FloatingActionButton
        get() = requireView().findViewById(ViewIds.vButtonUp)
    private val counter: CounterView
        get() = requireView().findViewById(ViewIds.vCounter)
    private val displayIcon: ImageView
        get() = requireView().findViewById(ViewIds.vDisplayTypeIcon)
    private val drawer: DrawerLayout
        get() = requireView().findViewById(ViewIds.drawerLayout)
    private val filterLabel: TextView
        get() = requireView().findViewById(ViewIds.vFilterTitle)
    private val filters: FiltersView
        get() = requireView().findViewById(ViewIds.vFilters)
    private val displayTypeLayout: FrameLayout
        get() = requireView().findViewById(ViewIds.vLayoutDisplayType)
    private val filterLayout: LinearLayout
        get() = requireView().findViewById(ViewIds.vLayoutFilter)
    private val sortLayout: LinearLayout
        get() = requireView().findViewById(ViewIds.vLayoutSort)
    private val recycler: RecyclerView
        get() = requireView().findViewById(ViewIds.vList)
    private val shareButton: ImageView
        get() = requireView().findViewById(ViewIds.vShare)
    private val subtitle: TextView
        get() = requireView().findViewById(ViewIds.vSortTitle)

    /**
     * Both observers are bound to the view's lifecycle, so they stop when the view is destroyed
     * and re-attach on the next `onViewCreated`.
     */
    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) { bindContent(it) }
        viewModel.filtersState.observe(viewLifecycleOwner) { bindFilterState(it) }
    }

    /**
     * Items are handed to the adapter before the loading and error states are applied, so both
     * states are shown over the new list contents.
     */
    private fun bindContent(state: ProducerOffersViewModel.ProducerOffersUiState) {
        setToolbarTitle(state.title)
        counter.setTotal(state.total)
        producerAdapter.setItems(state.items)
        showLoading(state.loadingType)
        showError(state.errorType)
    }

    private fun bindFilterState(state: ProducerOffersViewModel.FiltersUiState) {
        // While a filter is applied the counter is hidden and the label switches to the "filter
        // applied" text; otherwise the counter returns.
        if (state.showFiltered) {
            filterLabel.setText(getString(R.string.discount_filter_applied))
            counter.visibility = View.GONE
        } else {
            filterLabel.setText(getString(R.string.common_filter_no))
            counter.visibility = View.VISIBLE
        }
        subtitle.setText(state.sortTitle)
        filters.setLoading(state.showLoading)
        // Filters win over sorts when both flags are set; when neither is set, the drawer keeps
        // whatever it showed before.
        when {
            state.showFilters -> filters.showFilters(state.filterItems, animate = false, showApply = state.showApply)
            state.showSorts -> filters.showSorts(state.sortItems)
        }
    }

    private fun registerWishlistResult() {
        // A result with no `Wishlist` parcel, or one with a null id, is ignored and the view model
        // is not called.
        listenFragmentResult("NEW_WISHLIST_FRAGMENT") { _, bundle ->
            val wishlistId = bundle.getParcelable<Wishlist>("RESULT_NEW_WISHLIST")?.id ?: return@listenFragmentResult
            viewModel.onWishListSelected(wishlistId)
        }
    }

    private fun initViews() {
        sortLayout.setOnDebouncedClickListener {
            viewModel.openSort()
            drawer.openDrawer(Gravity.END)
        }

        filterLayout.setOnDebouncedClickListener {
            viewModel.openFilters()
            drawer.openDrawer(Gravity.END)
        }

        displayTypeLayout.setOnDebouncedClickListener { viewModel.toggleLayout() }
        // Sets the icon from the current layout type without animation; later changes go through
        // `switchDisplayType`.
        displayIcon.setImageResource(displayTypeIcon(viewModel.layoutType))

        shareButton.setOnDebouncedClickListener { viewModel.onSubscribeClick() }

        counter.setOffset(1)
        recycler.layoutManager = GridLayoutManager(
            fragmentContext,
            fragmentContext.columnsCount(viewModel.layoutType)
        ).apply {
            // Header and loader rows span the whole width
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // With two columns, offer cells take 1 span, so two sit side by side, while header
                // and loader rows take `spanCount` (2) and fill the row; with one column every row
                // spans 1.
                override fun getSpanSize(position: Int) =
                    if (producerAdapter.getItemViewType(position) != ViewType.HEADER.ordinal &&
                        producerAdapter.getItemViewType(position) != ViewType.LOADER.ordinal
                    ) {
                        1
                    } else {
                        spanCount
                    }
            }
        }
        recycler.setHasFixedSize(true)
        val itemDecoration = ListDividerDecoration(recycler.context)
        recycler.addItemDecoration(itemDecoration)
        // Offer clicks, wishlist taps and cart taps are each forwarded unchanged to the view model
        // along with the adapter position.
        recycler.adapter = ProducerOffersAdapter(object : OffersItemsAdapter.OffersListener {
            override fun onPhotoClick(position: Int, offer: Offer, positionPhoto: Int) = viewModel.onOfferClick(position, offer, positionPhoto)
            override fun onWishlistSelected(position: Int, positionPhoto: Int, offer: Offer) = viewModel.onWishClick(position, positionPhoto, offer)
            override fun onCartClick(position: Int, offer: Offer) = viewModel.onCartClick(position, offer)
        })
        // This listener updates the counter with the last visible position on every scroll, and
        // the next one asks the view model for more offers when `ScrollListener` signals
        // load-more.
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                counter.setLastVisible(gridLayoutManager.findLastVisibleItemPosition())
            }
        })
        recycler.addOnScrollListener(object : ScrollListener() {
            override fun onLoadMore(firstVisible: Int, lastVisible: Int) {
                viewModel.loadMoreOffers()
            }
        })
        filters.setClickListener(object : FiltersView.ClickListener {
            override fun onFilterExpand(name: String) {
                viewModel.onFilterCollapseToggled(name)
            }

            override fun onFilterCollapse(name: String) {
                viewModel.toggleExpandedSection(name)
            }

            // Removing a filter, choosing a value, resetting or sorting all scroll back to the
            // first row, because the list contents are rebuilt for the new query.
            override fun onFilterToggle(name: String) {
                viewModel.removeFilter(name)
                recycler.scrollToPosition(0)
            }

            override fun onSubsectionOpened(subsectionId: String) {
                viewModel.onSubsectionSelected(subsectionId)
            }

            override fun onFilterValueSelected(name: String, value: String) {
                viewModel.onFilterValueChanged(name, value)
                recycler.scrollToPosition(0)
            }

            override fun onResetFilters() {
                viewModel.clearFilters()
                recycler.scrollToPosition(0)
            }

            // Only a sort choice closes the drawer on its own; filter changes leave it open until
            // `onApplyFilters`.
            override fun onSortSelected(name: String) {
                viewModel.onSortSelected(name)
                recycler.scrollToPosition(0)
                drawer.closeDrawer(Gravity.END)
            }

            // Makes no view model call, because every filter change has already been sent as it
            // was made.
            override fun onApplyFilters() {
                drawer.closeDrawer(Gravity.END)
            }

            override fun onRetryClick() {
                viewModel.reloadFilters()
            }
        })
        // The button is hidden before the smooth scroll starts, so it is not shown again while the
        // list moves to the top.
        buttonUp.setOnDebouncedClickListener {
            buttonUp.hideAnimated()
            recycler.smoothScrollToPosition(0)
        }
    }

    /**
     * The list fades out over 400 ms, and the layout is rebuilt only in the fade-out's end
     * callback; the fade-in is started from there too. The photo limit and the first visible
     * position are captured before the fade, so they reflect the layout as it looked when the
     * switch began.
     */
    private fun switchDisplayType(displayType: Int) {
        producerAdapter.setPhotosLimit(displayType)
        val firstVisible = gridLayoutManager.findFirstVisibleItemPosition()
        val imgOut = AlphaAnimation(1.0f, 0.0f)
        imgOut.interpolator = DecelerateInterpolator()
        imgOut.duration = 400
        imgOut.setAnimationListener(object : Animation.AnimationListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun onAnimationEnd(animation: Animation) {
                gridLayoutManager.spanCount = fragmentContext.columnsCount(displayType)
                // The notify and re-setting the adapter make the RecyclerView drop its existing
                // and recycled views, so every row is bound again for the new column count.
                producerAdapter.notifyDataSetChanged()
                recycler.setAdapter(producerAdapter)
                gridLayoutManager.requestLayout()
                // Restores the captured position: if item 10 was first visible in two columns,
                // item 10 is brought back into view after switching to one column.
                gridLayoutManager.scrollToPosition(firstVisible)
                val imgIn = AlphaAnimation(0.0f, 1.0f)
                imgIn.interpolator = AccelerateInterpolator()
                imgIn.duration = 400
                recycler.startAnimation(imgIn)
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        })
        recycler.startAnimation(imgOut)
        displayIcon.setImageResource(displayTypeIcon(displayType))
        // Turns 720 degrees, two full turns, around the icon's own centre over 300 ms, speeding up
        // as it goes; the new icon is already set before it starts.
        val rotate = RotateAnimation(
            0f,
            720f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotate.interpolator = AccelerateInterpolator()
        rotate.duration = 300
        rotate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {
                displayIcon.setImageResource(displayTypeIcon(displayType))
                val rotate2 = RotateAnimation(
                    0f,
                    720f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                )
                rotate2.interpolator = DecelerateInterpolator()
                rotate2.duration = 300
                displayIcon.startAnimation(rotate2)
            }

            override fun onAnimationEnd(animation: Animation) {}
        })
        displayIcon.startAnimation(rotate)
    }

    /**
     * Keeps the adapter's loader row in step with the base class's list loading state, so the
     * full-width loader cell appears only while more offers load.
     */
    override fun showListLoading(loading: Boolean) {
        super.showListLoading(loading)
        producerAdapter.isLoaderVisible = loading
    }

    /**
     * The base class handles the event first. A wishlist code opens the Wishlists tab. A section
     * event opens the More tab, and a non-numeric id becomes -1: "42" passes 42, "abc" passes -1.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)
        when (event) {
            is ChangeDisplayTypeEvent -> switchDisplayType(event.displayType)
            is BaseViewModel.ShowCode -> navigateToTab(Tab.WISHLISTS, WishlistFragment.actionToWishlist(event.code))
            is ShowSectionEvent -> {
                navigateToTab(
                    Tab.MORE,
                    SectionFragment.createDirections(
                        event.id.toIntOrNull() ?: -1,
                        event.title,
                        event.requestParams
                    )
                )
            }
        }
    }

    /**
     * `initViews` must run before `observeViewModel`, since binding content reads the adapter and
     * grid manager it creates; the wishlist result listener is registered last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
        registerWishlistResult()
    }

}
