/*
 * Hosts the shop's single-activity navigation: a bottom bar bound to the navigation controller
 * under nav_host_main, tab badges fed by the view model, and routing of whatever launched the
 * activity. An incoming intent is resolved in processIntent, on first creation and again in
 * onNewIntent, into a deep link, a push, a dynamic link or a wrapped direction. Every route ends
 * in navigate, which calls navigateIfAvailable on that same controller. Screen fragments reach the
 * activity through the Host methods to toggle fullscreen padding, show or hide the bottom bar, and
 * navigate. The view model is activated in onResume and deactivated in onPause, and start is the
 * entry point that brings this activity forward on a tab or on given directions.
 */
package ua.com.eldera.shop.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.core.view.forEach
import androidx.core.view.isVisible
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.dorsalin.sdk.Dorsalin
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import config.BuildConfig
import app.ui.binding.BottomNavBinding
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedMenuItemClickListener
import javax.inject.Inject
import app.ui.views.UrlTagsCallback
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.client.TrafmagClient
import ua.com.eldera.shop.manager.PushIntentUtils
import ua.com.eldera.shop.manager.PushManager
import ua.com.eldera.shop.manager.UrlRouter
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.barcode_scanner.BarcodeScannerFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.ui.cart.CartFragment
import ua.com.eldera.shop.ui.fatmenu.FatMenuFragment
import ua.com.eldera.shop.ui.home.HomeFragment
import ua.com.eldera.shop.ui.more.MoreFragment
import ua.com.eldera.shop.ui.orders.OrdersFragment
import ua.com.eldera.shop.ui.promotions.PromotionsFragment
import ua.com.eldera.shop.ui.search.SearchFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.util.helper.LocaleContextWrapper
import ua.com.eldera.shop.ui.wishlists.WishlistsFragment
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import ua.com.eldera.shop.util.ext.openSellerApp
import ua.com.eldera.shop.util.ext.openUrl

class MainActivity : InjectableActivity(), BaseScreenFragment.Host {

    /**
     * Receives every incoming data URI as a string before the URI is routed.
     */
    @Inject
    lateinit var trafmagClient: TrafmagClient

    /**
     * Routes deep-link and dynamic-link URIs; its results come back through the UrlTagsCallback
     * overrides, which open internal or seller-app URLs.
     */
    @Inject
    lateinit var linkManager: UrlRouter

    /**
     * Opens push payloads taken from intents that carry the type extra.
     */
    @Inject
    lateinit var pushManager: PushManager

    /**
     * Logs campaign details of pushes and stores the back-stack size key in onPause.
     */
    @Inject
    lateinit var firebaseClient: FirebaseAnalyticsTracker

    private val viewModel: MainViewModel by viewModels()

    private lateinit var binding: BottomNavBinding

    /**
     * Single slot: a new listener replaces the old one, and null detaches it; it only ever
     * receives results for request code 129.
     */
    private var activityResultListener: ActivityResultListener? = null

    fun setActivityResultListener(listener: ActivityResultListener?) {
        activityResultListener = listener
    }

