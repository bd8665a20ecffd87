/*
 * A row drawn with the item_loading layout, matched by location and never reported as changed.
 */
package ua.com.eldera.shop.ui.base.adapter

import ua.com.eldera.shop.R

class LocationItem(val location: String = "default") : ListItem2 {
    override val type: Int = R.layout.item_loading
    override fun isSameItem(other: ListItem2) = true
    override fun hasSameContent(other: ListItem2) = other is LocationItem && location == other.location

}
