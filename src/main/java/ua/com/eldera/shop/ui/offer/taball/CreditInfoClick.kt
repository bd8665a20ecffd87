/*
 * An info tap also goes to onCreditClick, like the bank and calculate taps.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class CreditInfoClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listener.onCreditClick()

}
