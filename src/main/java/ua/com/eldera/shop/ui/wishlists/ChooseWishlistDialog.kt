/*
 * Shows a single-choice list of the user's wishlists, minus one excluded id, plus a trailing entry
 * for a new wishlist. It reports the picked wishlist id and the offer id back under the fragment
 * result key ChooseWishlistDialog. Callers open it through buildNavigationDirections, which packs
 * both arguments under the same keys that onCreateDialog reads.
 */
package ua.com.eldera.shop.ui.wishlists

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.getRequiredContext
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class ChooseWishlistDialog : Hilt_ChooseWishlistDialog() {

    @Inject
    lateinit var wishlistsRepository: WishlistsRepository

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The -1 fallback applies only when there is no arguments bundle at all; if the bundle
        // exists but lacks a key, getInt yields 0. buildNavigationDirections always writes both
        // keys.
        val ignorableWishlistId: Int = arguments?.getInt("ignorableWishlistId") ?: -1
        val offerId: Int = arguments?.getInt("ARG_OFFER_ID") ?: -1
        val wishlists: MutableList<Wishlist> = wishlistsRepository.getWishlists().toMutableList()
        wishlists.removeAll { it.id == ignorableWishlistId }
        // Extra entry for creating a new wishlist
        val newWishlist = Wishlist().apply { title = getString(R.string.new_wishlist_control_title) }
        wishlists.add(newWishlist)
        // Titles are built from the already filtered list, so a click index maps straight back to
        // wishlists[index], and the last index is the new-wishlist entry.
        val items: Array<String> = wishlists.map { it.getFormattedTitle() }.toTypedArray()
        return MaterialAlertDialogBuilder(getRequiredContext(this))
            .setTitle(R.string.wishlist_result_title)
            .setSingleChoiceItems(items, -1) { _, index ->
                setFragmentResult(
                    "ChooseWishlistDialog",
                    bundleOf(
                        "ChooseWishlistDialog_RESULT_CHOSEN_WISHLIST_ID" to wishlists[index].id,
                        "RESULT_OFFER_ID" to offerId
                    )
                )
                dismiss()
            }
            .create()
    }

    companion object {
        fun buildNavigationDirections(ignorableWishlistId: Int = -1, offerId: Int = -1) = NavigationDirectionsWrapper(
            R.id.action_global_choose_wishlist_dialog,
            bundleOf("ignorableWishlistId" to ignorableWishlistId, "ARG_OFFER_ID" to offerId)
        )
    }
}
