/*
 * Asks the user to confirm that their cards will not be saved and reports the answer as a fragment
 * result under "NOT_SAVE_USER_CARDS_CONFIRMATION". Both buttons post to that same key, so the
 * listener tells the answers apart by whether ARG_CONFIRMED or ARG_CANCELLED is present.
 */
package ua.com.eldera.shop.screen.personal_info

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
import ua.com.eldera.shop.utils.exts.fragmentContext

/**
 * Dialog asks to confirm that the user cards will not be saved
 */
class ConfirmDeleteCardsDialog : DialogFragment() {

    companion object {

    /**
     * Posts ARG_CONFIRMED set to true; the builder closes the dialog after this handler runs.
     */
    private fun onConfirmClicked(parent: ConfirmDeleteCardsDialog, dialog: DialogInterface?, which: Int) {
        parent.setFragmentResult(
            "NOT_SAVE_USER_CARDS_CONFIRMATION",
            bundleOf("ARG_CONFIRMED" to true)
        )
    }

    /**
     * Posts ARG_CANCELLED and never an ARG_CONFIRMED of false, so a listener that reads
     * ARG_CONFIRMED with getBoolean also gets false for this answer.
     */
    private fun onCancelClicked(parent: ConfirmDeleteCardsDialog, dialog: DialogInterface?, which: Int) {
        parent.setFragmentResult(
            "NOT_SAVE_USER_CARDS_CONFIRMATION",
            bundleOf("ARG_CANCELLED" to true)
        )
    }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(fragmentContext())
            .setTitle(R.string.common_attention)
            .setMessage(R.string.personal_info_not_save_user_cards_message)
            .setPositiveButton(R.string.common_ok) { dialog, which -> onConfirmClicked(this@ConfirmDeleteCardsDialog, dialog, which) }
            .setNegativeButton(R.string.common_cancel) { dialog, which -> onCancelClicked(this@ConfirmDeleteCardsDialog, dialog, which) }
            .create()
    }

    /**
     * With cancelling turned off, the dialog can be closed only through its two buttons, and each
     * of them posts a result.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not cancelable, so the dialog requires an answer
        isCancelable = false
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
