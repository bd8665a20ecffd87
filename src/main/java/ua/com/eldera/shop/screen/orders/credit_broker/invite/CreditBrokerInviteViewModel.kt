/*
 * Records analytics for the invite screen's submit tap, then emits NavigateToSuccess, which the
 * invite fragment turns into navigation.
 */
package ua.com.eldera.shop.screen.orders.credit_broker.invite

import androidx.lifecycle.SavedStateHandle
import javax.inject.Inject
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.screen.base.BaseViewModel

class CreditBrokerInviteViewModel @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Null when the argument is missing, and then both tracking calls get a null label.
     */
    private val orderId: Int? = savedStateHandle["orderId"]

    fun onSubmitClick() {
        analyticsManager.trackEvent("FormBroker", "formBroker", label = orderId?.toString())
        analyticsManager.trackClick("FormBroker", "click_formBroker",
            "FormBroker", orderId?.toString())

        // Set after both tracking calls, so the analytics are sent before the fragment navigates.
        eventSource.value = NavigateToSuccess()
    }

    class NavigateToSuccess : Event
}
