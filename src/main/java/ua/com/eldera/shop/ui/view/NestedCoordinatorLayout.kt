/*
 * A CoordinatorLayout that also acts as a nested-scrolling child, so scrolls and flings from its
 * own scrolling descendants are handled by its behaviors and then passed on to an outer
 * nested-scrolling parent. Every child-side call goes through one NestedScrollingChildHelper,
 * which holds the enabled flag and the link to that outer parent. Each parent-side callback calls
 * super first and then the matching dispatch method: start opens the outer session, pre-scroll and
 * scroll forward the deltas, fling forwards velocities, and stop closes the session. The older
 * untyped overloads follow the same path and pass TYPE_TOUCH where they call the typed super
 * methods.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

class NestedCoordinatorLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : CoordinatorLayout(context, attrs, defStyleAttr), NestedScrollingChild {

  /**
   * The dispatch methods reach the outer parent only after startNestedScroll has found one and
   * while the helper's flag is enabled.
   */
  private val nestedScrollingChildHelper = NestedScrollingChildHelper(this)

  init {
    // This goes through the override below into the helper. The helper is already set here because
    // its initializer comes earlier in the class body.
    isNestedScrollingEnabled = true
  }

  override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
    nestedScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed)

  override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
    nestedScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY)

  override fun dispatchNestedPreScroll(
    dx: Int,
    dy: Int,
    consumed: IntArray?,
    offsetInWindow: IntArray?,
  ): Boolean =
    nestedScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

  override fun dispatchNestedScroll(
    dxConsumed: Int,
    dyConsumed: Int,
    dxUnconsumed: Int,
    dyUnconsumed: Int,
    offsetInWindow: IntArray?,
  ): Boolean =
    nestedScrollingChildHelper.dispatchNestedScroll(
      dxConsumed,
      dyConsumed,
      dxUnconsumed,
      dyUnconsumed,
      offsetInWindow
    )

  override fun hasNestedScrollingParent(): Boolean =
    nestedScrollingChildHelper.hasNestedScrollingParent()

  /**
   * The flag is read from the helper, not from View's own field, so it matches what the dispatch
   * calls check.
   */
  override fun isNestedScrollingEnabled(): Boolean =
    nestedScrollingChildHelper.isNestedScrollingEnabled

  override fun onNestedFling(
    target: View,
    velocityX: Float,
    velocityY: Float,
    consumed: Boolean,
  ): Boolean {
    val superConsumed = super.onNestedFling(target, velocityX, velocityY, consumed)
    // Super runs first so the behaviors always see the fling. The result is true if either the
    // outer parent or a behavior consumed it.
    return dispatchNestedFling(velocityX, velocityY, consumed) || superConsumed
  }

  override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
    val superConsumed = super.onNestedPreFling(target, velocityX, velocityY)
    return dispatchNestedPreFling(velocityX, velocityY) || superConsumed
  }

  override fun onNestedPreScroll(
    target: View,
    dx: Int,
    dy: Int,
    consumed: IntArray,
    type: Int,
  ) {
    // Separate arrays keep what the behaviors consume apart from what the outer parent consumes,
    // so the two can be summed. The outer parent is offered the full dx and dy, not the remainder.
    // For example, with dy = 30, behaviors taking 10 and the outer parent taking 5, consumed[1]
    // becomes 15.
    val parentConsumed = arrayOf(0, 0).toIntArray()
    super.onNestedPreScroll(target, dx, dy, parentConsumed, type)

    val selfConsumed = arrayOf(0, 0).toIntArray()
    dispatchNestedPreScroll(dx, dy, selfConsumed, null)

    consumed[0] = parentConsumed[0] + selfConsumed[0]
    consumed[1] = parentConsumed[1] + selfConsumed[1]
  }

  override fun onNestedScroll(
    target: View,
    dxConsumed: Int,
    dyConsumed: Int,
    dxUnconsumed: Int,
    dyUnconsumed: Int,
    type: Int,
  ) {
    super.onNestedScroll(
      target,
      dxConsumed,
      dyConsumed,
      dxUnconsumed,
      dyUnconsumed,
      type
    )

    // The descendant's consumed and unconsumed values are forwarded unchanged, and no window
    // offset is requested.
    dispatchNestedScroll(
      dxConsumed,
      dyConsumed,
      dxUnconsumed,
      dyUnconsumed,
      null
    )
  }

  override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
    val superStarted = super.onStartNestedScroll(child, target, axes, type)
    // startNestedScroll runs even when super declines. This keeps the layout in the chain whenever
    // the outer parent accepts the axes, and it accepts the descendant if either side does.
    return startNestedScroll(axes) || superStarted
  }

  override fun onStopNestedScroll(target: View, type: Int) {
    super.onStopNestedScroll(target, type)

    // The outer session is closed only after the behaviors have finished.
    stopNestedScroll()
  }

  override fun setNestedScrollingEnabled(enabled: Boolean) {
    nestedScrollingChildHelper.isNestedScrollingEnabled = enabled
  }

  override fun startNestedScroll(axes: Int): Boolean =
    nestedScrollingChildHelper.startNestedScroll(axes)

  override fun stopNestedScroll() {
    nestedScrollingChildHelper.stopNestedScroll()
  }

  @Suppress("DEPRECATION")
  override fun onNestedScroll(
    target: View,
    dxConsumed: Int,
    dyConsumed: Int,
    dxUnconsumed: Int,
    dyUnconsumed: Int,
  ) {
    // The older callback is treated as a touch scroll for the typed super method.
    super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, ViewCompat.TYPE_TOUCH)
    dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null)
  }

  @Suppress("DEPRECATION")
  override fun onStartNestedScroll(child: View, target: View, axes: Int): Boolean {
    val superStarted = super.onStartNestedScroll(child, target, axes)
    return startNestedScroll(axes) || superStarted
  }

  @Suppress("DEPRECATION")
  override fun onStopNestedScroll(target: View) {
    super.onStopNestedScroll(target)

    stopNestedScroll()
  }

  @Suppress("DEPRECATION")
  override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
    val parentConsumed = arrayOf(0, 0).toIntArray()
    super.onNestedPreScroll(target, dx, dy, parentConsumed, ViewCompat.TYPE_TOUCH)

    val selfConsumed = arrayOf(0, 0).toIntArray()
    dispatchNestedPreScroll(dx, dy, selfConsumed, null)

    consumed[0] = parentConsumed[0] + selfConsumed[0]
    consumed[1] = parentConsumed[1] + selfConsumed[1]
  }
}
