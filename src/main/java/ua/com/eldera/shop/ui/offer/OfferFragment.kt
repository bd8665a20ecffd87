/*
 * Hosts the offer screen: a ViewPager2 of offer tabs linked to a TabLayout, a toolbar with a cart
 * badge, and an offer bottom bar, all driven by OfferViewModel. LiveData observers fill the tab
 * adapter and render the bottom bar and badge. User actions go back to the view model through the
 * bottom bar listener, the page-change callback and fragment-result listeners. One-off view model
 * events arrive in onUnhandledEvent, which turns each known event into a navigation, clipboard
 * copy, dialog, file picker or Play in-app update step. The update steps share appUpdateManager,
 * which checkForUpdate must create before the start and complete steps do anything.
 */
package ua.com.eldera.shop.ui.offer

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.common.IntentSenderForResultStarter
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import databinding.FragmentOfferBinding
import directions.AppDirections
import app.ui.ext.getRequiredContext
import app.ui.ext.registerStartActivityResult
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.showActionSnackbar
import spannable.SpanBuilder
import viewbinding.viewBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.OfferOptionsResult
import ua.com.eldera.shop.model.CarParams
import ua.com.eldera.shop.model.OfferTab
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferFitSize
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.bonus.BonusFragment
import ua.com.eldera.shop.ui.bonus.infopage.BonusInfoPageFragment
import ua.com.eldera.shop.ui.cart.CartFragment
import ua.com.eldera.shop.ui.checkout.delivery.pickups.PickupsFragment
import ua.com.eldera.shop.ui.choose_city.ChooseCityFragment
import ua.com.eldera.shop.ui.dialogs.offer.ChooseGiftDialog
import ua.com.eldera.shop.ui.dialogs.offer.ChooseKitOfferDialog
import ua.com.eldera.shop.ui.dialogs.offer.LabelDescriptionDialog
import ua.com.eldera.shop.ui.fatmenu.FatMenuFragment
import ua.com.eldera.shop.ui.home.HomeFragment
import ua.com.eldera.shop.ui.infopage.InfoPageFragment
import ua.com.eldera.shop.ui.market.question.QuestionFragment
import ua.com.eldera.shop.ui.more.MoreFragment
import ua.com.eldera.shop.ui.offer.fit_size.empty.OfferFitSizeEmptyFragment
import ua.com.eldera.shop.ui.offer.fit_size.suited.OfferFitSizeSuitedFragment
import ua.com.eldera.shop.ui.offer.full_size_media.FullSizeMediaListFragment
import ua.com.eldera.shop.ui.offer.producer.ProducerOffersFragment
import ua.com.eldera.shop.ui.offer.seller.SellerFragment
import ua.com.eldera.shop.ui.offer.services.ServicesFragment
import ua.com.eldera.shop.ui.offer.size_chart.SizeChartFragment
import ua.com.eldera.shop.ui.offer.tabaccessories.AccessoriesSectionsDialog
import ua.com.eldera.shop.ui.offer.taball.AdditionalPriceFragment
import ua.com.eldera.shop.ui.offer.taball.OfferAlternativeOptionDialog
import ua.com.eldera.shop.ui.offer.taball.OfferEvents
import ua.com.eldera.shop.ui.offer.taball.OfferOptionValuesDialog
import ua.com.eldera.shop.ui.offer.taball.credits.CreditsFragment
import ua.com.eldera.shop.ui.offer.taball.delivery_payment_info.PaymentInfoFragment
import ua.com.eldera.shop.ui.offer.taball.expert.ExpertFragment
import ua.com.eldera.shop.ui.offer.taball.other_sellers.OtherSellersFragment
import ua.com.eldera.shop.ui.offer.taball.similar.SimilarOffersFragment
import ua.com.eldera.shop.ui.offer.tabcomments.CommentsSortDialog
import ua.com.eldera.shop.ui.offer.tabcomments.answer.AnswerFragment
import ua.com.eldera.shop.ui.offer.tabcomments.attachments.AttachmentsFragment
import ua.com.eldera.shop.ui.offer.tabcomments.attachments.FullSizeAttachmentFragment
import ua.com.eldera.shop.ui.offer.tabcomments.new_comment.NewCommentFragment
import ua.com.eldera.shop.ui.portal.PortalFragment
import ua.com.eldera.shop.ui.promotion.PromotionFragment
import ua.com.eldera.shop.ui.search.SearchFragment
import ua.com.eldera.shop.ui.search.SearchViewModel
import ua.com.eldera.shop.ui.section.SectionViewModel
import ua.com.eldera.shop.ui.section.car_params.CarParamsFragment
import ua.com.eldera.shop.ui.support.SupportFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.video_player.ExoPlayerFragment
import ua.com.eldera.shop.ui.view.OfferBottomBarView
import ua.com.eldera.shop.ui.wishlists.WishlistsFragment
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import ua.com.eldera.shop.util.ext.openAppInStore
import ua.com.eldera.shop.util.ext.openYouTubeVideo
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.showDialog
import ua.com.eldera.shop.util.ext.toMillis

