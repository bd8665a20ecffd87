/*
 * Connects a BaseViewModel to a screen fragment and turns the events it emits into navigation,
 * dialogs, toasts, snackbars, sharing or dialing. The view model is activated in onResume and
 * deactivated in onPause. Once the view exists, app-wide events from AppEvents and view model
 * events are collected within the view's lifecycle, and state and refresh signals are observed to
 * drive loading and error display. Content items are routed by their method string to a navigation
 * destination, and can replace the current screen. A single dialog field holds the message dialog
 * from showMessage so that it can be replaced, or dismissed on pause.
 */
package ua.com.eldera.shop.ui.base

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import androidx.annotation.LayoutRes
import androidx.annotation.IdRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import app.ui.ext.getRequiredContext
import kotlinx.coroutines.launch
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.repository.AppEvents
import ua.com.eldera.shop.ui.auth.AuthFragment
import ua.com.eldera.shop.ui.bonus.BonusFragment
import ua.com.eldera.shop.ui.bonus.history.BonusHistoryFragment
import ua.com.eldera.shop.ui.cart.CartFragment
import ua.com.eldera.shop.ui.comparison.ComparisonFragment
import ua.com.eldera.shop.ui.dialogs.ConfirmDialog
import ua.com.eldera.shop.ui.dialogs.NeedAppUpdateDialog
import ua.com.eldera.shop.ui.dialogs.VersionIsDeprecatedDialog
import ua.com.eldera.shop.ui.discount.DiscountFragment
import ua.com.eldera.shop.ui.discount_section.DiscountSectionFragment
import ua.com.eldera.shop.ui.fatmenu.FatMenuFragment
import ua.com.eldera.shop.ui.home.HomeFragment
import ua.com.eldera.shop.ui.infopage.InfoPageFragment
import ua.com.eldera.shop.ui.login.LoginFragment
import ua.com.eldera.shop.ui.new_wishlist.NewWishlistFragment
import ua.com.eldera.shop.ui.offer.OfferFragment
import ua.com.eldera.shop.ui.offer.producer.ProducerOffersFragment
import ua.com.eldera.shop.ui.offer.seller.SellerFragment
import ua.com.eldera.shop.ui.offer.seller.SellerTabsAdapter
import ua.com.eldera.shop.ui.offer.tabcomments.new_comment.NewCommentFragment
import ua.com.eldera.shop.ui.order.OrderFragment
import ua.com.eldera.shop.ui.orders.OrdersFragment
import ua.com.eldera.shop.ui.page.PageFragment
import ua.com.eldera.shop.ui.portal.PortalFragment
import ua.com.eldera.shop.ui.profile.ProfileFragment
import ua.com.eldera.shop.ui.promotion.PromotionFragment
import ua.com.eldera.shop.ui.promotions.PromotionsFragment
import ua.com.eldera.shop.ui.reconstruction.ReconstructionFragment
import ua.com.eldera.shop.ui.searchresults.SearchResultsFragment
import ua.com.eldera.shop.ui.section.SectionFragment
import ua.com.eldera.shop.ui.web.WebFragment
import ua.com.eldera.shop.ui.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.wishlists.ChooseWishlistDialog
import ua.com.eldera.shop.util.ext.dialPhone
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import ua.com.eldera.shop.util.ext.openAppInStore
import ua.com.eldera.shop.util.ext.openUrl
import ua.com.eldera.shop.util.ext.openUrlExternal
import ua.com.eldera.shop.util.ext.showDialog

/**
 * Passes layout, toolbarId and page unchanged to BaseScreenFragment; subclasses must supply
 * viewModel.
 */
