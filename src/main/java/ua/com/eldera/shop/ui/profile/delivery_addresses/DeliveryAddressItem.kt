/*
 * Models the three kinds of rows in the delivery-address list: a title, a row of action buttons
 * and one row per address. Each row reports a layout resource as its type, which
 * DeliveryAddressesAdapter switches on as the view type to create a matching holder. Each row also
 * answers the two ListItem2 comparisons, isSameItem and hasSameContent.
 */
package ua.com.eldera.shop.ui.profile.delivery_addresses

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class DeliveryAddressItem: ListItem2 {

    class TitleItem(val resId: Int): DeliveryAddressItem() {
        override val type = R.layout.item_title_text2

        /**
         * Any title row counts as the same item as any other row, whatever its class or resId;
         * only hasSameContent checks the resId.
         */
        override fun isSameItem(other: ListItem2) = true
        override fun hasSameContent(other: ListItem2) = other is TitleItem && resId == other.resId

        override fun equals(other: Any?) = if (this === other) true else other is TitleItem && resId == other.resId
        override fun hashCode() = resId
        override fun toString() = "Title(resId=$resId)"
    }

    class ChooseMainItem(val main: Boolean): DeliveryAddressItem() {
        override val type = R.layout.item_dialog_buttons2

        /**
         * Rows match only when both hold the same main flag, so flipping main from true to false
         * yields a different item, while hasSameContent checks nothing beyond the class.
         */
        override fun isSameItem(other: ListItem2) = other is ChooseMainItem && main == other.main
        override fun hasSameContent(other: ListItem2) = other is ChooseMainItem
    }

    class AddressItem(val deliveryAddress: DeliveryAddress): DeliveryAddressItem() {
        override val type = R.layout.item_icon_text

        /**
         * Needs the whole address to be equal, while hasSameContent compares only ids, so two
         * addresses with id 5 but different streets are not the same item yet report the same
         * content.
         */
        override fun isSameItem(other: ListItem2) = other is AddressItem && deliveryAddress == other.deliveryAddress
        override fun hasSameContent(other: ListItem2) = other is AddressItem && deliveryAddress.id == other.deliveryAddress.id

        override fun equals(other: Any?) = if (this === other) true else other is AddressItem && deliveryAddress == other.deliveryAddress
        override fun hashCode() = deliveryAddress.hashCode()
        override fun toString() = "Address(deliveryAddress=$deliveryAddress)"
    }
}
