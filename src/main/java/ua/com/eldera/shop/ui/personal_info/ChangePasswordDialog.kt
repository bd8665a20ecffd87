/*
 * Collects the old password, a new password and its confirmation, and posts them as the fragment
 * result "CHANGE_PASSWORD_DIALOG". onCreateDialog inflates the form, wires the show-password
 * checkbox and fills the hint from configurationsManager. It then builds the dialog with no
 * positive listener and, once it is shown, setupConfirmButton attaches validateAndChangePassword
 * to that button. Validation checks, in order, that the old password is present, that the
 * confirmation matches, and the configured rule for "password". Only when all three pass is the
 * result posted and the dialog dismissed. configurationsManager must be injected before
 * onCreateDialog runs.
 */
package ua.com.eldera.shop.ui.personal_info

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.ui.util.ext.clearText
import app.ui.ext.setErrorRes
import ua.com.eldera.shop.utils.exts.view.setErrorText
import ua.com.eldera.shop.utils.exts.themedContext

class ChangePasswordDialog : BaseDialogFragment() {

    companion object {
        /**
         * A checked box sets a null transformation on all three fields, showing plain text, and an
         * unchecked box masks them again. Each setSelection puts the caret back at the end of that
         * field's text after the swap.
         */
        private fun updatePasswordVisibility(etOldPassword: TextInputEditText, etNewPassword: TextInputEditText, etNewPasswordConfirmation: TextInputEditText, buttonView: CompoundButton, isChecked: Boolean) {
            etOldPassword.transformationMethod = if (isChecked) null else PasswordTransformationMethod()
            etOldPassword.setSelection(etOldPassword.length())
            etNewPassword.transformationMethod = if (isChecked) null else PasswordTransformationMethod()
            etNewPassword.setSelection(etNewPassword.length())
            etNewPasswordConfirmation.transformationMethod = if (isChecked) null else PasswordTransformationMethod()
            etNewPasswordConfirmation.setSelection(etNewPasswordConfirmation.length())
        }

        /**
         * Clears only the old-password field. The dialog closes through AlertDialog's default
         * handling of the negative button.
         */
        private fun clearTextAndHide(etOldPassword: TextInputEditText, di: DialogInterface, i: Int) {
            etOldPassword.clearText()
        }

        /**
         * Runs from the show listener because getButton has a button to return only once the
         * dialog is shown. Replacing its click listener removes the automatic dismissal, so failed
         * validation leaves the dialog open.
         */
        private fun setupConfirmButton(alertDialog: AlertDialog, etOldPassword: TextInputEditText, etNewPassword: TextInputEditText, etNewPasswordConfirmation: TextInputEditText, tilOldPassword: TextInputLayout, changePasswordDialog: ChangePasswordDialog, tilNewPassword: TextInputLayout, tilNewPasswordConfirmation: TextInputLayout, di: DialogInterface) {
            alertDialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener { validateAndChangePassword(etOldPassword, etNewPassword, etNewPasswordConfirmation, tilOldPassword, changePasswordDialog, alertDialog, tilNewPassword, tilNewPasswordConfirmation, it) }
        }

        private fun validateAndChangePassword(etOldPassword: TextInputEditText, etNewPassword: TextInputEditText, etNewPasswordConfirmation: TextInputEditText, tilOldPassword: TextInputLayout, changePasswordDialog: ChangePasswordDialog, alertDialog: AlertDialog, tilNewPassword: TextInputLayout, tilNewPasswordConfirmation: TextInputLayout, it: View) {
            // All three values are trimmed, so "abc " matches "abc", and an old password made only
            // of spaces counts as empty.
            val oldPassword = etOldPassword.text.toString().trim()
            val newPassword = etNewPassword.text.toString().trim()
            val confirmPassword = etNewPasswordConfirmation.text.toString().trim()
            // Only the first failing check puts an error on its layout on each click.
            when {
                oldPassword.isEmpty() -> {
                    tilOldPassword.setErrorRes(R.string.required_field)
                }
                // For example, new "abc1" with confirmation "abc2" errors here. Two empty fields
                // pass this step and fall through to the configuration check.
                newPassword != confirmPassword -> {
                    tilNewPasswordConfirmation.setErrorRes(R.string.personal_info_error_change_password_not_equal)
                }
                else -> {
                    // A null result means the new password passes the "password" rule. Any other
                    // value is shown as the error text under the new-password field.
                    val error = changePasswordDialog.configurationsManager.findErrorMessage("password", newPassword)
                    if (error == null) {
                        // The bundle carries both trimmed passwords for whatever listens on this
                        // request key.
                        changePasswordDialog.setFragmentResult(
                                "CHANGE_PASSWORD_DIALOG",
                                bundleOf(
                                        "ARG_OLD_PASSWORD" to oldPassword,
                                        "ARG_NEW_PASSWORD" to newPassword
                                )
                        )
                        // Only the new-password field is cleared before the dialog closes.
                        etNewPassword.clearText()
                        alertDialog.dismiss()
                    } else {
                        tilNewPassword.setErrorText(error)
                    }
                }
            }
        }
    }

    @Inject
    lateinit var configurationsManager: ConfigurationsManager

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = layoutInflater.inflate(R.layout.dialog_change_password, null)
        val tilOldPassword = view.findViewById<TextInputLayout>(R.id.dialog_change_password_til_old_password)
        val etOldPassword = view.findViewById<TextInputEditText>(R.id.dialog_change_password_et_old_password)
        val tilNewPassword = view.findViewById<TextInputLayout>(R.id.dialog_change_password_til_new_password)
        val etNewPassword = view.findViewById<TextInputEditText>(R.id.dialog_change_password_et_new_password)
        val tilNewPasswordConfirmation = view.findViewById<TextInputLayout>(R.id.dialog_change_password_til_new_password_confirmation)
        val etNewPasswordConfirmation = view.findViewById<TextInputEditText>(R.id.dialog_change_password_et_new_password_confirmation)
        val cbShowPassword = view.findViewById<CheckBox>(R.id.dialog_change_password_cb_show_password)
        val tvPasswordHint = view.findViewById<TextView>(R.id.dialog_change_password_tv_password_hint)
        cbShowPassword.setOnCheckedChangeListener { buttonView, isChecked -> updatePasswordVisibility(etOldPassword, etNewPassword, etNewPasswordConfirmation, buttonView, isChecked) }
        tvPasswordHint.text = configurationsManager.getPasswordMessage()
        val dialog = MaterialAlertDialogBuilder(themedContext)
                .setTitle(R.string.personal_info_change_password)
                .setView(view)
                .setPositiveButton(R.string.common_save, null)
                .setNegativeButton(R.string.common_cancel) { di, i -> clearTextAndHide(etOldPassword, di, i) }
                .create()
        // Passes this fragment so the static helpers can reach configurationsManager and
        // setFragmentResult.
        dialog.setOnShowListener { di -> setupConfirmButton(dialog, etOldPassword, etNewPassword, etNewPasswordConfirmation, tilOldPassword, this, tilNewPassword, tilNewPasswordConfirmation, di) }
        return dialog
    }
}
