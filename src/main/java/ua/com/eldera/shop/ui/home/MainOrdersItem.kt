/*
 * Wraps one MainOrder as a ListItem2 whose view type is the item_main_order layout id, so the
 * adapter picks its layout from the type; both comparisons match only another MainOrdersItem.
 */
package ua.com.eldera.shop.ui.home

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MainOrder
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * An order card of MainOrdersAdapter's carousel (layout item_main_order).
 */
class MainOrdersItem(val order: MainOrder) : ListItem2 {

    override val type = R.layout.item_main_order

    override fun isSameItem(otherItem: ListItem2) = otherItem is MainOrdersItem && order == otherItem.order

    override fun hasSameContent(otherItem: ListItem2) =
        otherItem is MainOrdersItem && order.id == otherItem.order.id
}
