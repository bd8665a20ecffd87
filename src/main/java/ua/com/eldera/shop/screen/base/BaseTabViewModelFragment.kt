/*
 * Base for tab fragments that binds a BaseViewModel's LiveData and one-shot events to shared UI:
 * loading indicators, the error view, alerts, sharing and content navigation. Arguments reach the
 * view model in onCreate, before any view exists. onViewCreated then finds the error view, starts
 * a connectivity monitor and subscribes every observer, in that order. Each onResume reloads the
 * view model. Content URLs go through dispatch, which either starts a separate activity or builds
 * SectionFragment directions shown in the FAT_MENU tab.
 */
package ua.com.eldera.shop.screen.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.screen.choosestreet.NeedStreetDialog
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.premium.PremiumFragment
import ua.com.eldera.shop.screen.section.SectionFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.screen.utils.emitter.UiEvent
import ua.com.eldera.shop.screen.view.ErrorView
import ua.com.eldera.shop.ui.discount.DiscountActivity
import ua.com.eldera.shop.ui.infopage.InfoPageActivity
import ua.com.eldera.shop.ui.portal.PortalActivity
import ua.com.eldera.shop.ui.promotion.PromotionActivity
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.utils.ConnectivityMonitor
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.dispatch
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.utils.exts.observeEvents
import ua.com.eldera.shop.util.ext.showAlert
import ua.com.eldera.shop.utils.exts.showMessage

/**
 * Base Fragment for using in tabs.
 */
