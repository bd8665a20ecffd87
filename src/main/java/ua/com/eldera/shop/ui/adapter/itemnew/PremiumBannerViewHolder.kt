/*
 * Binds an HtmlItem banner row whose whole view forwards throttled clicks to a
 * PremiumBannerListener.
 */
package ua.com.eldera.shop.ui.adapter.itemnew

import android.view.View
import ua.com.eldera.shop.utils.exts.view.onThrottledClick

class PremiumBannerViewHolder(
    itemView: View,
    itemGetter: (Int) -> ListItem,
    val listener: PremiumBannerListener
) : ItemViewHolder<HtmlItem>(itemView, itemGetter) {

    init {
        // Registered once in init, so the click carries no item data.
        itemView.onThrottledClick { listener.onBannerClick() }
    }

    interface PremiumBannerListener {
        fun onBannerClick()
    }
}
