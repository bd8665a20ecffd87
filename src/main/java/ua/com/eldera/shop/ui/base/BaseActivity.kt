/*
 * Base for the app's screens: it inflates the subclass's layout, binds the toolbar, snackbar host,
 * fragment container and loader, and implements the BaseView calls that presenters make (loader,
 * messages, cart badge, empty states). onCreate must run first, since it fills the nullable view
 * fields that every later call reads; any of them may stay null if the layout lacks that id.
 * Toolbar buttons are governed by visibility flags that onCreateOptionsMenu reads each time the
 * menu is built. Between onStart and onStop the screen is on the default EventBus, where retry,
 * deprecated-version and reconstruction events reach it. Network recovery and RetryRequestEvent
 * both drop the empty-state fragment and call reloadScreen.
 */
package ua.com.eldera.shop.ui.base

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Date
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber
import ua.com.eldera.shop.R
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FirebaseClient
import ua.com.eldera.shop.helper.OpenLinksHelper
import ua.com.eldera.shop.links.LinkCallback
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.events.ReconstructionEvent
import ua.com.eldera.shop.model.events.RetryRequestEvent
import ua.com.eldera.shop.model.events.VersionIsDeprecatedEvent
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.ui.search.SearchFragment
import ua.com.eldera.shop.ui.util.ext.hideKeyboard
import ua.com.eldera.shop.ui.util.helper.LocaleContextWrapper
import ua.com.eldera.shop.util.ext.openUrl as openInBrowser
import ua.com.eldera.shop.utils.ConnectivityMonitor
import ua.com.eldera.shop.utils.exts.format
import ua.com.eldera.shop.utils.exts.openAppUpdate
import ua.com.eldera.shop.utils.exts.toMessageText
import ua.com.eldera.shop.utils.exts.view.setSafeClickListener

/**
 * Simple base activity with single fragment container and top bar.
 */
@Suppress("MemberVisibilityCanBePrivate")
abstract class BaseActivity : AppCompatActivity(), BaseView {

    /** The screen's layout, given here or through getLayoutId(). */
    open val layoutResId: Int
        get() = getLayoutId()

    /**
     * The default throws, so a subclass must override either this or layoutResId; otherwise
     * setContentView in onCreate fails.
     */
    open fun getLayoutId(): Int = throw IllegalStateException("${javaClass.simpleName} gives no layout")

    /** Screen name used for analytics. */
    abstract val screenName: String

    /**
     * Set from R.id.toolbar in onCreate; null when the layout has no toolbar, and then
     * setupToolbar skips all action bar setup.
     */
    var toolbar: Toolbar? = null
        private set
    /**
     * Host for snackbars in showMessage; when the layout has no R.id.coordinator_layout, messages
     * fall back to a Toast.
     */
    private var coordinatorLayout: CoordinatorLayout? = null

    /**
     * Overlay and its icon for setLoaderVisible; calls are silently ignored if the layout lacks
     * them.
     */
    private var loader: FrameLayout? = null
    private var loaderIcon: ImageView? = null

    /**
     * Null until onCreateOptionsMenu finds it in the cart action view, so setCartBadge before the
     * menu exists changes nothing.
     */
    private var cartBadge: TextView? = null
    /**
     * Assigned only in onCreateOptionsMenu; reading it before the menu is built throws.
     */
    private lateinit var cartItem: MenuItem
    /**
     * Language captured in onCreate and compared in onRestart to decide whether to recreate the
     * screen.
     */
    private lateinit var screenLanguage: String

    @Inject
    lateinit var userManager: UserManager
    @Inject
    lateinit var firebaseManager: FirebaseClient
    @Inject
    lateinit var analyticsManager: AnalyticsManager
    @Inject
    lateinit var dataManager: CartRepository
    @Inject
    lateinit var openLinksHelper: OpenLinksHelper
    @Inject
    lateinit var client: DorsalinTracker

