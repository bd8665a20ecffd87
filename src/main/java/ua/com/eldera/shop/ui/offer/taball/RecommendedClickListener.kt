/*
 * Opens the offer held by a recommended block holder through the adapter's listener, and does
 * nothing when the holder has no item.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class RecommendedClickListener(
    private val holder: TabAllItemsAdapter.RecommendedViewHolder,
    private val adapter: TabAllItemsAdapter
) {
    fun onClick(view: View) = (holder.item as TabAllItem.RecommendedBlock?)?.run {
        adapter.listener.onItemEvent(TabAllItemsAdapter.OpenOfferAction(offer))
    } ?: Unit
}
