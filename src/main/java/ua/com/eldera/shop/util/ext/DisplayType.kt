package ua.com.eldera.shop.util.ext

import android.widget.ImageView
import ua.com.eldera.shop.utils.DisplayTypeIcons

/**
 * The icon of a list display type; see [DisplayTypeIcons.iconFor].
 */
val Int.iconResFor: Int
    get() = DisplayTypeIcons.iconFor(this)

fun ImageView.setDisplayTypeIcon(displayType: Int) = setImageResource(DisplayTypeIcons.iconFor(displayType))
