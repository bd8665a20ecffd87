/*
 * Opens an other-seller offer by sending OpenOfferAction with the row's offer. It does nothing
 * when the item or its offer is null.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

/**
 * Handles click on other seller offer.
 */
internal class OtherSellerClick(
    private val holder: TabAllItemsAdapter.OtherSellersViewHolder,
    private val adapter: TabAllItemsAdapter
) : (View) -> Unit {

    override fun invoke(view: View) {
        onOtherSellerClick(view)
    }

    private fun onOtherSellerClick(view: View) {
        (holder.item as TabAllItem.OtherSellersBlock?)?.offer?.let {
            adapter.listener.onItemEvent(TabAllItemsAdapter.OpenOfferAction(it))
        }
    }
}
