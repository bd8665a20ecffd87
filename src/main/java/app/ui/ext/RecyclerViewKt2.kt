/*
 * Receiver-style forms of an unknown-view-type failure and of a pager's inner list.
 */
package app.ui.ext

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

fun Int.throwUnknownViewType(): Nothing = throwUnknownViewType(this)

val ViewPager2.recyclerView: RecyclerView
    get() = getRecyclerView()
