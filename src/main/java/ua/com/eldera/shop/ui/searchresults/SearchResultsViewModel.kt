/*
 * Loads and shows the goods found for a search, with the filter and sort sheet for them.
 * Navigation arguments and the optional request_params map set the query, sort, section and filter
 * values, and init starts the first page load at once. Each answer changes shared state (offers,
 * total, filters, sorts, sections); showItems builds the list state and showFilters builds the
 * sheet state from that state, and both are published as LiveData. Every change of sort, filter or
 * section goes through reload, which cancels the running request, clears the goods and loads again
 * from offset 0.
 */
package ua.com.eldera.shop.ui.searchresults

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.api.response.result.SearchOffersResult
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.database.ScanHistory
import ua.com.eldera.shop.model.database.SearchHistory
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Popup
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.ScanHistoryRepository
import ua.com.eldera.shop.repository.SearchHistoryRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.FilterListItem
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.LocationItem
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.fatmenu.FatMenuViewModel
import ua.com.eldera.shop.ui.view.empty.SearchResultsEmptyView
import ua.com.eldera.shop.util.ext.fullTitle

/**
 * Removes one search-history entry through the repository the view model exposes; the call
 * suspends, so it must run in a coroutine.
 */
private suspend fun SearchResultsViewModel.deleteSearchHistory(searchHistory: SearchHistory) {
    searchHistoryRepository.deleteHistory(searchHistory)
}

/**
 * Writes one scan-history record per good, one after another in list order, each stamped with the
 * current time in milliseconds.
 */
private suspend fun SearchResultsViewModel.updateScanHistory(newOffers: List<Offer>) {
    newOffers
        .map { ScanHistory(it.id, System.currentTimeMillis()) }
        .forEach { scanHistoryRepository.updateScanHistory(it) }
}

/**
 * The search results screen: the goods found for a query (pages of 36), the filters and sorts the
 * server returns with them, the chips of the chosen filters and the empty state. A barcode search
 * keeps its first good in the search history and every good in the scan history.
 */
