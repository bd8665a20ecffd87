/*
 * Shows one information page, taken from saved navigation arguments or, if absent there, fetched
 * from the repository by page name. The page content is sent to the screen as an InfoPageContent
 * event, and loading, error and title are published through a state flow exposed as LiveData.
 * reset() chooses between reusing the cached page and loading it, and loadInfoPage() skips a
 * request while a loading state is set. A successful load leaves the loading state BLOCKING until
 * updateTitle receives code 100, which also applies the cached page title.
 */
package ua.com.eldera.shop.screen.infopage

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.client.DorsalinClient
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.screen.base.BaseViewModel

class InfoPageViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    dorsalinClient: DorsalinClient,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    data class InfoPageUiState(
        val title: String = "",
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )

    /**
     * A missing argument becomes an empty string, which is the value init checks.
     */
    private val pageName = savedStateHandle.get<String>("info_page_name").orEmpty()

    /**
     * Kept as var so a page fetched by loadInfoPage replaces the absent argument and later reset()
     * calls reuse it.
     */
    private var infoPage: InfoPage? = savedStateHandle.get<InfoPage>("info_page")
    private val uiStateFlow = MutableStateFlow(InfoPageUiState())
    val uiStateLiveData: LiveData<InfoPageUiState> = uiStateFlow.asLiveData()

    init {
        /**
         * The analytics event is sent only when a page name or a page object was passed, and it is
         * sent with the name even when only the object exists.
         */
        if (pageName.isEmpty() && infoPage == null) emitReload()
        else dorsalinClient.trackEvent("InfoPageDescription", pageName)
    }

    private fun loadInfoPage() {
        viewModelScope.launch {
            // Any non-NONE loading state, including BLOCKING kept after a successful load, makes
            // repeated calls do nothing, so only one request runs at a time.
            if (uiStateFlow.value.loadingType != LoadingType.NONE) return@launch

            // Clearing errorType here hides a previous connection or request error while the retry
            // runs.
            uiStateFlow.value = uiStateFlow.value.copy(
                loadingType = LoadingType.BLOCKING,
                errorType = ErrorType.NONE
            )

            when (val result = apiRepository.getInfoPage(pageName)) {
                is ApiResult2.Success -> {
                    infoPage = result.value
                    // A page with null content is stored but sends no event.
                    infoPage?.content?.let { events.value = InfoPageContent(it) }
                }
                is ApiResult2.ConnectionError -> uiStateFlow.value = uiStateFlow.value.copy(
                    loadingType = LoadingType.NONE,
                    errorType = ErrorType.BAD_CONNECTION
                )
                is ApiResult2.Error -> uiStateFlow.value = uiStateFlow.value.copy(
                    loadingType = LoadingType.NONE,
                    errorType = ErrorType.BAD_REQUEST
                )
            }
        }
    }

    fun updateTitle(code: Int) {
        // Only code 100 changes state; any other value leaves the title and a BLOCKING loading
        // state as they are.
        if (code == 100) {
            uiStateFlow.value = uiStateFlow.value.copy(
                title = infoPage?.title.orEmpty(),
                loadingType = LoadingType.NONE,
                errorType = ErrorType.NONE
            )
        }
    }

    override fun reset() {
        super.reset()
        // With no cached page this triggers a network load; otherwise the cached content is sent
        // again without a request.
        if (infoPage == null) {
            loadInfoPage()
        } else {
            infoPage?.content?.let { events.value = InfoPageContent(it) }
        }
    }

}
