/*
 * Shows the recent offer sections as a multi-choice dialog and returns the ticked section ids as a
 * fragment result under "CHOOSE_SECTIONS_DIALOG". The companion builds the navigation directions
 * that carry the sections and the preselected ids. onCreateDialog reads those arguments, or the
 * ids saved by onSaveInstanceState after recreation, and keeps one mutable list that the checkbox
 * callbacks and the saved state both use.
 */
package ua.com.eldera.shop.ui.recent

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ext.getRequiredContext
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.model.dto.OfferSection
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class ChooseSectionsDialog : ChooseSectionsDialogBase() {

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    private var currentSelectedSectionsIds: MutableList<Int> = mutableListOf()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args: ChooseSectionsDialogArgs by navArgs()
        val recentSections = args.recentSections.toList()
        // Saved ids take priority over the navigation arguments, so a recreated dialog keeps the
        // user's unconfirmed ticks.
        val selectedSectionsIds = (savedInstanceState?.getIntArray("STATE_SELECTED_SECTIONS_IDS")
            ?: args.selectedSectionsIds).toMutableList()
        // The field points at the same list object, so every toggle below is also what
        // onSaveInstanceState writes out.
        currentSelectedSectionsIds = selectedSectionsIds
        // Checked flags follow the order of recentSections: sections with ids [5, 7, 9] and
        // selected ids [7] give [false, true, false].
        val checkedItems = BooleanArray(recentSections.size) { index ->
            selectedSectionsIds.contains(recentSections[index].id)
        }

        return MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.title_recent_sections)
            .setMultiChoiceItems(
                recentSections.map { it.title }.toTypedArray(),
                checkedItems
            ) { _, index, isChecked ->
                val sectionId = recentSections[index].id
                if (isChecked) {
                    selectedSectionsIds.add(sectionId)
                } else {
                    selectedSectionsIds.remove(sectionId)
                }
            }
            .setPositiveButton(R.string.btn_Ok) { _, _ ->
                setFragmentResult(
                    "CHOOSE_SECTIONS_DIALOG",
                    bundleOf("RESULT_SELECTED_SECTIONS_IDS" to selectedSectionsIds)
                )
            }
            .setNegativeButton(R.string.btn_Clear) { _, _ ->
                selectedSectionsIds.clear()
                // The Clear button empties the list first, so the result carries an empty id list.
                setFragmentResult(
                    "CHOOSE_SECTIONS_DIALOG",
                    bundleOf("RESULT_SELECTED_SECTIONS_IDS" to selectedSectionsIds)
                )
            }
            .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This is the key that onCreateDialog reads back.
        outState.putIntArray("STATE_SELECTED_SECTIONS_IDS", currentSelectedSectionsIds.toIntArray())
    }

    companion object {
        /**
         * The bundle keys match the argument names read through ChooseSectionsDialogArgs.
         */
        fun buildDirections(
            sections: List<OfferSection>,
            sectionsIds: List<Int>
        ) = NavigationDirectionsWrapper(
            R.id.dialog_choose_recent_sections,
            bundleOf(
                "recentSections" to sections.toTypedArray(),
                "selectedSectionsIds" to sectionsIds.toIntArray()
            )
        )
    }
}
