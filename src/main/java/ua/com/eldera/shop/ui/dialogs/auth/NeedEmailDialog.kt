/*
 * Asks the user for an e-mail address in an alert dialog. The text is trimmed and checked against
 * the "email" pattern from configurationsManager. A valid address is posted as a fragment result
 * under "NEED_EMAIL_DIALOG" with the key "email" before the dialog closes. An invalid one leaves
 * the dialog open with an error on the input layout.
 */
package ua.com.eldera.shop.ui.dialogs.auth

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorRes
import app.ui.listeners.TextInputErrorWatcher
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class NeedEmailDialog : NeedEmailDialogBase() {

    @Inject
    lateinit var configurationsManager: ConfigurationsManager

    companion object {

        fun actionNeedEmail(): NavDirections =
            NavigationDirectionsWrapper(R.id.action_auth_entry_need_email_dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dsb = layoutInflater.inflate(R.layout.bs_show_email, null)

        val emailInputLayout = dsb.findViewById<TextInputLayout>(R.id.emailLayout)
        val emailEditText = dsb.findViewById<TextInputEditText>(R.id.emailEditText)

        // The watcher is given the layout that owns the field, so it works on the same layout
        // whose error the positive button sets.
        emailEditText.addTextChangedListener(TextInputErrorWatcher(emailInputLayout))

        val alertDialog = MaterialAlertDialogBuilder(getRequiredContext())
            .setView(dsb)
            .setPositiveButton(R.string.action_ok, null)
            .setNegativeButton(R.string.action_cancel) { _, _ ->
                emailEditText.hideKeyboard()
            }.create()

        // The positive button validates before closing, so its click is handled here
        alertDialog.setOnShowListener {
            // getButton can return a button only after the dialog has been shown. That is why the
            // listener is attached inside the show listener.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                // A null text becomes an empty string. The trimmed value is both validated and
                // sent.
                val email = emailEditText.text?.toString()?.trim() ?: ""
                val emailState = configurationsManager.validatePattern("email", email)
                if (emailState) {
                    emailInputLayout.hideKeyboard()
                    setFragmentResult("NEED_EMAIL_DIALOG", bundleOf(
                        "email" to email
                    ))
                    alertDialog.dismiss()
                } else {
                    // A failed check picks one of two messages: "" gets the empty-field error,
                    // while "abc" gets the invalid-email message.
                    if (email.isEmpty()) {
                        emailInputLayout.setErrorRes(R.string.common_error_empty)
                    } else {
                        emailInputLayout.setErrorRes(R.string.message_enter_valid_email)
                    }
                }
            }
        }

        return alertDialog
    }
}
