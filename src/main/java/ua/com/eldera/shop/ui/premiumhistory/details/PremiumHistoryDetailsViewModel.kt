/*
 * Builds the details list from the PremiumHistory stored in saved state under "premiumHistory" and
 * exposes it as LiveData for the adapter. The list order is the header, then every benefit in its
 * original order, then the choose-premium row, which is added only when the user has no premium
 * available. Without a history the list stays empty and the error type marks an empty screen.
 */
package ua.com.eldera.shop.ui.premiumhistory.details

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.PremiumHistory
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class PremiumHistoryDetailsViewModel @Inject constructor(userManager: UserManager, savedStateHandle: SavedStateHandle) :
    BaseViewModel() {

    private val itemsFlow = MutableStateFlow<List<PremiumHistoryDetailsItem>>(listOf())
    /**
     * Created once, so every observer shares this one conversion; it starts with the empty list
     * until init sets the value.
     */
    private val itemsLiveData = itemsFlow.asLiveData()

    init {
        val history = savedStateHandle.get<PremiumHistory>("premiumHistory")
        if (history == null) handleMissingHistory()
        else {
            val list = mutableListOf<PremiumHistoryDetailsItem>()
            list.add(PremiumHistoryDetailsItem.HeaderItem(history))
            history.benefits.forEach { list.add(PremiumHistoryDetailsItem.BenefitItem(it)) }
            if (!userManager.user.premiumAvailable) list.add(PremiumHistoryDetailsItem.ChooseYourPremiumItem)
            itemsFlow.value = list
        }
    }

    fun items(): LiveData<List<PremiumHistoryDetailsItem>> = itemsLiveData

    /** A screen opened without its history has nothing to list: it shows the empty state. */
    private fun handleMissingHistory() {
        errorType = ErrorType.EMPTY
    }

    companion object
}
