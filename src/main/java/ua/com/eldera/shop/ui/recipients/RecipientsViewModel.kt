/*
 * Holds the recipients screen state, built from the current user's saved recipients. The fragment
 * observes it as LiveData.
 */
package ua.com.eldera.shop.ui.recipients

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class RecipientsViewModel @Inject constructor(
    private val userManager: UserManager
) : BaseViewModel() {
    /**
     * Starts with an empty list and showEmpty false, so the placeholder stays hidden until
     * initViewModel fills the state.
     */
    private val uiState = MutableStateFlow(value = RecipientsUiState())
    val liveState: LiveData<RecipientsUiState> = uiState.asLiveData()

    override fun initViewModel() {
        val recipients = userManager.user.recipients
        // showEmpty comes from the same list. For example, zero recipients give showEmpty true and
        // an empty adapter.
        uiState.update { it.copy(recipients = recipients, showEmpty = recipients.isEmpty()) }
    }

    data class RecipientsUiState(
        val recipients: List<DeliveryRecipient> = emptyList(),
        val showEmpty: Boolean = false,
    )
}
