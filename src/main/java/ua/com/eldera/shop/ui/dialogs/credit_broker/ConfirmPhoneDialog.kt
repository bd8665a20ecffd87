/*
 * Shows a non-cancelable two-button alert for the credit broker flow and reports which button was
 * pressed through the fragment result API under REQUEST_KEY. Both buttons are created with null
 * listeners and get their click handlers only in the show listener, so a press runs the handler
 * instead of the dialog's built-in dismiss. Each handler navigates up first and then posts a
 * bundle holding one flag set to true, either RESULT_CONFIRM or RESULT_CLOSE.
 */
package ua.com.eldera.shop.ui.dialogs.credit_broker

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.navigateUpIfPossible

class ConfirmPhoneDialog : DialogFragment() {

    companion object {
        /**
         * The caller tells the outcome apart by which of RESULT_CONFIRM or RESULT_CLOSE is present
         * in the bundle, since both carry the value true.
         */
        const val REQUEST_KEY = "NO_CONFIRMED_PHONES_DIALOG"
        const val RESULT_CLOSE = "RESULT_CLOSE"
        const val RESULT_CONFIRM = "RESULT_CONFIRM"

        // Buttons are bound after the dialog is shown so that a click does not dismiss it automatically
        private fun bindButtons(dialog: AlertDialog, confirmPhoneDialog: ConfirmPhoneDialog, di: DialogInterface) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { onConfirmClick(confirmPhoneDialog, it) }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { onCancelClick(confirmPhoneDialog, it) }
        }

        /**
         * The dialog is closed through navigateUpIfPossible rather than dismiss(), and the result
         * is posted afterwards with RESULT_CONFIRM set to true.
         */
        private fun onConfirmClick(fragment: ConfirmPhoneDialog, view: View) {
            fragment.findNavController().navigateUpIfPossible()
            fragment.setFragmentResult(REQUEST_KEY, bundleOf(RESULT_CONFIRM to true))
        }

        /**
         * Takes the same path as onConfirmClick but sets RESULT_CLOSE, so the caller can tell a
         * refusal from a confirmation.
         */
        private fun onCancelClick(fragment: ConfirmPhoneDialog, view: View) {
            fragment.findNavController().navigateUpIfPossible()
            fragment.setFragmentResult(REQUEST_KEY, bundleOf(RESULT_CLOSE to true))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialAlertDialogBuilder(getRequiredContext())
        .setMessage(R.string.credit_broker_alert_message)
        .setNegativeButton(R.string.confirm_phone_negative, null)
        .setPositiveButton(R.string.confirm_phone_positive, null)
        .create()
        .apply {
            setOnShowListener { bindButtons(dialog = this, confirmPhoneDialog = this@ConfirmPhoneDialog, di = it) }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With cancelability off, back presses and taps outside do not close the dialog, so the
        // two buttons are the only exits and each of them posts a result.
        isCancelable = false
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
