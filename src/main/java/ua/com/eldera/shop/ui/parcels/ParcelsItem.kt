/*
 * Holds one parcel row: the parcel with its queue info and queue ticket, and either of those two
 * may be null.
 */
package ua.com.eldera.shop.ui.parcels

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.ParcelsResult
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * Rows of ParcelsItemsAdapter; each reports its layout id as type, which the adapter inflates.
 */
sealed class ParcelsItem : ListItem2 {

    class Parcel(
        val order: ParcelsResult.Parcel,
        val queueInfo: Order.QueueInfo?,
        val queueTicket: Order.QueueTicket?
    ) : ParcelsItem() {
        override val type = R.layout.parcel_item

        /**
         * Identity rests on the parcel id alone, so a row whose other fields changed is still the
         * same row.
         */
        override fun isSameItem(otherItem: ListItem2) = otherItem is Parcel && order.id == otherItem.order.id

        /**
         * Content also takes in the queue info and ticket, so a new ticket for the same parcel
         * marks the row as changed.
         */
        override fun hasSameContent(otherItem: ListItem2) =
            otherItem is Parcel && order == otherItem.order && queueInfo == otherItem.queueInfo && queueTicket == otherItem.queueTicket
    }
}
