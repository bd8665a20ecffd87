/*
 * Shows a Material alert dialog holding one clickable option view per variant from the navigation
 * arguments, laid out in a chip group. Tapping an option posts that variant as a fragment result
 * under REQUEST_KEY and dismisses the dialog, while cancelling posts a cancelled flag under the
 * same key. A caller listening for REQUEST_KEY tells the two outcomes apart by which bundle key is
 * present.
 */
package ua.com.eldera.shop.screen.section

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.ui.view.OfferOptionValueView
import ua.com.eldera.shop.utils.exts.fragmentContext

class ChooseSizeDialog : DialogFragment() {

    companion object {

        const val REQUEST_KEY = "CHOOSE_SIZE_DIALOG"

        const val RESULT_CHOSEN_VARIANT = "RESULT_CHOSEN_VARIANT"
        const val RESULT_CANCELLED = "RESULT_CANCELLED"
    }

    /**
     * Cancelling by back press or an outside touch reaches here, but the dismiss() after a tap
     * does not, so a chosen variant is never followed by a cancelled result.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        setFragmentResult(REQUEST_KEY, bundleOf(RESULT_CANCELLED to true))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = View.inflate(context, R.layout.dialog_choose_size, null)
        val chipGroup = dialogView.findViewById<ChipGroup>(ViewIds.chooseSizeChipGroup)
        val args by navArgs<ChooseSizeDialogArgs>()
        val groupVariant = args.groupVariant

        // A null variants list leaves the chip group empty, so the dialog shows only its title.
        groupVariant.variants?.forEach {
            OfferOptionValueView(fragmentContext).apply {
                bind(groupVariant.blockType, it)
                // The result is set before dismissing, while the fragment is still attached.
                setOnClickListener { _ ->
                    setFragmentResult(REQUEST_KEY, bundleOf(RESULT_CHOSEN_VARIANT to it))
                    this@ChooseSizeDialog.dismiss()
                }
            }.let(chipGroup::addView)
        }

        // A blockType of "color" in any letter case (for example "Color") gets the colour title,
        // and every other value gets the size title.
        return MaterialAlertDialogBuilder(fragmentContext)
            .setTitle(
                if (groupVariant.blockType.equals("color", true)) {
                    R.string.section_fashion_choose_color
                } else {
                    R.string.section_fashion_choose_size
                }
            )
            .setView(dialogView)
            .create()
    }
}
