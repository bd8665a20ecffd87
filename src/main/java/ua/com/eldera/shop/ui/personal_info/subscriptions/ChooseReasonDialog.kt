/*
 * Shows a multi-choice list of unsubscribe reasons passed in as arguments and reports the outcome
 * to the parent under the fragment result key "ChooseReasonDialog". The positive button sends the
 * ids of the checked reasons. The negative button and cancelling both send a cancel flag instead.
 * The parent opens it through the navigation wrapper built in the companion object.
 */
package ua.com.eldera.shop.ui.personal_info.subscriptions

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.util.ext.dialogContext

class ChooseReasonDialog : DialogFragment() {

    /**
     * Filled in onCreate from the "ARG_REASONS" argument and read by onCreateDialog, so it must be
     * set before the dialog is built.
     */
    private lateinit var reasons: List<GetUserSubscribesResult.Reason>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 added the typed getParcelableArrayList overload, and older versions use the
        // deprecated untyped one; if the argument is absent, reasons stays unassigned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArrayList("ARG_REASONS", GetUserSubscribesResult.Reason::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelableArrayList("ARG_REASONS")
        }?.let { reasons = it }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val reasonsStr = reasons.map { it.title }.toTypedArray()
        // Every entry starts unchecked, so only items the user taps get an entry in
        // resultReasonId.
        val checkedItems = BooleanArray(reasonsStr.size)
        // Keyed by reason id, not list position, and each tap records the latest checked state.
        // Example: check id 3, check id 5, then uncheck id 3 gives {3=false, 5=true}, and the
        // positive button sends [5].
        val resultReasonId = mutableMapOf<Int, Boolean>()
        return MaterialAlertDialogBuilder(dialogContext())
            .setTitle(R.string.subscriptions_unsubscribe_reason_title)
            .setMultiChoiceItems(reasonsStr, checkedItems) { _, which, isClicked ->
                resultReasonId[reasons[which].id] = isClicked
            }
            .setPositiveButton(R.string.subscriptions_reasons_unsubscribe) { _, _ ->
                val checked = resultReasonId.filterValues { it }
                // The ids go out as an ArrayList of Int, so the parent can read them back with
                // getIntegerArrayList.
                setFragmentResult(
                    requestKey = "ChooseReasonDialog",
                    result = bundleOf("result_reason_id" to checked.keys.toMutableList())
                )
                dismiss()
            }
            .setNegativeButton(R.string.common_cancel) { _, _ ->
                setFragmentResult(
                    requestKey = "ChooseReasonDialog",
                    result = bundleOf("RESULT_CANCEL" to true)
                )
            }
            .create()
    }

    /**
     * A back press or outside touch closes the dialog without a button, so this still sends the
     * cancel flag and the parent can revert the toggle.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        setFragmentResult(
            requestKey = "ChooseReasonDialog",
            result = bundleOf("RESULT_CANCEL" to true)
        )
    }

    companion object {

        /**
         * The bundle key here matches the one read in onCreate.
         */
        fun toChooseReasonDialog(reasons: List<GetUserSubscribesResult.Reason>): NavigationDirectionsWrapper {
            return NavigationDirectionsWrapper(
                R.id.action_SubscriptionsFragment_to_ChooseReasonDialog,
                bundleOf("ARG_REASONS" to reasons)
            )
        }
    }
}
