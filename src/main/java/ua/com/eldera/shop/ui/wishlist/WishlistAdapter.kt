/*
 * Shows the offers of a wish list in a RecyclerView, built on OffersItemsAdapter. updateItems
 * diffs the new items against the held list by id, swaps the contents and dispatches the changes.
 * onCreateViewHolder picks one of three row layouts from photosLimit, and onBindViewHolder fills
 * WishlistOfferItem rows and hands them this adapter's listener. Each row's popup menu offers
 * delete, plus move when the user is logged in, and reports the choice through WishListener.
 */
package ua.com.eldera.shop.ui.wishlist

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.utils.exts.throwUnexpected
import ua.com.eldera.shop.utils.exts.view.getActivity
import ua.com.eldera.shop.utils.exts.view.inflate

class WishlistAdapter(val listener: WishListener) : OffersItemsAdapter(listener) {

  override fun updateItems(list: List<AdapterItem>) {
    // The diff must be computed before the clear below, because the callback's old list is the
    // same list getItems() returns; clearing first would make the old list look empty.
    val result = DiffUtil.calculateDiff(OffersDiffCallback(getItems(), list))
    getItems().clear()
    getItems().addAll(list)
    result.dispatchUpdatesTo(this)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val adapterItem = getItems()[position]
    if (adapterItem is WishlistOfferItem) {
      (holder as WishListOfferViewHolder).apply {
        // Only WishlistOfferItem rows are bound here. The listener is set again on each bind, so a
        // recycled holder points at this adapter's listener.
        bind(adapterItem.offer, adapterItem.isEditable)
        this.listener = this@WishlistAdapter.listener
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    if (viewType == ViewType.OFFER.ordinal) {
      // Display type: 0 - list, 1 - big tile, 2 - gallery
      return when (photosLimit) {
        0 -> WishListOfferViewHolder(parent.inflate(R.layout.item_wishlist_offer_list))
        1 -> WishListOfferViewHolder(parent.inflate(R.layout.item_wishlist_offer_big_one))
        2 -> WishListOfferViewHolder(parent.inflate(R.layout.item_wishlist_offer_gallery))
        else -> throwUnexpected(photosLimit)
      }
    }
    // Every view type other than OFFER is created by the base adapter.
    return super.onCreateViewHolder(parent, viewType)
  }

  inner class WishListOfferViewHolder(itemView: View) : OffersItemsAdapter.OfferViewHolder(itemView) {

    private val menuLayout = itemView.findViewById<FrameLayout>(R.id.item_wishlist_offer_fl_menu)
    private val menuHelper = PopupMenuHolder()

    fun bind(offer: Offer, isEditable: Boolean) {
      super.bind(offer, null)
      // An editable row shows the wish toggle and hides the menu. A read-only row keeps the
      // toggle's space (INVISIBLE) but hides it, and shows the menu instead.
      wishContainer.visibility = if (isEditable) View.VISIBLE else View.INVISIBLE
      menuLayout.visibility = if (isEditable) View.GONE else View.VISIBLE
      menuLayout.setOnClickListener {
        menuHelper.showPopup {
          // The menu item ids are the string resource ids themselves, which the click listener
          // below matches on. Move gets order 0, so it sits above delete.
          PopupMenu(getActivity(), menuLayout).apply {
            if (UserManager.isLoggedIn()) {
              menu.add(1, R.string.wishlists_popup_move_offer, 0, getActivity().getString(R.string.wishlists_popup_move_offer))
            }
            menu.add(1, R.string.wishlists_popup_delete_offer, 1, getActivity().getString(R.string.wishlists_popup_delete_offer))
            setOnMenuItemClickListener { item ->
              when (item.itemId) {
                R.string.wishlists_popup_delete_offer -> {
                  // adapterPosition is read at click time, so it reflects moves made since the row
                  // was bound.
                  this@WishlistAdapter.listener.onDeleteOffer(adapterPosition, offer)
                  true
                }
                R.string.wishlists_popup_move_offer -> {
                  this@WishlistAdapter.listener.onMoveOffer(offer.id)
                  true
                }
                else -> false
              }
            }
          }
        }
      }
    }
  }

  interface WishListener : OffersItemsAdapter.OffersListener {
    fun onMoveOffer(offerId: Int)
    fun onDeleteOffer(position: Int, offer: Offer)
  }

  private class OffersDiffCallback(private val oldItems: List<AdapterItem>, private val newItems: List<AdapterItem>) : DiffUtil.Callback() {

    /**
     * Two items count as the same row when their id() values match.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
      oldItems[oldItemPosition].id() == newItems[newItemPosition].id()

    override fun getNewListSize() = newItems.size

    override fun getOldListSize() = oldItems.size

    /**
     * Contents are always reported as different, so every item kept by id gets a change event and
     * is rebound after each update.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = false
  }
}
