/*
 * Shows the stored wishlists as single-choice items, leaving out the one whose id was passed in
 * and adding a final "create new" entry. Tapping an item reports that entry's id to the hosting
 * activity through Listener and dismisses the dialog. show puts the optional id into arguments,
 * onCreate reads it back, and onCreateDialog builds the list.
 */
package ua.com.eldera.shop.ui.wishlist

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.utils.CollectionUtils

class ChooseWishlistDialog : DialogFragment() {

  private var selectedWishlistId: Int? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // show always sets arguments, so when no id was given the missing key yields -1 here.
    selectedWishlistId = arguments?.getInt(WISHLIST_ID, -1)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val wishlists = CollectionUtils.toArrayList(DataManager.getWishlists())
    wishlists.removeAll { it.id == selectedWishlistId }
    // The create-new entry is appended last, and its id is whatever a new Wishlist holds by
    // default.
    wishlists.add(Wishlist().apply { title = getString(R.string.wishlists_create_new) })
    // Labels come from the same list, so the clicked index maps directly to wishlists[which].
    val wishlistsArray: Array<String> = wishlists.map { it.formattedTitle }.toTypedArray()

    return MaterialAlertDialogBuilder(activity!!)
            .setTitle(R.string.wishlists_choose_dialog)
            .setSingleChoiceItems(wishlistsArray, -1, DialogInterface.OnClickListener { _, which ->
              (activity as ChooseWishlistDialog.Listener).onStreetSelected(wishlists[which].id)
              dismiss()
            })
            .create()
  }

  interface Listener {

    fun onStreetSelected(wishlistId: Int)
  }

  companion object {

    const private val WISHLIST_ID = "wishlist_id"

    fun show(fragmentManager: FragmentManager, wishlistId: Int? = null) {
      val dialog = ChooseWishlistDialog()
      val args = Bundle()
      wishlistId?.let { args.putInt(WISHLIST_ID, it) }
      dialog.arguments = args
      dialog.show(fragmentManager, ChooseWishlistDialog::class.java.simpleName)
    }
  }
}
