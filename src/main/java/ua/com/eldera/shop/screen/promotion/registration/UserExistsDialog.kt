/*
 * Shows a notice that a login is already registered, with the login in bold, and reports the
 * user's choice back through the USER_EXIST_DIALOG fragment result. The login and the full message
 * arrive as navigation arguments built by PromotionRegistrationFragment.
 */
package ua.com.eldera.shop.screen.promotion.registration

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Window
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.exts.fragmentContext

class UserExistsDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args by navArgs<UserExistsDialogArgs>()
        val login = args.login
        val fullMessage: CharSequence = args.message

        // Shows the login in bold inside the message
        val start = fullMessage.indexOf(login)
        val formattedMessage = if (start != -1) {
            SpannableStringBuilder(fullMessage).apply {
                setSpan(StyleSpan(Typeface.BOLD), start, start + login.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            fullMessage
        }

        // Either button dismisses the dialog after posting its result; the positive one sends only
        // the login, and the negative one sends only the change flag.
        return MaterialAlertDialogBuilder(fragmentContext)
            .setMessage(formattedMessage)
            .setPositiveButton(R.string.contact_data_enter_to_account) { _, _ ->
                setFragmentResult("USER_EXIST_DIALOG", bundleOf("RESULT_LOGIN" to login))
            }
            .setNegativeButton(R.string.common_change) { _, _ ->
                setFragmentResult("USER_EXIST_DIALOG", bundleOf("RESULT_CHANGE_LOGIN" to true))
            }
            .create().apply {
                // Window features must be requested before the dialog is shown, so this is applied
                // to the freshly created dialog.
                requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
    }

    companion object
}
