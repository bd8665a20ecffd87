/*
 * Shows a dialog that asks for the old password and a new one typed twice, with a checkbox that
 * reveals or masks all three fields through togglePasswordVisibility. After the dialog is shown,
 * setupSaveButton gives the Save button its own handler, onSaveClicked. That handler checks the
 * trimmed input in order: the old password is present, the new and repeat values are equal, and
 * the configurationsManager pattern check passes. It stops at the first failure and shows an error
 * on that field; only input that passes every check is posted as a fragment result, and then the
 * dialog closes.
 */
package ua.com.eldera.shop.screen.personal_info

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.utils.exts.fragmentContext
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.setErrorResource
import ua.com.eldera.shop.utils.exts.view.setErrorText

class ChangePasswordDialog : BaseDialogFragment() {
    companion object {
    /**
     * Only hides the keyboard; this button was registered through the builder, so the dialog
     * dismisses itself after this call.
     */
    private fun onCancelClicked(oldPasswordView: TextInputEditText, dialog: DialogInterface, which: Int) {
        oldPasswordView.hideKeyboard()
    }

    /**
     * Any failed check returns with the dialog still open so the user can fix the field; for
     * example old "a", new "x1", repeat "x2" stops at the equality check and puts the error under
     * the repeat field.
     */
    private fun onSaveClicked(
        oldPasswordView: TextInputEditText,
        newPasswordView: TextInputEditText,
        repeatPasswordView: TextInputEditText,
        oldPasswordWrapper: TextInputLayout,
        dialog: ChangePasswordDialog,
        alertDialog: AlertDialog,
        newPasswordWrapper: TextInputLayout,
        repeatPasswordWrapper: TextInputLayout,
        view: View
    ) {
        // Leading and trailing spaces are dropped, so " p1 " and "p1" compare equal, and the
        // trimmed values are the ones posted in the result.
        val oldPassword = oldPasswordView.text.toString().trim()
        val newPassword = newPasswordView.text.toString().trim()
        val repeatPassword = repeatPasswordView.text.toString().trim()

        // Behaviour for old password field
        if (oldPassword.isEmpty()) {
            oldPasswordWrapper.setErrorResource(R.string.required_field)
            return
        }

        // Behaviour for new password & repeat password fields
        if (newPassword != repeatPassword) {
            repeatPasswordWrapper.setErrorResource(R.string.personal_info_error_change_password_not_equal)
            return
        }
        // Two empty new fields pass the equality check, so an empty new password is left to this
        // pattern check; a non-null result is the error text to show.
        val patternPasswordError = dialog.configurationsManager.getPatternError(
            "password",
            newPassword
        )
        if (patternPasswordError != null) {
            newPasswordWrapper.setErrorText(patternPasswordError)
            return
        }
        // Main behaviour for dialog
        dialog.setFragmentResult(
            "CHANGE_PASSWORD_DIALOG",
            bundleOf("ARG_OLD_PASSWORD" to oldPassword, "ARG_NEW_PASSWORD" to newPassword)
        )
        newPasswordView.hideKeyboard()
        // The dialog is dismissed by hand because the handler attached in setupSaveButton replaces
        // the builder's default click handling, which would close the dialog on every press.
        alertDialog.dismiss()
    }

    private fun setupSaveButton(
        alertDialog: AlertDialog,
        oldPasswordView: TextInputEditText,
        newPasswordView: TextInputEditText,
        repeatPasswordView: TextInputEditText,
        oldPasswordWrapper: TextInputLayout,
        dialog: ChangePasswordDialog,
        newPasswordWrapper: TextInputLayout,
        repeatPasswordWrapper: TextInputLayout,
        it: DialogInterface
    ) {
        // getButton returns the button only once the dialog has been shown, which is why this runs
        // from the show listener rather than from onCreateDialog.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { view ->
            onSaveClicked(
                oldPasswordView,
                newPasswordView,
                repeatPasswordView,
                oldPasswordWrapper,
                dialog,
                alertDialog,
                newPasswordWrapper,
                repeatPasswordWrapper,
                view
            )
        }
    }

    /**
     * Checked shows plain text by removing the transformation; unchecked masks the text again with
     * a new PasswordTransformationMethod; after each change the field's cursor is placed at the
     * end of its text.
     */
    private fun togglePasswordVisibility(
        oldPasswordView: TextInputEditText,
        newPasswordView: TextInputEditText,
        repeatPasswordView: TextInputEditText,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        oldPasswordView.transformationMethod = if (isChecked) null else PasswordTransformationMethod()
        oldPasswordView.setSelection(oldPasswordView.length())
        newPasswordView.transformationMethod = if (isChecked) null else PasswordTransformationMethod()
        newPasswordView.setSelection(newPasswordView.length())
        repeatPasswordView.transformationMethod = if (isChecked) null else PasswordTransformationMethod()
        repeatPasswordView.setSelection(repeatPasswordView.length())
    }
    }


    /**
     * Supplies the pattern check used by onSaveClicked; as a lateinit it must be injected before
     * Save is pressed, otherwise reading it throws UninitializedPropertyAccessException.
     */
    @Inject protected lateinit var configurationsManager: ConfigurationsManager

    /**
     * A null parent is intended for this inflate call, because the view is handed to the dialog
     * builder rather than attached to a container.
     */
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // View
        val layountInflater = LayoutInflater.from(context)
        val rootView = layountInflater.inflate(R.layout.dialog_change_password, null)

        // Fields
        val oldPasswordWrapper = rootView.findViewById<TextInputLayout>(ViewIds.vOldPasswordInputLayout)
        val oldPasswordView = rootView.findViewById<TextInputEditText>(ViewIds.vOldPassword)
        val newPasswordWrapper = rootView.findViewById<TextInputLayout>(ViewIds.vNewPasswordInputLayout)
        val newPasswordView = rootView.findViewById<TextInputEditText>(ViewIds.vNewPassword)
        val repeatPasswordWrapper = rootView.findViewById<TextInputLayout>(ViewIds.vNewPasswordConfirmationInputLayout)
        val repeatPasswordView = rootView.findViewById<TextInputEditText>(ViewIds.vNewPasswordConfirmation)
        rootView.findViewById<CheckBox>(ViewIds.vShowPassword).setOnCheckedChangeListener { buttonView, isChecked ->
            togglePasswordVisibility(
                oldPasswordView,
                newPasswordView,
                repeatPasswordView,
                buttonView,
                isChecked
            )
        }

        // Dialog
        return MaterialAlertDialogBuilder(fragmentContext())
            .setTitle(R.string.personal_info_change_password)
            .setView(rootView)
            .setPositiveButton(R.string.common_save, null)
            .setNegativeButton(R.string.common_cancel) { dialog, which -> onCancelClicked(oldPasswordView, dialog, which) }
            .create().apply {
                // The builder gives Save a null listener and its real handler is attached here, so
                // a failed validation leaves the dialog open instead of closing it.
                setOnShowListener {
                    setupSaveButton(
                        this,
                        oldPasswordView,
                        newPasswordView,
                        repeatPasswordView,
                        oldPasswordWrapper,
                        this@ChangePasswordDialog,
                        newPasswordWrapper,
                        repeatPasswordWrapper,
                        it
                    )
                }
            }
    }
}
