/*
 * Shows a single-choice dialog of the wishlists held by DataManager, leaving out the one whose id
 * was passed in, plus a final entry for creating a new wishlist. Tapping an entry posts its
 * wishlist id as a fragment result under the key "ChooseWishlistDialog" and closes the dialog.
 * createDirections builds the navigation action that carries the id to leave out.
 */
package ua.com.eldera.shop.screen.wishlists

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.safeContext

class ChooseWishlistDialog : BaseDialogFragment() {

    companion object {
        /**
         * With the default of -1, nothing is left out unless some wishlist has id -1.
         */
        fun createDirections(ignorableWishlistId: Int = -1) =
            NavigationDirectionsWrapper(
                R.id.action_global_chooseWishlistDialog,
                bundleOf("ignorableWishlistId" to ignorableWishlistId)
            )
    }

    @Inject protected lateinit var dataManager: DataManager

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args by navArgs<ChooseWishlistDialogArgs>()

        // The ArrayList constructor copies the list, so removeAll does not change the list
        // DataManager returned.
        val wishlists = ArrayList<Wishlist>(dataManager.wishlistsCopy).apply {
            removeAll { it.id == args.ignorableWishlistId }
        }
        // append "create new wishlist" item
        wishlists.add(Wishlist().apply {
            // This entry is a fresh Wishlist with only a title set, so the id reported for it is
            // the Wishlist() default.
            title = getString(R.string.wishlists_create_new)
        })

        return MaterialAlertDialogBuilder(safeContext)
            .setTitle(R.string.wishlists_choose_dialog)
            .setSingleChoiceItems(wishlists.map(Wishlist::getFormattedTitle).toTypedArray(), -1) { _, which ->
                setFragmentResult("ChooseWishlistDialog", bundleOf("ChooseWishlistDialog_RESULT_CHOSEN_WISHLIST_ID" to wishlists[which].id))
                dismiss()
            }
            .create()
    }
}
