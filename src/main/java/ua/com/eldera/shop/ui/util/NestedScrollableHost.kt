/*
 * A FrameLayout wrapper that lets its single child scroll along the same axis as an enclosing
 * ViewPager2. On each intercepted event it finds the nearest ViewPager2 ancestor and checks
 * whether the child can scroll on the pager's axis. If it can, ACTION_DOWN stops ancestors from
 * intercepting. Once an ACTION_MOVE passes the touch slop, the gesture is either kept for the
 * child or released to the pager. The host itself always returns FrameLayout's own interception
 * result.
 */
package ua.com.eldera.shop.ui.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

class NestedScrollableHost(
    context: Context,
    attrs: AttributeSet?
): FrameLayout(context, attrs) {

    private var touchSlop = 0
    private var downX: Float = 0f
    private var downY: Float = 0f

    init { touchSlop = ViewConfiguration.get(context).scaledTouchSlop }

    /**
     * The receiver is a ViewPager2 orientation (0 horizontal, 1 vertical). The delta's sign is
     * negated because a positive finger delta scrolls content toward its start.
     */
    private fun Int.canScroll(delta: Float): Boolean {
        return when (this) {
            0 -> child?.canScrollHorizontally(-sign(delta).toInt()) == true
            1 -> child?.canScrollVertically(-sign(delta).toInt()) == true
            else -> throw IllegalArgumentException()
        }
    }

    private fun MotionEvent.handleInterceptTouchEvent() {
        val parentViewPager: ViewPager2? = parentViewPager

        parentViewPager?.let {
            val orientation: Int = it.orientation

            // If the child cannot scroll either way on the pager axis, interception is left
            // entirely to the pager.
            if (!orientation.canScroll(-1f) && !orientation.canScroll(1f)) { return }

            if (action == MotionEvent.ACTION_DOWN) {
                downX = x
                downY = y
                parent.requestDisallowInterceptTouchEvent(true)
            } else if (action == MotionEvent.ACTION_MOVE) {
                val dx = x - downX
                val dy = y - downY

                val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

                // Movement along the pager axis is halved. For a horizontal pager with dx=30 and
                // dy=20, this gives scaledDx=15 and scaledDy=20, so the gesture counts as
                // cross-axis.
                val scaledDx = dx.absoluteValue * if (isVpHorizontal) .5f else 1f
                val scaledDy = dy.absoluteValue * if (isVpHorizontal) 1f else .5f

                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    // A gesture across the pager axis is released so ancestors may intercept it.
                    if (isVpHorizontal == (scaledDy > scaledDx)) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        // Along the pager axis, the child keeps the gesture only while it can
                        // still scroll that way. Otherwise the pager gets it and can change pages.
                        if (orientation.canScroll(if (isVpHorizontal) dx else dy)) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        event.handleInterceptTouchEvent()
        return super.onInterceptTouchEvent(event)
    }

    private val child: View?
        get() = if (childCount > 0) getChildAt(0) else null

    private val parentViewPager: ViewPager2?
        get() {
            var v: View? = parent as? View
            // Walks up the view parents until it reaches a ViewPager2 or runs out. A null result
            // skips all handling.
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

}
