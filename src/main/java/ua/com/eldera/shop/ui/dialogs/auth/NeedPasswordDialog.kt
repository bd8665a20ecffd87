/*
 * Asks for the password of a given e-mail address. actionNeedPassword puts the e-mail into the
 * arguments, and onCreateDialog reads it back through navArgs and shows it in bold inside the
 * prompt. OK posts the trimmed, non-empty password under "NEED_PASSWORD_DIALOG" with the key
 * "password" and then closes the dialog. Cancel only hides the keyboard.
 */
package ua.com.eldera.shop.ui.dialogs.auth

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import app.ui.ext.getRequiredContext
import app.ui.ext.getText
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class NeedPasswordDialog : DialogFragment() {

    companion object {
        fun actionNeedPassword(
            email: String
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.action_auth_entry_need_password_dialog,
            bundleOf("email" to email)
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The navArgs delegate reads this fragment's arguments, so the dialog must be opened with
        // the bundle that actionNeedPassword builds.
        val args by navArgs<NeedPasswordDialogArgs>()
        val email = args.email

        val dsb = layoutInflater.inflate(R.layout.bs_show_password, null)
        val passwordText = dsb.findViewById<TextView>(R.id.subtitleText)
        val passwordInputLayout = dsb.findViewById<TextInputLayout>(R.id.passwordLayout)

        val message = getString(R.string.message_need_password, email)

        // Show the e-mail in bold inside the message
        val start = message.indexOf(email)
        val content: CharSequence = if (start == -1) message else {
            val end = start + email.length
            // Only the first occurrence of the e-mail is made bold.
            SpannableStringBuilder(message).apply {
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        passwordText.text = content


        val alertDialog = MaterialAlertDialogBuilder(getRequiredContext())
            .setView(dsb)
            .setPositiveButton(R.string.action_ok, null)
            .setNegativeButton(R.string.action_cancel) { _, _ ->
                passwordInputLayout.hideKeyboard()
            }
            .create()

        // The positive button validates before closing, so its click is handled here
        alertDialog.setOnShowListener {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                // Because of the trim, a password made only of spaces counts as empty. Surrounding
                // spaces are never sent.
                val password = passwordInputLayout.getText().trim()
                if (password.isEmpty()) {
                    passwordInputLayout.setErrorRes(R.string.common_error_empty)
                } else {
                    passwordInputLayout.hideKeyboard()
                    setFragmentResult("NEED_PASSWORD_DIALOG", bundleOf(
                            "password" to password
                        ))
                        // Called only after the result is set, so an empty entry keeps the dialog
                        // open with its error.
                        alertDialog.dismiss()
                }
            }
        }

        return alertDialog
    }
}
