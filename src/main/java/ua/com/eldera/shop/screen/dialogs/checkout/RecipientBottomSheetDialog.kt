/*
 * Lets the user pick a delivery recipient from radio buttons, plus one extra option for someone
 * not in the list, and returns the id picked. Recipients and the currently selected id arrive as
 * navigation arguments. onViewCreated rebuilds the radio group, pre-checks the matching button,
 * and only then attaches the change listener. The first change the user makes posts the checked id
 * under "choose_recipient_dialog" and closes the sheet.
 */
package ua.com.eldera.shop.screen.dialogs.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.radiobutton.MaterialRadioButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.screen.checkout.recipient.RecipientNavigation
import ua.com.eldera.shop.utils.exts.view.ctx
import ua.com.eldera.shop.utils.exts.view.createRadioButton

class RecipientBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * The list is converted to an array because the navigation argument takes a typed array.
         */
        fun actionToRecipient(recipients: ArrayList<DeliveryRecipient>, selectedRecipientId: Int): NavDirections =
            RecipientNavigation
                .toRecipient(recipients.toTypedArray(), selectedRecipientId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.bottom_sheet_choose_recipient, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val closeImage = view.findViewById<ImageView>(ViewIds.vRecipientClose)
        val recipientGroup = view.findViewById<RadioGroup>(ViewIds.vRecipients)

        closeImage.setOnClickListener { dismiss() }

        val args by navArgs<RecipientBottomSheetDialogArgs>()

        // Removing existing views and the listener before adding buttons keeps the programmatic
        // isChecked calls below from posting a result.
        recipientGroup.removeAllViews()
        recipientGroup.setOnCheckedChangeListener(null)
        args.recipients.forEach {
            val button = createRadioButton(MaterialRadioButton(ctx), it.id, it.toString())
            button.isChecked = args.selectedRecipientId == it.id
            recipientGroup.addView(button)
        }

        // Extra option for a recipient that is not in the list
        val anotherButton = createRadioButton(MaterialRadioButton(ctx), 123456, getString(R.string.warranty_form_owner_another))
        // 123456 is the id for the extra option, both for pre-checking it and in the posted
        // result.
        anotherButton.isChecked = args.selectedRecipientId == 123456
        recipientGroup.addView(anotherButton)

        // RadioGroup reports only changes, so tapping the already-checked button posts nothing and
        // leaves the sheet open.
        recipientGroup.setOnCheckedChangeListener { group, checkedId ->
            setFragmentResult("choose_recipient_dialog", bundleOf("result_recipient_id" to checkedId))
            dismiss()
        }
    }

}
