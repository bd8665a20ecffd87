package ua.com.eldera.shop.utils.exts

import ua.com.eldera.shop.utils.DisplayTypeIcons

/**
 * The icon of a list display type; see [DisplayTypeIcons.iconFor].
 */
fun displayTypeIcon(displayType: Int): Int = DisplayTypeIcons.iconFor(displayType)

val Int.iconRes: Int
    get() = DisplayTypeIcons.iconFor(this)

fun Int.drawableRes(): Int = DisplayTypeIcons.iconFor(this)
