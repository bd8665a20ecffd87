/*
 * An info tap goes to onBonusClick, exactly as the help and link taps do.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class BonusInfoClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listener.onBonusClick()

}
