/*
 * Shows a non-cancelable dialog that collects a card number, an expiry date and a short code, and
 * reports the outcome to the caller through a fragment result under CARD_NEW_DIALOG_RESULT_KEY.
 * Listeners on the inputs move focus forward and hide the error text as the user types. Cancel
 * posts a null card. OK runs the same checks in a fixed order and shows the first failure's
 * message. Only when every check passes does it post a Card and dismiss, so the OK listener is
 * attached after the dialog is shown.
 */
package ua.com.eldera.shop.ui.dialogs.wallet

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import app.ui.binding.CardPaymentFormBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import evo.tranzzo.android.sdk.view.CardBrand
import app.ui.ext.getRequiredContext
import app.ui.ext.getTextOrEmpty
import app.ui.ext.hideKeyboard
import app.ui.ext.loadResourceImage
import javax.inject.Inject
import kotlinx.parcelize.Parcelize
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.ui.wallet.WalletFragmentDirections
import ua.com.eldera.shop.util.ext.getColor

@AndroidEntryPoint
class NewCardDialog : NewCardHiltDialog() {

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With this false, back presses and outside touches do not dismiss the dialog, so only the
        // buttons can end it.
        isCancelable = false

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * The binding is created here and captured by every listener, so all callbacks read the same
     * views for the lifetime of this dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = CardPaymentFormBinding.inflate(layoutInflater)
        val context: Context = requireContext()
        val redColor = getColor(context, R.color.colorAccent)

        // The lambda receives a nullable CardBrand, which is passed on to pick or hide the brand
        // icon.
        binding.cardNumberInput.o {
            updateSystemIcon(binding, it)
        }
        binding.cardNumberInput.setErrorColor(redColor)
        binding.cardNumberInput.p {
            onCardNumberValid(binding)
        }

        binding.expiryDateInput.setErrorColor(redColor)
        binding.expiryDateInput.k {
            onExpiryDateValid(binding)
        }

        // Any edit to the third field hides a visible error message, even one raised by another
        // field.
        binding.cardHolderInput.addTextChangedListener(CardNumberWatcher(binding))

        // The companion helpers need the fragment itself, not the AlertDialog, for
        // setFragmentResult and getString.
        val dialog = this

        // DO NOT pass listener to setPositiveButton due to it will close the Dialog!
        val alertDialog = MaterialAlertDialogBuilder(getRequiredContext(this))
            .setTitle(R.string.label_card_payment)
            .setView(binding.root)
            .setPositiveButton(R.string.button_ok, null)
            .setNegativeButton(R.string.button_cancel) { di: DialogInterface, _: Int ->
                onCancelClick(dialog, di)
            }
            .create()

        // getButton only returns the button once the dialog is shown, so the positive button's own
        // listener is attached from the show callback.
        alertDialog.setOnShowListener { alert: DialogInterface ->
            setupPositiveButton(alertDialog, binding, dialog, alert)
        }

