/*
 * Drives a shops screen that lists pickup points for one city, on a map or as a list, with a
 * collapsible filter panel and text search. The chosen city comes either as a name from the screen
 * arguments or as an id and title from the user's locality, and each shop and filter request sends
 * it with the current filter values in params. onActivated loads whatever is still null,
 * concurrently, inside the loads job. Any change to city or filters goes through resetResults,
 * which cancels those loads, clears the cached data and calls onActivated again. Results reach the
 * UI through two state flows exposed as LiveData, plus one-off events.
 */
package ua.com.eldera.shop.ui.information.shops

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.ShopPickup
import ua.com.eldera.shop.provider.DeviceInfoProvider
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel.ErrorType.BAD_CONNECTION
import ua.com.eldera.shop.ui.base.BaseViewModel.ErrorType.BAD_REQUEST
import ua.com.eldera.shop.ui.base.BaseViewModel.Event
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.BLOCKING
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.NONE
import ua.com.eldera.shop.ui.base.BaseViewModel.LoadingType.NON_BLOCKING
import ua.com.eldera.shop.ui.base.BaseViewModel.ShowChooseCity
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.FilterListItem
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.checkout.delivery.pickups.PickupItem
import ua.com.eldera.shop.ui.checkout.delivery.pickups.PickupsAdapter
import ua.com.eldera.shop.util.ext.digitsOnly
import ua.com.eldera.shop.util.ext.launchAndCollect

