/*
 * Backs the shop's home screen, gathering banners, orders, advertised offers, recommendations and
 * counters from repositories and the API into one list of items for the view. Several loaders and
 * flow collectors each write their own fields and then call onItemsReady, which waits out a 1.5 s
 * spacing and has loadItems rebuild the list on the injected dispatcher into uiState. A map of
 * in-flight flags keeps each loader from running twice at once. Adapter actions arrive through
 * onAdapterAction, log analytics and are turned into navigation events. onActivated drives the
 * splash screen, startup dialogs and refreshes.
 */
package ua.com.eldera.shop.ui.home

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import android.text.format.DateUtils
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.HeaderBanner
import ua.com.eldera.shop.model.dto.MainBanner
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.MainOrder
import ua.com.eldera.shop.provider.DeviceInfoProvider
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.NotificationsRepository
import ua.com.eldera.shop.repository.RecentRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.AdvertisedOffersAdapter
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OffersCarouselAdapter
import ua.com.eldera.shop.ui.base.adapter.SearchItemViewHolder
import ua.com.eldera.shop.ui.fatmenu.FatMenuViewModel
import ua.com.eldera.shop.ui.home.button.HomeButtonMapper
import ua.com.eldera.shop.ui.more.MoreViewModel
import ua.com.eldera.shop.ui.offer.OfferViewModel
import ua.com.eldera.shop.ui.util.helper.ProductListTracker
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.notContains

