/*
 * Bottom sheet that lets the user pick a delivery recipient from a list passed through navigation
 * arguments. onViewCreated turns each recipient, plus one extra "another owner" option, into a
 * radio button and pre-checks the one matching recipientId. Only after that does it attach the
 * change listener. Picking an option posts the checked id as a fragment result under
 * "choose_recipient_dialog" and closes the sheet, while the close button dismisses it with no
 * result.
 */
package ua.com.eldera.shop.ui.checkout.orders.recipient

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.annotation.IdRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.radiobutton.MaterialRadioButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.view.createRadioButton

class ChooseRecipientDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * The list is converted to an array because the generated directions take recipients as an
         * array argument.
         */
        fun toChooseRecipient(recipients: ArrayList<DeliveryRecipient>, recipientId: Int): NavDirections {
            return ChooseRecipientDialogDirections.toChooseRecipient(recipients.toTypedArray(), recipientId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_choose_recipient, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val closeButton = view.findViewById<ImageView>(ViewIds.vClose)
        val checkBox = view.findViewById<RadioGroup>(ViewIds.vRecipients)

        closeButton.setOnClickListener(::onCancelClick)

        val args by navArgs<ChooseRecipientDialogArgs>()

        // The listener stays detached while buttons are added because RadioGroup reports a
        // pre-checked child as a check change on addView, which would post a result and dismiss
        // the sheet before the user chose anything.
        checkBox.removeAllViews()
        checkBox.setOnCheckedChangeListener(null)

        args.recipients.forEach {
            MaterialRadioButton(fragmentContext())
                    .createRadioButton(it.id, it.toString()).apply {
                        isChecked = (args.recipientId == it.id) }
                    .also(checkBox::addView)
        }

        // The extra option uses the fixed id 123456, so a recipientId of 123456 pre-selects it,
        // and choosing it returns 123456.
        MaterialRadioButton(fragmentContext())
            .createRadioButton(123456, getString(R.string.warranty_form_owner_another))
            .also {
                it.isChecked = (args.recipientId == 123456) }
            .also(checkBox::addView)

        checkBox.setOnCheckedChangeListener(::onRecipientChecked)
    }

    private fun onCancelClick(@Suppress("UNUSED_PARAMETER")view: View) {
        dismiss()
    }

    private fun onRecipientChecked(group: RadioGroup, @IdRes checkedId: Int) {
        // This fires only on a change of selection, so tapping the option that is already checked
        // leaves the sheet open.
        setFragmentResult("choose_recipient_dialog", bundleOf("result_recipient_id" to checkedId))
        dismiss()
    }
}
