/*
 * Asks the user to pick optionNo or optionYes, and for optionYes requires a non-empty comment. The
 * positive button's click listener is replaced once the dialog is shown, so invalid input keeps
 * the dialog open. With no choice, both radios show an error. With an empty comment, the
 * description turns red. A valid choice publishes RESULT_OUTSIDE under CHOOSE_TICKET_TYPE_DIALOG,
 * plus RESULT_COMMENT when optionYes is chosen. The listeners reset this feedback: any radio
 * change clears the errors, any comment edit turns the description gray again, and toggling
 * optionYes shows or hides the comment fields.
 */
package ua.com.eldera.shop.ui.dialogs.orders

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import databinding.RadioFormBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.getTextOrEmpty
import ua.com.eldera.shop.R

class ChooseTicketTypeDialog : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val binding = RadioFormBinding.inflate(layoutInflater).apply {
      optionGroup.setOnCheckedChangeListener { _, _ -> onRadioGroupChecked(this) }
      optionYes.setOnCheckedChangeListener { _, isChecked -> onCarSwitchChanged(this, isChecked) }
      etComment.addTextChangedListener(CommentColorWatcher(this, this@ChooseTicketTypeDialog))
    }

    return MaterialAlertDialogBuilder(getRequiredContext())
      .setTitle(R.string.order_choose_dispatch_type)
      .setView(binding.root)
      .setPositiveButton(R.string.ych_btn_continue, null)
      .setNegativeButton(R.string.dialog_cancel_button, null)
      .create()
      .apply {
        // The dialog's buttons exist only after it is shown, so the override is attached here.
        // Without it, the default handler would dismiss the dialog on any click.
        setOnShowListener { onDialogShown(this, binding, this@ChooseTicketTypeDialog) }
      }
  }

  // Replaces the positive button's handler so the dialog stays open until the input is valid
  private fun onDialogShown(dialog: AlertDialog, binding: RadioFormBinding, fragment: ChooseTicketTypeDialog) {
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { onPositiveClick(binding, fragment, dialog) }
  }

  private fun onPositiveClick(binding: RadioFormBinding, fragment: ChooseTicketTypeDialog, dialog: AlertDialog) {
    when {
      binding.optionNo.isChecked -> {
        setFragmentResult(
          CHOOSE_TICKET_TYPE_DIALOG,
          bundleOf(RESULT_OUTSIDE to false)
        )
        dialog.dismiss()
      }
      binding.optionYes.isChecked -> {
        // Trimming makes a whitespace-only comment such as "  " count as empty.
        val comment = binding.etComment.getTextOrEmpty().trim()
        if (comment.isEmpty()) {
          binding.tvFromCarDescription.setTextColor(ContextCompat.getColor(fragment.getRequiredContext(), R.color.red))
        } else {
          fragment.setFragmentResult(
            CHOOSE_TICKET_TYPE_DIALOG,
            bundleOf(
              RESULT_OUTSIDE to true,
              RESULT_COMMENT to comment
            )
          )
          dialog.dismiss()
        }
      }
      else -> {
        binding.optionNo.error = fragment.getString(R.string.error_change_sellers_text)
        binding.optionYes.error = fragment.getString(R.string.error_change_sellers_text)
      }
    }
  }

  class CommentColorWatcher(private val binding: RadioFormBinding, private val fragment: ChooseTicketTypeDialog) : TextWatcher {
    override fun afterTextChanged(s: Editable?) = Unit
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      // This runs on every text change, so the red set by an empty submit lasts only until the
      // next edit.
      binding.tvFromCarDescription.setTextColor(ContextCompat.getColor(fragment.getRequiredContext(), R.color.gray))
    }
  }

  private fun onRadioGroupChecked(binding: RadioFormBinding) {
    binding.optionNo.error = null
    binding.optionYes.error = null
  }

  private fun onCarSwitchChanged(binding: RadioFormBinding, isChecked: Boolean) {
    // Hiding the fields keeps their text, but onPositiveClick reads the comment only when
    // optionYes is checked.
    binding.tvFromCarQuestion.isVisible = isChecked
    binding.tilComment.isVisible = isChecked
    binding.tvFromCarDescription.isVisible = isChecked
  }

  companion object {
    const val CHOOSE_TICKET_TYPE_DIALOG = "CHOOSE_TICKET_TYPE_DIALOG"
    const val RESULT_OUTSIDE = "RESULT_OUTSIDE"
    const val RESULT_COMMENT = "RESULT_COMMENT"
  }
}
