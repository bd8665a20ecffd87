/*
 * Offers the comment sort options as a single-choice dialog that is opened through navigation with
 * the option list and the current choice as arguments. A tap posts the chosen Sort as a fragment
 * result under TAG and closes the dialog, so the caller listens for TAG and reads
 * RESULT_KEY_SELECTED_SORT. actionToSort builds the navigation direction that carries those
 * arguments.
 */
package ua.com.eldera.shop.screen.offer.tabcomments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Configurations.Sort
import ua.com.eldera.shop.screen.offer.OfferFragmentDirections
import ua.com.eldera.shop.utils.exts.fragmentContext

class CommentsSortDialog : DialogFragment() {

    // region ======================================== onCreateDialog ========================================
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args by navArgs<CommentsSortDialogArgs>()
        val sorts = args.sorts
        // Titles keep the order of sorts, so an index from the dialog indexes sorts directly.
        val titles = sorts.map { it.title }.toTypedArray()
        // the last sort with the selected name is checked, -1 if none
        val checkedIndex = sorts.indexOfLast { it.name == args.selected.name }
        return MaterialAlertDialogBuilder(fragmentContext)
            .setTitle(R.string.common_sort)
            .setSingleChoiceItems(titles, checkedIndex) { dialog, which ->
                onSortSelected(sorts, dialog, which)
            }
            .create()
    }

    private fun onSortSelected(sorts: Array<Sort>, dialog: DialogInterface, checkedItem: Int) {
        setFragmentResult(TAG, bundleOf(RESULT_KEY_SELECTED_SORT to sorts[checkedItem]))
        // Posting the result and dismissing on the same tap means there is no separate confirm
        // button.
        dismiss()
    }
    // endregion

    companion object {
        const val TAG = "CommentsSortDialog"
        /**
         * Evaluates to CommentsSortDialog_RESULT_SELECTED_SORT.
         */
        const val RESULT_KEY_SELECTED_SORT = "${TAG}_RESULT_SELECTED_SORT"

        /**
         * The list is converted to an array because the generated direction takes an array
         * argument.
         */
        fun actionToSort(sorts: List<Sort>, selected: Sort): NavDirections = OfferFragmentDirections.actionSort(sorts.toTypedArray(), selected)
    }
}
