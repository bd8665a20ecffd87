/*
 * Backs the promotions list screen and its filter panel with server-side paging, where the
 * selected filter values are sent with each page request. Filter actions, reload and the first
 * activation each reset the paging state and call loadPromotions. A successful response grows the
 * promotion list, refreshes the filter definitions and selection on page 1, and then rebuilds both
 * UI states. showItems publishes the list rows through promotionsState, and showFilters publishes
 * the panel rows through filtersState. The expanded flags, the query and the shown-hidden set are
 * kept in memory, so showFilters can rebuild the panel without a network call.
 */
package ua.com.eldera.shop.ui.promotions

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.dto.Filter
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel.ErrorType.BAD_CONNECTION
import ua.com.eldera.shop.ui.base.BaseViewModel.ErrorType.BAD_REQUEST
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.BLOCKING
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.NONE
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.NON_BLOCKING
import ua.com.eldera.shop.ui.base.adapter.FilterListItem
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.ChipsItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.CounterItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.FilterItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.RangeSliderItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.SearchEmptyItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.SearchItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.SliderItem
import ua.com.eldera.shop.ui.base.adapter.FilterListItem.TitleItem
import ua.com.eldera.shop.ui.base.adapter.LocationItem
import ua.com.eldera.shop.util.ext.parseLowerBound
import ua.com.eldera.shop.util.ext.parseUpperBound
import ua.com.eldera.shop.util.ext.removeWhitespace

