/*
 * Loads the "services" info menu from ApiRepository, keeps it in memory and turns it into the
 * UiState shown by the fragment. onActivated rebuilds the state from the cached menu, or starts a
 * load if there is none. Progress and failures are reported through the inherited loadingType and
 * errorType. A menu click finds the item by id, logs an analytics event and sends an OpenContent
 * event.
 */
package ua.com.eldera.shop.ui.info_services

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.InfoMenu
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.information.InformationItem
import ua.com.eldera.shop.ui.information.MenuAdapter

@HiltViewModel
class InfoServicesViewModel @Inject constructor(
        private val apiRepository: ApiRepository,
        private val firebaseClient: FirebaseAnalyticsTracker
) : BaseViewModel() {

    data class UiState(
            val title: String = "",
            val items: List<InformationItem> = emptyList(),
            val showEmpty: Boolean = false,
    )

    private var menu: InfoMenu? = null
    private val uiStateFlow = MutableStateFlow(UiState())
    /**
     * asLiveData collects only while the LiveData has active observers, and the StateFlow keeps
     * the latest state meanwhile.
     */
    val uiState: LiveData<UiState> = uiStateFlow.asLiveData()

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is MenuAdapter.OnMenuClick -> openMenuItem(action.getMenuId())
        }
    }

    override fun onActivated() {
        // A cached menu is reused without a new request, and the return inside run skips loadMenu.
        menu?.run {
            updateUiState()
            return
        }

        loadMenu()
    }

    private fun loadMenu() {
        // Prevents a second request while one is in flight, for example when onActivated fires
        // again during a BLOCKING load.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.infoMenus("services")
            loadingType = LoadingType.NONE
            // On either error branch menu stays null, so the next onActivated retries the load.
            when (result) {
                is ApiResult.Success -> {
                    menu = result.data
                    updateUiState()
                }
                is ApiResult.Failure -> {
                    errorType = ErrorType.BAD_REQUEST
                }
                is ApiResult.ConnectionError -> {
                    errorType = ErrorType.BAD_CONNECTION
                }
            }
        }
    }

    private fun updateUiState() {
        val items = mutableListOf<InformationItem>()
        // A null menu or null item list yields no items, so showEmpty becomes true and the title
        // is empty.
        menu?.items?.forEach {
            items.add(InformationItem(it.id, it.title))
        }
        val itemsImmutable = items.toList()

        uiStateFlow.update {
            it.copy(
                    title = menu?.title ?: "",
                    items = itemsImmutable,
                    showEmpty = itemsImmutable.isEmpty()
            )
        }
    }

    private fun openMenuItem(id: Int) {
        // Ids not in the loaded menu, and clicks before the menu has loaded, are ignored without
        // logging.
        val item = menu?.items?.find { it.id == id } ?: return
        val event = FirebaseEvent("click_menu", "info_services")
                .context(id.toString())
                .location("screen")
        firebaseClient.logFirebaseEvent(event)
        sendEvent(OpenContent(Content(item)))
    }
}
