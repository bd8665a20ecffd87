/*
 * Lets the user pick one accessories section from a single-choice list and reports the choice back
 * as a fragment result. actionToSections packs the section list and the current section id into
 * navigation arguments under the same keys that onCreate reads back. onCreateDialog then marks the
 * entry whose id matches the current one as checked. Tapping an entry posts that entry's sectionId
 * and dismisses the dialog, while Cancel posts -1 under the same request and bundle keys.
 */
package ua.com.eldera.shop.ui.offer.tabaccessories

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import app.ui.ext.getRequiredContext
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.OfferAccessoriesResult.Section
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

/**
 * Shows the list of accessories sections and returns the selected section id as a fragment result.
 */
class AccessoriesSectionsDialog : DialogFragment() {
    private var sections: List<Section> = emptyList()
    /**
     * -1 stands for no current section, so no entry starts checked.
     */
    private var selectedSectionId: Int = -1

    companion object SectionsDirections {
        /**
         * The "sections" and "section_id" keys must stay in step with the reads in onCreate, or
         * the dialog opens with an empty list.
         */
        fun actionToSections(sections: List<Section>, sectionId: Int): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_to_sections,
                bundleOf(
                    "sections" to sections,
                    "section_id" to sectionId
                )
            )
    }

    private fun onSectionSelected(di: DialogInterface, index: Int) {
        // Listeners read the id under "AccessoriesSectionsDialog_RESULT_SECTION_ID" for the
        // request key "AccessoriesSectionsDialog".
        setFragmentResult(
            "AccessoriesSectionsDialog",
            bundleOf("AccessoriesSectionsDialog_RESULT_SECTION_ID" to sections[index].sectionId)
        )
        dismiss()
    }

    private fun onNoSectionSelected(di: DialogInterface, index: Int) {
        // Cancel sends -1 so the listener can tell a cancel apart from a real section id.
        setFragmentResult("AccessoriesSectionsDialog", bundleOf("AccessoriesSectionsDialog_RESULT_SECTION_ID" to -1))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sections = arguments?.let {
            // From API 33 the typed overload is used; older versions fall back to the deprecated
            // untyped call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableArrayList("sections", Section::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelableArrayList<Section>("sections")
            }
        } ?: emptyList()
        // With no sections to offer, the dialog closes straight away.
        if (sections.isEmpty()) dismiss()
        selectedSectionId = arguments?.getInt("section_id", -1) ?: -1
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val array = Array<CharSequence?>(sections.size) { null }
        // -1 passed to setSingleChoiceItems leaves every entry unchecked.
        var checkedItem = -1
        for (i in 0..<sections.size) {
            array[i] = sections[i].title
            // With section ids [3, 7, 9] and selectedSectionId 7, checkedItem becomes 1; if ids
            // repeat, the last match wins.
            if (sections[i].sectionId == selectedSectionId) {
                checkedItem = i
            }
        }
        return MaterialAlertDialogBuilder(getRequiredContext(this))
            .setTitle(R.string.accessories_section_label)
            .setSingleChoiceItems(array, checkedItem, ::onSectionSelected)
            .setNegativeButton(R.string.dialog_button_cancel, ::onNoSectionSelected)
            .create()
    }
}
