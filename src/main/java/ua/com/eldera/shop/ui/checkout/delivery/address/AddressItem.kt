/*
 * Defines the list row for one delivery address, which is drawn with the button layout and
 * compared with other rows by address id.
 */
package ua.com.eldera.shop.ui.checkout.delivery.address

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.ui.base.adapter.ListItem2

class AddressItem(val deliveryAddress: DeliveryAddress) : ListItem2 {

  override val type: Int = R.layout.li_button

  override fun isSameItem(other: ListItem2) = true

  /**
   * Two rows have the same content only when the other row is also an AddressItem whose address
   * has the same id.
   */
  override fun hasSameContent(other: ListItem2) =
    other is AddressItem && deliveryAddress.id == other.deliveryAddress.id
}