/**
 * The offer screen which allows users to browse through set of available tabs
 * about it.
 */
class OfferFragment : HiltOfferFragment(R.layout.fragment_offer, R.id.screen_offer, "") {

	/**
	 * REQUEST_CODE_APP_UPDATE ties the update flow started in onUpdateInfo to its result in
	 * onActivityResult. createDirections packs its arguments into a bundle for the global offer
	 * action, so the keys must match what the destination reads. offerId defaults to the offer's
	 * id: createDirections(offer) with an offer whose id is 42 sends offerId 42. With no arguments
	 * it sends offer null, offerId -1, groupId -1 and imagePosition 0.
	 */
	companion object {

		/** Request code for the app update flow. */
		private const val REQUEST_CODE_APP_UPDATE = 130

		/** Factory for instantiating the fragment. */
		fun createDirections(
			offer: Offer? = null,
			offerId: Int = offer?.id ?: -1,
			groupId: Int = -1,
			offerView: String? = null,
			imagePosition: Int = 0,
			searchTerm: String? = null,
			tab: OfferTab? = null,
			tags: UtmTags? = null
		): NavDirections = NavigationDirectionsWrapper(
			R.id.action_global_offer,
			bundleOf(
				"offer" to offer,
				"offerId" to offerId,
				"groupId" to groupId,
				"offerView" to offerView,
				"imagePosition" to imagePosition,
				"ARG_SEARCH_TERM" to searchTerm,
				"ARG_SHOW_SCREEN" to tab,
				"ARG_UTM_TAGS" to tags
			)
		)
	}

	/**
	 * Scoped to this fragment, so the view model survives configuration changes but not the
	 * fragment's removal.
	 */
	private val viewModelDelegate: OfferViewModel by viewModels()

	/**
	 * Bound from the fragment's inflated fragment_offer layout; it is only usable while the view
	 * exists.
	 */
	private val bindingDelegate: FragmentOfferBinding by viewBinding(FragmentOfferBinding::bind)

	/** Intent launcher for retrieving destination URI for downloading a file. */
	private lateinit var saveLocationPickerLauncher: ActivityResultLauncher<Intent>

	/** Application update tracker. */
	private var appUpdateManager: AppUpdateManager? = null

	/** View to display cart item count. */
	private var badgeView: TextView? = null

	override fun isBottomBarShown(): Boolean = false

	/**
	 * Forwards swipes and tab taps on the pager to the view model. It is attached only while the
	 * fragment is resumed.
	 */
	private val pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

