/*
 * A confirmation dialog for not saving the user's cards, which reports the choice under the
 * request key "NOT_SAVE_USER_CARDS_CONFIRMATION". OK posts ARG_CONFIRMED set to true and Cancel
 * posts ARG_CANCELLED set to true, so each bundle carries only one of the two keys. Both buttons
 * dismiss the dialog after posting.
 */
package ua.com.eldera.shop.ui.personal_info

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.exts.themedContext

class ConfirmDeleteCardsDialog : DialogFragment() {

    companion object {
        /**
         * Despite the parameter name, the first argument is the dialog fragment that posts the
         * result.
         */
        private fun onConfirmClicked(onConfirmClicked: ConfirmDeleteCardsDialog, di: DialogInterface, i: Int) {
            onConfirmClicked.setFragmentResult("NOT_SAVE_USER_CARDS_CONFIRMATION", bundleOf(
                    "ARG_CONFIRMED" to true
            ))
        }

        private fun onCancelClicked(onConfirmClicked: ConfirmDeleteCardsDialog, di: DialogInterface, i: Int) {
            onConfirmClicked.setFragmentResult("NOT_SAVE_USER_CARDS_CONFIRMATION", bundleOf(
                    "ARG_CANCELLED" to true
            ))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialAlertDialogBuilder(themedContext)
            .setTitle(R.string.common_attention)
            .setMessage(R.string.personal_info_not_save_user_cards_message)
            .setPositiveButton(R.string.common_ok) { di, i -> onConfirmClicked(this, di, i) }
            .setNegativeButton(R.string.common_cancel) { di, i -> onCancelClicked(this, di, i) }
            .create()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Turns off the back button and taps outside, so the user can leave only through OK or
        // Cancel, each of which posts a result.
        isCancelable = false
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
