/*
 * Backs the shops screen, which shows pickup points as a map or list alongside a filter panel.
 * Both lists are loaded for the user's locality `mdmId` with the selected filter values in
 * `params`. Results are published through two `StateFlow`s that the view observes as `LiveData`.
 * Any change to the filters goes through `invalidateData`, which drops the cached data and calls
 * `reset` to reload whatever is now missing. The search query is applied locally to the cached
 * pickups and triggers no request.
 */
package ua.com.eldera.shop.screen.information.shops

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Pickup
import ua.com.eldera.shop.provider.GooglePlayServicesAvailabilityProvider
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.ui.base.FilterItem
import ua.com.eldera.shop.ui.base.FilterItem.FilterGroup
import ua.com.eldera.shop.ui.base.FilterItem.FilterGroup.FilterOption
import ua.com.eldera.shop.ui.base.FilterItem.FilterTitle
import ua.com.eldera.shop.ui.base.FilterItem.FilterValueItem
import ua.com.eldera.shop.ui.base.FilterItem.SectionHeader

class ShopsViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val googlePlayServicesAvailabilityProvider: GooglePlayServicesAvailabilityProvider,
) : BaseViewModel() {

    /**
     * Selected filter values; `params2` is sent with both the pickups and the filters request.
     */
    private val params = Params()
    /**
     * Expanded flag per filter name; it is kept across reloads so a user's collapse survives a
     * refresh.
     */
    private val expandedFilters = mutableMapOf<String, Boolean>()
    /**
     * Unfiltered records from the last successful load; null means not loaded yet, which `reset`
     * checks.
     */
    private var pickups: List<Pickup>? = null
    private var pickupsJob: Job? = null
    private var filtersByName: Map<String, GetPromoFiltersResult.Filter>? = null

    /**
     * The map is the default view only when Play Services is available; otherwise the list is
     * forced.
     */
    private val shopsState = MutableStateFlow(
        ShopsUiState(
            isMapAvailable = googlePlayServicesAvailabilityProvider.isAvailable(),
            showMap = googlePlayServicesAvailabilityProvider.isAvailable(),
            showList = !googlePlayServicesAvailabilityProvider.isAvailable(),
        )
    )
    private val shopsStateLiveData = shopsState.asLiveData()

    private val filterState = MutableStateFlow(FilterUiState())
    private val filterStateLiveData = filterState.asLiveData()
    private var searchQuery = ""

    private fun resolveLocalityAddress(): LocalityAddress? =
        userManager.user.localityAddress ?: userManager.user.defaultLocalityAddress

    private fun loadFilters() {
        viewModelScope.launch {
            // With no locality address or no `mdmId`, nothing is requested and `isLoading` stays
            // unchanged.
            val mdmId = resolveLocalityAddress()?.mdmId ?: return@launch
            // Stops a second concurrent filter request while one is in flight.
            if (filterState.value.isLoading) return@launch
            filterState.value = filterState.value.copy(isLoading = true)
            val result = apiRepository.getShopsFilters(mdmId, params.params2)
            if (result is ApiResult2.Success) {
                val filtersList = result.data.filters
                filtersByName = filtersList.associateBy { it.name }
                // Only filters seen for the first time default to expanded, so existing toggles
                // are not overwritten.
                filtersByName?.values?.asSequence()?.filter { !expandedFilters.containsKey(it.name) }?.forEach {
                    expandedFilters[it.name] = true
                }
                // Waits for the items to be published before clearing `isLoading`, so the view
                // never sees loading finish with stale items.
                showFilters().join()
                filterState.value = filterState.value.copy(isLoading = false)
            } else {
                f.a.a.e("Shops filter loading result: $result")
                filterState.value = filterState.value.copy(isLoading = false)
            }
        }
    }

    private fun loadPickups() = viewModelScope.launch {
        val mdmId = resolveLocalityAddress()?.mdmId ?: return@launch
        // `loadingType` doubles as the in-flight flag; `invalidateData` resets it to NONE so a new
        // load can start.
        if (shopsState.value.loadingType != LoadingType.NONE) return@launch
        // Stored so `invalidateData` can cancel this load.
        pickupsJob = coroutineContext[Job]

        // BLOCKING only when nothing is on screen. After a refresh, `pickups` is null but the
        // state still holds the old filtered list, so the reload is NON_BLOCKING.
        shopsState.value = shopsState.value.copy(
            loadingType = if (shopsState.value.pickups.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
        )
        when (val result = apiRepository.getPickups(mdmId, params.params2)) {
            is ApiResult2.Success -> {
                pickups = result.data.records
                shopsState.value = shopsState.value.copy(
                    loadingType = LoadingType.NONE,
                    errorType = ErrorType.NONE
                )
                // Reapplies the current search query to the fresh records.
                filterPickups()
            }

            is ApiResult2.Error -> {
                shopsState.value = shopsState.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.BAD_REQUEST)
            }

            is ApiResult2.ConnectionError -> {
                shopsState.value = shopsState.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.BAD_CONNECTION)
            }
        }
    }

    /**
     * Filter changes and refresh all end here: the in-flight pickups load is cancelled, both
     * caches are cleared, and `reset` reloads them.
     */
    private fun invalidateData() {
        pickupsJob?.cancel()
        pickupsJob = null
        shopsState.value = shopsState.value.copy(loadingType = LoadingType.NONE)
        pickups = null
        filtersByName = null
        reset()
    }

    /**
     * Rebuilds the whole panel in order: the selected-values group, the locality title, then one
     * header per valid filter, followed by its values when expanded.
     */
    private fun showFilters() = viewModelScope.launch {
        val items = mutableListOf<FilterItem>()
        // Selected values are matched by name across all loaded filters; a value in params with no
        // match in filtersByName is left out of the group.
        if (params.isNotEmpty()) {
            // Flattens the values of all filters into one map keyed by value name; if two filters
            // share a value name, `associateBy` keeps the later one.
            val filtersValues =
                filtersByName?.values?.asSequence()?.filter { it.values != null }?.flatMap { it.values!!.asSequence() }
                    ?.associateBy { it.name } ?: emptyMap()

            // The group is always the first item, so `items.size` is 0 here.
            items.add(
                FilterGroup(
                    items.size,
                    params.allValues.asSequence().filter { filtersValues.containsKey(it) }
                        .map { filtersValues.getValue(it) }
                        .map { FilterOption(it.name, it.title) }.toMutableList()
                )
            )
        }

        resolveLocalityAddress()?.title?.let {
            items.add(FilterTitle(it))
        }

        // `associateBy` keeps the API order, so sections appear in the order the server returned
        // them.
        filtersByName?.values?.filter { filter -> filter.isValid() }?.forEach { filter ->

            val expanded = expandedFilters[filter.name] ?: false
            items.add(
                SectionHeader(
                    name = filter.name,
                    title = filter.title,
                    expanded = expanded
                )
            )
            // A collapsed section contributes only its header.
            if (expanded) {
                filter.values?.forEach { value ->
                    items.add(
                        FilterValueItem(
                            name = filter.name,
                            value = value,
                            selected = params.containsValue(
                                filterName = filter.name,
                                valueName = value.name
                            )
                        )
                    )
                }
            }
        }

        // `showEmpty` ignores the locality title, e.g. a list holding only the title counts as
        // empty.
        filterState.value = filterState.value.copy(
            items = items,
            showApply = params.isNotEmpty(),
            showEmpty = items.filterNot { it is FilterTitle }.isEmpty()
        )
    }

    /**
     * Case-insensitive match on title or address; an empty query matches every pickup, and
     * unloaded pickups give an empty list.
     */
    private fun filterPickups() {
        shopsState.value = shopsState.value.copy(
            pickups = pickups?.filter {
                it.title.contains(searchQuery, true) || it.address.contains(searchQuery, true)
            } ?: emptyList()
        )
    }

    fun getFilterState(): LiveData<FilterUiState> = filterStateLiveData

    fun getShopsState(): LiveData<ShopsUiState> = shopsStateLiveData

    /**
     * With no locality address, an `Empty` event is emitted and nothing loads; otherwise only the
     * missing data is requested.
     */
    public override fun reset() {
        if (resolveLocalityAddress() == null) {
            eventSource.value = Empty()
            return
        }

        if (pickups == null) loadPickups()
        if (filtersByName == null) loadFilters()
    }

    /**
     * Unlike `clearParams`, this also forgets the expansion state, so every filter expands again
     * after reload.
     */
    fun clearAllFilters() {
        params.clear()
        expandedFilters.clear()
        invalidateData()
    }

    /**
     * Drops the selection for one filter name and reloads both lists with the remaining params.
     */
    fun removeFilter(name: String) {
        params.remove(name)
        invalidateData()
    }

    fun addFilterValue(name: String, value: String) {
        params.addValues(name, value)
        invalidateData()
    }

    fun showList() {
        shopsState.value = shopsState.value.copy(
            showMap = false,
            showList = true
        )
    }

    fun showMap() {
        shopsState.value = shopsState.value.copy(
            showMap = true,
            showList = false
        )
    }

    fun clearParams() {
        params.clear()
        invalidateData()
    }

    fun refresh() {
        invalidateData()
    }

    /**
     * Filters only the cached pickups and makes no request.
     */
    fun setSearchQuery(query: String) {
        searchQuery = query
        filterPickups()
    }

    /**
     * Ignored without Play Services, which keeps the forced list view.
     */
    fun setListMode(value: Boolean) {
        if (googlePlayServicesAvailabilityProvider.isAvailable()) {
            shopsState.value = shopsState.value.copy(
                showMap = !value,
                showList = value
            )
        }
    }

    /**
     * An unknown name is not added to the map, but the panel is still rebuilt.
     */
    fun toggleFilterExpanded(name: String) {
        if (expandedFilters.containsKey(name)) {
            expandedFilters[name] = !expandedFilters.getValue(name)
        }
        showFilters()
    }

    /**
     * Pickups here are already narrowed by the search query, unlike the `pickups` field.
     */
    data class ShopsUiState(
        val pickups: List<Pickup> = emptyList(),
        val isMapAvailable: Boolean = false,
        val showMap: Boolean = false,
        val showList: Boolean = false,
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )

    /**
     * `showApply` is true while any filter value is selected.
     */
    data class FilterUiState(
        val isLoading: Boolean = false,
        val items: List<FilterItem> = emptyList(),
        val showApply: Boolean = false,
        val showEmpty: Boolean = false
    )
}
