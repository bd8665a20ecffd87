/*
 * Linear layout manager whose smooth scrolls run at a slower pace scaled by screen density.
 * smoothScrollToPosition builds a TopSmoothScroller aimed at the requested position and starts it
 * in place of the default scroller.
 */
package ua.com.eldera.shop.ui.main

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import android.util.DisplayMetrics

internal class SplashSubtitleLayoutManager protected constructor() : LinearLayoutManager(null) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val topSmoothScroller = TopSmoothScroller(recyclerView, recyclerView.context)
        topSmoothScroller.targetPosition = position
        startSmoothScroll(topSmoothScroller)
    }

    internal class TopSmoothScroller(private val recyclerView: RecyclerView, context: Context) : LinearSmoothScroller(context) {

        // Slows the smooth scroll down to a fixed speed relative to screen density
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // The result is milliseconds per pixel, or 350 ms per inch: at 420 dpi a pixel takes
            // about 0.83 ms, so 1000 px take roughly 833 ms.
            return 350f / displayMetrics.densityDpi
        }
    }
}
