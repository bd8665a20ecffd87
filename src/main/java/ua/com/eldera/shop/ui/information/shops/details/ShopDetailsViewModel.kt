/*
 * Drives a shop details screen from saved-state arguments (id, an optional pickup already passed
 * in, a city title) and exposes the UiState flow as LiveData. On activation it fetches the shop by
 * id only when no pickup was passed. Otherwise it recomputes state from the pickup it has. A fetch
 * either stores the new pickup or records an error type in the state.
 */
package ua.com.eldera.shop.ui.information.shops.details

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.model.dto.ShopPickup
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class ShopDetailsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val apiRepository: ApiRepository
) : BaseViewModel() {
    /**
     * A missing id falls back to empty, which makes init call close().
     */
    private val pickupId: String = savedStateHandle.get<String>("pickupId") ?: ""
    private var pickup: ShopPickup? = savedStateHandle.get<ShopPickup>("pickup")
    private var cityTitle: String? = savedStateHandle.get<String>("city_title")
    /**
     * Nothing resets this, so once the description is expanded the read-more control stays hidden.
     */
    private var readMoreClicked: Boolean = false

    private val uiState = MutableStateFlow(
        UiState(pickup = pickup)
    )
    val stateLiveData = uiState.asLiveData()

    init {
        if (pickupId.isEmpty()) close()
    }

    private fun loadShop() {
        // Returns early while any load is running, so repeated activations send no duplicate
        // requests.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // A blocking load is chosen only when there is no pickup to show yet.
            loadingType = if (pickup == null) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            uiState.update { it.copy(errorType = ErrorType.NONE) }
            val result = apiRepository.shopById(pickupId)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    pickup = result.data
                    updateState()
                }
                is ApiResult2.Failure -> uiState.update { it.copy(errorType = ErrorType.BAD_REQUEST) }
                is ApiResult2.ConnectionError -> uiState.update { it.copy(errorType = ErrorType.BAD_CONNECTION) }
            }
        }
    }

    private fun updateState() {
        // With a 601-character description the read-more control shows until clicked, while 600
        // characters or fewer, or a null shop, never shows it.
        val shop = pickup
        // Long descriptions stay collapsed until the user expands them
        val showReadMore = (shop?.description?.length ?: 0) > 600 && !readMoreClicked
        // Prefers the loaded shop's city, falling back to the title from the arguments.
        val cityTitle = shop?.city?.title ?: this.cityTitle
        uiState.update { it.copy(pickup = shop, showReadMore = showReadMore, cityTitle = cityTitle) }
    }

    fun onReadMoreClicked() {
        readMoreClicked = true
        updateState()
    }

    override fun onActivated() {
        if (pickup == null) loadShop()
        else updateState()
    }

    data class UiState(
        val pickup: ShopPickup? = null,
        val showReadMore: Boolean = false,
        val cityTitle: String? = null,
        val errorType: ErrorType = ErrorType.NONE
    )

    companion object Factory
}
