/*
 * Forwards a contact tap to onContactUsClick, the callback ComplaintSupportClick also uses.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class ContactClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listener.onContactUsClick()

}