    /**
     * Built in onCreate; its callback runs when the connection comes back.
     */
    protected lateinit var connectivityMonitor: ConnectivityMonitor

    /**
     * Default target of addFragment and the only target of replaceFragment; when it is null both
     * do nothing.
     */
    var fragmentContainer: FrameLayout? = null
        private set

    /**
     * Read by onCreateOptionsMenu; changing one takes effect the next time the menu is built,
     * which showHomeButton and showMenuButton force with invalidateOptionsMenu.
     */
    var searchVisible = true
    var cartVisible = true
    var moreVisible = true
    var homeVisible = true

    /**
     * Called from onRestart when the user's language has changed; subclasses can override how the
     * screen is rebuilt.
     */
    open fun recreateActivity() {
        Timber.d(">> LANG recreateActivity")
        recreate()
    }

    /**
     * Tags with no fragment are skipped, and each fragment found is removed in its own
     * transaction.
     */
    fun removeFragments(vararg tags: String) {
        for (tag in tags) {
            val fragment = supportFragmentManager.findFragmentByTag(tag) ?: continue
            supportFragmentManager
                    .beginTransaction()
                    .remove(fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .commit()
        }
    }

    fun addFragment(fragment: Fragment, tag: String, layout: FrameLayout? = fragmentContainer) {
        var domFragment = supportFragmentManager.findFragmentByTag(tag)
        // Adds only when no live fragment holds the tag. For example, showBadRequest followed by
        // showBadConnection both use "BaseEmptyFragment", so the second call is ignored while the
        // first is still attached.
        if (domFragment == null || domFragment.isRemoving || domFragment.isDetached) {
            Timber.d("## addFragment %s", tag)
            // With no container, no fragment is added.
            layout?.let {
                supportFragmentManager
                        .beginTransaction()
                        .add(it.id, fragment, tag)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commit()
            }
        }
    }

    /** Shows the fragment in the screen's container in place of the fragments it holds. */
    fun replaceFragment(fragment: Fragment, tag: String) {
        fragmentContainer?.let {
            // Replaces every fragment in the container with the given one; nothing is added to the
            // back stack.
            supportFragmentManager.beginTransaction().replace(it.id, fragment, tag).commit()
        }
    }

    /**
     * Set actionbar title.
     *
     * @param resId String resource id
     */
    override fun setTitle(resId: Int) {
        setActionBarTitle(getString(resId))
    }

    override fun closeScreen() {
        finish()
    }

    override fun setLoaderVisible(visible: Boolean) {
        // Showing restarts the rotate animation on the icon each time; hiding cancels whatever
        // animation the icon holds.
        loader?.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            val anim = AnimationUtils.loadAnimation(this, R.anim.rotate)
            loaderIcon?.startAnimation(anim)
        } else {
            loaderIcon?.animation?.cancel()
        }
    }

    /**
     * Hook run when the toolbar title view is tapped, wired in setupToolbar.
     */
    protected open fun onTitleClicked() {
        // Do nothing
    }

    /** Shows or hides the menu's way to the home screen. */
    fun showHomeButton(show: Boolean) {
        homeVisible = show
        invalidateOptionsMenu()
    }

    /** Shows or hides the bar's menu of the app's sections. */
    fun showMenuButton(show: Boolean) {
        moreVisible = show
        invalidateOptionsMenu()
    }

    /**
     * Sets the action bar title.
     * @param title New title set
     */
    fun setActionBarTitle(title: String) {
        supportActionBar?.title = title
    }

