/*
 * Bottom sheet that lists delivery recipients as radio buttons, reports the one the user taps
 * under REQUEST_KEY, then closes. toNavDirections packs the list and the current selection into
 * arguments, and onCreate unpacks them. onViewCreated then builds one button per recipient, with
 * the current one pre-checked. Closing through the image sends no result.
 */
package ua.com.eldera.shop.ui.dialogs.checkout

import viewbinding.viewBinding
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import databinding.BottomSheetChooseRecipientBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.setupRadioButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.radiobutton.MaterialRadioButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class RecipientBottomSheetDialog : BottomSheetDialogFragment() {

    private val binding by viewBinding(BottomSheetChooseRecipientBinding::bind)

    private var recipients = listOf<DeliveryRecipient>()
    private var selectedId: Int = INVALID_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The typed getParcelableArrayList overload exists only from API 33, so older versions use
        // the deprecated untyped call, and missing arguments yield an empty list.
        recipients =
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arguments?.getParcelableArrayList(ARG_RECIPIENTS, DeliveryRecipient::class.java)
            else @Suppress("DEPRECATION") arguments?.getParcelableArrayList<DeliveryRecipient>(ARG_RECIPIENTS)) ?: emptyList()
        // INVALID_ID is used only when there is no arguments bundle, since toNavDirections always
        // writes this key.
        selectedId = arguments?.getInt(ARG_SELECTED_ID) ?: INVALID_ID
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_choose_recipient, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        binding.image.setOnClickListener { this.dismiss() }
        binding.radioGroup.let { group ->
            group.removeAllViews()
            // The listener is removed while buttons are added because adding a pre-checked button
            // updates the group's checked id, which would otherwise send a result and dismiss at
            // once.
            group.setOnCheckedChangeListener(null)

            recipients.forEach {
                val radio = MaterialRadioButton(getRequiredContext()).setupRadioButton(it.id, it.toString()).apply {
                    // The recipient with id 0 shows a fixed label instead of its toString text.
                    if (it.id == 0) setText(R.string.addressBook_profileTab)
                    isChecked = selectedId == it.id
                }
                group.addView(radio)
            }
            group.setOnCheckedChangeListener { _, checkedId ->
                setFragmentResult(REQUEST_KEY, bundleOf(RESULT_RECIPIENT_ID to checkedId))
                dismiss()
            }
        }

    }

    companion object {
        const val REQUEST_KEY = "CHOOSE_RECIPIENT_DIALOG"

        private const val ARG_RECIPIENTS = "ARG_RECIPIENTS"
        private const val ARG_SELECTED_ID = "ARG_SELECTED_ID"

        private const val INVALID_ID = -1

        const val RESULT_RECIPIENT_ID = "RESULT_RECIPIENT_ID"

        fun toNavDirections(recipients: List<DeliveryRecipient>, selectedId: Int): NavDirections {
            val args = bundleOf(
                ARG_RECIPIENTS to ArrayList(recipients),
                ARG_SELECTED_ID to selectedId
            )
            return NavigationDirectionsWrapper(R.id.chooseRecipientFragment, args)
        }
    }
}
