/*
 * Tells the user that delivery is unavailable and reports their response through the fragment
 * result API under DIALOG_TAG. The value under RESULT is RESULT_CHOOSE_ANOTHER_CLICK when the
 * single button is pressed, or RESULT_CANCEL when the dialog is cancelled.
 */
package ua.com.eldera.shop.screen.section

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R

class DeliveryUnavailableDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext()).run {
            setTitle(R.string.section_delivery_unavailable)
            setMessage(R.string.section_try_to_choose_another_address)
            // A button press dismisses the dialog instead of cancelling it, so onCancel does not
            // run and this is the only result posted.
            setPositiveButton(R.string.section_choose_another_address) { _, _ ->
                setFragmentResult(DIALOG_TAG, bundleOf(RESULT to RESULT_CHOOSE_ANOTHER_CLICK))
            }
            create()
        }
    }

    /**
     * Runs on a back press or a touch outside, so the caller gets a result even when no button is
     * pressed.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        setFragmentResult(DIALOG_TAG, bundleOf(RESULT to RESULT_CANCEL))
    }

    companion object {
        const val DIALOG_TAG = "DeliveryUnavailableDialog"
        const val RESULT = "DeliveryUnavailableDialog_RESULT"
        const val RESULT_CHOOSE_ANOTHER_CLICK = "DeliveryUnavailableDialog_CHOOSE_ANOTHER_CLICK"
        const val RESULT_CANCEL = "DeliveryUnavailableDialog_CANCEL"
    }
}
