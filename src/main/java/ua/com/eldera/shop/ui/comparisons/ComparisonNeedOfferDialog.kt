/*
 * Asks the user to confirm adding offers to a comparison section and reports the answer back to
 * the screen that opened it. Callers navigate using the directions from toNeedOfferDirections,
 * which carry the section id. onCreate reads that id back into sectionId. Only the positive button
 * publishes a fragment result under RESULT_KEY with the id and then dismisses, while cancel just
 * closes the dialog.
 */
package ua.com.eldera.shop.ui.comparisons

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class ComparisonNeedOfferDialog : DialogFragment() {

  companion object {
    private const val ARG_SECTION_ID = "ARG_SECTION_ID"
    const val RESULT_SECTION_ID = "RESULT_SECTION_ID"
    const val RESULT_KEY = "COMPARISON_NEED_OFFER_DIALOG"

    /**
     * The argument key here must match the one onCreate reads, or sectionId falls back to its
     * default.
     */
    fun toNeedOfferDirections(sectionId: Int): NavDirections = NavigationDirectionsWrapper(
      R.id.comparison_need_offer,
      bundleOf(
        ARG_SECTION_ID to sectionId
      )
    )
  }

  /**
   * -1 remains only when there is no arguments bundle at all, because Bundle.getInt returns 0 for
   * a missing key.
   */
  private var sectionId = -1

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    sectionId = arguments?.getInt(ARG_SECTION_ID) ?: -1
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = MaterialAlertDialogBuilder(getRequiredContext())
    .setMessage(R.string.msg_comparison_need_offer)
    .setPositiveButton(R.string.button_need) { _, _ -> sendResultAndDismiss() }
    .setNegativeButton(R.string.action_cancel, null)
    .create()

  private fun sendResultAndDismiss() {
    // The result is set before dismiss so that a listener registered for RESULT_KEY receives the
    // section id.
    setFragmentResult(RESULT_KEY, bundleOf(RESULT_SECTION_ID to sectionId))
    dismiss()
  }
}
