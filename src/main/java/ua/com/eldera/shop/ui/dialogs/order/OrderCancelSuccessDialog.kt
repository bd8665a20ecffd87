/*
 * Confirms that an order was cancelled, in an alert dialog whose label includes the formatted
 * order id. createDirections passes that id in the arguments.
 */
package ua.com.eldera.shop.ui.dialogs.order

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import databinding.ButtonText2Binding
import app.ui.ext.getRequiredContext
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.formatInteger

class OrderCancelSuccessDialog : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val binding = ButtonText2Binding.inflate(layoutInflater)
    // This is null when the dialog has no arguments. Bundle.getInt returns 0 when the key is
    // missing.
    val orderId = arguments?.getInt("ARG_ORDER_ID")

    binding.button.setOnClickListener(::onCloseClick)
    // The order id is formatted by formatInteger before it is placed into the string pattern.
    binding.label.text = getString(R.string.ord_cancel_success, orderId.formatInteger())
    return MaterialAlertDialogBuilder(getRequiredContext())
      .setView(binding.root)
      .create()
  }

  private fun onCloseClick(view: View?) {
    dismiss()
  }

  companion object {
    /**
     * Stores the id under the key that onCreateDialog reads.
     */
    fun createDirections(orderId: Int) =
      NavigationDirectionsWrapper(
        actionId = R.id.actionOrderToOrderCancelSuccessDialog,
        arguments = bundleOf("ARG_ORDER_ID" to orderId)
      )
  }
}
