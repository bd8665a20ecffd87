/*
 * Loads the "information" menu once through `ApiRepository`, keeps it in `infoMenu` and turns it
 * into a `UiState` that is exposed as LiveData. `loadingType` and `errorType` from `BaseViewModel`
 * track the request and guard against running it twice. A click is matched to a cached menu item
 * by id, logged to Firebase and sent as an `OpenContent` event. A positive rating sends
 * `ShowPlayMarket`.
 */
package ua.com.eldera.shop.ui.information

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.InfoMenu
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

@HiltViewModel
class InformationViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val firebaseClient: FirebaseAnalyticsTracker,
    dorsalinClient: DorsalinTracker
) : BaseViewModel() {

    private val uiStateFlow = MutableStateFlow(UiState())
    private var infoMenu: InfoMenu? = null

    init {
        dorsalinClient.trackScreen(screenName = "information")
    }

    val liveState: LiveData<UiState> = uiStateFlow.asLiveData()

    private fun loadInfoMenu() {
        // A request already in flight blocks a second one, for example when `onActivated` runs
        // again before the response arrives.
        if (loadingType != LoadingType.NONE) {
            return
        }
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING

            when (val result = apiRepository.infoMenus("information")) {
                is ApiResult.Success -> {
                    loadingType = LoadingType.NONE
                    infoMenu = result.data
                    publishUiState()
                }
                is ApiResult.Failure -> {
                    // On failure `infoMenu` stays null, so the next `onActivated` tries the load
                    // again.
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_REQUEST
                }
                is ApiResult.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_CONNECTION
                }
            }
        }
    }

    private fun openMenuItem(id: Int) {
        val currentMenu = infoMenu
        // If the menu is not loaded or the id is unknown, the method returns without logging
        // anything.
        val clickedMenuItem = currentMenu?.items?.find { it.id == id } ?: return

        firebaseClient.logFirebaseEvent(
            FirebaseEvent("click_menu", "information").context(id.toString()).location("screen")
        )
        sendEvent(OpenContent(Content(clickedMenuItem)))
    }

    /**
     * A null menu gives an empty title and an empty list, which the fragment shows as the default
     * title with the controls hidden.
     */
    private fun publishUiState() = uiStateFlow.update { state ->
        val items: List<InformationItem> = infoMenu?.items.orEmpty().map { item ->
            InformationItem(menuId = item.id, title = item.title)
        }
        state.copy(
            title = infoMenu?.title.orEmpty(),
            items = items
        )
    }

    fun onRatingSelected(rating: Int) {
        // A rating of 0, which is also what a missing bundle value gives, sends nothing, while a
        // rating of 1 or more sends the event.
        if (rating > 0) {
            sendEvent(ShowPlayMarket)
        }
    }

    /**
     * Events of any other type are ignored.
     */
    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        (action as? MenuAdapter.OnMenuClick)?.let { openMenuItem(it.getMenuId()) }
    }

    override fun onActivated() {
        // Once a menu is cached, returning to the screen reuses it and does not load it again.
        if (infoMenu == null) {
            loadInfoMenu()
        }
    }

    data class UiState(
        val title: String = "",
        val items: List<InformationItem> = emptyList()
    )
}
