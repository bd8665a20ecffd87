package ua.com.eldera.shop.ui.offer.taball

import android.view.View

/**
 * Chat taps go to onAskSellerClick, whose question to the seller opens the chat with the seller;
 * the clicked view is not used.
 */
class ChatClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listener.onAskSellerClick()

}
