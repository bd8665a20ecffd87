/*
 * Forwards a delivery map click to the adapter listener's openDeliveryMap, ignoring which view was
 * clicked, with one call per click.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

/**
 * Handler of delivery map click.
 */
internal class DeliveryMapClick(
    private val adapter: TabAllItemsAdapter
) : (View) -> Unit {

    override fun invoke(view: View) {
        onDeliveryMapClick(view)
    }

    private fun onDeliveryMapClick(view: View) {
        adapter.listener.openDeliveryMap()
    }
}
