/*
 * Turns each quantity chosen in a number picker into an update action for the service item,
 * carrying its offer type, service id and the new quantity, and sends it through the adapter's
 * listener.
 */
package ua.com.eldera.shop.ui.cart

import ua.com.eldera.shop.ui.view.NumberPickerView

class QuantityChangeListener(
    private val adapter: CartOfferServicesAdapter,
    private val item: CartItem.OfferServices.ServiceItem
) : NumberPickerView.OnSelectListener {
    override fun onQuantityChanged(quantity: Int) {
        adapter.listener.onAction(
            CartOfferServicesAdapter.UpdateCartOfferServiceAction(
                offerType = item.offerType,
                id = item.service.id,
                quantity = quantity
            )
        )
    }
}
