/*
 * Click handler that, when the holder has a service item, sends the adapter's listener a remove
 * action for that service.
 */
package ua.com.eldera.shop.ui.cart

import android.view.View

class CartOfferServicesClickListener(
    private val holder: CartOfferServicesAdapter.ViewHolder,
    private val adapter: CartOfferServicesAdapter
) : (View) -> Unit {
    override fun invoke(view: View) {
        (holder.item as CartItem.OfferServices.ServiceItem?)?.let {
            adapter.listener.onAction(CartOfferServicesAdapter.RemoveCartOfferServiceAction(it.service))
        }
    }
}
