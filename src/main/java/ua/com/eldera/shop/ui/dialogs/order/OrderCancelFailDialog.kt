/*
 * Shows an alert dialog with a single button that closes it, for when cancelling an order fails.
 */
package ua.com.eldera.shop.ui.dialogs.order

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import databinding.ButtonTextBinding
import app.ui.ext.getRequiredContext
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class OrderCancelFailDialog : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    ButtonTextBinding.inflate(layoutInflater).apply {
      button.setOnClickListener(::onCloseClick)
    }.let {
      MaterialAlertDialogBuilder(getRequiredContext())
        .setView(it.root)
        .create()
    }

  private fun onCloseClick(view: View?) {
    dismiss()
  }
}
