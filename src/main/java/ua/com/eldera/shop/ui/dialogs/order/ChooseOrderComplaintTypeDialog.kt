/*
 * Asks the user for an order complaint type in a bottom sheet. Checking a radio button maps it to
 * type 1 or 2, navigates back and publishes the type under "order_complaint_type_dialog". The
 * close icon cancels the sheet without a result.
 */
package ua.com.eldera.shop.ui.dialogs.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.navigateUpIfPossible

class ChooseOrderComplaintTypeDialog : BottomSheetDialogFragment() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
    inflater.inflate(R.layout.bottom_sheet_order_complaint_type_dialog_content, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    with(view) {
      findViewById<ImageView>(R.id.closeImage).setOnClickListener(::onCloseClick)
      findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener(::onComplaintTypeChecked)
    }
  }

  private fun onCloseClick(view: View?) {
    // Cancels the dialog when it exists, and otherwise dismisses the fragment.
    dialog?.cancel() ?: dismiss()
  }

  private fun onComplaintTypeChecked(radioGroup: RadioGroup?, checkId: Int) {
    // The faulty option maps to 1 and the inconsistency option to 2. Any other id gives null, and
    // nothing is sent.
    val type = when (checkId) {
      R.id.faultyRadio -> 1
      R.id.inconsistencyRadio -> 2
      else -> null
    }

    type?.let {
      // Navigation happens before the result is set, and the result is still delivered through the
      // fragment result API.
      findNavController().navigateUpIfPossible()
      setFragmentResult("order_complaint_type_dialog", bundleOf("result_complaint_type" to it))
    }
  }

  companion object {
    fun createDirections(): NavDirections = NavigationDirectionsWrapper(
      actionId = R.id.actionOrderToChooseOrderComplaintTypeBottomDialog
    )
  }
}
