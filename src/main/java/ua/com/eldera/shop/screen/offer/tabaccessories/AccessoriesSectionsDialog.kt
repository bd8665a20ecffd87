/*
 * Shows a single-choice list of accessory sections from the navigation arguments, with the current
 * section pre-checked, and reports the pick through the fragment result API under REQUEST_KEY.
 * Choosing a section sends its id under RESULT_SECTION_ID. The negative button sends -1 there to
 * mean all sections.
 */
package ua.com.eldera.shop.screen.offer.tabaccessories

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.AccessoriesSection
import ua.com.eldera.shop.utils.exts.fragmentContext

class AccessoriesSectionsDialog : DialogFragment() {

    private val navArgs by navArgs<AccessoriesSectionsDialogArgs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = navArgs.sections
        val checkedItem = navArgs.selectedSectionId
        val itemTitles = Array(items.size) { items[it].title }
        // Stays -1, which the builder shows as nothing checked, when no id matches; the labeled
        // return only moves on to the next item, so if ids repeat the last match wins.
        var checkedItemIndex = -1
        items.forEachIndexed { i, item ->
            if (item.id == checkedItem) {
                checkedItemIndex = i
                return@forEachIndexed
            }
        }

        return MaterialAlertDialogBuilder(fragmentContext())
            .setTitle(R.string.common_category)
            .setSingleChoiceItems(itemTitles, checkedItemIndex) { dialog, which ->
                onSectionChosen(items, dialog, which)
            }
            .setNegativeButton(R.string.section_all) { dialog, which ->
                onAllSectionsChosen(dialog, which)
            }
            .create()
    }

    private fun onSectionChosen(sections: Array<AccessoriesSection>, dialog: DialogInterface?, position: Int) {
        setFragmentResult(REQUEST_KEY, bundleOf(RESULT_SECTION_ID to sections[position].id))
        // Tapping a single-choice row does not close an AlertDialog by itself, so it is dismissed
        // here once the result is set.
        dismiss()
    }

    private fun onAllSectionsChosen(dialog: DialogInterface?, position: Int) {
        setFragmentResult(REQUEST_KEY, bundleOf(RESULT_SECTION_ID to -1))
    }

    companion object {
        const val REQUEST_KEY = "AccessoriesSectionsDialog"
        const val RESULT_SECTION_ID = "${REQUEST_KEY}_RESULT_SECTION_ID"
    }
}
