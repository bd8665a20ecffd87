/*
 * Shows a seller in a ViewPager2 of tabs, with a right-hand filters drawer whose lock state
 * follows the selected tab. All displayed state comes from an activity-scoped SellerViewModel that
 * is observed with the view lifecycle. Clicks from the toolbar, the filters view and the tabs are
 * sent back to that view model, often with the current pager index. Views are looked up by id on
 * each use, so the finder helpers work only while the fragment has a view. Back closes an open
 * drawer before leaving the screen.
 */
package ua.com.eldera.shop.screen.offer.seller

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.market.question.QuestionFragment
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.base.FiltersView
import app.ui.listeners.DrawerCallbacks
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.listenFragmentResult
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.utils.exts.snackbarDuration
import app.ui.ext.hideKeyboard
import app.ui.ext.showSnackbar

class SellerFragment : BaseViewModelFragment<SellerViewModel>(R.layout.fragment_seller, R.id.sellerFragment, "Seller") {

    /**
     * Scoped to the activity, so this instance is shared with other fragments there and outlives
     * this fragment's view.
     */
    override val viewModel: SellerViewModel by activityViewModels()

    private var hasBackNavigation: Boolean = false

    /**
     * Casts on every read. It is valid only after setupViews has set the adapter, which happens
     * before the mediator below reads it.
     */
    private val tabsAdapter: SellerTabsAdapter
        get() = findPager().adapter as SellerTabsAdapter

    override fun isTrackingEnabled(): Boolean = hasBackNavigation

