/*
 * View model for the credit broker invite screen: openForm emits an OpenFormEvent for the screen
 * to act on, and the order id is read from saved state as a nullable Int.
 */
package ua.com.eldera.shop.ui.orders.credit_broker.invite

import androidx.lifecycle.SavedStateHandle
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel.Event

@HiltViewModel
public class CreditBrokerInviteViewModel @Inject constructor(
  private val analyticsManager: AnalyticsManager,
  savedStateHandle: SavedStateHandle,
) : BaseViewModel() {
  public companion object

  private val orderId: Int? = savedStateHandle.get<Int>("orderId")

  public fun openForm() {
    sendEvent(OpenFormEvent())
  }

  public class OpenFormEvent : Event
}
