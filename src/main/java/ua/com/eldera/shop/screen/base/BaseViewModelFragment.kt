/*
 * Connects a BaseViewModel's LiveData streams and one-off events to UI actions, dialogs and
 * navigation for every screen built on this base. When attached, it keeps the host activity as a
 * TabHost if the activity implements that interface. On each resume it passes the
 * navigation-visibility flag to the host and resets the view model. Content-opening events go
 * through positional openContent callbacks, and each callback picks its route from the current
 * tab: launch MainActivity on a given tab, navigate inside the current graph, or switch tabs.
 */
package ua.com.eldera.shop.screen.base

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.model.AdvertisedInfo
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.discount.DiscountFragment
import ua.com.eldera.shop.screen.infopage.InfoPageFragment
import ua.com.eldera.shop.screen.new_wishlist.NewWishlistFragment
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.page.PageFragment
import ua.com.eldera.shop.screen.premium.PremiumFragment
import ua.com.eldera.shop.screen.promotion.PromotionFragment
import ua.com.eldera.shop.screen.promotions.PromotionsFragment
import ua.com.eldera.shop.screen.section.SectionFragment
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.portal.PortalFragment
import ua.com.eldera.shop.ui.web.WebActivity
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.utils.exts.openContent

abstract class BaseViewModelFragment<VM : BaseViewModel>(
    @LayoutRes layoutRes: Int, @IdRes menuRes: Int, screenName: String
) : BaseFragment(layoutRes, menuRes, screenName), BaseScreen {

    /**
     * Contract the host activity implements; onAttach picks it up with a safe cast, and all tab
     * routing below goes through it.
     */
    interface TabHost {
        fun setTabSelected(selected: Boolean)
        fun getCurrentTab(): Tab?
        fun navigateToTab(tab: Tab, directions: NavDirections? = null)
    }

    /**
     * Stays null when the activity is not a TabHost; then every tabHost?.navigateToTab call
     * silently does nothing, and getCurrentTab() evaluates to null.
     */
    protected var tabHost: TabHost? = null
        private set

    protected abstract val viewModel: VM

    /**
     * Passed to setTabSelected on every onResume.
     */
    protected open val isNavigationVisible: Boolean = true

    /**
     * Keeps the href's existing query and appends tracking parameters, e.g. "/p" with position 3
     * becomes "/p?utm_source=application&utm_medium=android&utm_campaign=<Android
     * release>&utm_id=3"; a position of 0 or less omits utm_id.
     */
    fun buildShareLink(position: Int, href: String): String {
        return Uri.parse(href).buildUpon().apply {
            appendQueryParameter("utm_source", "application")
            appendQueryParameter("utm_medium", "android")
            appendQueryParameter("utm_campaign", Build.VERSION.RELEASE)
            if (position > 0) {
                appendQueryParameter("utm_id", position.toString())
            }
        }.build().toString()
    }

    fun navigateToTab(tab: Tab, directions: NavDirections? = null) {
        tabHost?.navigateToTab(tab, directions)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast, so a host that does not implement TabHost resets the field to null instead
        // of throwing.
        tabHost = lifecycleActivity as? TabHost
    }

    /**
     * Hook that onResume calls after the tab update; subclasses can replace the default reset.
     */
    open fun refreshViewModel() = viewModel.reset()

    override fun onResume() {
        super.onResume()
        tabHost?.setTabSelected(isNavigationVisible)
        // Runs on every return to the foreground, not only on the first display.
        refreshViewModel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every observer is bound to viewLifecycleOwner, so it is dropped when the view is
        // destroyed and is not registered twice when the view is re-created.
        viewModel.events.observe(viewLifecycleOwner, this::handleEvent)

        viewModel.title.observe(viewLifecycleOwner, this::setToolbarTitle)
        viewModel.loading.observe(viewLifecycleOwner, this::showLoading)
        // The emitted value is ignored; any emission shows the empty state.
        viewModel.auth.observe(viewLifecycleOwner, { showEmpty() })
        viewModel.close.observe(viewLifecycleOwner, { requireActivity().finish() })
        viewModel.reload.observe(viewLifecycleOwner, { showBadRequest() })
        viewModel.retry.observe(viewLifecycleOwner, { showBadConnection() })
        // The emitted value is a string resource id, resolved before display.
        viewModel.counter.observe(viewLifecycleOwner, { showMessage(getString(it)) })
        viewModel.text.observe(viewLifecycleOwner, this::showMessage)
        // Any emission switches to the cart tab.
        viewModel.finish.observe(viewLifecycleOwner, { openCart() })

        viewModel.openOffer.observe(viewLifecycleOwner) {
            OfferActivity.start(fragmentContext(), it.offer, photoSize = it.photoSize, position = it.imagePosition)
        }
        viewModel.link.observe(viewLifecycleOwner, this::shareLink)
        viewModel.filters.observe(viewLifecycleOwner, this::openSection)
    }

    /**
     * The view model is reset after an error is cleared, as it is on resume.
     */
    override fun onErrorCleared() {
        super.onErrorCleared()
        viewModel.reset()
    }

    override fun onClearState() {}

    open fun onUnhandledEvent(event: BaseViewModel.Event) {}

    /**
     * When isCloseCurrent is set, navigation uses popUpTo on the current destination, inclusive,
     * so the new screen replaces this one; without a current destination the options stay null.
     */
    protected fun open(event: BaseViewModel.OpenContent) {
        val navController = findNavController()
        // The current destination is popped only when the event asks to close the current screen
        val navOptions = if (event.isCloseCurrent) {
            navController.currentDestination?.let {
                NavOptions.Builder().setPopUpTo(it.id, true).build()
            }
        } else {
            null
        }
        // The callbacks are matched by position, so their order must follow openContent's
        // parameter order. The first callback and the offer-id callback also call popBackStackTo
        // when isCloseCurrent is set.
        event.content.openContent(
            { content ->
                if (event.isCloseCurrent) {
                    this.popBackStackTo()
                }
                val directions = PortalFragment.directions(content, event.title)
                when (tabHost?.getCurrentTab()) {
                    // A null tab means either no TabHost or a host reporting no tab; MainActivity
                    // is then started on FAT_MENU with the directions. If FAT_MENU is already
                    // current, navigation happens in place; otherwise the host switches to
                    // FAT_MENU.
                    null -> MainActivity.launcher.start(fragmentContext(), Tab.FAT_MENU, directions)
                    Tab.FAT_MENU -> navigate(navController, directions, navOptions)
                    else -> tabHost?.navigateToTab(Tab.FAT_MENU, directions)
                }
            }, { categoryId, content ->
                val directions = SectionFragment.directions.createDirections(categoryId, event.title, content.requestParams)
                when (tabHost?.getCurrentTab()) {
                    null -> MainActivity.launcher.start(fragmentContext(), Tab.FAT_MENU, directions)
                    Tab.FAT_MENU -> navigate(navController, directions, navOptions)
                    else -> tabHost?.navigateToTab(Tab.FAT_MENU, directions)
                }
            }, { id ->
                id?.let {
                    // A null id skips this branch, so nothing opens.
                    val directions = DiscountFragment.buildDirections(it)
                    when (tabHost?.getCurrentTab()) {
                        null -> MainActivity.launcher.start(fragmentContext(), Tab.MORE, directions)
                        // Discount opens in place from HOME as well as MORE; other tabs switch to
                        // MORE.
                        Tab.HOME, Tab.MORE -> navigate(navController, directions, navOptions)
                        else -> tabHost?.navigateToTab(Tab.MORE, directions)
                    }
                }
            }, { id, title ->
                val directions = PromotionFragment.Directions.create(id, title)
                when (tabHost?.getCurrentTab()) {
                    null -> MainActivity.launcher.start(fragmentContext(), Tab.MORE, directions)
                    // Promotion opens in place from HOME, FAT_MENU or MORE.
                    Tab.HOME, Tab.FAT_MENU, Tab.MORE -> navigate(navController, directions, navOptions)
                    else -> tabHost?.navigateToTab(Tab.MORE, directions)
                }
            }, {
                // Has no fallback launch, so it does nothing without a TabHost.
                tabHost?.navigateToTab(Tab.MORE, PromotionsFragment.toNavDirections())
            }, { offerId ->
                if (event.isCloseCurrent) {
                    this.popBackStackTo()
                }
                // Opens a separate activity whatever the current tab is.
                OfferActivity.start(fragmentContext(), offerId = offerId)
            }, {
                val directions = PremiumFragment.factory.directions()
                when (tabHost?.getCurrentTab()) {
                    null -> MainActivity.launcher.start(fragmentContext(), Tab.MORE, directions)
                    Tab.MORE -> navigate(navController, directions, navOptions)
                    else -> tabHost?.navigateToTab(Tab.MORE, directions)
                }
            }, { pageName ->
                val directions = InfoPageFragment.toInfoPageDirections(pageName)
                when (tabHost?.getCurrentTab()) {
                    null -> MainActivity.launcher.start(fragmentContext(), Tab.MORE, directions)
                    Tab.MORE -> navigate(navController, directions, navOptions)
                    else -> tabHost?.navigateToTab(Tab.MORE, directions)
                }
            }, { categoryId ->
                val directions = SectionFragment.directions.createDirections(categoryId)
                // This branch has no null case: without a TabHost nothing happens, and a host
                // reporting no tab gets a switch to FAT_MENU.
                when (tabHost?.getCurrentTab()) {
                    Tab.FAT_MENU -> navigate(navController, directions, navOptions)
                    else -> tabHost?.navigateToTab(Tab.FAT_MENU, directions)
                }
            }, { link ->
                openLink(link)
            }, { pageName ->
                val directions = PageFragment.toPageDirections(pageName)
                when (tabHost?.getCurrentTab()) {
                    null -> MainActivity.launcher.start(fragmentContext(), Tab.FAT_MENU, directions)
                    Tab.FAT_MENU -> navigate(navController, directions, navOptions)
                    else -> tabHost?.navigateToTab(Tab.FAT_MENU, directions)
                }
            }
        )
    }

    /**
     * Routes a single event to an action; any event type not listed goes to onUnhandledEvent,
     * which does nothing by default.
     */
    private fun handleEvent(e: BaseViewModel.Event) {
        // ShowMessage shows a dialog that cannot be cancelled. Its OK button pops the back stack,
        // and if popBackStackTo returns false the activity (cast to BaseActivity) closes the
        // screen.
        when (e) {
            is BaseViewModel.OpenContent -> open(e)
            is BaseViewModel.ShowOffer -> OfferActivity.start(
                fragmentContext(), e.offer, photoSize = e.photoSize, position = e.imagePosition
            )
            is BaseViewModel.ShowOfferById -> OfferActivity.start(fragmentContext(), offerId = e.offerId)
            is BaseViewModel.ShowAuth -> AuthActivity.launcher.startFromFragment(this, e.login)
            is BaseViewModel.Retry -> navigate(findNavController(), NewWishlistFragment.newWishlistDirections())
            is BaseViewModel.ShowMessage -> MaterialAlertDialogBuilder(fragmentContext())
                .setMessage(e.message)
                .setPositiveButton(R.string.common_ok) { _, _ ->
                    if (!popBackStackTo()) {
                        (lifecycleActivity as BaseActivity).closeScreen()
                    }
                }
                .setCancelable(false)
                .create()
                .show()
            is BaseViewModel.ShowWeb -> {
                // A title resource, when present, takes priority over the plain title.
                val title = e.titleRes?.let { getString(it) } ?: e.title
                WebActivity.launcher.startWithContent(fragmentContext(), title, e.html, url = e.url)
            }
            is BaseViewModel.OpenWishlistEvent -> navigateToTab(Tab.WISHLISTS, WishlistFragment.directions.actionToWishlist(e.id))
            is BaseViewModel.Restart -> requireActivity().recreate()
            is BaseViewModel.ShowMessageRes -> showMessageRes(e.messageRes)
            is BaseViewModel.ShowUrl -> openLink(e.url)
            is BaseViewModel.ShowAdvertisedInfoDialog -> showAdvertisedInfo(e.advertisedInfo)
            is BaseViewModel.Reload -> popBackStackTo()
            else -> onUnhandledEvent(e)
        }
    }

    private fun openCart() {
        navigateToTab(Tab.CART)
    }

    private fun shareLink(e: BaseViewModel.ShowLink) {
        // The shared text is the href with tracking parameters added, sent through a plain-text
        // ACTION_SEND chooser.
        val href = buildShareLink(e.position, e.href)
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, href)
        }
        try {
            startActivity(Intent.createChooser(sendIntent, getString(R.string.common_share_title)))
        } catch (ex: ActivityNotFoundException) {
            // If no activity can handle the chooser, the exception is logged and the user sees
            // nothing.
            firebaseManager.logException(ex)
        }
    }

    private fun openSection(e: BaseViewModel.ShowFilters) {
        // The content's requestParams are used when content is non-null; otherwise the event's
        // filters are used.
        navigateToTab(Tab.FAT_MENU, SectionFragment.directions.createDirections(e.categoryId, e.title, e.content?.requestParams ?: e.filters))
    }

    private fun showAdvertisedInfo(info: AdvertisedInfo) {
        MaterialAlertDialogBuilder(fragmentContext()).also {
            it.setTitle(info.popupTitle)
            it.setMessage(info.popupText)
            // A null listener means OK only dismisses the dialog.
            it.setPositiveButton(R.string.common_ok, null)
            // The "description" button is added only when popupLink is not empty, and it opens the
            // link in WebActivity.
            info.popupLink.takeIf { it.isNotEmpty() }?.let { link ->
                it.setNegativeButton(R.string.common_description) { _, _ -> openAdvertisedLink(link = link) }
            }
            it.show()
        }
    }

    private fun openAdvertisedLink(link: String) {
        WebActivity.launcher.startWithContent(fragmentContext(), url = link)
    }

}
