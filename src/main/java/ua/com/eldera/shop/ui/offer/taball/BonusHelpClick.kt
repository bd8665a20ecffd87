/*
 * Forwards a help tap to onBonusClick, the same callback the info and link taps use.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class BonusHelpClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listener.onBonusClick()

}
