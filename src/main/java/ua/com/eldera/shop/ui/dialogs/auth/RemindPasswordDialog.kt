/*
 * Asks for a login, or only an email when the onlyEmail flag is set, and returns the trimmed entry
 * as a fragment result under "REMIND_PASSWORD_DIALOG" with the key "RESULT_LOGIN". createAction
 * packs the initial login and the flag into arguments. onCreate reads them back before
 * onCreateDialog uses them to prefill the field and choose the hint. The positive button and the
 * keyboard editor action both call submitLogin, which validates against the "email" or "login"
 * pattern and then either dismisses with the result or shows an error.
 */
package ua.com.eldera.shop.ui.dialogs.auth

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.binding.TextInputBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorRes
import javax.inject.Inject
import app.ui.listeners.TextInputErrorWatcher
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class RemindPasswordDialog : RemindPasswordDialogBase() {
    @Inject
    lateinit var configurationsManager: ConfigurationsManager

    /**
     * These defaults apply when the dialog has no arguments, and onCreate overwrites them before
     * onCreateDialog reads them.
     */
    private var onlyEmail: Boolean = false
    private var login: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        login = arguments?.getString("ARG_LOGIN").orEmpty()
        // getBoolean already returns false for a missing key; the elvis operator covers only a
        // null arguments bundle.
        onlyEmail = arguments?.getBoolean("ARG_ONLY_EMAIL") ?: false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = TextInputBinding.inflate(layoutInflater)
        val inputText = binding.textInput
        val inputLayout = binding.inputLayout

        inputText.addTextChangedListener(TextInputErrorWatcher(inputLayout))
        inputText.setText(login)
        inputText.setSelection(login.length)
        inputText.requestFocus()
        binding.inputLayout.hint = getString(if (onlyEmail) R.string.input_email else R.string.input_email_phone)

        // Returns true whatever submitLogin decides, so the editor action is always treated as
        // consumed.
        binding.textInput.setOnEditorActionListener { _, _, _ -> submitLogin(binding).let { true } }

        val dialog = MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.btn_remind_password)
            .setView(binding.root)
            .setPositiveButton(R.string.title_ok, null)
            .setNegativeButton(R.string.alert_cancel) { _, _ ->
                binding.textInput.hideKeyboard()
            }
            .create()

        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                submitLogin(binding)
            }
        }
        return dialog
    }

    private fun submitLogin(binding: TextInputBinding) {
        // Surrounding whitespace is trimmed, and the trimmed string is both validated and
        // returned.
        val login = binding.textInput.text?.trim().toString()
        val patternType = if (onlyEmail) "email" else "login"

        // The pattern check runs first. An empty entry gets its own message only if the pattern
        // rejects it, and any other rejection picks the email or login error based on onlyEmail.
        when {
            configurationsManager.validatePattern(patternType, login) -> {
                binding.textInput.hideKeyboard()
                setFragmentResult("REMIND_PASSWORD_DIALOG", bundleOf("RESULT_LOGIN" to login))
                dismiss()
            }
            login.isEmpty() -> binding.inputLayout.setErrorRes(R.string.error_need_login)
            else -> {
                val error = if (onlyEmail) R.string.error_email else R.string.error_login
                binding.inputLayout.setErrorRes(error)
            }
        }
    }

    companion object {
        fun createAction(login: String, onlyEmail: Boolean = false): NavDirections {
            val args = bundleOf(
                "ARG_LOGIN" to login,
                "ARG_ONLY_EMAIL" to onlyEmail
            )
            return NavigationDirectionsWrapper(R.id.nav_remind_password, args)
        }
    }
}
