/*
 * Lists the user's wishlists, minus the one passed in, plus a closing "create new" entry, and
 * reports the id of the tapped entry to the host activity through Listener. The id to leave out
 * travels in the arguments from show to onCreate. onCreateDialog reads dataManager each time it
 * builds the dialog.
 */
package ua.com.eldera.shop.screen.wishlist

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.util.ext.toArrayList

class ChooseWishlistDialogOld : BaseDialog() {

    @Inject protected lateinit var dataManager: DataManager

    private var wishlistId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key makes getInt return its -1 default, not null, so the filter below compares
        // against -1.
        wishlistId = arguments?.getInt(ARG_WISHLIST_ID, -1)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val wishlists = dataManager.getWishlists().toArrayList().apply {
            removeAll { it.id == wishlistId }
            // This entry carries only a title; its id is whatever a new Wishlist holds, and that
            // is the id the listener gets when it is picked.
            add(Wishlist().apply { title = getString(R.string.wishlists_create_new) })
        }

        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.wishlists_choose_dialog)
            .setSingleChoiceItems(wishlists.map { it.formattedTitle }.toTypedArray(), -1) { _, which ->
                (lifecycleActivity as Listener).onWishlistSelected(wishlists[which].id)
                // Closes right after the callback, so one tap both selects and closes.
                dismiss()
            }
            .create()
    }

    companion object {
        fun show(fragmentManager: FragmentManager, wishlistId: Int? = null) {

            ChooseWishlistDialogOld().apply {
                arguments = Bundle().apply {
                    // The key is left out when no id is given, and onCreate then reads -1.
                    wishlistId?.let { this.putInt(ARG_WISHLIST_ID, it) }
                }
            }.show(fragmentManager, ChooseWishlistDialogOld::class.java.simpleName)
        }

        private const val ARG_WISHLIST_ID = "wishlistId"
    }

    interface Listener {

        fun onWishlistSelected(wishlistId: Int)
    }
}
