/*
 * Loads service centres for a producer, section and city taken from saved navigation arguments. It
 * exposes them to the screen as LiveData, together with loading, error and map/list display flags.
 * Every change replaces one MutableStateFlow value through copy. reset starts the fetch until a
 * result has been cached, and a successful fetch then sets the items and decides whether the map
 * toggle may stay visible.
 */
package ua.com.eldera.shop.screen.servicecenters.points

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.ServiceCentre
import ua.com.eldera.shop.provider.GooglePlayServicesAvailabilityProvider
import ua.com.eldera.shop.screen.base.BaseViewModel

class ServicePointsViewModel @Inject constructor(
    private val repository: ApiRepository,
    googlePlayServicesAvailabilityProvider: GooglePlayServicesAvailabilityProvider,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Missing arguments fall back to an empty producer or -1 ids, which init checks for.
     */
    private val producer: String = savedStateHandle.get<String>("producer") ?: ""
    private val sectionId: Int = savedStateHandle["section_id"] ?: -1
    private val cityId: Int = savedStateHandle["city_id"] ?: -1

    /**
     * Stays null until a fetch succeeds, so reset retries after connection or request errors but
     * does not fetch again after a success.
     */
    private var serviceCentres: List<ServiceCentre>? = null

    private val state = MutableStateFlow(
        ServicePointsUiState(
            showMapListToggle = googlePlayServicesAvailabilityProvider.isAvailable(),
            showMap = false,
            showList = true
        )
    )

    val uiState: LiveData<ServicePointsUiState> = state.asLiveData()

    init {
        if (producer.isEmpty() || sectionId == -1 || cityId == -1) {
            emitReload()
        }
    }

    private fun loadPoints() {
        viewModelScope.launch {
            // Drops the call while another load is still marked as running, so repeated resets do
            // not start parallel requests.
            if (state.value.loadingType != LoadingType.NONE) return@launch
            state.value = state.value.copy(loadingType = LoadingType.BLOCKING, errorType = ErrorType.NONE)
            when (val result = repository.getServiceCentres(producer, sectionId, cityId)) {
                is ApiResult2.Success -> {
                    // Caches copies of the centres whose phones are rebuilt with toList.
                    serviceCentres = result.data.map { it.copy(phones = it.phones.toList()) }
                    // Clears loading before updateUiState, so the copy made there keeps
                    // loadingType NONE.
                    state.value = state.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.NONE)
                    updateUiState()
                }
                is ApiResult2.ConnectionError -> {
                    state.value = state.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.BAD_CONNECTION)
                }
                is ApiResult2.Error -> {
                    state.value = state.value.copy(loadingType = LoadingType.NONE, errorType = ErrorType.BAD_REQUEST)
                }
            }
        }
    }

    private fun updateUiState() {
        // true when the list is loaded but no centre has coordinates, so the map toggle is hidden
        val isMapVisible = serviceCentres != null &&
                (serviceCentres?.isEmpty() == true || !serviceCentres!!.any { it.lat != 0.0 || it.lng != 0.0 })
        // Example: two centres at 0.0/0.0 make any false, so the toggle turns off; one centre at
        // 50.4/30.5 makes any true, and the toggle keeps its starting value.
        state.value = state.value.copy(
            items = serviceCentres ?: emptyList(),
            showMapListToggle = state.value.showMapListToggle && !isMapVisible
        )
    }

    fun showList() {
        // showList and showMap always set the two flags as opposites, so one view is shown at a
        // time.
        state.value = state.value.copy(showMap = false, showList = true)
    }

    fun showMap() {
        state.value = state.value.copy(showMap = true, showList = false)
    }

    override fun reset() {
        super.reset()
        // Fetches only while nothing is cached; a load already in progress is ignored inside
        // loadPoints.
        if (serviceCentres == null) loadPoints()
    }

    /**
     * Each update replaces this snapshot with a copy, so uiState observers receive a new value.
     */
    data class ServicePointsUiState(
        val items: List<ServiceCentre> = emptyList(),
        val showMapListToggle: Boolean = false,
        val showMap: Boolean = false,
        val showList: Boolean = false,
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )
}
