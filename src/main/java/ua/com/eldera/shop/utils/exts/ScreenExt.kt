package ua.com.eldera.shop.utils.exts

import android.app.Activity
import android.content.Context
import android.view.View
import app.ui.ext.hideSystemBars
import app.ui.ext.showSystemBars

val Context.isRtl: Boolean
    get() = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

/**
 * Hides or shows the status and navigation bars; see [hideSystemBars].
 */
fun Activity.enterFullScreen() = hideSystemBars(window.decorView)

fun Activity.exitFullScreen() = showSystemBars(window.decorView)
