package ua.com.eldera.shop.ui.profile.delivery_addresses

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * The rows of DeliveryAddressesItemsAdapter: a header, one row an address, and the list's buttons. Each type is the
 * layout that the adapter inflates for it.
 */
sealed class DeliveryAddressesItem : ListItem2 {

    data class HeaderItem(val titleRes: Int) : DeliveryAddressesItem() {
        override val type = R.layout.delivery_header_item
        override fun isSameItem(otherItem: ListItem2) = otherItem is HeaderItem
        override fun hasSameContent(otherItem: ListItem2) = otherItem is HeaderItem && titleRes == otherItem.titleRes
    }

    data class AddressItem(val deliveryAddress: DeliveryAddress) : DeliveryAddressesItem() {
        override val type = R.layout.address_item
        override fun isSameItem(otherItem: ListItem2) = otherItem is AddressItem && deliveryAddress.id == otherItem.deliveryAddress.id
        override fun hasSameContent(otherItem: ListItem2) = otherItem is AddressItem && deliveryAddress == otherItem.deliveryAddress
    }

    /** showChooseMain: the button that picks the main address shows. */
    data class ButtonsItem(val showChooseMain: Boolean) : DeliveryAddressesItem() {
        override val type = R.layout.delivery_buttons_item
        override fun isSameItem(otherItem: ListItem2) = otherItem is ButtonsItem
        override fun hasSameContent(otherItem: ListItem2) = otherItem is ButtonsItem && showChooseMain == otherItem.showChooseMain
    }
}