@HiltViewModel
class PromotionsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    dorsalinClient: DorsalinTracker,
    private val firebaseClient: FirebaseAnalyticsTracker,
    savedStateHandle: SavedStateHandle,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * Pages are added here in the order they arrive, and resetPaging is the only method that
     * empties it.
     */
    private var promotions: List<Promotion> = listOf()

    /**
     * This is the next page to request. Each successful load increments it, so after page N
     * arrives it holds N+1.
     */
    private var page: Int = 1
    /**
     * A value of -1 means no response has arrived since the last reset. onActivated and
     * loadNextPage both check it.
     */
    private var totalPages: Int = -1
    private var total: Int = -1

    /**
     * This is replaced only by the page-1 response. Because the filter definitions come from the
     * server, showFilters and toggleFilterValue know only filters that the server returned.
     */
    private var filters: List<Filter> = listOf()
    private var promotionsJob: Job? = null
    private val params = Params()

    private var query: String = ""
    /**
     * The keys are filter names. A value is set only for names that have no entry yet, so the
     * user's own toggles survive a reload.
     */
    private val expandedFilters: MutableMap<String, Boolean> = mutableMapOf()
    /**
     * This holds the names of check filters whose hidden values the user has chosen to show.
     * resetPaging clears it.
     */
    private val shownHiddenFilters: MutableList<String> = mutableListOf()

    init {
        dorsalinClient.trackPageVisit("promotions")
        // The saved "request_params" map seeds the selection before the first request. Each listed
        // value is added one at a time under its key.
        @Suppress("UNCHECKED_CAST")
        savedStateHandle.get<Map<String, List<String>>>("request_params")?.forEach { (k, values) ->
            values.forEach { v -> params.addValues(k, v) }
        }
    }

    private val promotionsState = MutableStateFlow(PromotionsUiState())
    val promotionsLiveData = promotionsState.asLiveData()

    private fun resetPaging() {
        // A request still running was made with the previous filters: it is dropped, so the new one starts.
        promotionsJob?.cancel()
        // This clears the loading flag so that the loadPromotions call which follows is not
        // skipped by its guard.
        loadingType = NONE
        total = -1
        totalPages = -1
        page = 1
        promotions = listOf()
        shownHiddenFilters.clear()
        promotionsState.update { it.copy(items = listOf()) }
    }

    private fun loadPromotions() {
        // At most one load runs at a time: a call made while loadingType is not NONE does nothing.
        if (loadingType == NONE) promotionsJob = viewModelScope.launch {
            // If nothing has been loaded yet, the load blocks the screen. Later pages load without
            // blocking.
            loadingType = if (promotions.isEmpty()) {
                BLOCKING
            } else {
                NON_BLOCKING
            }

            if (page == 1) {
                filtersState.update { it.copy(isLoading = true) }
            }

            // This local map shadows the field. It holds the page number followed by the current
            // selection, which is why the field is reached through the qualified this.
            val params = mutableMapOf<String, String>()
            params["page"] = "$page"
            params += this@PromotionsViewModel.params.getParams2()

            val result = apiRepository.promotions(params)

            // The loading flag is cleared on every outcome. For that reason a failed page can be
            // retried by calling loadNextPage again.
            loadingType = NONE
            filtersState.update { it.copy(isLoading = false) }
            when (result) {
                is ApiResult2.Success -> {
                    total = result.data.total
                    totalPages = result.data.totalPages
                    promotions += result.data.records
                    // Only the first page updates filters and selection. Later pages add records
                    // only.
                    if (page == 1) {
                        filters = result.data.filters ?: listOf()
                        filters.forEach { filter ->
                            if (expandedFilters[filter.name] == null) {
                                expandedFilters[filter.name] = !filter.collapsed
                            }
                        }
                        // The selection is replaced by the server's list of selected values, so
                        // values the server did not accept are dropped. Slider values have their
                        // whitespace removed first.
                        this@PromotionsViewModel.params.clear()
                        for (sf in result.data.selected) {
                            if (sf.isSlider) {
                                this@PromotionsViewModel.params.addValue(
                                    sf.name,
                                    sf.value.removeWhitespace()
                                )
                            } else {
                                this@PromotionsViewModel.params.addValues(sf.name, sf.value)
                            }
                        }
                    }
                    // The page is incremented before showItems runs, so the check there already
                    // compares the next page to request.
                    page++
                    showItems()
                    showFilters()
                }
                is ApiResult2.Failure -> {
                    errorType = BAD_REQUEST
                }
                is ApiResult2.ConnectionError -> {
                    errorType = BAD_CONNECTION
                }
            }
        }
    }

    /**
     * The rows are built on defaultDispatcher and then published through the state flow.
     */
    private fun showItems() = viewModelScope.launch(defaultDispatcher) {
        val list = mutableListOf<ListItem>()
        promotions.forEach {
            list.add(PromotionItem(it))
        }
        // This adds a trailing row while more pages remain. For example, with totalPages = 3,
        // after page 2 the page counter is 3 and the row is added. After page 3 the counter is 4
        // and the row is left out.
        if (page <= totalPages) {
            list.add(LocationItem())
        }
        promotionsState.update { it.copy(items = list, showEmpty = promotions.isEmpty()) }
    }


    private val filtersState = MutableStateFlow(FiltersUiState())
    val filtersLiveData = filtersState.asLiveData()

    fun applyFilters() {
        // This logs the current selection as "key=value" pairs joined by ";". The selection is
        // then cleared, so the reload that follows is sent without filter parameters.
        val value = params.getParams2().entries.joinToString(";") { x -> "${x.key}=${x.value}" }
        firebaseClient.logFilterChange(false, "promotions", value)
        params.clear()
        resetPaging()
        loadPromotions()
    }

    /**
     * An unknown filter name is ignored, and in that case nothing is reloaded. Values are stored
     * under the filter's checkedKey, not under its name.
     */
    fun toggleFilterValue(name: String, value: String) {
        val filter = filters.firstOrNull { it.name == name }
        if (filter != null) {
            val key = filter.checkedKey
            if (filter.isCheck()) {
                // The result of addValues is logged as the add-or-remove flag of the change.
                val isAdd = params.addValues(key, value)
                firebaseClient.logFilterChange(isAdd, "promotions", "$name=${value}")
            } else if (filter.isSlider()) {
                firebaseClient.logFilterChange(true, "promotions", "$name=${value}")
                params.addValue(key, value)
            }
            resetPaging()
            loadPromotions()
        }
    }

    fun updateFilters() {
        showFilters()
    }

    fun removeFilterValue(name: String, value: String) {
        firebaseClient.logFilterChange(false, "promotions", "$name=${value}")

        // The value is removed under the given name as passed, without a checkedKey lookup.
        params.remove(name, value)
        resetPaging()
        loadPromotions()
    }

    fun reload() {
        resetPaging()
        loadPromotions()
    }

    fun setQuery(query: String) {
        // The panel is rebuilt only when the text actually changes.
        if (this.query != query) {
            this.query = query
            showFilters()
        }
    }

    fun toggleFilterExpanded(name: String) {
        // A filter with no entry is treated as expanded here, so the first toggle collapses it.
        expandedFilters[name] = !(expandedFilters[name] ?: true)
        showFilters()
    }

    fun loadNextPage() {
        // Before the first response, totalPages is -1, so no next page is requested.
        if (page <= totalPages) {
            loadPromotions()
        }
    }

    fun toggleShownHiddenFilter(name: String) {
        if (shownHiddenFilters.contains(name)) shownHiddenFilters.remove(name) else shownHiddenFilters.add(
            name
        )
        showFilters()
    }

    /**
     * The total is 0 until a response supplies it. showFiltered is true while any value is
     * selected.
     */
    data class FiltersUiState(
        val total: Int = 0,
        val showFiltered: Boolean = false,
        val filtersItems: List<ListItem> = listOf(),
        val isLoading: Boolean = false
    )

    data class PromotionsUiState(
        val items: List<ListItem> = listOf(),
        val showEmpty: Boolean = false
    )


    fun showFilters() {
        // Built on the main thread, where params and the filters' states are changed.
        viewModelScope.launch {
            val list = mutableListOf<ListItem>()
            // The chips row lists only selected values that match a known filter. A check value
            // with no matching definition gets no chip.
            if (params.isNotEmpty()) {
                val chipsList = mutableListOf<ChipsItem.Chip>()
                filters.forEach { filter ->
                    val filterKey = filter.checkedKey
                    if (filter.isCheck()) {
                        params.getValues(filterKey)?.forEach { v ->
                            val value = filter.values?.firstOrNull { it.value == v }
                            if (value != null) {
                                chipsList.add(
                                    ChipsItem.Chip(
                                        name = filterKey,
                                        value = value.value,
                                        title = value.title
                                    )
                                )
                            }
                        }
                    } else if (filter.isSlider()) {
                        params.getValue(filterKey)?.let { value ->
                            chipsList.add(
                                ChipsItem.Chip(
                                    name = filterKey,
                                    value = value,
                                    isSlider = true,
                                    unit = filter.unit
                                )
                            )
                        }
                    }
                }
                if (chipsList.isNotEmpty()) {
                    list.add(ChipsItem(chipsList))
                    // Each CounterItem holds the number of rows built so far, counted from the
                    // start of the list. Here it follows the single ChipsItem, so it is 1.
                    list.add(CounterItem(list.size))
                }
            }
            for (filter in (filters)) {
                // A filter with no entry in expandedFilters is shown collapsed.
                val expanded = expandedFilters[filter.name] == true
                if (filter.isCheck()) {
                    list.add(TitleItem(name = filter.name, title = filter.title, expanded = expanded))
                    if (expanded) {
                        val showAll = shownHiddenFilters.contains(filter.name)
                        var countHidden = 0
                        // The search box appears only for "top_producers" when it has more than 10
                        // values.
                        if (filter.name == "top_producers" && filter.values!!.size > 10) {
                            list.add(SearchItem(name = filter.name, search = query))
                        }
                        filter.values?.forEach { value ->
                            if (filter.name == "top_producers" && filter.values!!.size > 10 && query.isNotEmpty()) {
                                if (value.title.contains(query, ignoreCase = true)) {
                                    val checked = params.containsValue(filter.name, value.value)

                                    list.add(
                                        FilterItem(
                                            name = filter.name,
                                            value = value.value,
                                            title = value.title,
                                            count = null,
                                            checked = checked
                                        )
                                    )
                                }
                            } else {
                                // A hidden value is listed only after the user has chosen to show
                                // hidden values, but it is always counted.
                                if (!value.hidden || showAll) {
                                    val checked = params.containsValue(filter.name, value.value)
                                    list.add(
                                        FilterItem(
                                            name = filter.name,
                                            value = value.value,
                                            title = value.title,
                                            count = null,
                                            checked = checked
                                        )
                                    )
                                }
                                if (value.hidden) countHidden++
                            }
                        }

                        // If the SearchItem is still the last row, no value matched the query.
                        // When the query is not empty, an empty-result row is added.
                        when (list.last()) {
                            is SearchItem -> {
                                val searchItem = (list.last() as SearchItem)
                                if (searchItem.search.isNotEmpty()) {
                                    list.add(SearchEmptyItem(name = filter.name))
                                }
                            }
                        }

                        // The show-hidden toggle appears when the filter has hidden values or they
                        // are already shown. It is left out after an empty search result.
                        if ((countHidden > 0 || showAll) && list.last() !is SearchEmptyItem) {
                            list.add(
                                SliderItem(
                                    name = filter.name,
                                    selected = shownHiddenFilters.contains(filter.name),
                                    position = countHidden
                                )
                            )
                        }

                        list.add(CounterItem(list.size))
                    }
                } else if (filter.isSlider() && filter.min < filter.max) {
                    list.add(TitleItem(name = filter.name, title = filter.title, expanded = expanded))

                    if (expanded) {
                        // The bounds are parsed from the stored value. If a bound is missing or
                        // cannot be parsed, the filter's own limit is used instead.
                        val selectedMin: Double =
                            params.getValue(filter.name).parseLowerBound() ?: filter.min
                        val selectedMax: Double =
                            params.getValue(filter.name).parseUpperBound() ?: filter.max
                        list.add(
                            RangeSliderItem(
                                name = filter.name,
                                selectedMin = selectedMin,
                                selectedMax = selectedMax,
                                min = filter.min,
                                max = filter.max,
                                unit = filter.unit
                            )
                        )
                        list.add(CounterItem(list.size))
                    }
                }

            }
            filtersState.value = filtersState.value.copy(
                total = if (total != -1) total else 0,
                showFiltered = params.isNotEmpty(),
                filtersItems = list.toList()
            )
        }
    }

    /**
     * A load starts only when no response has arrived since the last reset.
     */
    override fun onActivated() {
        if (totalPages == -1) {
            loadPromotions()
        }
    }

}
