/*
 * Shows a multi-choice dialog of offer sections and hands the chosen section ids back to the
 * caller as a fragment result. The companion's navigation action packs the sections and the
 * preselected ids into arguments, which onCreateDialog reads back to build the checkbox list. Each
 * toggle edits one mutable id list. Either button posts that list under the same request key: as
 * it stands for the positive button, or emptied for the negative one.
 */
package ua.com.eldera.shop.screen.recent

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.model.dto.OfferSection
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.fragmentContext

@AndroidEntryPoint(DialogFragment::class)
class ChooseSectionsDialog : Hilt_ChooseSectionsDialog() {
    /**
     * Argument keys here must match the names read through ChooseSectionsDialogArgs, since navArgs
     * reads the bundle built by this action.
     */
    companion object {
        fun actionToChooseSections(
            sections: List<OfferSection>,
            sectionsIds: List<Int>
        ) = NavigationDirectionsWrapper(
            R.id.action_global_chooseSectionsDialog,
            bundleOf(
                "recentSections" to sections.toTypedArray(),
                "selectedSectionsIds" to sectionsIds.toIntArray()
            )
        )
    }

    /**
     * Injected before onCreateDialog runs, so both button handlers can log through it.
     */
    @Inject lateinit var analyticsManager: AnalyticsManager

    private val args: ChooseSectionsDialogArgs by navArgs()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val sections = args.recentSections.toList()
        // Mutable copy that the checkbox handler edits in place and the buttons later send as the
        // result.
        val selectedSectionsIds = args.selectedSectionsIds.toMutableList()
        val checkedItems = BooleanArray(sections.size)
        // Builds the titles and fills checkedItems in the same pass, so index i in both arrays
        // refers to sections[i]; ids [3,5,8] with selected [5] give checks [false,true,false].
        val items = Array(sections.size) {
            val section = sections[it]
            val selected = selectedSectionsIds.contains(section.id)
            checkedItems[it] = selected
            return@Array section.title
        }

        return MaterialAlertDialogBuilder(fragmentContext())
            .setTitle(R.string.common_categories)
            .setMultiChoiceItems(items, checkedItems) { _, which, isChecked ->
                val section = sections[which]
                // Unchecking removes the id by value, not by index.
                if (isChecked) selectedSectionsIds += section.id
                else selectedSectionsIds -= section.id
            }
            .setPositiveButton(R.string.common_apply) { _, _ ->
                analyticsManager.logEvent("checkFilter")

                // The caller must listen on this request key and result key to receive the ids.
                setFragmentResult(
                    "CHOOSE_SECTIONS_DIALOG",
                    bundleOf("RESULT_SELECTED_SECTIONS_IDS" to selectedSectionsIds)
                )
            }
            .setNegativeButton(R.string.main_all) { _, _ ->
                analyticsManager.logEvent("cancelFilter")

                // Clearing sends an empty id list, which is how the "all" button reports that no
                // section filter is chosen.
                selectedSectionsIds.clear()
                setFragmentResult(
                    "CHOOSE_SECTIONS_DIALOG",
                    bundleOf("RESULT_SELECTED_SECTIONS_IDS" to selectedSectionsIds)
                )
            }
            .create()
    }
}
