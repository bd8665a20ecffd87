/*
 * Lets the user pick or remove the main home button from a fixed list of ids. onLoad reads the
 * stored choice and publishes the items. A pick or a removal logs an analytics event, stores the
 * value under one preference key and sends CloseWithResult with it.
 */
package ua.com.eldera.shop.ui.home.button

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ua.com.eldera.shop.client.FirebaseClient
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem

class HomeButtonsViewModel(
    private val preferencesManager: PreferencesManager,
    private val firebaseClient: FirebaseClient,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    private val source: String? = savedStateHandle["source"]

    private val uiStateFlow = MutableStateFlow(UiState())
    val liveState = uiStateFlow.asLiveData()

    /**
     * Reflects the stored choice only after onLoad; before that it is DEFAULT_BUTTON, so a pick
     * would be logged as an add.
     */
    private var selectedButton = DEFAULT_BUTTON

    private fun saveMainButton(button: Int) {
        // Read before selectedButton is overwritten below, so the first pick logs add_main_button
        // and later picks log change_main_button.
        val actionName = when (selectedButton) {
            DEFAULT_BUTTON -> "add_main_button"
            else -> "change_main_button"
        }
        val event = FirebaseEvent(actionName, "personal_title_icon")
            .location("screen")
        // An id with no mapper key still logs the event, only without content.
        HomeButtonMapper.getKey(button)?.let { event.content(it) }
        source?.let { event.context(it) }
        firebaseClient.logFirebaseEvent(event)
        selectedButton = button
        preferencesManager.putInt(PREF_HOME_BUTTON, selectedButton)
        sendEvent(CloseWithResult(selectedButton))
    }

    override fun onLoad() {
        selectedButton = preferencesManager.getInt(PREF_HOME_BUTTON, DEFAULT_BUTTON)
        loadButtons()
    }

    fun onAction(action: ItemsListAdapter.ListEvent) {
        // Other list events are ignored.
        when (action) {
            is HomeButtonsItemAdapter.OnButtonClick -> {
                saveMainButton(action.button)
            }
        }
    }

    private fun loadButtons() {
        // This is the fixed set of selectable ids. Each id must be known to HomeButtonMapper to
        // get a title and an icon.
        val buttonIds = listOf(3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14)
        val items = buttonIds
            .map { HomeButtonItem(it) }
        // showDelete is true only when a button is stored; for example, 5 shows it and -1 hides
        // it.
        uiStateFlow.update {
            it.copy(
                items = items,
                showDelete = selectedButton != DEFAULT_BUTTON
            )
        }
    }

    fun deleteMainButton() {
        selectedButton = DEFAULT_BUTTON
        // save new default button
        preferencesManager.putInt(PREF_HOME_BUTTON, selectedButton)
        firebaseClient.logFirebaseEvent(
            FirebaseEvent("del_main_button", "personal_title_icon")
                .location("screen")
        )
        sendEvent(CloseWithResult(selectedButton))
    }

    data class UiState(
        val items: List<ListItem> = emptyList(),
        val showDelete: Boolean = false
    )

    data class CloseWithResult(val button: Int) : BaseViewModel.Event

    companion object {
        private const val PREF_HOME_BUTTON = "home_button"
        /**
         * Stored and returned when no main button is chosen, as after deleteMainButton.
         */
        const val DEFAULT_BUTTON = -1
    }
}
