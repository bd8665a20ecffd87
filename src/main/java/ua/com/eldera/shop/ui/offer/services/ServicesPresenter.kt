/*
 * Lets the user pick at most one item per service group for a single offer, keeping the picks in a
 * map from service id to chosen item that is shared with the model. Refresh rebuilds the grouped
 * list with selection flags and toggles the clear buttons. The click handlers change the map
 * inside launch and then call saveCartPurchase, which finds this offer's purchase and passes it to
 * the model, submitting it first when an address is required.
 */
package ua.com.eldera.shop.ui.offer.services

import ua.com.eldera.shop.api.v2.model.OfferService
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.managers.serviceItems
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.ui.base.BasePresenter

class ServicesPresenter(
    offerId: Int,
    services: List<OfferService>,
    checkedServicesItems: HashMap<Int, CartPurchase.ServiceItem>,
    model: ServicesModel = ServicesModel(offerId, services, checkedServicesItems)
) : BasePresenter<ServicesModel, ServicesView>(model) {

    override fun refresh() {
        updateServiceList()
        updateClearButton()
    }

    fun showCheckedItems() {
        view?.returnCheckedServices(model.checkedServicesItems)
    }

    private fun updateClearButton() {
        view?.animateButtons(model.checkedServicesItems.isNotEmpty())
    }

    private fun updateServiceList() {
        val servicesList = ArrayList<ServiceGroup>()
        model.services.forEach { service ->
            val items = ArrayList<ServiceGroup.ServiceOptionItem>()
            service.items.forEach { item ->
                val selected = model.checkedServicesItems[service.id]?.id == item.id
                items.add(ServiceGroup.ServiceOptionItem(item, selected))
            }
            servicesList.add(ServiceGroup(service, items))
        }
        view?.showItems(servicesList)
    }

    fun onClearClick() {
        launch {
            model.checkedServicesItems.forEach {
                // setServiceCount is called only for entries whose service and item are still in
                // model.services; the other entries are just cleared.
                model.services.find { s -> s.id == it.key }?.let { service ->
                    service.items.find { item -> item.id == it.value.id }?.let { item ->
                        model.setServiceCount(model.offerId, item.offerId)
                    }
                }
            }
            // Clearing happens after the loop, because changing the map while forEach walks it
            // would fail.
            model.checkedServicesItems.clear()

            saveCartPurchase()
            refresh()
        }
    }

    fun onServiceItemClick(serviceId: Int, serviceItemId: Int, serviceOfferId: Int) {
        launch {
            // Clicking the selected item again deselects it, while clicking a different item
            // replaces the entry. For example, with {5→10}, a click on (5,10) empties the map and
            // a click on (5,11) gives {5→11}.
            if (model.checkedServicesItems[serviceId]?.id == serviceItemId) {
                model.checkedServicesItems.remove(serviceId)
                model.setServiceCount(model.offerId, serviceOfferId)
            } else {
                model.checkedServicesItems[serviceId] = CartPurchase.ServiceItem(serviceItemId, serviceOfferId)
            }

            saveCartPurchase()
            // Only the clear button is updated here, and the list is not rebuilt.
            updateClearButton()
        }
    }

    suspend fun saveCartPurchase() = runInScope {
        // Without a purchase for this offer, nothing is saved.
        val purchase = model.getPurchases().firstOrNull { it.offerId == model.offerId } ?: return@runInScope
        if (!model.isAddressRequired) {
            // An empty selection is stored as null.
            purchase.serviceItems = if (model.checkedServicesItems.isEmpty()) null else model.checkedServicesItems
            model.removePurchase(purchase)
        } else {
            purchase.serviceItems = model.checkedServicesItems
            // The purchase is stored locally only on a successful submit.
            when (model.submitPurchase(purchase, model.deliveryAddress.street?.id)) {
                is NetworkResult.Success -> {
                    model.removePurchase(purchase)
                }
                else -> Unit
            }
        }
    }
}
