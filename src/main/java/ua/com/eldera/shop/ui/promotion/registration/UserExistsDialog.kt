/*
 * Asks whether the login already linked to an account is the user's own. The login is shown in
 * bold when it appears in the message. The answer goes back as a fragment result under
 * "USER_EXIST_DIALOG": "yes" returns the login, "no" returns a change-login flag.
 */
package ua.com.eldera.shop.ui.promotion.registration

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.Window
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ext.requireFragmentContext
import ua.com.eldera.shop.R

class UserExistsDialog: DialogFragment() {
    companion object {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args: UserExistsDialogArgs by navArgs()
        val login = args.login
        var message: CharSequence = args.message
        // indexOf finds only the first match. For example, with message "User bob exists" and
        // login "bob", start is 5 and end is 8.
        val loginStart = message.indexOf(login)
        // Highlight the login inside the message when it is present
        if (loginStart != -1) {
            val loginEnd = loginStart + login.length
            message = SpannableStringBuilder(message).apply {
                setSpan(StyleSpan(Typeface.BOLD), loginStart, loginEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        return MaterialAlertDialogBuilder(requireFragmentContext())
            .setMessage(message)
            .setPositiveButton(R.string.yes) { _, _ -> setFragmentResult("USER_EXIST_DIALOG", bundleOf("RESULT_LOGIN" to login)) }
            .setNegativeButton(R.string.no) { _, _ -> setFragmentResult("USER_EXIST_DIALOG", bundleOf("RESULT_CHANGE_LOGIN" to true)) }
            .create().apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }
    }
}
