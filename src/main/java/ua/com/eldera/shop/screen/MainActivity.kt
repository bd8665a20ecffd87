/*
 * Hosts the app's bottom-tab navigation and turns incoming intents into screens. On a fresh start
 * or a new intent, a URI goes to openLinksHelper, a push payload (marked by a "type" extra) goes
 * to pushManager, and an EXTRA_TAB extra goes straight to navigateToTab. The first two report back
 * through NavigationEvents, which maps each destination to a tab plus NavDirections or to a
 * separate activity. Every tab switch goes through navigateToTab, which needs bottomNavManager to
 * exist, so setupNavigationManager must run before any intent handling. The view model's item flag
 * and count drive badges on the More and cart items, and back presses pass through the current
 * screen, the tab stack and a double-press exit check.
 */
package ua.com.eldera.shop.screen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import ua.com.eldera.shop.BuildConfig
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.client.CriteoClient
import ua.com.eldera.shop.client.PostbacksClient
import ua.com.eldera.shop.client.TrafmagClient
import ua.com.eldera.shop.helper.ContextLocaleHelper
import ua.com.eldera.shop.helper.OpenLinksHelper
import ua.com.eldera.shop.links.LinkCallback
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.IntentExtras
import ua.com.eldera.shop.managers.PushManager
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Recommendation
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.barcode_scanner.BarcodeScannerFragment
import ua.com.eldera.shop.screen.base.BaseFragment
import ua.com.eldera.shop.screen.base.BaseScreen
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.bonus.BonusFragment
import ua.com.eldera.shop.screen.comparison.ComparisonFragment
import ua.com.eldera.shop.screen.discount.DiscountFragment
import ua.com.eldera.shop.screen.discountsection.DiscountSectionFragment
import ua.com.eldera.shop.screen.infopage.InfoPageFragment
import ua.com.eldera.shop.screen.market.chats.MarketChatsFragment
import ua.com.eldera.shop.screen.market.chats.chat.MarketChatFragment
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.offer.producer.ProducerOffersFragment
import ua.com.eldera.shop.screen.offer.seller.SellerActivity
import ua.com.eldera.shop.screen.offer.seller.SellerTabsAdapter
import ua.com.eldera.shop.screen.orders.OrdersFragment
import ua.com.eldera.shop.screen.orders.order.OrderFragment
import ua.com.eldera.shop.screen.page.PageFragment
import ua.com.eldera.shop.screen.personal_info.PersonalInfoActivity
import ua.com.eldera.shop.screen.personal_info.promotions.UserPromotionsActivity
import ua.com.eldera.shop.screen.personal_info.subscriptions.SubscriptionsActivity
import ua.com.eldera.shop.screen.premium.PremiumFragment
import ua.com.eldera.shop.screen.premiumhistory.PremiumHistoryFragment
import ua.com.eldera.shop.screen.promotion.PromotionFragment
import ua.com.eldera.shop.screen.promotions.PromotionsFragment
import ua.com.eldera.shop.screen.recent.RecentFragment
import ua.com.eldera.shop.screen.recommendation.RecommendationFragment
import ua.com.eldera.shop.screen.searchresults.SearchResultsFragment
import ua.com.eldera.shop.screen.section.SectionFragment
import ua.com.eldera.shop.screen.servicecenters.centres.ServiceCentresFragment
import ua.com.eldera.shop.screen.servicecenters.points.ServicePointsFragment
import ua.com.eldera.shop.screen.utils.BottomNavManager
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.screen.warranty.tickets.WarrantyTicketsFragment
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.guides.GuideActivity
import ua.com.eldera.shop.ui.portal.PortalFragment
import ua.com.eldera.shop.ui.search.SearchFragment
import ua.com.eldera.shop.ui.shopreview.ShopReviewActivity
import ua.com.eldera.shop.ui.web.WebActivity
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.utils.exts.view.inflate

/**
 * Also serves as the TabHost for fragments, which can use it to hide the bottom bar, read the
 * current tab or jump to a tab.
 */
class MainActivity : BaseActivity(R.layout.activity_main), BaseViewModelFragment.TabHost {

