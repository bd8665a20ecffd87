/*
 * Base class for screen fragments that finds a shared set of optional views in the inflated layout
 * by fixed ids and maps view-model error and loading states onto them. onViewCreated looks those
 * views up and starts a connectivity monitor, and onDestroyView drops the references again, so the
 * view helpers use safe calls and do nothing when a layout lacks a view. Retry actions and a
 * restored connection both lead to onErrorCleared, which subclasses override to reload. A
 * breadcrumb is recorded in onCreate and the screen is tracked on every onResume.
 */
package ua.com.eldera.shop.screen.base

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import java.util.Date
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.helper.OpenLinksHelper
import ua.com.eldera.shop.links.LinkCallback
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.view.ErrorView
import ua.com.eldera.shop.ui.adapter.itemnew.LoadingAdapter
import ua.com.eldera.shop.ui.base.ActivityUrlHandler
import ua.com.eldera.shop.utils.ConnectivityMonitor
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.utils.exts.formatMessage
import ua.com.eldera.shop.utils.exts.formatTitle
import ua.com.eldera.shop.utils.exts.safeContext

/**
 * navigationId is the destination that popBackStackTo pops to; when it is null, popBackStackTo
 * returns false.
 */
abstract class BaseFragment(
    @LayoutRes layoutId: Int,
    @IdRes private val navigationId: Int?,
    val screenName: String
) : LayoutFragment(layoutId) {

    /**
     * Builds a screen with no back-stack target.
     */
    constructor(@LayoutRes layoutId: Int, screenName: String) : this(layoutId, null, screenName)

    @Inject protected lateinit var analyticsManager: AnalyticsManager
    @Inject protected lateinit var firebaseManager: FirebaseManager
    @Inject protected lateinit var openLinksHelper: OpenLinksHelper

    /**
     * These view fields are set in onViewCreated and cleared in onDestroyView; they stay null when
     * the layout has no view with the matching id.
     */
    protected var coordinatorLayout: CoordinatorLayout? = null
        private set
    protected var toolbar: Toolbar? = null
        private set
    private var horizontalProgressLayout: FrameLayout? = null
    private var loader: FrameLayout? = null
    private var loaderIcon: ImageView? = null
    protected var emptyView: ErrorView? = null
        private set
    /**
     * concatWithLoading appends this adapter after a list, and showListLoading toggles its row.
     */
    @Inject protected lateinit var loadingAdapter: LoadingAdapter
    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var connectivityMonitor: ConnectivityMonitor

    open fun showBadConnection() {
        emptyView?.showNoConnection {
            emptyView?.isVisible = false
            onErrorCleared()
        }
    }

    open fun showBadRequest() {
        emptyView?.showBadRequest {
            emptyView?.isVisible = false
            onErrorCleared()
        }
    }

    /**
     * Unlike the other error states, the action here opens the fat menu tab instead of calling
     * onErrorCleared.
     */
    open fun showEmpty() {
        emptyView?.showByType {
            emptyView?.isVisible = false
            openFatMenu()
        }
    }

    /**
     * NONE only hides the empty view; the other types go through open methods so subclasses can
     * replace them.
     */
    protected fun showError(type: BaseViewModel.ErrorType) {
        when (type) {
            BaseViewModel.ErrorType.BAD_CONNECTION -> showBadConnection()
            BaseViewModel.ErrorType.BAD_REQUEST -> showBadRequest()
            BaseViewModel.ErrorType.EMPTY -> showEmpty()
            BaseViewModel.ErrorType.NONE -> emptyView?.isVisible = false
        }
    }

    open fun showListLoading(show: Boolean = true) {
        loadingAdapter.setLoading(show)
    }

    /**
     * Only NONE switches indicators off, and it resets all of them, including the list row. For
     * example, BLOCKING followed by NON_BLOCKING leaves both indicators visible until NONE
     * arrives.
     */
    protected fun showLoading(type: BaseViewModel.LoadingType) {
        when (type) {
            BaseViewModel.LoadingType.NONE -> {
                loader?.isVisible = false
                loaderIcon?.animation?.cancel()
                horizontalProgressLayout?.isVisible = false
                showListLoading(false)
            }
            BaseViewModel.LoadingType.BLOCKING -> {
                loader?.isVisible = true
                val animation = AnimationUtils.loadAnimation(safeContext(), R.anim.rotate)
                loaderIcon?.startAnimation(animation)
            }
            BaseViewModel.LoadingType.NON_BLOCKING -> horizontalProgressLayout?.isVisible = true
            BaseViewModel.LoadingType.LIST -> showListLoading()
        }
    }

    open fun showMessageRes(@StringRes messageRes: Int) {
        showMessage(getString(messageRes))
    }

    /**
     * Falls back to a Toast when the layout has no coordinator; the toast shows the raw message,
     * while the snackbar shows formatMessage's output.
     */
    open fun showMessage(message: String) {
        coordinatorLayout?.let {
            val snack = Snackbar.make(it, message.formatMessage(), Snackbar.LENGTH_LONG)
            snack.setBackgroundTint(ContextCompat.getColor(safeContext(), R.color.black_80))
            snack.setActionTextColor(ContextCompat.getColor(safeContext(), R.color.colorPrimary))
            snack.show()
        } ?: Toast.makeText(safeContext(), message, Toast.LENGTH_LONG).show()
    }

    protected fun setToolbarTitleRes(@StringRes titleRes: Int) {
        toolbar?.setTitle(titleRes)
    }

    protected fun setToolbarTitle(title: String) {
        toolbar?.title = title.formatTitle()
    }

    /**
     * With isolated view types off, both adapters share one view-type space, so their view type
     * ids must not collide.
     */
    fun <VH : RecyclerView.ViewHolder> RecyclerView.Adapter<VH>.concatWithLoading() = ConcatAdapter(
        ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(),
        this,
        loadingAdapter
    )

    /**
     * The pop is inclusive, so the target destination is removed as well. The result is false when
     * there is no target or nothing was popped.
     */
    open fun popBackStackTo(): Boolean {
        return navigationId?.let { findNavController().popBackStack(it, true) } ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records the screen name with the creation time, such as "Cart(14:05:09)".
        firebaseManager.addAction("$screenName(${Date().formatDate("HH:mm:ss")})")
    }

    /**
     * References are dropped before super so that views from a destroyed hierarchy are not held
     * while the fragment sits on the back stack.
     */
    override fun onDestroyView() {
        coordinatorLayout = null
        toolbar = null
        horizontalProgressLayout = null
        loader = null
        loaderIcon = null
        emptyView = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (isTrackingEnabled) {
            // UTM tags come from the "utmTags" argument, if it is present.
            analyticsManager.trackScreen(screenName, arguments?.getParcelable<UtmTags>("utmTags")?.format())
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The monitor is tied to the view lifecycle, and only a true (connected) value triggers
        // onConnectionRestored.
        connectivityMonitor = ConnectivityMonitor(safeContext(), viewLifecycleOwner) {
            if (it) {
                onConnectionRestored()
            }
        }
        coordinatorLayout = view.findViewById(R.id.coordinator_layout)
        toolbar = view.findViewById<Toolbar>(R.id.toolbar)?.apply {
            setupWithNavController(findNavController())
        }
        horizontalProgressLayout = view.findViewById(R.id.horizontal_progress_fl_loader)
        loader = view.findViewById(R.id.loader)
        loaderIcon = view.findViewById(R.id.loader_icon)
        emptyView = view.findViewById(R.id.v_empty)
    }

    /**
     * Subclasses override this with false to skip trackScreen.
     */
    protected open val isTrackingEnabled = true

    /**
     * Returns true after dispatching a system back press, which reports the up action as handled.
     */
    private fun handleBackPressed(fragment: BaseFragment) = true.also {
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    protected open fun onConnectionRestored() {
        emptyView?.isVisible = false
        onErrorCleared()
    }

    /**
     * Hook for subclasses to reload once an error is dismissed or the connection returns.
     */
    open fun onErrorCleared() {
        // intentionally blank
    }

    open fun openFatMenu() {
        MainActivity.Launcher.start(safeContext(), Tab.FAT_MENU)
    }

    /**
     * The URL is recorded as a Firebase parameter before opening. The default callback is built
     * from the current context on each call.
     */
    protected fun openLink(url: String, callback: LinkCallback = ActivityUrlHandler(safeContext())) {
        firebaseManager.addParam("url", url)
        openLinksHelper.openUrl(Uri.parse(url), callback)
    }

    /**
     * When navigate-up has no destination to go to, the fallback dispatches a system back press.
     */
    protected fun setupToolbarNavigation() {
        toolbar?.setupWithNavController(findNavController(), AppBarConfiguration.Builder()
            .setFallbackOnNavigateUpListener { handleBackPressed(this) }
            .build())
    }
}
