/*
 * Drives a product search results screen. It reads the query, section, redirect flag, barcode flag
 * and request parameters from saved state, then loads results 36 at a time through searchOffers
 * and appends each page to an accumulated offer list. After each page it rebuilds two flows: one
 * holds the result list (advertised block, count row, offers) and one holds the filter and sort
 * panel. Every filter, sort or section change empties the offers, sections and filters, sets
 * offersTotal to -1 and calls reset(), which starts a fresh load only while offersTotal is -1. A
 * "Search" content block in a response can rewrite the query or parameters and trigger one extra
 * reload through pendingReload.
 */
package ua.com.eldera.shop.screen.searchresults

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.AdvertisedInfo
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.client.CriteoClient
import ua.com.eldera.shop.client.RtbHouseClient
import ua.com.eldera.shop.database.Database
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.database.SearchHistory
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.fatmenu.FatMenuViewModel
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.AdapterItem2
import ua.com.eldera.shop.ui.base.FilterItem
import ua.com.eldera.shop.utils.exts.isSliderValue
import ua.com.eldera.shop.utils.exts.offerSearchTitle
import ua.com.eldera.shop.utils.exts.sliderMax
import ua.com.eldera.shop.utils.exts.sliderMin
import ua.com.eldera.shop.utils.exts.toSliderValue

class SearchResultsViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val userManager: UserManager,
    private val database: Database,
    private val apiRepository: ApiRepository,
    private val criteoClient: CriteoClient,
    private val rtbHouseClient: RtbHouseClient,
    private val firebaseManager: FirebaseManager,
    private val analyticsManager: AnalyticsManager,
    configurationsManager: ConfigurationsManager,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * An empty query never reaches the API: loadOffers emits a reload event and stops.
     */
    private var query: String = savedStateHandle.get("query") ?: ""
    /**
     * -1 means no section is chosen. It also picks the loading style: -1 gives BLOCKING, any other
     * value gives LIST. It is rebuilt from the server's "selected" list after each response.
     */
    private var sectionId: Int = savedStateHandle.get("section_id") ?: -1
    /**
     * Search content from a response is applied only while this is not 1. It becomes 1 after a
     * pending reload or after content is opened, so content is acted on at most once per screen.
     */
    private var redirected: Int = savedStateHandle.get("redirected") ?: -1
    /**
     * When true, the first successful response stores its first offer in search history and
     * records all of that page's goods as viewed. The flag is then cleared.
     */
    private var barcodeSearch: Boolean = savedStateHandle.get("barcode") ?: false
    private val requestParams: Map<String, List<String>>? = savedStateHandle.get("request_params")
    private var advertisedInfo: AdvertisedInfo? = null
    private var advertisedOffers: List<Offer>? = null
    private var offers: List<Offer> = emptyList()
    /**
     * -1 marks "nothing loaded since the last reset". reset() reloads only in that state, and
     * loadOffers treats it as the first page. refreshUiState shows it as 0.
     */
    private var offersTotal: Int = -1
    private var searchInput: String? = null
    private var content: Content? = null
    /**
     * Set by applySearchContent when a "Search" content block changed the query, params or
     * section. The next success branch then reloads instead of showing the page.
     */
    private var pendingReload: Boolean = false
    private val sortHistory: MutableList<String> = mutableListOf()
    private val params: Params = Params()
    /**
     * Keys are section ids and filter names. An entry is added only when the key is absent, so
     * user toggles survive page loads until a subsection change or a clear empties the map.
     */
    private val expandedSections: MutableMap<String, Boolean> = mutableMapOf()
    /**
     * Names of check filters whose hidden values the user has chosen to show.
     */
    private val shownHiddenFilters: MutableList<String> = mutableListOf()
    /**
     * "relevance" means no explicit sort. After the first response sets sortList, this is reset to
     * "relevance" and the chosen sort is carried by the isDefault flag on sortList entries.
     */
    private var sort: String = "relevance"
    private var sortList: List<Configurations.Sort> = emptyList()
    private var selectedOffer: Offer? = null
    private var sections: List<GetPromoFiltersResult.Section> = emptyList()
    private var searchFilters: List<GetPromoFiltersResult.Filter> = emptyList()
    /**
     * Cycles 0 → 2 → 1 → 0 in onDisplayTypeClick. Any other value goes to 0.
     */
    var displayType: Int = configurationsManager.getGoodsLayoutViewType()
        private set

    /**
     * Property initializers run before the init block, so the title holds the query as read from
     * saved state, before line separators are stripped.
     */
    private val uiStateFlow = MutableStateFlow(SearchResultsUiState(title = query))
    val uiStateLive = uiStateFlow.asLiveData()
    data class SearchResultsUiState(
        val title: String = "",
        val items: List<AdapterItem2> = emptyList(),
        val total: Int = 0,
        val showShare: Boolean = false,
        val errorType: ErrorType = ErrorType.NONE,
    )
    private val filterStateFlow = MutableStateFlow(FilterUiState())
    val filterStateLive = filterStateFlow.asLiveData()
    data class FilterUiState(
        val sortTitle: String? = null,
        val offersTotal: Int = 0,
        val showOffersFiltered: Boolean = false,
        val filterItems: List<FilterItem> = emptyList(),
        val sortItems: List<Configurations.Sort> = emptyList(),
        val showSorts: Boolean = false,
        val showFilters: Boolean = false,
        val showFilterLoading: Boolean = false,
        val showBack: Boolean = false,
        val showApply: Boolean = false,
    )

    /**
     * Loading is not started here. Because offersTotal starts at -1, the first reset() call
     * triggers loadOffers.
     */
    init {
        firebaseManager.appendAction("$query $sectionId")
        firebaseManager.logViewSearchResults(query)
        // Removes every line separator from the query. The separator falls back to "\n" if the
        // property is null.
        query = query.replace(System.getProperty("line.separator") ?: "\n", "")
        applyRequestParams(requestParams)
    }

    /**
     * Failure leaves advertisedOffers null, so the next successful search page asks again.
     */
    private fun loadAdvertisedOffers() = viewModelScope.launch {
        when (val resource = apiRepository.getAdvertisedOffers(query)) {
            is ApiResult2.Success -> {
                advertisedInfo = resource.value.info
                advertisedOffers = resource.value.records
                refreshUiState()
            }
            else -> return@launch
        }
    }

    /**
     * The loading check allows one request at a time: a call made while loading is not NONE
     * returns without doing anything.
     */
    private fun loadOffers() {
        viewModelScope.launch {
            if (loading.value != LoadingType.NONE) return@launch
            loading.value = if (sectionId == -1) LoadingType.BLOCKING else LoadingType.LIST
            filterStateFlow.value = filterStateFlow.value.copy(showFilterLoading = true)

            if (query.isEmpty()) {
                emitReload()
                return@launch
            }

            val options = mutableMapOf<String, String>().apply {
                put("query", query)
                // The offset is the number of offers already held. After one full page, offset is
                // 36 and the next page starts there.
                put("offset", offers.size.toString())
                put("limit", "36")
                if (sectionId > 0) put("section_id", sectionId.toString())
                // When sort is "relevance", the sortList entry flagged as default is sent, unless
                // that entry is relevance itself. For example, after onSortSelected("price") the
                // "price" entry is default, so sort=price is sent. Before the first response
                // sortList is empty, and a sort taken from request params is sent directly.
                if (sort == "relevance") {
                    sortList.firstOrNull { it.isDefault && it.name != "relevance" }?.name?.let {
                        put("sort", it)
                    }
                } else put("sort", sort)
                // putAll replaces any key of the same name put above.
                putAll(params.getParams2())
            }

            when (val resource = apiRepository.searchOffers(options)) {
                is ApiResult2.Success -> {
                    loading.value = LoadingType.NONE

                    val data = resource.value

                    // Responses for a different text are dropped. This happens when the query was
                    // corrected for a wrong phrase and an older request returns.
                    if (query != data.text) return@launch

                    if (redirected != 1) {
                        applySearchContent(data.content)
                    }

                    // Setting redirected to 1 before reloading stops the next response's content
                    // from being applied again, so the rewrite happens once. The page is not
                    // appended, so the reload keeps the same offset.
                    if (pendingReload) {
                        redirected = 1
                        pendingReload = false

                        if (data.content?.redirected == 1) {
                            params.addValues("redirected", "1")
                        }
                        loadOffers()
                        return@launch
                    }

                    if (advertisedOffers == null) loadAdvertisedOffers()
                    // Runs on the first page only: the first five offer ids go to the RTB House
                    // client and a Close event is emitted.
                    if (offersTotal == -1) {
                        val sentGoodsIds = data.goods.take(5).map { it.id }
                        rtbHouseClient.sendAdvertisedOffers(sentGoodsIds)
                        eventSource.value = Close()
                    }

                    val goods = data.goods
                    if (goods.isNotEmpty()) {
                        criteoClient.sendSearchResults(goods)
                        analyticsManager.logViewItemList(
                            from = "SearchResults",
                            block = offers.size,
                            list = goods,
                            layout = displayType,
                            title = query,
                        )
                    }
                    // If the server reports a total of 0, the count of loaded offers is used
                    // instead. For example, zero goods gives offersTotal 0, which sets
                    // ErrorType.EMPTY below.
                    offers = offers + goods
                    offersTotal = if (data.total == 0) offers.size else data.total
                    searchInput = data.href

                    var refreshFilters = false
                    // Sections, filters and sorts are taken only from the first response after
                    // callers emptied them. refreshFilters makes the panel rebuild once per change
                    // instead of on every page.
                    if (sections.isEmpty()) {
                        sections = data.sections
                        refreshFilters = true
                    }
                    sections.forEach { section ->
                        if (expandedSections[section.sectionId] == null) {
                            expandedSections[section.sectionId] = !section.collapsed
                        }
                    }

                    // The server's echoed selection becomes the source of truth: params and
                    // sectionId are rebuilt from it. Slider values go through toSliderValue; every
                    // other value is added by name.
                    params.clear()
                    sectionId = -1
                    data.selected.forEach {
                        if (it.name == "section_id") sectionId = it.value.toIntOrNull() ?: -1
                        else if (it.isSlider) params.addValue(it.name, it.value.toSliderValue())
                        else params.addValues(it.name, it.value)
                    }
                    if (searchFilters.isEmpty()) {
                        searchFilters = data.filters
                        refreshFilters = true
                    }
                    searchFilters.forEach {
                        if (expandedSections[it.name] == null) {
                            expandedSections[it.name] = !it.collapsed
                        }
                    }

                    // When the sort taken from request params matches an entry, that entry is
                    // flagged as the default. Sort then returns to "relevance" so later requests
                    // use the flag.
                    if (sortList.isEmpty()) {
                        sortList = data.sort
                        if (sortList.any { it.name == sort }) {
                            sortList.forEach { it.isDefault = it.name == sort }
                        }
                        sort = "relevance"
                        refreshFilters = true
                    }

                    uiStateFlow.value = uiStateFlow.value.copy(
                        errorType = if (offersTotal == 0) ErrorType.EMPTY else ErrorType.NONE
                    )

                    // Content stored by applySearchContent for portal-like methods is opened once.
                    // Setting redirected to 1 keeps later pages from storing it again.
                    content?.let {
                        redirected = 1
                        content = null
                        eventSource.value = OpenContent(it)
                    }
                    if (barcodeSearch) {
                        barcodeSearch = false
                        goods.firstOrNull()?.let {
                            // These child coroutines run alongside the rest of this block, so the
                            // UI updates below do not wait for the database writes.
                            launch {
                                database.apply {
                                    database.searchHistoryDao().insert(
                                        SearchHistory(
                                            it.id,
                                            it.offerSearchTitle,
                                            2,
                                            it.sectionTitle.orEmpty(),
                                        )
                                    )
                                }
                            }
                        }
                        launch { database.recordGoodsViewed(goods) }
                    }

                    refreshUiState()

                    // Rebuilding the panel only when a list was replaced keeps the user's panel
                    // stable while more pages load.
                    if (refreshFilters) refreshFilterItems()
                    // The loading indicator is cleared after the panel rebuild, which copies the
                    // state read at that time.
                    filterStateFlow.value = filterStateFlow.value.copy(showFilterLoading = false)
                }
                is ApiResult2.Error -> {
                    filterStateFlow.value = filterStateFlow.value.copy(showFilterLoading = false)
                    loading.value = LoadingType.NONE
                    uiStateFlow.value = uiStateFlow.value.copy(errorType = ErrorType.BAD_REQUEST)
                }
                is ApiResult2.ConnectionError -> {
                    filterStateFlow.value = filterStateFlow.value.copy(showFilterLoading = false)
                    loading.value = LoadingType.NONE
                    uiStateFlow.value = uiStateFlow.value.copy(errorType = ErrorType.BAD_CONNECTION)
                }
            }
        }
    }

    /**
     * Null content, or a method not listed, changes nothing. For "Search", params are cleared and
     * each present field (request params, wrong phrase, producer, positive section id) sets
     * pendingReload. For a wrong phrase, the query becomes the corrected text.
     */
    private fun applySearchContent(content: Content?) {
        when (content?.method ?: return) {
            "Search" -> {
                params.clear()

                if (!content.requestParams.isNullOrEmpty()) {
                    applyRequestParams(content.requestParams)
                    pendingReload = true
                }

                if (!content.wrongPhrase.isNullOrEmpty()) {
                    query = content.text ?: ""
                    pendingReload = true
                }

                if (!content.producer.isNullOrEmpty()) {
                    params.addValues("producer", content.producer!!)
                    pendingReload = true
                }
                if (content.sectionId > 0) {
                    sectionId = content.sectionId
                    pendingReload = true
                }
            }
            "Portal", "Offer", "Promo", "OffersPortal", "OffersSections", "Promotion" -> {
                this.content = content
            }
        }
    }

    /**
     * "sort" takes its first value or "relevance", and "section_id" is parsed from its first value
     * (-1 if not numeric). A key whose first value looks like a slider value is stored as one
     * value; otherwise every value is added under the key.
     */
    private fun applyRequestParams(requestParam: Map<String, List<String>>?) {
        requestParam?.forEach {
            if (it.key == "sort") {
                sort = it.value.firstOrNull() ?: "relevance"
            } else if (it.key == "section_id") {
                sectionId = it.value.first().toIntOrNull() ?: -1
            } else if (it.value.firstOrNull()?.isSliderValue() == true) {
                params.addValue(it.key, it.value.first())
            } else it.value.forEach { v -> params.addValues(it.key, v) }
        }
    }

    /**
     * Builds the filter panel in a fixed order. First comes a group of chips for the current
     * selections, then section headers when no section is chosen, then each valid filter with its
     * values or slider, then the title of the chosen subsection. The result is published together
     * with the sort list and the panel flags.
     */
    private fun refreshFilterItems() {
        val filters = arrayListOf<FilterItem>()

        if (params.isNotEmpty()) {
            arrayListOf<FilterItem.FilterGroup.FilterOption>().apply {
                searchFilters.forEach {
                    // The filter's key in params can differ from its display name, so lookups use
                    // getCheckedKey while items use the name.
                    val checkedKey = it.getCheckedKey()
                    if (it.isCheck) {
                        params.getValues(checkedKey)?.forEach { value ->
                            it.values?.firstOrNull { v -> v.name == value }?.let { option ->
                                add(FilterItem.FilterGroup.FilterOption(option.name, option.title))
                            }
                        }
                    } else if (it.isSlider) {
                        // For slider filters, the chip title is the raw stored range value and the
                        // chip is marked removable.
                        params.getValue(checkedKey)?.let { value ->
                            add(FilterItem.FilterGroup.FilterOption(
                                name = it.name,
                                title = value,
                                remove = true,
                                unit = it.sliderData?.unit,
                            ))
                        }
                    }
                }
                // Ids are the list size at insertion time, so the group gets 0 and each divider
                // gets a distinct id.
                filters.add(FilterItem.FilterGroup(filters.size, this))
                filters.add(FilterItem.Divider(filters.size))
            }
        }

        if (sectionId == -1) sections.forEach {
            // A missing entry counts as collapsed.
            val expanded = expandedSections[it.sectionId] == true
            filters.add(FilterItem.SectionHeader(it.sectionId, it.title, expanded).apply {
                icon = getFilterIcon(it.type)
            })

            if (expanded) {
                it.subsections?.forEach { subsection ->
                    filters.add(FilterItem.SubsectionItem(subsection))
                }
                filters.add(FilterItem.Divider(filters.size))
            }
        }

        searchFilters.forEach {
            if (!it.isValid) return@forEach

            var hiddenCount = 0
            val sectionExpanded = expandedSections[it.name] == true
            // 6 is the divider view type
            if (sectionExpanded && filters.isNotEmpty() && filters.last().viewType != 6) {
                // Avoids two dividers in a row when the previous block already ended with one.
                filters.add(FilterItem.Divider(filters.size))
            }
            // Filter icons are shown only on the top-level panel, when no section is chosen.
            if (sectionId == -1) {
                filters.add(
                    FilterItem.SectionHeader(it.name, it.title, sectionExpanded).apply {
                        icon = getFilterIcon(it.type)
                    }
                )
            } else {
                filters.add(FilterItem.SectionHeader(it.name, it.title, sectionExpanded))
            }

            if (sectionExpanded) {
                val checkedKey = it.getCheckedKey()
                if (it.isCheck) {
                    // If every value is hidden, all are shown and no "show more" row is added.
                    // Example: 10 values with 3 hidden, not toggled, gives 7 value rows and a
                    // ShowMore row with count 3. After toggling, all 10 rows appear and the
                    // ShowMore row stays so the list can collapse again.
                    var allHidden = it.values?.all { value -> value.hidden == true }
                    it.values?.forEach { value ->
                        if (value.hidden == false ||
                            shownHiddenFilters.contains(it.name) || allHidden == true
                        ) filters.add(
                            FilterItem.FilterValueItem(
                                it.name,
                                value,
                                params.containsValue(checkedKey, value.name)
                            )
                        )
                        // hiddenCount counts hidden values whether or not they were added.
                        if (value.hidden == true) hiddenCount++
                    }
                    if (allHidden == false && (hiddenCount > 0 ||
                        shownHiddenFilters.contains(it.name))) {
                        filters.add(
                            FilterItem.ShowMoreItem(
                                it.name,
                                shownHiddenFilters.contains(it.name),
                                hiddenCount
                            )
                        )
                    }
                    filters.add(FilterItem.Divider(filters.size))
                } else if (it.isSlider) {
                    val sliderData = it.sliderData ?: return@forEach
                    // The handles start at the selected range when params hold one, otherwise at
                    // the slider's own bounds.
                    val min = params.getValue(checkedKey).sliderMin() ?: sliderData.min.toDouble()
                    val max = params.getValue(checkedKey).sliderMax() ?: sliderData.max.toDouble()
                    filters.add(FilterItem.SliderItem(it.name, min, max, sliderData))
                    filters.add(FilterItem.Divider(filters.size))
                } else {
                    // Filter types other than check and slider show only a header. The type is
                    // reported to Firebase.
                    firebaseManager.logException(Exception("Unsupported filter type ${it.type}"))
                }
            }
        }

        // With a section chosen, the matching subsection title from the stored sections is shown
        // at the end.
        if (sectionId != -1) sections.forEach { section ->
            val subsection = section.subsections?.firstOrNull { subsection ->
                subsection.sectionId == sectionId.toString()
            }
            if (subsection != null && subsection.title != null) {
                if (filters.isNotEmpty() && filters.last().viewType != 6) {
                    filters.add(FilterItem.Divider(filters.size))
                }
                filters.add(FilterItem.SubsectionTitle(subsection.title))
            }
        }

        // update ui
        val uiState = filterStateFlow.value
        val isSorted = uiState.showSorts
        val isFiltered = uiState.showFilters
        val sortTitle = sortList.firstOrNull { it.isDefault }?.title
        val showOffersFiltered = params.isNotEmpty() || sectionId != -1
        // When neither panel is flagged as open, filters are shown. Otherwise the current filters
        // flag is kept.
        val showFilters = if (isFiltered || isSorted) isFiltered else true
        // Apply is offered whenever a parameter or a section narrows the results.
        val showApply = params.isNotEmpty() || sectionId != -1
        filterStateFlow.value = uiState.copy(
            sortTitle = sortTitle,
            offersTotal = offersTotal,
            showOffersFiltered = showOffersFiltered,
            filterItems = filters,
            sortItems = sortList,
            showFilters = showFilters,
            showBack = sectionId != -1,
            showApply = showApply,
        )
    }

    /**
     * Filter types not listed get no icon.
     */
    private fun getFilterIcon(type: String?): Int? = when (type) {
        "price" -> R.drawable.ic_filter_price
        "producer" -> R.drawable.ic_filter_producer
        "seller" -> R.drawable.ic_store
        "popular_sections" -> R.drawable.ic_filter_popular
        "another_sections" -> R.drawable.ic_menu_sections
        else -> null
    }

    /**
     * The advertised block is included only when both its info and a non-empty offer list are
     * present. Share is shown only when the last response gave a non-empty href.
     */
    private fun refreshUiState() {
        val advInfo = advertisedInfo
        val advOffers = advertisedOffers
        val advertised = if (advInfo != null && advOffers != null && advOffers.isNotEmpty()) {
            AdvertisedBlockItem(advInfo, advOffers)
        } else null

        val count = OffersCountItem(if (offersTotal == -1) 0 else offersTotal)

        val offersProgress = offers.map { AdapterItem.OfferItem(it) }

        val items = listOfNotNull(advertised) + listOf(count) + offersProgress

        uiStateFlow.value = uiStateFlow.value.copy(
            items = items,
            total = offersTotal,
            showShare = searchInput?.isNotEmpty() == true
        )
    }

    /**
     * The reload runs only after a handler has set offersTotal to -1, so a reset with offers
     * already loaded does not fetch them again.
     */
    override fun reset() {
        super.reset()
        if (offersTotal == -1) {
            loadOffers()
        }
    }

    fun showAdvertisedInfo() {
        advertisedInfo?.let { eventSource.value = ShowAdvertisedInfoDialog(it) }
    }

    fun onAdvertisedOfferClick(position: Int, offer: Offer) {
        viewModelScope.launch {
            analyticsManager.logAdvertisedOfferClick(offer, position, "SearchResults", "sponsor")
            // The token is sent in its own child coroutine, so opening the offer does not wait for
            // it.
            offer.token?.let { if (it.isNotEmpty()) launch { sendSponsorToken(it) } }
            openOfferSource.value = OpenOffer(offer)
        }
    }

    fun onAdvertisedOfferShow(position: Int, offer: Offer) {
        viewModelScope.launch { sendAdvertisedOfferShow(offer, position) }
    }

    /**
     * A second click on an offer already in the cart goes to the cart. Otherwise one unit is added
     * and a counter message is set.
     */
    fun onCartClick(position: Int, offer: Offer) {
        viewModelScope.launch {
            if (dataManager.isOfferInCart(offer.id)) {
                analyticsManager.trackOpenCart("SearchResults")
                requestFinish()
            } else {
                dataManager.addOfferToCart(offer.id, 1)
                analyticsManager.addToCart(offer, position, "SearchResults")
                setCounter(R.string.add_offer_to_cart)
            }
        }
    }

    fun onDisplayTypeClick() {
        displayType = when (displayType) {
            0 -> 2
            1 -> 0
            2 -> 1
            else -> 0
        }
        analyticsManager.logDisplayType(
            from = "SearchResults",
            layout = "searchResults",
            from2 = "$displayType"
        )
        eventSource.value = ShowDisplayTypeChange(displayType)
    }

    /**
     * Unknown names are ignored. For check filters, addValues returning true is logged as a select
     * and false as a deselect. A slider value replaces the stored value. Results are then dropped
     * and reloaded from offset 0.
     */
    fun onFilterValueSelected(name: String, value: String) {
        searchFilters.firstOrNull { it.name == name }?.run {
            val checkedKey = getCheckedKey()
            if (isCheck) {
                if (params.addValues(checkedKey, value))
                    analyticsManager.logFilterSelect("SearchResults", name, value)
                else analyticsManager.logFilterDeselect("SearchResults", name, value)
            } else if (isSlider) {
                params.addValue(checkedKey, value.toSliderValue())
            }

            offers = emptyList()
            offersTotal = -1
            sections = emptyList()
            searchFilters = emptyList()
            reset()
        }
    }

    /**
     * Unlike a clear, this keeps sectionId and the expanded state of sections.
     */
    fun onFilterRemoved(name: String) {
        params.remove(name)

        offers = emptyList()
        offersTotal = -1
        sections = emptyList()
        searchFilters = emptyList()
        reset()
    }

    /**
     * Entering a subsection drops all parameters and expansion state, so the new section's panel
     * starts from server defaults.
     */
    fun onSubsectionSelected(subsectionId: String) {
        sectionId = subsectionId.toInt()

        offers = emptyList()
        offersTotal = -1
        sections = emptyList()
        searchFilters = emptyList()
        params.clear()
        expandedSections.clear()
        reset()
    }

    fun onFilterPanelOpen() {
        val sectionIdValue = if (sectionId == -1) null else sectionId.toDouble()
        analyticsManager.logAction(
            from = "SearchResults",
            action = "toggleFilter",
            id = "open",
            title = query,
        )
        analyticsManager.logClick(
            from = "SearchResults",
            id = "click_filter",
            layout = "SearchResults",
            params = "open",
            sectionId = sectionIdValue,
        )
        // The two panels are exclusive: opening filters hides sorts.
        filterStateFlow.value = filterStateFlow.value.copy(showFilters = true, showSorts = false)
    }

    fun retryLoad() {
        loadOffers()
    }

    /**
     * Only names already known are toggled. The panel is rebuilt locally with no request.
     */
    fun onSectionToggle(name: String) {
        if (expandedSections[name] != null)
            expandedSections[name] = expandedSections[name] != true
        refreshFilterItems()
    }

    /**
     * Loads the next page only while fewer offers are held than the total. For example, with 36 of
     * 100 loaded, the next request uses offset 36.
     */
    fun onLoadMore() {
        if (offers.size < offersTotal) {
            loadOffers()
        }
    }

    /**
     * Toggles whether the hidden values of this filter are listed, then rebuilds the panel.
     */
    fun onHiddenFiltersToggle(name: String) {
        if (shownHiddenFilters.contains(name)) shownHiddenFilters.remove(name)
        else shownHiddenFilters.add(name)
        refreshFilterItems()
    }

    /**
     * Resets section, parameters, lists and expansion state, then reloads.
     */
    fun onFiltersClear() {
        analyticsManager.logAction("SearchResults", "filter", title = "clear")
        sectionId = -1
        offers = emptyList()
        offersTotal = -1
        sections = emptyList()
        searchFilters = emptyList()
        params.clear()
        expandedSections.clear()
        reset()
    }

    fun onSearchClick() {
        analyticsManager.logAction("SearchResults", "search")
        analyticsManager.logEvent("SearchResults", "click_search", "SearchResults")
        eventSource.value = FatMenuViewModel.SearchEvent(query)
    }

    /**
     * Uses the href from the last response. Nothing happens until a response supplied a non-empty
     * one.
     */
    fun saveSearchHistory() {
        val input = searchInput
        if (!input.isNullOrEmpty()) {
            firebaseManager.logShare("SearchResults", query, "search_results")
            openLink(userManager.getUser().id, input)
        }
    }

    /**
     * Only the isDefault flags record the choice; params and sectionId stay as they are. Sections
     * and filters are emptied, so the panel is rebuilt from the reloaded response.
     */
    fun onSortSelected(name: String) {
        val sectionIdValue = if (sectionId == -1) null else sectionId.toDouble()
        analyticsManager.logAction(
            from = "SearchResults",
            action = "sort",
            id = name,
        )
        analyticsManager.logClick(
            from = "SearchResults",
            id = "click_sort",
            layout = "SearchResults",
            params = name,
            sectionId = sectionIdValue,
        )
        sortList.forEach { it.isDefault = it.name == name }

        sections = emptyList()
        searchFilters = emptyList()
        offers = emptyList()
        offersTotal = -1
        reset()
    }

    fun onSortPanelOpen() {
        analyticsManager.logAction(
            from = "SearchResults",
            action = "toggleSort",
            id = "open",
            title = query,
        )
        // Opening sorts hides filters.
        filterStateFlow.value = filterStateFlow.value.copy(showSorts = true, showFilters = false)
    }

    fun onPortalClick() {
        eventSource.value = ShowPortal(sectionId)
    }

    fun onWishClick(offer: Offer, wishListId: Int, position: Int) {
        viewModelScope.launch {
            processWishClick(wishListId, offer, position)
        }
    }

    /**
     * -1 is passed as the position because the offer does not come from a list row.
     */
    fun onSelectedOfferWishClick(wishListId: Int) {
        selectedOffer?.let {
            onWishClick(it, wishListId, -1)
        }
    }

    /**
     * One-off events posted to eventSource for the screen to handle.
     */
    data class ShowDisplayTypeChange(val displayType: Int) : Event
    data class ShowPortal(val sectionId: Int) : Event
    data class ShowWishList(val wishListId: Int) : Event
}
