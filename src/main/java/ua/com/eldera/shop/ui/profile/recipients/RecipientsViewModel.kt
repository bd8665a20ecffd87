/*
 * Drives the recipients screen by keeping a local recipient list, seeded from the cached user and
 * refreshed by a session fetch, and publishing it as list items through a StateFlow exposed as
 * LiveData. A logged-out user closes the screen, while a logged-in one sees the cached list first
 * and then the refreshed one. Choosing a main recipient changes the flags locally, saves the
 * recipient, and reverts the flags on any non-success result.
 */
package ua.com.eldera.shop.ui.profile.recipients

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.profile.delivery_addresses.DeliveryAddressesAdapter

@HiltViewModel
class RecipientsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager
) : BaseViewModel() {

    private val uiStateFlow = MutableStateFlow(UiState())

    val uiStateLiveData = uiStateFlow.asLiveData()

    private var recipients: List<DeliveryRecipient> = userManager.user.recipients

    // region Action handlers

    override fun onActivated() {
        if (userManager.isLogged()) {
            buildUiState()
            loadUserInfo()
        } else close()
    }

    private fun loadUserInfo() {
        // While any load or save is running this returns at once, so repeated activations never
        // start parallel fetches.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // The screen is blocked only when there is nothing cached to show, and otherwise it
            // refreshes in the background.
            loadingType = if (recipients.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            val result = apiRepository.sessionFetch()
            // Loading is cleared before the result is handled, so every outcome reopens the guard
            // for the next call.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult.Failure -> errorType = ErrorType.BAD_REQUEST
                is ApiResult.Success -> {
                    recipients = result.data.recipients
                    userManager.updateUser(result.data)
                    buildUiState()
                }
            }
        }
    }

    private fun showChooseMainRecipient() {
        val showList = mutableListOf<DeliveryRecipient>()
        val main = recipients.firstOrNull { it.isDefault }
        if (main != null) showList.add(main)
        showList.addAll(recipients.filter { !it.isDefault })
        // The default recipient is moved to the front and preselected, so [A, B(default), C] gives
        // [B, A, C] with index 0, while no default gives [A, B, C] with index -1.
        sendEvent(ShowChooseMainRecipientDialog(showList, if (main == null) -1 else 0))

    }

    private fun buildUiState() {
        val items = mutableListOf<RecipientListItem>()

        // Only the first default recipient is shown, even if several carry the flag.
        val (defaultList, commonList) = recipients.partition { it.isDefault }

        if (defaultList.isNotEmpty()) {
            items.add(RecipientListItem.TitleItem(R.string.recipients_default))
            items.add(RecipientListItem.RecipientItem(defaultList.first()))
        }

        if (commonList.isNotEmpty()) {
            items.add(RecipientListItem.TitleItem(R.string.recipients_other))
            items.addAll(commonList.map { RecipientListItem.RecipientItem(it) })
        }

        // The button row is always added last, and its flag is true whenever any recipient exists,
        // so an empty list yields only DefaultItem(false).
        items.add(RecipientListItem.DefaultItem(recipients.isNotEmpty()))
        uiStateFlow.update { it.withItems(items.toList()) }
    }

    fun onMainRecipientChosen(id: Int) {
        if (loadingType != LoadingType.NONE) return
        // This snapshot pairs each recipient object with its old flag so the optimistic change
        // below can be undone.
        val previousFlags = recipients.map { it to it.isDefault }
        recipients.forEach { it.isDefault = (it.id == id) }
        buildUiState()
        viewModelScope.launch {
            val main = recipients.firstOrNull { it.id == id } ?: return@launch
            loadingType = LoadingType.BLOCKING
            main.secondName = main.secondName?.takeIf { it.isNotEmpty() } // пустую строку отправлять не надо
            val result = apiRepository.updateRecipient(main.id, main)
            loadingType = LoadingType.NONE
            // Any failure restores the old flags on the same objects and re-renders the list.
            if (result !is ApiResult.Success) {
                previousFlags.forEach { (recipient, wasDefault) -> recipient.isDefault = wasDefault }
                buildUiState()
            }
            // Success refetches the whole session so the list shows the server's flags, and a
            // failure shows the server message or a generic one when that message is empty.
            when (result) {
                is ApiResult.Success -> loadUserInfo()
                is ApiResult.Failure ->
                    if (result.errorMessage.isEmpty()) showMessageRes(R.string.error_bad_request)
                    else showMessage(result.errorMessage)
                is ApiResult.ConnectionError -> showMessageRes(R.string.error_bad_connection)
            }
        }
    }

    // endregion

    // region Adapter events handlers

    override fun onAdapterAction(event: ItemsListAdapter.ListEvent) {
        when (event) {
            is RecipientsAdapter.OnRecipientClick -> sendEvent(ShowRecipientFragment(event.deliveryRecipient))
            is DeliveryAddressesAdapter.AddAddressClick -> showChooseMainRecipient()
            is DeliveryAddressesAdapter.ChooseMainAddressClick -> sendEvent(ShowRecipientFragment())
        }
    }

    // endregion

    // region Nested classes

    data class UiState(
        val items: List<RecipientListItem> = emptyList()
    ) {
        /**
         * A new state is returned each time, and StateFlow does not re-emit a state equal to the
         * last one.
         */
        fun withItems(items: List<RecipientListItem>) = copy(items = items)
    }

    /**
     * The add button sends this event with null, and a row icon click sends it with that row's
     * recipient.
     */
    data class ShowRecipientFragment(val recipient: DeliveryRecipient? = null) : Event

    data class ShowChooseMainRecipientDialog(val recipients: List<DeliveryRecipient>, val selectedIndex: Int) : Event

    // endregion
}
