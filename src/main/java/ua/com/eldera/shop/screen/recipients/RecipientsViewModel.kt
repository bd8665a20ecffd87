/*
 * Holds the recipients screen state and rebuilds it from the user in UserManager each time reset
 * runs. The fragment reads the state as LiveData.
 */
package ua.com.eldera.shop.screen.recipients

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.screen.base.BaseViewModel

class RecipientsViewModel @Inject constructor(
    private val userManager: UserManager,
) : BaseViewModel() {

    data class RecipientsUiState(
        val recipients: List<DeliveryRecipient> = emptyList(),
        val errorType: ErrorType = ErrorType.NONE
    )

    /**
     * Holds an empty list with NONE until reset runs.
     */
    private val uiStateFlow = MutableStateFlow(RecipientsUiState())
    val uiState: LiveData<RecipientsUiState> = uiStateFlow.asLiveData()

    override fun reset() {
        super.reset()
        /**
         * With zero recipients the error type is EMPTY, so the screen shows its empty state; with
         * two recipients it is NONE.
         */
        uiStateFlow.value = RecipientsUiState(
            recipients = userManager.user.recipients,
            errorType = if (userManager.user.recipients.isNotEmpty()) ErrorType.NONE else ErrorType.EMPTY
        )
    }
}
