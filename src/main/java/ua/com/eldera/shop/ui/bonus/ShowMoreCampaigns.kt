/*
 * A single show-more entry using the show-more layout; unlike the other single entries, both
 * checks require this same object.
 */
package ua.com.eldera.shop.ui.bonus

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data object ShowMoreCampaigns : ListItem2 {

    override val type: Int = R.layout.view_show_more

    override fun isSameItem(other: ListItem2): Boolean = other is ShowMoreCampaigns

    override fun hasSameContent(other: ListItem2): Boolean = other is ShowMoreCampaigns
}
