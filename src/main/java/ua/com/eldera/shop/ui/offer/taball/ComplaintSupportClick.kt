package ua.com.eldera.shop.ui.offer.taball

import android.view.View

/**
 * Support taps go to onContactSupportClick, kept apart from the general onContactClick.
 */
class ComplaintSupportClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listenerOf.onContactSupportClick()

}
