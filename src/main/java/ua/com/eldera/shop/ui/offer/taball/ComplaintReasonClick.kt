/*
 * A reason tap also calls onFeedbackClick, the same callback as the info tap.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class ComplaintReasonClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listener.onFeedbackClick()

}