abstract class BaseViewModelFragment(@LayoutRes layout: Int, @IdRes toolbarId: Int, page: String) :
    BaseScreenFragment(layout, toolbarId, page) {

    /**
     * Injected before use; it is read in onResume for the version check and in handleEvent for
     * testFlag, and as a lateinit it throws if accessed before injection.
     */
    @Inject
    lateinit var configurationsManager: ConfigurationsManager

    /**
     * Source of app-wide events such as update prompts and messages, collected in onViewCreated
     * for as long as the view exists.
     */
    @Inject
    lateinit var appEvents: AppEvents

    /**
     * Each subclass provides its own view model; every lifecycle hook and event handler in this
     * class goes through it.
     */
    protected abstract val viewModel: BaseViewModel

    /**
     * Returning false skips only the app version check in onResume; the view model is still
     * activated.
     */
    protected open fun shouldReloadOnResume(): Boolean = true

    /**
     * Screens built on this class show the bottom bar unless a subclass overrides this.
     */
    override fun isBottomBarShown(): Boolean = true

    /**
     * Holds only the dialog built by showMessage; the advertised-info dialog is not stored here
     * and is not dismissed on pause.
     */
    private var dialog: Dialog? = null

    /**
     * After the base retry handling, onActivated is called on the view model so it can load again.
     */
    override fun onRetry() {
        super.onRetry()
        viewModel.onActivated()
    }

    /**
     * Deactivating the view model here pairs with activate in onResume, so it is inactive whenever
     * the screen is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        viewModel.deactivate()
        // Dismissing and clearing the field keeps a message dialog from outliving the pause and
        // keeps the next showMessage from touching a closed window.
        dialog?.dismiss()
        dialog = null
    }

    override fun onResume() {
        // The view model is activated before the version check, on every resume.
        super.onResume()
        viewModel.activate()
        if (shouldReloadOnResume()) {
            configurationsManager.checkAppVersion()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered with this fragment as the lifecycle owner, so the dispatcher uses the
        // callback only while the fragment is started and removes it on destroy; because it stays
        // enabled, every back press goes to onBackPressed instead of the default handling.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            onBackPressed()
        }

        // flowWithLifecycle defaults to STARTED, so app events are handled only while the view is
        // visible. The reconstruction event uses navigateHome, while the other screen events use
        // navigate.
        appEvents.events.flowWithLifecycle(viewLifecycleOwner.lifecycle).launchAndCollect(viewLifecycleOwner.lifecycleScope) {
            when (it) {
                is AppEvents.Event.ShowVersionIsDeprecatedDialog -> navigate(VersionIsDeprecatedDialog.actionVersionIsDeprecatedDialog())
                is AppEvents.Event.ShowNeedAppUpdateDialog -> navigate(NeedAppUpdateDialog.directions())
                is AppEvents.Event.ReconstructionEvent -> navigateHome(ReconstructionFragment.directions)
                is AppEvents.Event.ShowSnackbar -> showSnackbar(it.text)
                is AppEvents.Event.ShowMessage -> showMessage(it.text)
            }
        }
        // View model events are collected in the view's scope and are handled only while the
        // view is STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.eventFlow
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { onEvent(it) }
        }
        // Each emission shows the empty-state error; the emitted value itself is ignored.
        viewModel.liveData.observe(viewLifecycleOwner, ::onRefreshSignal)
        // The state flow is turned into LiveData so each BaseState is passed to updateState as its
        // loading type and error type.
        viewModel.state.asLiveData().observe(viewLifecycleOwner, ::onStateChanged)
    }

    /**
     * Default back handling logs the press and tries to navigate up; the result of canNavigateUp
     * is ignored. Subclasses override this to intercept back.
     */
    open fun onBackPressed() {
        Logger.log("## ## ## onBackPressed")
        canNavigateUp()
    }

    /**
     * Receives every event that matches no branch in handleEvent; empty by default, so such events
     * are dropped unless a subclass overrides it.
     */
    open fun onUnhandledEvent(event: BaseViewModel.Event) {
    }

    /**
     * Receives each view model event; by default it goes to handleEvent.
     */
    open fun onEvent(event: BaseViewModel.Event) {
        handleEvent(event)
    }

    protected open fun handleEvent(event: BaseViewModel.Event) {
        // Every event, including unhandled ones, is written to the crash log as text before
        // dispatch.
        firebaseClient.recordCrashlyticsLog(event.toString())
        when (event) {
            is BaseViewModel.ShowMessage ->
                when {
                    // A positive resId wins over text; for example resId 0 with text "x" shows a
                    // snackbar, while resId 0 with null text shows nothing.
                    event.resId > 0 -> showMessage(event.resId)
                    event.text != null -> showSnackbar(event.text)
                }
            is BaseViewModel.OpenContent -> navigateToContent(event.content, event.closeCurrent)
            is BaseViewModel.ShowOffer -> navigate(
                OfferFragment.createDirections(
                        offer = event.offer,
                        offerView = event.offerView,
                        imagePosition = event.imagePosition,
                        searchTerm = event.searchTerm
                )
            )
            is BaseViewModel.ShowOfferById -> navigate(
                OfferFragment.createDirections(offerId = event.offerId)
            )
            is BaseViewModel.ShowAuth -> {
                // testFlag selects the newer auth screen; otherwise the login screen receives
                // phone and email as separate arguments.
                if (configurationsManager.testFlag) {
                    // A non-empty phone is preferred; with phone "" and email "a@b", login becomes
                    // "a@b".
                    val userPhoneEmail = if (event.phone.isNotEmpty()) event.phone else event.email
                    navigate(
                        AuthFragment.directions(
                            sourceScreen = screenName,
                            login = userPhoneEmail,
                            showSignUpTab = event.showSignUpTab,
                            showPersonalInfoAfterSignUp = event.showPersonalInfoAfterRegistration
                        )
                    )
                } else navigate(
                    LoginFragment.createDirections(
                        event.phone,
                        event.email,
                        false,
                        event.authWebOnly,
                        event.authWebMessageResId
                    )
                )
            }
            is BaseViewModel.CreateWishlistNew -> navigate(
                NewWishlistFragment.buildDirections(offerId = event.offerId)
            )
            is BaseViewModel.ChooseWishlistNew -> navigate(
                ChooseWishlistDialog.buildNavigationDirections(offerId = event.offerId)
            )
            is BaseViewModel.ShowForbiddenContentDialog -> showMessage(event.message)
            is BaseViewModel.ShowWebFragment -> {
                // A title resource takes precedence over the plain title; when titleRes is null,
                // event.title is used as is.
                val title = event.titleRes?.let { getString(it) } ?: event.title
                navigate(WebFragment.toDirections(url = event.url, html = event.html, title = title))
            }
            is BaseViewModel.ShowWishlist -> navigate(WishlistFragment.getDirections(wishlistId = event.wishlistId))
            is BaseViewModel.ShowComparison -> navigate(
                ComparisonFragment.buildDirections(sectionId = event.sectionId)
            )
            is BaseViewModel.RecreateActivity -> requireActivity().recreate()
            is BaseViewModel.ShowAdvertisedInfoDialog -> showAdvertisedInfo(event.advertisedInfo)
            is BaseViewModel.Close -> canNavigateUp()
            is BaseViewModel.ShowPlayMarket -> openAppInStore(getRequiredContext())
            is BaseViewModel.ShowSectionFragment -> navigate(
                SectionFragment.createNavigation(
                    sectionId = event.sectionId,
                    title = event.title,
                    requestParams = event.requestParams,
                    offerId = event.sourceOfferId,
                    withUseCarIdFilter = event.useCarIdFilter
                )
            )
            is BaseViewModel.ShowCart -> navigate(CartFragment.navigationDirections())
            is BaseViewModel.OpenUrlInBrowser -> openUrlExternal(getRequiredContext(), event.url, event.type)
            is BaseViewModel.ShareLink -> shareText(event.url)
            is BaseViewModel.ShowDialer -> dialPhone(getRequiredContext(), event.phone)
            is BaseViewModel.OpenLink -> openLink(event.url)
            is BaseViewModel.ShowToast -> when {
                // Same precedence as ShowMessage: a positive resId is shown first, otherwise
                // non-null text, otherwise no toast.
                event.resId > 0 -> Toast.makeText(getRequiredContext(), event.resId, Toast.LENGTH_LONG).show()
                event.text != null -> Toast.makeText(getRequiredContext(), event.text, Toast.LENGTH_LONG).show()
            }
            is BaseViewModel.ShowConfirmDialog -> navigate(ConfirmDialog.directionsFor(event.popup))
            is BaseViewModel.ShowPageFragment -> navigate(PageFragment.createDirections(event.name))
            is BaseViewModel.ShowAlertDialog ->
                showDialog(
                    getRequiredContext(),
                    event.title.asString(requireContext()),
                    event.message.asString(requireContext()),
                    event.button.asString(requireContext())
                )
            else -> onUnhandledEvent(event)
        }
    }

    /**
     * The dialog and which parameters are ignored; the link always opens in the in-app
     * WebFragment.
     */
    private fun openLinkFromDialog(link: String, dialog: DialogInterface? = null, which: Int? = null) {
        navigate(WebFragment.toDirections(url = link))
    }

    /**
     * Used as the OK listener in showMessage, so confirming a message dialog also tries to close
     * the current screen.
     */
    private fun onDialogConfirmed(dialog: DialogInterface? = null, which: Int? = null) {
        canNavigateUp()
    }

    /**
     * Called for any refresh signal, whatever its value.
     */
    private fun onRefreshSignal(nothing: Any) = showEmptyError()

    /**
     * Passes only the loading and error types on to the base screen's updateState.
     */
    private fun onStateChanged(state: BaseViewModel.BaseState) = updateState(state.loadingType, state.errorType)

    // Content methods are matched case-insensitively
    private fun navigateToContent(content: Content, isCloseCurrent: Boolean) {
        val navController = findNavController()
        val currentDestinationId = navController.currentDestination?.id
        // When the current screen must be closed and a current destination is known, the options
        // pop up to that destination inclusively, so the new screen replaces it; otherwise null
        // leaves the default navigation options.
        val navOption = if (isCloseCurrent && currentDestinationId != null) {
            NavOptions.Builder()
                .setPopUpTo(currentDestinationId, true)
                .build()
        } else null
        // A content item without a method does nothing. A method that matches no branch below also
        // does nothing, because the when has no else branch.
        val method = content.method ?: return
        when {
            method.equals("OffersPortal", ignoreCase = true) ||
                method.equals("Portal", ignoreCase = true) -> {
                // For portal, offer, main and seller destinations, canNavigateUp is also called
                // before navigating, in addition to the popUpTo option built above from the
                // destination that was current on entry.
                if (isCloseCurrent) canNavigateUp()
                navController.navigateIfAvailable(PortalFragment.create(id = content.id, name = content.title), navOption)
            }
            method.equals("OffersSections", ignoreCase = true) -> navController.navigateIfAvailable(
                SectionFragment.createNavigation(sectionId = content.id, title = content.title, requestParams = content.requestParams, search = content.searchTerm),
                navOption
            )
            method.equals("Promo", ignoreCase = true) -> {
                // A positive sectionId opens the discount section, with the id passed as a string;
                // 0 or less opens the plain discount page by promo name.
                val directions = if (content.sectionId > 0)
                    DiscountSectionFragment.createDirections(
                        promoName = content.name.orEmpty(),
                        sectionId = content.sectionId.toString(),
                        requestParams = content.requestParams.orEmpty()
                    )
                else DiscountFragment.promoDirections(promoName = content.name.orEmpty())
                navController.navigateIfAvailable(directions, navOption)
            }
            // content.name is used both as promotionName and as promotionTitle.
            method.equals("Promotion", ignoreCase = true) -> navController.navigateIfAvailable(
                PromotionFragment.createDirections(
                    promotionName = content.name,
                    promotionId = content.id,
                    params = content.requestParams,
                    promotionTitle = content.name
                ),
                navOption
            )
            method.equals("promotions", ignoreCase = true) ->
                navController.navigateIfAvailable(PromotionsFragment.toDirections(), navOption)
            method.equals("Offer", ignoreCase = true) ||
                method.equals("goods", ignoreCase = true) -> {
                if (isCloseCurrent) canNavigateUp()
                navController.navigateIfAvailable(
                    OfferFragment.createDirections(
                        offerId = content.id.takeIf { it > 0 } ?: -1,
                        groupId = content.groupId ?: -1
                    ),
                    navOption
                )
            }
            method.equals("info_page", ignoreCase = true) ||
                method.equals("InfoPages", ignoreCase = true) -> navController.navigateIfAvailable(
                InfoPageFragment.actionInfoPage(infoPageName = content.name.orEmpty()),
                navOption
            )
            method.equals("section", ignoreCase = true) ||
                method.equals("category", ignoreCase = true) -> navController.navigateIfAvailable(
                SectionFragment.createNavigation(sectionId = content.id, requestParams = content.requestParams),
                navOption
            )
            // A null url does nothing; otherwise the url is opened through openUrl and not through
            // navigation, so navOption has no effect here.
            method.equals("ExternalLink", ignoreCase = true) ||
                method.equals("external_link", ignoreCase = true) -> content.url?.let { openUrl(getRequiredContext(), it) }
            // Unlike the other branches, this one calls navigate without navOption, so
            // isCloseCurrent does not replace the current screen here.
            method.equals("internal_page", ignoreCase = true) ->
                    content.url?.let { navigate(WebFragment.toDirections(url = it)) }
            method.equals("page", ignoreCase = true) ||
                method.equals("pages", ignoreCase = true) -> navController.navigateIfAvailable(
                PageFragment.createDirections(content.name.orEmpty()),
                navOption
            )
            // content.name fills both producerTitle and producerName, and requestParams is passed
            // as the filters.
            method.equals("producer", ignoreCase = true) -> navController.navigateIfAvailable(
                ProducerOffersFragment.directions(
                    producerTitle = content.name.orEmpty(),
                    producerName = content.name.orEmpty(),
                    filters = content.requestParams
                ),
                navOption
            )
            // The query is name when it is non-null, otherwise text, otherwise an empty string.
            method.equals("Search", ignoreCase = true) -> navController.navigateIfAvailable(
                SearchResultsFragment.forQuery(content.name ?: content.text.orEmpty()),
                navOption
            )
            method.equals("Main", ignoreCase = true) -> {
                if (isCloseCurrent) canNavigateUp()
                navController.navigateIfAvailable(HomeFragment.getNavigation(), navOption)
            }
            method.equals("SellerOffers", ignoreCase = true) -> {
                if (isCloseCurrent) canNavigateUp()
                navController.navigateIfAvailable(
                    SellerFragment.buildDirections(
                        sellerName = content.name.orEmpty(),
                        tab = SellerTabsAdapter.Tab.OFFERS
                    ),
                    navOption
                )
            }
            method.equals("FatMenu", ignoreCase = true) ->
                navController.navigateIfAvailable(FatMenuFragment.navigationDirections, navOption)
            // Navigates only when offerId is non-null; the id is converted with toInt and passed
            // together with "comment".
            method.equals("NewComment", ignoreCase = true) -> content.offerId?.let { offerId ->
                navController.navigateIfAvailable(
                    NewCommentFragment.createDirections(offerId.toInt(), "comment"),
                    navOption
                )
            }
            method.equals("Loyalty", ignoreCase = true) ->
                navController.navigateIfAvailable(BonusFragment.actionWithUtmTags(), navOption)
            method.equals("LoyaltyHistory", ignoreCase = true) ->
                navController.navigateIfAvailable(BonusHistoryFragment.getDirections(), navOption)
            method.equals("PersonalInformation", ignoreCase = true) ->
                navController.navigateIfAvailable(ProfileFragment.getDirections(), navOption)
            method.equals("Orders", ignoreCase = true) ->
                navController.navigateIfAvailable(OrdersFragment.toDirections(), navOption)
            // The order number is taken from content.id.
            method.equals("Order", ignoreCase = true) -> navController.navigateIfAvailable(
                OrderFragment.actionById(orderNumber = content.id),
                navOption
            )
        }
    }

    private fun shareText(text: String) {
        // A plain-text ACTION_SEND intent wrapped in a chooser, so the user picks the target app.
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, text)
            type = "text/plain"
        }
        try {
            startActivity(Intent.createChooser(sendIntent, getString(R.string.send_to)))
        } catch (e: ActivityNotFoundException) {
            firebaseClient.logException(e)
        }
    }

    /**
     * The dialog is shown directly and is not stored in the dialog field. Both branches of run
     * return the builder, so show is always called.
     */
    private fun showAdvertisedInfo(advertisedInfo: AdvertisedInfo) = MaterialAlertDialogBuilder(getRequiredContext())
        .setTitle(advertisedInfo.title)
        .setMessage(advertisedInfo.popupText)
        .setPositiveButton(R.string.dialog_button_ok, null)
        .run {
            val link = advertisedInfo.popupLink
            // The second button is added only for a non-empty popupLink, and it opens the link
            // inside the app.
            if (link.isNotEmpty()) {
                setNegativeButton(R.string.cart_offers_small) { _, _ -> openLinkFromDialog(link) }
            } else this
        }
        .show()

    /**
     * Dismisses any earlier message dialog first, so at most one is tracked. The dialog cannot be
     * cancelled, so only OK closes it, and OK also calls onDialogConfirmed, which tries to
     * navigate up.
     */
    open fun showMessage(message: String) {
        dialog?.dismiss()
        dialog = MaterialAlertDialogBuilder(getRequiredContext())
            .setMessage(message)
            .setPositiveButton(R.string.dialog_button_ok, ::onDialogConfirmed)
            .setCancelable(false)
            .create()
        dialog?.show()
    }
}
