/*
 * Drives a promo section screen. It pages offers for one promo and section from the API, tracks
 * the selected filters, sort and subsection, and publishes two states: one for the offer list and
 * one for the filter panel. Changing a filter, sort or section clears the loaded data and sets
 * total back to -1, and reset then calls loadPromo. loadPromo sends the current params with an
 * offset and limit, and on success rebuilds params and subsectionId from the server's selected
 * list. It fills sections, filters and sorts only when they are empty, and in that case calls
 * showFilters; updatePromoState then turns promo and offers into list items.
 */
package ua.com.eldera.shop.screen.discountsection

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.TreeMap
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.api.response.result.PromoMainResult
import ua.com.eldera.shop.client.CriteoClient
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.discount.PromoBanner
import ua.com.eldera.shop.screen.discount.PromoDescription
import ua.com.eldera.shop.ui.adapter.itemnew.ListItem
import ua.com.eldera.shop.ui.adapter.itemnew.OfferItem
import ua.com.eldera.shop.ui.base.FilterItem
import ua.com.eldera.shop.utils.exts.normalizeSliderValue
import ua.com.eldera.shop.utils.exts.parseSliderMax
import ua.com.eldera.shop.utils.exts.parseSliderMin

/**
 * The screen must be opened with promo_name and section_id in the SavedStateHandle, or init
 * finishes it at once; section_title, promo_image and request_params are optional.
 */
