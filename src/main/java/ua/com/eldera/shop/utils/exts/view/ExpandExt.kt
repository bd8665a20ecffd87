package ua.com.eldera.shop.utils.exts.view

import android.view.View
import app.ui.ext.collapse
import app.ui.ext.expand

/**
 * Same as [expand] and [collapse]: the view's height is animated open or shut.
 */
fun View.expandView() = expand()

fun View.collapseView() = collapse()