    /**
     * These lateinit fields throw if read before injection has filled them.
     */
    @Inject protected lateinit var analyticsManager: AnalyticsManager
    @Inject protected lateinit var criteoClient: CriteoClient
    @Inject protected lateinit var trafmagClient: TrafmagClient
    @Inject protected lateinit var openLinksHelper: OpenLinksHelper
    @Inject protected lateinit var pushManager: PushManager
    @Inject protected lateinit var dataManager: DataManager
    @Inject protected lateinit var postbacksClient: PostbacksClient

    private val viewModel: MainViewModel by viewModels()
    /**
     * One callback object shared by link and push handling; its methods read the activity's
     * current intent whenever they build UTM tags.
     */
    private val navigationListener: NavigationEvents = NavigationEvents()

    /**
     * Stays null until setupNavigationManager runs; every use is null-safe, so calls made before
     * that are silently skipped.
     */
    private var bottomNavManager: BottomNavManager? = null
    /**
     * Time in milliseconds of the last root-level back press that showed the exit toast; 0 means
     * there has been none yet.
     */
    private var lastBackPressTime = 0L

    /**
     * Holds at most one listener; setting a new one replaces the old one, and only results for
     * request code 129 reach it.
     */
    private var resultListener: ActivityResultListener? = null

    /**
     * The top fragment of the nav host's child manager, taken as the last one in its list; null
     * when the manager or host is missing or holds no fragments.
     */
    private val currentFragment: Fragment?
        get() = bottomNavManager?.navHostFragment?.childFragmentManager?.fragments?.lastOrNull()

    fun setResultListener(resultListener: ActivityResultListener?) {
        this.resultListener = resultListener
    }

    /**
     * Despite the name, this only shows or hides the whole bottom bar; GONE also frees the space
     * the bar took up.
     */
    override fun setTabSelected(visible: Boolean) {
        getBottomNav().apply {
            this.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Tab.fromId receives null when bottomNavManager is not yet set.
     */
    override fun getCurrentTab(): Tab {
        return Tab.fromId(bottomNavManager?.selectedTabId)
    }

    /**
     * The base context is wrapped before anything else uses it, so resources load with the locale
     * that ContextLocaleHelper picks.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(ContextLocaleHelper.wrap(base))
    }

    /**
     * Results for request code 129 are consumed here and never reach super; if no listener is set,
     * they are dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 129) {
            resultListener?.onResult(resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The tab manager gets the first chance, and only an explicit false from it falls through to
     * the default behaviour. When bottomNavManager is null the comparison is false and the press
     * is ignored.
     */
    override fun onBackPressed() {
        if (bottomNavManager?.handleBackPress() == false) {
            super.onBackPressed()
        }
    }

    /**
     * Order matters here: the manager must exist before handleTabIntent and processIntent call
     * navigateToTab. Intent handling is skipped when there is saved state, so the same intent is
     * not replayed on recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupNavigationManager(savedInstanceState)

        if (savedInstanceState == null) {
            handleTabIntent()
            processIntent()
        }

        f.a.a.b("BuildConfig.FLAVOR %s", BuildConfig.FLAVOR)
        f.a.a.b("BuildConfig.UA %s", BuildConfig.UA)
        f.a.a.b("BuildConfig.UZ %s", BuildConfig.UZ)

        // observeViewModel comes after the bar is set up, since badge updates look up the bar's
        // item views.
        setupBottomNav()
        observeViewModel()

        // These actions are checked only on a fresh start, not on recreation with saved state.
        // onNewIntent does not check them.
        if (savedInstanceState == null) when (intent.action) {
            "action_widget_scan_barcode" -> {
                // A missing extras bundle or missing key is tracked as "Small".
                val widgetSize = intent.extras?.getString("KEY_WIDGET_SIZE") ?: "Small"
                analyticsManager.trackWidget(widgetSize, "Bar")
                // The scanner is pushed onto the catalog tab's stack, above that tab's start
                // screen.
                navigateToTab(Tab.FAT_MENU, BarcodeScannerFragment.newInstance())
            }
            "action_shortcut_search" -> {
                analyticsManager.trackShortcut("search")
                analyticsManager.trackEvent("Main", "click_search", "Shortcut")
                navigateToTab(Tab.FAT_MENU, SearchFragment.newInstance())
            }
            "action_shortcut_barcode" -> {
                analyticsManager.trackShortcut("scanner")
                navigateToTab(Tab.FAT_MENU, BarcodeScannerFragment.newInstance())
            }
            "action_shortcut_orders" -> {
                analyticsManager.trackShortcut("orders")
                navigateToTab(Tab.MORE, OrdersFragment.getDirections())
            }
            "action_shortcut_promotions" -> {
                analyticsManager.trackShortcut("promotions")
                navigateToTab(Tab.MORE, PromotionsFragment.toNavDirections())
            }
        }
    }

    /**
     * With the CLEAR_TOP and SINGLE_TOP flags from createIntent, a running instance receives the
     * intent here. setIntent must come first, because handleTabIntent, processIntent and the
     * utmTags getter all read the activity's intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)

        handleTabIntent()
        processIntent()
    }

    /**
     * The manager built in onCreate restores its saved state. setupNavigationManager then finds it
     * non-null and calls rebuild instead of creating a new one.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        bottomNavManager?.restoreState(savedInstanceState)
        setupNavigationManager(savedInstanceState)
    }

    /**
     * Analytics collection is off while the superclass's onResume runs and is switched on right
     * after it. The view model is reset on every resume, including the first.
     */
    override fun onResume() {
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false)
        super.onResume()
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true)

        viewModel.reset()
    }

