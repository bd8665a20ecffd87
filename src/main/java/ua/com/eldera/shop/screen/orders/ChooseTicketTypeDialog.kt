/*
 * Asks the user to pick one of two radio options and, for the outside option, requires a non-empty
 * description before confirming. A custom layout is inflated and wired up. Checking outside
 * reveals the text field and its hint, and a ResetColorWatcher restores the hint colour after a
 * failed confirm turns it red. On confirm, the result goes to key "ChooseTicketTypeDialog" with
 * result_outside and, for outside, the trimmed result_comment.
 */
package ua.com.eldera.shop.screen.orders

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.utils.exts.safeContext
import ua.com.eldera.shop.ui.util.ext.getTextString

class ChooseTicketTypeDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The root is null because the alert dialog supplies the container through setView.
        val dialogView =
            LayoutInflater.from(safeContext()).inflate(R.layout.dialog_choose_ticket_type, null)
        val rgType = dialogView.findViewById<RadioGroup>(ViewIds.vTypeGroup)
        val rbInside = dialogView.findViewById<RadioButton>(ViewIds.vInside)
        val rbOutside = dialogView.findViewById<RadioButton>(ViewIds.vOutside)
        val tvWhatCar = dialogView.findViewById<TextView>(ViewIds.vFromCarQuestion)
        val tilFromCar = dialogView.findViewById<TextInputLayout>(ViewIds.vCommentTextInput)
        val etFromCar = dialogView.findViewById<TextInputEditText>(ViewIds.vComment)
        val tvRequiredFromCar = dialogView.findViewById<TextView>(ViewIds.vFromCarDescription)

        // Any selection change clears the "required" errors that a confirm with nothing checked
        // puts on both buttons.
        rgType.setOnCheckedChangeListener { _, _ ->
            rbInside.error = null
            rbOutside.error = null
        }

        // The listener fires on uncheck too, so switching back to inside hides the field again;
        // any typed text stays in it but is ignored by the inside branch.
        rbOutside.setOnCheckedChangeListener { _, isChecked ->
            tvWhatCar.visibility = if (isChecked) View.VISIBLE else View.GONE
            tilFromCar.visibility = if (isChecked) View.VISIBLE else View.GONE
            tvRequiredFromCar.visibility = if (isChecked) View.VISIBLE else View.GONE
        }

        etFromCar.addTextChangedListener(ResetColorWatcher(tvRequiredFromCar, this@ChooseTicketTypeDialog))

        val alertDialog = MaterialAlertDialogBuilder(safeContext())
            .setTitle(R.string.orders_in_queue_where)
            .setView(dialogView)
            .setPositiveButton(R.string.common_confirm, null)
            .setNegativeButton(R.string.common_cancel) { _, _ -> }
            .create()

        // The positive button gets its own listener so the dialog stays open on invalid input
        alertDialog.setOnShowListener {
            // The button exists only once the dialog is shown, which is why it is fetched inside
            // the show listener.
            val buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            buttonPositive.setOnClickListener {
                when {
                    rbInside.isChecked -> {
                        setFragmentResult(
                            "ChooseTicketTypeDialog",
                            bundleOf("result_outside" to false)
                        )
                        alertDialog.dismiss()
                    }
                    rbOutside.isChecked -> {
                        // Trimming makes whitespace-only input count as empty, so "  " turns the
                        // hint red and keeps the dialog open.
                        val fromCar = etFromCar.getTextString().trim()
                        if (fromCar.isNotEmpty()) {
                            setFragmentResult(
                                "ChooseTicketTypeDialog",
                                bundleOf(
                                    "result_outside" to true,
                                    "result_comment" to fromCar
                                )
                            )
                            alertDialog.dismiss()
                        } else {
                            tvRequiredFromCar.setTextColor(
                                ContextCompat.getColor(
                                    safeContext(),
                                    R.color.red
                                )
                            )
                        }
                    }
                    else -> {
                        rbInside.error = getString(R.string.required_field)
                        rbOutside.error = getString(R.string.required_field)
                    }
                }
            }
        }

        return alertDialog
    }

    companion object
}
