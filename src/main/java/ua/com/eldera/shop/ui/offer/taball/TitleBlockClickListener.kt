/*
 * Reports a tap on the title block to the adapter's listener as TitleClickAction.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class TitleBlockClickListener(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listener.onItemEvent(TabAllItemsAdapter.TitleClickAction)
}
