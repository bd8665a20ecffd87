/*
 * Runs the shop's home screen: a grid list of home items whose clicks go to HomeViewModel, plus
 * navigation to other tabs, dialogs and screens. onViewCreated first wires the LiveData observers,
 * then builds the list, then listens for the new-wishlist result, while onResume registers the
 * dialog result listeners again on every resume. The view model sends back item lists, banners and
 * one-off events, and the fragment turns them into adapter updates and navigation calls. Column
 * count is the state the two sides share: setupItems hands it to the view model as pageSize and
 * uses it as the grid's span count.
 */
package ua.com.eldera.shop.screen.home

import android.os.Bundle
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.CredentialRequestResponse
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.model.dto.BigBanner
import ua.com.eldera.shop.model.dto.HeaderBanner
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.barcode_scanner.BarcodeScannerFragment
import ua.com.eldera.shop.screen.base.BaseScreen
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.comparison.ComparisonFragment
import ua.com.eldera.shop.screen.contact.ContactFragment
import ua.com.eldera.shop.screen.fatmenu.FatMenuViewModel
import ua.com.eldera.shop.screen.promotions.PromotionsFragment
import ua.com.eldera.shop.screen.recent.RecentFragment
import ua.com.eldera.shop.screen.section.SectionFragment
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.screen.wishlists.ChooseWishlistDialog
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.base.ActivityUrlHandler
import ua.com.eldera.shop.ui.search.SearchFragment
import ua.com.eldera.shop.ui.web.WebActivity
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.utils.exts.canRequestCredentials
import ua.com.eldera.shop.utils.exts.columnCount
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.utils.exts.openAppSettingsScreen
import ua.com.eldera.shop.util.ext.openNotificationSettings
import ua.com.eldera.shop.utils.exts.setResultListener
import ua.com.eldera.shop.utils.exts.view.hideAnimated
import ua.com.eldera.shop.utils.exts.view.onDebouncedClick
import app.ui.ext.showSnackbar

/**
 * Besides the view model, the base classes supply analyticsManager, navigateToTab, openLink and
 * coordinatorLayout used below, and this screen reports itself as "Main".
 */
class HomeFragment : BaseViewModelFragment<HomeViewModel>(R.layout.fragment_home, R.id.home, "Main"), BaseScreen {

    override val viewModel: HomeViewModel by viewModels()

    /**
     * These getters look up the view again on each access through requireView, so they throw when
     * no view exists; the adapter cast holds only after setupItems has installed HomeItemsAdapter.
     */
    private val itemsAdapter get() = recyclerView.adapter as HomeItemsAdapter
    private val buttonUp get() = requireView().findViewById<FloatingActionButton>(ViewIds.buttonUp)
    private val recyclerView get() = requireView().findViewById<RecyclerView>(ViewIds.itemsList)

    /**
     * Clearing the screen's state just scrolls the list back to the first item.
     */
    override fun onClearState() = recyclerView.smoothScrollToPosition(0)

    private fun observeViewModel() {
        // Whether the push prompt is allowed is re-read from the system notification setting each
        // time the view is created, before any observer is attached.
        viewModel.setPushPromptAllowed(NotificationManagerCompat.from(contextOf(this)).areNotificationsEnabled())
        viewModel.splashBannerLive.observe(viewLifecycleOwner) { openBannerLink(it) }
        // Two splash signals act differently: splashHideEvents only pops back to home, while
        // splashHideLive further down closes the whole app.
        viewModel.splashHideEvents.observe(viewLifecycleOwner) { popToHome() }
        viewModel.itemsLive.observe(viewLifecycleOwner) { submitItems(it) }
        viewModel.bannerLive.observe(viewLifecycleOwner) { openMarketingBanner(it) }
        viewModel.pushLive.observe(viewLifecycleOwner) { openWishlistTab() }
        viewModel.appUpdateLive.observe(viewLifecycleOwner) { openCatalogTab() }
        viewModel.appUpdatePositiveLive.observe(viewLifecycleOwner) { openAppSettings() }
        viewModel.splashHideLive.observe(viewLifecycleOwner) { finishApp() }
    }

