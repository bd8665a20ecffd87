/*
 * Drives a screen that lists credit offers, each with its payment options sorted by months. The
 * credits, a warning and an offer id are read from saved-state arguments when the view model is
 * created, and a missing or empty credit list closes the screen at once. Adapter events either
 * toggle a credit's expanded state or change its selected option level, and each such change
 * rebuilds the whole UI state. Choosing an option logs an analytics event, sends the chosen
 * payment id and down payment, and then closes.
 */
package ua.com.eldera.shop.ui.offer.taball.credits

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult.Credit
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

@HiltViewModel
class CreditsViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val firebaseClient: FirebaseAnalyticsTracker
) : BaseViewModel() {

    private var credits: List<Credit> = listOf()
    private var warning: String = ""

    private val mutableUiState: MutableLiveData<UiState> = MutableLiveData()
    val uiState: LiveData<UiState> = mutableUiState

    /**
     * Credits are keyed by title here and in selectedPayments, so credits that share a title also
     * share their expanded state and level.
     */
    private val selectedTitles: MutableList<String> = mutableListOf()
    private val selectedPayments: HashMap<String, Int> = hashMapOf()

    private var offerId: Int = -1

    init {
        savedStateHandle.get<List<Credit>>("ARG_CREDITS")?.let { list ->
            if (list.isNotEmpty()) {
                // Each credit's level starts at its last child index: three children give level 2,
                // and a credit with no children gets -1.
                selectedPayments.putAll(
                    list.associate { it.title to (it.children.size - 1) }
                )
                credits = list.toList()
                warning = savedStateHandle.get<String>("ARG_WARNING").orEmpty()
                offerId = savedStateHandle.get<Int>("offerId") ?: -1
                updateState()
            } else close()
        } ?: close()
    }

    data class UiState(val warning: String, val items: List<CreditsItem>)

    data class SetResult(val paymentId: Int, val downPayment: Double) : BaseViewModel.Event

    private fun updateState() {
        mutableUiState.value = UiState(
            warning = warning,
            items = credits.map {
                CreditsItem(
                    credit = it,
                    payments = it.children.sortedWith(MonthsComparator()),
                    expanded = it.title in selectedTitles,
                    level = selectedPayments[it.title] ?: 0
                )
            }
        )
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is CreditsAdapter.OrderClickEvent -> {
                val credit = FirebaseEvent("choose_conditions_credit", "product_page")
                    .content(action.payment.payments.toString())
                    .context(action.payment.id.toString())
                    .productId(offerId)
                    .location("screen")

                firebaseClient.logFirebaseEvent(credit)

                sendEvent(SetResult(action.payment.id, action.downPayment))
                close()
            }
            is CreditsAdapter.DetailsClickEvent -> {
                // Each details click flips membership, so repeated clicks alternate between
                // expanded and collapsed.
                if (action.title in selectedTitles) {
                    selectedTitles.remove(action.title)
                } else {
                    selectedTitles.add(action.title)
                }
                updateState()
            }
            is CreditsAdapter.MonthChangedEvent -> {
                selectedPayments[action.title] = action.progress
                updateState()
            }
        }
    }

    class MonthsComparator : Comparator<Credit.Child> {

        /**
         * Sorts children by ascending months; sortedWith is stable, so children with equal months
         * keep their incoming order.
         */
        override fun compare(first: Credit.Child, second: Credit.Child): Int =
            compareValues(first.months, second.months)
    }
}
