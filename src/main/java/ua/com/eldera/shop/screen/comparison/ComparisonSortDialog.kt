/*
 * Shows a single-choice alert listing every ComparisonSort value, with the row for the sort passed
 * in the "selected_sort" argument already checked. Tapping a row publishes that value as a
 * fragment result under "comparison_sort_dialog" with the key "sort", then dismisses the dialog.
 * Callers open it through toDirections, which packs the current sort into the arguments under that
 * same key.
 */
package ua.com.eldera.shop.screen.comparison

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.obtainContext
import ua.com.eldera.shop.utils.exts.requireArgument

class ComparisonSortDialog : DialogFragment() {
    /**
     * Assigned in onCreate, which runs before onCreateDialog reads it.
     */
    private lateinit var selectedSort: ComparisonSort

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the key that toDirections writes; requireArgument is used only when that value is
        // missing or is not a ComparisonSort.
        selectedSort = arguments?.getSerializable("selected_sort") as? ComparisonSort ?: requireArgument("selected_sort")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Labels are built in values() order, so label i names values()[i]. The when has no else
        // branch, so a new constant fails to compile until it gets a label.
        val items = ComparisonSort.values()
            .map {
                when (it) {
                    ComparisonSort.ADDITION -> getString(R.string.comparison_sort_addition)
                    ComparisonSort.CHEAP_FIRST -> getString(R.string.comparison_sort_cheap_first)
                    ComparisonSort.EXPENSIVE_FIRST -> getString(R.string.comparison_sort_expensive_first)
                    ComparisonSort.COMMENTS -> getString(R.string.comparison_sort_comments)
                }
            }
            .toTypedArray()

        // If selectedSort is the third declared constant, selectedIndex is 2 and that row starts
        // checked.
        val selectedIndex = ComparisonSort.values().indexOf(selectedSort)

        return MaterialAlertDialogBuilder(obtainContext())
            .setTitle(R.string.common_sort)
            .setSingleChoiceItems(items, selectedIndex) { dialog, which -> onSortSelected(dialog, which) }
            .create()
    }

    private fun onSortSelected(dialog: DialogInterface, which: Int) {
        // which indexes values() directly because items was built in the same order; the result keys
        // must match the listener's.
        setFragmentResult("comparison_sort_dialog", bundleOf("sort" to ComparisonSort.values()[which]))
        // A single-choice tap does not close the dialog by itself. The result is set first, so it
        // is queued before the dialog goes away.
        dialog.dismiss()
    }

    companion object {
        fun toDirections(selectedSort: ComparisonSort): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_comparison_sort,
            bundleOf("selected_sort" to selectedSort)
        )
    }
}
