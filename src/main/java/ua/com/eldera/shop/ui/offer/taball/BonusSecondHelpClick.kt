package ua.com.eldera.shop.ui.offer.taball

import android.view.View

/**
 * Calls the same onBonusClick as BonusHelpClick, so both look identical downstream.
 */
class BonusSecondHelpClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listener.onBonusClick()

}
