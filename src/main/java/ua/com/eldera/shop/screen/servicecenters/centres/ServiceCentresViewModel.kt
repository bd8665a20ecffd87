/*
 * Runs a three-step drill-down through service centres: producers, then the chosen producer's
 * sections, then the cities for that producer and section. Saved-state arguments pick the starting
 * step, and three private flags mark the current one. Each load function fetches one list from
 * ApiRepository, caches it and calls buildItems, which publishes a new ServiceCentresUiState
 * through a StateFlow exposed as LiveData. Selections clear the next step's cache and load it.
 * Back navigation rebuilds from a cached list or calls reset to fetch the missing one.
 */
package ua.com.eldera.shop.screen.servicecenters.centres

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.ServiceCity
import ua.com.eldera.shop.api.model.ServiceProducer
import ua.com.eldera.shop.api.model.ServiceSection
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType

class ServiceCentresViewModel @Inject constructor(
    private val repository: ApiRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Mark the current step; buildItems tests cities before sections before producers, so if more
     * than one were set the later step would win.
     */
    private var showProducers = false
    private var showSections = false
    private var showCities = false

    /**
     * An empty name and -1 mean nothing is chosen yet; init uses them to pick the starting step.
     */
    private var producerName = savedStateHandle.get<String>("producer") ?: ""
    private var sectionId = savedStateHandle.get<Int>("section_id") ?: -1
    private var query = ""

    /**
     * A null list means it is not loaded for the current choice; onBackPressed and reset treat
     * null as the signal to fetch again.
     */
    private var producers: List<ServiceProducer>? = null
    /**
     * The latest producer search, kept so the next search can cancel it.
     */
    private var producersJob: Job? = null
    private var sections: List<ServiceSection>? = null
    private var cities: List<ServiceCity>? = null

    private val uiStateFlow = MutableStateFlow(ServiceCentresUiState())
    val uiState: LiveData<ServiceCentresUiState> = uiStateFlow.asLiveData()

    /**
     * With producer "X" and section_id 5 the screen opens on cities, with only a producer on
     * sections, otherwise on producers. No request starts here; reset loads the current step's
     * list when its cache is null.
     */
    init {
        if (producerName.isNotEmpty() && sectionId != -1)
            showCities = true
        else if (producerName.isNotEmpty())
            showSections = true
        else
            showProducers = true
    }

    private fun loadCities() = viewModelScope.launch {
        // While another load is marked running this call does nothing, so two blocking requests
        // never overlap.
        if (uiStateFlow.value.loadingType != LoadingType.NONE) return@launch
        uiStateFlow.value =
            uiStateFlow.value.copy(loadingType = LoadingType.BLOCKING, errorType = ErrorType.NONE)
        // On either failure cities stays null, so a later reset retries the same request.
        when (val response = repository.getServiceCities(producerName, sectionId)) {
            is ApiResult2.ConnectionError -> {
                uiStateFlow.value = uiStateFlow.value.copy(
                    loadingType = LoadingType.NONE,
                    errorType = ErrorType.BAD_CONNECTION
                )
            }

            is ApiResult2.Error -> {
                uiStateFlow.value = uiStateFlow.value.copy(
                    loadingType = LoadingType.NONE,
                    errorType = ErrorType.BAD_REQUEST
                )
            }

            is ApiResult2.Success -> {
                cities = response.data
                uiStateFlow.value =
                    uiStateFlow.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.NONE)
                buildItems()
            }
        }
    }

    /**
     * Searches producers by the current query, with the newest search taking precedence over older
     * ones.
     */
    private fun loadProducers() = viewModelScope.launch {
        // A newer query replaces the search still running, so an older answer can't overwrite it.
        producersJob?.takeIf { it.isActive }?.let {
            it.cancel()
            uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.NONE)
        }
        // Stores this coroutine's own Job; the loading state cleared just above lets the guard
        // below pass for the new search.
        producersJob = coroutineContext[Job]
        if (uiStateFlow.value.loadingType != LoadingType.NONE) return@launch
        uiStateFlow.value =
            uiStateFlow.value.copy(loadingType = LoadingType.BLOCKING, errorType = ErrorType.NONE)
        when (val response = repository.getServiceProducers(query)) {
            is ApiResult2.ConnectionError -> {
                uiStateFlow.value =
                    uiStateFlow.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_CONNECTION
                    )
            }

            is ApiResult2.Error -> {
                uiStateFlow.value = uiStateFlow.value.copy(
                    loadingType = LoadingType.NONE,
                    errorType = ErrorType.BAD_REQUEST
                )
            }

            is ApiResult2.Success -> {
                producers = response.data
                uiStateFlow.value =
                    uiStateFlow.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.NONE)
                buildItems()
            }
        }
    }

    private fun loadSections() = viewModelScope.launch {
        if (uiStateFlow.value.loadingType != LoadingType.NONE) return@launch
        uiStateFlow.value =
            uiStateFlow.value.copy(loadingType = LoadingType.BLOCKING, errorType = ErrorType.NONE)
        when (val response = repository.getServiceSections(producerName)) {
            is ApiResult2.ConnectionError -> {
                uiStateFlow.value = uiStateFlow.value.copy(
                    loadingType = LoadingType.NONE,
                    errorType = ErrorType.BAD_CONNECTION
                )
            }

            is ApiResult2.Error -> {
                uiStateFlow.value = uiStateFlow.value.copy(
                    loadingType = LoadingType.NONE,
                    errorType = ErrorType.BAD_REQUEST
                )
            }

            is ApiResult2.Success -> {
                sections = response.data
                uiStateFlow.value =
                    uiStateFlow.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.NONE)
                buildItems()
            }
        }
    }

    /**
     * Turns the cached list of the current step into list items. For example, titles "Acer",
     * "Asus", "Bosch" become header A, Acer, Asus, header B, Bosch. Headers keep the order in
     * which letters first appear in the response, and an empty title goes under an empty header.
     */
    private fun buildItems() {
        val items = when {
            showCities ->
                cities?.map { ListItem.CityItem(it) } ?: emptyList()
            showSections ->
                sections?.map { ListItem.SectionItem(it) } ?: emptyList()
            else -> {
                // Producers are grouped under a header holding the first letter of their title
                producers?.groupBy { it.title.firstOrNull()?.toString() ?: "" }
                    ?.flatMap { entry -> listOf(ListItem.ProducerGroupItem(entry.key)) + entry.value.map { ListItem.ProducerItem(it) } }
                    ?: emptyList()
            }
        }
        // Only the producer step turns an empty result into EMPTY; empty sections or cities keep
        // whatever error is already set.
        val errorType =
            if (showProducers && items.isEmpty()) ErrorType.EMPTY else uiStateFlow.value.errorType
        uiStateFlow.value = uiStateFlow.value.copy(
            items = items,
            showProducers = showProducers,
            showSections = showSections,
            showCities = showCities,
            errorType = errorType
        )
    }

    /**
     * On the first step back calls emitReload; otherwise it moves up one step, reusing a cached
     * list or fetching it through reset.
     */
    fun onBackPressed() {
        when {
            showProducers -> emitReload()
            showSections -> {
                showProducers = true
                showSections = false
                // Producers can be null when the screen opened directly on sections from saved
                // state, so reset fetches them.
                if (producers == null) reset() else buildItems()
            }
            else -> {
                showSections = true
                showCities = false
                if (sections == null) reset() else buildItems()
            }
        }
    }

    fun onCitySelected(city: ServiceCity) {
        // The event carries the full choice: producer name, section id and the city id.
        eventSource.value = CitySelection(producerName, sectionId, city.id)
    }

    /**
     * Clearing sections first keeps the previous producer's sections from being shown, and lets
     * reset refetch if this load fails.
     */
    fun onProducerSelected(producer: ServiceProducer) {
        producerName = producer.name
        sections = null
        showSections = true
        showProducers = false
        loadSections()
    }

    fun onQueryChanged(query: String) {
        this.query = query
        // Every change of the query starts a new producer search in place of one still running.
        loadProducers()
    }

    /**
     * Clearing cities first keeps the previous section's cities from being shown, and lets reset
     * refetch if the load fails.
     */
    fun onSectionSelected(section: ServiceSection) {
        sectionId = section.id
        cities = null
        showSections = false
        showCities = true
        loadCities()
    }

    /**
     * Fetches only when the current step's cache is null, so calling reset again after a
     * successful load sends no request.
     */
    override fun reset() {
        super.reset()
        if (showProducers && producers == null) loadProducers()
        else if (showSections && sections == null) loadSections()
        else if (showCities && cities == null) loadCities()
    }

    /**
     * The snapshot the screen renders; its show flags copy the private ones so the view knows
     * which step is displayed.
     */
    data class ServiceCentresUiState(
        val items: List<ListItem> = emptyList(),
        val showProducers: Boolean = false,
        val showSections: Boolean = false,
        val showCities: Boolean = false,
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )
}
