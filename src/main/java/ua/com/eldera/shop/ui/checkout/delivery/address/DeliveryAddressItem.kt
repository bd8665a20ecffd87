package ua.com.eldera.shop.ui.checkout.delivery.address

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * A saved address row of DeliveryAddressesAdapter: its view type is the row's layout, which the
 * adapter inflates for it.
 */
class DeliveryAddressItem(val deliveryAddress: DeliveryAddress) : ListItem2 {

  override val type: Int = R.layout.item_delivery_address

  override fun isSameItem(otherItem: ListItem2) =
    otherItem is DeliveryAddressItem && deliveryAddress.id == otherItem.deliveryAddress.id

  override fun hasSameContent(otherItem: ListItem2) =
    otherItem is DeliveryAddressItem && deliveryAddress == otherItem.deliveryAddress
}
