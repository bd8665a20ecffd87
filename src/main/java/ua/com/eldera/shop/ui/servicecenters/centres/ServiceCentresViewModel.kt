/*
 * Drives a three-step drill-down for finding service centres: producers, then a producer's
 * sections, then the cities for that section. One of three mode flags marks the current step, and
 * each list is cached in a nullable field where null means it has not been fetched yet. Clicks
 * move forward a step, clear the next list and load it. onBackPressed moves back a step and reuses
 * the cached list when there is one. Every successful load ends in updateState, which rebuilds the
 * list items for the current mode and publishes them through stateFlow as LiveData.
 */
package ua.com.eldera.shop.ui.servicecenters.centres

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.ServiceCityResult
import ua.com.eldera.shop.api.response.result.ServiceSectionResult
import ua.com.eldera.shop.model.dto.ServiceProducer
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class ServiceCentresViewModel @Inject constructor(
    private val repository: ApiRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Null means not fetched (or cleared); onActivated and onBackPressed load a list only when it
     * is null.
     */
    private var producers: List<ServiceProducer>? = null
    private var sections: List<ServiceSectionResult.ServiceSection>? = null
    private var cities: List<ServiceCityResult.ServiceCity>? = null
    private var query: String = ""
    /**
     * Initial arguments from saved state; "" and -1 mean not supplied, and init picks the starting
     * step from them.
     */
    private var producer: String = savedStateHandle["producer"] ?: ""
    private var sectionId: Int = savedStateHandle["section_id"] ?: -1
    private var sectionDescription: String = ""
    private var cityDescription: String = ""

    // state
    private var citiesMode: Boolean = false
    /**
     * Exactly one of the three flags is true at a time: init sets one, and each transition clears
     * one flag and sets another.
     */
    private var sectionsMode: Boolean = false
    private var producersMode: Boolean = false

    data class UiState(
        val items: List<ListItem> = emptyList(),
        val showProducers: Boolean = false,
        val showSections: Boolean = false,
        val showCities: Boolean = false,
        val showEmpty: Boolean = false
    )

    /**
     * Each updateState copies the whole UiState, so every field is rewritten together.
     */
    private val stateFlow = MutableStateFlow(UiState())
    val stateLiveData: LiveData<UiState> = stateFlow.asLiveData()

    init {
        when {
            // Example: producer "X" with section_id 5 opens straight at cities; producer "X" alone
            // opens at sections; no producer opens at producers.
            producer.isNotEmpty() && sectionId != -1 -> citiesMode = true
            producer.isNotEmpty() -> sectionsMode = true
            else -> producersMode = true
        }
    }

    fun onQueryChanged(query: String) {
        this.query = query
        // Clearing the cache makes the new query's result replace the old list instead of being
        // shown alongside it.
        producers = null
        loadProducers()
    }

    fun onProducerClick(producer: ServiceProducer) {
        this.producer = producer.name
        // Drops the previous producer's sections so they are not shown before the new ones arrive.
        sections = null
        producersMode = false
        sectionsMode = true
        loadSections()
    }

    fun onSectionClick(section: ServiceSectionResult.ServiceSection) {
        sectionId = section.id
        cities = null
        sectionsMode = false
        citiesMode = true
        loadCities()
    }

    fun onCityClick(city: ServiceCityResult.ServiceCity) {
        sendEvent(ShowServicePoints(producer, sectionId, city.mdmCityId))
    }

    /**
     * Fetches only the current step's list and only when it is missing, so re-activation does not
     * refetch loaded data.
     */
    override fun onActivated() {
        if (producersMode && producers == null) {
            loadProducers()
        } else if (sectionsMode && sections == null) {
            loadSections()
        } else if (citiesMode && cities == null) {
            loadCities()
        }
    }

    /**
     * Moves back one step, or closes when already at the first step.
     */
    fun onBackPressed() {
        if (producersMode) {
            close()
        } else if (sectionsMode) {
            producersMode = true
            sectionsMode = false

            // A cached list is redrawn at once; a missing one is fetched through onActivated.
            if (producers == null) {
                onActivated()
            } else {
                updateState()
            }
        } else {
            // Only cities mode reaches here, so back returns to sections.
            sectionsMode = true
            citiesMode = false

            if (sections == null) {
                onActivated()
            } else {
                updateState()
            }
        }
    }

    private fun updateState() {
        val items = when {
            citiesMode -> {
                buildList<ListItem> {
                    // A non-empty description from the server is shown as the first item above the
                    // list.
                    cityDescription.ifEmpty { null }?.let { add(ListItem.DescriptionItem(it)) }
                    cities?.forEach { city -> add(ListItem.CityItem(city)) }
                }
            }

            sectionsMode -> {
                buildList<ListItem> {
                    sectionDescription.ifEmpty { null }?.let { add(ListItem.DescriptionItem(it)) }
                    sections?.forEach { section -> add(ListItem.SectionItem(section)) }
                }
            }

            else -> {
                // Producers are grouped by the first character of the title, keeping first-seen
                // order. Example: "Acer", "Asus", "Bosch" become header A, Acer, Asus, header B,
                // Bosch. A blank title is grouped under an empty header.
                producers?.groupBy { it.title.firstOrNull()?.toString() ?: "" }
                    ?.flatMap { (letter, producers) ->
                        listOf(ListItem.LetterHeader(letter)) + producers.map { producer ->
                            ListItem.ProducerItem(
                                producer
                            )
                        }
                    } ?: emptyList()
            }
        }
        stateFlow.value = stateFlow.value.copy(
            items = items,
            showProducers = producersMode,
            showSections = sectionsMode,
            showCities = citiesMode,
            showEmpty = producersMode && items.isEmpty(),
        )
    }

    private fun loadProducers() {
        // Skips the request while another load is still in progress.
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING

            when (val result = repository.serviceCentresProducers(query)) {
                is ApiResult.Success -> {
                    loadingType = LoadingType.NONE
                    // On either error branch producers stays unchanged, so a cleared list stays
                    // null and the next onActivated tries again.
                    producers = result.data
                    updateState()
                }

                is ApiResult.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_CONNECTION
                }

                is ApiResult.Failure -> {
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_REQUEST
                }
            }
        }
    }

    private fun loadSections() {
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING

            when (val result = repository.serviceCentresCategories(producer)) {
                is ApiResult.Success -> {
                    loadingType = LoadingType.NONE
                    // The categories response carries both the records and a description shown
                    // above them.
                    sections = result.data.records
                    sectionDescription = result.data.description
                    updateState()
                }

                is ApiResult.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_CONNECTION
                }

                is ApiResult.Failure -> {
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_REQUEST
                }
            }
        }
    }

    private fun loadCities() {
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING

            // Cities depend on both the chosen producer and the section id.
            when (val result =
                repository.serviceCentresCities(producer, sectionId)) {
                is ApiResult.Success -> {
                    loadingType = LoadingType.NONE
                    cities = result.data.records
                    cityDescription = result.data.description
                    updateState()
                }

                is ApiResult.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_CONNECTION
                }

                is ApiResult.Failure -> {
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_REQUEST
                }
            }
        }
    }

}
