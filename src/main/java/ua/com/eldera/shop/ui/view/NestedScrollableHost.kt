package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * Wraps a single scrollable child inside a ViewPager2. It only toggles whether ancestors may
 * intercept and never intercepts itself.
 */
class NestedScrollableHost(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

  private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop
  private var initialX = 0f
  private var initialY = 0f

  /**
   * Walks up the ancestors on every access, stopping at the first ViewPager2.
   */
  private val parentViewPager: ViewPager2?
    get() = generateSequence(parent) { it.parent }
      .filterIsInstance<ViewPager2?>()
      .firstOrNull()

  private val child get() = if (childCount > 0) getChildAt(0) else null

  override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
    handleInterceptTouchEvent(e)
    return super.onInterceptTouchEvent(e)
  }

  // Handles interception of arbitrary swipe directions.
  private fun handleInterceptTouchEvent(event: MotionEvent) {
    // Find the closest parent ViewPager2. May be null.
    val parentViewPager = parentViewPager ?: return // Early return if no parent ViewPager2

    // Get orientation of the parent ViewPager2
    val orientation = parentViewPager.orientation

    // Early return if child can't be scrolled in the parent ViewPager2 orientation
    if (!canScrollInOrientation(orientation, -1f) && !canScrollInOrientation(orientation, 1f)) {
      // The child cannot scroll either way along the pager axis, so the pager keeps normal
      // control.
      return
    }

    when (event.action) {
      MotionEvent.ACTION_DOWN -> {
        initialX = event.x
        initialY = event.y
        // Blocks interception until the move direction is known.
        parent.requestDisallowInterceptTouchEvent(true)
      }
      MotionEvent.ACTION_MOVE -> {
        val dx = event.x - initialX
        val dy = event.y - initialY
        val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

        // Movement along the pager axis is halved, so it counts as parallel only if at least twice
        // the cross movement. Horizontal pager, dx=40, dy=15: 20 vs 15, parallel. With dy=25:
        // perpendicular.
        val scaledDx =
          dx.absoluteValue.times(if (isVpHorizontal) 0.5f else 1f)
        val scaledDy =
          dy.absoluteValue.times(if (isVpHorizontal) 1f else 0.5f)

        // Below slop nothing changes, so interception stays blocked from ACTION_DOWN.
        if (scaledDx > touchSlop || scaledDy > touchSlop) {
          if (isVpHorizontal == (scaledDy > scaledDx)) {
            // Gesture is perpendicular, allow all parents to intercept
            parent.requestDisallowInterceptTouchEvent(false)
          } else {
            // Gesture is parallel, query child if movement in that direction is possible
            if (canScrollInOrientation(orientation, if (isVpHorizontal) dx else dy)) {
              // Child can scroll, disallow all parents to intercept
              parent.requestDisallowInterceptTouchEvent(true)
            } else {
              // Child cannot scroll, allow all parents to intercept
              parent.requestDisallowInterceptTouchEvent(false)
            }
          }
        }
      }
    }
  }

  // Checks if the child can be scrolled in the provided direction.
  private fun canScrollInOrientation(orientation: Int, direction: Float): Boolean {
    // Negated because a finger moving right (positive dx) scrolls content toward its start, which
    // is canScroll direction -1.
    val sign = -sign(direction).toInt()
    return when (orientation) {
      ViewPager2.ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(sign) ?: false
      ViewPager2.ORIENTATION_VERTICAL -> child?.canScrollVertically(sign) ?: false
      else -> throw IllegalArgumentException()
    }
  }
}
