package ua.com.eldera.shop.utils

import androidx.annotation.DrawableRes
import ua.com.eldera.shop.R

/**
 * The icon of a goods list's display type, the layout types that Context.getSpanCount lays out:
 * 2 is the grid, 1 the large tiles, any other value the list.
 */
object DisplayTypeIcons {

    @DrawableRes
    fun iconFor(displayType: Int): Int = when (displayType) {
        2 -> R.drawable.ic_display_type_grid
        1 -> R.drawable.ic_display_type_tile
        else -> R.drawable.ic_display_type_list
    }
}
