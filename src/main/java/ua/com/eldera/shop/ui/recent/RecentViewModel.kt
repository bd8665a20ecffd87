/*
 * Drives the recently viewed offers screen: it collects the history repository's state, keeps the
 * full offer list locally, and publishes a section-filtered view of it as UI state. onActivated
 * starts collection only while the local list is empty, and onDeactivated cancels it and flushes
 * the list-view tracker. Each change to the offers or the filter goes through showItems, which
 * rebuilds the adapter items off the main thread and writes them into a StateFlow exposed as
 * LiveData. User actions on cart, wishlist, comparison and removal call the repositories, log
 * analytics and send one-off events to the screen.
 */
package ua.com.eldera.shop.ui.recent

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FacebookTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferSection
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.RecentRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.util.helper.ProductListTracker

@HiltViewModel
class RecentViewModel @Inject constructor(
	private val cartRepository: CartRepository,
	private val wishlistsRepository: WishlistsRepository,
	private val comparisonsRepository: ComparisonsRepository,
	private val recentRepository: RecentRepository,
	private val viewItemListEventHelper: ProductListTracker,
	private val firebaseClient: FirebaseAnalyticsTracker,
	private val appsFlyerClient: AppsFlyerClient,
	private val facebookClient: FacebookTracker,
	private val apiRepository: ApiRepository,
	private val defaultDispatcher: CoroutineDispatcher,
	private val configurationsManager: ConfigurationsManager
) : BaseViewModel() {

	/**
	 * Holds the running state collector so a restart cancels the old one and only one subscription
	 * is ever active.
	 */
	private var collectionJob: Job? = null

	private val uiStateFlow = MutableStateFlow(UiState())
	val uiStateLiveData = uiStateFlow.asLiveData()

	/**
	 * Unfiltered history cache; the section filter is applied to it on each showItems call.
	 */
	private var offers: List<Offer> = emptyList()
	/**
	 * An empty list means no filter, so every offer is shown.
	 */
	private var selectedSectionsIds: List<Int> = emptyList()
	val historyLimit = configurationsManager.goodsLayoutViewType

	init {
		viewItemListEventHelper.setScreenName("my_history")
	}

	/**
	 * Cancels any previous collector, launches a new one, and only then asks the repository to
	 * load.
	 */
	private fun startCollectData() {
		collectionJob?.cancel()
		collectionJob = viewModelScope.launch {
			recentRepository.state.collect { data ->
				when {
					// Branch order matters: an error wins over loading, and offers are replaced
					// only when the state is neither.
					data.errorType != ErrorType.NONE -> errorType = data.errorType
					data.loading -> loadingType = LoadingType.BLOCKING
					else -> {
						loadingType = LoadingType.NONE
						offers = data.offers
						showItems()
					}
				}
			}
		}
		recentRepository.load()
	}

	private fun removeOffersFromHistory(offers: List<Offer>) {
		// Drops offers by id; for example, offers [1, 2, 3] minus [2] leaves [1, 3], and id 2 is
		// also deleted from the repository.
		this.offers = this.offers.filter { item -> offers.all { it.id != item.id } }
		recentRepository.delete(offers.map { it.id })
	}

	/**
	 * With a filter of [5], only offers whose sectionId is 5 are returned.
	 */
	private fun filterItemsBySections(): List<Offer> =
		if (selectedSectionsIds.isEmpty()) offers
		else offers.filter { selectedSectionsIds.contains(it.sectionId) }

	fun onAddToCart(offer: Offer) {
		// An offer already in the cart is not added twice; the cart is shown instead.
		if (!cartRepository.containsOffer(offer.id)) {
			cartRepository.add(offer.id)
			// Position is taken from the unfiltered list.
			val position = offers.indexOfFirst { it.id == offer.id }
			facebookClient.logAddToCart(offer)
			firebaseClient.logAddOffersToCart(listOf(offer), position, "my_history")
			appsFlyerClient.logAddToCart(listOf(offer))
			cartRepository.advertisedOfferAddToCart(offer.id, offer.token)
		} else {
			showCart()
		}
	}

	fun onClearClick() {
		// Ignored while anything is loading.
		if (loadingType == LoadingType.NONE) {
			sendEvent(ShowClearDialog)
		}
	}

	fun onCompareClick(offer: Offer) {
		when {
			comparisonsRepository.canAdd(offer.sectionId, offer.id) -> {
				firebaseClient.logAddToCompare(offer, "my_history")
				comparisonsRepository.add(offer.sectionId, offer.id)
			}
			// An offer that can be deleted is already compared, so the comparison is opened;
			// otherwise a message is chosen by how many offers the section holds.
			comparisonsRepository.canDelete(offer.sectionId, offer.id) ->
				sendEvent(BaseViewModel.ShowComparison(offer.sectionId))
			else -> {
				val section = comparisonsRepository.getSection(offer.sectionId)
				// A missing section counts as zero offers.
				if ((section?.offerIds?.size ?: 0) < 2) {
					showMessageRes(R.string.recently_comparison_recommendation)
				} else {
					showMessageRes(R.string.recently_comparison_recommendation_full)
				}
			}
		}
	}

	fun onRemoveClick(offer: Offer) {
		if (loadingType == LoadingType.NONE) {
			offers.indexOfFirst { it.id == offer.id }
			removeOffersFromHistory(listOf(offer))
			showItems()
		}
	}

	fun onOfferClick(offer: Offer, position: Int) {
		// Analytics get the offer's index in the unfiltered list, while the caller's position is
		// passed on as the image position.
		val itemPosition = offers.indexOfFirst { it.id == offer.id }
		firebaseClient.logSelectItem(offer, itemPosition, "my_history")
		sendEvent(BaseViewModel.ShowOffer(offer, imagePosition = position))
	}

	fun clearRecentOffers() {
		// Removes only the offers visible under the current filter, then clears the filter; with
		// filter [5], offers of other sections stay.
		removeOffersFromHistory(filterItemsBySections())
		selectedSectionsIds = emptyList()
		showItems()
	}

	fun onRefreshSwiped() {
		viewModelScope.launch {
			offers = emptyList()
			// Empties the list without showing the empty placeholder, then restarts collection
			// after a 200 ms pause.
			uiStateFlow.update { it.copy(items = emptyList(), showEmpty = false) }
			delay(200)
			startCollectData()
		}
	}

	fun applySectionFilter(sectionsIds: List<Int>) {
		selectedSectionsIds = sectionsIds
		showItems()
	}

	fun showChooseSectionsDialog() {
		if (loadingType == LoadingType.NONE) {
			// distinct() collapses repeated sections by equality, so each section is offered once.
			val sections = offers.map { it.toOfferSection() }.distinct()
			sendEvent(ShowChooseSectionsDialog(sections, selectedSectionsIds))
		}
	}

	fun onWishClick(offer: Offer) {
		viewModelScope.launch {
			if (wishlistsRepository.isOfferInWishlists(offer.id)) {
				sendEvent(
					BaseViewModel.ShowWishlist(
						wishlistsRepository.findWishlistIdByOffer(offer.id)
					)
				)
			} else {
				// With exactly one wishlist the offer is added directly; otherwise the user picks
				// one.
				wishlistsRepository.getWishlists().let { wishlists ->
					if (wishlists.size == 1) {
						addOfferToWishlist(wishlists.first().id, offer.id)
					} else {
						sendEvent(BaseViewModel.ChooseWishlistNew(offer.id))
					}
				}
			}
		}
	}

	fun addOfferToWishlist(wishlistId: Int, offerId: Int) {
		// -11 means a new wishlist has to be created for the offer
		if (wishlistId != -11) {
			wishlistsRepository.addOffer(wishlistId, offerId)
			// Here the logged index is within the filtered list, unlike the cart and selection
			// logging.
			val filteredItems = filterItemsBySections()
			filteredItems.find { it.id == offerId }?.let { offer ->
				val index = filteredItems.indexOfFirst { it.id == offerId }
				firebaseClient.logAddToWishlistOffer(offer, index, "my_history")
				appsFlyerClient.logAddToWishlist(offer)
				wishlistsRepository.advertisedOfferAddToWishlist(offer.id, offer.token)
			}
			showItems()
			showMessageRes(R.string.recently_offer_added_to_wishlist)
		} else {
			sendEvent(BaseViewModel.CreateWishlistNew(offerId))
		}
	}

	private fun showItems() {
		// Runs on the injected dispatcher; update() replaces the state atomically.
		viewModelScope.launch(defaultDispatcher) {
			val items = filterItemsBySections()
			val adapterItems =
				items.mapIndexed { index, offer ->
					OfferItem.LayoutOfferItem(offer, historyLimit, index, "my_history")
				}.toList()

			uiStateFlow.update {
				it.copy(
					items = adapterItems,
					selectedSectionsCount = if (selectedSectionsIds.isNotEmpty()) items.size else 0,
					showEmpty = adapterItems.isEmpty(),
				)
			}
		}
	}

	override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
		// Only offer events are recorded for view-item-list tracking.
		if (action is OfferItemsListAdapter.OfferListEvent) {
			viewItemListEventHelper.addItem(
				action.offer.id,
				action.offer.status,
				action.position,
				action.listName
			)
		}
	}

	override fun onDeactivated() {
		collectionJob?.cancel()
		// Sends any list items the tracker has gathered.
		viewItemListEventHelper.flush()
	}

	override fun onActivated() {
		// Returning to the screen keeps the cached list; only a refresh swipe forces a reload.
		if (offers.isEmpty()) {
			startCollectData()
		}
	}

	private fun Offer.toOfferSection() = OfferSection(sectionId, sectionTitle)

	/**
	 * Carries every distinct section plus the current selection so the dialog can pre-check them.
	 */
	data class ShowChooseSectionsDialog(
		val sections: List<OfferSection>,
		val sectionsIds: List<Int>
	) : BaseViewModel.Event

	data class UiState(
		val items: List<OfferItem> = emptyList(),
		val selectedSectionsCount: Int = 0,
		val showEmpty: Boolean = false
	)

	object ShowClearDialog : BaseViewModel.Event
}
