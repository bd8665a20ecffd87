/*
 * Passes a tapped link's URL unchanged to the adapter listener's onLinkClick.
 */
package ua.com.eldera.shop.ui.offer.taball

class AdditionalTextLinkListener(private val adapter: TabAllItemsAdapter) {
    fun onLinkClick(url: String) = adapter.listener.onLinkClick(url)

}
