/*
 * Sends EditServicesAction to the adapter's listener only when the services holder has an item;
 * with no item, nothing is sent.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class ServicesClickListener(
    private val holder: TabAllItemsAdapter.ServicesViewHolder,
    private val adapter: TabAllItemsAdapter
) {
    fun onClick(view: View) = (holder.item as TabAllItem.ServicesBlock?)?.run {
        adapter.listener.onItemEvent(TabAllItemsAdapter.EditServicesAction)
    }
}
