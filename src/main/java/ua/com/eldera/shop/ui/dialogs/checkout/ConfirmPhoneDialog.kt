/*
 * A dialog that asks the user to confirm or edit a phone number through a masked input field. The
 * text watchers keep the phone field equal to the masked text. The positive button strips the text
 * to digits and checks them against the "user_phone" pattern from ConfigurationsManager. A valid
 * number closes the dialog by navigating up and posts a "ConfirmPhoneDialog" result. An invalid
 * number leaves the dialog open with an error.
 */
package ua.com.eldera.shop.ui.dialogs.checkout

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.binding.TextInputRowBinding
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
import ua.com.eldera.shop.util.ext.navigateUpIfPossible

class ConfirmPhoneDialog : Hilt_ConfirmPhoneDialog() {
  private var phone = ""
  @Inject
  lateinit var configurationsManager: ConfigurationsManager

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // The arguments are read here, so phone is reset from them each time the dialog is built.
    val args by navArgs<ConfirmPhoneDialogArgs>()
    phone = args.phone

    val binding = TextInputRowBinding.inflate(layoutInflater)
    binding.inputEdit.run {
      addTextChangedListener(PhoneMaskWatcher(this))
      // This watcher is added before setText, so the initial value passes through the mask and
      // phone holds the masked form from the start.
      addTextChangedListener(object : TextWatcherCallbacks {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
          binding.inputLayout.clearError()
          phone = s.toString()
        }
      })
      setText(phone)
      setSelection(length())
    }

    return MaterialAlertDialogBuilder(getRequiredContext(this))
      .setTitle(R.string.title_confirm_phone)
      .setView(binding.root)
      .setPositiveButton(R.string.btn_ok, null)
      .setNegativeButton(R.string.cancel) { _, _ ->
        binding.root.hideKeyboard()
      }
      .create()
      .apply {
        // The positive listener is attached on show, replacing the default handler that would
        // dismiss, so the dialog can stay open on invalid input.
        setOnShowListener { dialog ->
          getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // Only the digits are validated, so mask characters do not affect the pattern match.
            if (configurationsManager.validatePattern("user_phone", phone.digitsOnly())) {
              binding.root.hideKeyboard()
              findNavController().navigateUpIfPossible()
              // The result carries the masked text rather than the digits that were validated, and
              // it is posted after navigating up.
              setFragmentResult("ConfirmPhoneDialog", bundleOf("result_phone" to phone))
            } else binding.inputLayout.setErrorRes(R.string.error_phone)
          }
        }
      }
  }

  companion object {

    fun toDirections(phone: String): NavDirections = CheckoutFragmentDirections.confirmPhoneDialog(phone)
  }
}
