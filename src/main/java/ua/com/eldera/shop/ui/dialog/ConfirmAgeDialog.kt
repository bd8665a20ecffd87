/*
 * Shows a dialog that cannot be cancelled, with a caller-supplied message and two buttons. Each
 * button posts a fragment result under REQUEST_KEY and then closes the dialog. The RESULT entry
 * tells which button was pressed. Callers open the dialog through directions(message), which puts
 * the text under MESSAGE for a global navigation action. The listener registered for REQUEST_KEY
 * compares RESULT with CONFIRM_CLICK or NOT_CONFIRM_CLICK.
 */
package ua.com.eldera.shop.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.safeContext

class ConfirmAgeDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view is inflated with no parent because the dialog builder hosts it. For that
        // reason, layout params on the XML root are not applied.
        val contentView = LayoutInflater.from(safeContext()).inflate(R.layout.dialog_confirm_age, null)

        initViews(contentView)
        return MaterialAlertDialogBuilder(safeContext())
            .setView(contentView)
            .create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With cancelling off, Back and outside taps do nothing. The only way out is a button, and
        // each button posts a result.
        isCancelable = false
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun initViews(view: View) {
        val message: TextView = view.findViewById(ViewIds.vConfirmAgeMessage)
        // If there are no arguments or no MESSAGE entry, the text is set to null and the message
        // shows empty.
        message.text = arguments?.getString(MESSAGE)

        val confirmButton: Button = view.findViewById(ViewIds.vConfirmAgeConfirm)
        val declineButton: Button = view.findViewById(ViewIds.vConfirmAgeNotConfirm)

        confirmButton.setOnClickListener { onConfirmClick(it) }
        declineButton.setOnClickListener { onDeclineClick(it) }
    }

    private fun onConfirmClick(view: View) {
        // The result is set before dismiss() so the listener receives it once the dialog goes
        // away.
        setFragmentResult(REQUEST_KEY, bundleOf(RESULT to CONFIRM_CLICK))
        dismiss()
    }

    private fun onDeclineClick(view: View) {
        setFragmentResult(REQUEST_KEY, bundleOf(RESULT to NOT_CONFIRM_CLICK))
        dismiss()
    }

    companion object {
        const val TAG = "ConfirmAgeDialog"
        const val MESSAGE = "message"
        const val REQUEST_KEY = TAG

        /**
         * Built from REQUEST_KEY, so it becomes "ConfirmAgeDialog_RESULT". CONFIRM_CLICK likewise
         * becomes "ConfirmAgeDialog_CONFIRM_CLICK".
         */
        const val RESULT = "${REQUEST_KEY}_RESULT"
        const val CONFIRM_CLICK = "${TAG}_CONFIRM_CLICK"
        const val NOT_CONFIRM_CLICK = "${TAG}_NOT_CONFIRM_CLICK"

        fun directions(message: String): NavigationDirectionsWrapper =
            NavigationDirectionsWrapper(R.id.action_global_confirmAgeDialog, bundleOf(MESSAGE to message))
    }
}
