/*
 * Asks the user to confirm adding items to a comparison section. Confirming publishes the section
 * id as a fragment result under "comparison_need_offer_dialog" and pops the dialog off the back
 * stack; Cancel only closes it. The id arrives as the "section_id" navigation argument that
 * toDirections packs, and ComparisonsFragment listens for the result key.
 */
package ua.com.eldera.shop.screen.comparisons

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.obtainContext

class ComparisonNeedOfferDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args: ComparisonNeedOfferArgs by navArgs()
        // Read here and captured by the button lambda, so the click handler needs no access to the
        // arguments.
        val sectionId = args.sectionId
        return MaterialAlertDialogBuilder(obtainContext())
            .setMessage(R.string.comparisons_need_item_dialog_text)
            .setPositiveButton(R.string.common_add) { dialog, which -> onPositiveClick(sectionId, dialog, which) }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
    }

    private fun onPositiveClick(sectionId: Int, dialog: DialogInterface, which: Int) {
        // The result is set before popping, so the listener receives it once the caller is back in
        // the foreground.
        setFragmentResult("comparison_need_offer_dialog", bundleOf("section_id" to sectionId))
        findNavController().popBackStack()
    }

    companion object {
        /**
         * The bundle key must match the name the navArgs class reads, or sectionId cannot be
         * resolved.
         */
        fun toDirections(sectionId: Int): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_comparison_need_offer,
            bundleOf("section_id" to sectionId)
        )
    }
}
