/*
 * Turns a tap on the recent block into a ShowRecentAction event for the adapter's listener.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class RecentClickListener(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listener.onItemEvent(TabAllItemsAdapter.ShowRecentAction)
}