abstract class BaseTabViewModelFragment<VM : BaseViewModel>(
    @LayoutRes layoutRes: Int,
    @IdRes containerId: Int,
    name: String?
) : LayoutBaseFragment(layoutRes, containerId, name), MainActivity.StateRestorable {

    /**
     * Subclasses supply this; it is already read in onCreate via initArguments, so it must be
     * usable before the view is created.
     */
    protected abstract val viewModel: VM

    /**
     * Looked up by R.id.v_empty in onViewCreated and null when the layout lacks that view, so
     * every use goes through a safe call; the private setter keeps assignment inside this class.
     */
    protected var errorView: ErrorView? = null
        private set

    /**
     * Same as the primary constructor with no name.
     */
    constructor(
        @LayoutRes layoutRes: Int,
        @IdRes containerId: Int
    ) : this(layoutRes = layoutRes, containerId = containerId, name = null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onViewCreated and onResume, so the view model has its arguments before the
        // first reload.
        initArguments()
    }

    /**
     * The default hands over the raw fragment arguments, which may be null; subclasses override to
     * pass something else.
     */
    open fun initArguments() {
        viewModel.setArgs(arguments)
    }

    /**
     * Called through MainActivity.StateRestorable with a saved bundle; it only replaces the
     * arguments and does not reload by itself.
     */
    override fun restoreState(bundle: Bundle) {
        viewModel.setArgs(bundle)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first, so data is refreshed each time the tab
        // comes back; subclasses override reloadOnResume to change that.
        reloadOnResume()
    }

    open fun reloadOnResume() {
        viewModel.reload()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        errorView = view.findViewById(R.id.v_empty)

        // The monitor is tied to viewLifecycleOwner, so it ends with the view; only a change to
        // connected triggers a reload, and a lost connection is ignored here.
        contextOf(this).apply {
            ConnectivityMonitor(this, viewLifecycleOwner) { connected ->
                if (connected) {
                    onConnectionRestored()
                }
            }
        }

        // Observers subscribe after errorView is assigned, so error callbacks find the view.
        initLiveData()
    }

    protected open fun onConnectionRestored() {
        hideErrorAndReload()
    }

    protected fun hideErrorAndReload() {
        // The error view is hidden first so a stale error is not left on screen while the new load
        // runs.
        errorView?.isVisible = false
        viewModel.reload()
    }

    private fun initLiveData() {
        // One-shot events are routed to handleEvent, which subclasses can extend.
        viewModel.events.observeEvents(viewLifecycleOwner) { handleEvent(it) }
        // BLOCKING, NON_BLOCKING and LIST each only turn their own indicator on; every indicator
        // stays up until a NONE value turns all three off together.
        viewModel.loading.observe(viewLifecycleOwner) { loadingType ->
            when (loadingType) {
                LoadingType.BLOCKING -> {
                    blockingLayout()?.isVisible = true
                    val rotation = AnimationUtils.loadAnimation(contextOf(this), R.anim.rotate)
                    loadingImage()?.startAnimation(rotation)
                }
                LoadingType.NON_BLOCKING -> {
                    nonBlockingLayout()?.isVisible = true
                }
                LoadingType.LIST -> {
                    showListLoading()
                }
                LoadingType.NONE -> {
                    blockingLayout()?.isVisible = false
                    loadingImage()?.apply {
                        // Stops the rotation started in the BLOCKING branch.
                        animation?.cancel()
                    }
                    nonBlockingLayout()?.isVisible = false
                    showListLoading(isLoading = false)
                }
                else -> Unit
            }
        }
        viewModel.empty.observe(viewLifecycleOwner) { showEmpty() }

        // Reloads directly, with no dialog shown.
        viewModel.emptyAlert.observe(viewLifecycleOwner) { reload() }
        // The dialog cannot be cancelled, so OK is the only way out, and it reloads.
        viewModel.alert.observe(viewLifecycleOwner) { alert ->
            MaterialAlertDialogBuilder(contextOf(this))
                .setMessage(alert)
                .setPositiveButton(R.string.common_ok) { _, _ ->
                    reload()
                }
                .setCancelable(false)
                .create()
                .show()
        }
        viewModel.onNeedStreet.observe(viewLifecycleOwner) {
            findNavController().navigateTo(NeedStreetDialog.create())
        }
        // These two observers call errorView directly, so overrides of showBadRequest and
        // showBadConnection apply only to the event path in handleEvent.
        viewModel.badRequest.observe(viewLifecycleOwner) { errorView?.showBad { hideErrorAndReload() } }
        viewModel.badConnection.observe(viewLifecycleOwner) { errorView?.show { hideErrorAndReload() } }
        viewModel.emptyMsg.observe(viewLifecycleOwner) { messageRes -> showToast(getString(messageRes)) }
        viewModel.openCart.observe(viewLifecycleOwner) {
            mainActivity().openTab(Tab.CART)
        }

        // UTM parameters are appended, then the text is offered through a chooser; if no activity
        // can take it, the error handler gets the exception instead of the app crashing.
        viewModel.shareText.observe(viewLifecycleOwner) { shareData ->
            val url = addUtmParams(shareData.platform, shareData.url)
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, url)
            }.let {
                try {
                    startActivity(Intent.createChooser(it, getString(R.string.common_share_title)))
                } catch (e: ActivityNotFoundException) {
                    errorHandler().onActivityNotFound(e)
                }
            }
        }
        // Switches to the catalog tab and opens the section there with the given filters and
        // content.
        viewModel.openSection.observe(viewLifecycleOwner) { data ->
            mainActivity().openTab(Tab.FAT_MENU, directions = SectionFragment.createDirections(
                categoryId = data.categoryId,
                categoryTitle = data.categoryTitle,
                filters = data.filters,
                content = data.content
            ))
        }
        viewModel.openContent.observe(viewLifecycleOwner) { dataEvent ->
            val navController = findNavController()
            // When opening from the root, the current destination is popped inclusively so the new
            // screen replaces it; options stay null otherwise or when there is no current
            // destination.
            val options = if (dataEvent.openFromRoot) {
                navController.currentDestination?.let {
                    navOptions { popUpTo(it.id) { inclusive = true } }
                }
            } else {
                null
            }
            // Stays in the catalog tab when it is already open, otherwise switches to it
            fun NavigationDirectionsWrapper.navigate() {
                if (mainActivity().currentTab() == Tab.FAT_MENU) {
                    navController.navigateTo(this, options)
                } else {
                    mainActivity().openTab(Tab.FAT_MENU, directions = this)
                }
            }
            // dispatch gets the URL plus one handler per content kind; here only premium uses the
            // pop options, while section and subsection go through the local navigate helper.
            dispatch(
                url = dataEvent.url,
                portal = {
                    if (dataEvent.openFromRoot) {
                        // Branches that start a separate activity reload this screen first when
                        // opened from the root.
                        reload()
                    }
                    PortalActivity.open(contextOf(this), it)
                },
                section = { categoryId, content ->
                    SectionFragment.createDirections(
                        categoryId = categoryId,
                        content = content
                    ).navigate()
                },
                discount = {
                    if (dataEvent.openFromRoot) {
                        reload()
                    }
                    DiscountActivity.start(contextOf(this), it)
                },
                banner = {
                    if (dataEvent.openFromRoot) {
                        reload()
                    }
                    PromotionActivity.start(contextOf(this), it)
                },
                product = {
                    if (dataEvent.openFromRoot) {
                        reload()
                    }
                    OfferActivity.start(
                        context = contextOf(this),
                        offerId = it
                    )
                },
                premium = {
                    navController.navigateTo(PremiumFragment.newInstance(), options)
                },
                info = {
                    if (dataEvent.openFromRoot) {
                        reload()
                    }
                    InfoPageActivity.start(contextOf(this), it)
                },
                subsection = { categoryId ->
                    SectionFragment.createDirections(
                        categoryId = categoryId
                    ).navigate()
                },
                widget = {
                    contextOf(this).showMessage(it)
                }
            )
        }
    }

    /**
     * Subclasses may override to add event types; events no branch matches are ignored.
     */
    protected open fun handleEvent(event: UiEvent) {
        when (event) {
            is RecreateEvent -> {
                // Recreates the whole hosting activity, not just this fragment.
                requireActivity().recreate()
            }
            is ReloadEvent -> {
                reload()
            }
            is ToastEvent -> {
                showToast(event.text)
            }
            is ToastResEvent -> {
                showToast(getString(event.messageRes))
            }
            is SnackbarEvent -> {
                contextOf(this).showMessage(event.text)
            }
            is BadRequestEvent -> {
                // These go through the open methods so subclass overrides take effect.
                showBadRequest()
            }
            is BadConnectionEvent -> {
                showBadConnection()
            }
            is ShareEvent -> {
                // Same UTM-tagged share flow as the shareText observer.
                val url = addUtmParams(event.platform, event.text)
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, url)
                }.let {
                    try {
                        startActivity(Intent.createChooser(it, getString(R.string.common_share_title)))
                    } catch (e: ActivityNotFoundException) {
                        errorHandler().onActivityNotFound(e)
                    }
                }
            }
            is AlertEvent -> {
                contextOf(this).showAlert(event.text)
            }
            is CartEvent -> {
                mainActivity().openTab(Tab.CART)
            }
            is ShowSectionEvent -> {
                showSection(categoryId = event.categoryId)
            }
            is OpenContentEvent -> {
                // Unlike the openContent observer, section and subsection here reload when opened
                // from the root and always switch tabs through openTab.
                dispatch(
                    url = event.url,
                    portal = {
                        if (event.openFromRoot) {
                            reload()
                        }
                        PortalActivity.open(contextOf(this), it)
                    },
                    section = { categoryId, content ->
                        if (event.openFromRoot) {
                            reload()
                        }
                        SectionFragment.createDirections(
                            categoryId = categoryId,
                            content = content
                        ).let { mainActivity().openTab(Tab.FAT_MENU, directions = it) }
                    },
                    discount = {
                        if (event.openFromRoot) {
                            reload()
                        }
                        DiscountActivity.start(contextOf(this), it)
                    },
                    banner = {
                        if (event.openFromRoot) {
                            reload()
                        }
                        PromotionActivity.start(contextOf(this), it)
                    },
                    product = {
                        if (event.openFromRoot) {
                            reload()
                        }
                        OfferActivity.start(
                            context = contextOf(this),
                            offerId = it
                        )
                    },
                    premium = {
                        val controller = findNavController()
                        controller.navigateTo(
                            destination = PremiumFragment.newInstance(),
                            navOptions = controller.currentDestination?.takeIf {
                                // The current destination is kept only when opening from the root,
                                // so in every other case navOptions is null and nothing is popped.
                                event.openFromRoot
                            }?.let {
                                navOptions { popUpTo(it.id) { inclusive = true } }
                            }
                        )
                    },
                    info = {
                        if (event.openFromRoot) {
                            reload()
                        }
                        InfoPageActivity.start(contextOf(this), it)
                    },
                    subsection = { categoryId ->
                        if (event.openFromRoot) {
                            reload()
                        }
                        SectionFragment.createDirections(
                            categoryId = categoryId
                        ).let { mainActivity().openTab(Tab.FAT_MENU, directions = it) }
                    },
                    widget = {
                        contextOf(this).showMessage(it)
                    }
                )
            }
            is WishlistEvent -> {
                // Starts the wishlist screen as a separate activity.
                NewWishlistActivity.start(this)
            }
        }
    }

    /**
     * Parameters are appended, never replacing existing ones. For a URL with query id=5 and
     * platform 2 the query becomes id=5&utm_source=application&utm_medium=android&utm_campaign=<OS
     * release>&utm_id=2.
     */
    private fun addUtmParams(platform: Int, url: String): String {
        val builder = Uri.parse(url).buildUpon()
        builder.appendQueryParameter("utm_source", "application")
        builder.appendQueryParameter("utm_medium", "android")
        builder.appendQueryParameter("utm_campaign", Build.VERSION.RELEASE)
        // A platform of zero or below adds no utm_id.
        if (platform > 0) {
            builder.appendQueryParameter("utm_id", platform.toString())
        }
        return builder.toString()
    }

    /**
     * The default does nothing; list screens override it, and the NONE loading state calls it with
     * false.
     */
    open fun showListLoading(isLoading: Boolean = true) {}

    open fun showBadRequest() {
        errorView?.showBad { hideErrorAndReload() }
    }

    open fun showBadConnection() {
        errorView?.show { hideErrorAndReload() }
    }

    open fun showEmpty() {
        // The empty state's action opens the catalog.
        errorView?.showEmpty { openFatMenu() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the superclass has torn down the view.
        clearViewCache()
    }

    open fun openFatMenu() {
        // Starts MainActivity on the FAT_MENU tab rather than switching tabs in place through
        // openTab.
        MainActivity.start(contextOf(this), Tab.FAT_MENU)
    }
}
