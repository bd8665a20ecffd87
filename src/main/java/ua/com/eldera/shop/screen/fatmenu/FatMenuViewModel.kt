/*
 * Builds the item list for a menu screen and exposes it as a state flow, with one-off navigation
 * events as live data. Sections come from the API and are pruned to entries whose content method
 * is supported, while marketing banners arrive from a data-manager flow collected in init. Both
 * paths feed updateItems, which rebuilds the list from the shared sections and banners fields.
 * reset drives loading: it fetches once while no sections are held, and otherwise only rebuilds.
 * Click handlers record analytics and then emit an event for the screen.
 */
package ua.com.eldera.shop.screen.fatmenu

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.client.DorsalinClient
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.utils.EventLiveData
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.toArrayList

class FatMenuViewModel @Inject constructor(
    private val dorsalinClient: DorsalinClient,
    dataManager: DataManager,
    private val analyticsManager: AnalyticsManager,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    private val apiRepository: ApiRepository
) : BaseViewModel() {

    /**
     * An empty list means the menu is not loaded yet; reset and the banner collector both rely on
     * this.
     */
    private var sections = emptyList<Section>()
    private var banners = emptyList<MarketingBanner>()

    private val _uiState = MutableStateFlow(UiState())
    val uiStateFlow: Flow<UiState> = _uiState

    private val _events = EventLiveData<Event>()
    val liveEvents: LiveData<Event> = _events

    /**
     * The method comparison ignores case, so "promo" and "PROMO" both count, and null content
     * never counts.
     */
    private fun isPromoMethod(content: Content?) =
        content != null && ("OffersSections".equals(content.method, true)
                || "OffersPortal".equals(content.method, true)
                || "Promo".equals(content.method, true)
                || "Promotion".equals(content.method, true)
                || "Promotions".equals(content.method, true)
                || "ExternalLink".equals(content.method, true)
                )

    init {
        // Emissions with no menu banners are dropped, so an empty update never replaces banners
        // already held.
        dataManager.getMarketingBanners().filter { it.fatMenuBanners.isNotEmpty() }.launchAndCollect(viewModelScope) {
            banners = it.fatMenuBanners.filter { !it.isTest }
            // Before sections are loaded, the list is not rebuilt here; loadFatMenu rebuilds it
            // once sections arrive.
            if (sections.isNotEmpty())
                updateItems()
        }
    }

    private fun loadFatMenu() = viewModelScope.launch {
        // A second call while a load is running returns at once, because BLOCKING is set before
        // the request suspends.
        if (_uiState.value.loadingType != LoadingType.NONE)
            return@launch
        _uiState.value = _uiState.value.copy(loadingType = LoadingType.BLOCKING)
        when (val result = apiRepository.fatMenu()) {
            is ApiResult2.Success -> {
                // Keep entries whose content method the menu supports, or that have children or columns
                sections = result.data.records
                    .filter { isPromoMethod(it.content) || !it.children.isNullOrEmpty() || !it.columns.isNullOrEmpty() }
                    .toArrayList()
                    .apply {
                        // The kept sections are pruned in place: unsupported popular entries are
                        // removed, and so are column rows with no children and unsupported
                        // content, and unsupported children of the remaining rows.
                        forEach { section ->
                            section.popular?.removeAll { !isPromoMethod(it.content) }
                            section.columns?.forEach { column ->
                                column.removeAll { row -> (row.children == null && !isPromoMethod(row.content)) }

                                column.filter { it.children != null }.forEach { row ->
                                    row.children?.removeAll { !isPromoMethod(it.content) }
                                }
                            }
                        }
                    }
                updateItems()
            }
            is ApiResult2.Error -> _uiState.value = _uiState.value.copy(
                loadingType = LoadingType.NONE,
                errorType = ErrorType.BAD_REQUEST
            )
            is ApiResult2.ConnectionError -> _uiState.value = _uiState.value.copy(
                loadingType = LoadingType.NONE,
                errorType = ErrorType.BAD_CONNECTION
            )
        }
    }

    private fun updateItems() {
        val items = mutableListOf<FatMenuItem>()
        with(items) {
            add(FatMenuItem.Search())
            sections.forEach { add(FatMenuItem.TopSection(it)) }
            // Only the first banner whose isTimeToShow is true is shown, and none is added when no
            // banner qualifies.
            banners.firstOrNull { it.isTimeToShow }?.let { add(FatMenuItem.Banner(it)) }
            // The premium banner is added only when both conditions hold, for example isUkraine
            // with premiumAvailable false.
            if (configurationsManager.isUkraine && !userManager.getUser().premiumAvailable) {
                add(FatMenuItem.PremiumBanner())
            }
        }
        // Every rebuild clears the loading state and any earlier error.
        _uiState.value =
            _uiState.value.copy(
                items = items,
                loadingType = LoadingType.NONE,
                errorType = ErrorType.NONE
            )
    }

    fun onScannerClick() {
        analyticsManager.trackEvent("FatMenu", "click_scanner", "FatMenu")
        _events.value = ScannerEvent()
    }

    fun onSearchClick() = viewModelScope.launch {
        analyticsManager.trackAction("FatMenu", "search")
        analyticsManager.trackEvent("FatMenu", "click_search", "FatMenu")
        _events.value = SearchEvent()
    }

    fun onTopSectionClick(section: Section) = viewModelScope.launch {
        // A section with any popular, column or child entries opens its own screen; otherwise its
        // content opens directly.
        val isNested =
            !section.popular.isNullOrEmpty() ||
                    !section.columns.isNullOrEmpty() ||
                    !section.children.isNullOrEmpty()

        if (isNested) {
            _events.value = OpenSectionEvent(section)
        } else {
            // A leaf section without content is ignored, with no event and no tracking.
            val content = section.content ?: return@launch
            analyticsManager.trackAction("FatMenu", "openTopSection", section.title, content.id.toString())
            _events.value = OpenContent(content)
        }
    }

    fun onPremiumBannerClick() = viewModelScope.launch {
        analyticsManager.trackPremiumClick("FatMenu")
        _events.value = Finish()
    }

    fun onBannerClick(banner: MarketingBanner) = viewModelScope.launch {
        analyticsManager.trackBannerClick("FatMenu", banner.type, banner.entity)
        _events.value = OpenContent(Content(banner))
    }

    /**
     * The screen is tracked on every call. After a failed load, sections stay empty, so the next
     * reset retries the request.
     */
    override fun reset() {
        dorsalinClient.trackScreen("FatMenu")
        if (sections.isEmpty()) {
            loadFatMenu()
        } else {
            updateItems()
        }
    }

    class ScannerEvent : Event

    /**
     * The search text defaults to empty when none is given.
     */
    class SearchEvent(val text: String = "") : Event

    class OpenSectionEvent(val section: Section) : Event

    data class UiState(
        val items: List<FatMenuItem> = emptyList(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )
}
