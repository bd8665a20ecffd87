/*
 * Loads service centre points for a producer, section and city read from saved state. It exposes
 * them, with map and list visibility flags, as LiveData. If any argument is missing, the screen is
 * closed during init. Each activation starts a load until one succeeds, and loadingType blocks
 * overlapping requests. A successful result goes through updateState into uiStateFlow, while
 * showList and showMap switch between the two views.
 */
package ua.com.eldera.shop.ui.servicecenters.points

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.model.dto.ServiceCentre
import ua.com.eldera.shop.provider.DeviceInfoProvider
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class ServicePointsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    contextUtilsProvider: DeviceInfoProvider,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    private val producer = savedStateHandle.get<String>(KEY_PRODUCER).orEmpty()
    /**
     * -1 marks a missing section id, and init then closes the screen.
     */
    private val sectionId = savedStateHandle.get<Int>(KEY_SECTION_ID) ?: -1
    private val mdmCityId = savedStateHandle.get<String>(KEY_MDM_CITY_ID).orEmpty()

    private val uiStateFlow = MutableStateFlow(
        ServicePointsUiState(
            showMapListToggle = contextUtilsProvider.isGmsAvailable,
            showMap = false,
            showList = true
        )
    )

    val uiStateLiveData = uiStateFlow.asLiveData()

    /**
     * Null means no successful load yet. Failed loads leave it null, so the next activation
     * retries.
     */
    private var points: List<ServiceCentre>? = null

    init {
        if (producer.isEmpty() || sectionId == -1 || mdmCityId.isEmpty()) {
            close()
        }
    }

    override fun onActivated() {
        if (points == null) loadPoints()
    }

    private fun loadPoints() {
        // Skips the call if a load is already running, so repeated activations don't start
        // parallel requests.
        if (loadingType != LoadingType.NONE) return
        loadingType = LoadingType.BLOCKING
        viewModelScope.launch {
            val result = apiRepository.serviceCentresPoints(producer, sectionId, mdmCityId)
            // Reset before the branch so success and both error paths all end the blocking state.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    // Removes duplicate phone numbers within each point; the order of first
                    // occurrences is kept.
                    points = result.data.map { point ->
                        point.copy(phones = point.phones.distinct())
                    }
                    updateState()
                }
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
            }
        }
    }

    private fun updateState() {
        // The map toggle is pointless when no point has coordinates
        val allLatLonEmpty = points?.all {
            // A point at exactly 0.0/0.0 counts as having no coordinates. For an empty list `all`
            // returns true, so the toggle is hidden as well.
            it.lng == 0.0 && it.lat == 0.0
        } ?: false

        uiStateFlow.value = uiStateFlow.value.copy(
            items = points ?: emptyList(),
            showMapListToggle = uiStateFlow.value.showMapListToggle && !allLatLonEmpty
        )
    }

    fun showList() {
        uiStateFlow.value = uiStateFlow.value.copy(showMap = false, showList = true)
    }

    fun showMap() {
        uiStateFlow.value = uiStateFlow.value.copy(showMap = true, showList = false)
    }

    /**
     * After the initial state, showList and showMap change only through showList and showMap,
     * which always set them to opposite values.
     */
    data class ServicePointsUiState(
        val items: List<ServiceCentre> = emptyList(),
        val showMapListToggle: Boolean = false,
        val showMap: Boolean = false,
        val showList: Boolean = false
    )

    companion object {
        private const val KEY_PRODUCER = "producer"
        private const val KEY_SECTION_ID = "section_id"
        private const val KEY_MDM_CITY_ID = "mdm_city_id"
    }
}
