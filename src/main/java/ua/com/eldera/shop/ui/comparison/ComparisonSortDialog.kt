/*
 * Shows a single-choice dialog of comparison sort orders and returns the pick as a fragment
 * result. Callers navigate here through actionToSortDialog, which stores the current sort under
 * "selected_sort"; onCreate reads it back so the dialog can preselect it. A tap publishes the
 * chosen sort under "sort" in result "comparison_sort_dialog", then dismisses.
 */
package ua.com.eldera.shop.ui.comparison

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import app.ui.ext.getRequiredContext
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class ComparisonSortDialog : DialogFragment() {

    private lateinit var selectedSort: ComparisonSort

    companion object {
        fun actionToSortDialog(selectedSort: ComparisonSort): NavDirections = NavigationDirectionsWrapper(
            actionId = R.id.comparisonSortDialog,
            arguments = bundleOf(
                "selected_sort" to selectedSort
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws instead of defaulting, because onCreateDialog runs after onCreate and needs
        // selectedSort initialized.
        selectedSort = (arguments?.getSerializable("selected_sort") as? ComparisonSort)
            ?: throw IllegalArgumentException("Argument selected_sort not supplied!")
    }

    /**
     * The checked item is the sort's position in values(), so CHEAP_FIRST preselects index 1.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.comparison_sort_dialog_title)
            .setSingleChoiceItems(
                getSortListForDisplay(),
                ComparisonSort.values().indexOf(selectedSort)
            ) { dialog, which -> onSortSelected(dialog, which) }
            .create()
    }

    /**
     * Labels keep values() order, so each list index matches the enum index used for preselection
     * and in onSortSelected.
     */
    private fun getSortListForDisplay(): Array<CharSequence> {
        return ComparisonSort.values()
            .map {
                when (it) {
                    ComparisonSort.ADDITION -> R.string.sort_addition
                    ComparisonSort.CHEAP_FIRST -> R.string.sort_cheap_first
                    ComparisonSort.EXPENSIVE_FIRST -> R.string.sort_expensive_first
                    ComparisonSort.COMMENTS -> R.string.sort_comments
                }
            }
            .map(this::getString)
            .toTypedArray()
    }

    /**
     * which is the tapped item's index, mapped back through values(); for example, 2 gives
     * EXPENSIVE_FIRST.
     */
    private fun onSortSelected(dialog: DialogInterface, which: Int) {
        setFragmentResult(
            "comparison_sort_dialog",
            bundleOf("sort" to ComparisonSort.values()[which])
        )

        dialog.dismiss()
    }
}
