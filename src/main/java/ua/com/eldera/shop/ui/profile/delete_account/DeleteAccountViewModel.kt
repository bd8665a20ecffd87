/*
 * Drives the delete-account screen: it loads the deletion reasons from the API, keeps the confirm
 * flag, the selected reason and the typed text in private fields, and rebuilds an item list into a
 * state flow exposed as LiveData. Adapter events pass through onAdapterAction to handlers that
 * change a field, log an analytics event and call updateState. Delete goes ahead only once the
 * confirm box is ticked. It then sends CloseWithResult with a reason taken from the selection or
 * the typed text.
 */
package ua.com.eldera.shop.ui.profile.delete_account

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.profile.delete_account.DeleteAccountAdapter.OnConfirmCheckedChange
import ua.com.eldera.shop.ui.profile.delete_account.DeleteAccountAdapter.OnCustomReasonChanged
import ua.com.eldera.shop.ui.profile.delete_account.DeleteAccountAdapter.OnReasonClickListener

@HiltViewModel
class DeleteAccountViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val firebaseClient: FirebaseAnalyticsTracker,
) : BaseViewModel() {
    /**
     * Each updateState call replaces only the items list, through copy.
     */
    private val mutableState = MutableStateFlow(UiState())
    val uiState = mutableState.asLiveData()

    private var checked = false
    private var showError = false
    private var reasons: List<String> = emptyList()
    private var selectedReason = ""
    private var customReason = ""

    /**
     * Cached reasons are reused on re-activation, so the list is only rebuilt. A failed load, or
     * an empty reply, leaves reasons empty, so the next activation loads again.
     */
    override fun onActivated() {
        if (reasons.isEmpty()) {
            loadReasons()
        } else {
            updateState()
        }
    }

    fun onCancelClick() {
        firebaseClient.logFirebaseEvent(FirebaseEvent("click_cancel", "delete_account").location("screen"))
        close()
    }

    fun onDeleteClick() {
        if (!validateConfirm()) return
        // With reasons [A, B, Other]: picking A gives "A"; picking Other with typed text "x" gives
        // "(x)"; picking Other with no text gives "Other"; no pick gives null, because the empty
        // selection hits ifEmpty. With no reasons loaded, typed text gives "(text)" and otherwise
        // null.
        val reason: String? = when {
            selectedReason != reasons.lastOrNull() && reasons.isNotEmpty() -> selectedReason.ifEmpty { null }
            customReason.isNotEmpty() -> "($customReason)"
            else -> reasons.lastOrNull()
        }
        firebaseClient.logFirebaseEvent(FirebaseEvent("click_delete", "delete_account").location("screen").context(reason))
        sendEvent(CloseWithResult(reason))
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is OnConfirmCheckedChange -> onConfirmCheckedChange(action.checked)
            is OnReasonClickListener -> onReasonClick(action.reason)
            is OnCustomReasonChanged -> onCustomReasonChanged(action.text)
        }
    }

    private fun loadReasons() {
        // A load already in progress blocks a second one.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val res = apiRepository.deleteAccountReasons()
            loadingType = LoadingType.NONE
            when (res) {
                is ApiResult2.Success -> {
                    reasons = res.data.records
                    updateState()
                }
                is ApiResult2.Failure -> errorType = ErrorType.BAD_REQUEST
                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    /**
     * An unticked box turns on the error and scrolls up to the Confirm item, which updateState
     * always puts first.
     */
    private fun validateConfirm(): Boolean =
        if (!checked) {
            showError = true
            updateState()
            sendEvent(ScrollToTop)
            false
        } else true

    private fun onConfirmCheckedChange(checked: Boolean) {
        firebaseClient.logFirebaseEvent(
            FirebaseEvent("check_confirm", "delete_account").location("screen").context(checked.toString())
        )
        this.checked = checked
        // Changing the tick clears any error shown earlier.
        showError = false
        updateState()
        sendEvent(HideKeyboard)
    }

    private fun onReasonClick(reason: String) {
        // Clicking the already-selected reason does nothing, so no duplicate analytics event is
        // logged.
        if (selectedReason == reason) return
        selectedReason = reason
        // Choosing the last reason again later shows an empty input.
        if (reason != reasons.lastOrNull()) customReason = "" // clear custom reason input
        firebaseClient.logFirebaseEvent(FirebaseEvent("select_reason", "delete_account").location("screen").context(reason))
        updateState()
        sendEvent(HideKeyboard)
    }

    /**
     * The list is not rebuilt while the user types. The stored text reaches ReasonInput on the
     * next rebuild.
     */
    private fun onCustomReasonChanged(text: String) {
        this.customReason = text
    }

    private fun updateState() {
        val items = buildList<ListItem2> {
            add(Confirm(checked, showError))
            // The reasons section appears only after the box is ticked. Unticking hides it but
            // keeps the selection.
            if (checked) {
                add(ReasonsTitle(R.string.profile_delete_account_question))
                reasons.forEach { add(Reason(text = it, checked = it == selectedReason)) }
                // free-text input for the last reason, or when no reasons were loaded
                when {
                    // The input appears when the last reason is selected or when none were loaded.
                    // The flag tells the item which of these cases applies.
                    selectedReason == reasons.lastOrNull() || reasons.isEmpty() -> add(ReasonInput(customReason, reasons.isEmpty()))
                }
            }
        }
        mutableState.update { it.copy(items = items) }
    }

    data class UiState(val items: List<ListItem2> = emptyList())

    /**
     * A null reason means none was chosen or typed.
     */
    data class CloseWithResult(val reason: String?) : Event

    data object HideKeyboard : Event
    data object ScrollToTop : Event
}
