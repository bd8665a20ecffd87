/*
 * Loads an info page by name and turns it into a screen title plus a ShowContentEvent carrying its
 * HTML. The arguments come from SavedStateHandle: either a name to request or a ready InfoPage
 * that skips the request. onActivated either sends the content of the page it already holds or
 * starts loading it. loadingType keeps a second request from starting while one is running, and
 * web view progress later clears the loading and error state.
 */
package ua.com.eldera.shop.ui.infopage

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class InfoPageViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    dorsalinClient: DorsalinTracker,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * A missing name becomes an empty string; if the page is also missing, init closes the screen
     * instead of tracking a view.
     */
    private val infoPageName = savedStateHandle.get<String>("info_page_name").orEmpty()
    private var infoPage = savedStateHandle.get<InfoPage>("info_page")

    private val uiStateFlow = MutableStateFlow(UiState())
    val uiState = uiStateFlow.asLiveData()

    init {
        if (infoPageName.isEmpty() && infoPage == null) {
            close()
        } else {
            dorsalinClient.trackPageView("info_page", infoPageName)
        }
    }

    private fun loadInfoPage() {
        // Any state other than NONE skips the request, including NON_BLOCKING set by web view
        // progress.
        if (loadingType != LoadingType.NONE) return

        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.infoPages(infoPageName)
            // Reset before the result is checked, so loading ends on success and on both error
            // kinds.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    infoPage = result.data
                    // A page with a null title gives an empty title.
                    uiStateFlow.update { it.withTitle(infoPage?.title.orEmpty()) }
                    infoPage?.content?.let { sendEvent(ShowContentEvent(it)) }
                }
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
            }
        }
    }

    override fun onActivated() {
        // Once a page is held, reactivation sends its content again with no request; a page
        // without content sends nothing.
        when (val page = infoPage) {
            null -> loadInfoPage()
            else -> page.content?.let { sendEvent(ShowContentEvent(it)) }
        }
    }

    fun onProgressChanged(progress: Int) {
        when (progress) {
            // For example, progress 40 sets NON_BLOCKING, and 100 clears both loading and any
            // earlier error.
            100 -> {
                loadingType = LoadingType.NONE
                errorType = ErrorType.NONE
            }
            else -> loadingType = LoadingType.NON_BLOCKING
        }
    }

    data class UiState(val title: String = "") {
        fun withTitle(title: String) = UiState(title)
    }
}

/**
 * The page's HTML, for the fragment to load into its web view.
 */
data class ShowContentEvent(val content: String) : BaseViewModel.Event
