/*
 * Drives the product offer screen: a tab pager, a bottom action bar and a toolbar show
 * OfferViewModel state, and the view model's OfferAction stream becomes navigation, dialogs,
 * clipboard copies, activity launches and in-app update calls. Input flows into the view model
 * from page switches, bottom bar clicks and menu taps. Results come back through onActivityResult
 * request codes and fragment-result keys. Fragment-scoped result listeners are set in onCreate;
 * view-scoped listeners and LiveData observers are set in onViewCreated, after initViews has
 * installed the pager adapter. The page callback is registered only between onResume and onPause,
 * and the update manager exists only after a CheckAppUpdate action.
 */
package ua.com.eldera.shop.screen.offer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import kotlin.LazyThreadSafetyMode
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.OfferTab
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.bonus.BonusFragment
import ua.com.eldera.shop.screen.bonus.infopage.BonusInfoPageFragment
import ua.com.eldera.shop.screen.cart.CartFragment
import ua.com.eldera.shop.screen.checkout.delivery.pickups.PickupsFragment
import ua.com.eldera.shop.screen.comparison.ComparisonFragment
import ua.com.eldera.shop.screen.market.question.QuestionFragment
import ua.com.eldera.shop.screen.offer.seller.SellerActivity
import ua.com.eldera.shop.screen.offer.services.ServicesFragment
import ua.com.eldera.shop.screen.offer.sizechart.SizeChartFragment
import ua.com.eldera.shop.screen.offer.taball.AdditionalPriceActivity
import ua.com.eldera.shop.screen.offer.taball.LabelDescriptionActivity
import ua.com.eldera.shop.screen.offer.taball.checkoutinfo.CheckoutInfoActivity
import ua.com.eldera.shop.screen.offer.taball.kitselector.KitSelectorActivity
import ua.com.eldera.shop.screen.offer.taball.othersellers.OtherSellersFragment
import ua.com.eldera.shop.screen.offer.tabcomments.CommentsSortDialog
import ua.com.eldera.shop.screen.offer.tabcomments.attachments.AttachmentsFragment
import ua.com.eldera.shop.screen.offer.tabcomments.comments.NewCommentActivity
import ua.com.eldera.shop.screen.premium.infopage.PremiumInfoPageFragment
import ua.com.eldera.shop.screen.promotion.PromotionFragment
import ua.com.eldera.shop.screen.section.SectionFragment
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.choosecity.ChooseCityActivity
import ua.com.eldera.shop.ui.feedback.FeedbackActivity
import ua.com.eldera.shop.ui.search.SearchFragment
import ua.com.eldera.shop.ui.widget.OfferBottomBarView
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.utils.exts.fromHtml
import ua.com.eldera.shop.utils.exts.getSafeContext
import ua.com.eldera.shop.utils.exts.navigateSafe
import ua.com.eldera.shop.utils.exts.openInBrowser
import ua.com.eldera.shop.utils.exts.openMarket
import ua.com.eldera.shop.utils.exts.scrollTo
import ua.com.eldera.shop.utils.exts.setResultListener
import ua.com.eldera.shop.utils.exts.snackbarDuration
import ua.com.eldera.shop.util.ext.toHashMap
import ua.com.eldera.shop.utils.exts.view.setDebouncedClick
import app.ui.ext.showSnackbar

