package ua.com.eldera.shop.ui.offer.taball

import android.view.View

/**
 * Support taps go to onContactUsClick, which opens the support page.
 */
class ComplaintSupportClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listener.onContactUsClick()

}
