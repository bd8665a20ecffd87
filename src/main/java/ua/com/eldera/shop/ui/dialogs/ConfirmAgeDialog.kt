/*
 * Shows a modal that asks the user to confirm their age, using a message passed in the navigation
 * arguments. The companion builds the navigation target that carries the message. onCreateDialog
 * inflates the layout, fills in the text and wires both buttons. Each button posts a fragment
 * result under the key CONFIRM_AGE_DIALOG, with RESULT set to RESULT_YES or RESULT_NO, and then
 * dismisses the dialog. Callers learn the answer only by listening for that result key.
 */
package ua.com.eldera.shop.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentConfirmAgeBinding
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.ui.util.ext.setOnClick

/** @property ARG_MESSAGE: String - message text */
class ConfirmAgeDialog : DialogFragment() {

    companion object {
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        /**
         * Packs the message under ARG_MESSAGE so that onCreateDialog can read it back, and uses
         * the global action id as the route to this dialog.
         */
        fun toDirections(message: String): NavigationDirectionsWrapper = NavigationDirectionsWrapper(
                R.id.action_global_confirmAgeDialog,
                bundleOf(ARG_MESSAGE to message))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = FragmentConfirmAgeBinding.inflate(layoutInflater)
                .apply {
                    // If the arguments or the key are missing, the text is set to null and the
                    // label shows nothing.
                    message.text = arguments?.getString(ARG_MESSAGE)

                    bYes.setOnClick {
                        setFragmentResult("CONFIRM_AGE_DIALOG", bundleOf("RESULT" to "RESULT_YES"))
                        dismiss()
                    }
                    bNo.setOnClick {
                        setFragmentResult("CONFIRM_AGE_DIALOG", bundleOf("RESULT" to "RESULT_NO"))
                        dismiss()
                    }
                }
        // The inflated binding is the whole dialog content, with no builder title or buttons, so
        // the two bound buttons are the only way out.
        return MaterialAlertDialogBuilder(fragmentContext())
                .setView(binding.root)
                .create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Turning off cancelable stops the back press and outside taps from closing the dialog,
        // which forces an explicit yes or no.
        isCancelable = false

        return super.onCreateView(inflater, container, savedInstanceState)
    }

}
