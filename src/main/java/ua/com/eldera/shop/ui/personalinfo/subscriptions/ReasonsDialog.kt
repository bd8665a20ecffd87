/*
 * Reasons come in through the fragment arguments, so they are still there when the dialog is
 * recreated. The checked state lives only in a local array that the list's clicks update. The
 * positive button maps the checked positions back to reason ids.
 */
package ua.com.eldera.shop.ui.personalinfo.subscriptions

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResult

/**
 * Asks why the user unsubscribes: the reasons as a multi-choice list. The host activity, a [Listener], gets the checked
 * reason ids, or is told that the user cancelled.
 */
class ReasonsDialog : DialogFragment() {

    interface Listener {
        fun submitUnsubscribeReasons(reasonsIds: MutableList<Int>)

        fun revertUnsubscribe()
    }

    /**
     * Read at each use, so a host that does not implement Listener gets no callbacks.
     */
    private val listener: Listener?
        get() = activity as? Listener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        @Suppress("DEPRECATION")
        val reasons = requireArguments().getParcelableArrayList<GetUserSubscribesResult.Reason>(ARG_REASONS).orEmpty()
        // One flag per reason, all unchecked at first. Index i matches reasons[i], which lets
        // submit filter the reasons by index.
        val checked = BooleanArray(reasons.size)
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.subscriptions_choose_reason_title)
            .setMultiChoiceItems(reasons.map { it.title }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(R.string.subscriptions_choose_reason_btn_unsub) { _, _ ->
                listener?.submitUnsubscribeReasons(reasons.filterIndexed { i, _ -> checked[i] }.mapTo(mutableListOf()) { it.id })
            }
            .setNegativeButton(R.string.common_cancel) { _, _ -> listener?.revertUnsubscribe() }
            .create()
    }

    /** Back or a tap outside the dialog cancels it as the cancel button does. */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.revertUnsubscribe()
    }

    companion object {
        private const val ARG_REASONS = "ARG_REASONS"

        fun show(fragmentManager: FragmentManager, reasons: MutableList<GetUserSubscribesResult.Reason>) {
            // The copy gives bundleOf an ArrayList, a type it can store and that
            // getParcelableArrayList reads back in onCreateDialog.
            ReasonsDialog().apply { arguments = bundleOf(ARG_REASONS to ArrayList(reasons)) }
                .show(fragmentManager, "ReasonsDialog")
        }
    }
}