@HiltViewModel
class DiscountSectionViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val apiRepository: ApiRepository,
    private val criteoClient: CriteoClient,
    private val configurationsManager: ConfigurationsManager,
    private val analyticsManager: AnalyticsManager,
    private val firebaseManager: FirebaseManager,
    savedStateHandle: SavedStateHandle,
    private val defaultDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    private val promoName = savedStateHandle.get<String>("promo_name").orEmpty()
    private val promoImage = savedStateHandle.get<String>("promo_image")
    /**
     * A var because onSectionSelected replaces it; it is also the fallback id for requests and
     * titles when subsectionId is null or empty.
     */
    private var sectionId = savedStateHandle.get<String>("section_id").orEmpty()
    private val sectionTitle = savedStateHandle.get<String>("section_title").orEmpty()

    private var promo: PromoMainResult.Promo? = null
    /**
     * -1 means nothing has loaded for the current params. reset uses it to choose between loading
     * and rebuilding, loadPromo uses it to pick a blocking loader, and the first successful
     * response replaces it with the server total.
     */
    private var total = -1
    /**
     * Pages are appended here, and its size is the offset of the next request.
     */
    private var offers = listOf<Offer>()
    private var sorts = listOf<Configurations.Sort>()
    private var sections = listOf<GetPromoFiltersResult.Section>()
    private var filters = listOf<GetPromoFiltersResult.Filter>()
    /**
     * Selected filter values, sent with every request. After each successful load they are cleared
     * and refilled from the response's selected list, so the server's view of the selection wins.
     */
    private val params = Params()
    /**
     * Keyed by section id or by filter name. A true value means showFilters lists that block's
     * contents under its header. Loads only add missing keys, so a user's toggles survive reloads
     * until resetState.
     */
    private val sectionCollapsed = mutableMapOf<String, Boolean>()
    /**
     * Blocks listed in full rather than cut to the first ten subsections or to the non-hidden
     * filter values.
     */
    private val expandedSections = mutableListOf<String>()
    /**
     * Only narrows the producer filter, and only when it has more than ten values.
     */
    private var searchQuery = ""

    /**
     * When set, non-empty and numeric, it replaces sectionId as the id sent to getPromoMain. A
     * response can set it through a selected param named section_id.
     */
    private var subsectionId: String? = null
    private var sort: String? = null

    /**
     * Held while a wishlist is chosen after onWishClick got -1, and read back by
     * onWishListSelected.
     */
    private var pendingWishOffer: Offer? = null

    /**
     * offset counts leading banner items before the offers, 0 or 1. total is the server count, or
     * 0 before the first load.
     */
    data class UiState(
        val title: String = "",
        val items: List<ListItem> = emptyList(),
        val offset: Int = 0,
        val total: Int = 0,
        val errorType: ErrorType = ErrorType.NONE,
        val showBar: Boolean = true
    )

    data class FiltersUiState(
        val showFiltered: Boolean = false,
        val filterItems: List<FilterItem> = emptyList(),
        val sortItems: List<Configurations.Sort> = emptyList(),
        val sectionItems: List<GetPromoFiltersResult.Section> = emptyList(),
        val showSorts: Boolean = false,
        val showFilters: Boolean = false,
        val showSections: Boolean = false,
        val showLoading: Boolean = false,
        val showBack: Boolean = false,
        val showApply: Boolean = false
    )

    /**
     * The title starts as the section_title argument until updatePromoState computes one.
     */
    private val _uiState = MutableStateFlow(UiState(title = sectionTitle))
    val uiState: LiveData<UiState> = _uiState.asLiveData()

    private val _filtersState = MutableStateFlow(FiltersUiState())
    val filtersState: LiveData<FiltersUiState> = _filtersState.asLiveData()

    class BlockedState : Event

    init {
        // Without a promo name or a section id no request can be built, so the screen closes and
        // nothing is loaded.
        if (promoName.isEmpty() || sectionId.isEmpty()) {
            finish()
        } else {
            firebaseManager.appendAction(sectionId)
            // Shows the promo_image banner before any response; promo is still null here, so the
            // video part has no value yet.
            promoImage?.let {
                _uiState.value = _uiState.value.copy(
                    items = listOf(PromoBanner(it, promo?.video))
                )
            }
            // The sort key sets sort from its first value only; every other key adds each of its
            // values to params. Example: {sort: [a], brand: [x, y]} sets sort to a and adds x and
            // y under brand.
            val initParams: Map<String, List<String>> = savedStateHandle["request_params"] ?: emptyMap()
            for ((key, values) in initParams) {
                if (key == "sort") {
                    sort = values.firstOrNull()
                } else {
                    for (v in values) params.addValues(key, v)
                }
            }
        }
    }

    private fun showFilters() = viewModelScope.launch {
        // The item list is built on the main thread, where the params and maps it reads are
        // changed. The state flows are written only after withContext returns.
        val (filterItems, apply) = withContext(Dispatchers.Main.immediate) {
            val items: MutableList<FilterItem> = mutableListOf()
            var apply = false
            // Flattens up to three levels of subsections per section into (depth, subsection)
            // pairs. Example: A with child B, and B with child C, becomes [(0, A), (1, B), (2,
            // C)].
            val specSections: MutableMap<String, List<Pair<Int, GetPromoFiltersResult.Section.Subsection>>> = mutableMapOf()
            for (s in sections) {
                val flatSubsections: MutableList<Pair<Int, GetPromoFiltersResult.Section.Subsection>> = mutableListOf()
                s.subsections?.forEach { sub ->
                    flatSubsections.add(0 to sub)
                    sub.children?.forEach { c ->
                        flatSubsections.add(1 to c)
                        c.children?.forEach { cc ->
                            flatSubsections.add(2 to cc)
                        }
                    }
                }
                specSections[s.sectionId] = flatSubsections
            }
            val selectedItems: MutableList<FilterItem.FilterGroup.FilterOption> = mutableListOf()
            // The chip for the chosen subsection takes its title from a top-level section with
            // that id, or else from any flattened subsection.
            subsectionId?.let { id ->
                sections.find { it.sectionId == id }?.let { s ->
                    selectedItems.add(FilterItem.FilterGroup.FilterOption(s.sectionId, s.title))
                } ?: run {
                    specSections.values.flatten().find { it.second.sectionId == id }?.second
                        ?.let { s ->
                            selectedItems.add(FilterItem.FilterGroup.FilterOption(id, s.title.orEmpty()))
                        }
                }
            }
            for (filter in filters) {
                val key = filter.checkedKey
                if (filter.isCheck()) {
                    // Check filters with no stored values add no chips; each stored value becomes
                    // a chip only if the filter still lists a value with that name.
                    val selectedValues = params.getValues(key) ?: continue
                    for (value in selectedValues) {
                        filter.values?.find { it.name == value }?.let {
                            selectedItems.add(
                                FilterItem.FilterGroup.FilterOption(it.name, it.title)
                            )
                        }
                    }
                } else if (filter.isSlider()) {
                    // A slider adds one chip holding the raw stored range string, marked as a
                    // slider, with its unit.
                    val value = params.getValue(key) ?: continue
                    val sliderData = filter.sliderData
                    selectedItems.add(
                        FilterItem.FilterGroup.FilterOption(filter.name, value, true, sliderData?.unit)
                    )
                }
            }
            // The chip group and its divider appear only when something is selected. The ids come
            // from items.size, so they follow the position in the list.
            if (selectedItems.isNotEmpty()) {
                items.add(
                    FilterItem.FilterGroup(
                        id = items.size,
                        values = selectedItems
                    )
                )
                items.add(
                    FilterItem.Divider(
                        id = items.size
                    )
                )
            }

            for (section in sections) {
                val sections = specSections[section.sectionId].orEmpty()
                if (sections.isNotEmpty()) {
                    // A missing entry counts as false, so the block shows only its header.
                    val collapsed = sectionCollapsed[section.sectionId] == true
                    items.add(
                        FilterItem.SectionHeader(
                            id = section.sectionId,
                            title = section.title,
                            collapsed = collapsed
                        )
                    )
                    // i counts subsections listed. Example: 14 subsections in a block not in
                    // expandedSections list 10 and leave hidden = 4 for the ShowMoreItem.
                    var i = 0
                    if (collapsed) {
                        sections.forEach { (level, s) ->
                            if (i < 10 || expandedSections.contains(section.sectionId)) {
                                // nested subsections are shifted by their depth
                                val item = FilterItem.SubsectionItem(s)
                                // Depth 0, 1 and 2 add 0, 10 and 20 to the item's indent.
                                item.indent = item.indent + level * 10
                                items.add(item)
                                i++
                            }
                        }
                        val noResults = items.last() is FilterItem.ProducerSearch
                        if (noResults) {
                            items.add(FilterItem.ProducerSearchResultItem(section.sectionId))
                        }
                        // When the block is expanded, hidden is 0, but the ShowMoreItem is still
                        // added so the list can be folded back.
                        val hidden = sections.size - i
                        if (hidden > 0 || (noResults.not() && expandedSections.contains(section.sectionId))) {
                            items.add(
                                FilterItem.ShowMoreItem(
                                    id = section.sectionId,
                                    collapsed = expandedSections.contains(section.sectionId),
                                    total = hidden
                                )
                            )
                        }
                        items.add(FilterItem.Divider(id = items.size))
                    }
                }
            }

            for (filter in filters) {
                if (filter.isValid()) {
                    // A stored flag wins; with none, a filter's contents are listed when its own
                    // collapsed field is false.
                    val collapsed = sectionCollapsed[filter.name] == true ||
                            (sectionCollapsed[filter.name] == null && !filter.collapsed)
                    if (filter.isCheck()) {
                        val key = filter.checkedKey
                        items.add(FilterItem.SectionHeader(id = filter.name, title = filter.title, collapsed = collapsed))
                        if (collapsed) {
                            // Only a producer filter with more than ten values gets a search box.
                            if (filter.name == "producer" && (filter.values?.size ?: 0) > 10) {
                                items.add(FilterItem.ProducerSearch(id = filter.name, query = searchQuery))
                            }
                            var hidden = 0
                            filter.values?.forEach { value ->
                                if (filter.name == "producer" && (filter.values?.size ?: 0) > 10 && searchQuery.isNotEmpty()) {
                                    if (value.title.contains(searchQuery, ignoreCase = true)) {
                                        items.add(
                                            FilterItem.FilterValueItem(
                                                filter = filter.name,
                                                value = value,
                                                checked = params.containsValue(key, value.name) && value.selected
                                            )
                                        )
                                    }
                                } else {
                                    // Without a query, hidden values appear only when the block is
                                    // expanded. hidden still counts them either way, so the
                                    // ShowMoreItem total stays the same.
                                    if (value.hidden.not() || expandedSections.contains(filter.name)) {
                                        items.add(
                                            FilterItem.FilterValueItem(
                                                filter = filter.name,
                                                value = value,
                                                checked = params.containsValue(key, value.name) && value.selected
                                            )
                                        )
                                    }
                                    if (value.hidden) hidden++
                                }
                            }
                            // If no producer matched the query, the search box is still the last
                            // item, and a result item is added after it.
                            if (items.last() is FilterItem.ProducerSearch) {
                                items.add(FilterItem.ProducerSearchResultItem(id = filter.name))
                            }
                            if (hidden > 0 || expandedSections.contains(filter.name)) {
                                items.add(
                                    FilterItem.ShowMoreItem(
                                        id = filter.name,
                                        collapsed = expandedSections.contains(filter.name),
                                        total = hidden
                                    )
                                )
                            }
                            items.add(FilterItem.Divider(id = items.size))
                        }
                        // Apply is offered when any value is both stored in params and marked
                        // selected by the server. This is checked even for blocks whose contents
                        // are not listed.
                        apply = apply || filter.values?.any { params.containsValue(key, it.name) && it.selected } ?: false
                    } else if (filter.isSlider()) {
                        val sliderData = filter.sliderData ?: continue
                        val key = filter.checkedKey
                        // The range comes from the stored string when it parses, otherwise from
                        // the filter's own min and max. Any stored value turns on apply.
                        val minValue = params.getValue(key).parseSliderMin() ?: sliderData.min.toDouble()
                        val maxValue = params.getValue(key).parseSliderMax() ?: sliderData.max.toDouble()
                        apply = apply || params.getValue(key) != null
                        items.add(FilterItem.SectionHeader(id = filter.name, title = filter.title, collapsed = collapsed))
                        if (collapsed) {
                            items.add(FilterItem.SliderItem(filter.name, minValue, maxValue, filter.sliderData))
                            items.add(FilterItem.Divider(id = items.size))
                        }
                    }
                }
            }
            items to apply
        }
        // Marks the chosen sort as the default entry, and every other one as not.
        sort?.let { name -> sorts.forEach { it.setDefault(it.name == name) } }
        _filtersState.value = _filtersState.value.copy(
            showFiltered = params.isNotEmpty(),
            filterItems = filterItems,
            sortItems = sorts,
            sectionItems = sections,
            showSections = !(_filtersState.value.showSections || _filtersState.value.showFilters || _filtersState.value.showSorts) || _filtersState.value.showSections,
            showLoading = false,
            showBack = subsectionId != null,
            showApply = apply
        )
    }

    /**
     * Two layouts. Without a promo page, the list is an optional banner followed by the offers.
     * With one, the list holds only the description, and the promo title is used.
     */
    private fun updatePromoState() {
        val allItems = mutableListOf<ListItem>()
        var offset = 0
        val title = if (promo?.promoPage.isNullOrEmpty()) {
            val section = subsectionId?.takeIf(String::isNotEmpty) ?: sectionId
            // The title is looked up by the subsection or section id in top-level sections, then
            // subsections, then their children, with an empty string when nothing matches.
            val title = sections.find { it.sectionId == section }?.title ?: sections
                .flatMap { it.subsections.orEmpty() }
                .find { it.sectionId == section }?.title
            ?: sections
                    .flatMap { it.subsections.orEmpty() }
                    .flatMap { it.children.orEmpty() }
                    .find { it.sectionId == section }?.title
            ?: ""
            val video = promo?.video
            val image = promo?.image
            // A banner shifts the offers down by one, and offset records this.
            if (image != null || video != null) {
                allItems.add(PromoBanner(image, video))
                offset = 1
            }
            val layoutType = goodsLayoutViewType()
            offers.forEach { allItems.add(OfferItem.Item(layoutType, it)) }
            title
        } else {
            promo?.promoPage?.let { allItems.add(PromoDescription(it)) }
            promo?.title.toString()
        }
        _uiState.value = _uiState.value.copy(
            title = title,
            items = allItems,
            offset = offset,
            total = if (total == -1) 0 else total,
            errorType = if (offers.isEmpty() && total != -1 && allItems.isEmpty()) ErrorType.EMPTY
            else _uiState.value.errorType,
            showBar = offers.isNotEmpty() || total == -1 || allItems.isEmpty()
        )
    }

    private fun loadPromo() = viewModelScope.launch {
        // Only one load runs at a time; calls made while loading are dropped.
        if (loading.value != LoadingType.NONE) return@launch
        // The first page uses a blocking loader, and later pages use a list loader.
        loading.value = if (total == -1) LoadingType.BLOCKING else LoadingType.LIST
        _uiState.value = _uiState.value.copy(errorType = ErrorType.NONE)
        // The filter panel shows a loader while any of its lists still has to come from this
        // response.
        if (sections.isEmpty() || sorts.isEmpty() || filters.isEmpty()) {
            _filtersState.value = _filtersState.value.copy(showLoading = true)
        }

        val requestParams = buildRequestParams().toMutableMap()
        // Example: after two pages of 36 offers, the next request asks for offset 72, limit 36.
        requestParams["offset"] = offers.size.toString()
        requestParams["limit"] = "36"

        sort?.let { requestParams["sort"] = it }

        // A non-numeric id in both fields ends the load before any request.
        val id = (subsectionId?.takeIf(String::isNotEmpty)?.toIntOrNull()
            ?: sectionId.toIntOrNull()) ?: return@launch
        when (val response = apiRepository.getPromoMain(promoName, id, requestParams.toMap())) {
            is ApiResult2.Success -> {
                val result = response.data
                val redirect = result.redirect
                // A redirect replaces this screen's content, and none of the response is stored.
                if (redirect == null) {
                    promo = result.promo
                    result.offers?.let { list ->
                        criteoClient.trackOffersView(list)
                        analyticsManager.trackOffersShown(
                            "Promo",
                            offers.size,
                            list,
                            goodsLayoutViewType()
                        )
                        // Analytics gets the offers count before appending, which is the position
                        // where the new page starts.
                        offers = offers + list
                    }
                    result.total?.let {
                        // The Close event fires only on the first response for the current params.
                        if (total == -1) eventSource.value = Close()
                        total = it
                    }
                    var needToApply = false
                    // Each list is taken from the response only when empty, and needToApply
                    // records that the panel has new data to show.
                    if (sections.isEmpty()) {
                        needToApply = true
                        sections = result.sections ?: emptyList()
                    }
                    // New sections default to listing their subsections; existing user choices
                    // stay.
                    sections.forEach { section ->
                        if (sectionCollapsed[section.sectionId] == null) {
                            sectionCollapsed[section.sectionId] = true
                        }
                    }
                    // Params are rebuilt from the server's selection, so values the server dropped
                    // or normalized replace local ones.
                    params.clear()
                    subsectionId = null
                    result.selected?.forEach { param ->
                        if (param.name == "section_id") {
                            subsectionId = param.value
                        } else if (param.value.contains(" - ") || param.isSlider()) {
                            // Range values, those with " - " or from a slider param, are
                            // normalized and stored as a single value.
                            params.addValue(param.name, param.value.normalizeSliderValue())
                        } else {
                            params.addValues(param.name, param.value)
                        }
                    }
                    if (filters.isEmpty()) {
                        needToApply = true
                        filters = result.filters ?: emptyList()
                    }
                    filters.forEach { filter ->
                        if (sectionCollapsed[filter.name] == null) {
                            // The default for a new filter is the negation of its collapsed field,
                            // the same rule showFilters applies to a missing entry.
                            sectionCollapsed[filter.name] = !filter.collapsed
                        }
                    }
                    if (sorts.isEmpty()) {
                        needToApply = true
                        sorts = result.sort ?: emptyList()
                    }
                    // showFilters runs before updatePromoState and before loading is cleared, but
                    // it builds its items in its own coroutine.
                    if (needToApply) showFilters()
                    loading.value = LoadingType.NONE
                    updatePromoState()
                } else {
                    eventSource.value = OpenContent(redirect, null, true)
                }
            }
            is ApiResult2.ConnectionError -> {
                // On failure the loaders stop and the error shows; total stays -1, so reset
                // retries the whole load.
                _filtersState.value = _filtersState.value.copy(showLoading = false)
                loading.value = LoadingType.NONE
                _uiState.value = _uiState.value.copy(errorType = ErrorType.BAD_CONNECTION)
            }
            is ApiResult2.Error -> {
                // Error code 180 emits BlockedState and leaves loading and the error state as they
                // were; other codes show BAD_REQUEST.
                if (response.code == 180) {
                    eventSource.value = BlockedState()
                } else {
                    _filtersState.value = _filtersState.value.copy(showLoading = false)
                    loading.value = LoadingType.NONE
                    _uiState.value = _uiState.value.copy(errorType = ErrorType.BAD_REQUEST)
                }
            }
        }
    }

    /**
     * TreeMap keeps the keys sorted. other_sections is added when the chosen subsection is flagged
     * otherSections, and putAll runs after it, so an entry in params with that key replaces it.
     */
    private fun buildRequestParams() = TreeMap<String, String>().apply {
        sections.firstOrNull { section ->
            section.subsections.orEmpty().any { it.sectionId == subsectionId && it.otherSections }
        }?.also {
            this["other_sections"] = "1"
        }
        putAll(params.params2)
    }

    fun goodsLayoutViewType() = configurationsManager.getGoodsLayoutViewType()

    fun onOfferCartClick(position: Int, offer: Offer) {
        viewModelScope.launch {
            // An offer already in the cart leads to the cart and closes this screen instead of
            // adding the offer again.
            if (dataManager.isOfferInCart(offer.id)) {
                analyticsManager.trackOpenCart("Promo")
                requestFinish()
            } else {
                analyticsManager.trackAddToCart(offer, position, "Promo")
                dataManager.addOfferToCart(offer.id)
                setCounter(R.string.add_offer_to_cart)
            }
        }
    }

    fun onOfferClick(position: Int, offer: Offer, photoSize: Int) {
        analyticsManager.trackOfferClick("Promo", offer, position)
        openOfferSource.value = OpenOffer(offer, photoSize = photoSize)
    }

    fun onPromoCodeClick(promoCode: String) {
        analyticsManager.trackPromoCodeClick("Promo", promoCode)
        dataManager.setCity(promoCode)
        setCounter(R.string.discount_promo_code_click_toast)
    }

    fun clearFilters() {
        analyticsManager.trackUiEvent("Promo", "filter", null, "clear")
        subsectionId = null
        resetState()
    }

    fun resetState() {
        // Clears every loaded list and UI flag; with total at -1, reset starts a fresh load that
        // refills sections, filters and sorts.
        total = -1
        offers = emptyList()
        sorts = emptyList()
        filters = emptyList()
        sections = emptyList()
        searchQuery = ""
        params.clear()
        sectionCollapsed.clear()
        expandedSections.clear()
        reset()
    }

    fun onQueryChanged(query: String) {
        // Repeated identical queries do not rebuild the panel.
        if (searchQuery != query) {
            searchQuery = query
            showFilters()
        }
    }

    fun onSectionSelected(sectionId: String) {
        // Switching section drops the subsection and every filter, then reloads under the new id.
        this.sectionId = sectionId
        firebaseManager.appendAction(sectionId)
        subsectionId = null
        resetState()
    }

    fun onSectionsOpen() {
        _filtersState.value = _filtersState.value.copy(showSorts = false, showFilters = false, showSections = true)
    }

    fun onSortSelected(name: String) {
        analyticsManager.trackUiEvent("Promo", "sort", name)
        analyticsManager.trackEventWithValue(
            "Promo", "click_sort", "Promo", name, sectionId.toDouble()
        )
        // Only offers are dropped. Sections, filters and sorts stay, so the reload does not call
        // showFilters.
        sort = name
        total = -1
        offers = emptyList()
        reset()
    }

    fun onSortsOpen() {
        analyticsManager.trackUiEvent("Promo", "toggleSort", "open")
        _filtersState.value = _filtersState.value.copy(showSorts = true, showFilters = false, showSections = false)
    }

    fun onSubsectionSelected(subsectionId: String) {
        this.subsectionId = subsectionId
        resetState()
    }

    fun onFilterToggle(name: String) {
        if (sectionCollapsed[name] == null) {
            // The first toggle stores the filter's collapsed field, the opposite of the default
            // showFilters uses; later toggles flip the stored flag.
            filters.find { it.name == name }?.let { sectionCollapsed[name] = it.collapsed }
        } else {
            sectionCollapsed[name] = sectionCollapsed[name] != true
        }
        showFilters()
    }

    fun onWishClick(position: Int, wishListId: Int, offer: Offer) {
        viewModelScope.launch {
            // -1 means no wishlist was chosen yet, so the offer is parked and a Retry event is
            // emitted.
            if (wishListId == -1) {
                pendingWishOffer = offer
                eventSource.value = Retry()
            } else if (dataManager.isInWishlists(offer.id)) {
                analyticsManager.trackWishlistOpen("Promo")
                eventSource.value = ShowCode(dataManager.findWishlistIdByOffer(offer.id))
            } else {
                analyticsManager.trackAddToWishlist(offer, position, "Promo")
                dataManager.addOfferToWishlist(wishListId, offer.id)
                setCounter(R.string.added_to_wish_list)
            }
        }
    }

    fun onWishListSelected(wishListId: Int) {
        val offer = pendingWishOffer
        // The parked offer is used only if it is still among the loaded offers; its index there is
        // the position reported to analytics.
        val position = offers.indexOf(offer)
        if (offer != null && position != -1) {
            onWishClick(position, wishListId, offer)
            updatePromoState()
        }
    }

    fun onFilterValueChanged(name: String, value: String) {
        filters.find { it.name == name }?.let { filter ->
            val key = filter.checkedKey
            if (filter.isCheck()) {
                // A true result is tracked as an added filter and false as a removed one.
                if (params.addValues(key, value)) {
                    analyticsManager.trackFilterAdded("Promo", name, value)
                } else {
                    analyticsManager.trackFilterRemoved("Promo", name, value)
                }
            } else if (filter.isSlider()) {
                params.addValue(key, value.normalizeSliderValue())
            }
            // Sections and filters are dropped so the reload takes them from the response and
            // rebuilds the panel; sorts are kept.
            total = -1
            offers = emptyList()
            sections = emptyList()
            filters = emptyList()
            reset()
        }
    }

    override fun reset() {
        // After a change that set total to -1 this reloads; otherwise it only rebuilds the list
        // from what is loaded.
        if (total == -1) loadPromo() else updatePromoState()
    }

    fun onFilterRemoved(name: String) {
        // The removed name may be the subsection chip's id, and in that case the subsection is
        // dropped as well.
        if (subsectionId == name) subsectionId = null
        params.remove(name)
        total = -1
        offers = emptyList()
        sorts = emptyList()
        sections = emptyList()
        filters = emptyList()
        searchQuery = ""
        reset()
    }

    fun onFiltersOpen() {
        analyticsManager.trackUiEvent("Promo", "toggleFilter", "open")
        analyticsManager.trackEventWithValue(
            "Promo", "click_filter", "Promo", "open", sectionId.toDouble()
        )
        _filtersState.value = _filtersState.value.copy(showSorts = false, showFilters = true, showSections = false)
    }

    fun loadMoreIfNeeded() {
        // Before the first load total is -1, so this never triggers paging, and it stops once
        // every offer is loaded.
        if (offers.size < total) loadPromo()
    }

    fun toggleExpandedSection(name: String) {
        // Flips between showing the first items and the full list for this block.
        if (expandedSections.contains(name)) expandedSections.remove(name)
        else expandedSections.add(name)
        showFilters()
    }
}
