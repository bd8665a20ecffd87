/*
 * Offers a fixed list of home button ids and keeps the chosen one in preferences under
 * "home_button", where -1 means none is chosen. onActivated reads the stored value first and then
 * publishes the list, with showDelete set from that value. Picking a button through onAction, or
 * clearing it through removeButton, updates both the field and the preference. Each of these also
 * logs an analytics event and emits CloseWithResult with the new selection.
 */
package ua.com.eldera.shop.ui.home.button

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

@HiltViewModel
class MainButtonViewModel @Inject constructor(
    private val preferences: PreferencesManager,
    private val firebaseClient: FirebaseAnalyticsTracker,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Optional "source" argument from the saved state; when it is null, saveButton sends the event
     * without a context, and removeButton never attaches it.
     */
    private val source: String? = savedStateHandle.get<String>("source")

    private val uiStateFlow = MutableStateFlow(UiState())
    val liveState = uiStateFlow.asLiveData()

    /**
     * Mirrors the stored preference; -1 means no button, and this decides both showDelete and
     * whether a save counts as an add or a change.
     */
    private var selectedButton = -1


    override fun onActivated() {

        // Must run before loadButtons, because the published showDelete flag is computed from this
        // value.
        selectedButton = preferences.getInt("home_button", -1)

        loadButtons()

    }

    private fun loadButtons() {

        val list = mutableListOf<HomeButtonItem>().apply {
            add(HomeButtonItem(1))
            add(HomeButtonItem(3))
            add(HomeButtonItem(4))
            add(HomeButtonItem(6))
            add(HomeButtonItem(7))
            add(HomeButtonItem(8))
            add(HomeButtonItem(9))
            add(HomeButtonItem(10))
            add(HomeButtonItem(11))
            add(HomeButtonItem(12))
            add(HomeButtonItem(13))
            add(HomeButtonItem(14))
        }

        uiStateFlow.update {
            // For example, a stored value of 4 gives showDelete = true, while a stored -1 hides
            // the delete option.
            it.copy(items = list.toList(), showDelete = selectedButton != -1)
        }
    }


    fun onAction(action: ItemsListAdapter.ListEvent) {
        if (action is HomeButtonsItemAdapter.OnButtonClick) {
            saveButton(button = action.button)
        }
    }

    private fun saveButton(button: Int) {
        // Chosen from the previous selection before it is overwritten below; with nothing stored,
        // picking 6 logs "add_main_button", and picking 7 afterwards logs "change_main_button".
        val action = if (selectedButton == -1) "add_main_button" else "change_main_button"
        val event = FirebaseEvent(action, "personal_title_icon").location("screen")
        // Content is attached only when the mapper has a key for this id; otherwise the event goes
        // out without it.
        HomeButtonMapper.getKey(button)?.let {
            event.content(it)
        }
        source?.let {
            event.context(it)
        }
        firebaseClient.logFirebaseEvent(event)
        selectedButton = button
        preferences.storeInt("home_button", button)
        sendEvent(CloseWithResult(selectedButton))
    }

    /**
     * Clears the selection and the preference, logs a delete event with no content or context, and
     * closes with -1 as the result.
     */
    fun removeButton() {
        selectedButton = -1
        preferences.storeInt("home_button", -1)
        val event = FirebaseEvent("del_main_button", "personal_title_icon")
            .location("screen")
        firebaseClient.logFirebaseEvent(event)
        sendEvent(CloseWithResult(selectedButton))
    }


    data class UiState(
        val items: List<HomeButtonItem> = emptyList(),
        val showDelete: Boolean = false
    )

    data class CloseWithResult(val button: Int) : BaseViewModel.Event
}
