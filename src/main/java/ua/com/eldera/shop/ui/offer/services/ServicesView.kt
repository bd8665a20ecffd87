package ua.com.eldera.shop.ui.offer.services

import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.ui.adapter.AdapterItem

/**
 * The services screen as ServicesPresenter drives it: the offer's services with their items (ServiceGroup rows), the
 * bottom bar that shows while any item is chosen, and the chosen items handed back to the caller.
 */
interface ServicesView {

    fun showItems(items: List<AdapterItem>)

    fun animateButtons(show: Boolean)

    fun returnCheckedServices(checkedServicesItems: Map<Int, CartPurchase.ServiceItem>)
}