@HiltViewModel
class HomeViewModel @Inject constructor(
	internal val configurationsManager: ConfigurationsManager,
	private val dorsalinClient: DorsalinTracker,
	private val dataRepository: DataRepository,
	private val recentRepository: RecentRepository,
	private val firebaseClient: FirebaseAnalyticsTracker,
	private val viewItemListEventHelper: ProductListTracker,
	private val userManager: UserManager,
	internal val apiRepository: ApiRepository,
	private val preferencesManager: PreferencesManager,
	private val contextUtilsProvider: DeviceInfoProvider,
	private val notificationsRepository: NotificationsRepository,
	private val comparisonsRepository: ComparisonsRepository,
	private val defaultDispatcher: CoroutineDispatcher,
	private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

	//region Models
	data class UiState(val items: List<ListItem2> = emptyList())
	//endregion

	//region UiEvents
	data object HideRefresh : Event

	data object ShowRecent : Event

	data class ShowSplashScreen(val show: Boolean = true) : Event
	data object ShowBonus : Event

	data object ShowComparisons : Event

	data class ShowMarketingDialog(val banner: MarketingBanner) : Event

	data class ShowOrder(val orderId: Int) : Event

	data object ShowDiscounts : Event

	data object ShowMarketChats : Event

	data object ShowComments : Event

	data object ShowPromotions : Event

	data object ShowWarranty : Event

	data object ShowFitSize : Event

	data object ShowParcels : Event

	data object ShowShops : Event

	data object ShowHomeButtons : Event

	data object ShowEnableNotifications : Event

	data object ShowCatalog : Event

	data object ShowNotificationCenter : Event
	//endregion

	private val uiState = MutableStateFlow(UiState())
	/**
	 * The view observes the state as LiveData; each loadItems replaces the whole item list.
	 */
	val uiLiveData = uiState.asLiveData()

	/**
	 * The ERROR_ strings are keys in loadingFlags, not error messages; MSG_KEY_SHOW_SPLASH is the
	 * SavedStateHandle key for the splash flag.
	 */
	companion object {
		private const val ERROR_MAIN_BANNERS = "MAIN_BANNERS"
		private const val ERROR_HEADER_BANNERS = "HEADER_BANNERS"
		private const val ERROR_RECOMMENDATIONS_BEST_PRODUCTS = "LOADING_RECOMMENDATIONS_BEST_PRODUCTS"
		private const val ERROR_ADVERTISED_PRODUCTS = "LOADING_ADVERTISED_PRODUCTS"
		private const val ERROR_ORDERS = "MAIN_ORDERS"
		private const val MSG_KEY_SHOW_SPLASH = "SHOW_SPLASH"
	}

	private var listPosition: Int = 2

	/**
	 * A true value means that request is in flight. The advertised-products key is absent until
	 * its first load adds it. onRefresh uses containsValue(true) to skip an immediate rebuild
	 * while any request runs, since each loader rebuilds when it finishes.
	 */
	private val loadingFlags = hashMapOf(
		ERROR_MAIN_BANNERS to false,
		ERROR_HEADER_BANNERS to false,
		ERROR_ORDERS to false,
		ERROR_RECOMMENDATIONS_BEST_PRODUCTS to false,
	)

	/**
	 * -1 until the first user emission, so the first user with any other id is handled as a user
	 * change.
	 */
	private var userId = -1
	/**
	 * Time of the last rebuild; onItemsReady measures its 1.5 s spacing from this.
	 */
	private var loadedAt = System.currentTimeMillis()
	/**
	 * Restored from saved state so the splash decision survives process recreation; null only
	 * before init gives it a default.
	 */
	private var showSplash: Boolean? = savedStateHandle[MSG_KEY_SHOW_SPLASH]
	private var itemsJob: Job? = null
	private var itemsReady: Boolean = false
	/**
	 * Null means not loaded yet; refreshLocality loads header banners only while this is null.
	 */
	internal var headerBanners: List<HeaderBanner>? = null
	private var marketingBanners: List<MarketingBanner>? = null
	internal var mainBanners: List<MainBanner>? = null
	internal var scrollOffset: Int = 0
	private var recentOffers = emptyList<Offer>()
	internal var recentKeyword = ""
	internal var recentlyViewed = emptyList<Offer>()
	/**
	 * Ids of the recent offers used in the last successful advertised request; null means no such
	 * request has finished, which also tells the user collector and refreshLocality whether to
	 * reload.
	 */
	private var advertisedOfferIds: List<Int>? = null
	internal var advertisedInfo: AdvertisedInfo? = null
	internal var advertisedOffers = emptyList<Offer>()
	private val shownOfferTokens: MutableList<String> = ArrayList()
	internal var orders: List<MainOrder>? = null
	internal var selectedPosition = 0
	private var needsBannerCheck: Boolean = true
	private var marketingBanner: MarketingBanner? = null
	private var localityId = ""
	/**
	 * Earliest time the enable-notifications prompt may be shown again; 0 means it has never been
	 * shown.
	 */
	private var pushNotificationsDate: Long = preferencesManager.getLong("date_show_enable_push_notifications")
	internal var homeButton = -1

	internal var notificationsCount = 0
	internal var comparisonsCount = 0
	internal var personalOffersUnread = 0
	internal var messagesUnread = 0
	internal var trackingUnread = 0

	/**
	 * Product ids sent with the last successful recommendations request; null means none has
	 * succeeded, and later pages reuse this list.
	 */
	private var bestProducts: List<Int>? = null
	internal var recommendationsPage: Int = 1
	/**
	 * -1 means the page count is unknown, so onRetry does not stop paging.
	 */
	internal var recommendationsTotalPages: Int = -1
	internal var recommendations: List<Offer> = emptyList()
	internal var recommendationsTitle = ""

	private var analytics: Map<String, String>? = null

	/**
	 * The notification prompt takes priority; a marketing banner is offered only when the prompt
	 * is not shown, and is cleared after sending so it is shown once.
	 */
	private fun checkStartupDialogs() {
		if (!contextUtilsProvider.areNotificationsEnabled && pushNotificationsDate < System.currentTimeMillis()) {
			showPushNotificationsPrompt()
		} else if (hasMarketingBannerToShow()) {
			marketingBanner?.run { sendEvent(ShowMarketingDialog(this)) }
			marketingBanner = null
		}
	}

	/**
	 * Sends the ids of the first four recent offers. Example: recent ids [5, 7, 9, 11, 13] give
	 * [5, 7, 9, 11]; if the last success used the same list, nothing is requested. Only a success
	 * stores the ids, so a failed request is retried on the next call.
	 */
	private fun loadAdvertisedOffers() {
		if (loadingFlags[ERROR_ADVERTISED_PRODUCTS] == true) return
		viewModelScope.launch {
			val ids = recentOffers.take(4).map { it.id }
			if (advertisedOfferIds == ids) return@launch

			loadingFlags[ERROR_ADVERTISED_PRODUCTS] = true
			when (val result = apiRepository.advertisedOffersMain(ids)) {
				is ApiResult2.Success -> {
					advertisedOfferIds = ids
					advertisedInfo = result.data.info
					advertisedOffers = result.data.records
				}
				is ApiResult2.Failure -> showMessageRes(R.string.message_incorrect_request)
				is ApiResult2.ConnectionError -> showMessageRes(R.string.message_bad_connection)
			}
			loadingFlags[ERROR_ADVERTISED_PRODUCTS] = false

			onItemsReady()
		}
	}

	private fun refreshLocality() {
		// The user's chosen locality wins over the default one; with neither, an empty id is used.
		val locality = userManager.user.localityAddress?.mdmId ?: userManager.user.defaultLocalityAddress?.mdmId ?: ""

		// Main banners reload when missing or empty, or when the locality changed since the last
		// load.
		if (mainBanners.isNullOrEmpty() || localityId != locality) {
			localityId = locality
			loadMainBanners()
		}
		if (headerBanners == null) loadHeaderBanners()
		// Advertised offers and recommendations are only refreshed here once their first load
		// happened; their first load is started by the recent-offers collector in init.
		if (advertisedOfferIds != null) loadAdvertisedOffers()
		if (bestProducts != null && recommendations.isEmpty()) loadRecommendations()
		// Orders are fetched when never loaded or when the last result was non-empty; an empty
		// list from an earlier load is not requested again.
		if (userManager.isLogged() && (orders == null || !orders.isNullOrEmpty())) loadOrders()
	}

	private fun loadHeaderBanners() {
		if (loadingFlags[ERROR_HEADER_BANNERS] == true) return
		loadingFlags[ERROR_HEADER_BANNERS] = true

		viewModelScope.launch {
			val response = apiRepository.headerBanners()
			loadingFlags[ERROR_HEADER_BANNERS] = false
			if (response is ApiResult2.Success) {
				// Banners without an image are dropped; on failure the field stays null so the
				// next refresh tries again.
				headerBanners = response.data.records.filter { it.image.isNotEmpty() }
			}
			onItemsReady()
		}
	}

	private fun loadMainBanners() {
		if (loadingFlags[ERROR_MAIN_BANNERS] == true) return
		loadingFlags[ERROR_MAIN_BANNERS] = true

		viewModelScope.launch {
			// Cleared before the request so the error set below reflects only this load.
			errorType = ErrorType.NONE
			when (val response = apiRepository.getMainBanners(localityId)) {
				is ApiResult2.Success -> mainBanners = response.data.records.filter { it.canBeOpen() }
				is ApiResult2.Failure -> {
					mainBanners = emptyList()
					errorType = ErrorType.BAD_REQUEST
				}
				is ApiResult2.ConnectionError -> {
					// A connection error leaves mainBanners untouched, possibly null, and
					// onItemsReady hides the splash only once mainBanners is non-null, so the
					// splash is hidden here directly.
					sendEvent(ShowSplashScreen(false))
					errorType = ErrorType.BAD_CONNECTION
				}
			}
			loadingFlags[ERROR_MAIN_BANNERS] = false
			onItemsReady()
		}
	}

	private fun loadOrders() {
		if (loadingFlags[ERROR_ORDERS] == true) return
		loadingFlags[ERROR_ORDERS] = true

		viewModelScope.launch {
			val response = apiRepository.mainOrders()
			loadingFlags[ERROR_ORDERS] = false
			if (response is ApiResult2.Success) {
				orders = response.data.records
			}
			onItemsReady()
		}
	}

	private fun loadRecommendations() {
		if (loadingFlags[ERROR_RECOMMENDATIONS_BEST_PRODUCTS] == true) return
		loadingFlags[ERROR_RECOMMENDATIONS_BEST_PRODUCTS] = true

		viewModelScope.launch {
			// Page 1 is keyed by up to 40 recent offer ids; later pages reuse the ids stored from
			// the last success, so all pages belong to one result set.
			val products = if (recommendationsPage == 1) recentOffers.take(40).map { it.id }
			else bestProducts.orEmpty()
			val recommendationsBestProducts = apiRepository.getRecommendationsBestProducts(recommendationsPage, products)
			loadingFlags[ERROR_RECOMMENDATIONS_BEST_PRODUCTS] = false

			when (recommendationsBestProducts) {

				is ApiResult2.Success -> {
					bestProducts = products
					val data = recommendationsBestProducts.data
					recommendationsTitle = data.title.orEmpty()
					// Pages are appended, so the list grows with each page until the user changes
					// and it is reset.
					recommendations += data.records
					analytics = data.analytics
					analytics?.forEach { (name, value) -> viewItemListEventHelper.putString(name, value) }
					recommendationsTotalPages = data.totalPages
					if (advertisedInfo == null && data.advertisedInfo != null) advertisedInfo = data.advertisedInfo
					// The first page goes through the spaced rebuild together with other startup
					// loads; later pages, loaded on scroll through onRetry, rebuild at once.
					if (recommendationsPage == 1) onItemsReady()
					else loadItems()
					// The page advances only on success, so after a failure onRetry asks for the
					// same page again.
					++recommendationsPage
				}
				is ApiResult2.Failure -> {
					errorType = ErrorType.BAD_REQUEST
					showMessageRes(R.string.message_incorrect_request)
					loadItems()
				}
				is ApiResult2.ConnectionError -> {
					errorType = ErrorType.BAD_CONNECTION
					showMessageRes(R.string.message_bad_connection)
					loadItems()
				}
			}
		}
	}

	//region Analytics
	private fun showAdvertisedInfo() {
		advertisedInfo?.run { sendEvent(ShowAdvertisedInfoDialog(this)) }
	}

	private fun trackAdvertisedOfferShow(token: String) {
		// Each token is reported as viewed at most once while this view model lives, however often
		// the item is bound again.
		if (shownOfferTokens.notContains(token)) {
			shownOfferTokens.add(token)
			viewModelScope.launch { apiRepository.advertisedOfferViewed(listOf(token), advertisedInfo?.source.orEmpty()) }
		}
	}

	private fun onDeleteHomeButton() {
		homeButton = -1
		preferencesManager.storeInt("home_button", -1)
		val event = FirebaseEvent("del_main_button", "main").location("screen")
		firebaseClient.logFirebaseEvent(event)
		loadItems()
	}

	private fun onHeaderBannerClick() {
		val banner = headerBanners?.firstOrNull() ?: return
		// Entity id first, falling back to the banner id when it is 0. Example: entityId 0 and id
		// 42 give "42".
		val promotionId = banner.entityId.takeIf { it != 0 }?.toString() ?: banner.id.toString()
		firebaseClient.logSelectPromotion("main", promotionId, banner.url, "header_banner")
		// Only the first header banner is handled. Entity names are compared in lower case; other
		// entities, or an external link with an empty url, do nothing after the analytics call.
		when (banner.entity?.lowercase()) {
			"goods", "category", "promo", "promotion", "page", "pages" -> sendEvent(OpenContent(Content(banner)))
			"external_link" -> banner.url?.takeIf { it.isNotEmpty() }?.let { sendEvent(OpenUrlInBrowser(it)) }
		}
	}

	private fun onItemsReady() {
		// Cancelling the pending job collapses a burst of updates from several collectors into one
		// rebuild.
		itemsJob?.cancel()
		itemsJob = null
		itemsJob = viewModelScope.launch {
			// Rebuild the items no sooner than 1.5 s after the previous rebuild
			delay(1_500L - (System.currentTimeMillis() - loadedAt))
			loadItems()
			// The splash is hidden once, the first time both main banners and recently viewed
			// offers are present.
			if (mainBanners != null && recentlyViewed.isNotEmpty() && !itemsReady) {
				itemsReady = true
				sendEvent(ShowSplashScreen(false))
			}
		}
	}

	private fun onHomeButtonClick(button: Int) {
		// -1 means no home button is chosen, so the click opens the button picker.
		val action = if (button == -1) "click_add_main_button" else "main_buttons"
		val content = HomeButtonMapper.getKey(button)
		val event = FirebaseEvent(action, "main").content(content).location("screen")
		firebaseClient.logFirebaseEvent(event)
		// Values without a branch, such as 5, only log the event.
		when (button) {
			-1 -> sendEvent(ShowHomeButtons)
			0 -> sendEvent(ShowCatalog)
			1 -> sendEvent(ShowPromotions)
			2 -> sendEvent(ShowDiscounts)
			3 -> sendEvent(ShowOrders)
			4 -> sendEvent(ShowParcels)
			6 -> sendEvent(ShowMarketChats)
			7 -> sendEvent(ShowComparisons)
			8 -> sendEvent(ShowComments)
			9 -> sendEvent(ShowBonus)
			10 -> sendEvent(ShowRecent)
			11 -> sendEvent(ShowFitSize)
			12 -> sendEvent(ShowWarranty)
			13 -> sendEvent(ShowShops)
			14 -> sendEvent(OfferViewModel.ShowProfile(null))
		}
	}

	private fun onMainBannerClick(banner: MainBanner, index: Int) {
		val id = banner.entityId.takeIf { it != 0 }?.toString() ?: banner.id.toString()
		// The analytics position is 1-based, hence index + 1.
		firebaseClient.logSelectPromotion("main", id, banner.url, "big_banner", index + 1)

		val params = banner.entityParams
		// Takes the first section_id value as an int, or -1 when absent or not numeric.
		val sectionId = params?.get("section_id")?.firstOrNull()?.toIntOrNull() ?: -1
		// For Promo entities (case-insensitive) section_id is moved out of the request params, and
		// an empty remainder becomes null. Example: {section_id: ["12"], sort: ["asc"]} gives
		// sectionId 12 and params {sort: ["asc"]}.
		val headers = if (!"Promo".equals(banner.entity, true)) params
		else params?.filter { it.key != "section_id" }.takeIf { !it.isNullOrEmpty() }
		val content = Content(
			id = banner.entityId,
			method = banner.entity,
			sectionId = sectionId,
			requestParams = headers,
			name = banner.entityName,
			url = banner.url
		)

		sendEvent(OpenContent(content))
	}

	private fun onSearchSpeechClick() {
		val event = FirebaseEvent("search_form", "main").content("activate_speech")
		firebaseClient.logFirebaseEvent(event)
		sendEvent(FatMenuViewModel.SearchAction(voice = true))
	}

	private fun onNotificationsChatsClick() {
		val event = FirebaseEvent("main_buttons", "main")
			.content("notifications").context("users_chats").location("popup")
		firebaseClient.logFirebaseEvent(event)
		sendEvent(ShowMarketChats)
	}

	private fun onNotificationsOffersClick() {
		val event = FirebaseEvent("main_buttons", "main")
			.content("notifications").context("users_offers").location("popup")
		firebaseClient.logFirebaseEvent(event)
		sendEvent(ShowNotificationCenter)
	}

	private fun onOrdersNotificationsClick() {
		val event = FirebaseEvent("main_buttons", "main")
			.content("notifications").context("orders_statuses").location("popup")
		firebaseClient.logFirebaseEvent(event)
		sendEvent(ShowOrders)
	}

	private fun trackOfferShown(offer: Offer, index: Int, source: String) {
		val token = offer.token.orEmpty()
		viewItemListEventHelper.addItem(offer.id, offer.status, index, source)
		// Only offers with a non-empty token are advertised ones that need a view report.
		if (token.isNotEmpty()) trackAdvertisedOfferShow(token)
	}

	private fun onOrderClick(orderId: Int) {
		val event = FirebaseEvent("open_profile", "main")
			.content(orderId.toString()).context("main_orders_block").location("screen")
		firebaseClient.logFirebaseEvent(event)
		sendEvent(ShowOrder(orderId))
	}

	private fun onProfileClick() {
		val event = FirebaseEvent("open_profile", "main").context("main_orders_block").location("screen")
		firebaseClient.logFirebaseEvent(event)
		sendEvent(ShowOrders)
	}

	private fun onSearchScannerClick() {
		val event = FirebaseEvent("search_form", "main").content("activate_scanner")
		firebaseClient.logFirebaseEvent(event)
		sendEvent(FatMenuViewModel.ScannerAction())
	}

	private fun openTextSearch() = sendEvent(FatMenuViewModel.SearchAction())
	//endregion

	private fun loadItems() {
		// Set before the build starts, so onItemsReady spaces the next rebuild from this moment.
		loadedAt = System.currentTimeMillis()
		sendEvent(HideRefresh)
		viewModelScope.launch {
			// buildHomeItems runs on defaultDispatcher; the state update happens back in
			// viewModelScope.
			val items = withContext(defaultDispatcher) { buildHomeItems() }
			uiState.update { it.copy(items = items) }
		}
	}

	private fun setShowSplash(show: Boolean?) {
		// Field and saved state are written together so both agree after recreation.
		showSplash = show
		savedStateHandle[MSG_KEY_SHOW_SPLASH] = show
	}

	private fun hasMarketingBannerToShow(): Boolean {
		// The check runs only while needsBannerCheck is true, which this method clears, so stored
		// preferences are read once per view model.
		if (needsBannerCheck) {
			needsBannerCheck = false
			val storedBanners = preferencesManager.restoreShownBanners()
			val date = Date()

			// displayFrequency is treated as seconds. Example: last shown at 1,000,000 ms with
			// frequency 3600 gives 4,600,000 ms; the banner qualifies only after that and when
			// isTimeToShow is true. A banner never shown gives 0, so only isTimeToShow decides.
			val checkedBanner = marketingBanners?.firstOrNull { banner ->
				val hideUntilDate = storedBanners[banner.id]?.let { it + banner.displayFrequency * 1000L } ?: 0L

				Logger.debug("Banner: ${banner.title}, image: ${banner.image}, nextShowTime: ${Date(hideUntilDate).formatDate("dd.MM.yyyy, HH:mm")}")

				banner.isTimeToShow() && hideUntilDate < date.time
			}

			// The show time is saved before the dialog is sent, so the banner counts as shown even
			// if the dialog never appears.
			if (checkedBanner != null) {
				marketingBanner = checkedBanner
				storedBanners[checkedBanner.id] = date.time
				preferencesManager.storeShownBanners(storedBanners)
			}
		}
		return marketingBanner != null
	}

	private fun showPushNotificationsPrompt() {
		// The first prompt schedules the next one a week later; every later prompt schedules it 56
		// days later.
		val nextInterval = if (pushNotificationsDate == 0L) DateUtils.WEEK_IN_MILLIS
		else DateUtils.DAY_IN_MILLIS * 56
		pushNotificationsDate = System.currentTimeMillis() + nextInterval
		preferencesManager.storeLong("date_show_enable_push_notifications", pushNotificationsDate)
		sendEvent(ShowEnableNotifications)
	}

	//region Events
	fun onOfferClick(offer: Offer, listName: String, index: Int) {
		viewModelScope.launch {
			firebaseClient.logSelectItem(
				offer,
				index,
				screenName = "main",
				extra = analytics,
				listName = listName
			)
			// The sponsor click report runs in a child coroutine, so navigation does not wait for
			// it.
			if (listName == "sponsor") offer.token?.takeIf { it.isNotEmpty() }?.let { launch { advertisedOfferClick(it) } }
			sendEvent(ShowOffer(offer))
		}
	}

	fun onPopupBannerClick(banner: MarketingBanner) {
		firebaseClient.logSelectPromotion("main", (banner.entity ?: banner.id.toString()), creativeName = "popup_banner")
		sendEvent(OpenContent(Content(banner)))
	}

	fun setListPosition(position: Int) {
		listPosition = position
	}

	fun setScrollOffset(offset: Int) {
		scrollOffset = offset
	}

	fun onRetry() {
		// Stops once the known last page has been loaded. Example: totalPages 3 and page 4 return
		// here.
		if (recommendationsTotalPages != -1 && recommendationsPage > recommendationsTotalPages) return
		// Clearing the error and rebuilding lets the list leave its error state before the next
		// page is requested.
		if (errorType != ErrorType.NONE) {
			errorType = ErrorType.NONE
			loadItems()
		}
		loadRecommendations()
	}

	fun onRefresh() {
		firebaseClient.logException(Exception("onRefresh"))
		refreshLocality()
		// Returns when any request is running; its completion rebuilds the list through
		// onItemsReady.
		if (loadingFlags.containsValue(true)) return
		loadItems()
	}
	//endregion

	//region Actions
	override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
		when (action) {
			is SearchItemViewHolder.SearchSubmitEvent -> openTextSearch()
			is SearchItemViewHolder.SearchMicrophoneEvent -> onSearchSpeechClick()
			is SearchItemViewHolder.SearchScanEvent -> onSearchScannerClick()

			is HomeItemsAdapter.BannerClickAction -> onHeaderBannerClick()
			is HomeItemsAdapter.RecommendedClickAction -> sendEvent(MoreViewModel.PromotionsClick)
			is HomeItemsAdapter.TitleClickAction -> showAdvertisedInfo()

			is MainBannersAdapter.BannerClick -> onMainBannerClick(action.banner, action.position)
			is HomeItemsAdapter.CarouselTitleClickAction -> onProfileClick()

			is HomeItemsAdapter.OnButtonClick -> onHomeButtonClick(action.button)
			is HomeItemsAdapter.ChangeHomeButtonAction -> sendEvent(ShowHomeButtons)
			is HomeItemsAdapter.DeleteHomeButtonAction -> onDeleteHomeButton()

			is AdvertisedOffersAdapter.AdvertisedOfferEvent -> onOfferClick(action.offer, action.listName, action.position)
			is OffersCarouselAdapter.OfferClick -> onOfferClick(action.offer, action.listName, action.position)
			is HomeItemsAdapter.TrackingNotificationsAction -> onOrdersNotificationsClick()
			is HomeItemsAdapter.OrderNotificationsAction -> onNotificationsOffersClick()
			is HomeItemsAdapter.MessagesNotificationsAction -> onNotificationsChatsClick()
			is OfferItemsListAdapter.OfferListEvent -> trackOfferShown(action.offer, action.position, action.listName)

			is OrdersAdapter.OnOrderClick -> onOrderClick(action.orderId)
			is HomeItemsAdapter.OnOrderScrolled -> selectedPosition = action.position
		}
	}

	override fun onActivated() {
		// showSplash is false on activations after the splash was shown, so the page visit is not
		// tracked while the splash is up.
		if (showSplash == false) dorsalinClient.trackPageVisit("main")
		homeButton = preferencesManager.getInt("home_button", -1)
		// The splash is shown once per saved state; the flag is cleared first so later activations
		// take the else branch and check startup dialogs.
		if (showSplash == true) {
			setShowSplash(false)
			sendEvent(ShowSplashScreen())
		} else {
			checkStartupDialogs()
		}
		refreshLocality()
		loadItems()
	}

	override fun onDeactivated() {
		// Sends the list-view analytics gathered while the screen was visible.
		viewItemListEventHelper.flush()
	}

	init {
		// Defaults to true the first time, so a fresh start shows the splash.
		if (showSplash == null) setShowSplash(savedStateHandle.get<Boolean>(MSG_KEY_SHOW_SPLASH) ?: true)
		viewItemListEventHelper.setScreenName("main")
		recentRepository.state.launchAndCollect(viewModelScope) { state ->
			if (state.loading) return@launchAndCollect
			if (!state.recommendationsLoading) {
				recentlyViewed = state.recommendations
				recentKeyword = state.recommendationsTitle
				// Rebuilds only while the screen is active; onActivated rebuilds anyway.
				if (active) onItemsReady()
			}
			recentOffers = state.offers
			// First loads of advertised offers and recommendations start here because both depend
			// on recentOffers.
			if (advertisedOfferIds == null) loadAdvertisedOffers()
			if (bestProducts == null) loadRecommendations()
		}

		dataRepository.marketingBannersFlow.filter { _ -> true }.launchAndCollect(viewModelScope) { banners ->
			marketingBanners = banners.startDialogs?.filter { !it.isTest() }
			onItemsReady()
		}

		userManager.userStateFlow.launchAndCollect(viewModelScope) { user ->
			if (userId != user.id) {
				userId = user.id
				orders = null
				selectedPosition = 0
				advertisedOffers = emptyList()
				if (advertisedOfferIds != null) {
					advertisedOfferIds = null
					loadAdvertisedOffers()
				}
				recommendationsPage = 1
				recommendations = emptyList()
			}
			onItemsReady()
		}
		notificationsRepository.state.launchAndCollect(viewModelScope) { state ->
			notificationsCount = state.count
			onItemsReady()
		}

		comparisonsRepository.state.launchAndCollect(viewModelScope) { state ->
			comparisonsCount = state.count
			onItemsReady()
		}

		dataRepository.userCountersFlow.launchAndCollect(viewModelScope) { counters ->
			messagesUnread = counters.messagesUnread
			personalOffersUnread = counters.personalOffersUnread
			trackingUnread = counters.trackingUnread
			onItemsReady()
		}
	}
	//endregion
}
