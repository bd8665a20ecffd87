/*
 * Builds the shop's home screen: a grid list of banners, sections and offers, plus a splash
 * overlay, search and scan bars and several dialogs. The activity is the passive view for
 * MainPresenter, which survives configuration changes through PresenterStateManager. The view is
 * attached to the presenter and data is reloaded on every onResume, and it is detached in onPause
 * and before state is saved. List taps are logged to Analytics first and then either start another
 * activity directly or go to the presenter. The presenter calls back through the MainView methods
 * to show items, splashes, dialogs or to open other screens.
 */
package ua.com.eldera.shop.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.GetBigBannersResponse
import ua.com.eldera.shop.api.response.result.GetPositionBannersResponse
import ua.com.eldera.shop.helper.AppHelper
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.managers.EventTracker
import ua.com.eldera.shop.managers.OffersManager
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.barcodescanner.BarcodeScannerActivity
import ua.com.eldera.shop.ui.base.menu.MenuActivity
import ua.com.eldera.shop.ui.comparison.ComparisonActivity
import ua.com.eldera.shop.ui.fatmenu.FatMenuActivity
import ua.com.eldera.shop.ui.feedback.FeedbackActivity
import ua.com.eldera.shop.ui.infopage.InfoPageActivity
import ua.com.eldera.shop.ui.main.dialogs.AppUpdateDialog
import ua.com.eldera.shop.ui.main.dialogs.PushPromoDialog
import ua.com.eldera.shop.ui.main.splash.DefaultSplashFragment
import ua.com.eldera.shop.ui.main.splash.IntroSplashFragment
import ua.com.eldera.shop.ui.main.splash.PromoSplashFragment
import ua.com.eldera.shop.ui.main.splash.SplashBackToSchoolFragment
import ua.com.eldera.shop.ui.main.splash.SplashFragment
import ua.com.eldera.shop.ui.offer.OfferActivity
import ua.com.eldera.shop.ui.premium.PremiumActivity
import ua.com.eldera.shop.ui.promotions.PromotionsActivity
import ua.com.eldera.shop.ui.recent.RecentActivity
import ua.com.eldera.shop.ui.search.SearchActivity
import ua.com.eldera.shop.ui.section.SectionActivity
import ua.com.eldera.shop.ui.web.WebActivity
import ua.com.eldera.shop.ui.wishlist.ChooseWishlistDialog
import ua.com.eldera.shop.ui.wishlist.WishlistActivity
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.view.hideWithAnimation
import ua.com.eldera.shop.ui.util.ext.showSnackbarWithAction
import ua.com.eldera.shop.utils.system.AppUtils

/**
 * Besides MainView, it implements the listener interfaces of the splash fragments and dialogs it
 * shows, so their callbacks arrive here and are mostly passed on to the presenter.
 */
