/*
 * Sends an info tap to onFeedbackClick, like the reason and body taps.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class ComplaintInfoClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listener.onFeedbackClick()

}
