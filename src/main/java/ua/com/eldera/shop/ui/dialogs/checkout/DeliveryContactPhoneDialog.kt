/*
 * Lets the user edit the delivery contact phone at checkout and returns it as a fragment result
 * under "delivery_contact_phone_dialog". The field carries two watchers: one clears errors and
 * copies the text into phone, the other is a PhoneMaskWatcher on the same field. Confirming checks
 * phone.digitsOnly() against the "user_phone" pattern from ConfigurationsManager, then sends phone
 * and closes. A failure shows an error, and the dialog stays open because the positive click
 * listener is set after showing.
 */
package ua.com.eldera.shop.ui.dialogs.checkout

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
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
import app.ui.ext.clearError
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorRes
import javax.inject.Inject
import app.ui.listeners.PhoneMaskWatcher
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.ui.checkout.CheckoutFragmentDirections
import ua.com.eldera.shop.util.ext.digitsOnly

class DeliveryContactPhoneDialog : Hilt_DeliveryContactPhoneDialog() {
    @Inject lateinit var configurationsManager: ConfigurationsManager

    /**
     * Holds the field text as last seen by PhoneTextWatcher; this value, not the field, is what
     * gets checked and sent.
     */
    private var phone: String = ""


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args: PhoneDialogArgs by navArgs()
        phone = args.phone

        val binding = TextInputBinding.inflate(layoutInflater).apply inflated@{
            tilValue.hint = getString(R.string.text_phone)
            etValue.apply {
                // Brings up a numeric keyboard.
                inputType = InputType.TYPE_CLASS_NUMBER
                // Both watchers are attached before setText, so the starting number passes through
                // them and phone ends up holding the field text rather than the raw argument.
                addTextChangedListener(PhoneTextWatcher(this@inflated, this@DeliveryContactPhoneDialog))
                addTextChangedListener(PhoneMaskWatcher(this))
                setText(phone)
                setSelection(length())
            }
        }

        return MaterialAlertDialogBuilder(getRequiredContext())
            .setMessage(R.string.text_fill_telephone)
            .setView(binding.root)
            .setPositiveButton(R.string.btn_update, null)
            .setNegativeButton(R.string.btn_cancel) { dialog, _ -> onNegativeClick(binding, dialog) }
            .create()
            .apply { setOnShowListener { setupPositiveButton(this, binding, it) } }
    }

    private fun onNegativeClick(binding: TextInputBinding, @Suppress("UNUSED_PARAMETER") item: DialogInterface) {
        // The button closes the dialog by default; no result is sent.
        binding.etValue.hideKeyboard()
    }

    private fun setupPositiveButton(
        dialog: AlertDialog,
        binding: TextInputBinding,
        @Suppress("UNUSED_PARAMETER") item: DialogInterface,
    ) = dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { onPositiveClick(binding, it) }

    private fun onPositiveClick(binding: TextInputBinding, it: View?) {
        // Only the digitsOnly form is checked, but the result carries phone unchanged, so anything
        // digitsOnly strips still appears in the sent value.
        if (configurationsManager.validatePattern("user_phone", phone.digitsOnly())) {
            binding.etValue.hideKeyboard()
            setFragmentResult(
                "delivery_contact_phone_dialog",
                bundleOf("result_phone" to phone),
            )
            dismiss()
        } else {
            // One message covers both an empty and a rejected number.
            binding.tilValue.setErrorRes(R.string.err_input_enter_phone)
        }
    }

    private class PhoneTextWatcher(
        private val binding: TextInputBinding,
        private val dialog: DeliveryContactPhoneDialog,
    ) : TextWatcherCallbacks {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Runs on every edit, including the prefill from setText.
            binding.tilValue.clearError()
            dialog.phone = s.toString()
        }
    }

    companion object {
        /**
         * Builds the checkout navigation action carrying the current phone to prefill.
         */
        fun toDirections(phone: String): NavDirections =
            CheckoutFragmentDirections.deliveryContactPhoneDialog(phone)
    }
}
