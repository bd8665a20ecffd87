/*
 * Runs a promotions catalog screen. It keeps the chosen filter values, loads pages of promotions
 * and the available filter options from ApiRepository, and publishes two StateFlow-backed states
 * as LiveData. Saved request params seed selectedFilters in init. Every change to the selection
 * empties the cached data and calls reset, which cancels jobs still running and fetches both
 * again. showFilters turns the fetched options and the current selection into one flat FilterItem
 * list on defaultDispatcher. Paging uses promotions.size as the offset and total as the end, with
 * total == -1 meaning no page has loaded since the last reset.
 */
package ua.com.eldera.shop.screen.promotions

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.GetPromotionsFiltersResult
import ua.com.eldera.shop.client.DorsalinClient
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.base.FilterItem

class PromotionsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    dorsalinClient: DorsalinClient,
    private val analyticsManager: AnalyticsManager,
    savedStateHandle: SavedStateHandle,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {
    private var promotions = listOf<Promotion>()
    /**
     * A value of -1 means no page has loaded yet. It makes fetchPromotions choose BLOCKING
     * loading, makes reset fetch again, and showFilters publishes it as 0.
     */
    private var total = -1
    /**
     * These lists hold the filter options from the last successful getPromotionsFilters call. They
     * are emptied when the selection changes, so reset fetches them again. toggleFilter only
     * accepts values found in them.
     */
    private var types = listOf<GetPromotionsFiltersResult.Type>()
    private var sections = listOf<GetPromotionsFiltersResult.Section>()
    private var producers = listOf<GetPromotionsFiltersResult.Producer>()
    /**
     * The producer search text is applied locally in showFilters to producer titles. It is never
     * sent with the API requests.
     */
    private var query = ""

    /**
     * Maps a filter name ("types", "sections_ids", "producers_ids") to its selected values, and
     * both API calls receive it. A group whose list becomes empty is removed, so an empty map
     * means no filtering.
     */
    private val selectedFilters = mutableMapOf<String, MutableList<String>>()
    /**
     * Stores whether each filter group is expanded. A missing key counts as expanded.
     */
    private val filterToggles = mutableMapOf<String, Boolean>()
    /**
     * The running jobs are kept so reset can cancel them before starting a new load.
     */
    private var filtersJob: Job? = null
    private var promotionsJob: Job? = null

    data class PromotionsUiState(
        val promotionItems: List<AdapterItem.PromotionItem> = emptyList(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )

    data class FiltersUiState(
        val total: Int = 0,
        val showFiltered: Boolean = false,
        val filtersItems: List<FilterItem> = emptyList(),
        val showFiltersLoading: Boolean = false
    )

    private val _promotionsState = MutableStateFlow(PromotionsUiState())
    val promotionsLive: LiveData<PromotionsUiState> = _promotionsState.asLiveData()

    private val _filtersState = MutableStateFlow(FiltersUiState())
    val filtersLive: LiveData<FiltersUiState> = _filtersState.asLiveData()

    init {
        dorsalinClient.trackScreen("PromotionsCatalog")
        /**
         * Missing params give an empty map, so the screen starts with no selection.
         */
        val savedFilters = savedStateHandle.get<Map<String, MutableList<String>>>("request_params").orEmpty()
        selectedFilters.putAll(
            savedFilters
                // Request parameter names are mapped to the filter keys used here
                .mapKeys {
                    when (it.key) {
                        "top_producers" -> "producers_ids"
                        "ids", "top_section" -> "sections_ids"
                        else -> it.key
                    }
                }.toMutableMap()
                .apply {
                    // A types selection of exactly ["active"] is dropped, so {"types":["active"]}
                    // becomes {}. {"types":["active","x"]} is kept as it is.
                    if (get("types")
                            ?.run { size == 1 && contains("active") } == true
                    ) {
                        remove("types")
                    }
                }
        )
    }

    /**
     * Flips one value: an existing value is removed and its group is deleted once empty, otherwise
     * the group is created if needed and the value appended. For example, {"types":["a"]} toggled
     * with "a" becomes {}.
     */
    private fun toggleFilterValue(name: String, value: String) {
        if (selectedFilters[name]?.contains(value) == true) {
            selectedFilters[name]?.remove(value)

            if (selectedFilters[name]?.isEmpty() == true) {
                selectedFilters.remove(name)
            }
        } else {
            if (selectedFilters[name] == null) {
                selectedFilters[name] = mutableListOf()
            }

            selectedFilters[name]?.add(value)
        }
    }

    private fun fetchFilters() {
        viewModelScope.launch {
            // Only one filters load runs at a time. reset clears showFiltersLoading after
            // cancelling, so its new launch gets past this check.
            if (_filtersState.value.showFiltersLoading) return@launch
            // Stores this coroutine's own Job so reset can cancel it.
            filtersJob = coroutineContext[Job]
            _filtersState.value = _filtersState.value.copy(showFiltersLoading = true)

            when (val result = apiRepository.getPromotionsFilters(selectedFilters)) {
                is ApiResult.Success -> {
                    types = result.data.types
                    sections = result.data.sections
                    producers = result.data.producers
                    // join waits until the filter list is published, so the loading flag clears
                    // only after the items are shown.
                    showFilters().join()
                    _filtersState.value = _filtersState.value.copy(showFiltersLoading = false)
                }

                else -> {
                    f.a.a.e("Promotions load filters result: $result")
                    // On any non-success result the old option lists stay as they are and only the
                    // spinner is cleared.
                    _filtersState.value = _filtersState.value.copy(showFiltersLoading = false)
                }
            }
        }
    }

    private fun fetchPromotions() {
        viewModelScope.launch {
            // A second call while a page is loading returns at once, so repeated loadMore calls
            // cannot request the same offset twice.
            if (_promotionsState.value.loadingType != LoadingType.NONE) return@launch
            promotionsJob = coroutineContext[Job]
            // The first page after a reset blocks the screen, and later pages show list-level
            // loading.
            val loadingType = if (total == -1) LoadingType.BLOCKING else LoadingType.LIST
            _promotionsState.value = _promotionsState.value.copy(loadingType = loadingType)

            // The offset is the number already loaded and the page size is 36. After two full
            // pages, for example, the next request asks from offset 72.
            when (val result = apiRepository.getPromotions(selectedFilters, promotions.size, 36)) {
                is ApiResult.Success -> {
                    total = result.data.total
                    // New records are appended, so earlier pages stay in the list.
                    promotions = promotions + result.data.records

                    _promotionsState.value = _promotionsState.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.NONE
                    )

                    buildPromotionItems()
                    // Rebuilds the filter state so its total matches the new count. It is not
                    // joined.
                    showFilters()
                }

                is ApiResult.ConnectionError -> {
                    // Already-loaded promotions are kept; only the error type changes.
                    _promotionsState.value = _promotionsState.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_CONNECTION
                    )
                }

                is ApiResult.Error -> {
                    _promotionsState.value = _promotionsState.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_REQUEST
                    )
                }
            }
        }
    }

    private fun buildPromotionItems() {
        // With no items the error becomes EMPTY. Otherwise the current errorType stays, which
        // after a success was just set to NONE.
        val promotionItems = promotions.map { AdapterItem.PromotionItem(it) }
        _promotionsState.value = _promotionsState.value.copy(
            promotionItems = promotionItems,
            errorType = if (promotionItems.isEmpty()) ErrorType.EMPTY else _promotionsState.value.errorType
        )
    }

    // Public methods

    fun loadFilters() = fetchFilters()

    fun onFilterToggleClick() {
        analyticsManager.trackEvent("PromotionsCatalog", "toggleFilter", "open")
        analyticsManager.trackClick("PromotionsCatalog", "click_filter", "PromotionsCatalog", "open")
    }

    /**
     * The value is toggled only if it appears in the currently loaded options for that group. Even
     * an unknown value still clears everything and reloads.
     */
    fun toggleFilter(name: String, value: String) {
        when {
            name == "types" && types.any { it.name == value } -> toggleFilterValue(name, value)
            name == "sections_ids" && sections.any { it.id.toString() == value } -> toggleFilterValue(name, value)
            name == "producers_ids" && producers.any { it.id == value } -> toggleFilterValue(name, value)
        }

        // Emptying the cached data hits both checks in reset, so promotions and filter options are
        // both fetched again.
        total = -1
        promotions = emptyList()
        types = emptyList()
        sections = emptyList()
        producers = emptyList()
        reset()
    }

    fun onFilterRemoveClick(name: String) {
        // The argument is a value, and it is removed from every group. For example,
        // {"types":["a"],"producers_ids":["a","b"]} with "a" becomes {"producers_ids":["b"]}.
        selectedFilters.forEach { it.value.remove(name) }
        // Removing emptied groups keeps the rule that an empty map means no selection.
        selectedFilters.values.removeAll { it.isEmpty() }
        total = -1
        promotions = emptyList()
        types = emptyList()
        sections = emptyList()
        producers = emptyList()
        reset()
    }

    fun onQueryChange(query: String) {
        // The list is rebuilt only when the text really changed, so setting the same query again
        // does nothing.
        if (this.query != query) {
            this.query = query
            showFilters()
        }
    }

    fun toggleFilterGroup(name: String) {
        // Because a missing key defaults to true, the first click on a group collapses it.
        filterToggles[name] = !(filterToggles[name] ?: true)
        showFilters()
    }

    fun clearFilters() {
        // Clears every group at once, then forces the same full reload as a single toggle.
        selectedFilters.clear()
        total = -1
        promotions = emptyList()
        types = emptyList()
        sections = emptyList()
        producers = emptyList()
        reset()
    }

    fun loadMore() {
        // Before the first page, promotions.size is 0 and total is -1, so 0 < -1 fails and nothing
        // loads here.
        if (promotions.size < total) fetchPromotions()
    }

    fun showFilters() = viewModelScope.launch {
        // The list is built on defaultDispatcher and published back on viewModelScope's
        // dispatcher. The selected values are copied first so the build reads a stable copy.
        val selectedFilters = this@PromotionsViewModel.selectedFilters.mapValues { it.value.toList() }
        val filters = withContext(defaultDispatcher) {
            mutableListOf<FilterItem>().apply {
                // The selected values come first as one group, holding only those found in the
                // loaded options. Values not in any option list are skipped, and the order follows
                // the map's iteration.
                if (selectedFilters.isNotEmpty()) {
                    val selectedItems = mutableListOf<FilterItem.FilterGroup.FilterOption>()
                    selectedFilters.values.forEach { values ->
                        values.forEach { value ->
                            types.find { it.name == value }?.let {
                                selectedItems.add(
                                    FilterItem.FilterGroup.FilterOption(
                                        it.name,
                                        it.title
                                    )
                                )
                            }
                            sections.find { it.id.toString() == value }?.let {
                                selectedItems.add(
                                    FilterItem.FilterGroup.FilterOption(
                                        it.id.toString(),
                                        it.title
                                    )
                                )
                            }
                            producers.find { it.id == value }?.let {
                                selectedItems.add(
                                    FilterItem.FilterGroup.FilterOption(
                                        it.id,
                                        it.title
                                    )
                                )
                            }
                        }
                    }
                    if (selectedItems.isNotEmpty()) {
                        // size is the number of items added so far, so the group gets 0 and the
                        // divider after it gets 1.
                        add(FilterItem.FilterGroup(size, selectedItems))
                        add(FilterItem.Divider(size))
                    }
                }

                if (types.isNotEmpty()) {
                    val isExpanded = filterToggles["types"] != false
                    // A divider goes before an expanded group when the list already has items and
                    // the last one is not of viewType 6.
                    if (isExpanded && isNotEmpty() && last().viewType != 6)
                        add(FilterItem.Divider(size))

                    add(FilterItem.SectionHeader("types", null, isExpanded).apply {
                        titleRes = R.string.common_type
                    })

                    if (isExpanded) {
                        types.forEach { type ->
                            val isLabelSelected = selectedFilters.values.any { type.name in it }
                            add(
                                FilterItem.FilterValueItem(
                                    "types",
                                    type.name,
                                    type.title,
                                    null,
                                    isLabelSelected
                                )
                            )
                        }
                    }
                }

                if (sections.isNotEmpty()) {
                    // The same layout as types repeats for sections, with ids compared as strings.
                    val isExpanded = filterToggles["sections_ids"] != false
                    if (isExpanded && isNotEmpty() && last().viewType != 6)
                        add(FilterItem.Divider(size))

                    add(FilterItem.SectionHeader("sections_ids", null, isExpanded).apply {
                        titleRes = R.string.common_categories
                    })

                    if (isExpanded) {
                        sections.forEach { section ->
                            val isLabelSelected = selectedFilters.values.any { section.id.toString() in it }
                            add(
                                FilterItem.FilterValueItem(
                                    "sections_ids",
                                    section.id.toString(),
                                    section.title,
                                    null,
                                    isLabelSelected
                                )
                            )
                        }
                    }
                }

                if (producers.isNotEmpty()) {
                    val isExpanded = filterToggles["producers_ids"] != false
                    if (isExpanded && isNotEmpty() && last().viewType != 6)
                        add(FilterItem.Divider(size))

                    add(FilterItem.SectionHeader("producers_ids", null, isExpanded).apply {
                        titleRes = R.string.common_producer
                    })

                    if (isExpanded) {
                        // The search field always comes before the producer rows while the group
                        // is expanded, even when the query matches nothing.
                        add(FilterItem.ProducerSearch("producers_ids", query))

                        producers.forEach { producer ->
                            if (query.isNotEmpty() && !producer.title.contains(
                                    query,
                                    ignoreCase = true
                                )
                            ) return@forEach

                            // Only producers whose titles contain the query, ignoring case, get
                            // here. An empty query lets every producer through.
                            val isLabelSelected = selectedFilters.values.any { producer.id in it }
                            add(
                                FilterItem.FilterValueItem(
                                    "producers_ids",
                                    producer.id,
                                    producer.title,
                                    null,
                                    isLabelSelected
                                )
                            )
                        }

                        // Nothing matched the query
                        if (last() is FilterItem.ProducerSearch)
                            add(FilterItem.ProducerSearchResultItem("producers_ids"))
                    }
                }
            }
        }

        // This is published on viewModelScope's dispatcher, with -1 shown as 0. showFiltered comes
        // from the copied selection, not from the live map.
        _filtersState.value = _filtersState.value.copy(
            total = if (total == -1) 0 else total,
            showFiltered = selectedFilters.isNotEmpty(),
            filtersItems = filters
        )
    }

    override fun reset() {
        super.reset()
        // Promotions are fetched again only while total is -1. The job is cancelled and
        // loadingType cleared first, so the guard in fetchPromotions lets the new load through.
        if (total == -1) {
            promotionsJob?.cancel()
            _promotionsState.value = _promotionsState.value.copy(loadingType = LoadingType.NONE)
            fetchPromotions()
        }
        // Filter options are fetched again only while types is empty. Clearing showFiltersLoading
        // after the cancel lets the guard in fetchFilters pass.
        if (types.isEmpty()) {
            filtersJob?.cancel()
            _filtersState.value = _filtersState.value.copy(showFiltersLoading = false)
            fetchFilters()
        }
    }
}
