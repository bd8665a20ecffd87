/*
 * A base fragment that, once its view exists, records a screen view, finds shared views by fixed
 * IDs, ties the toolbar to the navigation controller and tells the host activity whether to show
 * the bottom bar. The host activity must implement BottomNavController: onAttach casts it, and
 * onViewCreated and subclasses then call it. Messages go to a Snackbar when the layout has a
 * coordinator layout, and to a Toast otherwise. Links are opened through the injected helper after
 * the URL is recorded in Crashlytics.
 */
package ua.com.eldera.shop.screen.base

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.NavigationRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.callbacks.LinkCallback
import ua.com.eldera.shop.helper.OpenLinksHelper
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.ui.base.ContextLinkCallback
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.popBack
import ua.com.eldera.shop.utils.exts.toSnackbarText
import ua.com.eldera.shop.utils.exts.toToolbarTitle

abstract class BottomNavFragment(@LayoutRes layoutId: Int, val screenName: String? = null) : BaseFragment(layoutId) {

    /**
     * View references stay null when the layout lacks the matching ID, so every use is null-safe;
     * only onViewCreated assigns them.
     */
    protected var coordinatorLayout: CoordinatorLayout? = null
        private set
    protected var toolbar: Toolbar? = null
        private set
    protected var horizontalProgressLayout: FrameLayout? = null
        private set
    protected var loaderLayout: FrameLayout? = null
        private set
    protected var loaderIcon: ImageView? = null
        private set

    /**
     * Set in onAttach from the activity; an activity that does not implement BottomNavController
     * makes that cast throw a ClassCastException.
     */
    protected lateinit var bottomNavController: BottomNavController

    @Inject
    protected lateinit var analyticsManager: AnalyticsManager

    @Inject
    protected lateinit var firebaseManager: FirebaseManager

    @Inject
    protected lateinit var openLinksHelper: OpenLinksHelper

    protected open fun navigateBack() {
        popBack(findNavController())
    }

    protected fun openLink(url: String, callback: LinkCallback = ContextLinkCallback(fragmentContext())) {
        // The URL is stored as a Crashlytics custom key before parsing, so a crash while opening
        // the link is reported together with it.
        FirebaseCrashlytics.getInstance().setCustomKey("url", url)
        val uri = Uri.parse(url)
        openLinksHelper.openUri(uri, callback)
    }

    /**
     * Read once in onViewCreated; subclasses override it with false to hide the bottom bar on
     * their screen.
     */
    protected open val isBottomNavVisible = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        bottomNavController = activity as BottomNavController
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tracking happens only when a screen name was passed to the constructor.
        screenName?.let {
            // The safe cast turns a missing or non-UtmTags argument into null, and trackScreen
            // then receives null instead of formatted tags.
            val utmTags = arguments?.getSerializable("utmTags") as? UtmTags
            analyticsManager.trackScreen(it, utmTags?.format())
        }
        coordinatorLayout = view.findViewById(R.id.coordinator_layout)
        toolbar = view.findViewById(R.id.toolbar)
        toolbar?.setupWithNavController(findNavController())
        horizontalProgressLayout = view.findViewById(R.id.horizontal_progress_fl_loader)
        loaderLayout = view.findViewById(R.id.loader)
        loaderIcon = view.findViewById(R.id.loader_icon)
        // This relies on bottomNavController, which onAttach has set, because attach always
        // precedes view creation.
        bottomNavController.setBottomNavVisible(isBottomNavVisible)
    }

    protected open fun showMessage(message: String) {
        // With no coordinator layout in the view, the let block is skipped and the message falls
        // back to a long Toast.
        coordinatorLayout?.let {
            Snackbar.make(it, message.toSnackbarText(), Snackbar.LENGTH_LONG)
                .setBackgroundTint(ContextCompat.getColor(fragmentContext(), R.color.black_80))
                .setActionTextColor(ContextCompat.getColor(fragmentContext(), R.color.colorPrimary))
                .show()
        } ?: Toast.makeText(fragmentContext(), message, Toast.LENGTH_LONG).show()
    }

    protected fun setToolbarTitle(@StringRes titleRes: Int) {
        toolbar?.setTitle(titleRes)
    }

    /**
     * A string title is passed through toToolbarTitle, while the resource overload sets the title
     * unchanged.
     */
    protected fun setToolbarTitle(title: String) {
        toolbar?.title = title.toToolbarTitle()
    }

    interface BottomNavController {

        fun setBottomNavVisible(visible: Boolean)

        fun navigateToTab(
            tab: BottomNavTab,
            bundle: Bundle? = null,
            directions: NavDirections? = null
        )
    }

    /**
     * Each tab pairs a navigation graph resource with the ID of that graph's root, as used by
     * navigateToTab.
     */
    enum class BottomNavTab(@NavigationRes val graphId: Int, @IdRes val rootId: Int) {
        HOME(R.navigation.home, R.id.graph_home),
        FAT_MENU(R.navigation.fat_menu, R.id.graph_fatMenu),
        CART(R.navigation.cart, R.id.graph_cart),
        WISHLISTS(R.navigation.wishlists, R.id.graph_wishlists),
        MORE(R.navigation.more, R.id.graph_more)
    }
}