    override fun setFullscreen(fullscreen: Boolean) {
        // Each call replaces the container's insets listener, so the last fullscreen value wins.
        // In fullscreen the top and bottom padding drop to 0 so content sits under the system
        // bars. Otherwise the padding equals the system-bar insets: a 24dp status bar and a 48dp
        // navigation bar give 24dp top and 48dp bottom padding. Left and right padding are kept.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.container
        ) { v: View, windowInsetsCompat: WindowInsetsCompat ->
            val systemBarsInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())
            if (fullscreen) {
                v.setPadding(v.paddingLeft, 0, v.paddingRight, 0)
            } else {
                v.setPadding(
                    v.paddingLeft, systemBarsInsets.top, v.paddingRight,
                    systemBarsInsets.bottom
                )
            }
            // Insets are returned unconsumed, so child views still receive them.
            windowInsetsCompat
        }
    }

    override fun attachBaseContext(base: Context) {
        // Every resource lookup of this activity goes through the context returned by
        // LocaleContextWrapper.wrapContext.
        super.attachBaseContext(LocaleContextWrapper.wrapContext(base))
    }

    /**
     * Picks UTM tags from the current intent: a data URI wins over push extras, and with neither
     * it returns null.
     */
    private fun parseUtmTags(): UtmTags? {
        // The regex must match the whole URI. It needs a /tracking segment, and the lookahead
        // rejects any URI containing /cabinet/. So .../tracking/42 gets the fixed tracking tags,
        // while .../cabinet/tracking/42 falls back to tags read from the URI itself.
        val bundle = intent.data?.let { uri ->
            if (Regex("(?!.*/cabinet/).*/tracking/?.*").matches(uri.toString())) {
                UtmTags("viber", "dm", "myorders")
            } else {
                UtmTags(uri)
            }
        } ?: if (intent.getStringExtra(KEY_TYPE) != null) {
            // Only intents with the type extra are treated as pushes, the same test processIntent
            // uses.
            PushIntentUtils.getUtmTags(this.intent)
        } else {
            null
        }
        Logger.d("utmTags %s", bundle)
        return bundle
    }

    override fun setBottomBarShown(show: Boolean) {
        binding.bottomNav.isVisible = show
        // Each call installs a fresh listener; side and top padding are kept, and insets pass on
        // unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.bottomNav
        ) { v: View, insets: WindowInsetsCompat ->
            // the bottom bar gets no bottom inset padding
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, 0)
            insets
        }
    }

    private fun observeViewModel() {
        // Both LiveData streams are tied to this activity's lifecycle, so values are only
        // delivered while it is at least started.
        viewModel.hasNotifications.observe(this, ::setTabBadgeVisible)
        viewModel.cartCount.observe(this, ::updateCounterBadge)
    }

    private fun setTabBadgeVisible(hasNotifications: Boolean) {
        // The bar's first child is its menu view, and the fifth item view (index 4) gets the
        // notification dot. A different menu order would put the dot on another tab.
        val tabView = binding.bottomNav
            .getChildAt(0) // contains BottomNavigationMenuView
            .let { it as BottomNavigationMenuView }
            .getChildAt(4) // first member index = 0
            .let { it as BottomNavigationItemView }

        // The badge layout is inflated into the item view only when it is not found there; later
        // calls find it by id, so each tab holds at most one badge.
        val badge =
            tabView.findViewById<ImageView>(R.id.CatalogNotificationsBadge)
                ?: tabView.inflateView(
                    R.layout.catalog_notifications_badge_view,
                    true
                ).findViewById<ImageView>(R.id.CatalogNotificationsBadge)!!

        badge.isVisible = hasNotifications
    }

    private fun updateCounterBadge(count: Int) {
        // Same lookup as setTabBadgeVisible, but for the third item view (index 2).
        val tabView = binding.bottomNav
            .getChildAt(0) // contains BottomNavigationMenuView
            .let { it as BottomNavigationMenuView }
            .getChildAt(2) // first member index = 0
            .let { it as BottomNavigationItemView }

        val badge =
            tabView.findViewById<TextView>(R.id.CatalogCounterBadge) ?: tabView.inflateView(
                R.layout.catalog_counter_badge_view,
                true
            ).findViewById<TextView>(R.id.CatalogCounterBadge)!!

        // A count of 0 or less hides the badge; any positive count is shown as is, so 12 shows as
        // 12.
        badge.apply {
            text = count.toString()
            isVisible = count > 0
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Lets the window draw behind the system bars; the insets listeners in setFullscreen and
        // setBottomBarShown restore padding where needed.
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)

        binding = BottomNavBinding.inflate(layoutInflater)
        setContentView(binding.root)

        Logger.d("BuildConfig.FLAVOR %s", "ua")
        Logger.d("BuildConfig.UA %s", BuildConfig.UA)
        Logger.d("BuildConfig.PL %s", BuildConfig.PL)

        Dorsalin.handleCampaignIntent(intent, applicationContext)
        // Skipped on recreation, when savedInstanceState is not null, so a rotation does not route
        // the same link or push again.
        if (savedInstanceState == null) processIntent()

        // Must follow setContentView, since the nav host, the bottom bar and the badges are looked
        // up in the inflated layout.
        setupBottomNavigation()
        observeViewModel()

        // Launcher shortcuts and widget actions are acted on only on first creation. Each action
        // maps to one destination, and unknown actions do nothing.
        if (savedInstanceState == null && intent?.action != null) {
            when (intent.action) {
                ACTION_SHORTCUT_BARCODE -> navigate(BarcodeScannerFragment.createNavDirections())
                ACTION_SHORTCUT_SEARCH -> navigate(SearchFragment.createNavigation())
                ACTION_SHORTCUT_PROMOTIONS -> navigate(PromotionsFragment.toDirections())
                ACTION_SHORTCUT_ORDERS -> navigate(OrdersFragment.toDirections())
                ACTION_WIDGET_SEARCH -> navigate(SearchFragment.createNavigation())
                ACTION_WIDGET_SCAN_BARCODE -> {
                    intent.extras?.getString(KEY_WIDGET_SIZE)
                    navigate(BarcodeScannerFragment.createNavDirections())
                }
            }
        }
    }

    private fun setupBottomNavigation() {
        // The bar is bound to the same controller that navigate uses, so tab state and navigation
        // refer to one back stack.
        val navController = findNavController(R.id.nav_host_main)
        binding.bottomNav.setupWithNavController(navController)

        binding.bottomNav.menu.forEach {
            // Each item click is routed to onBottomTabSelected, which decides between reselection
            // and navigation.
            it.setOnDebouncedMenuItemClickListener(binding.bottomNav) {
                onBottomTabSelected(it)
            }
        }

        /**
         * Keeps the checked tab in sync with main tab destinations;
         * any other destination unchecks every tab
         */
        navController.addOnDestinationChangedListener { _, destination, arguments ->
            val isMainTab = arguments?.getBoolean(KEY_MAIN_TAB, false) ?: false
            // Only destinations whose main_tab argument is true check a tab; the flag defaults to
            // false when arguments are missing. A main-tab destination not listed below leaves the
            // checked tab as it was.
            if (isMainTab) {
                when (destination.id) {
                    R.id.screen_cart -> binding.bottomNav.menu.findItem(R.id.bottom_nav_cart).isChecked =
                        true

                    R.id.screen_fat_menu -> binding.bottomNav.menu.findItem(R.id.bottom_nav_fat_menu).isChecked =
                        true

                    R.id.screen_home -> binding.bottomNav.menu.findItem(R.id.bottom_nav_home).isChecked =
                        true

                    R.id.screen_more -> binding.bottomNav.menu.findItem(R.id.bottom_nav_more).isChecked =
                        true

                    R.id.screen_wishlist_list -> binding.bottomNav.menu.findItem(R.id.bottom_nav_wishlists).isChecked =
                        true
                }
            } else {
                // While group 0 is exclusive, setting an item's checked state checks that item and
                // clears the others. So exclusivity is turned off, every item is unchecked, and
                // exclusivity is turned back on.
                binding.bottomNav.menu.setGroupCheckable(0, true, false)
                binding.bottomNav.menu.forEach { it.isChecked = false }
                binding.bottomNav.menu.setGroupCheckable(0, true, true)
            }
        }

        // A null tint list keeps the icons' own colors instead of the bar's tint.
        binding.bottomNav.itemIconTintList = null
        // Every item view gets the same selector as its foreground, with a separate Drawable
        // object fetched for each item.
        binding.bottomNav.getChildAt(0).let { it as BottomNavigationMenuView }
            .children.forEach { (it as BottomNavigationItemView).setForeground(ContextCompat.getDrawable(this, R.drawable.selector_nav_item_foreground)) }
    }

    /**
     * A tap on the already checked tab is a reselection. The fragment shown inside the nav host
     * (the primary navigation fragment of the host's child manager) is told only if it implements
     * TabReselectListener; otherwise nothing happens.
     */
    private fun onBottomTabSelected(it: MenuItem) {
        if (it.isChecked) {
            Logger.d("## ## ## onTabReselected")
            val currentFragment =
                (supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment as? TabReselectListener)
            currentFragment?.onReselected()
        } else {
            // The screen name is only logged, and it is empty when the shown fragment is not a
            // BaseScreenFragment.
            val currentScreenName =
                ((supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment as? BaseScreenFragment)
                    ?.screenName).orEmpty()
            Logger.d("## ## ## onMenuItemSelected on screen: $currentScreenName")
            // Each tab navigates to its screen's start directions; the checked state then follows
            // from the destination listener.
            when (it.itemId) {
                R.id.bottom_nav_fat_menu -> {
                    Logger.d("## ## ## bottom_nav_fat_menu ")
                    navigate(FatMenuFragment.navigationDirections)
                }
                R.id.bottom_nav_home -> {
                    Logger.d("## ## ## bottom_nav_home ")
                    navigate(HomeFragment.getNavigation())
                }
                R.id.bottom_nav_cart -> {
                    Logger.d("## ## ## bottom_nav_cart ")
                    navigate(CartFragment.navigationDirections())
                }
                R.id.bottom_nav_more -> {
                    Logger.d("## ## ## bottom_nav_more ")
                    navigate(MoreFragment.getNavigationDirections())
                }
                R.id.bottom_nav_wishlists -> {
                    Logger.d("## ## ## bottom_nav_wishlists ")
                    navigate(WishlistsFragment.buildNavigationDirections())
                }
            }
        }
    }

    /**
     * Handles a deep link, push notification extras, a dynamic link
     * and a direction passed in the intent
     */
    private fun processIntent() {
        // The branches are exclusive and checked in order: a data URI, then a type extra for
        // pushes, then a plain launcher start, which only looks up a dynamic link. That lookup's
        // success listener is bound to this activity, so it is dropped if the activity stops
        // first. The wrapped direction at the end is handled after whichever branch ran.
        val uri = intent.data
        if (uri != null) {
            // Recorded in Crashlytics before routing, so a crash during routing carries the URI.
            FirebaseCrashlytics.getInstance().setCustomKey(KEY_URI, uri.toString())
            trafmagClient.handleLink(uri.toString())
            Logger.d("#=# processIntent url %s", uri.toString())
            // Routed URLs meant for the app open via openUrl, and external ones via openSellerApp.
            linkManager.routeUri(uri, object : UrlTagsCallback(this@MainActivity, parseUtmTags()) {
                override fun openInternalUrl(url: String) {
                    this@MainActivity.openUrl(url)
                }

                override fun openExternalUrl(url: String) {
                    this@MainActivity.openSellerApp(url)
                }
            })
        } else if (intent.getStringExtra(KEY_TYPE) != null) {
            // parseUtmTags runs once for logging and again for the callback; with no data URI,
            // both calls read the push extras.
            firebaseClient.logCampaignDetails(parseUtmTags())
            pushManager.openPush(PushIntentUtils.getPushData(this.intent), object : UrlTagsCallback(
                this@MainActivity,
                parseUtmTags()
            ) {})
        } else if (intent.action == Intent.ACTION_MAIN && (intent.hasCategory(Intent.CATEGORY_LAUNCHER) || intent.hasCategory(Intent.CATEGORY_LEANBACK_LAUNCHER))) {
            // check and handle dynamic link if any
            FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this) { pendingDynamicLinkData ->
                    handlePendingDynamicLink(pendingDynamicLinkData)
                }
        }

        (intent?.getParcelableExtra<Parcelable>(KEY_DIRECTION_TO_OPEN) as? NavigationDirectionsWrapper)
            ?.let { navigate(it) }
    }

    /**
     * A null result, or a result without a link, is ignored. Otherwise the link goes through the
     * same routing and callbacks as an intent's data URI.
     */
    private fun handlePendingDynamicLink(pendingDynamicLinkData: PendingDynamicLinkData?) {
        pendingDynamicLinkData?.let { data ->
            data.link?.let { uri ->
                linkManager.routeUri(uri, object : UrlTagsCallback(this@MainActivity, parseUtmTags()) {
                    override fun openInternalUrl(url: String) {
                        this@MainActivity.openUrl(url)
                    }

                    override fun openExternalUrl(url: String) {
                        this@MainActivity.openSellerApp(url)
                    }
                })
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come before processIntent, because both processIntent and parseUtmTags
        // read the activity's intent, which would otherwise stay the launching one.
        setIntent(intent)
        processIntent()
    }

    override fun onPause() {
        super.onPause()
        // The back stack's current size is stored as a string key, so a crash report shows how
        // deep navigation was.
        val backStackSize = findNavController(R.id.nav_host_main).currentBackStack.value.size
        firebaseClient.setCrashlyticsKey(KEY_CRASHLYTICS_BACK_STACK, backStackSize.toString())
        // Paired with onActivated in onResume.
        viewModel.deactivate()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onActivated()
    }

    override fun navigate(navDirections: NavDirections, navOptions: NavOptions?) {
        Logger.d("## ## ## navigate")
        // The same controller under nav_host_main serves every navigation in this class, including
        // tab taps, shortcuts and wrapped directions.
        navigateIfAvailable(
            findNavController(R.id.nav_host_main),
            navDirections, navOptions
        )
    }

    override fun navigateHome(directions: NavDirections?) {
        Logger.d("## ## ## navigateHome")
        // Pops everything above home but keeps home itself (inclusive is false); the optional
        // directions then open on top of it. For example, Home > Cart > Product with search
        // directions becomes Home > Search. If home is not on the back stack, nothing is popped.
        findNavController(R.id.nav_host_main).popBackStack(
            R.id.screen_home,
            false
        )
        directions?.let { navigate(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 129 goes to the registered listener, in place of the default handling;
        // with no listener, that result is dropped.
        if (requestCode == 129) {
            activityResultListener?.onResult(resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Implemented by whoever registers through setActivityResultListener.
     */
    fun interface ActivityResultListener {
        fun onResult(resultCode: Int, data: Intent?)
    }

    /**
     * Implemented by a tab's screen fragment to react when its already checked tab is tapped
     * again.
     */
    interface TabReselectListener {
        fun onReselected()
    }

    companion object {
        /**
         * Crashlytics key for the last incoming data URI.
         */
        private const val KEY_URI = "url"
        private const val KEY_CRASHLYTICS_BACK_STACK = "backStack.size"
        /**
         * The presence of this string extra marks an intent as a push, in both processIntent and
         * parseUtmTags.
         */
        private const val KEY_TYPE = "type"
        private const val KEY_WIDGET_SIZE = "KEY_WIDGET_SIZE"

        /**
         * Written by start and read by processIntent; its value is a NavigationDirectionsWrapper.
         */
        private const val KEY_DIRECTION_TO_OPEN = "ARG_DIRECTION_TO_OPEN"
        /**
         * Boolean destination argument that decides whether the bottom bar checks a tab.
         */
        private const val KEY_MAIN_TAB = "main_tab"

        /**
         * Intent actions matched in onCreate, on first creation only.
         */
        private const val ACTION_SHORTCUT_BARCODE = "action_shortcut_barcode"
        private const val ACTION_SHORTCUT_SEARCH = "action_shortcut_search"
        private const val ACTION_SHORTCUT_PROMOTIONS = "action_shortcut_promotions"
        private const val ACTION_SHORTCUT_ORDERS = "action_shortcut_orders"


        private const val ACTION_WIDGET_SEARCH = "action_widget_search"
        private const val ACTION_WIDGET_SCAN_BARCODE = "action_widget_scan_barcode"

        /**
         * Brings the host to the front on the directions given, else on the start screen of the tab
         * given; it opens them as it opens a direction passed in its intent.
         */
        fun start(context: Context, tab: Tab? = null, directions: NavDirections? = null) {
            // Explicit directions win over tab. With both null, no direction extra is added and
            // the activity is just brought forward. start(ctx, Tab.CART) opens the cart's start
            // screen.
            val target = directions ?: when (tab) {
                Tab.HOME -> HomeFragment.getNavigation()
                Tab.FAT_MENU -> FatMenuFragment.navigationDirections
                Tab.CART -> CartFragment.navigationDirections()
                Tab.WISHLISTS -> WishlistsFragment.buildNavigationDirections()
                Tab.MORE -> MoreFragment.getNavigationDirections()
                null -> null
            }
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP removes activities above an existing instance and
                // delivers the intent to its onNewIntent instead of creating a new instance.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // The directions are stored as their action id and arguments inside a wrapper so
                // they can travel as a parcelable extra.
                target?.let { putExtra(KEY_DIRECTION_TO_OPEN, NavigationDirectionsWrapper(it.actionId, it.arguments)) }
            })
        }

    }
}
