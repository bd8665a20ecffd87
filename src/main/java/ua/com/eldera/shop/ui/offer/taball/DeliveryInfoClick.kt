/*
 * Forwards a delivery info click to the adapter listener's onPaymentAndWarrantyClick, and the
 * clicked view itself is never read.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View

/**
 * Handler of delivery info click.
 */
internal class DeliveryInfoClick(
    private val adapter: TabAllItemsAdapter
) : (View) -> Unit {

    override fun invoke(view: View) {
        onDeliveryInfoClick(view)
    }

    private fun onDeliveryInfoClick(view: View) {
        adapter.listener.onPaymentAndWarrantyClick()
    }
}
