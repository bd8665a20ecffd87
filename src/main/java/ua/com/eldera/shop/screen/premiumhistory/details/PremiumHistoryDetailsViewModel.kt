/*
 * Builds the details list once, at creation, from the premiumHistory saved-state entry, and
 * exposes it to the fragment as LiveData backed by a StateFlow.
 */
package ua.com.eldera.shop.screen.premiumhistory.details

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.PremiumHistory
import ua.com.eldera.shop.screen.base.BaseViewModel

@HiltViewModel
class PremiumHistoryDetailsViewModel @Inject constructor(
    userManager: UserManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    private val itemsState = MutableStateFlow(emptyList<PremiumHistoryDetailsItem>())

    val items = itemsState.asLiveData()

    init {
        val premiumHistory: PremiumHistory? = savedStateHandle["premiumHistory"]

        // Without the entry, no list is built and the items stay empty; emitReload is called
        // instead.
        if (premiumHistory == null) {
            emitReload()
        } else {
            // The rows go in this order: the header, then the benefits in their given order, then
            // the choose-premium row, which is added only for users without premium available. For
            // example, three benefits and no premium give five items.
            itemsState.value = mutableListOf<PremiumHistoryDetailsItem>().apply {
                add(PremiumHistoryDetailsItem.Header(premiumHistory))

                premiumHistory.benefits.forEach { add(PremiumHistoryDetailsItem.Benefit(it)) }

                if (!userManager.user.premiumAvailable) add(PremiumHistoryDetailsItem.ChooseYourPremiumItem)
            }
        }
    }

    companion object
}
