/*
 * Backs the information screen: it loads the menu for the key "information" from ApiRepository,
 * keeps it in infoMenu and exposes one InformationUiState flow as LiveData. resetParams starts a
 * load only while no menu is held. Clicks become events posted to eventSource, and menu clicks are
 * also reported to analytics.
 */
package ua.com.eldera.shop.screen.information

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.client.DorsalinClient
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.InfoMenu
import ua.com.eldera.shop.screen.base.BaseViewModel

class InformationViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager,
    dorsalinClient: DorsalinClient,
) : BaseViewModel() {

    /**
     * Stays null until a load succeeds, so after a failed load the next resetParams call tries
     * again.
     */
    private var infoMenu: InfoMenu? = null

    private val state = MutableStateFlow(InformationUiState())
    val uiState: LiveData<InformationUiState> = state.asLiveData()

    init {
        dorsalinClient.trackScreen("Information")
    }

    private fun loadInfoMenu() {
        viewModelScope.launch {
            // Stops a second request while one is running, because loadingType stays BLOCKING
            // until the result arrives.
            if (state.value.loadingType != LoadingType.NONE) return@launch

            state.value = state.value.copy(
                loadingType = LoadingType.BLOCKING,
                errorType = ErrorType.NONE,
            )
            when (val result = apiRepository.loadInfoMenu("information")) {
                is ApiResult.Success -> {
                    infoMenu = result.data
                    state.value = state.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.NONE,
                    )
                    // The loading flags are reset first, then the title and items are copied from
                    // the stored menu.
                    updateUiState()
                }
                is ApiResult.Error -> {
                    // On failure infoMenu is left unchanged, so the error stays shown until
                    // resetParams loads again.
                    state.value = state.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_REQUEST,
                    )
                }
                is ApiResult.ConnectionError -> {
                    state.value = state.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_CONNECTION,
                    )
                }
            }
        }
    }

    /**
     * Null menu fields become an empty title and an empty list, so the state never holds nulls.
     */
    private fun updateUiState() {
        state.value = state.value.copy(
            title = infoMenu?.title.orEmpty(),
            items = infoMenu?.items.orEmpty(),
        )
    }

    fun onMenuItemClick(infoMenuItem: InfoMenu.InfoMenuItem) {
        analyticsManager.trackInfoMenuClick(infoMenuItem.title)
        eventSource.value = OpenContent(Content(infoMenuItem))
    }

    fun onSectionClick(position: Int) {
        // Position 0 and any position above 5 post nothing. For example, 2 opens shops and 4 opens
        // contacts.
        when (position) {
            1, 2, 3 -> eventSource.value = OpenShopsEvent
            4, 5 -> eventSource.value = OpenContactsEvent
        }
    }

    override fun resetParams() {
        if (infoMenu == null) {
            loadInfoMenu()
        }
    }

    data class InformationUiState(
        val title: String = "",
        val items: List<InfoMenu.InfoMenuItem> = emptyList(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE,
    )
}