@HiltViewModel
class ShopsViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val contextUtilsProvider: DeviceInfoProvider,
    private val defaultDispatcher: CoroutineDispatcher,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * City name from the screen arguments; when present it takes priority over the user's saved
     * locality in init.
     */
    private val cityName: String? = savedStateHandle["ARG_CITY_NAME"]

    private val params = Params()
    /**
     * Null means not loaded yet: onActivated requests shops only while this is null, and
     * resetResults sets it back to null.
     */
    private var pickups: List<ShopPickup>? = null
    /**
     * Insertion-ordered map of each filter name to whether its values are shown; it survives
     * reloads for the same city and is emptied only by setLocality.
     */
    private val expandedFilters = LinkedHashMap<String, Boolean>() // filter name - isShowFilterItems
    /**
     * Filters keyed by name; null means not loaded, which is what makes onActivated request them.
     */
    private var filters: Map<String, GetPromoFiltersResult.Filter>? = null
    /**
     * Child of the view model scope's job, so it ends with the scope; resetResults cancels only
     * its children, so the job itself stays usable for the next launch.
     */
    private val loads = SupervisorJob(viewModelScope.coroutineContext[Job])

    private var selectedCity: SelectedCity

    /**
     * The map is the starting view only when Google Play services are available; otherwise the
     * list is shown and the map is never offered.
     */
    private val uiState = MutableStateFlow(
        ShopsUiState(
            isMapAvailable = contextUtilsProvider.isGmsAvailable,
            showMap = contextUtilsProvider.isGmsAvailable,
            showList = !contextUtilsProvider.isGmsAvailable
        )
    )
    val uiStateLiveData = uiState.asLiveData()

    private val filterState = MutableStateFlow(FilterUiState())
    val filterStateLiveData = filterState.asLiveData()

    private val searchQuery = MutableSharedFlow<String>()

    init {
        // Only the last query typed within 350 ms reaches showPickups, trimmed; filtering always
        // runs on the already loaded pickups, with no new request.
        searchQuery
            .debounce(350)
            .map { it.trim() }
            .launchAndCollect(viewModelScope) { showPickups(it) }

        // An incoming pickup id opens its details at once, carrying only the id and UTM tags,
        // because no pickups are loaded yet.
        savedStateHandle.get<String>("ARG_PICKUP_ID")?.let {
            if (it.isNotEmpty()) {
                val utmTags = savedStateHandle.get<UtmTags>("ARG_UTM_TAGS")
                sendEvent(ShowShopDetailsFragment(it, null, null, utmTags))
            }
        }

        // With no city argument, the user's locality is used, or the default one; if both are
        // null, mdmId stays null and onActivated asks for a city.
        selectedCity = if (cityName == null) {
            userManager.user.run {
                SelectedCity(name = null, mdmId = (localityAddress ?: defaultLocalityAddress)?.mdmId, title = (localityAddress ?: defaultLocalityAddress)?.title)
            }
        } else {
            SelectedCity(name = cityName, mdmId = null, title = null)
        }
    }

    private suspend fun loadFilters() {
        // An empty name counts as no city here, and a load already in progress makes this a no-op.
        if ((selectedCity.name.isNullOrEmpty() && selectedCity.mdmId == null) || filterState.value.isLoading) return
        filterState.update { it.copy(isLoading = true) }

        when (val result = apiRepository.shopsFilters(selectedCity.mdmId, selectedCity.name, params.getParams2())) {
            is ApiResult2.Success -> {
                // When the server reports a city, the name is replaced by that city's id and
                // title, so later requests use the id and the header shows the title.
                result.data.city?.let { selectedCity = SelectedCity(name = null, mdmId = it.id, title = it.title) }
                filters = result.data.filters.associateBy { it.name }
                // Filter names not seen before start expanded; names already present keep whatever
                // the user toggled.
                filters.orEmpty().values.filterNot { expandedFilters.containsKey(it.name) }.forEach { expandedFilters[it.name] = true }
                // Waits for the list to be built, so isLoading turns false only after the new
                // items are in filterState.
                showFilters().join()
                filterState.update { it.copy(isLoading = false) }
            }
            else -> {
                // On failure filters stay null, so the next onActivated tries again.
                Logger.e("Shops filter loading result: $result")
                filterState.update { it.copy(isLoading = false) }
            }
        }
    }

    private suspend fun loadShops() {
        // A load in progress is tracked by loadingType, so a second call is dropped rather than
        // queued.
        if (selectedCity.name == null && selectedCity.mdmId == null || loadingType != NONE) return
        // Blocking loading when nothing is listed yet, non-blocking when a previous list is still
        // on screen.
        loadingType = if (uiState.value.pickupItems.isEmpty()) BLOCKING else NON_BLOCKING

        val result = apiRepository.shops(selectedCity.mdmId, selectedCity.name, params.getParams2())
        // Reset as soon as the request returns, before the result is handled, so the next load is
        // not blocked.
        loadingType = NONE
        when (result) {
            is ApiResult2.Success -> {
                pickups = result.data.records
                showPickups("")
            }
            is ApiResult2.Failure -> {
                uiState.update { it.copy(showButtons = false) }
                errorType = BAD_REQUEST
            }
            is ApiResult2.ConnectionError -> {
                uiState.update { it.copy(showButtons = false) }
                errorType = BAD_CONNECTION
            }
        }
    }

    /**
     * Builds the panel in this order: selected-value chips (only when params has values), a header
     * with the city title, then for each valid filter a title row followed by its value rows when
     * expanded.
     */
    private fun showFilters() = viewModelScope.launch {
        val list = ArrayList<ListItem>()
        if (params.isNotEmpty()) {
            val chips = ArrayList<FilterListItem.ChipsItem.Chip>()

            val values = params.getAllValues()

            // Maps every value name across all filters to its value; if two filters share a value
            // name, the later one wins.
            val primitiveFilterValues = filters
                ?.values
                ?.asSequence()
                ?.filterNot { it.values == null }
                ?.flatMap { it.values!!.asSequence() }
                ?.associateBy { it.name }
                .orEmpty()

            // Chips follow the order of params.getAllValues(). Values not known to the loaded filters
            // get no chip.
            values.asSequence()
                .filter { primitiveFilterValues.containsKey(it) }
                .map { primitiveFilterValues[it]!! }
                .map { FilterListItem.ChipsItem.Chip(it.name, it.name, it.title) }
                .toCollection(chips)

            list += FilterListItem.ChipsItem(chips)
        }

        selectedCity.title?.let { list += FilterListItem.HeaderItem(it) }

        filters?.values?.filter { it.isValid() }?.forEach { filter ->
            val isShowFilterItems = expandedFilters[filter.name] ?: false
            list += FilterListItem.TitleItem(name = filter.name, title = filter.title, expanded = isShowFilterItems)

            if (isShowFilterItems) {
                filter.values?.forEach { value ->
                    val isFilterSelected = params.containsValue(filter.name, value.name)
                    list += FilterListItem.FilterItem(name = filter.name, value = value.name, title = value.title, count = value.count, checked = isFilterSelected)
                }
            }
        }

        // showEmpty is true when the list holds at most the city header, such as a city with no
        // selected values and no valid filters.
        filterState.update {
            it.copy(
                items = list,
                showApply = params.isNotEmpty(),
                showEmpty = list.filterNot { item -> item is FilterListItem.HeaderItem }.isEmpty()
            )
        }
    }

    /**
     * Runs on defaultDispatcher; an all-digit pattern goes through ranked passes below, any other
     * pattern is a case-insensitive substring match on title or address.
     */
    private fun showPickups(pattern: String) {
        viewModelScope.launch(defaultDispatcher) {
            val multiplePatterns = pattern.digitsOnly()
            // The pattern counts as numeric when it equals its own digitsOnly() form.
            val finalPickups = if (multiplePatterns == pattern) {
                // Passes run from the strongest match to the weakest, and distinct keeps each
                // pickup at its first position, so exact number matches come before substring
                // matches.
                mutableListOf<ShopPickup>().apply {
                    pickups?.let { addAll(it.filter { it.title.digitsOnly() == multiplePatterns }) }
                    pickups?.let { addAll(it.filter { it.address.digitsOnly() == multiplePatterns }) }
                    // Compares only the first comma-separated part of the address that contains
                    // "№".
                    pickups?.let { addAll(it.filter { it.address.split(",").firstOrNull { token -> "№" in token }?.digitsOnly() == multiplePatterns }) }
                    pickups?.let { addAll(it.filter { it.address.split(",").map { token -> token.digitsOnly() }.contains(multiplePatterns) }) }
                    // Substring passes skip pickups already matched exactly on the same field.
                    pickups?.let { addAll(it.filter { it.title.digitsOnly() != multiplePatterns && it.title.contains(multiplePatterns, true) }) }
                    pickups?.let { addAll(it.filter { it.address.digitsOnly() != multiplePatterns && it.address.contains(multiplePatterns, true) }) }
                }.distinct()
            } else {
                pickups.orEmpty().filter { it.title.contains(pattern, true) || it.address.contains(pattern, true) }
            }

            val pickupItems = finalPickups.map { pickup -> PickupItem(pickup.id, pickup.title, pickup.icon, pickup.latitude, pickup.longitude, pickup.address, pickup.schedule, null, pickup.autonomous, pattern) }
            // Pickups with both coordinates exactly 0.0 stay in the list but are left off the map.
            val pickupsOnMap = finalPickups.filterNot { it.longitude == 0.0 && it.latitude == 0.0 }
            uiState.update { it.copy(pickupItems = pickupItems, pickupsOnMap = pickupsOnMap, showPickupsNotFound = pickupItems.isEmpty(), showButtons = true) }
        }
    }

    private fun focusPickup(pickup: PickupItem) {
        // With a map, switches to map mode and focuses the pin; without one, opens the info dialog
        // instead.
        if (uiState.value.isMapAvailable) {
            uiState.update { it.copy(showMap = true, showList = false) }
            val latLng = LatLng(pickup.latitude, pickup.longitude)
            sendEvent(FocusPickupOnMap(pickup.id, pickup.address, latLng))
        } else {
            showPickupInfo(pickup.id)
        }
    }

    fun showCitySelection() {
        sendEvent(ShowChooseCity(cityName.isNullOrEmpty()))
    }

    /**
     * A new city starts with no selected values and no expansion state, so loadFilters expands all
     * of its filters.
     */
    fun setLocality(localityAddress: LocalityAddress) {
        params.clear()
        expandedFilters.clear()

        selectedCity = SelectedCity(name = null, mdmId = localityAddress.mdmId, title = localityAddress.title)
        resetResults()
    }

    /**
     * Each filter change drops both loaded shops and filters, and both are requested again with
     * the new params.
     */
    fun removeFilterValue(name: String, value: String) {
        params.remove(name, value)
        resetResults()
    }

    fun addFilterValue(name: String, value: String) {
        params.addValues(name, value)
        resetResults()
    }

    fun selectTab(tab: Int) {
        showMessageRes(tab)
    }

    fun showListMode() {
        uiState.update { it.copy(showMap = false, showList = true) }
    }

    fun showMapMode() {
        uiState.update { it.copy(showMap = true, showList = false) }
    }

    /**
     * Looks up the full loaded list, not the search result; nothing is sent if the id is unknown
     * or nothing is loaded.
     */
    fun showPickupInfo(pickupId: String) {
        pickups?.firstOrNull { it.id == pickupId }?.let { sendEvent(ShowShopInfoDialog(it)) }
    }

    fun clearFilters() {
        params.clear()
        resetResults()
    }

    fun refresh() = resetResults()

    fun search(query: String) {
        // emit suspends, so it runs in its own coroutine and search can be called from the UI
        // thread.
        viewModelScope.launch { searchQuery.emit(query) }
    }

    fun setListVisible(visible: Boolean) {
        // Without Google Play services the list stays the only view.
        if (contextUtilsProvider.isGmsAvailable) {
            uiState.update { it.copy(showMap = !visible, showList = visible) }
        }
    }

    fun showPickupDetails(pickupId: String) {
        pickups?.firstOrNull { it.id == pickupId }?.let { sendEvent(ShowShopDetailsFragment(it.id, it, selectedCity.title)) }
    }

    fun toggleFilter(name: String) {
        // Only names known from loaded filters are flipped; the panel is rebuilt either way.
        if (expandedFilters.containsKey(name)) expandedFilters[name] = !expandedFilters[name]!!
        showFilters()
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is PickupsAdapter.OnPickupClick -> focusPickup(action.pickup)
        }
    }

    override fun onActivated() {
        // With no city of any kind, loading is skipped and the city chooser is requested.
        if (selectedCity.name == null && selectedCity.mdmId == null) {
            sendEvent(ShowChooseCity(true))
            return
        }

        viewModelScope.launch(loads) {
            // Data that is already loaded is reused; only null shops or filters trigger a request.
            val shopsJob = async { pickups ?: loadShops() }
            val filtersJob = async { filters ?: loadFilters() }

            awaitAll(shopsJob, filtersJob)

            // Continues only when the city came as a name and both loads succeeded with nothing:
            // an empty shop list and an empty filter map. Then the user's locality replaces it and
            // both lists are requested again, one after the other.
            if (selectedCity.name == null || pickups?.isNotEmpty() != false || filters?.isNotEmpty() != false) return@launch
            selectedCity = userManager.user.run {
                SelectedCity(name = null, mdmId = (localityAddress ?: defaultLocalityAddress)?.mdmId, title = (localityAddress ?: defaultLocalityAddress)?.title)
            }
            loadShops()
            loadFilters()
        }
    }

    /**
     * Cancels running loads and clears cached shops and filters before reloading.
     */
    private fun resetResults() {
        // Loads still running for the old params are dropped, so their results are not kept.
        loads.cancelChildren()
        // A cancelled loadShops never reaches its own reset, so without this the next loadShops
        // would return at its guard; isLoading is cleared for the same reason.
        loadingType = NONE
        filterState.update { it.copy(isLoading = false) }
        pickups = null
        filters = null
        onActivated()
    }

    data class ShopsUiState(
        val pickupItems: List<PickupItem> = emptyList(),
        val pickupsOnMap: List<ShopPickup> = emptyList(),
        val isMapAvailable: Boolean = false,
        val showMap: Boolean = false,
        val showList: Boolean = false,
        val showPickupsNotFound: Boolean = false,
        val showButtons: Boolean = false,
    )

    data class FilterUiState(
        val isLoading: Boolean = false,
        val items: List<ListItem> = emptyList(),
        val showApply: Boolean = false,
        val showEmpty: Boolean = false,
    )

    /**
     * A city is identified by name or by mdmId, and title supplies the header text in the filter
     * panel.
     */
    data class SelectedCity(
        val name: String?,
        val mdmId: String?,
        val title: String?
    )

    data class FocusPickupOnMap(
        val pickupId: String,
        val pickupAddress: String,
        val latLng: LatLng
    ) : Event

    /**
     * pickup and cityTitle are null when opened from an incoming id, and set when opened from the
     * loaded list.
     */
    data class ShowShopDetailsFragment(
        val pickupId: String,
        val pickup: ShopPickup? = null,
        val cityTitle: String? = null,
        val utmTags: UtmTags? = null,
    ) : Event

    data class ShowShopInfoDialog(
        val pickup: ShopPickup
    ) : Event
}