    /**
     * Show message snackbar.
     *
     * @param message Message text
     */
    override fun showMessage(message: String) {
        coordinatorLayout?.run {
            // The snackbar gets the text after toMessageText, while the Toast fallback shows the
            // raw message.
            Snackbar.make(this, message.toMessageText(), Snackbar.LENGTH_SHORT)
                .setBackgroundTint(ContextCompat.getColor(this@BaseActivity, R.color.black_80))
                .setActionTextColor(ContextCompat.getColor(this@BaseActivity, R.color.colorPrimary))
                .show()
        } ?: run {
            // For cases when we can't attach snackbar to coordinator
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * @see showMessage
     * @param resId String resource id
     */
    override fun showMessageRes(resId: Int) {
        showMessage(this@BaseActivity.getString(resId))
    }

    override fun setCartBadge(count: Int) {
        cartBadge?.run {
            // Zero or negative counts hide the badge; 3 shows "3".
            if (count > 0) {
                visibility = View.VISIBLE
                text = "$count"
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Bottom bar visibility has no effect on this screen.
     */
    override fun setBottomBarVisible(visible: Boolean) {
    }

    /**
     * These BaseView variants all route to the loader, badge and message helpers above.
     */
    override fun setProgress(visible: Boolean) = setLoaderVisible(visible)

    override fun hideProgress() = setLoaderVisible(false)

    override fun setLoading(loading: Boolean) = setLoaderVisible(loading)

    override fun setCartCount(count: Int) = setCartBadge(count)

    /**
     * The code is not used; every error code shows the same common_error text.
     */
    override fun showErrorCode(code: Int) = showMessageRes(R.string.common_error)

    override fun showEmpty() {
        addFragment(BaseEmptyFragment.newInstance(""), "BaseEmptyFragment")
    }

    /**
     * Falls back to the window's decor view when nothing has focus.
     */
    fun hideKeyboard() = (currentFocus ?: window.decorView).hideKeyboard()

    override fun openCart() {
        // Cart opens as a tab of MainActivity rather than inside this screen.
        MainActivity.start(this, Tab.CART)
    }

    override fun showBadRequest() {
        // Shares the "BaseEmptyFragment" tag with the other empty states, so removeFragments with
        // that tag clears whichever one is shown.
        val fragment = BaseEmptyFragment.newInstance("badRequest")
        addFragment(fragment, "BaseEmptyFragment")
    }

    override fun showBadConnection() {
        val fragment = BaseEmptyFragment.newInstance("badConnection")
        addFragment(fragment, "BaseEmptyFragment")
    }

    /**
     * Hook called after the empty-state fragment is removed by the connectivity callback or a
     * RetryRequestEvent.
     */
    open fun reloadScreen() {
        // Do nothing
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Recorded after super, so "back" is logged even when the screen is finishing.
        firebaseManager.addToActionsHistory("back")
    }

    override fun attachBaseContext(base: Context) {
        // Every screen gets its resources through the locale wrapper, so strings follow the app's
        // language setting.
        super.attachBaseContext(LocaleContextWrapper.wrapContext(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the connection returns, the offline or error placeholder is dropped and the screen
        // reloads its data.
        connectivityMonitor = ConnectivityMonitor(this, this) {
            //whenConnected Listener
            removeFragments("BaseEmptyFragment")
            reloadScreen()
        }

        // Injected fields must already be set here, since userManager is read before any view is
        // bound.
        screenLanguage = userManager.user.language

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Must come before the findViewById calls below; they return null for ids the layout
        // lacks.
        setContentView(layoutResId)

        // Adds the class name with the time of creation to the action history, in the form
        // ClassName(HH:mm:ss).
        firebaseManager.addToActionsHistory("${javaClass.simpleName}(${Date().format("HH:mm:ss")})")

        // Registered once per activity; it acts only when the back stack changes.
        setupForAccessibility(supportFragmentManager)

        toolbar = findViewById(R.id.toolbar)

        coordinatorLayout = findViewById(R.id.coordinator_layout)
        fragmentContainer = findViewById(R.id.fragment_container)

        loader = findViewById(R.id.loader)
        loaderIcon = findViewById(R.id.loader_icon)

        setupToolbar()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        if (supportActionBar != null && toolbar != null) {
            toolbar?.contentInsetStartWithNavigation = 0
            supportActionBar?.setHomeButtonEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
            try {
                // Reads Toolbar's private title view by reflection to make the title tappable. If
                // the field is missing, inaccessible or still null, the exception is logged and
                // the title stays plain.
                val field = Toolbar::class.java.getDeclaredField("mTitleTextView")
                field.isAccessible = true
                val titleTextView = field.get(toolbar) as TextView
                titleTextView.setOnClickListener {
                    onTitleClicked()
                }
            } catch (e: Exception) {
                firebaseManager.logException(e)
            }
        }
    }

    /**
     * Runs on each invalidateOptionsMenu, so the visibility flags and the badge are reapplied
     * every time the menu is rebuilt.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.base, menu)
        menu.findItem(R.id.action_search).isVisible = searchVisible
        cartItem = menu.findItem(R.id.action_cart)
        cartItem.isVisible = cartVisible

        // The cart uses a custom action view, so its tap is handled here and never reaches
        // onOptionsItemSelected.
        cartItem.actionView?.setSafeClickListener {
            analyticsManager.trackCartClick(screenName, "head")
            openCart()
        }
        cartBadge = cartItem.actionView?.findViewById(R.id.tv_toolbar_cart_badge)
        // Starts the badge from the cart repository's current count.
        setCartBadge(dataManager.stateFlow.value.count)

        menu.findItem(R.id.action_more).isVisible = moreVisible
        // Safe call because this item may be absent from the inflated menu.
        menu.findItem(R.id.action_more_home)?.isVisible = homeVisible
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow acts as back, so it also records "back" in the action history.
            android.R.id.home -> onBackPressed()
            R.id.action_more_wishlists -> {
                analyticsManager.trackMoreMenuClick(screenName, "openWishlists")
                MainActivity.start(this, Tab.WISHLISTS)
            }
            R.id.action_more_fatMenu -> {
                analyticsManager.trackMoreMenuClick(screenName, "openCatalog")
                MainActivity.start(this, Tab.FAT_MENU)
            }
            R.id.action_more_more -> {
                analyticsManager.trackMoreMenuClick(screenName, "openMore")
                MainActivity.start(this, Tab.MORE)
            }
            R.id.action_search -> {
                analyticsManager.trackHeaderClick(screenName, "search")
                analyticsManager.trackEvent(screenName, "click_search", screenName)
                // Search opens the FAT_MENU tab with a navigation to the search fragment.
                MainActivity.start(this, Tab.FAT_MENU, SearchFragment.createNavigation())
            }
            R.id.action_more_home -> {
                analyticsManager.trackMoreMenuClick(screenName, "openRozetka")
                MainActivity.start(this, Tab.HOME)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks the item as handled, which stops further dispatch.
        return true
    }

    override fun onResume() {
        // Collection is off while super.onResume runs and on again afterwards, so Firebase
        // Analytics collects nothing logged during that call; the screen is then reported through
        // trackScreen.
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false)
        super.onResume()
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true)
        // Screens named "ProductPage" are not reported here.
        if (screenName != "ProductPage") {
            analyticsManager.trackScreen(screenName, getUtmParams())
        }
    }

    fun getUtmParams(): String {
        // An intent without the "utmTags" extra yields an empty string.
        val utmTag = intent.getParcelableExtra<UtmTags>("utmTags")
        return utmTag?.format() ?: ""
    }

    override fun onRestart() {
        super.onRestart()
        Timber.d(">> LANG onRestart recreateActivity ${!screenLanguage.equals(userManager.user.language, true)}")
        // This comparison is case-sensitive, unlike the one in the log line above it.
        if (screenLanguage != userManager.user.language) {
            recreateActivity()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration pairs with onStop, so subscribers receive events only while the screen is
        // started, and the screen is never registered twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe
    fun onEvent(event: RetryRequestEvent) {
        Timber.d("## RetryRequestEvent")
        // Same recovery path as the connectivity callback.
        removeFragments("BaseEmptyFragment")
        reloadScreen()
    }

    @Subscribe
    fun onEvent(event: VersionIsDeprecatedEvent) {
        Timber.d("## VersionIsDeprecatedEvent")

        // The dialog cannot be dismissed by back or an outside tap; its only button opens the app
        // update.
        MaterialAlertDialogBuilder(this).setTitle(R.string.common_error)
            .setMessage(R.string.update_app_message)
            .setPositiveButton(R.string.update_app) { _, _ -> openAppUpdate(this) }
            .setCancelable(false)
            .create().show()
    }

    @Subscribe
    fun onEvent(event: ReconstructionEvent) {
        ReconstructionActivity.start(this)
    }

    /**
     * Shares a link through the system chooser.
     *
     * @param href Link to share
     */
    open fun shareLink(href: String) {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, href)
        }
        try {
            // With no app able to share, the exception is logged and nothing is shown.
            startActivity(Intent.createChooser(sendIntent, getString(R.string.common_share_title)))
        } catch (e: ActivityNotFoundException) {
            firebaseManager.logException(e)
        }
    }

    /**
     * Opens a link through OpenLinksHelper.
     *
     * @param url Link to open
     * @param callback Callback to use instead of ActivityUrlHandler(this)
     */
    fun openLink(url: String, callback: LinkCallback = ActivityUrlHandler(this)) {
        // Crash reports carry the last URL opened through this method.
        FirebaseCrashlytics.getInstance().setCustomKey("url", url)
        val uri = Uri.parse(url)
        openLinksHelper.openUrl(uri, callback)
    }

    /** Opens a link of a page this screen shows, through the callback given. */
    fun handleUrl(url: String, callback: LinkCallback) = openLink(url, callback)

    /**
     * Keeps only the top fragment with a view important for accessibility,
     * hiding the views of the other fragments.
     *
     * @param fm Manager to use
     */
    private fun setupForAccessibility(fm: FragmentManager) {
        // The last fragment that has a view stays readable by accessibility services, and the
        // views of all others are hidden along with their children. With A and B showing views and
        // C without one, B is kept and A is hidden.
        fm.addOnBackStackChangedListener {
            val fragment = fm.fragments.findLast { it.view != null }
            fm.fragments.forEach {
                if (it == fragment) {
                    it.view?.let { v ->
                        ViewCompat.setImportantForAccessibility(v, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES)
                    }
                } else {
                    it.view?.let { v ->
                        ViewCompat.setImportantForAccessibility(
                            v,
                            ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                        )
                    }
                }
            }
        }
    }

    /**
     * Whether the toolbar shows the up arrow. The first app's screens turn it off after onCreate.
     */
    var isBackEnabled = true
        set(value) {
            field = value
            // Applied at once, unlike the menu flags, which wait for the next menu build.
            supportActionBar?.setDisplayHomeAsUpEnabled(value)
        }

    /**
     * Whether the toolbar shows its search, cart and more buttons. Like the flags it sets, it is read
     * when the menu is built.
     */
    var isToolbarEnabled = true
        set(value) {
            field = value
            // The home item's flag is left unchanged.
            searchVisible = value
            cartVisible = value
            moreVisible = value
        }

    /**
     * Alias for isBackEnabled.
     */
    fun setHomeUpVisible(visible: Boolean) {
        isBackEnabled = visible
    }

    /**
     * Alias for isToolbarEnabled.
     */
    fun setToolbarCountersVisible(visible: Boolean) {
        isToolbarEnabled = visible
    }

    open fun setScreenTitle(title: String) = setActionBarTitle(title)

    /**
     * Takes a CharSequence, so styled text keeps its spans, unlike setActionBarTitle.
     */
    fun setToolbarTitle(title: CharSequence) {
        supportActionBar?.title = title
    }

    /** Opens a link in the browser, as [ActivityUrlHandler.openUrl] does. */
    open fun openUrl(url: String) = openInBrowser(url)

    companion object
}
