package ua.com.eldera.shop.utils.exts.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * The RecyclerView a ViewPager2 keeps as its first child; the cast throws if it is not there.
 */
val ViewPager2.recyclerViewOf: RecyclerView
    get() = getChildAt(0) as RecyclerView

val ViewPager2.pagerRecyclerView: RecyclerView
    get() = recyclerViewOf

fun ViewPager2.innerRecyclerView(): RecyclerView = recyclerViewOf

fun RecyclerView.disableEdgeEffects() {
    overScrollMode = View.OVER_SCROLL_NEVER
}

fun RecyclerView.disableItemAnimations() {
    itemAnimator = null
}
