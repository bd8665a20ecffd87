/*
 * A calculate tap calls onCreditClick, the same callback as the bank tap.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class CreditCalculateClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listener.onCreditClick()

}
