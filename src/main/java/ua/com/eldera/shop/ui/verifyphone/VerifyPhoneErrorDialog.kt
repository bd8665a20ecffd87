/*
 * Shows an error alert that cannot be cancelled, with its message taken from navigation arguments
 * and a generic failure string used when that message is blank. Tapping OK navigates up, then
 * posts an empty fragment result under "VERIFY_PHONE_ERROR_DIALOG". VerifyPhoneFragment listens
 * for that key and backs out of the verify screen when it arrives.
 */
package ua.com.eldera.shop.ui.verifyphone

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.navigateUpSafely

class VerifyPhoneErrorDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set before the dialog is shown, so back presses and outside taps cannot dismiss it; the
        // OK path, which posts the result, is the only way out.
        isCancelable = false
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args by navArgs<ErrorDialogArgs>()
        var message = args.errorMessage
        // Whitespace-only messages count as blank and get the generic text as well.
        if (message.isBlank()) message = getString(R.string.request_failure)

        val dialog = MaterialAlertDialogBuilder(fragmentContext)
            .setTitle(R.string.common_error)
            .setMessage(message)
            .setPositiveButton(R.string.common_ok, null)
            .create()

        dialog.setOnShowListener {
            // The listener is attached after show and the builder's listener was null, so the
            // button does not auto-dismiss; dismissal comes from navigateUpSafely instead.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                this.findNavController().navigateUpSafely()
                // Sent after navigating up, so the verify fragment receives it once the dialog is
                // off the stack.
                setFragmentResult("VERIFY_PHONE_ERROR_DIALOG", bundleOf())
            }
        }
        return dialog
    }

    companion object
}
