/*
 * Holds the credit offers and the warning text passed in through saved state, and publishes them
 * as one UiState. The state's list of expanded titles is the same list the adapter keeps after
 * setCredits, so toggleExpanded changes what later rebinds show.
 */
package ua.com.eldera.shop.screen.offer.taball.credits

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import javax.inject.Inject
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.screen.base.BaseViewModel

class CreditsViewModel @Inject constructor(
        private val savedState: SavedStateHandle
) : BaseViewModel() {

    data class UiState(
            val warning: String,
            val credits: List<DeliveryPaymentInfoResult.Credit>,
            val expandedCreditsTitles: ArrayList<String>
    )

    private val credits = arrayListOf<DeliveryPaymentInfoResult.Credit>()
    private var warning = ""

    private val mutableState = MutableLiveData<UiState>()
    val state: LiveData<UiState> = mutableState

    /**
     * Uses the saved "credits" array only when it is present and non-empty, otherwise it calls
     * emitReload. A missing "warning" becomes an empty string, and no credit starts expanded.
     */
    init {
        (savedState.get<Any>("credits") as? Array<DeliveryPaymentInfoResult.Credit>)
                .takeIf { it != null && it.isNotEmpty() }?.let { creditsArray ->
                    credits.addAll(creditsArray)
                    warning = savedState.get<String>("warning").orEmpty()
                    mutableState.value = UiState(warning, credits, arrayListOf())
                } ?: emitReload()
    }

    /**
     * Adds the title if it is absent and removes it if present, editing the current state's list
     * in place. It does nothing before the first state is set.
     */
    fun toggleExpanded(title: String) {
        mutableState.value?.expandedCreditsTitles?.apply {
            if (contains(title)) remove(title) else add(title)
        }
    }

    override fun reset() {
    }

    companion object
}
