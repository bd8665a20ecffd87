/*
 * Holds one pickup point for the checkout pickup list. It carries the fields shown on screen plus
 * the search query used for highlighting. isSameItem needs every field to match. hasSameContent
 * compares only id and query.
 */
package ua.com.eldera.shop.ui.checkout.delivery.pickups

import androidx.annotation.DrawableRes
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class PickupItem(
    val id: String,
    val title: String,
    @DrawableRes val icon: Int,
    val latitude: Double,
    val longitude: Double,
    val address: String,
    val schedule: String?,
    val deliveryTimeText: String?,
    val autonomous: Boolean?,
    val query: String

    )  : ListItem2 {
    /**
     * The item's type is the layout resource, and PickupsAdapter creates its PickupViewHolder for
     * this same layout.
     */
    override val type = R.layout.item_info_row

    override fun isSameItem(other: ListItem2): Boolean =
        other is PickupItem &&
                id == other.id &&
                title == other.title &&
                icon == other.icon &&
                latitude == other.latitude &&
                longitude == other.longitude &&
                address == other.address&&
                schedule == other.schedule&&
                deliveryTimeText == other.deliveryTimeText&&
                autonomous == other.autonomous &&
                query == other.query
    override fun hasSameContent(other: ListItem2): Boolean =
        other is PickupItem &&
                id == other.id &&
                query == other.query
}