@HiltViewModel
class SearchResultsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val cartRepository: CartRepository,
    private val comparisonsRepository: ComparisonsRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val configurationsManager: ConfigurationsManager,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val userManager: UserManager,
    val searchHistoryRepository: SearchHistoryRepository,
    val scanHistoryRepository: ScanHistoryRepository,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * What the empty state shows: the query that found nothing, and whether filters were on, so
     * the view can offer to clear them.
     */
    data class EmptyData(
        val query: String,
        val isFiltered: Boolean,
        val recommendedTitle: String = "",
        val recommendedItems: List<OfferItem.InfoOfferItem> = emptyList(),
    )

    /**
     * total stays -1 until an answer arrives, which tells "not loaded yet" apart from "nothing
     * found"; empty is non-null only when total is 0.
     */
    data class UiState(
        val title: String = "",
        val items: List<ListItem2> = emptyList(),
        val total: Int = -1,
        val showShare: Boolean = false,
        val empty: EmptyData? = null,
    )

    /**
     * State of the filter and sort sheet; opening one of the two through showFilters closes the
     * other.
     */
    data class FilterUiState(
        val sortTitle: String? = null,
        val sortItems: List<Configurations.Sort> = emptyList(),
        val filterItems: List<ListItem2> = emptyList(),
        val offersTotal: Int = 0,
        val filtersCount: Int = 0,
        val showOffersFiltered: Boolean = false,
        val showFilterLoading: Boolean = false,
        val showFilters: Boolean = false,
        val showSorts: Boolean = false,
        val showBack: Boolean = false,
        val showApply: Boolean = false,
    )

    /**
     * Sent when a subsection is picked, so the screen closes the filter sheet.
     */
    data object CloseFilters : Event
    data object ShowCatalog : Event

    /**
     * query, sectionId and redirected can change later: through request_params, through a
     * subsection choice, or when a redirect is followed.
     */
    private var query: String = savedStateHandle.get<String>("query").orEmpty()
    private var sectionId: Int = savedStateHandle.get<Int>("section_id") ?: -1
    private var redirected: Boolean = savedStateHandle.get<Boolean>("redirected") ?: false
    /**
     * Stays true only until the first page of a barcode search has been written to the histories.
     */
    private var fromBarcode: Boolean = savedStateHandle.get<Boolean>("barcode") ?: false
    private val utmTags: UtmTags? = savedStateHandle.get<Any>("ARG_UTM_TAGS") as? UtmTags

    /**
     * Chosen filter values, keyed by each filter's checkedKey; a range filter keeps one value such
     * as "100-500", a check filter can keep several.
     */
    private val params = Params()
    private var sort: String? = null
    private var offers: List<Offer> = emptyList()
    /**
     * -1 means no answer has arrived since the last reload; loadOffers uses this to choose a
     * blocking load.
     */
    private var total = -1
    private var filters: List<GetPromoFiltersResult.Filter> = emptyList()
    private var sorts: List<Configurations.Sort> = emptyList()
    private var sections: List<SearchOffersResult.Sections.Section> = emptyList()
    private var wrongPhrase: SearchOffersResult.WrongPhrase? = null
    private var advertisedInfo: AdvertisedInfo? = null
    private var href: String? = null
    private var filterSearch = ""
    /**
     * Expanded flags the user has set, keyed by filter name; a name that is missing here falls
     * back to the opposite of the server's collapsed flag.
     */
    private val expandedFilters = mutableMapOf<String, Boolean>()
    /**
     * The running page request, kept so that reload can cancel it.
     */
    private var loadJob: Job? = null

    /**
     * Card layout of the goods, read from ConfigurationsManager and written back to it, so the
     * choice outlasts this screen.
     */
    var viewMode: Int = configurationsManager.goodsLayoutViewType
        private set

    /**
     * The title shows the navigation query until showItems replaces it with the final query.
     */
    private val uiStateFlow = MutableStateFlow(UiState(title = query))
    val uiState: LiveData<UiState> = uiStateFlow.asLiveData()

    private val filterStateFlow = MutableStateFlow(FilterUiState())
    val filterUiState: LiveData<FilterUiState> = filterStateFlow.asLiveData()

    init {
        // A "sort" entry chooses the sort and "section_id" the section; every other entry is a
        // filter, a range filter keeping its last value only.
        @Suppress("UNCHECKED_CAST")
        (savedStateHandle.get<Any>("request_params") as? Map<String, Any?>)?.forEach { (key, raw) ->
            val values = when (raw) {
                is List<*> -> raw.map { it.toString() }
                // A null value gives an empty list, which the first branch below skips.
                null -> emptyList()
                else -> listOf(raw.toString())
            }
            when {
                values.isEmpty() -> Unit
                key == "sort" -> sort = values.first()
                key == "section_id" -> sectionId = values.first().toIntOrNull() ?: -1
                // Either key replaces the query from the navigation arguments.
                key == "query" || key == "text" -> query = values.first()
                // A last value that begins with a number followed by '-' is taken as a range:
                // "100-500" is kept as one value, while "red-blue" fails to parse "red" and is
                // added as a check value.
                values.last().contains('-') && values.last().substringBefore('-').toDoubleOrNull() != null ->
                    params.addValue(key, values.last())
                else -> values.forEach { params.addValues(key, it) }
            }
        }
        // Logged with the final query, after request_params may have replaced it.
        firebaseClient.logViewSearchResults(query)
        loadOffers()
    }

    /**
     * The sorted map keeps the request keys in alphabetical order; query is always sent,
     * section_id only when it isn't -1, then the filter params.
     */
    private fun buildRequestParams(): MutableMap<String, String> = sortedMapOf<String, String>().apply {
        put("query", query)
        if (sectionId != -1) put("section_id", sectionId.toString())
        putAll(params.getParams2())
    }

    private fun loadOffers() {
        // One page at a time; a call made while a page loads is dropped.
        if (loadingType != LoadingType.NONE) return
        // Decided before the request; because reload empties offers, a reload refreshes the
        // filters and sorts too.
        val firstPage = offers.isEmpty()
        // The first answer blocks the screen while total is still -1; later pages load without
        // blocking.
        loadingType = if (total == -1) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
        if (firstPage) filterStateFlow.update { it.copy(showFilterLoading = true) }
        loadJob = viewModelScope.launch {
            val request = buildRequestParams().apply {
                // The offset is the number of goods already shown, so the second page starts at 36.
                put("offset", offers.size.toString())
                put("limit", PAGE_SIZE.toString())
                sort?.let { put("sort", it) }
            }
            val result = apiRepository.searchOffers(request)
            // If reload cancelled this job during the request, ensureActive throws here, so a
            // stale page never resets loadingType or adds its goods to offers.
            ensureActive()
            // Cleared before the result is handled, so after a failure onLoadMore or
            // onFiltersRetry can start a new request.
            loadingType = LoadingType.NONE
            filterStateFlow.update { it.copy(showFilterLoading = false) }
            when (result) {
                is ApiResult2.Success -> onPageLoaded(result.data, firstPage)
                is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    private fun onPageLoaded(data: SearchOffersResult, firstPage: Boolean) {
        // A redirect to other content (a section, a producer) is followed once.
        val content = data.content
        // redirected can also come from navigation, so a screen opened by a redirect never follows
        // another one; returning here leaves total at -1 and the goods empty.
        if (content != null && !redirected) {
            redirected = true
            sendEvent(OpenContent(content, true))
            return
        }
        // Filters, sorts, sections and hints are taken from the first page only; later pages only
        // add goods.
        if (firstPage) {
            filters = data.filters
            sorts = data.sort
            sections = data.sections.main
            wrongPhrase = data.wrongPhrase
            href = data.href
            advertisedInfo = data.adsInfo
            // A sort chosen by the user or by request_params wins; otherwise the sort the server
            // marks as default is used, or null if none is marked.
            sort = sort ?: sorts.firstOrNull { it.isDefault }?.name
            sendEvent(ScrollToBegin)
        }
        // offers grows with each page, e.g. 36 + 36 = 72 after the second page, and its size
        // becomes the next offset.
        total = data.total
        offers = offers + data.goods
        // The popups of the answer (an age check) are shown before the goods.
        items = data.popups
        checkPopup(userManager.user)
        // The flag is cleared before the writes, so later pages and reloads don't write again;
        // only the first good goes into the search history, but every good of this page goes into
        // the scan history.
        if (fromBarcode) {
            fromBarcode = false
            viewModelScope.launch {
                data.goods.firstOrNull()?.let {
                    searchHistoryRepository.addHistory(SearchHistory(it.id, it.fullTitle(), 2, it.sectionTitle.orEmpty()))
                }
                updateScanHistory(data.goods)
            }
        }
        showItems()
        showFilters()
    }

    /**
     * Rebuilds the whole list from the stored state each time, so the same call serves a fresh
     * page, an emptied reload and a change of view mode.
     */
    private fun showItems() {
        val items = mutableListOf<ListItem2>()
        wrongPhrase?.let { items.add(WrongPhrase(it.title, it.phrase)) }
        // The count row appears only for a positive total; it names the section whose name equals
        // the current sectionId, or no section if none matches.
        if (total > 0) items.add(TotalOffers(total, sections.firstOrNull { it.name == sectionId.toString() }?.title))
        offers.forEachIndexed { index, offer ->
            items.add(OfferItem.TypedOfferItem(offer, viewMode, advertisedInfo, index, LIST_NAME))
        }
        // The loader row asks for the next page while fewer goods are shown than were found.
        if (offers.size < total) items.add(LocationItem())
        // A total of 0 gives the empty state; isFiltered tells the view whether filters may be the
        // reason.
        val empty = if (total == 0) EmptyData(query, params.isNotEmpty()) else null
        uiStateFlow.update {
            it.copy(title = query, items = items, total = total, showShare = href != null, empty = empty)
        }
    }

    /**
     * Builds the sheet: first one chips row for all chosen values, then for each filter a title
     * and, when it is expanded, its values or its range slider.
     */
    private fun filterItems(): List<ListItem2> {
        val result = mutableListOf<ListItem2>()
        val chips = filters.flatMap { filter ->
            val key = filter.checkedKey
            when {
                // A chosen value gets a chip only while it still appears among the filter's values
                // from the server.
                filter.isCheck -> params.getValues(key).orEmpty().mapNotNull { value ->
                    filter.values?.firstOrNull { it.name == value }?.let { FilterListItem.ChipsItem.Chip(key, value, it.title) }
                }
                // A slider chip carries the raw stored range string, with the slider's unit.
                filter.isSlider -> listOfNotNull(params.getValue(key)?.let {
                    FilterListItem.ChipsItem.Chip(key, it, isSlider = true, unit = filter.sliderData?.unit)
                })
                else -> emptyList()
            }
        }
        if (chips.isNotEmpty()) result.add(FilterListItem.ChipsItem(chips))
        for (filter in filters) {
            val expanded = expandedFilters[filter.name] ?: !filter.collapsed
            val key = filter.checkedKey
            if (filter.isCheck) {
                result.add(FilterListItem.TitleItem(filter.name, filter.title, expanded))
                if (!expanded) continue
                // The search field narrows the values of the filter by their titles.
                filter.values.orEmpty()
                    .filter { filterSearch.isEmpty() || it.title.contains(filterSearch, ignoreCase = true) }
                    .forEach { result.add(FilterListItem.FilterItem(filter.name, it, params.containsValue(key, it.name))) }
            } else if (filter.isSlider) {
                // A slider is left out when its data is missing, its bounds don't parse as
                // numbers, or min is not below max.
                val data = filter.sliderData ?: continue
                val min = data.min.toDoubleOrNull() ?: continue
                val max = data.max.toDoubleOrNull() ?: continue
                if (min >= max) continue
                result.add(FilterListItem.TitleItem(filter.name, filter.title, expanded))
                if (!expanded) continue
                // A chosen "100-500" gives from 100 and to 500; a missing or unreadable side falls
                // back to the filter's own bound.
                val chosen = params.getValue(key)?.split('-')
                val from = chosen?.getOrNull(0)?.trim()?.toDoubleOrNull() ?: min
                val to = chosen?.getOrNull(1)?.trim()?.toDoubleOrNull() ?: max
                result.add(FilterListItem.RangeSliderItem(filter.name, from, to, data))
            }
        }
        return result
    }

    /**
     * show true opens filters and closes sorts, false does the opposite, and null keeps both as
     * they are.
     */
    private fun showFilters(show: Boolean? = null) {
        val filtered = params.isNotEmpty()
        filterStateFlow.update {
            it.copy(
                sortTitle = sorts.firstOrNull { s -> s.name == sort }?.title,
                sortItems = sorts.onEach { s -> s.isDefault = s.name == sort },
                filterItems = filterItems(),
                offersTotal = total.coerceAtLeast(0),
                filtersCount = params.getParams2().size,
                showOffersFiltered = filtered,
                showFilters = show ?: it.showFilters,
                showSorts = if (show != null) !show else it.showSorts,
                showBack = filtered,
                showApply = filtered,
            )
        }
    }

    /** Starts over from the first page with the current query, filters and sort. */
    private fun reload() {
        // reload resets loadingType itself because a cancelled job stops before it clears the
        // flag, and loadOffers would otherwise drop the call.
        loadJob?.cancel()
        loadingType = LoadingType.NONE
        offers = emptyList()
        total = -1
        // Publishing the emptied list right away removes the old goods while the first page loads.
        showItems()
        loadOffers()
    }

    fun onLoadMore() {
        // Asks for more only while fewer goods are loaded than were found; loadOffers still drops
        // the call while a page is loading.
        if (offers.size < total) loadOffers()
    }

    fun openFilters() = showFilters(show = true)

    fun openSorts() = showFilters(show = false)

    fun openFatMenu() = sendEvent(ShowCatalog)

    fun shareHref() {
        href?.let { sendEvent(ShareLink(it)) }
    }

    fun toggleViewMode() {
        // The goods switch between the layouts 0 -> 2 -> 1 -> 0 and the choice is kept.
        viewMode = when (viewMode) {
            0 -> 2
            2 -> 1
            else -> 0
        }
        // Stored so the next search screen opens in the same layout.
        configurationsManager.goodsLayoutViewType = viewMode
        sendEvent(ChangeListDisplayType(viewMode))
        showItems()
    }

    fun onSortSelected(name: String) {
        firebaseClient.logSort(LIST_NAME, name, term = query)
        sort = name
        reload()
    }

    fun onFilterValueSelected(name: String, value: String) {
        val filter = filters.firstOrNull { it.name == name } ?: return
        val key = filter.checkedKey
        // A slider value replaces the stored range, with its spaces removed, e.g. "100 - 500"
        // becomes "100-500"; a check value is toggled on or off.
        if (filter.isSlider) params.addValue(key, value.replace(" ", ""))
        else if (params.containsValue(key, value)) params.remove(key, value)
        else params.addValues(key, value)
        firebaseClient.logFilterChange(true, LIST_NAME, "$name=$value", term = query)
        reload()
    }

    fun onFilterValueRemoved(name: String, value: String) {
        // Falls back to the name itself when no current filter carries that name.
        val key = filters.firstOrNull { it.name == name }?.checkedKey ?: name
        params.remove(key, value)
        firebaseClient.logFilterChange(false, LIST_NAME, "$name=$value", term = query)
        reload()
    }

    fun onFilterRemoved(name: String) {
        val key = filters.firstOrNull { it.name == name }?.checkedKey ?: name
        // toList takes a copy of the values before they are removed one by one; the single slider
        // value is removed separately.
        params.getValues(key)?.toList()?.forEach { params.remove(key, it) }
        params.getValue(key)?.let { params.remove(key, it) }
        reload()
    }

    fun onFilterGroupCleared(name: String) = onFilterExpanded(name)

    /**
     * Clears every filter and the value search; the sort and the section stay as they are.
     */
    fun onFiltersReset() {
        params.clear()
        filterSearch = ""
        reload()
    }

    fun onFilterListCleared() = onFiltersReset()

    fun onFiltersRetry() = reload()

    fun onFilterExpanded(name: String) {
        val filter = filters.firstOrNull { it.name == name } ?: return
        // Flips the shown state; with no earlier choice it starts from the opposite of collapsed,
        // so a collapsed filter first becomes expanded.
        expandedFilters[name] = !(expandedFilters[name] ?: !filter.collapsed)
        showFilters()
    }

    fun onFilterSearchQueryChanged(query: String) {
        filterSearch = query
        showFilters()
    }

    fun onSubsectionSelected(subsectionId: String) {
        // A subsection id that isn't a number clears the section (-1); the filters are dropped and
        // the sheet closes before the new first page loads.
        sectionId = subsectionId.toIntOrNull() ?: -1
        params.clear()
        sendEvent(CloseFilters)
        reload()
    }

    fun onCartToggle(offer: Offer) {
        // A good already in the cart opens the cart; otherwise the good is added.
        if (cartRepository.containsOffer(offer.id)) showCart()
        else cartRepository.add(offer.id)
    }

    fun onCompareClick(offer: Offer) {
        when {
            // Adds while the comparison has room; a good that can be deleted (already compared)
            // opens its section's comparison; otherwise the maximum message is shown.
            comparisonsRepository.canAdd(offer.sectionId, offer.id) -> {
                firebaseClient.logAddToCompare(offer, LIST_NAME)
                comparisonsRepository.add(offer.sectionId, offer.id)
            }
            comparisonsRepository.canDelete(offer.sectionId, offer.id) -> sendEvent(ShowComparison(offer.sectionId))
            else -> showMessageRes(R.string.message_comparison_offers_maximum)
        }
    }

    fun onWishlistChosen(wishlistId: Int, offerId: Int) {
        when {
            // A good already in any wishlist opens that wishlist instead of being added again.
            wishlistsRepository.isOfferInWishlists(offerId) ->
                sendEvent(ShowWishlist(wishlistsRepository.findWishlistIdByOffer(offerId)))
            // -11 asks for a new wishlist for the good.
            wishlistId == -11 -> sendEvent(CreateWishlistNew(offerId))
            else -> {
                wishlistsRepository.addOffer(wishlistId, offerId)
                showMessageRes(R.string.message_wishlist_offer_added)
            }
        }
    }

    /** A confirmed popup is not asked again; the next one, if any, is shown. */
    fun onConfirmPopupResult(popupId: Int, buttonText: String?) {
        items = items.filterNot { (it as? Popup)?.id == popupId }
        checkPopup(userManager.user)
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            // A tapped card opens the good's page with the query it was found by.
            is OfferItemsListAdapter.OfferCardEvent -> {
                // Logged with the good's position in the list and the search term.
                firebaseClient.logSelectItem(action.offer, action.position, LIST_NAME, searchTerm = query)
                sendEvent(ShowOffer(action.offer, searchTerm = query))
            }
            is SearchResultsItemsAdapter.WrongPhraseClickAction -> wrongPhrase?.let { sendEvent(OpenContent(it.content)) }
            is SearchResultsItemsAdapter.SectionClickAction -> openFilters()
            is SearchResultsEmptyView.OnCatalogClick -> sendEvent(ShowCatalog)
            is SearchResultsEmptyView.OnChangeQueryClick -> sendEvent(FatMenuViewModel.SearchAction(text = query))
            is SearchResultsEmptyView.OnClearFilterClick -> onFiltersReset()
        }
    }

    private companion object {
        /**
         * Used as the limit of each request and as the step of the offset.
         */
        const val PAGE_SIZE = 36
        const val LIST_NAME = "search_results"
    }
}
