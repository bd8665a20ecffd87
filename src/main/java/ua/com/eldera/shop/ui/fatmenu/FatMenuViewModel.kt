/*
 * Builds the fat-menu screen state and turns adapter clicks into search, scanner and
 * content-opening events. Activation tracks the page visit and loads the menu from the API, and
 * the result is pruned to promotion-type content, stored in sections, then rebuilt into list
 * items. Banners arrive separately from the repository flow and trigger a rebuild only once
 * sections exist, so the full list appears whichever source arrives last. Each rebuild replaces
 * the items in uiStateFlow, which the screen observes through uiState.
 */
package ua.com.eldera.shop.ui.fatmenu

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.PlaceholderItem
import ua.com.eldera.shop.ui.base.adapter.SearchItemViewHolder
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.toArrayList

@HiltViewModel
class FatMenuViewModel @Inject constructor(
  private val dorsalinClient: DorsalinTracker,
  private val dataRepository: DataRepository,
  private val firebaseClient: FirebaseAnalyticsTracker,
  private val apiRepository: ApiRepository,
  private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

  /**
   * The last pruned menu, empty until the first successful load; while it is empty, the next load
   * is blocking rather than running in the background.
   */
  private var sections = emptyList<Section>()
  private var banners = emptyList<MarketingBanner>()

  private val uiStateFlow = MutableStateFlow(UiState())
  val uiState: Flow<UiState> = uiStateFlow

  init {
    // Emissions without fat-menu banners are skipped, so the previous banner list is kept; test
    // banners are dropped.
    dataRepository.marketingBannersFlow
      .filter { it.fatMenuBanners != null }
      .launchAndCollect(viewModelScope) { marketingBanners ->
        banners = marketingBanners.fatMenuBanners?.filter { !it.isTest() }.orEmpty()
        if (sections.isNotEmpty()) refreshItems()
      }
  }

  // region >>>>>>>>>> ItemsAdapter Action <<<<<<<<<<

  override fun onActivated() {
    dorsalinClient.trackPageVisit("fat_menu")
    loadFatMenu()
  }

  /**
   * Actions not listed here are ignored.
   */
  override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
    when (action) {
      is SearchItemViewHolder.SearchSubmitEvent -> openTextSearch()
      is SearchItemViewHolder.SearchMicrophoneEvent -> activateSpeech()
      is SearchItemViewHolder.SearchScanEvent -> activateScanner()
      is FatMenuItemsAdapter.SectionAction -> openSection(action.section)
      is FatMenuItemsAdapter.BannerAction -> openBanner(action.banner)
      else -> Unit
    }
  }

  private fun openTextSearch() = sendEvent(SearchAction(text = ""))

  private fun activateSpeech() {
    firebaseClient.logFirebaseEvent(FirebaseEvent("search_form", "fat_menu").content("activate_speech"))
    sendEvent(SearchAction(voice = true))
  }

  // ---------- >>>>> Actions <<<<< ----------

  private fun activateScanner() {
    firebaseClient.logFirebaseEvent(FirebaseEvent("search_form", "fat_menu").content("activate_scanner"))
    sendEvent(ScannerAction())
  }

  private fun openSection(section: Section) {
    // Sections without content send nothing; otherwise the content object takes the section's
    // title before being opened.
    section.content?.apply {
      title = section.title
      sendEvent(OpenContent(this))
    }
  }

  fun openBanner(banner: MarketingBanner) = sendEvent(OpenContent(Content(banner)))

  // endregion

  private fun refreshItems() {
    // Runs on the injected dispatcher and builds a placeholder row first, then one row per
    // section, then at most one banner: the first whose isTimeToShow is true.
    viewModelScope.launch(defaultDispatcher) {
      val items = ArrayList<ListItem2>()
      items.add(PlaceholderItem())
      sections.forEach {
        items.add(FatMenuItem.SectionItem(it))
      }
      banners.firstOrNull { it.isTimeToShow() }?.let { items.add(FatMenuItem.BannerItem(it)) }
      uiStateFlow.update { it.withItems(items) }
    }
  }

  /**
   * Matches the content method case-insensitively against six names, and null content gives false;
   * for example, "promo" passes and "Catalog" fails.
   */
  private fun checkPromotion(content: Content?) = content?.let {
    with(it) {
      "OffersSections".equals(method, true) ||
        "OffersPortal".equals(method, true) ||
        "Promo".equals(method, true) ||
        "Promotion".equals(method, true) ||
        "promotions".equals(method, true) ||
        "ExternalLink".equals(method, true)
    }
  } ?: false

  private fun loadFatMenu() {
    // Skips the call while any load is running, so repeated activations don't overlap.
    if (loadingType != LoadingType.NONE) return

    viewModelScope.launch {
      // Blocking only when nothing has been loaded yet.
      loadingType = if (sections.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
      val response = apiRepository.getFatMenu()
      loadingType = LoadingType.NONE
      when (response) {
        is ApiResult.Success -> {
          loadingType = LoadingType.NONE

          // Keeps top-level records whose content passes checkPromotion, then prunes in place:
          // popular children that fail, column entries without children that fail, and failing
          // children of entries that have children. Entries with children stay even if their own
          // content fails.
          sections = response.data.records.filter { checkPromotion(it.content) }
            .toArrayList()
            .apply {
              forEach {
                with(it) {
                  popular?.removeAll { child -> !checkPromotion(child.content) }
                  columns?.forEach { column ->
                    column.removeAll { it.children == null && !checkPromotion(it.content) }
                    column.filter { it.children != null }.forEach { col ->
                      col.children?.removeAll { child -> !checkPromotion(child.content) }
                    }
                  }
                }
              }
            }

          // The rebuild shows the pruned sections plus any banners already received.
          refreshItems()
        }
        is ApiResult.Failure -> errorType = ErrorType.BAD_REQUEST
        is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
      }
    }
  }

  // region >>>>>>>>>> EVENTS <<<<<<<<<<

  class SearchAction(
    val text: String = "",
    val voice: Boolean = false
  ) : Event

  class ScannerAction : Event

  // endregion

  data class UiState(
    val items: List<ListItem2> = emptyList()
  ) {
    fun withItems(items: List<ListItem2>) = copy(items = items)
  }
}
