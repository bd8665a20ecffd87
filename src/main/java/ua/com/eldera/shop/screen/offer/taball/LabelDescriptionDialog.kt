/*
 * Shows a label's description in a Material alert dialog with a close button. When the label has a
 * non-empty link, it adds a description button that sends the link back through the fragment
 * result API.
 */
package ua.com.eldera.shop.screen.offer.taball

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.exts.safeContext
import ua.com.eldera.shop.utils.exts.toDisplayText

class LabelDescriptionDialog : DialogFragment() {

    companion object {
        /**
         * A listener registered with `REQUEST_KEY` gets the link as a String under
         * `RESULT_LABEL_LINK`.
         */
        const val REQUEST_KEY = "LabelDescriptionDialog"
        const val RESULT_LABEL_LINK = "LabelDescriptionDialog_RESULT_LABEL_LINK"
    }

    /**
     * The label comes from the navigation arguments given to this dialog.
     */
    private val args by navArgs<LabelDescriptionDialogArgs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val label = args.label

        return MaterialAlertDialogBuilder(safeContext())
            .setMessage(label.description?.toDisplayText())
            .setNegativeButton(R.string.common_close, null)
            .apply {
                val link = label.link
                // the description button is only offered when the label has a link
                if (link != null && link.isNotEmpty()) {
                    // The result is set in the click handler, and the alert dialog then dismisses
                    // itself as it does after any button press.
                    setPositiveButton(R.string.common_description) { _, _ ->
                        setFragmentResult(REQUEST_KEY, bundleOf(RESULT_LABEL_LINK to link))
                    }
                }
            }
            .show()
    }
}
