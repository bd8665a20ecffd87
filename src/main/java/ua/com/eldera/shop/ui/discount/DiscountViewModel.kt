/*
 * Backs a promotion screen: it loads one promotion by the name found in the saved state, turns its
 * records into list items for an adapter and answers taps on offers, sections, popups and
 * wishlists. The first screen state is built at once from the optional saved PromoInfo, so a
 * header and title can show before the network reply. onActivated starts loadPromo on the first
 * activation; a successful load then calls showItems, checkPopup and loadPromoRecommendations in
 * that order. Every rebuild goes through showItems, which reads the shared promo, records,
 * sections and similarOffers fields and publishes one UiState through _state and liveState.
 */
package ua.com.eldera.shop.ui.discount

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.api.response.result.PromoMainResult
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FacebookTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Popup
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.RecentRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.AdvertisedOffersAdapter
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.notifications.NotificationCenterViewModel
import ua.com.eldera.shop.ui.promotion.PromotionItemsAdapter
import ua.com.eldera.shop.ui.util.helper.ProductListTracker
import ua.com.eldera.shop.util.ext.launchAndCollect

@HiltViewModel
class DiscountViewModel @Inject constructor(
  private val userManager: UserManager,
  private val dataRepository: DataRepository,
  private val cartRepository: CartRepository,
  private val wishlistsRepository: WishlistsRepository,
  private val comparisonsRepository: ComparisonsRepository,
  private val recentRepository: RecentRepository,
  private val apiRepository: ApiRepository,
  private val viewItemListEventHelper: ProductListTracker,
  private val firebaseClient: FirebaseAnalyticsTracker,
  private val appsFlyerClient: AppsFlyerClient,
  private val facebookClient: FacebookTracker,
  private val configurationsManager: ConfigurationsManager,
  private val defaultDispatcher: CoroutineDispatcher,
  savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

  /**
   * Snapshot the screen observes; sections travel with the items so the screen can offer section
   * navigation.
   */
  data class UiState(
    val title: String = "",
    val items: List<ListItem2> = emptyList(),
    val sections: List<GetPromoFiltersResult.Section> = emptyList()
  )

  /**
   * Read once at construction, so a layout change made later is not seen by items built by this
   * instance.
   */
  val gridSpan: Int = configurationsManager.goodsLayoutViewType

  /**
   * Null until loadPromo succeeds; onActivated uses this to tell a first load from a return to the
   * screen.
   */
  private var promo: PromoMainResult.Promo? = null
  private var sections: List<GetPromoFiltersResult.Section> = emptyList()
  /**
   * Offer positions sent to analytics are indexes into the first four offers of each record, taken
   * in record order.
   */
  private var records: List<PromoMainResult.Record> = emptyList()
  /**
   * Filled from the recent-products flow and cleared after a successful recommendation request.
   */
  private var recentOfferIds: List<Int> = emptyList()
  private var similarOffers: List<Offer> = emptyList()

  private val promoName: String = savedStateHandle.get<String>("promo_name").orEmpty()
  private val promoInfo: PromoInfo? = savedStateHandle["promoInfo"]

  /**
   * With no PromoInfo the list starts empty and the title starts as an empty string.
   */
  private val _state =
    MutableStateFlow(UiState(promoInfo?.title.orEmpty(),
      if (promoInfo != null) listOf(
        DiscountHeaderItem(promoInfo.image, null),
        DiscountPromoItem(
          promoInfo.title,
          promoInfo.periodStart,
          promoInfo.periodEnd,
          promoInfo.periodCustom)
      )
      else emptyList<ListItem2>()
    ))
  val liveState = _state.asLiveData()

  init {
    // The analytics calls below still run after close().
    if (promoName.isEmpty()) close()
    firebaseClient.recordScreenHistory("promo: $promoName")
    viewItemListEventHelper.setScreenName("top_promotion")
    // Keeps recentOfferIds current for loadPromoRecommendations; a new emission refills the list
    // even after a request has cleared it.
    launchAndCollect(recentRepository.state, viewModelScope) { recentState ->
      recentOfferIds = recentState.offers.map { it.id }
    }
  }

  /**
   * Carries the section id as a String, while record.sectionId is compared with an Int, so callers
   * convert it with toString().
   */
  data class ShowDiscountSection(
    val promoName: String,
    val promoImage: String?,
    val sectionId: String,
    val sectionTitle: String
  ) : Event

  object PromoRemoved : Event

  /**
   * The loadingType guard drops a second call while any request, blocking or not, is running.
   */
  private fun loadPromo() {
    if (loadingType != LoadingType.NONE) return
    viewModelScope.launch {
      loadingType = LoadingType.BLOCKING
      val result = apiRepository.promoMain(promoName)
      // Reset before handling the result, so the loadPromoRecommendations call below is not
      // stopped by this method's own guard.
      loadingType = LoadingType.NONE
      when (result) {
        is ApiResult2.Success -> {
          // If there is redirection - open new content, otherwise - show promo
          result.data.redirect?.let { redirect ->
            sendEvent(OpenContent(redirect, closeCurrent = true))
            // A redirect ends handling here: promo stays null, so nothing is rendered.
            return@launch
          }
          promo = result.data.promo
          // A null records or sections field keeps the previous value instead of clearing it.
          result.data.records?.let { records = it }
          result.data.sections?.let { sections = it }
          // Stores the popups that onConfirmPopupResult later filters by id.
          items = result.data.popups

          val items = ArrayList<Offer>()
          records.forEach{ record -> record.offers.orEmpty().take(4).let { items.addAll(it) } }

          // Order matters: the list is published first, then popups are checked and
          // recommendations requested.
          showItems()
          checkPopup(userManager.user)
          loadPromoRecommendations()
        }
        is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
        is ApiResult2.Failure -> if (result.code == 180) sendEvent(PromoRemoved) else errorType = ErrorType.BAD_REQUEST
      }
    }
  }

  private fun loadPromoRecommendations() {
    if (loadingType != LoadingType.NONE) return
    val campaigns = promo?.campaigns.orEmpty()
    // No request is made unless recently viewed offers and the promo's campaigns are both present.
    if (recentOfferIds.isEmpty() || campaigns.isEmpty()) return
    viewModelScope.launch {
      loadingType = LoadingType.NON_BLOCKING
      val result = apiRepository.promoRecommendations(promoName, recentOfferIds, campaigns)
      loadingType = LoadingType.NONE
      if (result is ApiResult2.Success) {
        recentOfferIds = emptyList()
        similarOffers = result.data.records
        // An empty reply leaves the list as it is rather than rebuilding it.
        if (similarOffers.isNotEmpty()) showItems()
      }
    }
  }

  private fun openSection(sectionId: String) {
    promo?.let { promo ->
      val sectionTitle = sections.firstOrNull { it.sectionId == sectionId }?.title.orEmpty()
      sendEvent(ShowDiscountSection(promoName, promo.image, sectionId, sectionTitle))
    }
  }

  private fun showItems() {
    // Builds the list off the main thread; the state update at the end is thread-safe.
    viewModelScope.launch(defaultDispatcher) {
      val promo = this@DiscountViewModel.promo
      val listItems: MutableList<ListItem2> = ArrayList()
      // Header
      if (promo?.image != null || promo?.video != null) {
        listItems.add(DiscountHeaderItem(promo?.image, promo?.video))
      }
      // Promo page
      if (!promo?.promoPage.isNullOrEmpty()) {
        // A non-empty promoPage replaces the whole body: the promo item, description, similar
        // offers and record offers are all skipped.
        listItems.add(DiscountHtmlItem(promo?.promoPage!!))
      } else {
        // Promo main item
        when {
          promo != null -> listItems.add(DiscountPromoItem(
            promo.title,
            promo.periodStart,
            promo.periodEnd,
            promo.periodCustom,
            promo.hasTimer,
            promo.timerEnd
          ))
          // Falls back to the saved PromoInfo only when no promo has loaded, without timer fields.
          promoInfo != null -> listItems.add(DiscountPromoItem(
            promoInfo.title,
            promoInfo.periodStart,
            promoInfo.periodEnd,
            promoInfo.periodCustom
          ))
        }
        // Promo description
        promo?.description?.let { description -> if (description.isNotEmpty()) listItems.add(DiscountHtmlItem(description)) }
        if (similarOffers.isNotEmpty()) {
          listItems.add(DiscountOfferListItem(similarOffers.mapIndexed { index: Int, offer: Offer ->
            OfferItem.InfoOfferItem(offer, index, "similars_promo")
          }))
        }
        val items = ArrayList<Offer>()
        // Positions run across records: with records holding 5 and 2 offers, the first gets 0 to 3
        // (only four are taken) and the second 4 and 5.
        var position = 0
        records.forEach { record ->
          if (!record.sectionTitle.isNullOrEmpty()) {
            listItems.add(DiscountSectionTitleItem(record.sectionId, record.sectionTitle.orEmpty()))
          }
          val mapped = record.offers?.take(4)?.map { offer ->
            items.add(offer)
            OfferItem.CountOfferItem(offer, gridSpan, position++, "top_promotion")
          }.orEmpty()
          listItems.addAll(mapped)

          // A sectionId of 0 gets no "more offers" item.
          if (record.sectionId != 0) {
            listItems.add(DiscountMoreOffersItem(record.sectionId))
          }
        }
      }
      _state.update { value ->
        value.copy(
          title = this@DiscountViewModel.promo?.title.orEmpty(),
          items = listItems.toList(),
          sections = sections
        )
      }
    }
  }

  fun onCartClick(offer: Offer) {
    viewModelScope.launch {
      // Offers already in the cart open the cart instead of being added again.
      if (!cartRepository.containsOffer(offer.id)) {
        val allItems = ArrayList<Offer>()

        records.forEach { record ->
          allItems.addAll(
            (record.offers ?: emptyList()).take(4)
          )
        }

        // Recomputes the same positions showItems assigned; an offer outside those lists, such as
        // a similar offer, gets -1.
        val position = allItems.indexOfFirst { it.id == offer.id }
        facebookClient.logAddToCart(offer)
        firebaseClient.logAddOffersToCart(listOf(offer), position, "top_promotion", "top_promotion")
        appsFlyerClient.logAddToCart(listOf(offer))
        // Analytics are logged before the cart is changed.
        cartRepository.add(offer.id)
        cartRepository.advertisedOfferAddToCart(offer.id, offer.token)
      } else showCart()
    }
  }

  fun onComparisonClick(offer: Offer) {
    // Adds when allowed; otherwise opens the comparison if the offer can be removed there, or
    // explains why nothing happened.
    if (comparisonsRepository.canAdd(offer.sectionId, offer.id)) {
      firebaseClient.logAddToCompare(offer, "top_promotion")
      comparisonsRepository.add(offer.sectionId, offer.id)
    } else if (comparisonsRepository.canDelete(offer.sectionId, offer.id)) {
      sendEvent(ShowComparison(offer.sectionId))
    } else (comparisonsRepository.getSection(offer.sectionId)?.offerIds
      ?.size ?: 0).let { comparisonsCount ->
        if (comparisonsCount < 2) showMessageRes(R.string.category_comparisons_less_than_2_error)
        else showMessageRes(R.string.comparison_limit_error)
      }
  }

  fun onConfirmPopupResult(popupId: Int, buttonText: String?) {
    userManager.onConfirmPopupResult(popupId,
      buttonText,
      items.filterIsInstance<Popup>(),
      { nextPopup: Popup?, positive: Boolean ->
        firebaseClient.logPopupClose("top_promotion", positive)
        // The next popup decides whether content stays hidden while it is shown.
        errorType = if (nextPopup != null && nextPopup.hideContent) ErrorType.HIDE_CONTENT else ErrorType.NONE
        // Drops the confirmed popup so it is not offered again.
        items = items.filter { (it as Popup).id != popupId }
        nextPopup?.let { sendEvent(ShowConfirmDialog(it)) }
      },
      { content: Content, positive: Boolean ->
        firebaseClient.logPopupClose("top_promotion", positive)
        sendEvent(OpenContent(content, closeCurrent = true))
      },
      { positive: Boolean ->
        firebaseClient.logPopupClose("top_promotion", positive)
        // Closing the popup on this path also closes the screen.
        close()
      })
  }

  fun onSectionClick(sectionId: String) {
    // The tap is logged before the section event is sent.
    firebaseClient.logFilterChange(true, "top_promotion", "section_id=$sectionId")
    openSection(sectionId)
  }

  fun onOfferClick(offer: Offer) {
    val allItems = ArrayList<Offer>()

    records.forEach { record ->
      allItems.addAll(
        (record.offers ?: emptyList()).take(4)
      )
    }

    // Same position scheme as showItems; -1 when the offer is not among the first four of any
    // record.
    val position = allItems.indexOfFirst { it.id == offer.id }
    firebaseClient.logSelectItem(offer, position, "top_promotion")
    sendEvent(ShowOffer(offer))
  }

  fun applyPromoCode(promoCode: String) {
    // Only stores the code for other code to pick up; nothing is sent from here.
    dataRepository.pendingMessage = promoCode
  }

  fun onWishlistChosen(wishlistId: Int, offerId: Int) {
    // An offer already in any wishlist opens that wishlist instead of being added again.
    if (wishlistsRepository.isOfferInWishlists(offerId)) sendEvent(
      ShowWishlist(wishlistsRepository.findWishlistIdByOffer(offerId)))
    else if (wishlistId == -11) sendEvent(CreateWishlistNew(offerId)) else {
      viewModelScope.launch {
        wishlistsRepository.addOffer(wishlistId, offerId)
        val allItems = ArrayList<Offer>()

        records.forEach { record ->
          allItems.addAll(
            (record.offers ?: emptyList()).take(4)
          )
        }

        val offer = allItems.firstOrNull { it.id == offerId }
        val position = allItems.indexOfFirst { it.id == offerId }
        // The offer is added before this lookup; if it is not among the first four of a record, no
        // analytics or confirmation message follow.
        if (offer != null) {
          firebaseClient.logAddToWishlistOffer(offer, position, "top_promotion")
          appsFlyerClient.logAddToWishlist(offer)
          wishlistsRepository.advertisedOfferAddToWishlist(offer.id, offer.token)
          showMessageRes(R.string.wishlists_offer_added_to)
        }
      }
    }
  }

  override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
    when (action) {
      is DiscountItemsAdapter.OnSectionClick -> openSection(action.id.toString())
      is DiscountItemsAdapter.OnPromoCodeClick -> sendEvent(NotificationCenterViewModel.ShowCodeCopied(action.promoCode))
      is AdvertisedOffersAdapter.AdvertisedOfferEvent -> {
        // Similar offers are logged with their own list name, with positions counted from zero
        // within that list.
        firebaseClient.logSelectItem(action.offer, action.position, "top_promotion", "similars_promo")
        sendEvent(ShowOffer(action.offer))
      }
      is OfferItemsListAdapter.OfferListEvent -> {
        // Impressions are queued in the tracker and sent when the screen is deactivated.
        viewItemListEventHelper.addItem(
          action.offer.id,
          action.offer.status,
          action.position,
          action.listName
        )
      }
      is PromotionItemsAdapter.DocumentAction -> {
        sendEvent(OpenLink(action.url))
      }
    }
  }

  override fun onDeactivated() {
    // Sends the impressions gathered while the screen was active.
    viewItemListEventHelper.flush()
  }

  /**
   * After a load, a return to the screen only re-checks popups and retries recommendations, which
   * is possible while recentOfferIds is not empty.
   */
  override fun onActivated() = if (promo == null) loadPromo() else with(userManager) {
    checkPopup(user)
    loadPromoRecommendations()
  }
}
