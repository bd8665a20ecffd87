/*
 * Base screen that binds optional shared views (coordinator, toolbar, progress overlays, error
 * view, placeholder, state view) by id in onViewCreated and releases them in onDestroyView.
 * Loading and error states are rendered through the state view when the layout has one, and
 * through the separate progress, error and placeholder views otherwise. Navigation goes through
 * the activity, which is captured as NavigationHost in onAttach. Each onResume reports the back
 * state and logs a screen view. Retry buttons and regained connectivity both end in onRetry, which
 * subclasses override to reload.
 */
package ua.com.eldera.shop.ui.base

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.snackbar.Snackbar
import ua.com.eldera.shop.R
import ua.com.eldera.shop.client.FirebaseClient
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.provider.ConnectivityProvider
import ua.com.eldera.shop.ui.fatmenu.FatMenuFragment
import ua.com.eldera.shop.ui.util.AbstractUrlCallback
import app.ui.views.ShopNavigator
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.manager.UrlRouter
import ua.com.eldera.shop.ui.view.ErrorView
import ua.com.eldera.shop.ui.view.StateView
import ua.com.eldera.shop.util.ext.navigateUpFrom
import ua.com.eldera.shop.util.ext.openUrl
import ua.com.eldera.shop.utils.exts.toSnackbarText
import ua.com.eldera.shop.util.ext.toTitleText

/**
 * layoutId goes to the Fragment constructor, so the layout is inflated by the framework. An empty
 * screenName turns off screen-view logging in onResume.
 */
