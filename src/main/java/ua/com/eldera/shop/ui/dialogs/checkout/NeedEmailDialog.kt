/*
 * Shows an email prompt, prefilled from the ARG_EMAIL argument, that stays open until
 * ConfigurationsManager accepts the trimmed input under the EMAIL_PATTERN key. A text watcher
 * keeps the email field in step with the input and clears any shown error on each edit. The
 * positive button is rewired once the dialog is shown. On success it publishes the email as a
 * fragment result, hides the keyboard and dismisses; on failure it shows an error and stays open.
 */
package ua.com.eldera.shop.ui.dialogs.checkout

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.getRequiredContext
import app.ui.ext.getTextOrEmpty
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorRes
import javax.inject.Inject
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.TextInputBinding
import ua.com.eldera.shop.manager.ConfigurationsManager

class NeedEmailDialog : Hilt_NeedEmailDialog() {
    @Inject lateinit var configurationsManager: ConfigurationsManager

    /**
     * Seeded once in onCreate, then overwritten by the text watcher on every keystroke.
     */
    private var email = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle or missing key both fall back to an empty string, so the field starts
        // blank.
        email = arguments?.getString(ARG_EMAIL) ?: ""
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = TextInputBinding.inflate(layoutInflater)
        val textInputLayout = binding.tilValue.apply {
            hint = getString(R.string.e_mail)
        }
        val emailInput = binding.etValue.apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            // Input and pastes are cut at MAX_EMAIL_LENGTH (100) characters.
            filters = arrayOf(InputFilter.LengthFilter(MAX_EMAIL_LENGTH))

            setText(email)
            // Puts the caret after the prefilled text.
            setSelection(length())

            addTextChangedListener(object : TextWatcherCallbacks {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Clears the message from a failed attempt as soon as the user types again.
                    textInputLayout.error = null
                    email = s.toString()
                }
            })
        }

        val dialog = MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.necessarily_enter_email)
            .setView(binding.root)
            .setPositiveButton(R.string.specify_e_mail, null)
            .setNegativeButton(R.string.cancel_text) { _, _ ->
                textInputLayout.hideKeyboard()
            }
            .create()

        // AlertDialog.getButton returns null until the dialog is shown, so the button can only be
        // wired here.
        dialog.setOnShowListener {
            val button = (it as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener {
                val enteredEmail = emailInput.getTextOrEmpty().trim()
                if (configurationsManager.validatePattern(EMAIL_PATTERN, enteredEmail)) {
                    // Listeners must register for NEED_EMAIL_DIALOG and read RESULT_EMAIL from the
                    // bundle.
                    setFragmentResult(NEED_EMAIL_DIALOG, bundleOf(RESULT_EMAIL to enteredEmail))
                    textInputLayout.hideKeyboard()
                    dialog.dismiss()
                } else {
                    // Empty input gets the "enter e-mail" prompt, and non-empty input that fails
                    // the check gets the "invalid" warning. In both cases the dialog stays open.
                    val errorMsgRes = when {
                        enteredEmail.isEmpty() -> R.string.enter_e_mail_warning
                        else -> R.string.invalid_e_mail_warning
                    }
                    textInputLayout.setErrorRes(errorMsgRes)
                }
            }
        }
        return dialog
    }

    companion object {
        private const val ARG_EMAIL = "ARG_EMAIL"
        private const val NEED_EMAIL_DIALOG = "NEED_EMAIL_DIALOG"
        private const val RESULT_EMAIL = "result_email"
        private const val EMAIL_PATTERN = "email"
        private const val MAX_EMAIL_LENGTH = 100
    }
}
