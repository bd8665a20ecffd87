/*
 * Shows a single-choice dialog for picking the comment sort order. The offer screen reaches it
 * through toDirections, which passes the sort list and the current sort as navigation arguments.
 * onCreateDialog builds the titles and preselects the entry whose name matches the current sort.
 * Picking an item posts that sort as a fragment result under the key "CommentsSortDialog" and then
 * closes the dialog.
 */
package ua.com.eldera.shop.ui.offer.tabcomments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.ui.offer.OfferFragmentDirections

class CommentsSortDialog : DialogFragment() {

    companion object {

        /**
         * To NavDirection [CommentsSortDialog]
         */
        fun toDirections(
            sorts: List<Configurations.Sort>,
            selected: Configurations.Sort
        ): NavDirections {
            return OfferFragmentDirections.actionOfferToCommentsSortDialog(sorts.toTypedArray(), selected)
        }
    }

    private val args: CommentsSortDialogArgs by navArgs()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val titles = arrayOfNulls<CharSequence>(args.sorts.size)
        // The index is the last position whose name equals the selected sort's name, or -1 when
        // none match, which leaves nothing checked. For example, with sorts [A, B, C] and B
        // selected, it is 1.
        val index = args.sorts
            .mapIndexedNotNull { i, e ->
                titles[i] = e.title
                // titles is filled as a side effect, and mapIndexedNotNull visits every element,
                // so every slot gets a title.
                if (e.name == args.selected.name) i else null
            }
            .lastOrNull() ?: -1
        val sorts = args.sorts

        return MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.offer_comments_sort)
            .setSingleChoiceItems(titles, index) { dialog, checkedItem ->
                onSortSelected(sorts, dialog, checkedItem)
            }
            .create()
    }

    /**
     * checkedItem indexes sorts directly because titles were built in the same order.
     */
    private fun onSortSelected(sorts: Array<Configurations.Sort>, dialog: DialogInterface, checkedItem: Int) {
        setFragmentResult(
            "CommentsSortDialog",
            bundleOf("CommentsSortDialog_RESULT_SELECTED_SORT" to sorts[checkedItem])
        )
        dismiss()
    }
}