abstract class BaseFragment @JvmOverloads constructor(
    @LayoutRes layoutId: Int,
    @MenuRes private val optionsMenuId: Int? = null,
    val screenName: String
) : Fragment(layoutId) {

    /**
     * Implemented by the hosting activity. If the activity does not implement it, host stays null
     * and navigate, navigateHome and back-state reports are silently dropped.
     */
    interface NavigationHost {
        fun onBackStateChanged(isEnabled: Boolean)
        fun navigate(directions: NavDirections, options: NavOptions? = null)
        fun navigateHome(directions: NavDirections? = null)
    }

    /**
     * The view references are nullable because a layout may omit any of them. They are valid only
     * between onViewCreated and onDestroyView.
     */
    protected var coordinatorLayout: CoordinatorLayout? = null
        private set
    protected var toolbar: Toolbar? = null
        private set
    private var nonBlockingProgress: FrameLayout? = null
    private var blockingProgress: FrameLayout? = null
    private var loadingIndicator: ImageView? = null
    protected var errorView: ErrorView? = null
        private set
    private var contentPlaceholder: View? = null

    // When present in the layout, the state view takes over loading and error display
    private var stateView: StateView? = null
    /**
     * Apart from connectivityProvider, which is assigned in onViewCreated, this class never
     * assigns these. They must be set before onResume or openLink runs, otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var analyticsManager: AnalyticsManager
    protected lateinit var firebaseClient: FirebaseClient
    protected lateinit var openLinksHelper: UrlRouter
    protected lateinit var connectivityProvider: ConnectivityProvider

    private var backEnabled = false

    protected var host: NavigationHost? = null
        private set

    /**
     * backEnabled is private and never reassigned, so a subclass must override this getter to
     * report true.
     */
    protected open val isBackEnabled: Boolean
        get() = backEnabled

    open fun showMessage(messageRes: Int) {
        showMessage(getString(messageRes))
    }

    /**
     * Falls back to a Toast when the layout has no coordinatorLayout, or when called outside the
     * view lifecycle.
     */
    open fun showMessage(message: String) {
        coordinatorLayout?.let {
            Snackbar
                .make(it, message.toSnackbarText(), Snackbar.LENGTH_LONG)
                .setBackgroundTint(ContextCompat.getColor(fragmentContext, R.color.white))
                .setActionTextColor(ContextCompat.getColor(fragmentContext, R.color.green))
                .show()
        } ?: run {
            Toast.makeText(fragmentContext, message, Toast.LENGTH_LONG).show()
        }
    }

    protected fun setTitle(@StringRes titleRes: Int) {
        toolbar?.setTitle(titleRes)
    }

    protected fun setTitle(title: String) {
        toolbar?.title = title.toTitleText()
    }

    /**
     * The URL is stored as a Crashlytics key before routing, so a crash during routing carries it.
     * The default callback opens the URL through fragmentContext.openUrl when the router hands it
     * back.
     */
    protected fun openLink(
        url: String,
        callback: ShopNavigator = object : AbstractUrlCallback(host) {
            override fun onUrlClicked(url: String) {
                fragmentContext.openUrl(url)
            }
        },
    ) {
        firebaseClient.setCrashlyticsKey("url", url)
        openLinksHelper.routeUri(Uri.parse(url), callback)
    }

    open fun navigateUp(): Boolean {
        return findNavController().navigateUpFrom()
    }

    /**
     * Used when the toolbar's up action cannot move up in the graph, for example at a start
     * destination. It passes the event to the activity's back dispatcher and reports it as
     * handled.
     */
    private fun handleNavigateUp(): Boolean {
        requireActivity().onBackPressedDispatcher.onBackPressed()
        return true
    }

    /**
     * Rebinds the toolbar with the fallback configuration, replacing the default binding from
     * onViewCreated. Call it after onViewCreated; before that toolbar is null and nothing happens.
     */
    protected fun setupNavigation() {
        val appBarConfiguration = AppBarConfiguration.Builder()
            .setFallbackOnNavigateUpListener {
                handleNavigateUp()
            }.build()
        toolbar?.setupWithNavController(findNavController(), appBarConfiguration)
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast yields null when the activity is not a NavigationHost.
        host = activity as? NavigationHost
    }

    /**
     * The references are cleared so they do not outlive the destroyed view while the fragment
     * instance stays alive on the back stack.
     */
    override fun onDestroyView() {
        coordinatorLayout = null
        toolbar = null
        nonBlockingProgress = null
        blockingProgress = null
        loadingIndicator = null
        errorView = null
        contentPlaceholder = null
        stateView = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume so the host's back state matches the fragment now on screen.
        host?.onBackStateChanged(isBackEnabled)
        if (screenName.isNotEmpty()) {
            // Uses the typed getParcelable on API 33 and above, and a cast below it. A missing key
            // or a value of another type gives null tags.
            val utmTags: UtmTags? = arguments?.let {
                if (Build.VERSION.SDK_INT >= 33) {
                    it.getParcelable("ARG_UTM_TAGS", UtmTags::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable<Parcelable>("ARG_UTM_TAGS") as? UtmTags
                }
            }
            firebaseClient.logScreenView(screenName, utmTags)
        }
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The provider is tied to viewLifecycleOwner. Each callback with isConnected true runs
        // hideErrorView, which hides the error view and calls onRetry.
        connectivityProvider = ConnectivityProvider(fragmentContext, viewLifecycleOwner) { isConnected ->
            if (isConnected) {
                hideErrorView()
            }
        }
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout)
        toolbar = view.findViewById(R.id.toolbar)
        toolbar?.setupWithNavController(findNavController())
        nonBlockingProgress = view.findViewById(R.id.fl_non_blocking_loading)
        blockingProgress = view.findViewById(R.id.fl_blocking_loading)
        loadingIndicator = blockingProgress?.findViewById(R.id.ltv_loading_indicator)
        // The is-check keeps errorView null when the view with this id is not an ErrorView.
        val errorCandidate = view.findViewById<View?>(R.id.errorView)
        if (errorCandidate is ErrorView) {
            errorView = errorCandidate
        }
        contentPlaceholder = view.findViewById(R.id.rl_content_placeholder)
        stateView = view.findViewById(R.id.stateView)
    }

    /**
     * With a state view, EMPTY falls into the else branch and shows nothing. Without one, it shows
     * the retry view that leads to the menu.
     */
    protected fun applyErrorType(type: BaseViewModel.ErrorType) {
        if (stateView == null) {
            when (type) {
                BaseViewModel.ErrorType.BAD_CONNECTION -> showBadConnection()
                BaseViewModel.ErrorType.BAD_REQUEST -> showBadRequest()
                BaseViewModel.ErrorType.EMPTY -> showEmpty()
                BaseViewModel.ErrorType.HIDE_CONTENT -> showContentPlaceholder()
                BaseViewModel.ErrorType.NONE -> {
                    errorView?.visibility = View.GONE
                }
                else -> {}
            }
        } else {
            when (type) {
                BaseViewModel.ErrorType.BAD_CONNECTION -> showBadConnection()
                BaseViewModel.ErrorType.BAD_REQUEST -> showBadRequest()
                BaseViewModel.ErrorType.HIDE_CONTENT -> showContentPlaceholder()
                BaseViewModel.ErrorType.NONE -> stateView?.hide()
                else -> {}
            }
        }
    }

    protected fun applyLoadingType(type: BaseViewModel.LoadingType) {
        if (stateView == null) {
            when (type) {
                BaseViewModel.LoadingType.BLOCKING -> {
                    blockingProgress?.visibility = View.VISIBLE
                    // The rotation starts only if none is attached, so repeated BLOCKING calls do
                    // not restart it. NONE clears it again.
                    if (loadingIndicator?.animation == null) {
                        AnimationUtils.loadAnimation(fragmentContext, R.anim.rotate).also {
                            loadingIndicator?.startAnimation(it)
                        }
                    }
                }

                BaseViewModel.LoadingType.NON_BLOCKING -> {
                    nonBlockingProgress?.visibility = View.VISIBLE
                }
                BaseViewModel.LoadingType.NONE -> {
                    blockingProgress?.visibility = View.GONE
                    loadingIndicator?.clearAnimation()
                    nonBlockingProgress?.visibility = View.GONE
                }

                else -> {}
            }
        } else {
            stateView?.setLoadingType(type)
        }
    }

    /**
     * Loading takes precedence. (BLOCKING, BAD_REQUEST) shows only the progress and ignores the
     * error. (NONE, BAD_CONNECTION) hides the progress, then shows the connection error. (NONE,
     * NONE) goes to resetLoadingState.
     */
    protected fun applyState(loadingType: BaseViewModel.LoadingType, errorType: BaseViewModel.ErrorType) {
        when {
            loadingType != BaseViewModel.LoadingType.NONE -> applyLoadingType(loadingType)
            errorType != BaseViewModel.ErrorType.NONE -> {
                applyLoadingType(loadingType)
                applyErrorType(errorType)
            }
            else -> resetLoadingState()
        }
    }

    /**
     * Unlike applyLoadingType(NONE), this also hides the error view and the content placeholder.
     */
    private fun resetLoadingState() {
        if (stateView == null) {
            blockingProgress?.visibility = View.GONE
            loadingIndicator?.clearAnimation()
            nonBlockingProgress?.visibility = View.GONE
            errorView?.visibility = View.GONE
            contentPlaceholder?.visibility = View.GONE
        } else {
            stateView?.hide()
        }
    }

    fun navigate(navDirections: NavDirections, options: NavOptions? = null) {
        host?.navigate(navDirections, options)
    }

    fun navigateHome(directions: NavDirections? = null) {
        host?.navigateHome(directions)
    }

    /**
     * In the errorView path the view hides itself before onRetry. In the stateView path, hiding is
     * left to a later applyState or applyErrorType(NONE).
     */
    open fun showBadConnection() {
        if (stateView == null) {
            errorView?.showNoConnection {
                errorView?.visibility = View.GONE
                onRetry()
            }
        } else {
            stateView?.showNetworkError {
                onRetry()
            }
        }
    }

    open fun showBadRequest() {
        if (stateView == null) {
            errorView?.showServerError {
                errorView?.visibility = View.GONE
                onRetry()
            }
        } else {
            stateView?.showServerError {
                onRetry()
            }
        }
    }

    /**
     * Only the non-state-view layout handles the empty case. Its button hides the error and goes
     * home to the fat menu instead of retrying.
     */
    open fun showEmpty() {
        if (stateView == null) {
            errorView?.showRetry {
                errorView?.visibility = View.GONE
                navigateToFatMenu()
            }
        }
    }

    open fun showContentPlaceholder() {
        if (stateView == null) {
            contentPlaceholder?.visibility = View.VISIBLE
        } else {
            stateView?.showContent()
        }
    }

    /**
     * Runs when the connection returns, so subclasses get onRetry without any button press.
     */
    protected open fun hideErrorView() {
        errorView?.visibility = View.GONE
        onRetry()
    }

    /**
     * Routes through the host, so without a NavigationHost nothing happens.
     */
    open fun navigateToFatMenu() {
        navigateHome(FatMenuFragment.navigationDirections)
    }

    /**
     * Empty by default. Override it to reload data after a retry button press or a reconnect.
     */
    open fun onRetry() {
    }
}
