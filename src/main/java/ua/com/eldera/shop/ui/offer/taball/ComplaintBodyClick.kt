package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class ComplaintBodyClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) {
        // Opens the complaint form, where the reason is chosen.
        adapter.listener.onFeedbackClick()
    }
}