        return alertDialog
    }

    private fun setupPositiveButton(
        alertDialog: androidx.appcompat.app.AlertDialog,
        binding: CardPaymentFormBinding,
        dialog: NewCardDialog,
        alert: DialogInterface
    ) {
        // Own click listener so that the dialog is not closed automatically.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { view: View ->
            onConfirmClick(binding, dialog, alertDialog, view)
        }
    }

    /**
     * Only onTextChanged is overridden; the other TextWatcher callbacks come from
     * TextWatcherCallbacks.
     */
    private class CardNumberWatcher(private val binding: CardPaymentFormBinding) : TextWatcherCallbacks {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            binding.errorText.visibility = View.GONE
        }
    }

    /**
     * Result payload posted under CARD_NEW_DIALOG_RESULT_CARD; type holds the brand name and is
     * not readable from outside.
     */
    @Parcelize
    class Card(val number: String, val month: Int, val year: Int, val cvc: String, private val type: String): Parcelable

    companion object {

        fun navigationDirections(): NavDirections =
            WalletFragmentDirections.actionWalletFragmentToCardFormDialog()

        /**
         * Only VISA and MASTERCARD show an icon; null or any other brand hides it.
         */
        private fun updateSystemIcon(binding: CardPaymentFormBinding, brand: CardBrand?) {
            when (brand) {
                CardBrand.VISA -> {
                    binding.cardBrandIcon.visibility = View.VISIBLE
                    loadResourceImage(binding.cardBrandIcon, R.drawable.ic_card_visa_stroke)
                }
                CardBrand.MASTERCARD -> {
                    binding.cardBrandIcon.visibility = View.VISIBLE
                    loadResourceImage(binding.cardBrandIcon, R.drawable.ic_card_mastercard_stoke)
                }
                else -> binding.cardBrandIcon.visibility = View.GONE
            }
        }

        /**
         * Focus jumps to the expiry field only when r() is true and the expiry field's l() is
         * still false, so an already accepted date is not re-entered.
         */
        private fun onCardNumberValid(binding: CardPaymentFormBinding) {
            if (binding.cardNumberInput.r()) {
                binding.errorText.visibility = View.GONE
                if (!binding.expiryDateInput.l()) {
                    binding.expiryDateInput.requestFocus()
                }
            }
        }

        /**
         * Focus moves to the third field only while it holds fewer than CVV_MIN_LENGTH characters,
         * for example with 2 characters typed.
         */
        private fun onExpiryDateValid(binding: CardPaymentFormBinding) {
            if (binding.expiryDateInput.l()) {
                binding.errorText.visibility = View.GONE
                if (binding.cardHolderInput.length() < CVV_MIN_LENGTH) {
                    binding.cardHolderInput.requestFocus()
                }
            }
        }

        /**
         * The negative button's listener does not stop the default close, so posting a null card
         * is all that is needed here.
         */
        private fun onCancelClick(dialog: NewCardDialog, di: DialogInterface) {
            dialog.setFragmentResult(
                CARD_NEW_DIALOG_RESULT_KEY,
                bundleOf(CARD_NEW_DIALOG_RESULT_CARD to null)
            )
        }

        /**
         * The checks run in order (number, expiry, third field), and only the first failure is
         * reported and focused, so the user fixes one field at a time.
         */
        private fun onConfirmClick(
            binding: CardPaymentFormBinding,
            dialog: NewCardDialog,
            alertDialog: androidx.appcompat.app.AlertDialog,
            view: View
        ) {
            if (!binding.cardNumberInput.r()) {
                binding.errorText.text = dialog.getString(R.string.alert_message_card_number)
                binding.errorText.visibility = View.VISIBLE
                binding.cardNumberInput.requestFocus()
            } else if (!binding.expiryDateInput.l()) {
                binding.errorText.text = dialog.getString(R.string.alert_message_card_expiry_date)
                binding.errorText.visibility = View.VISIBLE
                binding.expiryDateInput.requestFocus()
            } else if (binding.cardHolderInput.length() < CVV_MIN_LENGTH) {
                binding.errorText.text = dialog.getString(R.string.alert_message_card_holder)
                binding.errorText.visibility = View.VISIBLE
                binding.cardHolderInput.requestFocus()
            } else {
                // The text before the first slash becomes the month and the text after it becomes
                // the year. For example "07" parses to 7. This relies on the earlier l() check
                // having passed.
                val month = binding.expiryDateInput.getTextOrEmpty().split("/")[0].toInt()
                val year = binding.expiryDateInput.getTextOrEmpty().split("/")[1].toInt()
                val number = binding.cardNumberInput.getTextOrEmpty()
                val cvc = binding.cardHolderInput.getTextOrEmpty()
                // An empty name falls back to an empty type string.
                val type = binding.cardNumberInput.cardBrand.name.orEmpty()

                dialog.setFragmentResult(
                    CARD_NEW_DIALOG_RESULT_KEY,
                    bundleOf(CARD_NEW_DIALOG_RESULT_CARD to Card(number, month, year, cvc, type))
                )

                // The keyboard is hidden before the dismiss so it does not stay open over the
                // screen beneath.
                binding.cardNumberInput.hideKeyboard()
                alertDialog.dismiss()
            }
        }

        /**
         * Used as the minimum length of the third field both for the auto-focus and for the
         * confirm check.
         */
        const val CVV_MIN_LENGTH = 3

        const val CARD_NEW_DIALOG_RESULT_KEY = "CARD_NEW_DIALOG"
        const val CARD_NEW_DIALOG_RESULT_CARD = "RESULT_CARD"
    }
}
