package ua.com.eldera.shop.screen.base

import androidx.annotation.IdRes
import androidx.annotation.NavigationRes
import ua.com.eldera.shop.R

/**
 * A bottom navigation tab: graphId is its navigation graph resource, tabId is that graph's id, which
 * is also the id of its bottom navigation menu item.
 */
enum class Tab(@NavigationRes val graphId: Int, @IdRes val tabId: Int) {
    HOME(R.navigation.home, R.id.graph_home),
    FAT_MENU(R.navigation.fat_menu, R.id.graph_fatMenu),
    CART(R.navigation.cart, R.id.graph_cart),
    WISHLISTS(R.navigation.wishlists, R.id.graph_wishlists),
    MORE(R.navigation.more, R.id.graph_more);

    companion object {
        /**
         * The tab whose id is tabId; HOME when no tab has it.
         */
        fun fromId(tabId: Int?): Tab = entries.firstOrNull { it.tabId == tabId } ?: HOME
    }
}
