/*
 * A link tap calls onBonusClick, so it acts like the help and info taps.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

class BonusLinkClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listener.onBonusClick()

}
