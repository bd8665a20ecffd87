package ua.com.eldera.shop.ui.offer.taball

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * One chosen service offer in the services block of the offer page (TabAllServicesItemsAdapter).
 */
class TabAllServicesItem(val offer: OfferService.Item) : ListItem2 {

    override val type: Int = R.layout.tab_all_services_item

    override fun isSameItem(other: ListItem2) = other is TabAllServicesItem && offer.id == other.offer.id

    override fun hasSameContent(other: ListItem2) = other is TabAllServicesItem && offer == other.offer
}
