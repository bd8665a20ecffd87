/*
 * Wraps one delivery option as a list row for the shared list adapter, telling its diffing which
 * layout to inflate, when two rows are the same entry and when the shown content changed.
 */
package ua.com.eldera.shop.ui.offer.taball

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class DeliveryMethodItem(val deliveryLite: DeliveryPaymentInfoResult.DeliveryLite) : ListItem2 {

    override val type: Int
        get() = R.layout.item_delivery_method

    override fun isSameItem(other: ListItem2): Boolean {
        return other is DeliveryMethodItem && deliveryLite == other.deliveryLite
    }

    /**
     * Only name and title are compared, so a change in any other field of deliveryLite is not
     * treated as a content change.
     */
    override fun hasSameContent(other: ListItem2): Boolean {
        return other is DeliveryMethodItem &&
                deliveryLite.name == other.deliveryLite.name &&
                deliveryLite.title == other.deliveryLite.title
    }
}
