/*
 * Adds a view model of type VM to the bottom-nav base and drives the screen from it. Arguments
 * reach the view model in onCreate and again whenever the host activity restores state, and data
 * loads on every onResume. Once the view exists, the fragment observes UI events, loading state
 * and empty signals. It also reloads when a connectivity monitor tied to the view lifecycle
 * reports a connection. The error view offers a retry that hides it and reloads for connection and
 * request errors, and leads to the fat menu tab for an empty result.
 */
package ua.com.eldera.shop.screen.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import ua.com.eldera.shop.R
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.utils.emitter.UiEvent
import ua.com.eldera.shop.screen.view.ErrorView
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.utils.ConnectivityMonitor
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.observeEvents
import ua.com.eldera.shop.utils.exts.showLongToast
import ua.com.eldera.shop.utils.exts.showShortToast

abstract class BottomNavViewModelFragment<VM : BaseViewModel>(@LayoutRes layoutId: Int, screenName: String? = null) :
    BottomNavFragment(layoutId, screenName), MainActivity.RestoreStateListener {

    protected abstract val viewModel: VM
    protected var errorView: ErrorView? = null
        private set

    /**
     * Called through MainActivity.RestoreStateListener; it replaces the view model's arguments
     * with the restored bundle.
     */
    override fun restoreState(bundle: Bundle?) {
        viewModel.setArguments(bundle)
    }

    private fun buildUtmUrl(utmId: Int, href: String): String {
        val utmUri = Uri.parse(href).buildUpon().apply {
            appendQueryParameter("utm_source", "application")
            appendQueryParameter("utm_medium", "android")
            appendQueryParameter("utm_campaign", Build.VERSION.RELEASE)
            if (utmId > 0) appendQueryParameter("utm_id", utmId.toString())
        }
        return utmUri.toString()
    }

    protected open fun handleEvent(event: UiEvent) {
        // `when` is used as a statement here, so event types that are not listed are ignored;
        // subclasses override to handle more.
        when (event) {
            is RecreateEvent -> requireActivity().recreate()
            is SectionEmptyFragment -> navigateBack()
            is ShowMessageEvent -> showMessage(event.message)
            is ShowMessageResEvent -> showMessage(getString(event.messageRes))
            is ShowLongToastEvent -> showLongToast(fragmentContext(), event.message)
            is BadRequestEvent -> showBadRequest()
            is BadConnectionEvent -> showBadConnection()
            is ShareLinkEvent -> {
                val shareUrl = buildUtmUrl(event.utmId, event.href)
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, shareUrl)
                }.let {
                    // When no app can handle the share chooser, the exception is logged through
                    // firebaseManager and the app does not crash.
                    try {
                        startActivity(Intent.createChooser(it, getString(R.string.common_share_title)))
                    } catch (e: ActivityNotFoundException) {
                        firebaseManager.logException(e)
                    }
                }
            }
            is ShowShortToastEvent -> showShortToast(fragmentContext(), event.message)
            is OpenCartEvent -> bottomNavController.navigateToTab(BottomNavTab.CART)
            is SetToolbarTitleEvent -> setToolbarTitle(event.title)
            is AddWishlistEvent -> NewWishlistActivity.start(this)
        }
    }

    protected open fun onConnectionRestored() {
        hideErrorAndReload()
    }

    open fun navigateToFatMenu() {
        // This starts MainActivity on the FAT_MENU tab instead of switching tabs through
        // bottomNavController.
        MainActivity.start(fragmentContext(), BottomNavTab.FAT_MENU)
    }

    open fun refreshData() {
        viewModel.loadData()
    }

    open fun processArguments() {
        viewModel.setArguments(arguments)
    }

    protected fun hideErrorAndReload() {
        // The error view is hidden before reloading, so a retry clears the error screen right
        // away.
        errorView?.isVisible = false
        viewModel.loadData()
    }

    open fun showBadConnection() {
        errorView?.showBadConnection { hideErrorAndReload() }
    }

    open fun showBadRequest() {
        errorView?.showBadRequest { hideErrorAndReload() }
    }

    open fun showEmpty() {
        errorView?.showEmpty { navigateToFatMenu() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, before any view exists, so the view model has its arguments before the
        // first loadData from onResume.
        processArguments()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen always reloads its data.
        refreshData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        errorView = view.findViewById(R.id.v_empty)
        // The monitor follows viewLifecycleOwner; only a true status triggers a reload, and false
        // is ignored.
        ConnectivityMonitor(fragmentContext(), viewLifecycleOwner) {
            if (it) onConnectionRestored()
        }
        viewModel.uiEvents().observeEvents(viewLifecycleOwner, ::handleEvent)
        viewModel.loadingType().observe(viewLifecycleOwner) { type ->
            when (type) {
                // BLOCKING shows the full-screen loader and starts the rotate animation on its
                // icon.
                BaseViewModel.LoadingType.BLOCKING -> {
                    loaderLayout?.isVisible = true
                    fragmentContext().apply {
                        val anim = AnimationUtils.loadAnimation(this, R.anim.rotate)
                        loaderIcon?.startAnimation(anim)
                    }
                }
                // NON_BLOCKING only shows the horizontal bar; indicators that are already visible
                // stay until NONE arrives.
                BaseViewModel.LoadingType.NON_BLOCKING -> horizontalProgressLayout?.isVisible = true
                BaseViewModel.LoadingType.LIST -> showListLoading()
                // NONE resets all three indicators, cancels the icon animation and calls
                // showListLoading(false).
                BaseViewModel.LoadingType.NONE -> {
                    loaderLayout?.isVisible = false
                    loaderIcon?.animation?.cancel()
                    horizontalProgressLayout?.isVisible = false
                    showListLoading(false)
                }
            }
        }
        // Each empty signal shows the empty state, whose action opens the fat menu.
        viewModel.emptyEvent().observe(viewLifecycleOwner) { showEmpty() }
    }

    // No-op by default; screens with a list override it.
    open fun showListLoading(show: Boolean = true) {

    }
}
