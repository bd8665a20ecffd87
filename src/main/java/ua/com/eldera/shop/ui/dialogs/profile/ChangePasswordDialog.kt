/*
 * Collects the old, new and repeated password, checks them on the device, and returns them to the
 * caller through the fragment result API. onCreateDialog inflates the form, wires the
 * show-password checkbox, and fills in the hint text from configuration. It builds an AlertDialog
 * whose positive button has no listener at first. When the dialog is shown, attachSubmitListener
 * puts its own click handler on that button, so a failed check leaves the dialog open. On success,
 * both passwords are posted under the "CHANGE_PASSWORD_DIALOG" key and the dialog dismisses
 * itself.
 */
package ua.com.eldera.shop.ui.dialogs.profile

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorAndAnnounce
import app.ui.ext.setErrorRes
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

@AndroidEntryPoint
class ChangePasswordDialog : ChangePasswordHiltDialog() {
    /**
     * Supplies the hint text shown under the fields and the rule the new password is checked
     * against; Hilt fills it in before it is used.
     */
    @Inject lateinit var configurationsManager: ConfigurationsManager

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view is inflated with a null parent because the dialog, not a container, owns it;
        // the lint warning about that is suppressed.
        @SuppressLint("InflateParams")
        val view = layoutInflater.inflate(R.layout.dialog_edit_password, null)

        val oldPasswordLayout = view.findViewById<TextInputLayout>(R.id.editTextOldPasswordLayout)
        val oldPassword = view.findViewById<TextInputEditText>(R.id.editTextOldPassword)

        val newPasswordLayout = view.findViewById<TextInputLayout>(R.id.editTextNewPasswordLayout)
        val newPassword = view.findViewById<TextInputEditText>(R.id.editTextNewPassword)

        val confirmPasswordLayout = view.findViewById<TextInputLayout>(R.id.editTextConfirmNewPasswordLayout)
        val confirmPassword = view.findViewById<TextInputEditText>(R.id.editTextConfirmNewPassword)

        val showPassword = view.findViewById<CheckBox>(R.id.checkBoxShowPassword)
        val messageTextView = view.findViewById<TextView>(R.id.passwordMessageTextView)

        // One checkbox toggles masking on all three fields together.
        showPassword.setOnCheckedChangeListener { buttonView, isChecked ->
            setPasswordVisible(oldPassword, newPassword, confirmPassword, buttonView, isChecked)
        }

        messageTextView.text = configurationsManager.getPasswordMessage()

        // The positive button gets a null listener here because getButton only returns a button
        // once the dialog is shown; the show listener below then installs a click handler that
        // closes the dialog only on valid input.
        return MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.title_change_password).setView(view)
            .setPositiveButton(R.string.button_change, null)
            .setNegativeButton(R.string.button_cancel) { _, _ -> oldPassword.hideKeyboard() }
            .create().apply {
                setOnShowListener { _ ->
                    attachSubmitListener(
                        this,
                        oldPassword,
                        newPassword,
                        confirmPassword,
                        oldPasswordLayout,
                        newPasswordLayout,
                        confirmPasswordLayout
                    )
                }
            }
    }

    /**
     * Builds a navigation target from a fixed action id with no arguments.
     */
    companion object Directions {
        fun createDirections() = NavigationDirectionsWrapper(R.id.action_dialogFragment_to_changePasswordFragment)
    }

    private fun setPasswordVisible(
        oldPassword: TextInputEditText,
        newPassword: TextInputEditText,
        confirmPassword: TextInputEditText,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // A null transformation shows plain text, and PasswordTransformationMethod masks it.
        oldPassword.apply {
            transformationMethod = if (isChecked.not()) PasswordTransformationMethod() else null
            // The cursor goes back to the end of the text after the display changes.
            setSelection(length())
        }
        newPassword.apply {
            transformationMethod = if (isChecked.not()) PasswordTransformationMethod() else null
            setSelection(length())
        }
        confirmPassword.apply {
            // Same rule as the two fields above, with the condition written the other way round.
            transformationMethod = if (isChecked) null else PasswordTransformationMethod()
            setSelection(length())
        }
    }

    private fun attachSubmitListener(
        alertDialog: AlertDialog,
        oldPassword: TextInputEditText,
        newPassword: TextInputEditText,
        confirmPassword: TextInputEditText,
        oldPasswordLayout: TextInputLayout,
        newPasswordLayout: TextInputLayout,
        confirmPasswordLayout: TextInputLayout
    ) {
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {

            // Inputs are trimmed, so surrounding spaces never reach the checks or the result, and
            // a field holding only spaces counts as empty.
            val oldText = oldPassword.text.toString().trim()
            val newText = newPassword.text.toString().trim()
            val confirmText = confirmPassword.text.toString().trim()

            // Checks run in order and only the first failure is flagged. For example, old "", new
            // "a" and confirm "b" shows only the old-password error.
            when {
                oldText.isEmpty() -> {
                    oldPasswordLayout.setErrorRes(R.string.error_incorrect_email_or_password)
                }

                newText != confirmText -> {
                    confirmPasswordLayout.setErrorRes(R.string.error_password_not_equals)
                }

                else -> {
                    // A null result means the new password meets the configured "password" rule;
                    // otherwise it is the message to show.
                    val errorMessage = configurationsManager.findErrorMessage("password", newText)

                    if (errorMessage == null) {
                        // The listening fragment reads both passwords from the bundle under these
                        // two keys.
                        setFragmentResult(
                            "CHANGE_PASSWORD_DIALOG",
                            bundleOf("ARG_OLD_PASSWORD" to oldText, "ARG_NEW_PASSWORD" to newText)
                        )
                        newPassword.hideKeyboard()
                        alertDialog.dismiss()
                    } else {
                        newPasswordLayout.setErrorAndAnnounce(errorMessage)
                    }
                }
            }
        }
    }
}