    /**
     * Gets the events the base fragment does not consume and dispatches on their type; any other
     * event type matches no branch and is dropped.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is BaseViewModel.Dismiss -> {
                navigate(findNavController(), ChooseWishlistDialog.createDirections())
            }
            is BaseViewModel.ShowCode -> {
                navigateToTab(
                    Tab.WISHLISTS,
                    WishlistFragment.toNavDirections(event.code)
                )
            }
            is HomeViewModel.OpenLinkEvent -> {
                // URLs that the handler passes to handleUrl open inside WebActivity, started from
                // this fragment's context.
                openLink(event.url, object : ActivityUrlHandler(contextOf(this)) {
                    override fun handleUrl(url: String) {
                        WebActivity.start(contextOf(this@HomeFragment), url = url)
                    }
                })
            }
            is HomeViewModel.LoginPromptEvent -> {
                // A login prompt event first goes through the Smart Lock credential check rather
                // than opening a login screen.
                requestSmartLock()
            }
            is HomeViewModel.ComparisonLimitEvent -> {
                navigate(findNavController(), ComparisonFragment.toNavDirections(event.offers))
            }
            is FatMenuViewModel.SearchEvent -> {
                navigateToTab(Tab.FAT_MENU, SearchFragment.toNavDirections())
            }
            is FatMenuViewModel.ScannerEvent -> {
                findNavController().navigate(BarcodeScannerFragment.toNavDirections())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering here means the listeners are set again on every resume; a new listener for
        // the same request key replaces the old one, so results are not delivered twice.
        registerDialogResults()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setupItems()
        registerViewResults()
    }

    private fun registerDialogResults() {
        setFragmentResultListener("ChooseWishlistDialog") { _, data ->
            data.getInt("ChooseWishlistDialog_RESULT_CHOSEN_WISHLIST_ID", -1).also {
                viewModel.onWishlistChosen(it)
            }
        }
        setFragmentResultListener("AppUpdateNeedDialog") { _, data ->
            data.getString("AppUpdateNeedDialog_RESULT").also {
                // Any result string other than the two click constants, null included, is ignored.
                when (it) {
                    "AppUpdateNeedDialog_UPDATE_CLICK" -> viewModel.onAppUpdateConfirmed()
                    "AppUpdateNeedDialog_CANCEL_CLICK" -> viewModel.onAppUpdateDeclined()
                }
            }
        }
        setFragmentResultListener("EnablePushNotificationsDialog") { _, data ->
            data.getString("EnablePushNotificationsDialog_RESULT").also {
                when (it) {
                    "EnablePushNotificationsDialog_CLICK_ENABLE" -> {
                        analyticsManager.logPushPromptAction("enablePushNotificationsPositive")
                        openNotificationSettings(contextOf(this))
                    }
                    "EnablePushNotificationsDialog_CLICK_LATER" -> {
                        analyticsManager.logPushPromptAction("enablePushNotificationsNegative")
                    }
                }
            }
        }
        setFragmentResultListener("BannerDialog") { _, data ->
            data.getParcelable<MarketingBanner>("BannerDialog_RESULT_BANNER")?.let {
                viewModel.onMarketingBannerClick(it)
            }
        }
    }

    private fun registerViewResults() {
        // Both a missing wishlist and a null id skip the call; otherwise the new wishlist is
        // treated the same as one picked in ChooseWishlistDialog.
        setResultListener(this, "NEW_WISHLIST_FRAGMENT") { _, data ->
            data.getParcelable<Wishlist>("RESULT_NEW_WISHLIST")?.id?.also {
                viewModel.onWishlistChosen(it)
            }
        }
    }

    private fun setupItems() {
        // The column count becomes the view model's page size before the adapter exists, so the
        // data it prepares and the grid below agree on how many offers fill a row.
        val pageSize = contextOf(this).columnCount
        viewModel.pageSize = pageSize
        recyclerView.apply {
            setHasFixedSize(true)
            // Only the two offer view types get dividers, matching the single-column cells set up
            // by the span lookup.
            addItemDecoration(
                ListDividerDecoration(
                    context,
                    listOf(ViewType.BLOCK_OFFER.ordinal, ViewType.YOU_LIKE_OFFER.ordinal)
                )
            )
            // Each listener method forwards to the view model or navigates straight to a tab;
            // section, recent-history and contact taps are logged to analytics before navigating.
            adapter = HomeItemsAdapter(object : HomeItemsAdapter.HomeItemsListener {
                override fun onScannerClick() {
                    viewModel.onScannerClick()
                }

                override fun onOfferClick(position: Int, offer: Offer, location: String) {
                    viewModel.onOfferClick(position, offer, location)
                }

                override fun onSearchClick() {
                    viewModel.onSearchClick()
                }

                override fun onOfferShown(position: Int, offer: Offer, location: String) {
                    viewModel.onOfferShown(position, offer, location)
                }

                override fun onAdvertiseClick() {
                    viewModel.showAdvertisedInfo()
                }

                override fun onPromotionsClick() {
                    navigateToTab(Tab.MORE, PromotionsFragment.toNavDirections())
                }

                override fun onAddToWishlist(position: Int, offer: Offer, location: String) {
                    viewModel.onWishClick(position, offer, location)
                }

                override fun onToAllClick() {
                    analyticsManager.logScreenEvent("Main", "openRecentHistory")
                    navigateToTab(Tab.MORE, RecentFragment.toNavDirections())
                }

                override fun onAddToCart(position: Int, offer: Offer, location: String) {
                    viewModel.onCartClick(position, offer, location)
                }

                override fun onBigBannerClick(banner: BigBanner, position: Int) {
                    viewModel.onBigBannerClick(position, banner)
                }

                override fun onSectionClick(position: Int, title: String, location: String) {
                    analyticsManager.logSectionOpen(location, position, title)
                    navigateToTab(
                        Tab.FAT_MENU,
                        SectionFragment.toNavDirections(position, title)
                    )
                }

                override fun onAddToComparison(position: Int, offer: Offer, location: String) {
                    viewModel.onCompareClick(offer, location)
                }

                override fun onHeaderBannerClick(banner: HeaderBanner) {
                    viewModel.onHeaderBannerClick(banner)
                }

                override fun onContactUsTap() {
                    analyticsManager.logContactUs("Main")
                    navigateToTab(Tab.MORE, ContactFragment.toNavDirections())
                }
            })
            layoutManager = contextOf(this@HomeFragment).let { ctx ->
                GridLayoutManager(ctx, pageSize).apply {
                    // Offer cards take a single column, every other item spans the whole row
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        // With pageSize 3, a BLOCK_OFFER item takes 1 of 3 spans so three offers
                        // share a row, while a banner gets all 3; if no adapter is set, the lookup
                        // falls to the full-row branch.
                        override fun getSpanSize(position: Int) =
                            when (adapter?.getItemViewType(position)) {
                                ViewType.BLOCK_OFFER.ordinal, ViewType.YOU_LIKE_OFFER.ordinal -> 1
                                else -> pageSize
                            }
                    }
                }
            }
            addOnScrollListener(object : ScrollListener() {
                override fun onScrolled(dx: Int, dy: Int) {
                    // Every onScrolled callback asks for more "you like" recommendations, so the
                    // view model receives this many times per fling and decides itself whether to
                    // load.
                    viewModel.onLoadRecommendationsYouLike()
                }
            })
        }.also { v ->
            buttonUp.onDebouncedClick {
                buttonUp.hideAnimated()
                v.smoothScrollToPosition(0)
            }
        }
    }

    private fun requestSmartLock() {
        // Nothing is requested, and no snackbar appears, when the context cannot request
        // credentials.
        if (contextOf(this).canRequestCredentials) {
            Credentials.getClient(contextOf(this))
                .request(CredentialRequest.Builder().setPasswordLoginSupported(true).build())
                .addOnCompleteListener { task -> task.showSmartLockPrompt() }
        }
    }

    private fun Task<CredentialRequestResponse>.showSmartLockPrompt() {
        // Success shows the prompt for 15000, a resolvable exception for 10000, and any other
        // failure passes 0, so the prompt is shown in every outcome and only its duration changes.
        val duration = when {
            isSuccessful -> 15000
            exception is ResolvableApiException -> 10000
            else -> 0
        }
        // Nothing is shown if there is no coordinator layout; accepting the snackbar calls
        // onMenuClick on the view model.
        coordinatorLayout?.showSnackbar(R.string.main_smart_lock_enable, R.string.common_yes, duration) {
            viewModel.onMenuClick()
        }
    }

    private fun openBannerLink(banner: MarketingBanner) {
        navigate(findNavController(), HomeNavigation.banner(banner))
    }

    private fun popToHome() {
        with(findNavController()) {
            // Pops only when splash is on top, keeping home itself on the stack (inclusive is
            // false); from any other destination the call does nothing.
            if (currentDestination?.id == R.id.splash) popBackStack(R.id.home, false)
        }
    }

    /**
     * The list is untyped, so the adapter itself sorts items into view types.
     */
    private fun submitItems(items: List<*>) = itemsAdapter.updateItems(items)

    private fun openMarketingBanner(banner: MarketingBanner) = navigate(
        findNavController(),
        HomeNavigation.marketingBanner(banner)
    )

    private fun openWishlistTab() = navigate(findNavController(), HomeNavigation.wishlist())

    private fun openCatalogTab() = navigate(findNavController(), HomeNavigation.catalog())

    private fun openAppSettings() = openAppSettingsScreen(contextOf(this))

    /**
     * Finishes this activity together with the activities below it in the task that share its
     * affinity.
     */
    private fun finishApp() = requireActivity().finishAffinity()

}
