/*
 * Collects a new payment card in a non-cancelable alert dialog and returns it as a Parcelable Card
 * under the fragment result key "card_new_dialog", or a null card when the user cancels. Listeners
 * on the number and expiry fields update the brand icon and hide the shared error line when their
 * checks pass, moving focus forward. Any CVC edit hides that line. The add button is wired once
 * the dialog is shown, so a failed check keeps the dialog open. It tests number, then date, then
 * CVC length, and reports only the first failure to analytics and the error line before it builds
 * the card.
 */
package ua.com.eldera.shop.screen.dialogs.checkout

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.tranzzo.android.sdk.view.CardBrand
import com.tranzzo.android.sdk.view.CardNumberEditText
import com.tranzzo.android.sdk.view.ExpiryDateEditText
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.utils.exts.themedContext
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.setDrawable
import ua.com.eldera.shop.utils.exts.view.toText

class NewCardDialog : BaseCheckoutDialogFragment() {

    @Inject
    protected lateinit var analyticsManager: AnalyticsManager


    /**
     * Parcel order is number, month, year, cvc, type in both writeToParcel and CREATOR, so any
     * added or reordered field must change both in step.
     */
    class Card(private val number: String,
               private val month: Int,
               private val year: Int,
               private val cvc: String,
               private val type: String) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(number)
            writeInt(month)
            writeInt(year)
            writeString(cvc)
            writeString(type)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Card> = object : Parcelable.Creator<Card> {
                // Each readString result is asserted non-null, so a parcel lacking any of the
                // three strings throws while the card is rebuilt.
                override fun createFromParcel(source: Parcel): Card = Card(
                        source.readString()!!,
                        source.readInt(),
                        source.readInt(),
                        source.readString()!!,
                        source.readString()!!
                )
                override fun newArray(size: Int): Array<Card?> = arrayOfNulls(size)
            }
        }
    }


    /**
     * Attached to the CVC field only; any edit there hides the shared error line, whichever
     * field's error it is showing.
     */
    private class ErrorHideWatcher(private val errorView: TextView) : TextWatcherCallbacks {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            errorView.visibility = View.GONE
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Back press and outside taps do not close the dialog. The only ways out are the cancel
        // button, which posts a null card, or a successful add.
        isCancelable = false
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val container = layoutInflater.inflate(R.layout.dialog_checkout_card, null)

        val numberText: CardNumberEditText = container.findViewById(ViewIds.vNumber)
        val numberIcon: ImageView = container.findViewById(ViewIds.vSystem)
        val dateText: ExpiryDateEditText = container.findViewById(ViewIds.vExpiryDate)
        val cvcText: TextInputEditText = container.findViewById(ViewIds.vCvc)
        val errorView: TextView = container.findViewById(ViewIds.vError)

        val errorColor = ContextCompat.getColor(container.context, R.color.rozetka_black)

        with(numberText) {
            // The callback receives a nullable CardBrand and passes it on to swap the icon beside
            // the number.
            o { updateSystemIcon(numberIcon, it) }
            setErrorColor(errorColor)
            p { hideNumberError(numberText, errorView, dateText) }
        }

        with(dateText) {
            setErrorColor(errorColor)
            k { hideDateError(dateText, errorView, cvcText) }
        }

        with(cvcText) { addTextChangedListener(ErrorHideWatcher(errorView)) }

        val dialog = MaterialAlertDialogBuilder(themedContext())
                .setTitle(R.string.payment_adding_card)
                .setView(container)
                .setPositiveButton(R.string.common_add, null)
                .setNegativeButton(R.string.common_cancel) { _, _ -> onCancelClick() }
                .create()

        // Dialog buttons exist only once the dialog is shown, so the add button's click handler is
        // set in the show listener.
        dialog.setOnShowListener { setupAddButton(dialog, numberText, errorView, dateText, cvcText, container) }

        return dialog
    }


    /**
     * Only MASTERCARD and VISA have icons; any other brand, or null, hides the view.
     */
    private fun updateSystemIcon(view: ImageView, cardBrand: CardBrand?) {
        when (cardBrand) {
            CardBrand.MASTERCARD -> {
                view.visibility = View.VISIBLE
                view.setDrawable(R.drawable.ic_mastercard)
            }
            CardBrand.VISA -> {
                view.visibility = View.VISIBLE
                view.setDrawable(R.drawable.ic_visa)
            }
            else -> view.visibility = View.GONE
        }
    }

    private fun hideNumberError(numberText: CardNumberEditText,
                                errorView: TextView,
                                dateText: ExpiryDateEditText) {
        // When numberText.r() is true the error line is hidden. Focus moves to the date field only
        // while dateText.l() is false.
        if (numberText.r()) {
            errorView.visibility = View.GONE
            if (dateText.l().not()) dateText.requestFocus()
        }
    }

    private fun hideDateError(dateText: ExpiryDateEditText,
                              errorView: TextView,
                              cvcText: TextInputEditText) {
        if (dateText.l()) {
            errorView.visibility = View.GONE
            // Focus moves to the CVC field only while it holds fewer than 3 characters. An empty
            // or two-character CVC gets focus; a three-character one does not.
            if (cvcText.length() < 3) cvcText.requestFocus()
        }
    }

    private fun onCancelClick() {
        // Cancel also posts a result, with a null card, so the listener gets an answer for this
        // case too.
        setFragmentResult("card_new_dialog", bundleOf("result_card" to null))
    }

    private fun setupAddButton(dialog: AlertDialog,
                               numberText: CardNumberEditText,
                               errorView: TextView,
                               dateText: ExpiryDateEditText,
                               cvcText: TextInputEditText,
                               container: View) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            // The branches run in order: number, then date, then CVC. The first one that fails
            // shows its message, focuses its field and tracks one analytics event, and the dialog
            // stays open.
            when {
                numberText.r().not() -> {
                    analyticsManager.trackCardInputError("number")
                    errorView.text = getString(R.string.payment_card_error_card)
                    errorView.visibility = View.VISIBLE
                    numberText.requestFocus()
                }
                dateText.l().not() -> {
                    analyticsManager.trackCardInputError("date")
                    errorView.text = getString(R.string.payment_card_error_date)
                    errorView.visibility = View.VISIBLE
                    dateText.requestFocus()
                }
                // Only a minimum is checked: "12" fails, while "123" and any longer value pass.
                cvcText.length() < 3 -> {
                    analyticsManager.trackCardInputError("cvc")
                    errorView.text = getString(R.string.payment_card_error_cvv)
                    errorView.visibility = View.VISIBLE
                    cvcText.requestFocus()
                }
                else -> {
                    // Expiry date is entered as month/year
                    val monthText = dateText.toText().split("/")[0]
                    val yearText = dateText.toText().split("/")[1]

                    val month = monthText.toInt()
                    val year = yearText.toInt()
                    val number = numberText.toText()
                    val cvc = cvcText.toText()
                    // type holds the enum constant's name, e.g. "VISA" for CardBrand.VISA.
                    val type = numberText.cardBrand.name ?: ""

                    setFragmentResult("card_new_dialog",
                            bundleOf("result_card" to Card(number, month, year, cvc, type)))

                    container.hideKeyboard()
                    dialog.dismiss()
                }
            }
        }
    }

    companion object
}