class MainActivity :
    MenuActivity(),
    MainView,
    DefaultSplashFragment.Listener,
    IntroSplashFragment.Listener,
    ChooseWishlistDialog.Listener,
    AppUpdateDialog.Listener,
    PushPromoDialog.Listener {

    /**
     * Set in onCreate, either restored from saved state or newly created, so every later lifecycle
     * callback can rely on it.
     */
    private lateinit var presenter: MainPresenter
    /**
     * Time in epoch milliseconds of the last back press that only showed the exit hint; 0 means
     * none yet.
     */
    private var lastBackPressTime = 0L

    companion object Starter {

        fun start(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // With CLEAR_TOP plus SINGLE_TOP, a running instance has the activities above it
            // removed and gets the intent through onNewIntent instead of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

            context.startActivity(intent)
        }
    }

    override fun getScreenName() = "Main"

    override fun getLayoutId() = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStatusTransparent(false)

        // Null on a fresh start or when nothing was saved, and only in that case are the shared
        // offer and helper state reset.
        var presenter = PresenterStateManager.restore(savedInstanceState) as MainPresenter?
        if (presenter == null) {
            OffersManager.reset()
            AppHelper.clear()

            presenter = MainPresenter().apply {
                val arg = intent.getStringExtra("arg_type")
                // The comparison ignores case, and a missing extra is null and never matches. The
                // presenter is asked before any view is attached, because attachView runs later in
                // onResume.
                if ("barcode".equals(arg, true)) showBarcodeGuide()
            }
        }
        this.presenter = presenter

        setupRecycler()
    }

    override fun onNewIntent(intent: Intent) {
        // Replacing the stored intent lets later getIntent calls see the new extras rather than
        // the ones from the first launch.
        setIntent(intent)
        val arg = intent.getStringExtra("arg_type")
        if ("barcode".equals(arg, true)) presenter.showBarcodeGuide()

        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Detaching here keeps the presenter from calling the view while it is in the background.
        // It is attached again in onResume.
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()

        Analytics.trackScreenResume("Main")
        OffersManager.resumeSync()
        EventTracker.trackScreen("Main")

        presenter.attachView(this)
        // Runs on every resume, not just the first, so returning from another screen reloads the
        // content.
        presenter.loadData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is detached before it is stored so that the saved object is not tied to
        // this view.
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && requestCode == 100) {
            // A missing intent or extra both become -1, and -1 means no selection, so the
            // presenter is not called.
            val wishlistId = data?.getIntExtra("wishlist_id", -1) ?: -1

            if (wishlistId != -1) presenter.onWishlistSelected(wishlistId)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun setupRecycler() {
        // The same count sets the grid width and the span of full-row items in the lookup below.
        val spanCount = AppUtils.spanCount(this)

        vList.run {
            setHasFixedSize(true)

            // The dividers are set up with the same two offer view types that take a single column
            // in the grid.
            addItemDecoration(
                SimpleDividerItemDecoration(
                    context,
                    listOf(ViewType.BLOCK_OFFER.ordinal, ViewType.YOU_LIKE_OFFER.ordinal)
                )
            )

            adapter = MainItemsAdapter(object : MainItemsAdapter.MainItemsListener {

                override fun onSectionClick(sectionId: Int, title: String, location: String) {
                    Analytics.trackSectionClick(location, sectionId, title)
                    SectionActivity.start(this@MainActivity, sectionId)
                }

                override fun onRecentAllClick() {
                    Analytics.trackRecentAllClick()
                    RecentActivity.start(this@MainActivity)
                }

                override fun onBigBannerClick(banner: GetBigBannersResponse.BigBanner, position: Int) {
                    Analytics.trackBigBannerClick(banner, position)

                    // Only the click is logged here; what the banner opens is left to the
                    // presenter.
                    presenter.onBigBannerClick(banner)
                }

                override fun onPromotionsClick() {
                    PromotionsActivity.start(this@MainActivity)
                }

                override fun onPositionBannerClick(banner: GetPositionBannersResponse.PositionBanners.Banner) {
                    // Missing slot or title values are sent as empty strings.
                    Analytics.trackBannerClick(banner.slot ?: "", banner.title ?: "")

                    presenter.onBannerClick(banner)
                }

                override fun onToCatalogClick(location: String) {
                    Analytics.trackCatalogOpen(location)

                    FatMenuActivity.start(this@MainActivity)
                }

                override fun onContactUsClick() {
                    Analytics.trackFeedbackOpen("Main")

                    FeedbackActivity.start(this@MainActivity)
                }

                override fun onOfferClick(position: Int, offer: Offer, location: String) {
                    Analytics.trackOfferClick(offer, position, "Main", location)

                    OfferActivity.startWithOffer(this@MainActivity, offer)
                }

                override fun onComparisonClick(position: Int, offer: Offer, location: String) {
                    // The comparison event is logged only for comparable offers, while the
                    // presenter is called in every case.
                    if (DataManager.isComparable(offer))
                        Analytics.trackAddToComparison(offer, location, position, "Main")

                    presenter.onComparisonClick(offer)
                }

                override fun onWishlistClick(position: Int, offer: Offer, location: String) {
                    // The wishlist state is read before the presenter is told, so the event shows
                    // the state at the moment of the tap: a remove event if the offer was already
                    // in the list, otherwise an add.
                    if (DataManager.isInWishlist(offer.id)) {
                        Analytics.trackRemoveFromWishlist(location, "Main")
                    } else {
                        Analytics.trackAddToWishlist(position, offer, location, "Main")
                    }

                    presenter.onWishlistClick(offer)
                }

                override fun onCartClick(position: Int, offer: Offer, location: String) {
                    // Same pattern as the wishlist: the cart state before the tap decides whether
                    // a remove or an add is logged.
                    if (DataManager.isInCart(offer.id)) {
                        Analytics.trackRemoveFromCart(location, "Main")
                    } else {
                        Analytics.trackAddToCart(offer, location, position, "Main")
                    }

                    presenter.onCartClick(offer)
                }

                override fun onBigVersionClick() {
                    Analytics.trackBigVersionClick("Main")
                    // Opens the site URL string with the app's tracking-source string appended in
                    // an external browser.
                    AppUtils.openBrowser(this@MainActivity, "${getString(R.string.rozetka_url)}${getString(R.string.utm_source_from_app)}")
                }
            })

            layoutManager = GridLayoutManager(this@MainActivity, spanCount).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Offer cells take one column and every other view type fills the row. For
                    // example, with spanCount 2 two offers sit side by side, while a banner takes
                    // both columns. An unknown position, with a null adapter or type, also falls
                    // to spanCount.
                    override fun getSpanSize(position: Int): Int = when (this@run.adapter?.getItemViewType(position)) {
                        ViewType.BLOCK_OFFER.ordinal,
                        ViewType.YOU_LIKE_OFFER.ordinal -> 1
                        else -> spanCount
                    }
                }
            }

            addOnScrollListener(object : ScrollListener() {
                override fun onScrolled(dx: Int, dy: Int) {
                    // Called on each scroll event that ScrollListener passes on; whether another
                    // page is actually fetched is decided by the presenter.
                    presenter.loadNextRecommendations()
                }
            })
        }

        // Devices without a camera get no scan entry point at all.
        if (!AppUtils.hasCamera(this)) vScanBar.visibility = View.GONE

        findSearchView().setOnClickListener {
            Analytics.trackSearchOpen("Main")
            SearchActivity.start(this)
        }

        vScanBar.setOnClickListener { BarcodeScannerActivity.start(this) }

        vButtonUp.setOnClickListener {
            // Hides the button with an animation first, then scrolls the list smoothly back to the
            // first item.
            vButtonUp.hideWithAnimation()
            vList.smoothScrollToPosition(0)
        }
    }

    /**
     * The cast holds because setupRecycler always installs a MainItemsAdapter before any item is
     * shown.
     */
    private fun getListAdapter() = vList.adapter as MainItemsAdapter

    override fun showItems(items: List<AdapterItem>) {
        getListAdapter().setItems(items)
    }

    override fun showSplash() {
        // Every splash variant uses the same tag and container, so hideSplash can remove whichever
        // one is showing. The drawer is locked closed while it is visible.
        showFragment(SplashFragment(), "tag_splash", vLayoutSplash)
        setDrawerLocked(true)
    }

    override fun showSplashIntro() {
        showFragment(IntroSplashFragment(), "tag_splash", vLayoutSplash)
        setDrawerLocked(true)
    }

    override fun showSplashPromo() {
        showFragment(PromoSplashFragment(), "tag_splash", vLayoutSplash)
        setDrawerLocked(true)
    }

    override fun showDefaultSplash() {
        showFragment(DefaultSplashFragment(), "tag_splash", vLayoutSplash)
        setDrawerLocked(true)
    }

    override fun showBackToSchoolSplash() {
        showFragment(SplashBackToSchoolFragment(), "tag_splash", vLayoutSplash)
        setDrawerLocked(true)
    }

    override fun hideSplash() {
        // The fragment is removed and the drawer unlocked only if a splash is present, so calling
        // this twice is harmless. The container background is cleared in every case.
        if (supportFragmentManager.findFragmentByTag("tag_splash") != null) {
            removeFragment("tag_splash")
            setDrawerLocked(false)
        }
        vLayoutSplash.background = null
    }

    override fun onSplashDismissed() {
        hideSplash()
    }

    override fun closeApp() {
        // Finishes this activity and all activities below it in the same task.
        finishAffinity()
    }

    override fun openUrl(url: String) = WebActivity.start(this, url)

    override fun openWishlist(id: Int) = WishlistActivity.start(this, id)

    override fun openComparison(id: Int) = ComparisonActivity.start(this, id)

    override fun showChooseWishlist() = ChooseWishlistDialog.show(supportFragmentManager)

    override fun openNewWishlist() = NewWishlistActivity.start(this)

    override fun onWishlistChosen(wishlistId: Int) {
        presenter.onWishlistSelected(wishlistId)
    }

    override fun openInfoPage(pageName: String) = InfoPageActivity.start(this, pageName)

    override fun openPremium() {
        // The splash is removed first so that it is not still covering the screen on return.
        hideSplash()
        Analytics.trackPremiumOpen("Main", "Splash")
        PremiumActivity.start(this)
    }

    override fun showBarcodeGuide() {
        val itemTitle = "barcode"
        // The same item title and screen names are used for the shown event here and for both
        // click events below.
        Analytics.trackBarcodeGuideShown(itemTitle, "Main", "Main")

        // Anchors the guide to the scan bar with the barcode-scanner guide text, then sets its
        // options with the primary color, 0.75, true and white.
        val target = f.a.a.b
            .g(vScanBar, getString(R.string.main_guide_barcode_scanner))
            .apply {
                k(R.color.colorPrimary)
                j(.75f)
                r(true)
                n(android.R.color.white)
            }

        // Both overrides log the same click and open the scanner. The first also calls j(true) on
        // the view it receives, while the second runs the superclass version first.
        val listener = object : f.a.a.c.m() {
            override fun a(view: f.a.a.c) {
                Analytics.trackBarcodeGuideClick(itemTitle, "Main", "Main")
                BarcodeScannerActivity.start(this@MainActivity)

                view.j(true)
            }

            override fun c(view: f.a.a.c) {
                super.c(view)
                Analytics.trackBarcodeGuideClick(itemTitle, "Main", "Main")
                BarcodeScannerActivity.start(this@MainActivity)
            }
        }

        f.a.a.c.w(this, target, listener)
    }

    override fun onBackPressed() {
        // Exit needs a second press within 2000 ms unless the drawer is open, in which case super
        // handles the press right away. For example, a first press at 10000 stores 10000; a press
        // at 11500 passes because 12000 > 11500, but one at 12500 only shows the hint again. With
        // the initial 0, the very first press never exits.
        if (findDrawerLayout().isDrawerOpen(GravityCompat.START) || lastBackPressTime + 2000L > System.currentTimeMillis()) {
            super.onBackPressed()
        } else {
            showMessage(R.string.main_double_click_to_exit)
            lastBackPressTime = System.currentTimeMillis()
        }
    }

    override fun showAppUpdateDialog() {
        Analytics.trackAppUpdateShown("Main", "appUpdateNeed")
        AppUpdateDialog.show(supportFragmentManager)
    }

    override fun onAppUpdateAccepted() {
        Analytics.trackEvent("appUpdateNeedPositive")
        // Accepting the update dialog only makes the presenter show a banner; declining goes to
        // the presenter's promo handling.
        presenter.showUpdateBanner()
    }

    override fun onAppUpdateDeclined() {
        Analytics.trackEvent("appUpdateNeedNegative")
        presenter.onPromoClick()
    }

    override fun onPushAccepted() {
        Analytics.trackPushEvent("enablePushNotificationsPositive")
        // Only the accepted case changes the push settings; declining is just logged.
        AppUtils.enablePushNotifications(this)
    }

    override fun onPushDeclined() {
        Analytics.trackPushEvent("enablePushNotificationsNegative")
    }

    override fun showPromoDialog() {
        Analytics.trackPromoShown()
        PushPromoDialog.show(supportFragmentManager)
    }

    override fun openDrawer2() {
        findDrawerLayout().openDrawer(GravityCompat.START)
    }

    override fun checkNotifications() {
        val areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()

        // The presenter is consulted only while notifications are disabled for the app.
        if (!areNotificationsEnabled) presenter.checkPushNotificationPrompt()
    }

    override fun openAppSettings() = AppUtils.openAppSettings(this)

    override fun refresh() = presenter.loadData()

    override fun requestSmartLock() {
        // Nothing happens when the availability check fails, so no request is sent.
        if (AppUtils.isSmartLockAvailable(this)) {

            val credentialRequest = CredentialRequest
                .Builder()
                .setPasswordLoginSupported(true)
                .build()

            Credentials.getClient(this)
                .request(credentialRequest)
                .addOnCompleteListener {
                    // The snackbar duration depends on the result: 15000 on success, 10000 when
                    // the failure is a ResolvableApiException, and 0 for any other failure. The
                    // snackbar is shown in all three cases if a coordinator layout exists.
                    val duration = if (it.isSuccessful) 15000 else if (it.exception is ResolvableApiException) 10000 else 0

                    findCoordinatorLayout()?.showSnackbarWithAction(R.string.main_smart_lock_enable, R.string.common_yes, duration, {

                        Analytics.trackAuthFromSmartLock()
                        // The sign-in screen is told it was opened from this prompt.
                        AuthActivity.start(this, fromSmartLock = true)

                    })
                }
        }
    }

    /**
     * These view getters call findViewById on every access and keep no cached reference.
     */
    private val vButtonUp: FloatingActionButton
        get() = findViewById(ViewIds.main_b_up)

    private val vLayoutSplash: FrameLayout
        get() = findViewById(ViewIds.main_f_splash)

    private val vList: RecyclerView
        get() = findViewById(ViewIds.main_rv_items)

    private val vScanBar: ImageView
        get() = findViewById(ViewIds.iv_barcode)

    private fun findSearchView() = findViewById<MaterialCardView>(ViewIds.ll_search)

    /**
     * A locked drawer is held closed and stops fitting system windows, so the splash can lie under
     * the system bars. Unlocking restores both.
     */
    private fun setDrawerLocked(isLocked: Boolean) {
        if (!isLocked) {
            findDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        } else {
            findDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
        findDrawerLayout().setFitsSystemWindows(!isLocked)
    }
}
