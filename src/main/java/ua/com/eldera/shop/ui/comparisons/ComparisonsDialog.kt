package ua.com.eldera.shop.ui.comparisons

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R

/**
 * Tells that a comparison needs more goods than its section list holds, and offers to choose them in the section;
 * the host activity (a [Listener]) opens it.
 */
class ComparisonsDialog : DialogFragment() {

    interface Listener {
        fun openSection(id: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val sectionId = requireArguments().getInt(ARG_SECTION_ID)
        return MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.msg_comparison_need_offer)
            .setPositiveButton(R.string.button_need) { _, _ -> (activity as? Listener)?.openSection(sectionId) }
            .setNegativeButton(R.string.action_cancel, null)
            .create()
    }

    companion object {
        private const val ARG_SECTION_ID = "ARG_SECTION_ID"

        fun show(fragmentManager: FragmentManager, sectionId: Int) {
            ComparisonsDialog().apply {
                arguments = bundleOf(ARG_SECTION_ID to sectionId)
            }.show(fragmentManager, ComparisonsDialog::class.java.simpleName)
        }
    }
}
