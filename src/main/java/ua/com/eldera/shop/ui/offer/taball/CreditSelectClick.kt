/*
 * On each tap, sends the creditId of the holder's current credit item as a CreditSelectedAction
 * through listenerOf.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class CreditSelectClick(private val holder: TabAllItemsAdapter.CreditBlockViewHolder,
                        private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) {
        (holder.currentItem() as TabAllItem.CreditItem?)?.let {
            adapter.listenerOf.onAction(TabAllItemsAdapter.CreditSelectedAction(it.creditId))
        }
    }
}