class OfferFragment :
    BaseViewModelFragment<OfferViewModel>(R.layout.fragment_offer, R.id.offer, "ProductPage") {
    private var isOfferLocked: Boolean = false
    private var isScrollable: Boolean = false
    override val isNavigationVisible get() = isOfferLocked
    override val isTrackingEnabled get() = isScrollable
    override val viewModel by viewModels<OfferViewModel>()
    /**
     * Casts on every access and works only after initViews has set an OfferTabsPagerAdapter on the
     * pager; before that the cast of a null adapter throws.
     */
    private val tabsAdapter get() = pager.adapter as OfferTabsPagerAdapter
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Reused buffer for getLocationOnScreen, so the comments-count observer allocates no array on
     * each update; index 1 holds the bar's top y on screen.
     */
    private val bottomBarLocation = IntArray(2)

    /**
     * Reports each page switch to the view model as an OfferTab; if tabAt returns null for a
     * position, the switch is ignored.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            tabsAdapter.tabAt(position)?.let { viewModel.selectTab(it) }
        }
    }

    /**
     * Registered when the fragment is constructed, as the Activity Result API requires
     * registration before the fragment is created. A non-null chosen address clears the delivery
     * data; a null result, such as a cancelled pick, leaves it unchanged.
     */
    private val cityPickerLauncher =
        registerForActivityResult(ChooseCityActivity.ChooseCityContract()) { address ->
            if (address != null) viewModel.clearDeliveryData()
        }

    /**
     * Created on first use because getSafeContext needs an attached fragment. NONE adds no
     * locking, so it must be read from one thread only; both readers below run in UI callbacks.
     */
    private val openLinkCallback by lazy(LazyThreadSafetyMode.NONE) {
        LinkCallback(this, getSafeContext())
    }

    override fun showMessage(message: String) {
        Toast.makeText(getSafeContext(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * Only EmptyState is handled here: it opens the pickups screen with the source string
     * ProductDeliveryPickup. Every other unhandled event is dropped.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        if (event is OfferViewModel.EmptyState) {
            findNavController().navigateSafe(PickupsFragment.directions("ProductDeliveryPickup"))
        }
    }

    /**
     * Runs for StartAppUpdate and does nothing until checkForAppUpdate has created
     * appUpdateManager. It fetches fresh update info and starts the flow only if the fragment is
     * still added. The flow uses this fragment's startIntentSenderForResult, so its outcome comes
     * back to onActivityResult under request code 130.
     */
    private fun checkForUpdate() {
        @Suppress("DEPRECATION")
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener { info ->
            if (isAdded) {
                appUpdateManager?.startUpdateFlowForResult(info, 0, this::startIntentSenderForResult, 130)
            }
        }
    }

    /**
     * The first block acts only on RESULT_OK and branches on the request code. The update check
     * below it runs for every result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                107 -> viewModel.clearDeliveryData()
                // The result must carry a Map<Int, Int> under EXTRA_SELECTED_KITS. The cast is
                // unchecked, so the key and value types are not verified at this point.
                109 -> data?.let {
                    @Suppress("UNCHECKED_CAST")
                    val map =
                        it.getSerializableExtra("EXTRA_SELECTED_KITS") as Map<Int, Int>

                    viewModel.addSelectedOptions(map)
                }
                // Shows a confirmation snackbar with the duration from snackbarDuration(5);
                // nothing is shown when coordinatorLayout is null.
                125 -> {
                    coordinatorLayout
                        ?.showSnackbar(
                            R.string.question_added,
                            R.string.common_ok,
                            snackbarDuration(5)
                        )
                }
                // Result of the document picker that the Share action starts with code 135. The
                // Uri of the created document goes to the view model; a missing Uri is ignored.
                135 ->
                    data?.data?.let(viewModel::onDocumentUriSelected)
            }
        }
        // Result of the in-app update flow started with request code 130
        if (requestCode == 130) {
            // RESULT_OK counts as accepted, while RESULT_CANCELED and result code 1 both defer the
            // prompt. Any other code is ignored.
            when (resultCode) {
                Activity.RESULT_OK -> viewModel.onAppUpdateAccepted()
                Activity.RESULT_CANCELED, 1 -> viewModel.dismissAppUpdateLater()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set up in onCreate so that these listeners are bound to the fragment's own lifecycle and
        // outlive any recreation of its view.
        initResults()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so the callback is attached only once and page
        // switches made while not resumed are not forwarded.
        pager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onResume() {
        super.onResume()
        pager.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first, because the observers use tabsAdapter, which casts the adapter
        // set there. initViewResults depends on viewLifecycleOwner, which exists only once a view
        // is present.
        initViews()
        observeViewModel()
        initViewResults()
    }


    /**
     * Runs for CheckAppUpdate. It creates the update manager, replacing any earlier one, and
     * queries the update info once. Availability, the allowed update type and the install status
     * are compared with raw integer codes from the update info. A failed query calls
     * onAppUpdateFailed. StartAppUpdate and CompleteAppUpdate later work through the manager
     * stored here.
     */
    @Suppress("DEPRECATION")
    private fun checkForAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(getSafeContext())
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener {
            if (it.updateAvailability() == 2 && it.isUpdateTypeAllowed(0)) {
                if (it.installStatus() != 2) {
                    viewModel.dismissAppUpdateRecommend()
                }
            }
            // Checked apart from the first condition, so a single info result can lead to both
            // view model calls.
            if (it.installStatus() == 11) {
                viewModel.installAppUpdateRecommend()
            }
        }?.addOnFailureListener {
            viewModel.onAppUpdateFailed()
        }
    }

    /**
     * Does nothing when no CheckAppUpdate has created the manager yet.
     */
    private fun completeUpdate() {
        appUpdateManager?.completeUpdate()
    }

    private fun observeViewModel() {
        // Badge text is set even when the badge is hidden. A count of zero or below makes it GONE,
        // which also frees its layout space.
        viewModel.compareState.observe(viewLifecycleOwner) {
            setToolbarTitle(it.title)
            cartBadge.text = it.cartCount.toString()
            cartBadge.isGone = it.cartCount <= 0
        }
        viewModel.sectionsState.observe(viewLifecycleOwner) {
            // Setting the page fires pageChangeCallback while the fragment is resumed, and that
            // reports the same tab back through selectTab. ViewPager2 ignores a request for the
            // page it is already on, which ends this round trip.
            pager.currentItem = tabsAdapter.positionOf(it.selectedTab)
            bottomBar.render(it)
        }
        viewModel.navigation.observe(viewLifecycleOwner, ::onNavigation)
        // The adapter's list is replaced as a whole; every tabAt and positionOf call afterwards
        // reflects the new list.
        viewModel.tabs.observe(viewLifecycleOwner) { tabsAdapter.setTabs(it) }
        // Only Loading and ErrorState change the UI; any other event is ignored here.
        viewModel.cartStatusLive.observe(viewLifecycleOwner) {
            when (it) {
                is OfferViewModel.ActionEvent.Loading -> showLoading(it.type)
                is OfferViewModel.ActionEvent.ErrorState -> bottomBar.hide()
            }
        }
        // The bar becomes INVISIBLE, keeping its space, only when both hold: the address load
        // failed with BAD_CONNECTION or BAD_REQUEST, and the adapter contains the accessories tab
        // (positionOf is not -1).
        viewModel.addressState.observe(viewLifecycleOwner) {
            if ((it.errorType == BaseViewModel.ErrorType.BAD_CONNECTION ||
                it.errorType == BaseViewModel.ErrorType.BAD_REQUEST) &&
                tabsAdapter.positionOf(OfferTab.TAB_ACCESSORIES) != -1) {
                bottomBar.isInvisible = true
            }
        }
        // The emitted value is compared as a screen y coordinate, and only on the All tab. For
        // example, with the bar's top at y=1800, a value of 1500 hides the bar, while 1900 shows
        // it again. A GONE bar is never touched.
        viewModel.commentsCount.observe(viewLifecycleOwner) { position ->
            when (tabsAdapter.tabAt(pager.currentItem)) {
                OfferTab.TAB_ALL -> {
                    bottomBar.getLocationOnScreen(bottomBarLocation)
                    if (!bottomBar.isGone) {
                        bottomBar.isInvisible = position <= bottomBarLocation[1]
                    }
                }
            }
        }
    }

    /**
     * Turns each OfferAction into a single UI effect: navigation in this graph through
     * navigateSafe, a MainActivity tab start, another activity, a dialog, a clipboard copy or an
     * update-manager call.
     */
    private fun onNavigation(action: OfferViewModel.OfferAction) {
        when (action) {
            is OfferViewModel.OfferAction.Position -> {
                getSafeContext().scrollTo(action.position)
            }
            is OfferViewModel.OfferAction.Back -> {
                getSafeContext().openMarket()
            }
            is OfferViewModel.OfferAction.Badge -> {
                findNavController().navigateSafe(
                    PromotionFragment.directions(action.label, action.count)
                )
            }
            is OfferViewModel.OfferAction.Cart -> {
                // The dialog body is the description rendered from HTML, and a Close button is
                // always added. The second button appears only for a non-empty link, which is then
                // opened through LinkCallback.
                val builder = MaterialAlertDialogBuilder(getSafeContext())
                builder.setMessage(action.info.description?.fromHtml())
                builder.setNegativeButton(R.string.common_close, null)
                action.info.link?.takeIf { it.isNotEmpty() }?.let { link ->
                    builder.setPositiveButton(R.string.common_description) { _, _ ->
                        openLink(link, openLinkCallback)
                    }
                }
                builder.create()
                builder.show()
            }
            is OfferViewModel.OfferAction.Comment -> {
                // The copy actions show feedback only when copyToClipboard reports success.
                if (copyToClipboard(getSafeContext(), "comment", action.comment)) {
                    showMessage(getString(R.string.offer_comment_copy_toast))
                }
            }
            is OfferViewModel.OfferAction.Count -> {
                if (copyToClipboard(
                        getSafeContext(),
                        "offer_id",
                        action.count.toString()
                    )
                ) showMessageRes(R.string.offer_id_copy_toast)
            }
            is OfferViewModel.OfferAction.Enabled -> {
                findNavController().navigateSafe(
                    OfferFragmentDirections.actionToInfo(
                        "ProductPage",
                        action.enabled
                    )
                )
            }
            is OfferViewModel.OfferAction.Dismiss -> {
                findNavController().navigateSafe(BonusFragment.directions())
            }
            is OfferViewModel.OfferAction.Text -> FeedbackActivity.launch(getSafeContext(), action.text)
            is OfferViewModel.OfferAction.Message -> {
                // Leaves this navigation graph: MainActivity opens on the FAT_MENU tab and passes
                // the section destination along to it.
                MainActivity.start(
                    getSafeContext(),
                    Tab.FAT_MENU,
                    SectionFragment.directions(
                        action.position,
                        action.message
                    )
                )
            }
            is OfferViewModel.OfferAction.Retry -> {
                findNavController().navigateSafe(OfferFragmentDirections.actionToRetry())
            }
            is OfferViewModel.OfferAction.Share -> {
                // Asks the system document creator for a new PDF whose suggested name is the
                // action title. The chosen Uri comes back through request code 135.
                val filePickerIntent = with(Intent(Intent.ACTION_CREATE_DOCUMENT)) {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "application/pdf"
                    putExtra(Intent.EXTRA_TITLE, action.title)
                }
                startActivityForResult(filePickerIntent, 135)
            }
            is OfferViewModel.OfferAction.Title -> {
                if (copyToClipboard(getSafeContext(), "offer_title", action.title)) {
                    showMessageRes(R.string.offer_copy_toast)
                }
            }
            is OfferViewModel.OfferAction.Back2 -> {
                findNavController().navigateSafe(
                    PremiumInfoPageFragment.directions()
                )
            }
            is OfferViewModel.OfferAction.TabSelected -> {
                // Unlike the sectionsState observer, this path can animate the switch; a tab that
                // is not in the adapter gives positionOf -1.
                pager.setCurrentItem(tabsAdapter.positionOf(action.tab), action.animate)
            }
            is OfferViewModel.OfferAction.Credits -> {
                // Lists become typed arrays because the generated direction builders take arrays
                // here.
                findNavController().navigateSafe(
                    OfferFragmentDirections.actionToCredits(
                        action.credits.toTypedArray(),
                        action.title
                    )
                )
            }
            is OfferViewModel.OfferAction.PhotoPath -> {
                findNavController().navigateSafe(
                    SizeChartFragment.directions(
                        action.width,
                        action.height,
                        action.path,
                        action.title
                    )
                )
            }
            is OfferViewModel.OfferAction.OfferShown ->
                CheckoutInfoActivity.launch(this, action.offer)
            is OfferViewModel.OfferAction.OpenExpert ->
                findNavController().navigateSafe(OfferFragmentDirections.actionToOffer(action.offerInfo))
            is OfferViewModel.OfferAction.Gallery ->
                findNavController().navigateSafe(
                    OfferFragmentDirections.actionToGallery(
                        action.position,
                        null,
                        action.images.toTypedArray(),
                        action.videos.toTypedArray()
                    )
                )
            is OfferViewModel.OfferAction.LabelClick ->
                LabelDescriptionActivity.launch(getSafeContext(), action.label)
            is OfferViewModel.OfferAction.Media ->
                findNavController().navigateSafe(
                    OfferFragmentDirections.actionToGallery(
                        action.position,
                        action.media.toTypedArray()
                    )
                )
            is OfferViewModel.OfferAction.ShowOfferId ->
                findNavController().navigateSafe(WishlistFragment.directions(action.offerId))
            is OfferViewModel.OfferAction.OpenLink -> openLink(action.url, openLinkCallback)
            is OfferViewModel.OfferAction.ShowAdditionalPrice -> AdditionalPriceActivity.launch(getSafeContext(), action.additionalPrice)
            is OfferViewModel.OfferAction.ShowNewComment -> NewCommentActivity.start(getSafeContext(), action.offerId, action.type, action.commentBonus)
            is OfferViewModel.OfferAction.ShowOtherSellers -> findNavController().navigateSafe(OtherSellersFragment.directions(action.offer))
            is OfferViewModel.OfferAction.ShowCommentAnswer -> findNavController().navigateSafe(OfferFragmentDirections.actionToCommentAnswer(action.offerId, action.commentId))
            is OfferViewModel.OfferAction.ShowCommentAttachment -> {
                // This differs from ShowCommentsAttachments only in passing the start position.
                findNavController().navigateSafe(
                    AttachmentsFragment.actionToAttachments(
                        action.offerId,
                        action.attachments,
                        action.attachmentsTotal,
                        action.comments,
                        action.position
                    )
                )
            }
            is OfferViewModel.OfferAction.ShowCommentsAttachments -> {
                findNavController().navigateSafe(
                    AttachmentsFragment.actionToAttachments(
                        action.offerId,
                        action.attachments,
                        action.attachmentsTotal,
                        action.comments
                    )
                )
            }
            is OfferViewModel.OfferAction.ShowCommentsSortDialog -> findNavController().navigateSafe(CommentsSortDialog.directions(action.sorts, action.selected))
            is OfferViewModel.OfferAction.ShowServices -> findNavController().navigateSafe(ServicesFragment.createDirections(action.offerId, action.services, action.checkedServicesItems))
            is OfferViewModel.OfferAction.ShowSelectorEdit -> KitSelectorActivity.start(this, action.kitGroup, action.selectedKits, action.mergedKits)
            is OfferViewModel.OfferAction.ShowBonusInfo -> findNavController().navigateSafe(BonusInfoPageFragment.directions(action.infoPageType))
            is OfferViewModel.OfferAction.ShowCartForBuyNow ->
                MainActivity.start(getSafeContext(), Tab.CART, CartFragment.actionToCart(action.paymentId, action.showCheckout))
            is OfferViewModel.OfferAction.ShowCommentsSortDialogLink -> getSafeContext().openInBrowser(action.link)
            is OfferViewModel.OfferAction.ShowAccessoriesDialog -> findNavController().navigateSafe(OfferFragmentDirections.actionToAccessories(action.accessorySectionId, action.accessoriesSections.toTypedArray()))
            is OfferViewModel.OfferAction.ShowOfferDetails -> findNavController().navigateSafe(OfferFragmentDirections.actionToOfferDetails(action.offer))
            is OfferViewModel.OfferAction.ShowComparison -> findNavController().navigateSafe(ComparisonFragment.directions(action.id))
            is OfferViewModel.OfferAction.ShowSeller -> SellerActivity.start(getSafeContext(), action.seller)
            is OfferViewModel.OfferAction.ShowQuestion -> findNavController().navigateSafe(QuestionFragment.directions(action.offer))
            is OfferViewModel.OfferAction.ChooseCity -> cityPickerLauncher.launch(ChooseCityActivity.ChooseCityContract.Params())
            is OfferViewModel.OfferAction.CheckAppUpdate -> checkForAppUpdate()
            is OfferViewModel.OfferAction.StartAppUpdate -> checkForUpdate()
            is OfferViewModel.OfferAction.CompleteAppUpdate -> completeUpdate()
        }
    }

    /**
     * Each listener is keyed by the request string under which the matching dialog or screen sets
     * its result. The default values read from a bundle act as markers that no result was given.
     */
    private fun initResults() {
        setFragmentResultListener("rate_dialog") { _, bundle ->
            if (bundle.getBoolean("result_never", false)) {
                viewModel.disableRatingPrompt()
            } else {
                bundle.getInt("result_rating", -1)
                    .takeIf { it != -1 }
                    ?.let(viewModel::onRatingSelected)
            }
        }
        setFragmentResultListener("AccessoriesSectionsDialog") { _, bundle ->
            val index = bundle.getInt("AccessoriesSectionsDialog_RESULT_SECTION_ID", -1)
            viewModel.onAccessoriesSectionIdChanged(index)
        }
        setFragmentResultListener("CommentsSortDialog") { _, bundle ->
            bundle.getParcelable<Configurations.Sort>("CommentsSortDialog_RESULT_SELECTED_SORT")?.let(viewModel::onCommentsSortSelected)
        }
        setFragmentResultListener("ChooseWishlistDialog") { _, bundle ->
            bundle.getInt("ChooseWishlistDialog_RESULT_CHOSEN_WISHLIST_ID", 0)
                .takeIf { it != 0 }
                ?.let(viewModel::addToWishlistWithId)
        }
        setFragmentResultListener("credits_fragment") { _, bundle ->
            val paymentId = bundle.getInt("paymentId", -1)
            // Missing details become an empty string. The view model call is skipped only when
            // paymentId is absent (-1).
            val paymentDetails = bundle.getString("paymentDetails", "") ?: ""
            if (paymentId != -1) {
                viewModel.selectPaymentType(paymentId, paymentDetails)
            }
        }
        setFragmentResultListener("FULL_SIZE_PHOTOS") { _, bundle ->
            val position = bundle.getInt("RESULT_IMAGE_POSITION")
            viewModel.onPageSelected(position)
        }
        setFragmentResultListener("services_fragment") { _, bundle ->
            @Suppress("UNCHECKED_CAST")
            val checkedServices = bundle.get("result_checked_services") as? Map<Int, List<Int>>
                ?: return@setFragmentResultListener
            viewModel.setCheckedServices(checkedServices.toHashMap())
        }
    }

    /**
     * The question listener is set on childFragmentManager, so it gets only results posted there.
     * Being tied to viewLifecycleOwner, it is delivered only while the view is at least STARTED.
     */
    private fun initViewResults() {
        setResultListener("NEW_WISHLIST_FRAGMENT") { _, bundle ->
            val wishlistId = bundle.getParcelable<Wishlist>("RESULT_NEW_WISHLIST")?.id
                ?: return@setResultListener
            viewModel.addToWishlistWithId(wishlistId)
        }
        childFragmentManager.setFragmentResultListener("question", viewLifecycleOwner) { _, bundle ->
            if (bundle.getBoolean("result_question_send_successful", false)) {
                coordinatorLayout?.showSnackbar(R.string.question_added, R.string.common_ok, snackbarDuration(5))
            }
        }
    }

    private fun initViews() {
        // Without a toolbar, all of the toolbar setup below is skipped.
        toolbar?.let {
            setupToolbarNavigation()
            it.setDebouncedClick { viewModel.searchInSection("toolbar") }
            it.inflateMenu(R.menu.base)
            // A menu item with an action view needs its own click listener, because clicks on the
            // action view do not reach setOnMenuItemClickListener.
            it.menu.findItem(R.id.action_cart).actionView?.setDebouncedClick { _ ->
                analyticsManager.trackCartClick("ProductPage", "head")
                MainActivity.start(it.context, Tab.CART)
            }
            it.setOnMenuItemClickListener { menu ->
                when (menu.itemId) {
                    R.id.action_more_wishlists -> {
                        analyticsManager.trackNavigation("ProductPage", "openWishlists")
                        MainActivity.start(it.context, Tab.WISHLISTS)
                    }
                    R.id.action_more_fatMenu -> {
                        analyticsManager.trackNavigation("ProductPage", "openCatalog")
                        MainActivity.start(it.context, Tab.FAT_MENU)
                    }
                    R.id.action_more_more -> {
                        analyticsManager.trackNavigation("ProductPage", "openMore")
                        MainActivity.start(it.context, Tab.MORE)
                    }
                    R.id.action_more_home -> {
                        analyticsManager.trackNavigation("ProductPage", "openRozetka")
                        MainActivity.start(it.context, Tab.HOME)
                    }
                    R.id.action_search -> {
                        analyticsManager.trackEvent("ProductPage", "search")
                        analyticsManager.trackClick("ProductPage", "click_search", "ProductPage")
                        MainActivity.start(getSafeContext(), Tab.FAT_MENU, SearchFragment.directions())
                    }
                }
                // Every item, including ids not listed above, is reported as handled.
                return@setOnMenuItemClickListener true
            }
        }
        pager.apply {
            adapter = OfferTabsPagerAdapter(this@OfferFragment)
            // Keeps up to five pages alive on each side of the current one. With the six tab kinds
            // labelled below, each shown once, no tab page is recreated when the user switches
            // tabs.
            offscreenPageLimit = 5
        }

        // The mediator asks for a label for each position, chosen from the adapter's tab at that
        // position.
        TabLayoutMediator(tabLayout, pager) { tab, position ->
            tab.setText(
                when (tabsAdapter.tabAt(position)) {
                    OfferTab.TAB_ALL -> R.string.offer_tab_all
                    OfferTab.TAB_CHARACTERISTICS -> R.string.offer_tab_characteristics
                    OfferTab.TAB_COMMENTS -> R.string.offer_tab_comments
                    OfferTab.TAB_QUESTIONS -> R.string.offer_tab_questions
                    OfferTab.TAB_VIDEOS -> R.string.offer_tab_videos
                    OfferTab.TAB_ACCESSORIES -> R.string.offer_tab_accessories
                    null -> 0
                }
            )
        }.attach()

        // Each bottom bar click maps to exactly one view model call, with no UI work done here.
        bottomBar.setListener(object : OfferBottomBarView.Listener {

            override fun onCompareClick() = viewModel.onCompareClick()
            override fun onCommentsNewClick() = viewModel.onAddCommentClick()
            override fun onCommentsSortClick() = viewModel.showCommentsSortOptions()
            override fun onAccessoriesTabClick() = viewModel.onAccessoriesSectionsClick()
            override fun onBuyClick() = viewModel.onBuyNowClick()
            override fun onCartClick() = viewModel.addCurrentOfferToCart()
            override fun onWishClick() = viewModel.addSelectedToWishlist()
            override fun onWaitClick() = viewModel.onWishlistClick()
        })
    }

    /**
     * Looked up from the root view on every access, so these follow view recreation. They throw
     * through requireView whenever the fragment has no view.
     */
    private val bottomBar: OfferBottomBarView get() = requireView().findViewById(ViewIds.vOfferBottomBar)
    private val tabLayout: TabLayout get() = requireView().findViewById(ViewIds.vOfferTabs)
    private val cartBadge: TextView get() = requireView().findViewById(ViewIds.vToolbarCartBadge)
    private val pager: ViewPager2 get() = requireView().findViewById(ViewIds.vOfferViewPager)

    companion object
}
