/*
 * Holds a banner row whose whole view sends the single shared BannerClick event to the listener,
 * with repeated taps debounced.
 */
package ua.com.eldera.shop.ui.base.adapter

import android.view.View
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class PremiumBannerViewHolder(
    itemView: View,
    itemGetter: (Int) -> ListItem?,
    val listener: ItemsListAdapter.ItemListener,
) : ItemViewHolder(itemView, itemGetter) {

    init {
        itemView.setDebouncedClickListener { listener.onItemEvent(BannerClick) }
    }

    object BannerClick : ItemsListAdapter.ListEvent
}
