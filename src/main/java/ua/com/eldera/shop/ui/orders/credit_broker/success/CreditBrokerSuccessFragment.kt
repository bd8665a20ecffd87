/*
 * Shows the screen after a credit broker application, with one button that asks the view model to
 * send the application and another that leaves the flow after a confirmation dialog. The dialog's
 * confirm action and the view model's CloseEvent both end in the same navigation, back past the
 * credits screen or out of the credit broker graph. The buttons are wired in onViewCreated, once
 * the binding's view exists.
 */
package ua.com.eldera.shop.ui.orders.credit_broker.success

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.setOnDebouncedClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import databinding.FragmentCreditBrokerSuccessBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.BaseViewModel.Event

public class CreditBrokerSuccessFragment : CreditBrokerSuccessHiltFragment(
    R.layout.fragment_credit_broker_success,
    R.id.creditBrokerSuccessFragment,
    "",
) {
  private val binding: FragmentCreditBrokerSuccessBinding by viewBinding(FragmentCreditBrokerSuccessBinding::bind)

  protected override val viewModel: CreditBrokerSuccessViewModel by viewModels()

  private fun navigateBackToCredits() {
    // Passing true also removes the entry itself, so the user lands on the entry below it: below the credits screen, or
    // below the credit broker's flow where an order's thank-you screen opened it.
    findNavController().run { popBackStack(R.id.creditsFragment, true) || popBackStack(R.id.credit_broker, true) }
  }

  private fun setupButtons(): Unit {
    setTitle(R.string.credit_broker_invite_title)
    binding.bSend.setOnDebouncedClickListener(::onSendClick)
    binding.bBackToOrders.setOnDebouncedClickListener(::onBackToOrdersClick)
  }

  private fun onSendClick(view: View): Unit {
    viewModel.onSendClick()
  }

  private fun onBackToOrdersClick(view: View): Unit {
    // Navigation happens only after the user confirms; Cancel just closes the dialog.
    MaterialAlertDialogBuilder(getRequiredContext())
        .setTitle(R.string.credit_broker_invite_title)
        .setMessage(R.string.credit_broker_invite_send_application_dialog_text)
        .setPositiveButton(ua.com.eldera.shop.R.string.go) { _, _ ->
      onDialogConfirmed()
    } .setNegativeButton(R.string.cancel, null)
        .create()
        .show()
  }

  private fun onDialogConfirmed(): Unit {
    navigateBackToCredits()
  }

  public override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit {
    super.onViewCreated(view, savedInstanceState)
    setupButtons()
  }

  public override fun handleEvent(event: Event): Unit {
    // The base class handles the event first; only CloseEvent gets extra handling here.
    super.handleEvent(event)

    when(event) {
      is CreditBrokerSuccessViewModel.CloseEvent -> navigateBackToCredits()}
  }
}
