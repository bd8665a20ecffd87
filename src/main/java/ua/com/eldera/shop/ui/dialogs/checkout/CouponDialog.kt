/*
 * Shows a one-field dialog for entering, changing or removing the checkout coupon, and reports the
 * outcome as a fragment result under "COUPON_DIALOG" with the old and new codes. onCreateDialog
 * takes the starting code from navigation arguments, builds the input field and picks the button
 * labels. It wires the positive button only after the dialog is shown. A text watcher keeps
 * currentCoupon in step with the field, and the positive handler validates that value through
 * ConfigurationsManager before it sends the result and closes.
 */
package ua.com.eldera.shop.ui.dialogs.checkout

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import databinding.TextInputBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorRes
import javax.inject.Inject
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.ui.checkout.CheckoutFragmentDirections

class CouponDialog : Hilt_CouponDialog() {
    @Inject lateinit var configurationsManager: ConfigurationsManager

    /**
     * initialCoupon is the code passed in and decides the labels and whether a result is needed;
     * currentCoupon mirrors the field text as the user edits it.
     */
    private var initialCoupon = ""
    private var currentCoupon = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args: CouponDialogArgs by navArgs()
        initialCoupon = args.coupon
        // If onCreateDialog runs again on this instance, a non-empty edited value is kept;
        // otherwise the field starts from the argument.
        if (currentCoupon.isEmpty()) currentCoupon = initialCoupon

        val binding = TextInputBinding.inflate(layoutInflater).apply inflated@{
            tilValue.hint = getString(R.string.text_coupon)
            etValue.apply {
                imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION or EditorInfo.IME_FLAG_NO_EXTRACT_UI
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                // Caps the code at 100 characters, so longer typed or pasted text is cut.
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
                isSingleLine = true
                setText(currentCoupon)
                setSelection(length())
                // The watcher is added after setText, so the prefill does not pass through it;
                // currentCoupon was already set above.
                addTextChangedListener(CouponTextWatcher(this@inflated, this@CouponDialog))
            }
        }

        // With no coupon yet, the buttons read Save and Cancel. With an applied coupon such as
        // "SALE10" they read Update and Delete, and the negative button then removes it.
        val textUse = if (initialCoupon.isEmpty()) R.string.btn_save else R.string.btn_update
        val textCancel = if (initialCoupon.isEmpty()) R.string.btn_cancel else R.string.btn_delete

        return MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.coupon_dialog_heading)
            .setView(binding.root)
            .setPositiveButton(textUse, null)
            .setNegativeButton(textCancel) { dialog, _ -> onNegativeClick(binding, args, dialog) }
            .create()
            .apply { setOnShowListener { setupPositiveButton(this, binding, args, it) } }
    }

    private fun onNegativeClick(
        binding: TextInputBinding,
        args: CouponDialogArgs,
        @Suppress("UNUSED_PARAMETER") item: DialogInterface,
    ) {
        binding.etValue.hideKeyboard()
        // An already applied coupon is removed by sending an empty new coupon.
        if (initialCoupon.isNotEmpty()) {
            // The negative button closes the dialog by default, so with no initial coupon it just
            // closes without a result.
            setFragmentResult(
                "COUPON_DIALOG",
                bundleOf(
                    "RESULT_COUPON" to args.coupon,
                    "RESULT_NEW_COUPON" to "",
                ),
            )
        }
    }

    private fun setupPositiveButton(
        dialog: AlertDialog,
        binding: TextInputBinding,
        args: CouponDialogArgs,
        @Suppress("UNUSED_PARAMETER") item: DialogInterface,
    ) = dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { onPositiveClick(binding, args, it) }

    private fun onPositiveClick(binding: TextInputBinding, args: CouponDialogArgs, it: View?) {
        // The check uses the watcher-tracked value under the "coupon" key; on failure the dialog
        // stays open with an error.
        if (configurationsManager.isValidCheckoutPattern("coupon", currentCoupon)) {
            binding.etValue.hideKeyboard()
            // Confirming unchanged input, e.g. "SALE10" kept as "SALE10", sends nothing and only
            // closes.
            if (initialCoupon != currentCoupon) {
                setFragmentResult(
                    "COUPON_DIALOG",
                    bundleOf(
                        "RESULT_COUPON" to args.coupon,
                        "RESULT_NEW_COUPON" to currentCoupon,
                    ),
                )
            }
            // This explicit close is needed because the replaced click listener no longer
            // dismisses on its own.
            dismiss()
        } else {
            binding.tilValue.setErrorRes(R.string.text_validate_coupon)
        }
    }

    private class CouponTextWatcher(
        private val binding: TextInputBinding,
        private val dialog: CouponDialog,
    ) : TextWatcherCallbacks {
        /**
         * Each edit clears a shown error and copies the text into currentCoupon for the next
         * confirm.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            binding.tilValue.error = null
            dialog.currentCoupon = s.toString()
        }
    }

    companion object {
        /**
         * Builds the checkout navigation action carrying the current code, or an empty string when
         * none is applied.
         */
        fun toDirections(coupon: String): NavDirections = CheckoutFragmentDirections.couponDialog(coupon)
    }
}
