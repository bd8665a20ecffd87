/*
 * Shows a multi-choice dialog of unsubscribe reasons that it reads from its arguments, and sends
 * the user's answer back to the fragment that opened it under REQUEST_KEY. The reasons are read in
 * onCreate, so they must be in place before onCreateDialog builds the list. The answer bundle
 * carries either the checked reason IDs (from the positive button) or RESULT_CANCEL (from the
 * negative button or a cancel).
 */
package ua.com.eldera.shop.ui.profile.subscriptions

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import app.ui.ext.getRequiredContext
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class ChooseReasonDialog : DialogFragment() {
    /**
     * Set only from ARG_REASONS; if the arguments lack that list it stays uninitialized and
     * onCreateDialog throws.
     */
    private lateinit var reasons: List<GetUserSubscribesResult.Reason>

    /**
     * Back press or a tap outside also reports a cancel, so the listener can restore its toggle.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        setFragmentResult(REQUEST_KEY, bundleOf(
            RESULT_CANCEL to true
        ))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            // API 33 added the class-typed overload; older versions use the untyped one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                getParcelableArrayList(ARG_REASONS, GetUserSubscribesResult.Reason::class.java)
            else
                getParcelableArrayList<GetUserSubscribesResult.Reason>(ARG_REASONS)
        }?.let { reasons = it }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val reasonTitles = reasons.map { it.title }.toTypedArray()
        // Holds one entry per reason ID. Unchecking keeps the entry as false, so later filtering
        // yields only the final state: check 3, check 5, uncheck 3 gives {3=false, 5=true}, which
        // filters to [5].
        val reasonIds = mutableMapOf<Int, Boolean>()

        return MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.subscriptions_choose_reason_title)
            .setMultiChoiceItems(reasonTitles, BooleanArray(reasonTitles.size)) { _, which, isChecked ->
                reasons[which].id.let { reasonId ->
                    reasonIds[reasonId] = isChecked
                }
            }
            .setPositiveButton(R.string.subscriptions_choose_reason_btn_unsub) { _, _ ->
                setFragmentResult(REQUEST_KEY, bundleOf(
                    RESULT_REASON_IDS to ArrayList(reasonIds.filter { it.value }.keys)
                ))

                dismiss()
            }
            .setNegativeButton(R.string.common_cancel) { _, _ ->
                setFragmentResult(REQUEST_KEY, bundleOf(
                    RESULT_CANCEL to true
                ))
            }
            .create()
    }

    companion object {
        const val REQUEST_KEY = "ChooseReasonDialog"
        const val RESULT_CANCEL = "RESULT_CANCEL"
        const val RESULT_REASON_IDS = "result_reason_id"
        const val ARG_REASONS = "ARG_REASONS"

        /**
         * Packs the reasons under ARG_REASONS, where onCreate reads them back.
         */
        fun toDirections(reasons: List<GetUserSubscribesResult.Reason>) =
            NavigationDirectionsWrapper(
                R.id.chooseReasonDialog,
                bundleOf(ARG_REASONS to reasons)
            )
    }
}