    override fun onResume() {
        super.onResume()
        // Closes any drawer left open when the screen returns, for example after the wishlist
        // opened in MainActivity.
        findDrawerLayout().closeDrawers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()

        // Removed when the view is destroyed. If the drawer is closed, the callback disables
        // itself before re-dispatching back; otherwise onBackPressed would reach this callback
        // again instead of the next one.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            if (findDrawerLayout().isDrawerOpen(GravityCompat.END)) {
                findDrawerLayout().closeDrawers()
            } else {
                isEnabled = false
                requireActivity().onBackPressed()
            }
        }

        registerResultListeners()
    }

    /**
     * requireView throws if these helpers are called before onViewCreated or after the view is
     * destroyed.
     */
    private fun findDrawerLayout() = requireView().findViewById<DrawerLayout>(ViewIds.drawerLayout)
    private fun findFiltersView() = requireView().findViewById<FiltersView>(ViewIds.sellerFilters)
    private fun findTabLayout() = requireView().findViewById<TabLayout>(ViewIds.sellerTabs)
    private fun findPager() = requireView().findViewById<ViewPager2>(ViewIds.sellerPager)

    private fun observeViewModel() {
        // Each emission navigates to the question screen with the emitted value.
        viewModel.askQuestion.observe(viewLifecycleOwner) {
            navigate(findNavController(), QuestionFragment.Directions.actionWithSeller(it))
        }
        // For the seller state, the title changes only when both the seller and its title are
        // non-null; otherwise the toolbar keeps its previous title.
        viewModel.titleState.observe(viewLifecycleOwner) {
            when (it) {
                is SellerViewModel.TitleState.TitleSellerState -> it.seller?.title?.let { title -> setToolbarTitle(title) }
                is SellerViewModel.TitleState.TitleWishlistState -> setToolbarTitle(it.wishlist.title)
            }
        }
        // Loading shows the view's progress. The loaded state hides it and renders the filters,
        // passing hasSearch and hasSorts on to the view.
        viewModel.filtersState.observe(viewLifecycleOwner) {
            when (it) {
                is SellerViewModel.FiltersState.FiltersLoadingState -> findFiltersView().setLoading(true)
                is SellerViewModel.FiltersState.FiltersLoadedState -> {
                    findFiltersView().setLoading(false)
                    findFiltersView().showFilters(it.filters, it.hasSearch, it.hasSorts)
                }
            }
        }
        viewModel.filterItemsState.observe(viewLifecycleOwner) {
            when (it) {
                is SellerViewModel.FilterItemsState.FilterItemsUpdatedState -> {
                    findFiltersView().showOffersCount(it.count, it.isVisible)
                }
            }
        }
        viewModel.sorts.observe(viewLifecycleOwner) {
            findFiltersView().showSorts(it)
        }
        viewModel.openFiltersDrawer.observe(viewLifecycleOwner) {
            findDrawerLayout().openDrawer(GravityCompat.END)
        }
        viewModel.openWishlist.observe(viewLifecycleOwner) {
            // The wishlist opens in MainActivity on the WISHLISTS tab, not inside this screen's
            // graph.
            MainActivity.launcher.start(fragmentContext(), Tab.WISHLISTS, WishlistFragment.WishlistDirections.actionToWishlist(it))
        }
        viewModel.selectedTab.observe(viewLifecycleOwner) {
            // Lets the view model switch pages; the page index comes from the emitted tab's
            // position.
            findPager().setCurrentItem(it.position)
        }
    }

    private fun registerResultListeners() {
        // Reports a new wishlist only when the bundle holds a Wishlist with a non-null id.
        listenFragmentResult("NEW_WISHLIST_FRAGMENT") { _, bundle ->
            bundle.getParcelable<Wishlist>("RESULT_NEW_WISHLIST")?.id?.let {
                viewModel.onNewWishlistCreated(it)
            }
        }

        // Listens on parentFragmentManager, so the question screen must set its result there. A
        // missing flag reads as false, and then no snackbar is shown.
        parentFragmentManager.setFragmentResultListener("question", viewLifecycleOwner) { _, bundle ->
            if (bundle.getBoolean("result_question_send_successful", false)) {
                coordinatorLayout?.showSnackbar(R.string.question_added, R.string.common_ok, snackbarDuration(5))
            }
        }
    }

    private fun setupViews() {
        setupToolbarNavigation()

        // With no toolbar, no menu is inflated and share cannot be triggered.
        toolbar?.run {
            inflateMenu(R.menu.seller)
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.action_share -> {
                        // Passes the visible page index so the view model can tell which tab is
                        // being shared.
                        viewModel.onShareClick(findPager().currentItem)
                        return@setOnMenuItemClickListener true
                    }
                    else -> return@setOnMenuItemClickListener false
                }
            }
        }

        findPager().run {
            // Keeps up to two pages on each side of the current one alive, so nearby tabs are not
            // recreated on every swipe.
            offscreenPageLimit = 2
            adapter = SellerTabsAdapter(this@SellerFragment)
        }

        // Added before attach, so the tab that attach selects first also sets the drawer's lock mode.
        findTabLayout().addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Closes the drawer on every tab change so filters do not stay open across tabs.
                findDrawerLayout().closeDrawer(GravityCompat.END)
                when (tab.position) {
                    // On INFO the drawer is locked closed so it cannot be swiped open. On REVIEWS
                    // and OFFERS it is unlocked. Any other position leaves the lock mode
                    // unchanged.
                    SellerTabsAdapter.Tab.INFO.position -> findDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    SellerTabsAdapter.Tab.REVIEWS.position, SellerTabsAdapter.Tab.OFFERS.position -> findDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Titles each tab from the adapter by position.
        TabLayoutMediator(findTabLayout(), findPager()) { tab: TabLayout.Tab, position: Int ->
            tab.setText(tabsAdapter.getTitleRes(position))
        }.attach()

        findDrawerLayout().addDrawerListener(object : DrawerCallbacks {
            override fun onDrawerClosed(drawerView: View) {
                // Hides any keyboard raised inside the drawer once it closes.
                findDrawerLayout().hideKeyboard()
            }
        })

        findFiltersView().setClickListener(object : FiltersView.ClickListener {
            override fun onFilterExpand(filterName: String) {
                viewModel.onFilterExpand(filterName)
            }

            override fun onFilterCollapse(filterName: String) {
                viewModel.onFilterCollapse(filterName)
            }

            override fun onFilterToggle(filterName: String) {
                viewModel.onFilterToggle(filterName)
            }

            override fun onSubsectionOpened(path: String) {
                // Opening a subsection also closes the drawer. Value changes leave it open, so
                // several filters can be changed in one pass.
                viewModel.onSubsectionOpened(path)
                findDrawerLayout().closeDrawer(GravityCompat.END)
            }

            override fun onFilterValueSelected(filterName: String, filterValue: String) {
                viewModel.onFilterValueSelected(filterName, filterValue)
            }

            override fun onResetFilters() {
                viewModel.onResetFilters()
            }

            override fun onSortSelected(sortName: String) {
                // Sorting is tied to the visible page and closes the drawer after a single choice.
                viewModel.onSortSelected(findPager().currentItem, sortName)
                findDrawerLayout().closeDrawer(GravityCompat.END)
            }

            override fun onSectionTitleClick(title: String) {
                viewModel.onSectionTitleClick(title)
            }

            override fun onApplyFilters() {
                // Only closes the drawer. Filter changes have already been sent to the view model
                // as they were made.
                findDrawerLayout().closeDrawer(GravityCompat.END)
            }

            override fun onRetryClick() {
                viewModel.onRetryClick()
            }
        })
    }
}
