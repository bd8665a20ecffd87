/*
 * Hosts a seller page made of three swipeable tabs and an end-side filters drawer. User input from
 * the toolbar, pager and FiltersView goes to a shared SellerViewModel, and its LiveData state
 * comes back as the toolbar title and the filter panel contents. onViewCreated first wires the
 * views, then observes state, then registers listeners for results from the question, wishlist and
 * confirm dialogs. View model events that the base class leaves unhandled reach onUnhandledEvent,
 * which turns them into navigation, drawer or pager changes. buildDirections packs the page
 * arguments for the global seller action.
 */
package ua.com.eldera.shop.ui.offer.seller

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.setFragmentResultListener
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.ext.hideKeyboard
import app.ui.ext.showSnackbar
import app.ui.listeners.DrawerCallbacks
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSellerBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.market.question.QuestionFragment
import ua.com.eldera.shop.ui.portal.PortalFragment
import ua.com.eldera.shop.ui.search.SearchViewModel
import ua.com.eldera.shop.ui.searchresults.SearchResultsViewModel
import ua.com.eldera.shop.ui.section.SectionViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.view.FiltersView
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import ua.com.eldera.shop.util.ext.toMillis
import viewbinding.viewBinding

class SellerFragment :
    HiltSellerFragment(R.layout.fragment_seller, R.id.nav_seller, "") {
    /**
     * Scoped to the seller page's back-stack entry (nav_seller, holding the page's arguments), so
     * this view model outlives the fragment's view and the page's tabs get the same instance.
     */
    override val viewModel: SellerViewModel by hiltNavGraphViewModels(R.id.nav_seller)
    private val binding by viewBinding(FragmentSellerBinding::bind)
    /**
     * Casts the pager's adapter on every read, so it is valid only after setupViews has assigned a
     * SellerTabsAdapter and while the view binding exists.
     */
    private val tabsAdapter
        get() = binding.pager.adapter as SellerTabsAdapter
    override fun isBottomBarShown(): Boolean = false

    override fun onResume() {
        super.onResume()
        // Any drawer left open when the page last went to the background is closed when the page
        // comes back to the foreground.
        binding.drawerLayout.closeDrawers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        registerResultListeners()
    }

    override fun onBackPressed() {
        // A back press first dismisses an open filters drawer; only when the end drawer is closed
        // does it fall through to the default back handling.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.END)) binding.drawerLayout.closeDrawers()
        else super.onBackPressed()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // Used as a statement with no else branch, so event types not listed here are dropped
        // without any effect.
        when (event) {
            is SellerViewModel.ShowQuestion -> navigate(QuestionFragment.forSeller(event.seller))
            is SellerViewModel.OpenFiltersDrawer -> binding.drawerLayout.openDrawer(GravityCompat.END)
            is SellerViewModel.ShowTab -> binding.pager.setCurrentItem(event.tab.position, false)
            is SectionViewModel.ShowSorts -> binding.filters.showSorts(event.sorts)
            is SearchResultsViewModel.CloseFilters -> binding.drawerLayout.closeDrawer(GravityCompat.END)
            is SearchViewModel.ShowPortalFragment -> findNavController()
                .navigateIfAvailable(PortalFragment.create(event.categoryId))
        }
    }

    private fun observeViewModel() {
        // Observers are bound to viewLifecycleOwner, so they detach with the view while the
        // nav-scoped view model lives on; a recreated view receives the latest values again.
        viewModel.sellerState.observe(viewLifecycleOwner) { state ->
            setTitle(state.sellerTitle)
        }
        viewModel.filtersState.observe(viewLifecycleOwner) { state ->
            binding.filters.setLoading(state.loading)
            binding.filters.showFilters(state.filters, state.showBack, state.showApply)
        }
        viewModel.offersState.observe(viewLifecycleOwner) { state ->
            binding.filters.setSelectedCountSubtitle(state.totalOffers, state.isFiltered)
        }
    }

    private fun registerResultListeners() {
        // Bound to the view lifecycle, whereas the two listeners below use the Fragment extension,
        // which binds to the fragment's own lifecycle.
        parentFragmentManager.setFragmentResultListener("question", viewLifecycleOwner) { _, bundle ->
            val success = bundle.getBoolean("result_question_send_successful", false)
            // A missing key reads as false, so only an explicit true shows the snackbar, and only
            // when a coordinator layout is available.
            if (success) getCoordinatorLayout()?.showSnackbar(
                R.string.message_review_send_successful,
                R.color.snack_bar_text_color,
                duration = 5.toMillis()
            )
        }
        setFragmentResultListener("new_wishlist_fragment") { _, bundle ->
            val id = bundle.getInt("result_wishlist_id")
            val offerId = bundle.getInt("result_offer_id")
            viewModel.onWishlistChosen(id, offerId)
        }
        setFragmentResultListener("CONFIRM_DIALOG") { _, bundle ->
            val popupId = bundle.getInt("RESULT_POPUP_ID", -1)
            val buttonText = bundle.getString("RESULT_BUTTON_TEXT")
            viewModel.onConfirmPopupResult(popupId, buttonText)
        }
    }

    private fun setupViews() {
        setupToolbarNavigation()
        binding.drawerLayout.interceptTouchEventChildId = R.id.map
        getToolbar()?.apply {
            inflateMenu(R.menu.menu_seller)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.actionHome -> {
                        // The actionHome item shares the seller link for the visible tab index;
                        // returning true marks the click as handled, and other items return false.
                        viewModel.shareSellerLink(binding.pager.currentItem)
                        true
                    }

                    else -> false
                }
            }
        }
        with(binding.pager) {
            // With three pages, a limit of 2 keeps every page alive from any position; for
            // example, from position 0, pages 1 and 2 are both within reach.
            offscreenPageLimit = 2
            // The adapter must be set before TabLayoutMediator.attach below, because attach throws
            // if the pager has no adapter.
            adapter = SellerTabsAdapter(this@SellerFragment)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    viewModel.onTabSelected(position)
                    // Closed on every page change so that one tab's filters are never left open
                    // over another tab.
                    binding.drawerLayout.closeDrawer(GravityCompat.END)
                    // The filters drawer is available only on the reviews and offers tabs
                    when (position) {
                        // LOCKED_CLOSED also stops an edge swipe from opening the drawer on the
                        // info tab.
                        SellerTabsAdapter.Tab.INFO.position -> binding.drawerLayout.setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                        )

                        SellerTabsAdapter.Tab.REVIEWS.position,
                        SellerTabsAdapter.Tab.OFFERS.position -> binding.drawerLayout.setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_UNLOCKED
                        )
                    }
                }
            })
            TabLayoutMediator(binding.tabs, this) { tab, position ->
                tab.setText(tabsAdapter.getTitleResId(position))
            }.attach()
        }
        binding.drawerLayout.addDrawerListener(object : DrawerCallbacks {
            override fun onDrawerClosed(drawerView: View) {
                // Hides any soft keyboard that was raised for input inside the drawer once the
                // drawer is fully closed.
                binding.drawerLayout.hideKeyboard()
            }
        })
        // Each callback forwards straight to the view model, so filter changes take effect as soon
        // as they are made, not when Apply is pressed.
        binding.filters.setClickListener(object : FiltersView.FiltersListener {
            override fun onRetry() = viewModel.refreshOffers()
            override fun onReset() = viewModel.clearFilters()
            override fun onFilterRemoved(name: String) =
                viewModel.toggleCategory(name)

            override fun onFilterValueSelected(name: String, value: String) =
                viewModel.selectPromoFilter(name, value)

            override fun onSubsectionSelected(subsectionId: String) =
                viewModel.selectSection(subsectionId)

            override fun onFilterValueRemoved(name: String, value: String) =
                viewModel.removePromoFilter(name, value)

            override fun onSearchQueryChanged(name: String, query: String) =
                viewModel.setProducerQuery(query)

            override fun onFilterExpanded(name: String) =
                viewModel.selectSectionByName(name)

            override fun onFilterListCleared() = viewModel.openSearch()
            override fun onSortSelected(name: String) {
                // The sort is applied to the currently visible tab, and then the drawer is closed.
                viewModel.applySort(binding.pager.currentItem, name)
                binding.drawerLayout.closeDrawer(GravityCompat.END)
            }

            override fun onFilterGroupCleared(name: String) {
                viewModel.toggleSectionExpanded(name)
            }

            // Apply only closes the drawer, because the selections were already sent to the view
            // model as they were made.
            override fun onApply() = binding.drawerLayout.closeDrawer(GravityCompat.END)
        })
    }

    companion object {
        /**
         * Every argument is optional and null values go into the bundle as is; tab defaults to
         * INFO. bundleOf throws IllegalArgumentException for a value type it cannot store, so
         * Seller and UtmTags must be types it accepts.
         */
        fun buildDirections(
            sellerName: String? = null,
            seller: Seller? = null,
            requestParams: HashMap<String, String>? = null,
            tab: SellerTabsAdapter.Tab? = SellerTabsAdapter.Tab.INFO,
            subdomain: String? = null,
            utmTags: UtmTags? = null
        ): NavDirections {
            val args = bundleOf(
                "seller_name" to sellerName,
                "seller" to seller,
                "request_params" to requestParams,
                "tab" to tab,
                "subdomain" to subdomain,
                "ARG_UTM_TAGS" to utmTags
            )
            return NavigationDirectionsWrapper(R.id.action_global_seller, args)
        }
    }
}
