/*
 * Button list entry with an id. isSameItem returns true for any item of any type, so only
 * hasSameContent compares ids.
 */
package ua.com.eldera.shop.ui.discount

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class DiscountMoreOffersItem(val id: Int) : ListItem2 {
    override val type = R.layout.item_button

    override fun isSameItem(other: ListItem2) = true

    override fun hasSameContent(other: ListItem2) = (other is DiscountMoreOffersItem) && (id == other.id)
}
