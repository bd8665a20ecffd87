package ua.com.eldera.shop.ui.offer.services

import ua.com.eldera.shop.api.v2.model.OfferService
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ViewType

/**
 * A row of the services list: one service of the offer with its items, of which at most one is chosen.
 */
class ServiceGroup(val service: OfferService, val items: List<ServiceOptionItem>) : AdapterItem {

    override fun id(): Any = service.id

    override fun type() = ViewType.SERVICE

    class ServiceOptionItem(val item: OfferService.Item, val selected: Boolean)
}
