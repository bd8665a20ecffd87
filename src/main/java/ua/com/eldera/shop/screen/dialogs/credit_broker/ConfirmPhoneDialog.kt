/*
 * Shows a dialog that cannot be cancelled, saying no confirmed phones exist, with a confirm button
 * and a close button. After the dialog is shown, each button gets its own click handler. Each
 * handler navigates up and then publishes a fragment result under NO_CONFIRMED_PHONES_DIALOG, with
 * either RESULT_CONFIRM or RESULT_CLOSE set to true.
 */
package ua.com.eldera.shop.screen.dialogs.credit_broker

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
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.safeNavigateUp

class ConfirmPhoneDialog : DialogFragment() {

    /**
     * The null button listeners are placeholders; bindButtons replaces them once the dialog is
     * shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?) = MaterialAlertDialogBuilder(fragmentContext)
        .setMessage(R.string.credit_broker_no_confirmed_phones)
        .setNegativeButton(R.string.credit_broker_close_only_ua, null)
        .setPositiveButton(R.string.credit_broker_confirm_only_ua, null)
        .setCancelable(false)
        .create()
        .also { dialog -> dialog.setOnShowListener { bindButtons(dialog, this, it) } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment's own cancelable flag is also cleared, because DialogFragment applies it to
        // the dialog it shows, which would override the builder setting.
        setCancelable(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    // Listeners are set after showing so that button clicks do not dismiss the dialog automatically.
    private fun bindButtons(dialog: AlertDialog, confirmDialog: ConfirmPhoneDialog, di: DialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { onConfirmClick(confirmDialog, it) }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { onCloseClick(confirmDialog, it) }
    }

    private fun onConfirmClick(confirmDialog: ConfirmPhoneDialog, view: View) {
        confirmDialog.findNavController().safeNavigateUp()
        // The listener on this key gets a bundle holding only one of the two keys, so a receiver
        // must check which key is present rather than read a value.
        confirmDialog.setFragmentResult(NO_CONFIRMED_PHONES_DIALOG, bundleOf(RESULT_CONFIRM to true))
    }

    private fun onCloseClick(confirmDialog: ConfirmPhoneDialog, view: View) {
        confirmDialog.findNavController().safeNavigateUp()
        confirmDialog.setFragmentResult(NO_CONFIRMED_PHONES_DIALOG, bundleOf(RESULT_CLOSE to true))
    }

    companion object {
        /**
         * These result keys are shared with the fragment that listens for this dialog's outcome.
         */
        const val NO_CONFIRMED_PHONES_DIALOG = "NO_CONFIRMED_PHONES_DIALOG"
        const val RESULT_CONFIRM = "RESULT_CONFIRM"
        const val RESULT_CLOSE = "RESULT_CLOSE"
    }
}
