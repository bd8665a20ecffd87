package ua.com.eldera.shop.utils.exts.view

import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.addTouchAndScrollListener

/**
 * Same as [addTouchAndScrollListener], for the pager's inner list.
 */
fun RecyclerView.configurePhotosRecycler() = addTouchAndScrollListener()

fun RecyclerView.setUpPagerScrolling() = addTouchAndScrollListener()