    /**
     * The manager's state is added after the framework's own, so onRestoreInstanceState can hand
     * it back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        bottomNavManager?.saveState(outState)
    }

    /**
     * The tab is selected at once, but the stack change waits until the nav host fragment is
     * resumed. The tab's stack is then popped back to its graph's start destination, which is
     * kept, and the directions, if any, are pushed on top. Example: Orders directions on Tab.MORE
     * leave the start screen and then Orders; null directions leave only the start screen. If the
     * controller or host is null, nothing is queued.
     */
    override fun navigateToTab(tab: Tab, directions: NavDirections?) {
        bottomNavManager?.selectTab(tab.tabId)

        bottomNavManager?.run {
            navController?.run {
                navHostFragment?.lifecycleScope?.launchWhenResumed {
                    popBackStack(graph.startDestination, false)
                    directions?.let { navigateTo(it) }
                }
            }
        }
    }

    /**
     * Builds the manager only once. needSplash is true only for a launch with no saved state, no
     * URI and no "type" extra; any one of these skips the splash. A later call, such as the one
     * from onRestoreInstanceState, calls rebuild instead.
     */
    private fun setupNavigationManager(savedInstanceState: Bundle?) {
        if (bottomNavManager == null) {
            val needSplash = savedInstanceState == null
                    && intent.data == null
                    && intent.getStringExtra("type") == null

            bottomNavManager = BottomNavManager(
                supportFragmentManager,
                R.id.main_v_nav_host_container,
                getBottomNav(),
                needSplash
            ).apply {
                // Tapping the already selected tab is passed to the current screen, but only if it
                // is a BaseScreen.
                setOnReselected {
                    (currentFragment as? BaseScreen)?.onReselected()
                }
                // Each tab tap is tracked along with the screen that was showing, or an empty name
                // if the current fragment is not a BaseFragment. Item ids other than the five
                // listed are not tracked.
                setOnItemSelected { item: MenuItem ->
                    val activeScreen = (currentFragment as? BaseFragment)?.screenName.orEmpty()

                    when (item.itemId) {
                        R.id.graph_home -> analyticsManager.trackTabOpen(activeScreen, "openHome")
                        R.id.graph_fatMenu -> analyticsManager.trackTabOpen(activeScreen, "openCatalog")
                        R.id.graph_more -> analyticsManager.trackTabOpen(activeScreen, "openMore")
                        R.id.graph_cart -> analyticsManager.trackTabOpen(activeScreen, "openCart")
                        R.id.graph_wishlists -> analyticsManager.trackTabOpen(activeScreen, "openWishlists")
                    }
                }
                // True means the current screen took the press; fragments that do not implement
                // BackPressHandler count as false.
                setBackInterceptor {
                    // The current screen is asked directly
                    (currentFragment as? BackPressHandler)?.canHandleBack() ?: false
                }
                // Runs on back at a tab's root, and two presses within 2000 ms finish the
                // activity. A first press at 10,000 ms shows the toast and stores that time. A
                // second press at 11,500 ms finishes, since 12,000 > 11,500. A press at 12,500 ms
                // instead shows the toast again and restarts the window.
                setOnRootBack {
                    if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                        finish()
                    } else {
                        Toast.makeText(
                            this@MainActivity,
                            R.string.main_double_click_to_exit,
                            Toast.LENGTH_SHORT
                        ).show()
                        lastBackPressTime = System.currentTimeMillis()
                    }
                }
            }
        } else {
            bottomNavManager?.rebuild()
        }
    }

    /**
     * Reads the extras written by createIntent, and the wrapper is passed on as the directions.
     * Without EXTRA_TAB the directions are ignored, and the safe cast yields null for a missing
     * extra or one of another type.
     */
    private fun handleTabIntent() {
        val tab = intent?.getSerializableExtra("EXTRA_TAB") as? Tab
        val directionsWrapper = intent?.getParcelableExtra<NavigationDirectionsWrapper>("NAVIGATE_TO_ON_TAB")

        if (tab != null) {
            navigateToTab(tab, directionsWrapper)
        }
    }

    /**
     * Built from the current intent on each call, and a URI takes priority over push extras. A URI
     * containing "/tracking" anywhere, such as ".../orders/tracking/55", gets a fixed tag set, and
     * any other URI is parsed by UtmTags. A "type" extra yields the push tags; otherwise the
     * result is null.
     */
    private fun buildUtmTags(): UtmTags? {
        val data = intent.data
        return when {
            data != null -> {
                val url = data.toString()
                if (Regex(".*/tracking/?.*").matches(url)) {
                    UtmTags("viber", "dm", "myorders")
                } else {
                    UtmTags(data)
                }
            }
            intent.getStringExtra("type") != null -> IntentExtras.getUtmTags(intent)
            else -> null

        }.also { f.a.a.b("utmTags %s", it) }
    }

    /**
     * Recomputed on every read, so it always reflects the intent most recently set by onNewIntent,
     * and the regex runs again each time.
     */
    private val utmTags: UtmTags?
        get() = buildUtmTags()

    /**
     * Looked up on each call rather than cached.
     */
    private fun getBottomNav() =
        findViewById<BottomNavigationView>(ViewIds.bottomNav)

    private fun observeViewModel() {
        viewModel.hasItems.observe(this) { hasItems: Boolean ->
            updateMoreBadge(hasItems)
        }
        viewModel.count.observe(this) { count: Int ->
            updateCartBadge(count)
        }
    }

    /**
     * Finds the More item by position: the bar's first child must be its menu view, and that
     * view's fifth item the More tab, or the casts fail. The badge is inflated into the item the
     * first time and found by id on later calls.
     */
    private fun updateMoreBadge(hasItems: Boolean) {
        val bottomNav = getBottomNav()
        val bottomNavMenuView = bottomNav.getChildAt(0) as BottomNavigationMenuView
        val itemViewMore = bottomNavMenuView.getChildAt(4) as BottomNavigationItemView

        var badge = itemViewMore.findViewById<ImageView>(ViewIds.badgeMore)
        if (badge == null) {
            val rootView = itemViewMore.inflate(R.layout.view_bottom_badge_more, true)
            badge = rootView.findViewById(ViewIds.badgeMore)
        }

        badge.visibility = if (hasItems) View.VISIBLE else View.GONE
    }

    /**
     * Uses the same lookup for the third item, the cart. A count of 3 shows "3"; 0 or any negative
     * count hides the badge, though its text is still set.
     */
    private fun updateCartBadge(count: Int) {
        val bottomNav = getBottomNav()
        val bottomNavMenuView = bottomNav.getChildAt(0) as BottomNavigationMenuView
        val itemViewCart = bottomNavMenuView.getChildAt(2) as BottomNavigationItemView

        var badge = itemViewCart.findViewById<TextView>(ViewIds.badgeCart)
        if (badge == null) {
            val rootView = itemViewCart.inflate(R.layout.view_bottom_badge_cart, true)
            badge = rootView.findViewById(ViewIds.badgeCart)
        }

        badge.text = count.toString()
        badge.visibility = if (count <= 0) View.GONE else View.VISIBLE
    }

    /**
     * Clearing the tint list lets item icons keep their own drawable colours. Every item view gets
     * the same highlight foreground.
     */
    private fun setupBottomNav() {
        getBottomNav().apply {
            setOnApplyWindowInsetsListener { view, windowInsets ->
                applyBottomInsets(view, windowInsets)
            }
            itemIconTintList = null
        }

        @SuppressLint("RestrictedApi")
        val bottomNavMenuView = getBottomNav().getChildAt(0) as BottomNavigationMenuView

        bottomNavMenuView.children.forEach {
            val itemView = it as BottomNavigationItemView
            itemView.foreground = ContextCompat.getDrawable(this, R.drawable.selector_highlight_borderless_green_36dp)
        }
    }

    /**
     * Builds fresh insets that hold only the navigation bar type, with its bottom set to 0. Other
     * inset types in the incoming object are not copied into the result.
     */
    private fun applyBottomInsets(view: View, windowInsets: WindowInsets): WindowInsets? {
        val compatInsets = WindowInsetsCompat.toWindowInsetsCompat(windowInsets)
        val systemInsets: Insets = compatInsets.getInsets(WindowInsetsCompat.Type.navigationBars())

        return WindowInsetsCompat.Builder()
            .setInsets(
                WindowInsetsCompat.Type.navigationBars(),
                Insets.of(systemInsets.left, systemInsets.top, systemInsets.right, 0)
            )
            .build()
            .toWindowInsets()
    }

    /**
     * A URI and a push payload are handled exclusively, with the URI checked first. For a URI the
     * dynamic link lookup runs asynchronously, with listeners bound to this activity, while
     * tracking and openUrl run at once, so navigation does not wait for the lookup. The widget
     * action is checked separately, whatever the data.
     */
    private fun processIntent() {
        val data = intent.data
        if (data != null) {
            // Recorded so that crash reports carry the opened URL.
            FirebaseCrashlytics.getInstance().setCustomKey("url", data.toString())

            FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this) { pendingDynamicLinkData: PendingDynamicLinkData? ->
                    onDeepLinkReceived(pendingDynamicLinkData)
                }
                .addOnFailureListener(this) {
                    f.a.a.b("#=# getDynamicLink:onFailure %s", it.message)
                }

            // Every opened URI is reported, whether or not it turns out to be a dynamic link.
            trafmagClient.trackUrl(data.toString())

            f.a.a.b("#=# processIntent url %s", data.toString())

            openLinksHelper.openUrl(data, navigationListener)
        } else if (intent.getStringExtra("type") != null) {
            pushManager.openPush(IntentExtras.getPushData(intent), navigationListener)
        }

        if ("action_widget_main".equals(intent.action, ignoreCase = true)) {
            analyticsManager.trackWidget("Large", "App")
        }
    }

    /**
     * A null link still triggers sendDeepLink with an empty string, and sendPending runs in either
     * case; only a real link reaches crioClient.
     */
    private fun onDeepLinkReceived(pendingDynamicLinkData: PendingDynamicLinkData?) {
        val deeplink = pendingDynamicLinkData?.link

        postbacksClient.sendDeepLink(deeplink?.toString() ?: "")
        postbacksClient.sendPending()

        deeplink?.let { criteoClient.trackDeepLink(it.toString()) }

        f.a.a.b("#=# deepLink %s", deeplink)
    }

    /**
     * Navigation Callback
     */
    private inner class NavigationEvents : LinkCallback {

        /**
         * Each callback maps a destination either to a tab and its directions or to a separate
         * activity. utmTags is rebuilt from the current intent in every call that reads it.
         */
        override fun onOrderOpened(id: Int) {
            navigateToTab(Tab.MORE, OrderFragment.newInstance(id))
        }

        override fun onPremiumHistory() {
            navigateToTab(Tab.MORE, PremiumHistoryFragment.newInstance())
        }

        override fun onPremium() {
            // The source is "Notices" when the intent has no URI, as for push opens, and
            // "Deeplink" otherwise.
            analyticsManager.trackInit("Init", if (intent.data == null) "Notices" else "Deeplink")

            navigateToTab(Tab.MORE, PremiumFragment.newInstance(utmTags))
        }

        override fun onPortal(portalId: Int) {
            navigateToTab(Tab.FAT_MENU, PortalFragment.newInstance(portalId, utmTags = utmTags))
        }

        override fun onOffers(offersIds: List<Int>) {
            navigateToTab(Tab.MORE, ComparisonFragment.newInstance(offersIds, utmTags))
        }

        override fun onSearch(searchText: String, filterParams: HashMap<String, ArrayList<String>>?) {
            navigateToTab(
                Tab.FAT_MENU,
                SearchResultsFragment.searchDirectionsWithParams(searchText, filterParams)
            )
        }

        override fun onOrders(isArchive: Boolean) {
            navigateToTab(Tab.MORE, OrdersFragment.getDirections(isOrdersArchive = isArchive))
        }

        override fun onRecommendation(recommendation: Recommendation) {
            navigateToTab(Tab.HOME, RecommendationFragment.newInstance(recommendation))
        }

        override fun onInfoPage(pageName: String) {
            navigateToTab(Tab.MORE, InfoPageFragment.newInstance(pageName, utmTags))
        }

        override fun onWeb(url: String) {
            // Opens a separate activity, so the selected tab stays unchanged.
            startActivity(WebActivity.createIntent(this@MainActivity, url))
        }

        override fun onWishlist(wishListHash: String) {
            navigateToTab(Tab.WISHLISTS, WishlistFragment.WishlistDirections.actionToWishlist(hash = wishListHash))
        }

        override fun onWishlists() {
            // No directions are given, so the wishlists tab is reset to its start screen.
            navigateToTab(Tab.WISHLISTS)
        }

        override fun onPage(name: String) {
            navigateToTab(Tab.HOME, PageFragment.newInstance(name))
        }

        override fun onSection(id: Int, filterParams: HashMap<String, ArrayList<String>>?) {
            navigateToTab(Tab.FAT_MENU, SectionFragment.createDirections(
                id,
                filterParams = filterParams,
                utmTags = utmTags
            ))
        }

        override fun onGuide(guide: String) {
            // The UTM tags travel as an extra named "utmTags", which may be null.
            startActivity(GuideActivity.createIntent(this@MainActivity, guide).also {
                it.putExtra("utmTags", utmTags)
            })
        }

        override fun onShopReview(orderId: Int) {
            startActivity(ShopReviewActivity.createIntent(this@MainActivity, orderId).also {
                it.putExtra("utmTags", utmTags)
            })
        }

        override fun onCartOpened() {
            // An empty string is tracked when there are no tags.
            analyticsManager.trackCart("Cart", utmTags?.format().orEmpty())
            navigateToTab(Tab.CART)
        }

        override fun onPersonalInfo() {
            startActivity(PersonalInfoActivity.createIntent(this@MainActivity))
        }

        override fun onMarketChats() {
            navigateToTab(Tab.MORE, MarketChatsFragment.Navigation.toChatDirections())
        }

        override fun onMarketChat(id: Int) {
            navigateToTab(Tab.MORE, MarketChatFragment.newInstance(id))
        }

        override fun onDiscount(name: String) {
            navigateToTab(Tab.MORE, DiscountFragment.buildDirections(name, utmTags = utmTags))
        }

        override fun onDiscountSection(name: String, sectionId: String, filterParams: HashMap<String, ArrayList<String>>?) {
            // Null filters become an empty map here, whereas onSection and onPromotion pass null
            // on.
            navigateToTab(Tab.MORE, DiscountSectionFragment.getDirections(
                name,
                sectionId = sectionId,
                filterParams = filterParams ?: emptyMap(),
                utmTags = utmTags
            ))
        }

        override fun onProducerOffers(producerName: String, producerTitle: String, filterParams: HashMap<String, ArrayList<String>>?) {
            // newInstance receives the title first, then the name, the filters (with null turned
            // into an empty map) and the tags.
            navigateToTab(Tab.FAT_MENU, ProducerOffersFragment.newInstance(producerTitle, producerName, filterParams ?: emptyMap(), utmTags))
        }

        override fun onPromotion(name: String?, id: Int?, filterParams: HashMap<String, ArrayList<String>>?) {
            navigateToTab(Tab.MORE, PromotionFragment.getDirections(name, id, filterParams = filterParams, utmTags = utmTags))
        }

        override fun onPromotions(filterParams: HashMap<String, ArrayList<String>>?) {
            navigateToTab(Tab.MORE, PromotionsFragment.toNavDirections(filterParams ?: emptyMap()))
        }

        override fun onRecent() {
            navigateToTab(Tab.MORE, RecentFragment.newInstance())
        }

        override fun onServiceCentres(filterTypeId: String?, filterRegionId: Int?) {
            navigateToTab(Tab.MORE, ServiceCentresFragment.newInstance(filterTypeId, filterRegionId))
        }

        override fun onServicePoints(producerName: String, filterCityId: Int, producerId: Int) {
            navigateToTab(Tab.MORE, ServicePointsFragment.newInstance(producerName, filterCityId, producerId))
        }

        override fun onWarrantyTickets() {
            navigateToTab(Tab.MORE, WarrantyTicketsFragment.newInstance())
        }

        override fun onUserPromotions() {
            startActivity(UserPromotionsActivity.createIntent(this@MainActivity))
        }

        override fun onSubscriptions() {
            startActivity(SubscriptionsActivity.createIntent(this@MainActivity).also {
                it.putExtra("utmTags", utmTags)
            })
        }

        override fun onBonus() {
            navigateToTab(Tab.MORE, BonusFragment.newInstance())
        }

        override fun onOfferOpened(id: Int, producerId: Int) {
            // The offer screen is a separate activity started with the current UTM tags; no tab
            // changes.
            OfferActivity.start(
                this@MainActivity,
                offerId = id,
                producerId = producerId,
                utmTags = utmTags
            )
        }

        override fun onSellerOffers(name: String, filterParams: HashMap<String, ArrayList<String>>?, tab: SellerTabsAdapter.Tab) {
            startActivity(SellerActivity.createIntent(
                this@MainActivity,
                name,
                filterParams,
                tab
            )
                .also {
                    it.putExtra("utmTags", utmTags)
                })
        }

        /**
         * Links that lead nowhere are ignored, leaving the current screen as it is.
         */
        override fun onEmpty() {}
    }

    /**
     * Launcher
     */
    companion object Launcher {
        /**
         * Together the flags clear any activities above an existing MainActivity and deliver the
         * intent to its onNewIntent. EXTRA_TAB is written even when null, while NAVIGATE_TO_ON_TAB
         * is written only when directions are given.
         */
        fun createIntent(
            context: Context,
            tab: Tab?,
            directions: NavDirections?
        ): Intent {
            return Intent(context, MainActivity::class.java).also { intent ->
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("EXTRA_TAB", tab)
                directions?.let {
                    intent.putExtra(
                        "NAVIGATE_TO_ON_TAB",
                        NavigationDirectionsWrapper(directions)
                    )
                }
            }
        }

        /**
         * With both defaults, this only brings MainActivity forward and selects no tab.
         */
        fun start(
            context: Context,
            tab: Tab? = null,
            directions: NavDirections? = null
        ) {
            context.startActivity(createIntent(context, tab, directions))
        }
    }

    /**
     * Implemented by screens that want the first chance at back presses; return true when the
     * press was consumed.
     */
    interface BackPressHandler {
        fun canHandleBack(): Boolean
    }

    /**
     * Receives results for request code 129 only, once registered through setResultListener.
     */
    interface ActivityResultListener {
        fun onResult(resultCode: Int, data: Intent?)
    }
}
