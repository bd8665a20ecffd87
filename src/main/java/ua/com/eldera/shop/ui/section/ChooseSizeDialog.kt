/*
 * Shows the variants of one offer group from the navigation arguments as clickable views in a chip
 * group. The result goes to whichever fragment listens under the key CHOOSE_SIZE_DIALOG. Tapping a
 * variant sends it under RESULT_CHOSEN_VARIANT and dismisses the dialog; cancelling it sends
 * RESULT_CANCELLED instead, so the listener must check which key it received.
 */
package ua.com.eldera.shop.ui.section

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
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.view.OfferOptionValueView

class ChooseSizeDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val view = View.inflate(context, R.layout.view_choose_size_dialog, null)

        val chooserContainer: ChipGroup = view.findViewById(R.id.chooser_container)

        val args: ChooseSizeDialogArgs by navArgs()

        // The argument is cast to GroupVariant; a null variants list leaves the chooser empty.
        val sizeGroup = args.groupVariant as Offer.GroupVariant

        sizeGroup.variants?.forEach { variant ->

            val variantView = OfferOptionValueView(getRequiredContext()).apply {
                bindVariant(sizeGroup.blockType, variant)

                setOnClickListener {
                    setFragmentResult(
                        "CHOOSE_SIZE_DIALOG",
                        bundleOf(
                            "RESULT_CHOSEN_VARIANT" to variant
                        )
                    )
                    dismiss()
                }
            }
            chooserContainer.addView(variantView)
        }

        // The block type decides the title: it is the color prompt when the type contains "color"
        // in any case, otherwise the size prompt.
        val title = if (sizeGroup.blockType.contains("color", true)) {
            R.string.choose_color
        } else {
            R.string.choose_size
        }

        val dialog = MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(title)
            .setView(view)
            .create()

        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling with back or a tap outside reports under the same key as a choice.
        setFragmentResult("CHOOSE_SIZE_DIALOG", bundleOf("RESULT_CANCELLED" to true))
    }

    companion object
}
