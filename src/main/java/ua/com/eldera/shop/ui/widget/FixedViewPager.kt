/*
 * Both touch overrides delegate to ViewPager. When it throws IllegalArgumentException they return
 * false, so the event counts as not intercepted or not consumed, and any other exception still
 * propagates.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that ignores IllegalArgumentException thrown while handling touch events
 */
class FixedViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent) = try {
        super.onInterceptTouchEvent(ev)
    } catch (ignored: IllegalArgumentException) {
        false
    }

    override fun onTouchEvent(ev: MotionEvent) = try {
        super.onTouchEvent(ev)
    } catch (ignored: IllegalArgumentException) {
        false
    }

}
