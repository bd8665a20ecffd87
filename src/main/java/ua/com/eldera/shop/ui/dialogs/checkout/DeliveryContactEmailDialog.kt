/*
 * Lets the user edit the delivery contact email at checkout and returns it as a fragment result
 * under "delivery_contact_email_dialog". The starting address comes from navigation arguments. The
 * positive button is rewired once the dialog is shown, so a failed check keeps it open. On
 * confirm, the field text is trimmed and checked against ConfigurationsManager's "email" pattern.
 * A pass sends the result and closes; a fail shows an error that the text watcher clears on the
 * next edit.
 */
package ua.com.eldera.shop.ui.dialogs.checkout

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import databinding.TextInputBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.getTextOrEmpty
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorRes
import javax.inject.Inject
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.ui.checkout.CheckoutFragmentDirections

class DeliveryContactEmailDialog : Hilt_DeliveryContactEmailDialog() {
    @Inject lateinit var configurationsManager: ConfigurationsManager

    /**
     * Seeded from the argument to prefill the field; later edits are copied in by the watcher,
     * while the confirm path reads the field itself.
     */
    private var email: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args: EmailDialogArgs by navArgs()
        email = args.email

        val binding = TextInputBinding.inflate(layoutInflater).apply inflated@{
            tilValue.hint = getString(R.string.text_email)
            etValue.apply {
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                // Limits the address to 100 characters.
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
                setText(email)
                setSelection(length())
                addTextChangedListener(EmailTextWatcher(this@inflated, this@DeliveryContactEmailDialog))
            }
        }

        return MaterialAlertDialogBuilder(getRequiredContext())
            .setMessage(R.string.text_fill_email)
            .setView(binding.root)
            .setPositiveButton(R.string.btn_update, null)
            .setNegativeButton(R.string.btn_cancel) { dialog, _ -> onNegativeClick(binding, dialog) }
            .create()
            .apply { setOnShowListener { setupPositiveButton(this, binding, it) } }
    }

    /**
     * The button closes the dialog by default; this only hides the keyboard and sends no result.
     */
    private fun onNegativeClick(binding: TextInputBinding, @Suppress("UNUSED_PARAMETER") item: DialogInterface) {
        binding.tilValue.hideKeyboard()
    }

    private fun setupPositiveButton(
        dialog: AlertDialog,
        binding: TextInputBinding,
        @Suppress("UNUSED_PARAMETER") item: DialogInterface,
    ) = dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { onPositiveClick(binding, dialog, it) }

    private fun onPositiveClick(binding: TextInputBinding, dialog: AlertDialog, it: View?) {
        val value = binding.etValue.getTextOrEmpty().trim()
        if (configurationsManager.validatePattern("email", value)) {
            // The result is sent even when the address equals the one passed in.
            setFragmentResult(
                "delivery_contact_email_dialog",
                bundleOf("result_email" to value),
            )
            binding.tilValue.hideKeyboard()
            dialog.dismiss()
        } else {
            // An empty field gets the enter-email message, and any other rejected text gets the
            // incorrect-email one.
            if (value.isEmpty()) binding.tilValue.setErrorRes(R.string.err_input_enter_email)
            else binding.tilValue.setErrorRes(R.string.err_input_incorrect_email)
        }
    }

    private class EmailTextWatcher(
        private val binding: TextInputBinding,
        private val dialog: DeliveryContactEmailDialog,
    ) : TextWatcherCallbacks {
        /**
         * Clearing the error on each change removes a message left by a failed confirm.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            binding.tilValue.error = null
            dialog.email = s.toString()
        }
    }

    companion object {
        /**
         * Builds the checkout navigation action carrying the current email to prefill.
         */
        fun toDirections(email: String): NavDirections =
            CheckoutFragmentDirections.deliveryContactEmailDialog(email)
    }
}
