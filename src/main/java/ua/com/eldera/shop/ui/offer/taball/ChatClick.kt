package ua.com.eldera.shop.ui.offer.taball

import android.view.View

/**
 * Chat taps go to onChatClick; the clicked view is not used.
 */
class ChatClick(private val adapter: TabAllItemsAdapter) {
    fun onClick(view: View) = adapter.listenerOf.onChatClick()

}