		override fun onPageSelected(position: Int) {
			// Positions that the adapter cannot map to a tab are ignored rather than sent to the
			// view model.
			val tab = getTabsAdapter().getTab(position) ?: return
			viewModel.setSelectedTab(tab)
		}
	}

	/**
	 * Exposes the delegate as the base class's viewModel, so the base class and this fragment work
	 * with the same OfferViewModel instance.
	 */
	override val viewModel get() = viewModelDelegate
	private val binding get() = bindingDelegate

	override fun onResume() {
		super.onResume()
		// Registration is paired with the unregister in onPause, so repeated resumes never stack
		// duplicate callbacks. Page changes made while paused are not reported.
		binding.pager.registerOnPageChangeCallback(pageChangeCallback)
	}

	override fun onPause() {
		super.onPause()
		binding.pager.unregisterOnPageChangeCallback(pageChangeCallback)
	}

	/**
	 * The order matters. The save-location launcher is assigned before anything can ask for the
	 * file picker. setupToolbar installs the pager adapter before observeViewModel, whose
	 * callbacks cast pager.adapter and would throw on a null adapter.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		registerSaveLocationResult()
		setupToolbar()
		observeViewModel()
		registerFragmentResults()
	}

	/**
	 * Only results carrying REQUEST_CODE_APP_UPDATE are handled; other request codes and other
	 * result codes fall through with no action.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			REQUEST_CODE_APP_UPDATE -> when (resultCode) {
				// A completed update flow only dismisses the popup, while a cancelled or failed
				// flow reloads the screen.
				Activity.RESULT_OK -> viewModel.onPopupDismiss()
				// 1: the in-app update failed
				Activity.RESULT_CANCELED, 1 -> viewModel.reload()
			}
		}
	}

	/** Shows message as a toast. */
	override fun showSnackbar(message: String) =
		Toast.makeText(getRequiredContext(), message, Toast.LENGTH_LONG).show()

	/** Triggers [OfferViewModel.onReloadAfterError]. */
	override fun onRetry() = viewModel.onReloadAfterError()

	/** Handles events emitted by [viewModel]. */
	override fun onUnhandledEvent(event: BaseViewModel.Event) {
		// Each branch maps one event type to one action. The event classes come from
		// OfferViewModel, BaseViewModel, SectionViewModel and SearchViewModel. SelectTab passes
		// showTitleAndStatus as the smooth-scroll flag of setCurrentItem. ShowPortalFragment goes
		// through navigateIfAvailable instead of navigate. Any event not listed falls into else
		// and is dropped.
		when (event) {
			is OfferViewModel.ShowPickups -> navigate(PickupsFragment.getDirections("product_delivery_pickup"))
			is OfferViewModel.SelectTab -> binding.pager.setCurrentItem(getTabsAdapter().getTabPosition(event.tab), event.showTitleAndStatus)
			is OfferViewModel.ShowBonus -> navigate(BonusFragment.actionWithUtmTags())
			is BaseViewModel.ShowInfoPageByName -> navigate(InfoPageFragment.actionInfoPage(event.pageName))
			is OfferViewModel.ShowOfferFlag -> navigate(AppDirections.actionSegmentFlags("product_page", event.isOffer))
			is OfferViewModel.ShowSupport -> navigate(SupportFragment.actionSupport(sellerName = event.text, screen = "offer"))
			is OfferViewModel.CopyOfferTitle -> getRequiredContext().copyToClipboard("offer_title", event.title,
				onSuccess = ::showOfferTitleCopied
			)
			is OfferViewModel.CopyOfferId -> getRequiredContext().copyToClipboard("offer_id", event.offerId.toString(),
				onSuccess = ::showOfferIdCopied
			)
			is OfferViewModel.CopyComment -> getRequiredContext().copyToClipboard("comment", event.comment,
				onSuccess = ::showCommentCopied
			)
			is OfferViewModel.ShowPromotion -> navigate(PromotionFragment.createDirections(event.label, event.count))
			is OfferViewModel.ShowSizeChart -> navigate(SizeChartFragment.createDirections(event.offerId, event.producerId, event.mpath, event.sizeOption, event.selected))
			is OfferViewModel.ShowPaymentInfo -> navigate(PaymentInfoFragment.forOffer(event.offer))
			is OfferViewModel.MediaPage -> navigate(FullSizeMediaListFragment.buildDirections(event.images, event.videos, event.imagePosition))
			is OfferViewModel.OpenAppInStore -> getRequiredContext().openAppInStore()
			is OfferViewModel.PlayYoutubeEvent -> openYouTubeVideo(event.sourceId)
			is OfferViewModel.PlayVideo -> navigate(ExoPlayerFragment.toExoPlayer(event.href))
			is OfferViewModel.SellerSelected -> navigate(SellerFragment.buildDirections(seller = event.seller, subdomain = event.seller.subdomain))
			is OfferViewModel.ShowQuestion -> navigate(QuestionFragment.forOffer(event.offer))
			is BaseViewModel.ShowChooseCity -> navigate(ChooseCityFragment.buildDirections(event.saveAsUserCity))
			is OfferViewModel.AppUpdateEvent -> checkForUpdate()
			is OfferViewModel.StartAppUpdate -> startUpdateFlow()
			is OfferViewModel.CompleteAppUpdate -> completeUpdate()
			is OfferViewModel.LabelClick -> showLabelDialog(event.label)
			is OfferViewModel.ShowLabelDescription -> navigate(LabelDescriptionDialog.actionToLabelDescription(event.labelDescription))
			is OfferViewModel.BuyInCreditDialog -> navigate(CreditsFragment.createDirections(event.credits, event.warning, event.offerId))
			is OfferViewModel.ShowOfferComplaint -> navigate(OfferFragmentDirections.actionOfferToOfferComplaintFragment(event.offer))
			is OfferViewModel.OpenExpert -> navigate(ExpertFragment.toExpertDirections(event.offer))
			is OfferViewModel.AdditionalPriceInfo -> navigate(AdditionalPriceFragment.toDirections(event.additionalPrice))
			is OfferViewModel.ShowBonusInfoPage -> navigate(BonusInfoPageFragment.pageDirections(event.infoPageType))
			is OfferViewModel.ShowOtherSellersFragment -> navigate(OtherSellersFragment.toAllSellers(event.offerId))
			is OfferViewModel.ShowNewComment -> navigate(NewCommentFragment.createDirections(event.offerId, event.type))
			is OfferViewModel.CommentAnswerRequest -> navigate(AnswerFragment.directions(event.offerId, event.commentId))
			is OfferViewModel.ShowServices -> navigate(ServicesFragment.directions(event.offerId, event.offerServices, event.selectedServices))
			is OfferViewModel.OpenCart -> navigate(CartFragment.navigationDirections(event.showInstantPayment, event.creditId, event.downPayment))
			is OfferViewModel.ShowAccessoriesSections -> navigate(AccessoriesSectionsDialog.actionToSections(event.sections, event.tabId))
			is OfferViewModel.ShowCommentsAttachments -> navigate(AttachmentsFragment.createDirections(event.offerId, event.images, event.imagePosition))
			is OfferViewModel.ShowFullSizeAttachmentFragment -> navigate(FullSizeAttachmentFragment.createDirections(event.offerId, event.images, event.imagePosition, event.comment))
			is OfferViewModel.ShowCommentsSortDialog -> navigate(CommentsSortDialog.toDirections(event.sorts, event.selectedSort))
			is OfferViewModel.ShowLocationPicker -> openFileLocationSelector(event.mimeType, event.name)
			is OfferViewModel.ShowProducer -> navigate(ProducerOffersFragment.directions(event.producerTitle, event.producerId))
			is OfferViewModel.ShowRelatedOffers -> navigate(SimilarOffersFragment.of(event.offerId))
			is OfferViewModel.ShowOfferOptionValuesDialog -> navigate(OfferOptionValuesDialog.navDirections(event.valueList))
			is OfferViewModel.ShowOfferAlternativeOptionDialog -> navigate(OfferAlternativeOptionDialog.toDirections(event.title, event.options))
			is OfferViewModel.ShowFitSizePicker -> navigate(OfferFitSizeEmptyFragment.toDirections(event.fitSize, event.offer, event.sizeTitlesIds))
			is OfferViewModel.ShowFitSizeDetails -> navigate(OfferFitSizeSuitedFragment.createDirections(event.fitSize, event.offer, event.sizeTitlesIds))
			is BaseViewModel.OpenLink -> openLink(event.url)
			is OfferViewModel.ShowChooseGiftDialog -> navigate(ChooseGiftDialog.toChooseGift(event.offerId, event.gifts))
			is SectionViewModel.ShowCarParamsFragment -> navigate(CarParamsFragment.toCarParams(event.sectionId))
			is SearchViewModel.ShowPortalFragment -> findNavController().navigateIfAvailable(PortalFragment.create(event.categoryId))
			is OfferViewModel.ShowInfoDialog -> showInfoDialog()
			is OfferViewModel.ShowChooseKitOfferDialog -> navigate(ChooseKitOfferDialog.directions(event.title, event.offerKits))
			else -> Unit
		}
	}

	/** Retrieves [OfferTabsPagerAdapter]. */
	private fun getTabsAdapter() = binding.pager.adapter as OfferTabsPagerAdapter

	/** Prepares toolbar. */
	private fun setupToolbar() {
		setTitle(R.string.offer)
		// getToolbar may return null. In that case no menu is inflated and badgeView stays null,
		// so updateBadge silently does nothing.
		getToolbar()?.run {
			setupToolbarNavigation()
			inflateMenu(R.menu.fragment_offer)
			val itemView = menu.findItem(R.id.toolbox_cart).actionView
			// The cart item shows a custom action view, so its tap is wired on that view directly
			// with a debounced listener instead of going through onMenuItemClick.
			itemView?.setOnDebouncedClickListener(onClick = ::onCartClick)

			setOnMenuItemClickListener(::onMenuItemClick)
			// The badge is the text view inside the cart action view. updateBadge writes the count
			// into it.
			badgeView = menu.findItem(R.id.toolbox_cart).actionView?.findViewById(R.id.text)
		}
		// The adapter must be set before the mediator attaches, since TabLayoutMediator needs a
		// pager with an adapter to build its tabs.
		binding.pager.adapter = OfferTabsPagerAdapter(this@OfferFragment)
		// The mediator keeps the tab strip in sync with the adapter and calls configureTab for
		// each position to set the title.
		TabLayoutMediator(binding.tabs, binding.pager) { tab: TabLayout.Tab, position: Int -> configureTab(tab, position) }.attach()

		// Buy, similar, wish, cart, wait and compare go through onAdapterAction with an
		// OfferEvents value. Sort, accessories and new comment call their own view model methods.
		binding.offerVBottomBar.listener = object : OfferBottomBarView.Listener {
			override fun onBuyClick() {
				viewModel.onAdapterAction(OfferEvents.Buy)
			}

			override fun onSortClick() {
				viewModel.onSortClick()
			}

			override fun onAccessoriesClick() {
				viewModel.showAccessories()
			}

			override fun onSimilarClick() {
				viewModel.onAdapterAction(OfferEvents.Similar)
			}

			override fun onWishClick() {
				viewModel.onAdapterAction(OfferEvents.Wish)
			}

			override fun onCartClick() {
				viewModel.onAdapterAction(OfferEvents.Cart)
			}

			override fun onWaitClick() {
				viewModel.onAdapterAction(OfferEvents.Wait)
			}

			override fun onCompareClick() {
				viewModel.onAdapterAction(OfferEvents.Compare)
			}

			override fun onNewCommentClick() {
				viewModel.showNewQuestionOrComment()
			}
		}
	}

	/** Fills tab item with text. */
	private fun configureTab(tab: TabLayout.Tab, position: Int) {
		// The title resource comes from the tab at this position. If there is no tab there, 0 is
		// passed.
		tab.setText(getTabsAdapter().getTab(position)?.textResId ?: 0)
	}

	/** Shows a notification upon user copies offer title. */
	private fun showOfferTitleCopied(copied: Boolean) = showMessage(R.string.hint_share_id)

	/** Shows a notification upon user copies offer ID. */
	private fun showOfferIdCopied(copied: Boolean) = showMessage(R.string.hint_offer_id)

	/** Shows a notification upon user copies comment. */
	private fun showCommentCopied(copied: Boolean) = showMessage(R.string.toast_text_message_copied)

	/** Processes Toolbox menu item selection. */
	private fun onMenuItemClick(item: MenuItem): Boolean {
		// Four entries use navigateHome, while search uses plain navigate.
		when (item.itemId) {
			R.id.toolbox_menu -> navigateHome(FatMenuFragment.navigationDirections)
			R.id.toolbox_categories -> navigateHome(HomeFragment.getNavigation())
			R.id.toolbox_more -> navigateHome(MoreFragment.getNavigationDirections())
			R.id.toolbox_wishlist -> navigateHome(WishlistsFragment.buildNavigationDirections())
			R.id.toolbox_search -> navigate(SearchFragment.createNavigation())
		}
		// Every item, known or not, is reported as handled.
		return true
	}

	/** Process tapping on cart icon. */
	private fun onCartClick(v: View) = navigate(CartFragment.navigationDirections())

	/** Sets up tasks and listeners for app update flow. */
	private fun startUpdateFlow() {
		// The safe call makes this a no-op until checkForUpdate has created the manager. A fresh
		// update info task is requested before the flow is launched.
		appUpdateManager?.run {
			appUpdateInfo.addOnSuccessListener(::onUpdateInfo)
		}
	}

	/** Initializes app update flow when any update is detected. */
	private fun onUpdateInfo(info: AppUpdateInfo) {
		// The task listener can fire after the fragment is detached, and starting an intent sender
		// from a detached fragment would throw.
		if (!isAdded) return

		// Starts a flexible update, routing the Play dialog through this fragment's
		// startIntentSenderForResult. The outcome then returns to onActivityResult with
		// REQUEST_CODE_APP_UPDATE.
		appUpdateManager?.run {
			startUpdateFlowForResult(
				info,
				AppUpdateType.FLEXIBLE,
				IntentSenderForResultStarter { intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options ->
					this@OfferFragment.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options)
				},
				REQUEST_CODE_APP_UPDATE
			)
		}
	}

	/** Checks for app update. */
	private fun checkForUpdate() {
		// Each call replaces the stored manager with a new one. The success listener reports the
		// update state and the failure listener reloads the offer.
		appUpdateManager = AppUpdateManagerFactory.create(getRequiredContext()).also { manager ->
			manager.appUpdateInfo
				.addOnSuccessListener(::onUpdateState)
				.addOnFailureListener(::onUpdateFailed)
		}
	}

	/** Publishes the status of the check for a update. */
	private fun onUpdateState(info: AppUpdateInfo) {
		// The checks are independent. An available update that allows a flexible install and is
		// not downloading calls onUpdateAvailable. For example, an available update with status
		// PENDING notifies, while one with status DOWNLOADING does not.
		if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
			// The `and` operator evaluates both sides; the result equals a logical and of the two
			// conditions.
			if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) and (info.installStatus() != InstallStatus.DOWNLOADING)) {
				viewModel.onUpdateAvailable()
			}
		}
		// Runs even when the first check did not match, so a finished download is reported on its
		// own.
		if (info.installStatus() == InstallStatus.DOWNLOADED) {
			viewModel.onUpdateDownloaded()
		}
	}

	/** Reloads the data if the check for an update is finished unsuccessfully. */
	private fun onUpdateFailed(error: Exception) = viewModel.reloadOffer()

	/** Completes the app update flow. */
	private fun completeUpdate() {
		// A no-op if checkForUpdate has never run in this fragment instance.
		appUpdateManager?.completeUpdate()
	}

	/** Shows a dialog with the info text. */
	private fun showInfoDialog() {
		// Builds two styled paragraphs, each preceded by line breaks, so the message starts with
		// one blank line and the paragraphs are separated by a blank line.
		val message = SpanBuilder()
			.newLine()
			.style(getRequiredContext())
			.append(getString(R.string.offer_text))
			.end()
			.newLine()
			.newLine()
			.style(getRequiredContext())
			.append(getString(R.string.offer_text_2))
			.end()
			.build()
		// offer_text_3 is the dialog title and the spanned text is its body.
		getRequiredContext().showDialog(getString(R.string.offer_text_3), message)
	}

	/** Shows a dialog describing the label. */
	private fun showLabelDialog(label: Offer.Labels.Label) {
		val mb = MaterialAlertDialogBuilder(getRequiredContext())
		// A missing or empty title leaves the dialog untitled.
		label.title?.takeIf { it.isNotEmpty() }?.let { mb.setTitle(it) }
		// The description is rendered as HTML. A null description gives a null message.
		mb.setMessage(label.description?.parseHtml())
		mb.setNegativeButton(R.string.button_ok_uppercase, null)
		// The details button appears only for a non-empty link and opens it through openLink.
		label.link?.takeIf { it.isNotEmpty() }?.let { link ->
			mb.setPositiveButton(R.string.button_details) { _, _ -> openLink(link) }
		}
		mb.create()
		mb.show()
	}

	/** Opens file location selector. */
	private fun openFileLocationSelector(mimeType: String?, fileName: String?) {
		// Asks the system document picker to create a new openable file with the given MIME type,
		// suggesting fileName as its title. The chosen Uri arrives in the launcher registered by
		// registerSaveLocationResult.
		val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
			.addCategory(Intent.CATEGORY_OPENABLE)
			.setType(mimeType)
			.putExtra(Intent.EXTRA_TITLE, fileName)
		// Launching throws ActivityNotFoundException when no app can handle document creation, and
		// that case is turned into a message instead.
		try {
			saveLocationPickerLauncher.launch(intent)
		} catch (e: ActivityNotFoundException) {
			// A PDF request gets the no-PDF-viewers message; any other MIME type, including null,
			// gets the generic no-pickers message.
			showMessage(if (mimeType == "application/pdf") R.string.no_pdf_viewers else R.string.no_location_pickers)
		}
	}

	/** Subscribes to the data of [viewModel]. */
	private fun observeViewModel() {
		// Every observer is bound to viewLifecycleOwner, so the observers are removed when the
		// view is destroyed and added again on the next onViewCreated.
		viewModel.getTabsLiveData().observe(viewLifecycleOwner, ::onTabsLoaded)
		viewModel.getBottomBarLiveData().observe(viewLifecycleOwner, ::onBottomBarUpdated)
		viewModel.getCartLiveData().observe(viewLifecycleOwner, ::updateBadge)
		viewModel.getAccessoriesLiveData().observe(viewLifecycleOwner, ::handleError)
	}

	/** Updates the fragment with an updated list of tabs. */
	private fun onTabsLoaded(tabs: ArrayList<OfferTab>) {
		// Replaces the tabs shown by the pager; the mediator relabels them through configureTab.
		getTabsAdapter().setTabs(tabs)
	}

	/** Passes updated offer to [OfferBottomBarView]. */
	private fun onBottomBarUpdated(state: OfferViewModel.BottomBarUiState) {
		// Moves the pager to the state's selected tab without animation, and only when it differs
		// from the current page, so a matching state does not reset the page.
		binding.pager.run {
			getTabsAdapter().getTabPosition(state.selectedTab).also {
				if (currentItem != it) setCurrentItem(it, false)
			}
		}
		// Rendering happens after the pager is synced, whichever tab was current.
		binding.offerVBottomBar.render(state)
	}

	/** Updates cart item count badge. */
	private fun updateBadge(state: OfferViewModel.OfferUiState) {
		// A count of 3 shows "3" and makes the badge visible; a count of 0 hides it.
		badgeView?.text = "${state.cartCount}"
		badgeView?.isVisible = state.cartCount > 0
	}

	/** Hides the bottom bar on the accessories or analogues tab after a loading error. */
	private fun handleError(state: OfferViewModel.AccessoriesState) {
		// Only connection and bad-request errors are handled; other error types leave the bar as
		// it is.
		if (state.errorType == BaseViewModel.ErrorType.BAD_CONNECTION || state.errorType == BaseViewModel.ErrorType.BAD_REQUEST) {
			if (getTabsAdapter().getTab(binding.pager.currentItem).let { it == OfferTab.TAB_ACCESSORIES || it == OfferTab.TAB_ANALOGUES })
				// Invisible rather than gone, so the bar keeps its layout space. Nothing in this
				// method shows it again.
				binding.offerVBottomBar.isInvisible = true
		}
	}

	/** Prepares registration of result handler for the save location picker. */
	private fun registerSaveLocationResult() {
		// Assigns the lateinit launcher used by openFileLocationSelector; accessing it before this
		// runs would throw.
		saveLocationPickerLauncher = registerStartActivityResult {
			if (it.resultCode == Activity.RESULT_OK) {
				// Cancelled picks and results without a Uri are ignored; otherwise the chosen Uri
				// is handed to downloadDocument.
				it.data?.data?.let(viewModel::downloadDocument)
			}
		}
	}

	/** Prepares this fragment to listen for fragment results. */
	private fun registerFragmentResults() {
		// Each listener is keyed by a request key that the matching dialog or screen must use when
		// setting its result. Registering the same key again on a later onViewCreated replaces the
		// old listener. A true result_never asks never to rate again; otherwise the rating is
		// read, and a missing rating reads as 0.
		setFragmentResultListener("rate_dialog") { _, result ->
			if (result.getBoolean("result_never", false)) viewModel.neverAskRating()
			else viewModel.onRatingGiven(result.getInt("result_rating"))
		}

		// A missing section id is passed on as -1.
		setFragmentResultListener("AccessoriesSectionsDialog") { _, result ->
			viewModel.selectAccessoriesSection(result.getInt("AccessoriesSectionsDialog_RESULT_SECTION_ID", -1))
		}

		// From API 33 the typed getParcelable is used; older versions read an untyped Parcelable
		// and cast it. A missing or mismatched value skips setCommentsSort.
		setFragmentResultListener("CommentsSortDialog") { _, result ->
			(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) result.getParcelable("CommentsSortDialog_RESULT_SELECTED_SORT", Configurations.Sort::class.java) else result.getParcelable<Parcelable>("CommentsSortDialog_RESULT_SELECTED_SORT") as? Configurations.Sort)
				?.let(viewModel::setCommentsSort)
		}

		// Missing values are passed on unchanged as the defaults -11 and -1.
		setFragmentResultListener("ChooseWishlistDialog") { _, result ->
			val id = result.getInt("ChooseWishlistDialog_RESULT_CHOSEN_WISHLIST_ID", -11)
			val offerId = result.getInt("RESULT_OFFER_ID", -1)
			viewModel.chooseWishlist(id, offerId)
		}

		// A missing paymentId, which reads as -1, ignores the result. Otherwise the down payment
		// is read, defaulting to 0.0.
		setFragmentResultListener("CREDITS_FRAGMENT") { _, bundle ->
			bundle.getInt("paymentId", -1)
				.takeIf { it != -1 }
				?.let {
					viewModel.chooseCredits(it, bundle.getDouble("RESULT_DOWN_PAYMENT", 0.0))
				}
		}

		// A missing position reads as 0.
		setFragmentResultListener("FULL_SIZE_PHOTOS") { _, result ->
			viewModel.setGalleryPosition(result.getInt("RESULT_IMAGE_POSITION"))
		}
		// The services list is read as an untyped List; a value of any other type is ignored.
		setFragmentResultListener("SERVICES_FRAGMENT") { _, result ->
			(result["RESULT_CHECKED_SERVICES"] as? List<*>)?.let { viewModel.setCheckedServices(it) }
		}
		// Same view model call as ChooseWishlistDialog, but with its own keys; missing values read
		// as 0.
		setFragmentResultListener("new_wishlist_fragment") { _, result ->
			val id = result.getInt("result_wishlist_id")
			val offerId = result.getInt("result_offer_id")
			viewModel.chooseWishlist(id, offerId)
		}
		// Both the city picker and the payment info screen trigger a locality refresh; their
		// result bundles are not read.
		setFragmentResultListener("CHOOSE_CITY_FRAGMENT") { _, _ -> viewModel.refreshLocality() }
		setFragmentResultListener("payment_info_fragment") { _, _ -> viewModel.refreshLocality() }
		setFragmentResultListener("question") { _, result ->
			if (result.getBoolean("result_question_send_successful", false)) {
				// The thank-you snackbar appears only when the question screen reports a
				// successful send and a coordinator layout exists.
				getCoordinatorLayout()?.showActionSnackbar(R.string.thank_you_for_your_message, R.string.ok, 5.toMillis())
			}
		}

		// Same version-dependent Parcelable read as the sort result; a missing value skips
		// selectOptionValue.
		setFragmentResultListener("offer_option_values_dialog") { _, result ->
			(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) result.getParcelable("result_option_value", OfferOptionsResult.Option.Value::class.java) else result.getParcelable<Parcelable>("result_option_value") as? OfferOptionsResult.Option.Value)
				?.let { viewModel.selectOptionValue(it) }
		}

		// Both the option value and a valid offer id are required. If either is missing, the
		// listener returns without calling the view model.
		setFragmentResultListener("offer_alternative_option_dialog") { _, result ->
			val option = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) result.getParcelable("result_option_value", OfferOptionsResult.Option.Value::class.java) else result.getParcelable<Parcelable>("result_option_value") as? OfferOptionsResult.Option.Value)
				?: return@setFragmentResultListener
			val offerId = result.getInt("result_offer_id", -1)
				.takeIf { it != -1 } ?: return@setFragmentResultListener
			viewModel.onOptionValueSelected(option, offerId)
		}

		// Unlike most results here, a missing or mismatched fit size is still passed on as null.
		setFragmentResultListener("OFFER_FIT_SIZE_EMPTY_FRAGMENT") { _, result ->
			val observeChartClicked: OfferFitSize? = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) result.getParcelable("RESULT_OFFER_FIT_SIZE", OfferFitSize::class.java) else result.getParcelable<Parcelable>("RESULT_OFFER_FIT_SIZE") as? OfferFitSize)
			viewModel.setFitSize(observeChartClicked)
		}

		// The fit size is set before the size is selected. A null size title id skips
		// selectSizeById but still updates the fit size.
		setFragmentResultListener("OFFER_FIT_SIZE_SUITED_FRAGMENT") { _, result ->
			val fitSize: OfferFitSize? = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) result.getParcelable("RESULT_FIT_OFFER", OfferFitSize::class.java) else result.getParcelable<Parcelable>("RESULT_FIT_OFFER") as? OfferFitSize)
			val sizeTitleId = result.getString("RESULT_SELECTED_SIZE_TITLE_ID")
			viewModel.setFitSize(fitSize)
			sizeTitleId?.let(viewModel::selectSizeById)
		}

		// A missing label id reads as 0.
		setFragmentResultListener("LABEL_DESCRIPTION_DIALOG") { _, result ->
			viewModel.onLabelSelected(result.getInt("RESULT_LABEL_ID"))
		}
		// A missing popup id is passed as -1 and a missing button text as null.
		setFragmentResultListener("CONFIRM_DIALOG") { _, result ->
			viewModel.onConfirmPopupResult(result.getInt("RESULT_POPUP_ID", -1), result.getString("RESULT_BUTTON_TEXT"))
		}
		// Missing gift or offer ids are passed on as -1.
		setFragmentResultListener("CHOOSE_GIFT_DIALOG") { _, result ->
			viewModel.selectGift(
				result.getInt("RESULT_GIFT_ID", -1),
				result.getInt("RESULT_OFFER_ID", -1)
			)
		}

		// Car parameters are read with the same version-dependent Parcelable lookup; a missing
		// value sends no update.
		setFragmentResultListener("CAR_PARAMS_FRAGMENT") { _, result ->
			(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) result.getParcelable("RESULT_CAR_PARAMS", CarParams::class.java) else result.getParcelable<Parcelable>("RESULT_CAR_PARAMS") as? CarParams)
				?.let { params -> viewModel.updateCarParams(params) }
		}

		// All three ids default to -1 when absent and are passed to selectKit unchecked.
		setFragmentResultListener("CHOOSE_KIT_OFFER_DIALOG") { _, result ->
			val selectedId = result.getInt("RESULT_KIT_ID", -1)
			val id = result.getInt("RESULT_ID", -1)
			val openOfferId = result.getInt("RESULT_OPEN_OFFER_ID", -1)
			viewModel.selectKit(selectedId, id, openOfferId)
		}
	}
}
