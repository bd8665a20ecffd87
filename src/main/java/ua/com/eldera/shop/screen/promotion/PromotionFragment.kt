/*
 * Shows a promotion's offers in a grid with a filter drawer on the end side, binding
 * PromotionViewModel to views that are looked up by id on every access. onViewCreated builds the
 * views first, then subscribes to the view model, then registers result listeners. The UI state
 * sets the title, list items and error; the filter state sets the counters and the drawer. Clicks
 * in the list, the filter panel and the image go back to the view model. Its events and fragment
 * results are turned into navigation or more view model calls.
 */
package ua.com.eldera.shop.screen.promotion

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.base.FiltersView
import ua.com.eldera.shop.ui.dialog.ConfirmAgeDialog
import ua.com.eldera.shop.ui.view.CounterView
import app.ui.views.ListDividerDecoration
import app.ui.listeners.DrawerCallbacks
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.gridColumns
import ua.com.eldera.shop.util.ext.openUrl
import ua.com.eldera.shop.utils.exts.safeNavigate
import ua.com.eldera.shop.utils.exts.setResultListener
import ua.com.eldera.shop.ui.util.ext.animateHide
import app.ui.ext.hideKeyboard

class PromotionFragment :
    BaseViewModelFragment<PromotionViewModel>(
        R.layout.fragment_promotion,
        R.id.Promotion,
        "PromotionPage",
    ), MainActivity.BackPressHandler {

    companion object {
        /**
         * Builds the global action to this screen, putting each argument in the bundle under a
         * fixed key, including nulls, for the destination to read.
         */
        fun actionToPromotion(
            name: String?,
            id: Int? = null,
            title: String? = null,
            imageUrl: String? = null,
            params: Map<String, List<String>>? = null,
            utmTags: UtmTags? = null,
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_promotion,
            bundleOf(
                "promotion_name" to name,
                "promotion_id" to id,
                "promotion_title" to title,
                "promotion_image" to imageUrl,
                "request_params" to params,
                "utmTags" to utmTags,
            ),
        )
    }

    override val viewModel by viewModels<PromotionViewModel>()
    override val trackingEnabled = false

    /**
     * The cast only works after initViews has set a PromotionItemsAdapter. Before that the adapter
     * is null and this getter throws.
     */
    private val adapter get() = recyclerView.adapter as PromotionItemsAdapter

    /**
     * Like the other view getters below, this runs findViewById on each access and uses view!!, so
     * it throws if called while the fragment has no view.
     */
    private val buttonUp: FloatingActionButton
        get() = view!!.findViewById(ViewIds.promotionButtonUp)

    private val counterView: CounterView
        get() = view!!.findViewById(ViewIds.promotionCounter)

    private val drawerLayout: DrawerLayout
        get() = view!!.findViewById(ViewIds.promotionDrawerLayout)

    private val countView: TextView
        get() = view!!.findViewById(ViewIds.promotionCount)

    private val filtersView: FiltersView
        get() = view!!.findViewById(ViewIds.promotionFilters)

    private val layoutFilter: LinearLayout
        get() = view!!.findViewById(ViewIds.promotionLayoutFilter)

    private val recyclerView: RecyclerView
        get() = view!!.findViewById(ViewIds.promotionList)

    private val promotionImage: ImageView
        get() = view!!.findViewById(ViewIds.promotionImage)

    /**
     * Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the render
     * methods never hit the view!! getters without a view.
     */
    private fun observeViewModel() {
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { renderState(it) }
        viewModel.filterStateLiveData.observe(viewLifecycleOwner) { renderFilters(it) }
    }

    /**
     * A full render: the whole item list is handed to the adapter each time, and the error display
     * follows the state's errorType.
     */
    private fun renderState(state: PromotionViewModel.UiState) {
        setToolbarTitle(state.title)

        adapter.setItems(state.items)
        showError(state.errorType)
    }

    /**
     * Sends the same total to the counter, the count label and the filter panel. For example, a
     * total of 5 with showFiltered set gives the plural string for 5 with 5 filled in. Without
     * showFiltered the label shows the no-filter text instead.
     */
    private fun renderFilters(filters: PromotionViewModel.FilterUiState) {
        counterView.setTotal(filters.total)
        countView.text = if (filters.showFiltered) {
            resources.getQuantityString(R.plurals.offers_search_count, filters.total, filters.total)
        } else {
            getString(R.string.common_filter_no)
        }
        filtersView.run {
            showOffersCount(filters.total, filters.showFiltered)
            setLoading(filters.loading)
            showFilters(filters.items, false, filters.showApply)
        }

        // With no filter available, the filter button is hidden and the drawer is locked closed.
        // The image gets width 0 and weight 1 so it takes the row space the button left.
        if (!filters.showFilter) {
            layoutFilter.isVisible = false
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            promotionImage.layoutParams = LinearLayout
                .LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        }
    }

    private fun initResultListeners() {
        // Only the two known result values are acted on. Any other value, or a missing one, is
        // ignored.
        setFragmentResultListener("ConfirmAgeDialog") { _, bundle ->
            when (bundle.getString("ConfirmAgeDialog_RESULT")) {
                "ConfirmAgeDialog_CONFIRM_CLICK" -> viewModel.onAgeConfirmed()
                "ConfirmAgeDialog_NOT_CONFIRM_CLICK" -> viewModel.showAgeContent()
            }
        }
        // If the result has no wishlist, the listener returns without telling the view model.
        setResultListener("NEW_WISHLIST_FRAGMENT") { _, bundle ->
            val wishlistId = bundle.getParcelable<Wishlist>("RESULT_NEW_WISHLIST")?.id
                ?: return@setResultListener
            viewModel.onWishListChosen(wishlistId)
        }
    }

    private fun initViews() {
        layoutFilter.setOnClickListener { onFilterButtonClick() }
        promotionImage.setOnClickListener { onImageClick() }
        counterView.setOffset(1)
        recyclerView.run {
            // The list keeps a fixed size, so content changes do not trigger a new layout of the
            // RecyclerView itself.
            setHasFixedSize(true)
            addItemDecoration(ListDividerDecoration(context))
            adapter = PromotionItemsAdapter(object : PromotionItemsAdapter.PromotionListener {
                override fun onOfferClick(position: Int, offer: Offer, categoryId: Int) {
                    viewModel.onOfferClick(position, offer)
                }

                // The adapter passes categoryId before offer, and the view model takes them in the
                // other order, so they are swapped here.
                override fun onWishClick(position: Int, categoryId: Int, offer: Offer) {
                    viewModel.onWishClick(position, offer, categoryId)
                }

                override fun onLinkClick(url: String) {
                    this@PromotionFragment.onLinkClick(url)
                }

                override fun addToCart(position: Int, offer: Offer) {
                    viewModel.addToCart(position, offer)
                }

                override fun onPromotionClick(href: String) {
                    fragmentContext().openUrl(href)
                }

                override fun onRegisterClick(position: Int, registrationInfo: Promotion.RegistrationInfo) {
                    viewModel.onRegistrationClick(position, registrationInfo)
                }

                override fun onKitCartClick(position: Int, id: Int, units: Map<Int, Offer>) {
                    viewModel.onBuyKitClick(position, id, units)
                }
            })
            // The column count comes from the view model's page size and is captured once. The
            // span lookup below uses the same value.
            val columns = fragmentContext().gridColumns(viewModel.pageSize)
            layoutManager = GridLayoutManager(fragmentContext(), columns).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Headers, the loader and kit groups take the full row. Every other type takes
                    // one cell. For example, with 2 columns a header spans 2 and each offer spans
                    // 1.
                    override fun getSpanSize(position: Int): Int =
                    when (this@PromotionFragment.adapter.getItemViewType(position)) {
                        ViewType.HEADER.ordinal,
                        ViewType.LOADER.ordinal,
                        ViewType.KIT_GROUP_ONE_UNIT.ordinal,
                        ViewType.KIT_GROUP_TWO_UNITS.ordinal,
                        ViewType.KIT_GROUP_THREE_UNITS.ordinal,
                        -> columns
                        else -> 1
                    }
                }
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // This cast is valid because GridLayoutManager is a subclass of
                    // LinearLayoutManager. The counter gets the last visible adapter position on
                    // each scroll.
                    counterView.setLastVisible((layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
                }
            })
            addOnScrollListener(object : ScrollListener() {
                // ScrollListener decides when onLoadMore fires, and each call asks the view model
                // for the next page.
                override fun onLoadMore(dx: Int, dy: Int) = viewModel.onLoadMore()
            })
        }
        drawerLayout.addDrawerListener(object : DrawerCallbacks {
            override fun onDrawerClosed(drawerView: View) {
                // The filter panel can take search text, so the keyboard is hidden when the drawer
                // closes.
                hideKeyboard(drawerLayout)
            }
        })
        filtersView.setClickListener(object : FiltersView.ClickListener {
            override fun onFilterExpand(name: String) = viewModel.onSectionClick(name)
            override fun onFilterCollapse(name: String) = viewModel.toggleSection(name)
            override fun onFilterToggle(name: String) = viewModel.removeFilter(name)
            // Opening a subsection reports it to the view model and hides any keyboard left from
            // the search field.
            override fun onSubsectionOpened(subsectionId: String) {
                viewModel.onSectionSelected(subsectionId)
                hideKeyboard(drawerLayout)
            }
            override fun onFilterValueSelected(name: String, value: String) = viewModel.onFilterChanged(name, value)
            override fun onFilterSearch(name: String, query: String) = viewModel.onSearchQueryChanged(query)
            // Reset clears the filters and closes the drawer. Apply below only closes it, because
            // each value change has already gone to the view model through onFilterValueSelected.
            override fun onResetFilters() {
                viewModel.clearFilters()
                drawerLayout.closeDrawer(GravityCompat.END)
            }

            override fun onApplyFilters() = drawerLayout.closeDrawer(GravityCompat.END)
            // Retry resets the view model rather than retrying a single request.
            override fun onRetryClick() = viewModel.reset()
        })
        buttonUp.setOnClickListener { onButtonUpClick() }
    }

    private fun onFilterButtonClick() {
        viewModel.openFilters()
        drawerLayout.openDrawer(GravityCompat.END)
    }

    private fun onImageClick() = viewModel.onPromotionLinkClick()

    private fun onButtonUpClick() {
        // The button hides itself before the smooth scroll to the first item.
        buttonUp.animateHide()
        recyclerView.smoothScrollToPosition(0)
    }

    override fun showListLoading(isLoading: Boolean) {
        super.showListLoading(isLoading)
        // Besides the base loading display, this toggles the adapter's loader item, which spans
        // all columns.
        adapter.setLoaderVisible(isLoading)
    }

    /**
     * Back is consumed only while the end drawer is open. It then closes all drawers and returns
     * true; otherwise it returns false so the press goes on.
     */
    override fun canHandleBack(): Boolean {
        return if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers()
            true
        } else {
            false
        }
    }

    /**
     * The base class handles the event first. Then four event types map to actions here, and other
     * events are not handled in this method. For example, Close scrolls the list to the top and
     * ShowCode opens the wishlist tab with the code.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        super.onUnhandledEvent(event)
        when (event) {
            is PromotionViewModel.MessageEvent -> findNavController()
                .safeNavigate(ConfirmAgeDialog.actionToDialog(event.message))
            is PromotionViewModel.RegistrationEvent -> findNavController()
                .safeNavigate(PromotionNavigation.openRegistration(event.position, event.info))
            is BaseViewModel.ShowCode -> navigateToTab(Tab.WISHLISTS, WishlistFragment.actionToWishlist(event.code))
            is BaseViewModel.Close -> recyclerView.scrollToPosition(0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 124 leads to a retry of the user's promotions. Other codes are left to
        // the base class.
        if (requestCode == 124) viewModel.retryUserPromotions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before observeViewModel, because renderState and renderFilters use
        // the adapter and listeners it sets up.
        initViews()
        observeViewModel()
        initResultListeners()
    }

    /**
     * Opening this menu also drops every active filter in the view model.
     */
    override fun openFatMenu() {
        super.openFatMenu()
        viewModel.clearFilters()
    }
}
