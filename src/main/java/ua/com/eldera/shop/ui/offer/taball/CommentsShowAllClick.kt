/*
 * Forwards a show-all tap to the listener's onAllCommentsClick; the view is unused.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class CommentsShowAllClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listener.onAllCommentsClick()

}
