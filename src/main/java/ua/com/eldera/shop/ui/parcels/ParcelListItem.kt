/*
 * Defines the three row kinds of the parcels list. Each row ties itself to a layout resource
 * through type, and a ParcelItem also holds a parcel with its optional queue info and ticket. The
 * two comparison methods let the list adapter tell whether two rows match.
 */
package ua.com.eldera.shop.ui.parcels

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.ParcelsResult
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class ParcelListItem : ListItem2 {

    class AuthItem : ParcelListItem() {
        override val type = R.layout.item_auth_button
        override fun isSameItem(other: ListItem2) = true
        override fun hasSameContent(other: ListItem2) = other is AuthItem
    }

    /**
     * Represents a parcel row. queueInfo and queueTicket can each be null on their own, and the
     * adapter hides the view that matches a null value.
     */
    class ParcelItem(
        val parcel: ParcelsResult.Parcel,
        val queueInfo: Order.QueueInfo?,
        val queueTicket: Order.QueueTicket?
    ) : ParcelListItem() {
        override val type = R.layout.item_parcel
        /**
         * isSameItem needs the parcel, the queue info and the ticket all to be equal, while
         * hasSameContent below compares only the parcel id.
         */
        override fun isSameItem(other: ListItem2) =
            other is ParcelItem && parcel == other.parcel && queueInfo == other.queueInfo && queueTicket == other.queueTicket

        override fun hasSameContent(other: ListItem2) =
            other is ParcelItem &&
                    parcel.id == other.parcel.id
    }

    class ByNumberItem : ParcelListItem() {
        override val type = R.layout.item_button_linear
        override fun isSameItem(other: ListItem2) = true
        override fun hasSameContent(other: ListItem2) = other is ByNumberItem
    }
}
