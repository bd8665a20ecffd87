/*
 * Shows the discounted offers of one promo section as a grid, with a counter and a right-side
 * drawer menu for sorts, filters and sections. Taps, drawer menu choices and scrolling are passed
 * to DiscountSectionViewModel. Its uiState and filtersUiState are observed with the view lifecycle
 * owner and drawn back into the views. Views are looked up again on every access, so they can only
 * be reached while the fragment has a view. An injected ExoPlayerManager is started, resumed,
 * paused and released as the fragment lifecycle changes.
 */
package ua.com.eldera.shop.screen.discountsection

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listener.ScrollListener
import ua.com.eldera.shop.managers.ExoPlayerManager
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.discount.DiscountItemsAdapter
import ua.com.eldera.shop.screen.discounts.DiscountsFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.view.CounterView
import app.ui.views.ListDividerDecoration
import app.ui.listeners.DrawerCallbacks
import ua.com.eldera.shop.utils.exts.calcSpanCount
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.hasSetting
import ua.com.eldera.shop.utils.exts.setResultListener
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.hideWithAnimation

class DiscountSectionFragment : BaseViewModelFragment<DiscountSectionViewModel>(
    R.layout.fragment_discount_section,
    R.id.DiscountSectionFragment,
    "Promo"
) {
    companion object {
        /**
         * Packs the arguments into a bundle under fixed string keys for the global
         * discount-section action. promoImage, sectionTitle and utmTags may be null, and
         * requestParams defaults to an empty LinkedHashMap, which keeps its insertion order.
         */
        fun getDirections(
            promoName: String,
            promoImage: String? = null,
            sectionId: String,
            sectionTitle: String? = null,
            requestParams: Map<String, List<String>> = LinkedHashMap(),
            utmTags: UtmTags? = null
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_discount_section,
            bundleOf(
                "promo_name" to promoName,
                "promo_image" to promoImage,
                "section_id" to sectionId,
                "section_title" to sectionTitle,
                "request_params" to requestParams,
                "utmTags" to utmTags
            )
        )
    }

    /**
     * Its item listener is set in setupViews, and it is wrapped by concatWithLoading before it is
     * attached to the list.
     */
    @Inject
    protected lateinit var discountItemsAdapter: DiscountItemsAdapter

    /**
     * Driven only by the lifecycle overrides: it is started in onStart, paused and resumed with
     * the fragment, and released in onStop.
     */
    @Inject
    protected lateinit var exoPlayerManager: ExoPlayerManager

    override val viewModel: DiscountSectionViewModel by viewModels()

    /**
     * Each helper calls view!!, so it throws if called before the view is created or after it is
     * destroyed. No result is cached, so every call does a fresh findViewById.
     */
    private fun findButtonUp() = view!!.findViewById<FloatingActionButton>(ViewIds.buttonUp)
    private fun findCounterView() = view!!.findViewById<CounterView>(ViewIds.counter)
    private fun findDrawerLayout() = view!!.findViewById<DrawerLayout>(ViewIds.drawerLayout)
    private fun findFilterView() = view!!.findViewById<LinearLayout>(ViewIds.filter)
    private fun findFilterTitle() = view!!.findViewById<TextView>(ViewIds.filterTitle)
    private fun findRecyclerView() = view!!.findViewById<RecyclerView>(ViewIds.recyclerView)
    private fun findRightMenuView() = view!!.findViewById<DiscountSectionRightMenuView>(ViewIds.rightMenu)
    private fun findSectionsView() = view!!.findViewById<LinearLayout>(ViewIds.sections)
    private fun findSortView() = view!!.findViewById<ImageView>(ViewIds.sort)

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner, ::bindResults)
        viewModel.filtersUiState.observe(viewLifecycleOwner, ::bindFilter)
    }

    /**
     * One flag drives all three controls: sort, filter and sections are shown together or hidden
     * together. The counter gets offset and total from the same state the list is built from.
     */
    private fun bindResults(uiState: DiscountSectionViewModel.UiState) {
        setToolbarTitle(uiState.title)
        findSortView().isVisible = uiState.isSortAndFilterVisible
        findFilterView().isVisible = uiState.isSortAndFilterVisible
        findSectionsView().isGone = !uiState.isSortAndFilterVisible
        findCounterView().setOffset(uiState.offset)
        findCounterView().setTotal(uiState.total)
        discountItemsAdapter.submitList(uiState.items)
        showError(uiState.error)
    }

    private fun bindFilter(filtersUiState: DiscountSectionViewModel.FiltersUiState) {
        // When a filter is applied the counter is hidden, because offset and total are taken from
        // uiState rather than from the filter.
        if (filtersUiState.isFilterApplied) {
            findFilterTitle().text = getString(R.string.discount_filter_applied)
            findCounterView().isVisible = false
        } else {
            findFilterTitle().text = getString(R.string.common_filter_no)
            findCounterView().isVisible = true
        }
        findRightMenuView().apply {
            setLoading(filtersUiState.isLoading)
            // Only the first true branch runs, so filters win over sorts and sorts win over
            // sections. If none is true, the menu keeps its previous content and only the loading
            // flag changes.
            when {
                filtersUiState.hasFilters -> showFilters(
                    filtersUiState.filters,
                    filtersUiState.isSearchable,
                    filtersUiState.isResetAvailable
                )
                filtersUiState.hasSorts -> showSorts(filtersUiState.sorts)
                filtersUiState.hasSections -> showSections(filtersUiState.sections)
            }
        }
    }

    private fun initResultListeners() {
        // Nothing happens if the result bundle has no wishlist or the wishlist gives no id.
        setResultListener("NEW_WISHLIST_FRAGMENT") { _, bundle ->
            val newWishlistId = bundle.getParcelable<Wishlist>("RESULT_NEW_WISHLIST")?.id
            newWishlistId?.also { id -> viewModel.onWishlistCreated(id) }
        }
    }

    private fun setupViews() {
        // Each trigger first tells the view model which panel to prepare, then opens the drawer
        // from the end edge, where the right menu sits.
        findSortView().setOnClickListener {
            viewModel.openSort()
            findDrawerLayout().openDrawer(GravityCompat.END)
        }
        findFilterView().setOnClickListener {
            viewModel.openFilters()
            findDrawerLayout().openDrawer(GravityCompat.END)
        }
        findSectionsView().setOnClickListener {
            viewModel.openSections()
            findDrawerLayout().openDrawer(GravityCompat.END)
        }
        discountItemsAdapter.listener = object : DiscountItemsAdapter.ItemActionListener {
            override fun onPromoCodeClick(code: String?) {
                // The code is forwarded only when it is non-null and hasSetting confirms it for
                // the "promo_code" key; otherwise the tap is ignored.
                if (code != null && fragmentContext.hasSetting("promo_code", code)) viewModel.onPromoCodeClick(code)
            }

            override fun onOfferClick(position: Int, offer: Offer, offerId: Int) =
                viewModel.onOfferClick(position, offer, offerId)

            override fun onOfferOptionClick(position: Int, offerId: Int, offer: Offer) =
                viewModel.onOfferOptionClick(position, offerId, offer)

            override fun onOfferActionClick(position: Int, offer: Offer) =
                viewModel.onOfferActionClick(position, offer)
        }
        val recyclerView = findRecyclerView().apply {
            setHasFixedSize(true)
            addItemDecoration(
                ListDividerDecoration(
                    context,
                    listOf(
                        R.layout.item_offer_discount_gallery,
                        R.layout.item_offer_discount_list,
                        R.layout.item_offer_discount_big_one
                    )
                )
            )
            // The span count is worked out from the context. SpanSizeLookup makes full-width items
            // take all of those spans.
            val spanCount = fragmentContext.calcSpanCount()
            layoutManager = GridLayoutManager(context, spanCount).also {
                it.spanSizeLookup = SpanSizeLookup(this, spanCount)
            }
            // The span lookup reads view types from recyclerView.adapter, which is this combined
            // adapter, so its positions include the loading item as well.
            adapter = concatWithLoading(discountItemsAdapter)
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The cast works because GridLayoutManager extends LinearLayoutManager. The
                // position counts every row of the combined adapter, headers and loader included.
                findCounterView().setLastVisible((recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
            }
        })
        recyclerView.addOnScrollListener(object : ScrollListener() {
            // The page number and item count are ignored; the view model decides what to load
            // next.
            override fun onLoadMore(page: Int, totalItemsCount: Int) = viewModel.onLoadMore()
        })
        findDrawerLayout().addDrawerListener(object : DrawerCallbacks {
            // The filter search field can leave the keyboard open, so it is hidden whenever the
            // drawer closes.
            override fun onDrawerClosed(drawerView: View) = findDrawerLayout().hideKeyboard()
        })
        findRightMenuView().clickListener = object : DiscountSectionRightMenuView.FilterMenuListener {
            override fun onSectionSelected(sectionId: String) = viewModel.selectSection(sectionId)
            override fun onSubsectionSelected(subsectionId: String) {
                findDrawerLayout().hideKeyboard()
                viewModel.selectSubsection(subsectionId)
            }
            override fun onSortSelected(name: String) = viewModel.selectSort(name)
            override fun onFilterClicked(name: String) = viewModel.clickFilter(name)
            // The filter name is dropped, and only the query reaches the view model.
            override fun onFilterSearch(name: String, query: String) = viewModel.searchFilter(query)
            override fun onFilterValueSelected(name: String, value: String) = viewModel.selectFilterValue(name, value)
            override fun onFilterOpened(name: String) = viewModel.openFilter(name)
            override fun onFilterDeleted(name: String) = viewModel.deleteFilter(name)
            // Two different reset paths: clearFilters handles the menu's reset action, and
            // resetFilters handles the filters-reset callback. retry also uses resetFilters.
            override fun onResetFilters() = viewModel.clearFilters()
            override fun onFiltersReset() = viewModel.resetFilters()
            override fun onBackPressed() = findDrawerLayout().closeDrawer(GravityCompat.END)
        }
        findButtonUp().setOnClickListener {
            // The up button hides itself before the smooth scroll starts, so it is not shown again
            // during the scroll.
            findButtonUp().hideWithAnimation()
            findRecyclerView().smoothScrollToPosition(0)
        }
    }

    /**
     * The base class handles the event first. Only BlockedState, Close and ShowCode get extra
     * handling here. Close jumps to the top with no animation instead of leaving the screen.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)
        if (event is DiscountSectionViewModel.BlockedState) {
            navigateToTab(Tab.MORE, DiscountsFragment.directions())
        } else if (event is BaseViewModel.Close) {
            findRecyclerView().scrollToPosition(0)
        } else if (event is BaseViewModel.ShowCode) {
            navigateToTab(Tab.WISHLISTS, WishlistFragment.actionToWishlist(event.code))
        }
    }

    // Loaders, headers and info blocks take the whole row; offers take one span.
    class SpanSizeLookup(private val recyclerView: RecyclerView, private val spanCount: Int) : GridLayoutManager.SpanSizeLookup() {
        /**
         * View types are layout ids. For example, with spanCount 3 the loader row returns 3 and
         * fills the row, while an offer returns 1, so three offers fit side by side. A null
         * adapter or an unknown type falls to 1.
         */
        override fun getSpanSize(position: Int) = when (recyclerView.adapter?.getItemViewType(position)) {
            R.layout.item_loader,
            R.layout.item_discount_header,
            R.layout.item_discount_html,
            R.layout.item_discount_promo_info,
            R.layout.item_discount_section_title,
            R.layout.item_discount_more_offers -> spanCount
            else -> 1
        }
    }

    /**
     * Retrying after an error goes through resetFilters.
     */
    override fun retry() = viewModel.resetFilters()
    override fun onStart() {
        super.onStart()
        exoPlayerManager.start()
        // The player resumes only once it reports ready. resume in onResume may run before that
        // point.
        exoPlayerManager.onReady { exoPlayerManager.resume() }
    }

    override fun onPause() {
        super.onPause()
        exoPlayerManager.pause()
    }

    override fun onResume() {
        super.onResume()
        exoPlayerManager.resume()
    }

    /**
     * The player is released before the base onStop. start in onStart sets it up again when the
     * fragment becomes visible.
     */
    override fun onStop() {
        exoPlayerManager.release()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views, the adapter listener and the layout manager are wired before the observers are
        // registered, so every state update finds them in place.
        setupViews()
        observeViewModel()
        initResultListeners()
    }
}
