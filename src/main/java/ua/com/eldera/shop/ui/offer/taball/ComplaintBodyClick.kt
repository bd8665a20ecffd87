package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class ComplaintBodyClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) {
        // For this click the complaint type is always the literal "body".
        adapter.listenerOf.onComplaintTypeSelected("body")
    }
}
