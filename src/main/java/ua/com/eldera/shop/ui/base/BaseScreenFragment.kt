/*
 * Base fragment for shop screens that finds the shared toolbar, progress, error, blank and state
 * views in the layout, then turns loading and error types into what those views show. Subclasses
 * call updateState with a loading type and an error type. Loading wins over an error, and the
 * screen's StateView is used when the layout has one, otherwise the separate progress, error and
 * blank views. The host activity, reached through the Host interface, gets fullscreen and
 * bottom-bar flags on every resume and carries out navigation. Window insets pad the coordinator
 * above the keyboard and record an offset that showSnackbar later uses.
 */
package ua.com.eldera.shop.ui.base

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.snackbar.Snackbar
import app.ui.views.ShopNavigator
import app.ui.views.UrlTagsCallback
import app.ui.ext.requiredContext
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.manager.UrlRouter
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.provider.ConnectivityProvider
import ua.com.eldera.shop.ui.fatmenu.FatMenuFragment
import ua.com.eldera.shop.ui.view.ErrorView
import ua.com.eldera.shop.ui.view.StateView
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.openUrl
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.popBackStackIfPossible
import ua.com.eldera.shop.util.ext.toPlainText

@Suppress("Registered")
abstract class BaseScreenFragment(
    @LayoutRes layout: Int,
    @IdRes toolbarId: Int?,
    analyticsName: String
) : Hilt_BaseFragment(layout) {
    /**
     * Name passed to logScreenView on each resume; an empty name turns screen-view logging off for
     * the screen.
     */
    val screenName: String = analyticsName

    @Inject
    lateinit var analyticsManager: AnalyticsManager
    @Inject
    lateinit var firebaseClient: FirebaseAnalyticsTracker
    @Inject
    lateinit var linkManager: UrlRouter

    /**
     * The view references below are filled in onViewCreated and cleared in onDestroyView, so they
     * are null whenever there is no view or the layout lacks the id.
     */
    private var coordinatorLayout: CoordinatorLayout? = null
    private var toolbar: Toolbar? = null
    private var progressView: FrameLayout? = null
    private var blockingProgressView: FrameLayout? = null
    private var progressImage: ImageView? = null
    private var errorView: ErrorView? = null
    private var emptyView: View? = null
    private var stateView: StateView? = null

    private var connectivityProvider: ConnectivityProvider? = null

    /**
     * Defaults returned by isFullscreen and isBottomBarShown; subclasses change what the host
     * receives by overriding those methods.
     */
    private var hasBottomBar = false
    private var fullscreen = false
    /**
     * Null when the activity does not implement Host, which makes navigate, navigateHome and the
     * resume flags do nothing.
     */
    private var host: Host? = null
    /**
     * Keyboard height above the system-bar inset, written by onApplyInsets and read by
     * showSnackbar; 0 while the keyboard is hidden.
     */
    private var imeOffset: Int = 0

    /**
     * Used by screens whose layout has no toolbar id to pass.
     */
    constructor(@LayoutRes layoutId: Int, screenName: String) : this(layoutId, null, screenName)

    protected open fun isFullscreen() = fullscreen

    protected fun getCoordinatorLayout() = coordinatorLayout
    protected fun getErrorView() = errorView
    protected fun getToolbar() = toolbar
    protected open fun isBottomBarShown() = hasBottomBar
    protected fun getScreenHost() = host

    /**
     * Called by the connectivity provider when the connection comes back; hides the old error and
     * reloads through onRetry.
     */
    protected open fun onConnectionRestored() {
        errorView?.isGone = true
        onRetry()
    }

    private fun setupInsetsListener(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            onApplyInsets(v, insets)
        }
    }

    /**
     * While the keyboard is up, the padding is the keyboard inset minus the system-bar inset,
     * minus 56 dp more when the bottom bar is shown. For example, at density 2 with IME bottom 900
     * and system bottom 48, the padding is 900 - 48 - 112 = 740 and imeOffset becomes 852. The
     * insets are returned unconsumed so child views still receive them.
     */
    private fun onApplyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val imeBarsInsets = insets.getInsets(WindowInsetsCompat.Type.ime())

        val bottomBarHeight = if (imeBarsInsets.bottom > 0) {
            val bottomBarOffset = if (isBottomBarShown()) dpToPx(56) else 0
            imeOffset = imeBarsInsets.bottom - systemBarsInsets.bottom
            imeBarsInsets.bottom - systemBarsInsets.bottom - bottomBarOffset
        } else {
            imeOffset = 0
            0
        }
        view.updatePadding(bottom = bottomBarHeight)
        return insets
    }

    @CallSuper
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A safe cast, so an activity that is not a Host leaves host null instead of throwing.
        host = (activity as? Host)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner so connectivity callbacks stop with the view. Only a switch
        // to connected triggers a retry; losing the connection is ignored here.
        connectivityProvider = ConnectivityProvider(requiredContext(), viewLifecycleOwner) { connected ->
            if (connected) onConnectionRestored()
        }
        coordinatorLayout = view.findViewById(R.id.coordinator_content)
        coordinatorLayout?.let { setupInsetsListener(it) }
        toolbar = view.findViewById<Toolbar>(R.id.toolbar)?.also {
            it.setupWithNavController(findNavController())
            // Read after setupWithNavController, because that call sets the up arrow that is
            // removed here.
            if (!isBackEnabled) it.navigationIcon = null
        }
        progressView = view.findViewById(R.id.progress_layout)
        blockingProgressView = view.findViewById(R.id.blocking_progress_layout)
        progressImage = blockingProgressView?.findViewById(R.id.full_screen_progress_image)
        // The view is kept only if it is an ErrorView, so a plain view with the id "error" is not
        // cast and cannot cause a crash.
        view.findViewById<View?>(R.id.error)?.let { if (it is ErrorView) errorView = it }
        emptyView = view.findViewById(R.id.blank_state)
        stateView = view.findViewById(R.id.state_view)
    }

    @CallSuper
    override fun onDestroyView() {
        // The fragment outlives its view, so the references are dropped to avoid holding a
        // destroyed hierarchy.
        coordinatorLayout = null
        toolbar = null
        progressView = null
        blockingProgressView = null
        progressImage = null
        errorView = null
        emptyView = null
        stateView = null
        super.onDestroyView()
    }

    @CallSuper
    override fun onResume() {
        super.onResume()

        // Sent on every resume because the previous screen may have left the host in a different
        // fullscreen or bottom-bar mode.
        host?.setFullscreen(isFullscreen())
        host?.setBottomBarShown(isBottomBarShown())

        if (screenName.isNotEmpty()) {
            val utmTags = arguments?.let { args ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    args.getParcelable("ARG_UTM_TAGS", UtmTags::class.java)
                else args.getParcelable("ARG_UTM_TAGS") as? UtmTags
            }
            firebaseClient.logScreenView(screenName, utmTags)
        }
    }

    /**
     * Needs the coordinator as the snackbar parent. Without one, it falls back to a long Toast
     * with the raw message, not the HTML-parsed one.
     */
    open fun showSnackbar(message: String) {
        coordinatorLayout
            ?.let {
                Snackbar.make(it, message.parseHtml(), Snackbar.LENGTH_SHORT)
                    .setBackgroundTint(ContextCompat.getColor(requiredContext(), R.color.note))
                    .setActionTextColor(ContextCompat.getColor(requiredContext(), R.color.widget))
                    .apply {
                        // Shifts the snackbar by a negative bottom margin equal to imeOffset while
                        // the keyboard is open.
                        if (imeOffset > 0) {
                            val params = view.layoutParams as ViewGroup.MarginLayoutParams
                            params.bottomMargin = -imeOffset
                            view.layoutParams = params
                        }
                    }
            }
            ?.show()
            ?: Toast.makeText(requiredContext(), message, Toast.LENGTH_LONG).show()
    }

    open fun showMessage(@StringRes messageRes: Int) {
        showSnackbar(getString(messageRes))
    }

    /**
     * The URL is logged to Crashlytics before routing. The default callback opens links the router
     * hands back for the browser with openUrl, using host for the rest of UrlTagsCallback.
     */
    protected fun openLink(
            url: String,
            callback: ShopNavigator = object : UrlTagsCallback(host) {
                override fun openInBrowser(url: String) {
                    requiredContext().openUrl(url)
                }
            }
    ) {
        firebaseClient.recordCrashlyticsLog("openLink: $url")
        firebaseClient.setCrashlyticsKey("url", url)
        val uri = Uri.parse(url)
        linkManager.routeUri(uri, callback)
    }

    /**
     * False hides the toolbar's up arrow that the nav controller sets for this screen.
     */
    protected open val isBackEnabled: Boolean = true

    /**
     * Rewires the toolbar with a fallback: when the nav controller cannot go up, the activity's
     * back dispatcher handles it, and returning true reports the up press as handled.
     */
    protected fun setupToolbarNavigation() {
        val config = AppBarConfiguration.Builder()
            .setFallbackOnNavigateUpListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
                true
            }
            .build()
        toolbar?.setupWithNavController(findNavController(), config)
    }

    protected fun setTitle(@StringRes titleRes: Int) {
        toolbar?.setTitle(titleRes)
    }

    protected fun setTitle(title: String) {
        // HTML in the title is reduced to plain text first.
        toolbar?.title = title.toPlainText()
    }

    /**
     * setToolbarTitle, setTitleRes and showErrorMessage are alias entry points to setTitle and
     * showMessage.
     */
    protected fun setToolbarTitle(@StringRes titleRes: Int) = setTitle(titleRes)

    /**
     * Applies the style's attributes over the host activity's theme.
     */
    protected fun setThemeStyle(@StyleRes style: Int) {
        requireActivity().theme.applyStyle(style, true)
    }

    protected fun setToolbarTitle(title: String) = setTitle(title)

    protected fun setTitleRes(@StringRes titleRes: Int) = setTitle(titleRes)

    fun showErrorMessage(@StringRes messageRes: Int) = showMessage(messageRes)

    /**
     * Navigation goes through the host activity rather than this fragment's own nav controller.
     */
    fun navigate(navDirections: NavDirections, options: NavOptions? = null) {
        host?.navigate(navDirections, options)
    }

    fun navigateHome(directions: NavDirections? = null) {
        host?.navigateHome(directions)
    }

    open fun onRetry() {}

    open fun navigateToFatMenu() {
        navigateHome(FatMenuFragment.navigationDirections)
    }

    /**
     * Used only without a StateView: the retry button hides the error and sends the user home to
     * the fat menu instead of reloading.
     */
    open fun showEmptyError() {
        if (stateView == null) {
            errorView?.showRetry {
                errorView?.isGone = true
                navigateToFatMenu()
            }
        }
    }

    /**
     * The StateView path shows content, while the fallback path reveals the separate blank view.
     */
    open fun showBlankState() {
        if (stateView == null) {
            emptyView?.isVisible = true
        } else {
            stateView?.showContent()
        }
    }

    open fun showBadRequestError() {
        if (stateView == null) {
            errorView?.showServerError {
                errorView?.isGone = true
                onRetry()
            }
        } else {
            stateView?.showServerError { onRetry() }
        }
    }

    open fun showBadConnectionError() {
        if (stateView == null) {
            errorView?.showNoConnection {
                errorView?.isGone = true
                onRetry()
            }
        } else {
            stateView?.showNetworkError { onRetry() }
        }
    }

    /**
     * The two branches differ only for EMPTY and NONE. With a StateView, EMPTY does nothing and
     * NONE hides the state view; without one, EMPTY shows the fat-menu retry and NONE hides the
     * error view.
     */
    protected fun showErrorState(type: BaseViewModel.ErrorType) {
        if (stateView != null) {
            when (type) {
                BaseViewModel.ErrorType.BAD_REQUEST -> showBadRequestError()
                BaseViewModel.ErrorType.BAD_CONNECTION -> showBadConnectionError()
                BaseViewModel.ErrorType.HIDE_CONTENT -> showBlankState()
                BaseViewModel.ErrorType.EMPTY -> Unit
                BaseViewModel.ErrorType.NONE -> stateView?.hide()
            }
        } else {
            when (type) {
                BaseViewModel.ErrorType.BAD_REQUEST -> showBadRequestError()
                BaseViewModel.ErrorType.BAD_CONNECTION -> showBadConnectionError()
                BaseViewModel.ErrorType.EMPTY -> showEmptyError()
                BaseViewModel.ErrorType.HIDE_CONTENT -> showBlankState()
                BaseViewModel.ErrorType.NONE -> errorView?.isGone = true
            }
        }
    }

    /**
     * Without a StateView, NONE hides both progress views and stops the spinner. NON_BLOCKING and
     * BLOCKING only reveal their own view and never hide the other one.
     */
    protected fun showLoadingState(type: BaseViewModel.LoadingType) {
        if (stateView != null) {
            stateView?.setLoadingType(type)
        } else when (type) {
            BaseViewModel.LoadingType.NONE -> {
                blockingProgressView?.isGone = true
                progressImage?.clearAnimation()
                progressView?.isGone = true
            }
            BaseViewModel.LoadingType.NON_BLOCKING -> {
                progressView?.isVisible = true
            }
            BaseViewModel.LoadingType.BLOCKING -> {
                blockingProgressView?.isVisible = true
                // Starts the rotation only if none is attached, so repeated BLOCKING calls do not
                // restart the spinner.
                if (progressImage?.animation == null) {
                    val animation = AnimationUtils.loadAnimation(requiredContext(), R.anim.rotate)
                    progressImage?.startAnimation(animation)
                }
            }
        }
    }

    /**
     * Returns the result of popBackStackIfPossible on this fragment's nav controller; close and
     * navigateBack ignore that result.
     */
    open fun canNavigateUp(): Boolean = findNavController().popBackStackIfPossible()

    /**
     * Leaves this screen: pops it off the back stack when there is an entry under it.
     */
    fun close() {
        canNavigateUp()
    }

    fun navigateBack() {
        canNavigateUp()
    }

    /**
     * The order of the checks sets priority: a loading type other than NONE hides any error type,
     * so BLOCKING with BAD_REQUEST shows only the loading state. Only NONE with NONE reaches
     * hideLoading.
     */
    protected fun updateState(
        loadingType: BaseViewModel.LoadingType,
        errorType: BaseViewModel.ErrorType
    ) {
        when {
            loadingType != BaseViewModel.LoadingType.NONE -> {
                showLoadingState(loadingType)
                onLoadingStarted()
            }
            errorType != BaseViewModel.ErrorType.NONE -> {
                showErrorState(errorType)
                onLoadingFinished()
            }
            else -> {
                hideLoading()
                onLoadingFinished()
            }
        }
    }

    /**
     * Runs after the loading state is shown (a loading type other than NONE).
     */
    protected open fun onLoadingStarted() {}

    /**
     * Runs after the loading state is hidden, whether an error or the content is shown.
     */
    protected open fun onLoadingFinished() {}

    /**
     * Without a StateView, clears every progress, error and blank view at once, so content is left
     * visible.
     */
    private fun hideLoading() {
        stateView
            ?.hide()
            ?: run {
                blockingProgressView?.isGone = true
                progressImage?.clearAnimation()
                progressView?.isGone = true
                errorView?.isGone = true
                emptyView?.isGone = true
            }
    }

    /**
     * Implemented by the activity hosting these screens; onAttach picks it up through a cast.
     */
    open interface Host {
        fun setFullscreen(enable: Boolean)

        fun setBottomBarShown(enable: Boolean)

        fun navigate(
                navDirections: NavDirections,
                options: NavOptions? = null
        )

        fun navigateHome(navDirections: NavDirections? = null)
    }


    /**
     * Toolbar id from the primary constructor; null when the two-argument constructor is used.
     */
    private val screenId: Int? = toolbarId
}
