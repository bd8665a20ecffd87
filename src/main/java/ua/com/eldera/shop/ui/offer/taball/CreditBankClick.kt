/*
 * A bank tap goes to onCreditClick, as the calculate and info taps do.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class CreditBankClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listener.onCreditClick()

}
