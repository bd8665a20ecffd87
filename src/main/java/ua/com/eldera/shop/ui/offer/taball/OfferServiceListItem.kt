/*
 * Wraps one offer-service entry as a list row drawn with offer_service_list_item.
 */
package ua.com.eldera.shop.ui.offer.taball

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.ui.base.adapter.ListItem

class OfferServiceListItem(val offerServiceItem: OfferService.Item) : ListItem {
    override val type: Int = R.layout.offer_service_list_item

    override fun isSameItem(other: ListItem): Boolean =
        other is OfferServiceListItem && offerServiceItem == other.offerServiceItem

    override fun hasSameContent(other: ListItem): Boolean {
        // Matches on id alone, so an entry with the same id but changed fields passes here while
        // failing isSameItem.
        return other is OfferServiceListItem && offerServiceItem.id == other.offerServiceItem.id
    }

    /**
     * Equality and hashCode both rest only on offerServiceItem, matching isSameItem. Two wrappers
     * of equal entries therefore behave as the same key in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OfferServiceListItem) return false

        if (offerServiceItem != other.offerServiceItem) return false

        return true
    }

    override fun hashCode(): Int {
        return offerServiceItem.hashCode()
    }

    override fun toString(): String {
        return "ServiceItem(offerServiceItem=$offerServiceItem)"
    }
}
