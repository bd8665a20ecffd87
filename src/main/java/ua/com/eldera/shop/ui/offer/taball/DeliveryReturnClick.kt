/*
 * Forwards a delivery return click to the adapter listener's showReturnPolicy, and the view passed
 * along internally is never read.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

/**
 * Handler of delivery return click.
 */
internal class DeliveryReturnClick(
    private val adapter: TabAllItemsAdapter
) : (View) -> Unit {

    override fun invoke(view: View) {
        onDeliveryReturnClick(view)
    }

    private fun onDeliveryReturnClick(view: View) {
        adapter.listener.showReturnPolicy()
    }
}
