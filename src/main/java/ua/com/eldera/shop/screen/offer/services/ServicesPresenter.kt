/*
 * Drives a service picker for one cart offer, allowing at most one chosen item per service. The
 * choices live in the model's map from service id to ServiceItem. Clicks and clear edit that map
 * inside launch, then saveCartPurchase writes it to the stored purchase for offerId. refreshViews
 * rebuilds the sections from the same map and enables clear only while it is non-empty.
 */
package ua.com.eldera.shop.screen.offer.services

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.OfferService
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.ui.base.BasePresenter

class ServicesPresenter(
    offerId: Int,
    services: List<OfferService>,
    checkedServicesItems: HashMap<Int, CartPurchase.ServiceItem>,
    model: ServicesModel = ServicesModel(offerId, services, checkedServicesItems)
) : BasePresenter<ServicesModel, ServicesContract.View>(model) {
    override fun refreshViews() {
        showServices()
        updateClearEnabled()
    }

    fun showCheckedServices() {
        view?.setCheckedServices(model.checkedServicesItems)
    }

    /**
     * Keying by serviceId makes a new pick replace the old one: with {5→item 12}, clicking (5, 13)
     * stores and logs item 13, while clicking (5, 12) removes the entry and calls updateQuantity.
     */
    fun onServiceItemClick(serviceId: Int, serviceItemId: Int, serviceOfferId: Int) {
        launch {
            val serviceItem = model.checkedServicesItems[serviceId]
            if (serviceItem == null || serviceItem.id != serviceItemId) {
                model.services.firstOrNull { it.id == serviceId }?.let { service ->
                    service.items.firstOrNull { it.id == serviceItemId }?.let {
                        model.logServiceOffer(it.offerId, it.title)
                    }
                }
                model.checkedServicesItems[serviceId] = CartPurchase.ServiceItem(serviceItemId, serviceOfferId)
            } else {
                model.checkedServicesItems.remove(serviceId)
                model.updateQuantity(model.offerId, serviceOfferId)
            }
            saveCartPurchase()
            updateClearEnabled()
        }
    }

    fun onClearClick() {
        launch {
            // Each stored item is looked up to reach its own offerId; entries no longer found in
            // model.services get no quantity update but are still cleared below.
            model.checkedServicesItems.forEach { services ->
                model.services.firstOrNull { it.id == services.key }?.let { service ->
                    service.items.firstOrNull { it.id == services.value.id }?.let { offerService ->
                        model.updateQuantity(model.offerId, offerService.offerId)
                    }
                }
            }
            model.checkedServicesItems.clear()
            saveCartPurchase()
            // Every checkmark changes here, so the whole list is rebuilt rather than just the
            // clear action.
            refreshViews()
        }
    }

    private suspend fun saveCartPurchase() {
        execute {
            // With no cart purchase for this offer, nothing is saved or sent.
            val purchase = model.cartPurchases.firstOrNull { it.offerId == model.offerId } ?: return@execute
            if (!model.shouldSendPurchase()) {
                // save state of services only
                purchase.serviceItems = model.checkedServicesItems.takeIf { it.isNotEmpty() }
                model.saveCartPurchase(purchase)
                return@execute
            }

            purchase.serviceItems = model.checkedServicesItems
            val result = model.sendPurchase(purchase)
            // The purchase is stored locally only after the server accepts it.
            if (result is ApiResult.Success) {
                model.saveCartPurchase(purchase)
            }
        }
    }

    private fun showServices() {
        val sections = ArrayList<ServiceSection>()
        model.services.forEach { service ->
            val sectionItems = ArrayList<ServiceSection.SectionItem>()
            service.items.forEach { item ->
                sectionItems.add(ServiceSection.SectionItem(item, model.checkedServicesItems[service.id]?.id == item.id))
            }
            sections.add(ServiceSection(service, sectionItems))
        }
        view?.setServices(sections)
    }

    private fun updateClearEnabled() {
        view?.setClearEnabled(model.checkedServicesItems.isNotEmpty())
    }
}
